/*
 * Empties the media and template trash directories in the background by deleting their old entries
 * through FileCleaner.deleteOldFiles. The labels media and template match those
 * CleanUpUnusedFilesService passes to FileCleaner.moveToTrash. enqueueTrashCleanUp schedules it
 * under job id 3, and the intent is not read.
 */
package tv.oblalix.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.FileCleaner;
import unnamed.AppEnvironment;
import unnamed.Log;

public class TrashCleanUpService extends JobIntentService {

    public final Logger logger = LoggerFactory.getLogger(TrashCleanUpService.class);

    public static void enqueueTrashCleanUp(Context context, Intent intent){
        enqueueWork(context, TrashCleanUpService.class, 3, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        try{
            Log.info(logger, "Trying to clean trash files.");

            // 7200000 ms is two hours, the same age limit for both directories. Both calls share
            // one try, so an exception in the media pass skips the template pass.
            FileCleaner.deleteOldFiles(AppEnvironment.getMediaTrashDirectory(), "media", 7200000L);

            FileCleaner.deleteOldFiles(AppEnvironment.getTemplateTrashDirectory(), "template", 7200000L);

        }catch(Exception e){
            Log.error(logger, "Error trying to cleaning unused medias and templates", e);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.trace(logger," ================ TrashCleanUpService.onDestroy() ================\n%s", this);
    }

}
