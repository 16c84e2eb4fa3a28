/*
 * Deletes old files from the temporary directory in the background through
 * FileCleaner.deleteOldFiles, under the label tmp-files. Callers start it with enqueueTmpCleanUp,
 * which hands the intent to JobIntentService under job id 2; the intent's contents are never read.
 */
package tv.oblalix.service;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import androidx.core.app.JobIntentService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.FileCleaner;
import unnamed.AppEnvironment;
import unnamed.Log;

public class TmpCleanUpService extends JobIntentService {

    public Logger logger = LoggerFactory.getLogger(TmpCleanUpService.class);

    public static void enqueueTmpCleanUp(Context context, Intent intent){
        enqueueWork(context, TmpCleanUpService.class, 2, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        // Any failure is only logged, so the job still finishes and nothing here retries it.
        try{
            Log.info(logger, "Trying to clean old tmp files.");
            // Only files older than one day are removed.
            FileCleaner.deleteOldFiles(AppEnvironment.getTmpDirectory(), "tmp-files", DateUtils.DAY_IN_MILLIS);
        }catch(Exception e){
            Log.error(logger, "Error trying to cleaning unused tmp files", e);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.trace(logger," ================ TmpCleanUpService.onDestroy() ================\n%s", this);
    }

}
