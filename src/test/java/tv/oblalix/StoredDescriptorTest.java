/*
 * Tests how the main activity treats the terminal descriptor file it finds on disk at start: a
 * valid copy taken from the test resources becomes its terminal, while a truncated one leaves the
 * terminal null.
 */
package tv.oblalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppEnvironment;
import unnamed.TestServer;

@RunWith(RobolectricTestRunner.class)
public class StoredDescriptorTest {

    private File stored;

    /**
     * Runs before each test: it resets shared state and makes sure the descriptor's folder exists,
     * so each test can write the file before it builds the activity.
     */
    @Before
    public void paths() throws Exception {
        TestServer.resetState();
        stored = new File(AppEnvironment.getTerminalJsonPath());
        stored.getParentFile().mkdirs();
    }

    @Test
    public void theStoredDescriptorIsLoadedAtStart() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/descriptor/terminal.json")) {
            Files.copy(in, stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        OblaLixActivity activity = Robolectric.buildActivity(OblaLixActivity.class).setup().get();
        assertEquals("Lobby", activity.getTerminal().getName());
    }

    @Test
    public void anUnreadableDescriptorLeavesTheAppWaitingForASync() throws Exception {
        // The JSON breaks off inside the first media object, so it can't be parsed.
        Files.write(stored.toPath(), "{\"descriptorVersion\": \"1.0.0\", \"medias\": [{\"id\": ".getBytes());
        assertNull(Robolectric.buildActivity(OblaLixActivity.class).setup().get().getTerminal());
    }
}
