/*
 * Runs the player's full-screen launcher activity, which reads the stored terminal descriptor,
 * shows its channel as screen regions and plays its background-audio playlist. In onCreate it
 * starts the cleanup and watchdog services, binds the audio service, loads the descriptor and
 * starts the sync timer. Each load goes from loadTerminal through downloadContent (registry and
 * downloads), buildRegions (views) and a new BackgroundPlaylist. checkForUpdate reposts syncTask
 * each time it runs, and onTerminalUpdated reloads the descriptor. The active flag, set by
 * onResume and onPause, decides whether regions play.
 */
package tv.oblalix;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tv.oblalix.redeSmiles.R;
import tv.oblalix.service.BackgroundAudioService;
import tv.oblalix.service.CleanUpUnusedFilesService;
import tv.oblalix.service.TmpCleanUpService;
import tv.oblalix.service.TrashCleanUpService;
import tv.oblalix.service.WatchDogService;
import unnamed.AppEnvironment;
import unnamed.BackgroundPlaylist;
import unnamed.Channel;
import unnamed.ContentRegistry;
import unnamed.DescriptorParser;
import unnamed.DeviceInfo;
import unnamed.DownloadManager;
import unnamed.Log;
import unnamed.Media;
import unnamed.MediaData;
import unnamed.MediaSource;
import unnamed.PermissionUtils;
import unnamed.PlaybackContext;
import unnamed.PlaylistItem;
import unnamed.RegionDescriptor;
import unnamed.ScreenRegion;
import unnamed.StatusNotifier;
import unnamed.Template;
import unnamed.TerminalDescriptor;
import unnamed.TerminalUpdater;
import unnamed.YouTubeManager;

/**
 * The program's start: the full-screen launcher activity of the player.
 */
public class OblaLixActivity extends BaseActivity implements PlaybackContext {

    public static final Logger logger = LoggerFactory.getLogger(OblaLixActivity.class);
    /** How often to sync before a descriptor gives its own interval. */
    public static final long DEFAULT_SYNC_INTERVAL_MS = 60000L;
    /** How long to wait for a background-audio item to be ready. */
    public static final long BACKGROUND_AUDIO_RETRY_MS = 10000L;

    /**
     * Each ScreenRegion built in buildRegions gets this logger.
     */
    public static final Logger exhibitionsLogger = LoggerFactory.getLogger("exhibitions");

