/*
 * Moves media and template folders that are no longer in use to the trash, and deletes stale
 * temporary files. A caller enqueues work through enqueueCleanUnusedFiles with an intent carrying
 * the ids still in use. JobIntentService then runs onHandleWork on a background thread, which
 * passes each id list and its directory to removeUnusedFiles.
 */
package tv.oblalix.service;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import androidx.core.app.JobIntentService;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.FileCleaner;
import unnamed.AppEnvironment;
import unnamed.Log;

public class CleanUpUnusedFilesService extends JobIntentService {

    public Logger logger = LoggerFactory.getLogger(CleanUpUnusedFilesService.class);

    public static void enqueueCleanUnusedFiles(Context context, Intent intent){
        // Job id 4 must stay the same on every enqueue of this class, apart from the ids 2 and 3
        // used by the other cleanup services.
        enqueueWork(context, CleanUpUnusedFilesService.class, 4, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        try{
            Log.info(logger, "Trying to clean unused media.");

            // If the intent has no extras, this throws and the outer catch only logs it, so
            // neither directory is cleaned; if the media pass throws, the template pass is skipped
            // as well.
            ArrayList<Integer> usedMediaIds = intent.getExtras().getIntegerArrayList("usedMedias");
            removeUnusedFiles(AppEnvironment.getMediaDirectory(), usedMediaIds, "media", "/oblalix/data/media/");

            ArrayList<Integer> usedTemplateIds = intent.getExtras().getIntegerArrayList("usedTemplates");
            removeUnusedFiles(AppEnvironment.getTemplateDirectory(), usedTemplateIds, "template", "/oblalix/data/template/");

        }catch(Exception e){
            Log.error(logger, "Error trying to cleaning unused medias and templates", e);
        }

    }

    /**
     * Does nothing when usedIds is null, so an intent without a list leaves that directory alone.
     * For example, with ids [3, 7] and entries 3, 5, tmp and an a.tmp file older than a day,
     * folder 5 goes to trash, tmp is skipped and a.tmp is deleted; other plain files are kept.
     */
    public final void removeUnusedFiles(String destination, ArrayList usedIds, String type, String path){
        if (usedIds != null) {

            File dir = new File(destination);

            Log.debug(logger, "Searching for unused %s in: %s. Directory exists: %b ", type, dir.getAbsolutePath(), dir.exists());
            if (dir.exists() && dir.isDirectory()) {
                Log.debug(logger, "Number of files in: %d", dir.list().length);
                // Temporary files last modified before this moment are deleted
                long oneDayAgo = new Date().getTime() - DateUtils.DAY_IN_MILLIS;
                for (File file : dir.listFiles()) {
                    try {
                        long lastModified = file.lastModified();

                        if (file.isDirectory()) {
                            if (!file.getName().equals("tmp")) {
                                // A folder name that is not an integer throws
                                // NumberFormatException, which the per-file catch logs before the
                                // loop moves on.
                                if (!usedIds.contains(Integer.parseInt(file.getName()))) {
                                    Log.info(logger, "Moving unused %s dir to trash: %s.", type, file.getPath());
                                    FileCleaner.moveToTrash(file, type);
                                }
                            }
                        }else{
                            // A .tmp file touched in the last day may still be in use and is kept.
                            if(file.getName().endsWith(".tmp") && lastModified < oneDayAgo){
                                Log.info(logger, "Deleting old temporary zip %s: %s", type, file.getPath());
                                file.delete();
                            }
                        }
                    } catch (Exception e) {
                        Log.error(logger, "CleanUpUnusedFilesService.onHandleIntent()", e);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.trace(logger," ================ CleanUpUnuedFilesService.onDestroy() ================\n%s", this);
    }

}
