/*
 * Plays message and inline HTML media in a one-region channel served by TestServer. The tests
 * check what the WebView loads and what playback reports back. Each case writes template 3 and the
 * media's descriptor.json to disk, starts the activity, waits for a visible WebView, and then
 * drives the page through its JavaScript bridge. The outcome is read from the next activity report
 * posted to the server, where "s" is true on completion and false, with the message, on error.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TestServer.until;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.oblalix.OblaLixActivity;

@RunWith(RobolectricTestRunner.class)
public class HtmlTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private TestServer server;
    private OblaLixActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, and tearDown closes it so no state carries over.
        server = TestServer.forPlayer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Creates the parent directories first, so template and media folders need not exist; the text
     * is written in the platform default charset.
     */
    private static void write(String path, String text) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    /** Plays one media (its JSON, its descriptor.json) in a one-region channel with template 3 installed. */
    private WebView play(String media, String descriptor) throws Exception {
        // The template and media files are written before the activity starts, so they already
        // exist when playback begins.
        write(AppEnvironment.getTemplateDirectory() + "3/template.json", "{\"id\": 3, \"name\": \"t\", \"modified\": \"m\"}");
        write(AppEnvironment.getTemplateDirectory() + "3/index.html", "<html></html>");
        write(AppEnvironment.getMediaDirectory() + "1/descriptor.json", descriptor);
        activity = TestServer.start("{\"descriptorVersion\": \"1.0.0\", \"modified\": \"m\", \"name\": \"T\","
                + " \"templates\": [{\"id\": 3, \"name\": \"t\", \"modified\": \"m\"}], \"medias\": [" + media + "],"
                + " \"playlists\": [{\"id\": 1, \"name\": \"p\", \"items\": [{\"mediaId\": 1}]}],"
                + " \"channel\": {\"width\": 1920, \"height\": 1080, \"regions\": [{\"id\": 1, \"playlistId\": 1, \"w\": 1920, \"h\": 1080}]}}");
        // A region can hold more than one WebView; the loop keeps the last visible one and is
        // polled until one appears.
        ViewGroup region = (ViewGroup) activity.regions.get(0).getView();
        WebView[] shown = new WebView[1];
        assertTrue(until(() -> {
            for (int i = 0; i < region.getChildCount(); i++) {
                if (region.getChildAt(i) instanceof WebView && region.getChildAt(i).getVisibility() == View.VISIBLE) {
                    shown[0] = (WebView) region.getChildAt(i);
                }
            }
            return shown[0] != null;
        }));
        return shown[0];
    }

    private static HtmlTemplatePlayer.JsBridge bridge(WebView view) {
        // Returns the object the player registered on the WebView as its JavaScript interface
        // under this name.
        return (HtmlTemplatePlayer.JsBridge) shadowOf(view).getJavascriptInterface("OBLALIX");
    }

    private String report() throws Exception {
        // Idling the main looper first lets posted playback callbacks finish. awaitAfter then
        // triggers notifyActivity and waits for the matching POST.
        shadowOf(Looper.getMainLooper()).idle();
        return server.awaitAfter(() -> StatusNotifier.getInstance().setContext(activity).notifyActivity(),
                "POST /terminal/notifyActivity/", "{\"id\":1,");
    }

    @Test
    public void aMessageLoadsItsTemplateWithItsValuesAndEndsOnComplete() throws Exception {
        // The descriptor's fields and templateData values are JSON encoded as strings inside JSON,
        // which is why the escapes are nested; conf's value is JSON encoded as a string once more.
        WebView view = play("{\"id\": 1, \"type\": \"MESSAGE\", \"name\": \"msg\", \"modified\": \"2024-05-01 12:00:00\", \"template\": 3, \"duration\": 60000}",
                "{\"fields\": \"{\\\"title\\\": \\\"Now $5\\\"}\", \"templateData\": \"{\\\"logo\\\": {\\\"type\\\": \\\"image\\\", \\\"value\\\": \\\"logo.png\\\"},"
                        + " \\\"conf\\\": {\\\"type\\\": \\\"json\\\", \\\"value\\\": \\\"{\\\\\\\"a\\\\\\\": 1}\\\"}}\"}");
        assertEquals("https://appassets.androidplatform.net/template/index.html", shadowOf(view).getLastLoadedUrl());

        JSONObject data = new JSONObject(bridge(view).getData());
        // A dollar sign in a field must reach the page as the entity &#36;. An image value becomes
        // a full asset URL, and a json value is parsed into an object.
        assertEquals("Now &#36;5", data.getJSONObject("media").getString("title"));
        assertEquals("https://appassets.androidplatform.net/media/logo/logo.png", data.getJSONObject("template").getString("logo"));
        assertEquals(1, data.getJSONObject("template").getJSONObject("conf").getInt("a"));

        // complete() ends the playback successfully, which shows in the report as "s":true.
        bridge(view).complete();
        assertTrue(report().contains("\"s\":true"));
    }

    @Test
    public void anInlineHtmlMediaShowsItsPageUntilItsDurationEnds() throws Exception {
        WebView view = play("{\"id\": 1, \"type\": \"HTML\", \"name\": \"page\", \"modified\": \"2024-05-01 12:00:00\", \"duration\": 2000,"
                + " \"description\": \"<h1>Hi</h1>\"}", "{}");
        // An HTML media with a description loads that markup directly; after its 2000 ms duration
        // the view fades to alpha 0 or is hidden.
        assertEquals("<h1>Hi</h1>", shadowOf(view).getLastLoadDataWithBaseURL().data);
        assertTrue(until(() -> view.getAlpha() == 0f || view.getVisibility() != View.VISIBLE));
        assertTrue(report().contains("\"s\":true"));
    }

    @Test
    public void aPageErrorFailsThePlayback() throws Exception {
        WebView view = play("{\"id\": 1, \"type\": \"MESSAGE\", \"name\": \"msg\", \"modified\": \"2024-05-01 12:00:00\", \"template\": 3, \"duration\": 60000}",
                "{\"fields\": \"{}\"}");
        // error() fails the playback, and its message must appear in the report.
        bridge(view).error("broken page");
        String report = report();
        assertNotNull(report);
        assertTrue(report.contains("\"s\":false") && report.contains("broken page"));
    }
}
