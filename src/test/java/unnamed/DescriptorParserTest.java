/*
 * Feeds terminal descriptor JSON through DescriptorParser and checks the TerminalDescriptor model
 * it builds. One case reads a full resource file with every object kind, aliases, nulls and
 * unknown keys. The other case checks the version gate and the default channel built when the JSON
 * has none. Parsing needs an Android context, which the Robolectric application supplies.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DescriptorParserTest {

    /**
     * Encodes the JSON text as UTF-8 and parses it with the test application as context; parse
     * failures reach the caller as exceptions.
     */
    static TerminalDescriptor parse(String json) throws Exception {
        return DescriptorParser.companion.parseStream(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)),
                RuntimeEnvironment.getApplication());
    }

    @Test
    public void readsEveryObjectKindWithAliasesNullsAndUnknownKeys() throws Exception {
        TerminalDescriptor td;
        try (InputStream in = getClass().getResourceAsStream("/descriptor/terminal.json")) {
            td = DescriptorParser.companion.parseStream(in, RuntimeEnvironment.getApplication());
        }
        assertEquals("Lobby", td.getName());
        assertEquals("77", td.getPlayerId());
        assertEquals(3, td.getProjectId());
        assertTrue(td.isSoundAllowed());
        assertEquals(60000L, td.getSyncInterval());
        assertEquals("Demo", td.getProject().getName());
        assertNull(td.getProject().getKey());
        assertEquals("ig-1", td.getProject().getIgToken());
        assertEquals("Recife", td.getProject().getTags().get("city"));
        assertEquals("2", td.getTags().get("floor"));

        // Templates are looked up by id and cast to PlaylistItem; template 9 is the one that media
        // 43 points to through getTemplateId.
        assertEquals("news", ((PlaylistItem) td.getTemplates().get(9)).getName());
        MediaData image = td.getMediaAt(42);
        assertEquals(MediaType.IMAGE, image.getType());
        assertEquals(10000L, image.getDuration());
        MediaData note = td.getMediaAt(43);
        assertEquals(MediaType.MESSAGE, note.getType());
        assertEquals(Integer.valueOf(9), note.getTemplateId());
        // Two separate media entries, 43 and 44, must both resolve to MESSAGE.
        assertEquals(MediaType.MESSAGE, td.getMediaAt(44).getType());

        Playlist playlist = td.getPlaylistAt(1);
        assertFalse(playlist.getShuffle());
        assertEquals(2, playlist.getItems().size());
        // The end date is read back through a Calendar in the default time zone, and its hour 23
        // and second 59 are checked.
        Calendar end = Calendar.getInstance();
        end.setTime(playlist.getItems().get(0).getEnd());
        assertEquals(23, end.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, end.get(Calendar.SECOND));
        assertTrue(td.getBgAudioPlaylist().getShuffle());

        RegionDescriptor region = td.getChannel().getRegions().get(1);
        assertEquals(Integer.valueOf(1), region.getPlaylistId());
        assertEquals(1920, region.getW());
        assertFalse(region.getAnimateTransition());
        // schedules is read as a field, and its first entry is cast to TimeWindow, whose days come
        // back as the list 1 to 5.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), ((TimeWindow) td.schedules.get(0)).getDays());
    }

    @Test
    public void aWrongVersionIsRefusedAndAMissingChannelGetsTheDefault() throws Exception {
        try {
            // fail() throws an AssertionError, which catch (Exception) does not catch, so a parse
            // that succeeds fails the test; a refused version must carry exactly this message.
            parse("{\"descriptorVersion\": \"2.0.0\", \"name\": \"x\"}");
            fail();
        } catch (Exception e) {
            assertEquals("Bad descriptor version: 2.0.0", e.getMessage());
        }
        // Without a channel the parser builds one region bound to playlist 4, the only playlist
        // given, under the "p" key. That region is as wide as the display in pixels.
        TerminalDescriptor td = parse("{\"descriptorVersion\": \"1.0.0\", \"p\": {\"id\": 4, \"name\": \"main\"}}");
        RegionDescriptor region = td.getChannel().getRegions().values().iterator().next();
        assertEquals(Integer.valueOf(4), region.getPlaylistId());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, region.getW());
    }
}
