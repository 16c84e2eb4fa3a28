package tv.oblalix;

import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tv.oblalix.redeSmiles.R;
import tv.oblalix.service.TmpCleanUpService;
import tv.oblalix.service.TrashCleanUpService;
import tv.oblalix.service.WatchDogService;
import unnamed.AppEnvironment;
import unnamed.DescriptorParser;
import unnamed.Log;
import unnamed.PermissionUtils;
import unnamed.TerminalDescriptor;

/**
 * The program's start: the full-screen launcher activity of the player.
 */
public class OblaLixActivity extends BaseActivity {

    public static final Logger logger = LoggerFactory.getLogger(OblaLixActivity.class);

    public TerminalDescriptor terminal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.info(logger, "OblaLixActivity started (restarted: %s)", getIntent().getBooleanExtra("restarted", false));
        PermissionUtils.requestPermissions(this);
        startService(new Intent(this, WatchDogService.class));
        TmpCleanUpService.enqueueTmpCleanUp(this, new Intent());
        TrashCleanUpService.enqueueTrashCleanUp(this, new Intent());
        loadTerminal();
    }

    public TerminalDescriptor getTerminal() {
        return terminal;
    }

    /** Loads the stored terminal descriptor; without one the app waits for a sync. */
    public void loadTerminal() {
        File file = new File(AppEnvironment.getTerminalJsonPath());
        if (!file.exists()) {
            Log.info(logger, "No terminal descriptor yet (%s): waiting for a sync", file);
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            terminal = DescriptorParser.companion.parseStream(in, this);
            Log.info(logger, "Terminal loaded: %s, channel: %s, playlists: %s", terminal.getName(), terminal.getChannel(),
                    terminal.getPlaylists().values());
        } catch (Exception e) {
            Log.exception(logger, "Error loading the terminal descriptor %s: waiting for a sync", e, file);
        }
    }
}
