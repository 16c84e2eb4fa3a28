/*
 * Drives the app's broadcast receivers. A boot-completed broadcast is sent through the
 * application, and the main looper is run so the receiver fires. The package-replaced receiver is
 * called directly, first with the URI of another package and then with this app's own.
 */
package tv.oblalix.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.oblalix.OblaLixActivity;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends the broadcast and idles the main looper so registered receivers run, then returns the
     * first activity start recorded since, or null if there is none.
     */
    private Intent broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void bootCompletedStartsTheActivityInANewTask() {
        Intent started = broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(OblaLixActivity.class.getName(), started.getComponent().getClassName());
        // The flag is required because the start comes from a receiver's context, which has no
        // activity task of its own.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void packageReplacedRestartsOnlyThisApp() {
        // Robolectric registers manifest receivers by action alone, so the package-data broadcast
        // is handed to the receiver as Android would.
        OnUpdateReceiver receiver = new OnUpdateReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.other")));
        assertNull(shadowOf(app).getNextStartedActivity());
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        Intent ours = shadowOf(app).getNextStartedActivity();
        assertEquals(OblaLixActivity.class.getName(), ours.getComponent().getClassName());
    }
}
