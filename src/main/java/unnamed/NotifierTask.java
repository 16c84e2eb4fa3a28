/*
 * Repeats the activity report. Each run sends one report through StatusNotifier and then books
 * itself on its scheduler to run again one minute later.
 */
package unnamed;

import tv.oblalix.OblaLixActivity;

/**
 * Sends the activity report every minute.
 */
public class NotifierTask extends NamedTask {

    public static final long INTERVAL_MS = 60000L;

    private final OblaLixActivity activity;

    public NotifierTask(OblaLixActivity activity) {
        super("Activity report");
        this.activity = activity;
    }

    @Override
    public void doWork() {
        try {
            StatusNotifier.getInstance().setContext(activity).notifyActivity();
        } finally {
            // This sits in finally so that a failed report still books the next run. A task whose
            // scheduler field was never set throws NullPointerException here.
            getScheduler().schedule(this, INTERVAL_MS);
        }
    }
}
