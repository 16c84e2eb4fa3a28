/*
 * Process-wide singleton that queues file downloads on a TaskScheduler and tracks the in-flight
 * ones in pendingDownloads by each task's key. enqueue validates a task and skips it when offline,
 * when it is already pending, or when an existing file must not be overwritten. Otherwise it wraps
 * the task in a DownloadJob with this manager as the callback. onError retries with doubling
 * delays while connected and under 5 attempts, else it forgets the key. onSuccess removes the key
 * one second later through the activity. setContext must be called first, because connectivity
 * checks read context and onSuccess casts it to OblaLixActivity.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tv.oblalix.OblaLixActivity;

public class DownloadManager implements NamedTask.TaskCallback {
    public static final Logger LOGGER = LoggerFactory.getLogger(DownloadManager.class);
    public static final DownloadManager INSTANCE = new DownloadManager();
    public Context context;
    /**
     * Maps a DownloadTask key to its DownloadJob. Every write locks on this map itself.
     */
    public Map pendingDownloads = new HashMap();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.NamedTask.TaskCallback
    public void onError(NamedTask namedTask, Throwable error) {
        DownloadTask downloadTask = ((DownloadJob) namedTask).getDownloadTask();
        Log.error(LOGGER, "Error downloading: \"%s\"", error, downloadTask);
        // Retries only while connected and after fewer than 5 attempts. Otherwise the key is
        // dropped, so enqueue will accept the same task again.
        if (ActivityUtils.isConnected(getContext()) && namedTask.getAttempts() < 5) {
            // Exponential back-off: 10s, 20s, 40s, ...
            long pow = ((long) Math.pow(2.0d, namedTask.getAttempts() - 1)) * 10000;
            // The delay is 2^(attempts-1) * 10000 ms; e.g. attempt 3 gives 4 * 10000 = 40000 ms,
            // logged as 40s.
            Log.warn(LOGGER, "Retrying to download in %ss -> \"%s\"", pow / 1000, downloadTask);
            // The same job is rescheduled, and it stays in pendingDownloads under its key while it
            // waits.
            namedTask.getScheduler().schedule(namedTask, pow);
        } else {
            synchronized (this.pendingDownloads) {
                Log.warn(LOGGER, "Maximum attempts reached for item: %s. It will be removed from pending list", downloadTask);
                this.pendingDownloads.remove(downloadTask.getKey());
            }
        }
        Log.info(LOGGER, "[after error] Pending Downloads count: \"%d\"", this.pendingDownloads.size());
    }

    @Override // unnamed.NamedTask.TaskCallback
    public void onSuccess(NamedTask namedTask) {
        final DownloadTask downloadTask = ((DownloadJob) namedTask).getDownloadTask();
        // Removal is posted to the activity with a 1000 ms delay, so for that second the key still
        // blocks a new enqueue of the same task.
        Log.info(LOGGER, "Download complete: \"%s\"", downloadTask);
        ((OblaLixActivity) this.context).postDelayedSafely(() -> onDownloadSuccess(downloadTask), 1000L);
    }

    public void enqueue(DownloadTask downloadTask, String queue) {
        // A null URL or path throws IllegalArgumentException before connectivity is checked.
        if (downloadTask.getUrl() == null) {
            throw new IllegalArgumentException("URL cannot be null:" + downloadTask);
        }
        if (downloadTask.getPath() == null) {
            throw new IllegalArgumentException("PathToSave cannot be null:" + downloadTask);
        }
        // When offline, the task's cancel is called and nothing is recorded, so the caller has to
        // enqueue it again later.
        if (ActivityUtils.isConnected(getContext())) {
            synchronized (this.pendingDownloads) {
                // The key check and the put share one lock, so two concurrent calls with the same
                // key schedule only one job.
                if (!this.pendingDownloads.containsKey(downloadTask.getKey())) {
                    if (new File(downloadTask.getPath()).exists()) {
                        // An existing file at the path skips the download unless the task allows
                        // overwrite.
                        if (!downloadTask.isOverwrite()) {
                            Log.debug(LOGGER, "File %s already exists. Download ignored.", downloadTask.getPath());
                            return;
                        }
                        Log.debug(LOGGER, "File %s already exists. It will be overwritten.", downloadTask.getPath());
                    }
                    NamedTask downloadJob = new DownloadJob("Download: " + downloadTask, downloadTask);
                    downloadJob.setCallback(this);
                    // Only a positive task delay is copied to the job. Zero or a negative value
                    // leaves the job's delay untouched.
                    if (downloadTask.getDelay() > 0) {
                        downloadJob.setDelay(downloadTask.getDelay());
                    }
                    TaskScheduler.getInstance().submit(downloadJob, queue);
                    this.pendingDownloads.put(downloadTask.getKey(), downloadJob);
                    Log.debug(LOGGER, "Scheduling download for: %s", downloadTask);
                    return;
                }
                Log.debug(LOGGER, "Download of \"%s\" ignored. Already being downloaded...", downloadTask);
            }
        } else {
            Log.trace(LOGGER, "Download of \"%s\" ignored. No internet connection. Try again later...", downloadTask);
            downloadTask.cancel();
        }
    }

    public void downloadMedia(MediaData mediaData, Context context) {
        Log.info(LOGGER, "Requested to download: \"%s\" (size: %d)", mediaData.getName(), mediaData.getSize());
        MediaDownloadTask mediaDownloadTask = new MediaDownloadTask(context, mediaData);
        // Marks the registered media not ready before queueing. A media id missing from the
        // registry is skipped.
        Media media = ContentRegistry.INSTANCE.getMedia(mediaData.getId());
        if (media != null) {
            media.setReady(false);
        }
        // Playlist media go to the "updater" queue, and every other type goes to "file_download".
        enqueue(mediaDownloadTask, mediaData.getType() == MediaType.PLAYLIST ? "updater" : "file_download");
    }

    public void downloadTemplate(PlaylistItem entryItem, OblaLixActivity activity) {
        Log.info(LOGGER, "Requested to download: \"%s\" (size: %d)", entryItem.getName(), entryItem.getSize());
        TemplateDownloader templateDownloader = new TemplateDownloader(activity, entryItem);
        Template template = ContentRegistry.INSTANCE.getTemplate(entryItem.getId());
        if (template != null) {
            template.setReady(false);
        }
        enqueue(templateDownloader, "file_download");
    }

    /**
     * Goes through the same pending-key and file-exists checks as enqueue, so a task that is still
     * pending is ignored.
     */
    public void retry(DownloadTask downloadTask, int i, int j) {
        enqueue(downloadTask, "file_download");
    }

    public Context getContext() {
        return this.context;
    }

    public int getPendingCount() {
        return this.pendingDownloads.size();
    }

    /**
     * Builds text such as "Total: 3, A: 2, B: 1, " by counting pending jobs per source's toString.
     * The trailing ", " is kept, and source order follows HashMap iteration.
     */
    public String describePending() {
        StringBuilder sb = new StringBuilder();
        Map countsBySource = new HashMap();
        synchronized (this.pendingDownloads) {
            for (DownloadJob downloadJob : (Collection<DownloadJob>) this.pendingDownloads.values()) {
                String sourceType = downloadJob.getDownloadTask().getSource().toString();
                // A source seen for the first time starts at 0 before the increment, so its first
                // job counts as 1.
                if (!countsBySource.containsKey(sourceType)) {
                    countsBySource.put(sourceType, 0);
                }
                countsBySource.put(sourceType, ((Integer) countsBySource.get(sourceType)).intValue() + 1);
            }
        }
        sb.append("Total: ");
        sb.append(this.pendingDownloads.size());
        sb.append(", ");
        for (String source : (Set<String>) countsBySource.keySet()) {
            sb.append(source);
            sb.append(": ");
            sb.append(countsBySource.get(source));
            sb.append(", ");
        }
        return sb.toString();
    }

    public final void onDownloadSuccess(DownloadTask downloadTask) {
        synchronized (this.pendingDownloads) {
            // A key that is already gone, for example after reset, leaves the map unchanged, and
            // only the count is logged.
            if (this.pendingDownloads.containsKey(downloadTask.getKey())) {
                this.pendingDownloads.remove(downloadTask.getKey());
            }
            Log.info(LOGGER, "[after success] Pending Downloads count: \"%d\"", this.pendingDownloads.size());
        }
    }

    /**
     * Calls cancel on each pending job but keeps the entries. reset clears them afterwards.
     */
    public void cancelAll() {
        synchronized (this.pendingDownloads) {
            for (DownloadJob downloadJob : (Collection<DownloadJob>) this.pendingDownloads.values()) {
                downloadJob.cancel();
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void reset() {
        synchronized (this.pendingDownloads) {
            // cancelAll takes the same lock again, which Java monitors allow because they are
            // reentrant. Cancelling before clear means every recorded job receives cancel.
            cancelAll();
            this.pendingDownloads.clear();
        }
    }
}
