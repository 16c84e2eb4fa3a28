/*
 * Checks that the app's launcher intent, run under Robolectric, brings up the custom application
 * class and the main activity with its root view, and that the application's static context is set
 * once the activity is set up.
 */
package tv.oblalix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.oblalix.redeSmiles.R;
import unnamed.TestServer;

@RunWith(RobolectricTestRunner.class)
public class OblaLixActivityTest {

    @Test
    public void launcherIntentStartsTheApplicationAndTheActivity() throws Exception {
        // Clears the state shared across tests before the activity starts.
        TestServer.resetState();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof OblaLixApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        OblaLixActivity activity = Robolectric.buildActivity(OblaLixActivity.class, launch).setup().get();
        assertNotNull(activity.findViewById(R.id.root));
        assertNotNull(OblaLixApplication.getAppContext());
    }
}
