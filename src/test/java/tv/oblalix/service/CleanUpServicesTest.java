/*
 * Tests the file clean-up jobs. Starting the activity schedules the tmp and trash clean-ups as
 * pending jobs, and these delete only entries older than their age limits. The unused-files
 * service moves numeric media folders that are not in the used list to the trash. File ages are
 * set by back-dating modification times relative to now.
 */
package tv.oblalix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.oblalix.OblaLixActivity;
import unnamed.AppEnvironment;
import unnamed.TestServer;

@RunWith(RobolectricTestRunner.class)
public class CleanUpServicesTest {

    private static final long HOUR = 3600000L;

    @Before
    public void freshState() throws Exception {
        TestServer.resetState();
    }

    /**
     * Creates an empty file when the name has a dot and a folder otherwise, then sets its
     * modification time ageMs before now; for example, 25 * HOUR makes it look 25 hours old.
     */
    private static File file(String dir, String name, long ageMs) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        if (name.contains(".")) {
            file.createNewFile();
        } else {
            file.mkdirs();
        }
        file.setLastModified(System.currentTimeMillis() - ageMs);
        return file;
    }

    @Test
    public void activityEnqueuesTmpAndTrashCleanUpsWhichDeleteOnlyOldFiles() throws Exception {
        Robolectric.buildActivity(OblaLixActivity.class).setup();
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The activity is expected to register the tmp clean-up under job id 2 and the trash
        // clean-up under job id 3.
        assertEquals(TmpCleanUpService.class.getName(), jobs.getPendingJob(2).getService().getClassName());
        assertEquals(TrashCleanUpService.class.getName(), jobs.getPendingJob(3).getService().getClassName());

        // The tmp files at 25 and 23 hours sit on either side of a one-day limit. The trash
        // entries at 3 hours and 1 hour sit on either side of the trash limit, so each pair shows
        // where the cut-off falls.
        File oldTmp = file(AppEnvironment.getTmpDirectory(), "old.tmp", 25 * HOUR);
        File newTmp = file(AppEnvironment.getTmpDirectory(), "new.tmp", 23 * HOUR);
        // The file inside folder 7 is created first, because creating it would update the folder's
        // time, so the folder is back-dated afterwards; the trash folder is then removed together
        // with its contents.
        file(AppEnvironment.getMediaTrashDirectory() + "7", "image.png", 3 * HOUR);
        File oldTrash = file(AppEnvironment.getMediaTrashDirectory(), "7", 3 * HOUR);
        File newTrash = file(AppEnvironment.getTemplateTrashDirectory(), "8", HOUR);
        Robolectric.buildService(TmpCleanUpService.class).create().get().onHandleWork(new Intent());
        Robolectric.buildService(TrashCleanUpService.class).create().get().onHandleWork(new Intent());

        assertFalse(oldTmp.exists());
        assertTrue(newTmp.exists());
        assertFalse(oldTrash.exists());
        assertTrue(newTrash.exists());
    }

    @Test
    public void unusedNumericFoldersGoToTheTrashAndDayOldTmpFilesAreDeleted() throws Exception {
        String media = AppEnvironment.getMediaDirectory();
        File used = file(media, "5", 0);
        File unused = file(media, "6", 0);
        File tmpDir = file(media, "tmp", 0);
        File named = file(media, "abc", 0);
        File oldTmp = file(media, "media-6.tmp", 25 * HOUR);
        File newTmp = file(media, "media-7.tmp", HOUR);
        File template = file(AppEnvironment.getTemplateDirectory(), "3", 0);

        // Only media 5 is listed as used, so numeric folder 6 goes to the trash, while non-numeric
        // folders such as tmp and abc stay where they are.
        Intent intent = new Intent().putIntegerArrayListExtra("usedMedias", new ArrayList<>(Arrays.asList(5)));
        Robolectric.buildService(CleanUpUnusedFilesService.class).create().get().onHandleWork(intent);

        assertTrue(used.exists());
        assertFalse(unused.exists());
        assertTrue(new File(AppEnvironment.getMediaTrashDirectory(), "6").isDirectory());
        assertTrue(tmpDir.exists());
        assertTrue(named.exists());
        assertFalse(oldTmp.exists());
        assertTrue(newTmp.exists());
        // No used-template list: nothing is known to be in use, so no template is touched.
        assertTrue(template.exists());
    }
}
