package tv.oblalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command's host (README): does only Android's part. It builds the application and
 * OblaLixActivity from the launcher intent, runs the main looper and the app's threads for
 * -Dseconds, prints the app's log and saves screenshots of the window to target/screens/.
 * Skipped by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Launcher {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        long seconds = Long.getLong("seconds", 20);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        OblaLixActivity activity = Robolectric.buildActivity(OblaLixActivity.class, launch).setup().get();
        File screens = new File("target/screens");
        screens.mkdirs();
        long start = System.currentTimeMillis();
        int shot = 0;
        for (long now = start; now - start < seconds * 1000; now = System.currentTimeMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            if ((now - start) / 5000 >= shot) {
                screenshot(activity.getWindow().getDecorView(), new File(screens, "screen-" + shot++ + ".png"));
            }
        }
        screenshot(activity.getWindow().getDecorView(), new File(screens, "screen-last.png"));
    }

    private static void screenshot(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
