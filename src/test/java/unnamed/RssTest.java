/*
 * Robolectric tests, in native graphics mode, of the RSS image player: fetching a feed served by
 * the test server, filtering its items, storing item folders and scaled images, filling a
 * controller's template values, ordering folders by age, and writing an item to JSON and reading
 * it back. Feeds are built as strings by the item, feed and image helpers, and session creates an
 * RSS media with a JSON descriptor and casts its player session. Native graphics lets Bitmap
 * really encode the served PNG and decode the stored file, which the first test needs to check the
 * stored image's width.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import nl.matshofman.saxrssreader.RssReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import tv.oblalix.OblaLixActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RssTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private TestServer server;
    private OblaLixActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.forPlayer();
        // Starts the activity with one region, which is why the controllers below are created for
        // activity.regions.get(0).
        activity = TestServer.startOneRegion("\"name\": \"T\"");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * The link uses the title's hashCode, so different titles get different links; the description
     * is wrapped in CDATA so the img markup passes through unescaped; pubDate is now minus ageMs
     * in the primary format, so 3600000 is one hour old and 3 * 86400000 is three days old.
     */
    private static String item(String title, String description, String category, long ageMs) {
        return "<item><title>" + title + "</title><link>http://example.org/" + title.hashCode() + "</link>"
                + "<description><![CDATA[" + description + "]]></description><category>" + category + "</category>"
                + "<pubDate>" + DateFormats.primaryFormat().format(new Date(System.currentTimeMillis() - ageMs)) + "</pubDate></item>";
    }

    private String feed(String... items) {
        return "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>F</title>" + String.join("", items) + "</channel></rss>";
    }

    /**
     * Points at img.png on the test server; the title attribute is what the controller later
     * exposes as imageTitle.
     */
    private String image() {
        return "<img src=\"" + server.url() + "img.png\" title=\"A picture\">";
    }

    private RssImagePlayer session(String descriptor) throws Exception {
        // Every session made here uses media id 71; the third test builds its own sessions with
        // other ids.
        return (RssImagePlayer) TestServer.media(activity, 71, MediaType.RSS, 5000, descriptor).getPlayerSession();
    }

    @Test
    public void anAllowedItemWithItsImageIsShownNewItemsAreStoredAndOldFoldersDropped() throws Exception {
        // A 600 by 400 solid PNG is served as the feed's image; PNG is lossless, so the quality
        // argument of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Of the three items, "Scandal today" is dropped by the forbidden word written as SCANDAL,
        // so matching ignores case, and "No picture" has no image, leaving one valid item.
        server.answer("/img.png", 200, png.toByteArray())
                .answer("/feed.xml", feed(item("Good news", "Text " + image(), "local", 3600000L),
                        item("Scandal today", "Text " + image(), "local", 3600000L), item("No picture", "Text", "local", 3600000L)));
        RssImagePlayer session = session("{\"url\": \"" + server.url() + "feed.xml\", \"limit\": 2, \"forbiddenWords\": [\"SCANDAL\"],"
                + " \"enabled\": true, \"source\": \"Daily\"}");
        // A stale item folder is planted under the media path before refreshing; the refresh must
        // remove its whole parent folder.
        File old = new File(session.getMedia().getPath() + "2000-01-01/item");
        old.mkdirs();

        session.refresh();
        // Polls until the session is ready and the kept item has its image stored, since the image
        // arrives asynchronously.
        assertTrue(TestServer.until(() -> session.isReady() && !session.getValidItems().get(0).getImagePaths().isEmpty()));
        assertEquals(1, session.getValidItems().size());
        assertFalse(old.getParentFile().exists());
        String stored = session.getValidItems().get(0).getImagePaths().get(0);
        // The stored copy is expected to be 300 pixels wide, half the 600-pixel source; it is
        // polled because the file may still be being written.
        assertTrue(TestServer.until(() -> android.graphics.BitmapFactory.decodeFile(stored).getWidth() == 300));

        // beforeLoad must run before getTemplateValues to fill in the values checked below.
        RandomRssItemTask task = session.createController(new Events(false), activity, activity.regions.get(0), 1);
        task.beforeLoad();
        assertEquals("Good news", task.getTemplateValues().get("itemTitle"));
        assertEquals(true, task.getTemplateValues().get("hasImage"));
        assertEquals("A picture", task.getTemplateValues().get("imageTitle"));
        // imageUrl points at the stored copy through the app-asset URL prefix, not at the image on
        // the test server.
        assertTrue(task.getTemplateValues().get("imageUrl").toString().startsWith("https://appassets.androidplatform.net/media/"));
        assertEquals("Daily", task.getTemplateValues().get("source"));

        // The new feed holds one item only a minute old, with an image.
        server.answer("/feed.xml", feed(item("Later news", "More " + image(), "local", 60000L)));
        for (int refresh = 0; refresh < 2; refresh++) {
            // The second refresh finds the new item's image downloaded.
            Thread.sleep(500);
            // lastUpdate is cleared before each refresh; the test relies on this to make both
            // calls fetch the feed again.
            session.lastUpdate = null;
            session.refresh();
        }
        // Two valid items are expected at the end: the earlier "Good news" plus "Later news",
        // within the limit of 2.
        assertTrue(TestServer.until(() -> session.isReady() && session.getValidItems().size() == 2));
    }

    @Test
    public void itemsAreFilteredByForbiddenWordsCategoriesAgeAndImages() throws Exception {
        // Apart from "Kept", each item fails one rule: "Scandals" contains the forbidden word,
        // "Politics" is not an allowed category, "Too old" is three days old and "No image" has no
        // img tag.
        server.answer("/feed.xml", feed(item("Kept", image(), "Sports", 3600000L), item("Scandals", image(), "Sports", 3600000L),
                item("Other category", image(), "Politics", 3600000L), item("Too old", image(), "Sports", 3 * 86400000L),
                item("No image", "plain", "Sports", 3600000L)));
        // The url is left empty because the feed is read directly below and passed to filterItems;
        // the allowed category "sports" still matches the items' "Sports".
        RssImagePlayer session = session("{\"url\": \"\", \"limit\": 2, \"forbiddenWords\": [\"scandal\"], \"allowedCategories\": [\"sports\"], \"enabled\": true}");
        // Both date formats are passed so the reader can parse the pubDate strings the item helper
        // writes.
        List<?> kept = session.filterItems(RssReader.read(new URL(server.url() + "feed.xml"), true,
                new java.text.DateFormat[] {DateFormats.primaryFormat(), DateFormats.secondaryFormat()}));
        assertEquals(1, kept.size());
        assertEquals("Kept", ((RssEntry) kept.get(0)).getTitle());
    }

    @Test
    public void anItemWithoutTitleOrWithoutDescriptionIsStoredAndShownWithItEmpty() throws Exception {
        // The replace calls remove the title element from the first feed and the description
        // element from the second, so each field is absent rather than empty.
        server.answer("/untitled.xml", feed(item("", "Plain text", "local", 3600000L).replace("<title></title>", "")))
                .answer("/bare.xml", feed(item("Headline", "", "local", 3600000L).replace("<description><![CDATA[]]></description>", "")));
        List<Map<String, Object>> shown = new ArrayList<>();
        int id = 72;
        for (String feed : new String[] {"untitled.xml", "bare.xml"}) {
            // These sessions use ids 72 and 73 and are built with enabled false, and they are
            // still refreshed and shown.
            RssImagePlayer session = (RssImagePlayer) TestServer.media(activity, id++, MediaType.RSS, 5000, "{\"url\": \"" + server.url() + feed
                    + "\", \"limit\": 2, \"forbiddenWords\": [\"scandal\"], \"enabled\": false}").getPlayerSession();
            session.refresh();
            assertTrue(TestServer.until(session::isReady));
            RandomRssItemTask task = session.createController(new Events(false), activity, activity.regions.get(0), 1);
            task.beforeLoad();
            shown.add(task.getTemplateValues());
        }
        // A missing title or description comes out as an empty string in the template values.
        assertEquals("", shown.get(0).get("itemTitle"));
        assertEquals("Plain text", shown.get(0).get("itemDescription"));
        assertEquals("Headline", shown.get(1).get("itemTitle"));
        assertEquals("", shown.get(1).get("itemDescription"));
    }

    @Test
    public void itemFoldersSortNewestFirstHoweverFarApart() throws Exception {
        File newer = Files.createTempDirectory("newer").toFile();
        File older = Files.createTempDirectory("older").toFile();
        // Thirty days is 2592000000 ms, more than Integer.MAX_VALUE (2147483647), so the
        // comparison must hold for a gap that does not fit in an int.
        older.setLastModified(newer.lastModified() - 30 * 86400000L);
        // A negative result means the newer folder sorts before the older one.
        assertTrue(RandomRssItemTask.compareByLastModified(new RssImagePlayer.ItemFolder(newer), new RssImagePlayer.ItemFolder(older)) < 0);
    }

    @Test
    public void aStoredItemReadsBackTheSame() throws Exception {
        // The publish date is epoch 0 written in the primary format, so reading the item back must
        // give new Date(0) again.
        RssEntry item = new RssEntry("id-1", "http://example.org/1", DateFormats.primaryFormat().format(new Date(0)), "Title", "Text",
                Arrays.asList("a", "b"));
        RssImageEntry image = new RssImageEntry();
        image.setUrl("http://example.org/1.png");
        image.setTitle("Pic");
        // The stored image path goes in as the description, and findImage is expected to find the
        // image by that same value.
        image.setDescription("/data/1.jpg");
        item.getImages().add(image);
        File file = File.createTempFile("item", ".json");
        // The item is serialized with itemToJson to a temp file and read back with readFeedFile,
        // so the assertions check the round trip.
        Files.write(file.toPath(), ItemJsonStore.Companion.itemToJson(item).toString().getBytes());

        RssEntry read = ItemJsonStore.Companion.readFeedFile(file.getPath());
        assertEquals("id-1", read.getId());
        assertEquals("Title", read.getTitle());
        assertEquals(new Date(0), read.getPublishDate());
        assertEquals(Arrays.asList("a", "b"), read.getCategories());
        assertNotNull(read.findImage("/data/1.jpg"));
        assertEquals("Pic", read.findImage("/data/1.jpg").getTitle());
    }
}
