/*
 * Application subclass that publishes itself and its application context through static fields in
 * onCreate. Code without a Context can use them, but both getters return null until onCreate has
 * run.
 */
package tv.oblalix;

import android.app.Application;
import android.content.Context;

public class OblaLixApplication extends Application {

    public static OblaLixApplication instance;
    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static OblaLixApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is stored rather than this, so a holder does not keep any
        // activity alive.
        appContext = getApplicationContext();
        instance = this;
    }
}
