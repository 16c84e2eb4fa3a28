/*
 * Runs JSON-backed media sessions against TestServer: a plain service, a weather service and a
 * social feed. The tests check the requests they send, the result cached as result.dsp in the
 * media folder, and the values handed to the template. Tests call isReady, wait for the request to
 * reach the server, and then poll isReady until the result is cached. Each test uses its own media
 * id, so caches do not mix.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.oblalix.OblaLixActivity;

@RunWith(RobolectricTestRunner.class)
public class JsonServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private TestServer server;
    private OblaLixActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.forPlayer();
        // The terminal is named Lobby, with project id 7 and a latitude and longitude; these
        // values fill the terminal, project and weather placeholders in the tests below.
        activity = TestServer.startOneRegion("\"name\": \"Lobby\", \"pid\": 7, \"lat\": -8.05, \"lon\": -34.9");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private JsonServicePlayer session(int id, MediaType type, String descriptor) throws Exception {
        return (JsonServicePlayer) TestServer.media(activity, id, type, 5000, descriptor).getPlayerSession();
    }

    /**
     * Formats the current time shifted by the given number of hours, negative for the past, in the
     * date format that expiresAt is written in.
     */
    private static String inAnHour(int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return DateFormats.format(calendar.getTime());
    }

    @Test
    public void aServiceIsFetchedWithItsVariablesCachedAndShownInItsTemplate() throws Exception {
        // The answer's expiresAt lies one hour ahead, so the cached result still counts as valid
        // afterwards.
        server.answer("/svc", "{\"temp\": 31, \"expiresAt\": \"" + inAnHour(1) + "\"}");
        JsonServicePlayer session = session(61, MediaType.JSON_SERVICE,
                "{\"url\": \"" + server.url() + "svc?project={project.id}&name={terminal.name}\", \"headers\": {\"X-Key\": \"k1\"}}");
        assertFalse(session.isReady());
        // Placeholders are replaced before the request is sent: {project.id} becomes 7 and
        // {terminal.name} becomes Lobby.
        assertNotNull(server.await("GET /svc?project=7&name=Lobby"));
        assertTrue(TestServer.until(session::isReady));
        assertEquals(31, new JSONObject(new String(Files.readAllBytes(new File(session.getMedia().getPath(), "result.dsp").toPath()))).getInt("temp"));

        // beforeLoad puts the cached result into the template's JSON values under the key result.
        JsonServiceExecution execution = (JsonServiceExecution) session.createController(new Events(false), activity, activity.regions.get(0), 1);
        execution.beforeLoad();
        assertEquals(31, execution.getTemplateJsonValues().get("result").getInt("temp"));
    }

    @Test
    public void anExpiredResultIsFetchedAgainAndAFailedFetchOrNoNetworkKeepsTheValidOne() throws Exception {
        JsonServicePlayer session = session(62, MediaType.JSON_SERVICE, "{\"url\": \"" + server.url() + "svc2\"}");
        File cache = new File(session.getMedia().getPath(), "result.dsp");
        // A cache that expired an hour ago makes the session fetch again, and the server answers
        // 500 with an empty body.
        Files.write(cache.toPath(), ("{\"v\": 1, \"expiresAt\": \"" + inAnHour(-1) + "\"}").getBytes());
        server.answer("/svc2", 500, new byte[0]);
        assertFalse(session.isReady());
        assertNotNull(server.await("GET /svc2"));
        // The pause gives the failed fetch time to finish; afterwards the expired cached value 1
        // must still be readable.
        Thread.sleep(300);
        assertEquals(1, session.readCache().getInt("v"));

        Files.write(cache.toPath(), ("{\"v\": 2, \"expiresAt\": \"" + inAnHour(1) + "\"}").getBytes());
        JsonServicePlayer offline = session(63, MediaType.JSON_SERVICE, "{\"url\": \"" + server.url() + "svc3\"}");
        Files.write(new File(offline.getMedia().getPath(), "result.dsp").toPath(), ("{\"v\": 3, \"expiresAt\": \"" + inAnHour(1) + "\"}").getBytes());
        // With no active network the session does not need to fetch, and it stays ready on
        // repeated checks with its valid cached value 3.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(offline.isReady());
        assertTrue(offline.isReady());
        assertEquals(3, offline.getJsonData().getInt("v"));
    }

    @Test
    public void aWeatherServiceAsksForItsPlaceAndUnit() throws Exception {
        server.answer("/weather", "{\"temp\": 28}");
        // The weather placeholders come from the terminal's position and from the descriptor's
        // unit and location.
        session(64, MediaType.WEATHER, "{\"url\": \"" + server.url()
                + "weather?lat={weather.latitude}&lon={weather.longitude}&u={weather.unit}&q={weather.location}\", \"unit\": \"f\", \"location\": \"Recife\"}")
                .isReady();
        assertNotNull(server.await("GET /weather?lat=-8.05&lon=-34.9&u=f&q=Recife"));
    }

    @Test
    public void aSocialFeedShowsItsPostsWithItsTagsAndPostCount() throws Exception {
        server.answer("/tweets", "{\"posts\": [{\"text\": \"hi\"}]}");
        // The descriptor's interval 3 reaches the template as postCount, and its tags reach it as
        // desiredTags.
        JsonServicePlayer session = session(65, MediaType.TWITTER,
                "{\"url\": \"" + server.url() + "tweets?user={user}\", \"user\": \"oblalix\", \"enabled\": true, \"tags\": [\"sale\"], \"interval\": 3}");
        session.isReady();
        assertNotNull(server.await("GET /tweets?user=oblalix"));
        assertTrue(TestServer.until(session::isReady));
        RegionTask task = (RegionTask) session.createController(new Events(false), activity, activity.regions.get(0), 1);
        task.beforeLoad();
        assertEquals(3, task.getTemplateValues().get("postCount"));
        assertEquals("[\"sale\"]", task.getTemplateValues().get("desiredTags").toString());
        assertEquals("hi", task.getTemplateJsonValues().get("result").getJSONArray("posts").getJSONObject(0).getString("text"));
    }
}