    /**
     * Null until a descriptor file has loaded; checkForUpdate and getDeviceInfo both allow for
     * null.
     */
    public TerminalDescriptor terminal;
    /**
     * Kept in a field so that removeCallbacks gets the same Runnable instance that postDelayed
     * queued.
     */
    public final Runnable syncTask = this::checkForUpdate;
    /**
     * Held in ascending z order; buildRegions rebuilds it on each load.
     */
    public final List<ScreenRegion> regions = new ArrayList<>();
    public final YouTubeManager youTubeManager = new YouTubeManager(this);
    /**
     * buildRegions starts a new region at once only when this is true; otherwise the next onResume
     * starts it.
     */
    public boolean active;
    /**
     * Null until the binding connects and after a disconnect; playBackgroundAudio does nothing
     * while it is null.
     */
    public BackgroundAudioService audioService;
    /**
     * Null when the descriptor has no background-audio playlist.
     */
    public BackgroundPlaylist backgroundAudio;
    /**
     * An error and a completed track have the same result: the playlist moves on to its next item.
     */
    public final BackgroundAudioService.PlaybackListener audioListener = new BackgroundAudioService.PlaybackListener() {
        @Override
        public void onPlaybackError() {
            postSafely(OblaLixActivity.this::playBackgroundAudio);
        }

        @Override
        public void onPlaybackComplete() {
            postSafely(OblaLixActivity.this::playBackgroundAudio);
        }
    };
    public final ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The descriptor may load before the binding connects, and playBackgroundAudio returns
            // early then, so playback is started here.
            audioService = ((BackgroundAudioService.LocalBinder) binder).getService();
            audioService.setListener(audioListener);
            playBackgroundAudio();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioService = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.info(logger, "OblaLixActivity started (restarted: %s)", getIntent().getBooleanExtra("restarted", false));
        // The order matters: DownloadManager needs its context before loadTerminal reaches
        // downloadContent.
        PermissionUtils.requestPermissions(this);
        startService(new Intent(this, WatchDogService.class));
        TmpCleanUpService.enqueueTmpCleanUp(this, new Intent());
        TrashCleanUpService.enqueueTrashCleanUp(this, new Intent());
        // BIND_AUTO_CREATE creates the service if it isn't running; playback starts in
        // onServiceConnected.
        bindService(new Intent(this, BackgroundAudioService.class), audioConnection, BIND_AUTO_CREATE);
        DownloadManager.getInstance().setContext(this);
        StatusNotifier.getInstance().setContext(this).scheduleNotifier(this);
        loadTerminal();
        // Runs after loadTerminal so that the first interval can come from a loaded descriptor.
        checkForUpdate();
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        for (ScreenRegion region : regions) {
            region.start();
        }
    }

    @Override
    public void onPause() {
        // Cleared before the regions stop, so a buildRegions that runs now won't start new ones.
        active = false;
        for (ScreenRegion region : regions) {
            region.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops the queued sync so that no update check runs after the activity is gone.
        handler.removeCallbacks(syncTask);
        unbindService(audioConnection);
        super.onDestroy();
    }

    public TerminalDescriptor getTerminal() {
        return terminal;
    }

    /** True while the activity is in front and its regions play. */
    public boolean isActive() {
        return active;
    }

    public YouTubeManager getYouTubeManager() {
        return youTubeManager;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return FirebaseAnalytics.getInstance(this);
    }

    /** Loads the stored terminal descriptor and its content; without one the app waits for a sync. */
    public void loadTerminal() {
        File file = new File(AppEnvironment.getTerminalJsonPath());
        // On a first run there is no file. terminal stays null until a sync writes one and
        // onTerminalUpdated reloads.
        if (!file.exists()) {
            Log.info(logger, "No terminal descriptor yet (%s): waiting for a sync", file);
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            terminal = DescriptorParser.companion.parseStream(in, this);
            // The locally computed device id replaces whatever the parsed descriptor held.
            terminal.setDeviceId(AppEnvironment.getDeviceId(this));
            Log.info(logger, "Terminal loaded: %s, channel: %s, playlists: %s", terminal.getName(), terminal.getChannel(),
                    terminal.getPlaylists().values());
        } catch (Exception e) {
            Log.exception(logger, "Error loading the terminal descriptor %s: waiting for a sync", e, file);
            // Returns before content, regions or audio are touched, so the screen keeps what the
            // last good load built.
            return;
        }
        // Must come first: BackgroundPlaylist looks its media up in ContentRegistry, which
        // downloadContent refills.
        downloadContent();
        buildRegions();
        // Each load replaces the playlist, so its position in the order starts over.
        backgroundAudio = terminal.getBgAudioPlaylist() != null ? new BackgroundPlaylist(this, terminal.getBgAudioPlaylist()) : null;
        playBackgroundAudio();
    }

    /** Plays the next item of the terminal's background-audio playlist; with none ready, tries again later. */
    public void playBackgroundAudio() {
        if (audioService == null || backgroundAudio == null) {
            return;
        }
        Media media = backgroundAudio.next();
        // No item can play now (not ready, out of its dates or windows), so it checks again after
        // 10000 ms.
        if (media == null) {
            postDelayedSafely(this::playBackgroundAudio, BACKGROUND_AUDIO_RETRY_MS);
            return;
        }
        try {
            // The media's player session is cast to MediaSource to get the file path for the
            // service.
            audioService.play(((MediaSource) media.getPlayerSession()).mediaPath());
        } catch (Exception e) {
            Log.exception(logger, "Background audio %s failed: playing the next one", e, media);
            // next() has already moved past the failed item, so the retry after 1000 ms tries the
            // following one.
            postDelayedSafely(this::playBackgroundAudio, 1000);
        }
    }

    /** Lays out one region per region of the descriptor's channel, scaled to the screen; plays them while active. */
    public void buildRegions() {
        RelativeLayout root = findViewById(R.id.root);
        // Old regions are stopped before the views are removed, so nothing keeps playing off
        // screen.
        for (ScreenRegion region : regions) {
            region.stop();
        }
        regions.clear();
        root.removeAllViews();
        Channel channel = terminal.getChannel();
        List<RegionDescriptor> descriptors = new ArrayList<>(channel.getRegions().values());
        // Sorted by ascending z, so later-added views draw over earlier ones: with z 0 and z 2,
        // the z 2 region mounts last and shows on top.
        descriptors.sort((a, b) -> Integer.compare(a.getZ(), b.getZ()));
        for (RegionDescriptor descriptor : descriptors) {
            ScreenRegion region = new ScreenRegion(this, descriptor, exhibitionsLogger, this, false);
            region.mount(channel, root);
            regions.add(region);
            if (active) {
                region.start();
            }
        }
    }

    /** Registers the descriptor's media and templates and downloads those the device lacks. */
    @SuppressWarnings("unchecked")
    public void downloadContent() {
        // Clearing first means media dropped from the new descriptor can no longer be found by id.
        ContentRegistry.INSTANCE.clear();
        // These id lists go to CleanUpUnusedFilesService as the "usedMedias" and "usedTemplates"
        // extras.
        ArrayList<Integer> usedMedias = new ArrayList<>();
        ArrayList<Integer> usedTemplates = new ArrayList<>();
        for (MediaData data : (Collection<MediaData>) terminal.getMedia().values()) {
            Media media = new Media(data, this);
            ContentRegistry.INSTANCE.register(media);
            usedMedias.add(data.getId());
            // Only media whose file isn't on the device are queued for download.
            if (!media.isDownloaded()) {
                DownloadManager.getInstance().downloadMedia(data, this);
            }
        }
        for (PlaylistItem entry : (Collection<PlaylistItem>) terminal.getTemplates().values()) {
            Template template = new Template(entry);
            ContentRegistry.INSTANCE.register(template);
            usedTemplates.add(entry.getId());
            try {
                template.load();
            } catch (Exception e) {
                // A template that fails to load is only logged; the matchesDescriptor check below
                // then decides whether to download it again.
                Log.warn(logger, "Template %s is to be downloaded again", entry.getName());
            }
            if (!template.matchesDescriptor()) {
                DownloadManager.getInstance().downloadTemplate(entry, this);
            }
        }
        CleanUpUnusedFilesService.enqueueCleanUnusedFiles(this, new Intent()
                .putIntegerArrayListExtra("usedMedias", usedMedias)
                .putIntegerArrayListExtra("usedTemplates", usedTemplates));
    }

    /** Asks the server for a newer descriptor, now and then every sync interval. */
    public void checkForUpdate() {
        new TerminalUpdater(this).checkForUpdate(this);
        // Uses the descriptor's interval when it is positive. With no terminal or an interval of
        // 0, it waits DEFAULT_SYNC_INTERVAL_MS (60000 ms).
        long interval = terminal != null && terminal.getSyncInterval() > 0 ? terminal.getSyncInterval() : DEFAULT_SYNC_INTERVAL_MS;
        // Removing first leaves at most one queued syncTask, even when checkForUpdate is called
        // directly as onCreate does.
        handler.removeCallbacks(syncTask);
        // syncTask calls checkForUpdate again, which queues the next run, so checks repeat for as
        // long as the activity lives.
        handler.postDelayed(syncTask, interval);
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        // Before any descriptor has loaded, an empty descriptor carries just the device id. A
        // loaded terminal also gets its device id set again.
        TerminalDescriptor info = terminal != null ? terminal : new TerminalDescriptor();
        info.setDeviceId(AppEnvironment.getDeviceId(this));
        return info;
    }

    @Override
    public void onTerminalUpdated() {
        // Reloads the descriptor file and rebuilds content, regions and audio.
        postSafely(this::loadTerminal);
    }
}
