/*
 * Checks that the activity starts the watchdog service, and that the watchdog's check, run at once
 * here, starts the activity again with a restarted extra.
 */
package tv.oblalix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.oblalix.OblaLixActivity;
import unnamed.TestServer;

@RunWith(RobolectricTestRunner.class)
public class WatchDogServiceTest {

    @Test
    public void activityStartsTheWatchDogWhichRestartsTheAppWhenNotInFront() throws Exception {
        TestServer.resetState();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.GET_TASKS);
        Robolectric.buildActivity(OblaLixActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WatchDogService.class.getName(), started.getComponent().getClassName());

        WatchDogService service = Robolectric.buildService(WatchDogService.class, started).create().get();
        // Runs each check at once instead of after a minute.
        service.timer = new Timer() {
            @Override
            public void schedule(TimerTask task, long delay, long period) {
                task.run();
            }
        };
        service.onStartCommand(started, 0, 1);

        // The activity's own launch may have recorded other starts, so the queue is drained until
        // the intent that carries the restarted extra turns up; if none does, restart stays null
        // and the assertion below fails.
        Intent restart = shadowOf(app).getNextStartedActivity();
        while (restart != null && !restart.hasExtra("restarted")) {
            restart = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(OblaLixActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("restarted", false));
    }
}
