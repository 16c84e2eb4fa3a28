package tv.oblalix;

import android.content.Intent;
import android.os.Bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tv.oblalix.redeSmiles.R;
import tv.oblalix.service.TmpCleanUpService;
import tv.oblalix.service.TrashCleanUpService;
import tv.oblalix.service.WatchDogService;
import unnamed.Log;
import unnamed.PermissionUtils;

/**
 * The program's start: the full-screen launcher activity of the player.
 */
public class OblaLixActivity extends BaseActivity {

    public static final Logger logger = LoggerFactory.getLogger(OblaLixActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.info(logger, "OblaLixActivity started (restarted: %s)", getIntent().getBooleanExtra("restarted", false));
        PermissionUtils.requestPermissions(this);
        startService(new Intent(this, WatchDogService.class));
        TmpCleanUpService.enqueueTmpCleanUp(this, new Intent());
        TrashCleanUpService.enqueueTrashCleanUp(this, new Intent());
    }
}
