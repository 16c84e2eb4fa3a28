/*
 * Activity base class that runs posted work on a Handler and logs any Exception instead of letting
 * it escape. The handler is created in onCreate and cleared in onDestroy, so postSafely and
 * postDelayedSafely only work between those two calls.
 */
package tv.oblalix;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Log;

public class BaseActivity extends AppCompatActivity {

    public static final Logger logger = LoggerFactory.getLogger(BaseActivity.class);

    /**
     * Null until onCreate runs, so posting earlier throws a NullPointerException.
     */
    public Handler handler;

    /**
     * Catches Exception but not Error; the runSafelyDelayed variant differs only in its log
     * message, which tells the two posting paths apart in logs.
     */
    public static void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            Log.error(logger, "Error post", e);
        }
    }

    public static void runSafelyDelayed(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            Log.error(logger, "Error post delayed...", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so queued runnables never run
        // after the activity is destroyed.
        this.handler.removeCallbacksAndMessages(null);
    }

    public void postSafely(Runnable runnable) {
        this.handler.post(() -> runSafely(runnable));
    }

    public void postDelayedSafely(Runnable runnable, long delayMs) {
        // The runnable runs on the handler's thread once delayMs has passed, unless onDestroy
        // clears it first.
        handler.postDelayed(() -> runSafelyDelayed(runnable), delayMs);
    }
}
