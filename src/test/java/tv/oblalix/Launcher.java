package tv.oblalix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import tv.oblalix.service.BackgroundAudioService;

/**
 * The start command's host (README): does only Android's part. It starts the management-server
 * stand-in on 127.0.0.1 with the content folder -Dcontent (default stubs/content), writes the
 * server.address preference as a device's provisioning would, builds the application and
 * OblaLixActivity from the launcher intent, runs the main looper and the app's threads for
 * -Dseconds, creates and starts the services the app starts or binds, delivers its jobs, prints the app's log and saves screenshots of the window to target/screens/.
 * It also stands in for the device's decoder (MediaPlayer's files last their WAV length, others 10 s),
 * display (each TextureView gets its surface) and audio capture (a sine waveform while a Visualizer is enabled).
 * Skipped by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = {Launcher.JobHost.class, Launcher.VisualizerHost.class, Launcher.DecoderHost.class})
public class Launcher {

    @Test
    public void run() throws Exception {
        // The app's log goes to standard output.
        ShadowLog.stream = System.out;
        // Run length from -Dseconds, 20 when unset.
        long seconds = Long.getLong("seconds", 20);
        // Runs the server script as a separate process on the JDK running this test, with the
        // content folder as its argument.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ManagementServer.java",
                System.getProperty("content", "stubs/content")).redirectErrorStream(true).start();
        BufferedReader serverOutput = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // The server's first line says where it listens; reading it waits until the server is up.
        String listening = serverOutput.readLine();
        System.out.println(listening);
        // Keeps draining the server's output so that it never blocks on a full pipe.
        new Thread(() -> serverOutput.lines().forEach(System.out::println)).start();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("tv.oblalix.PREFS", 0).edit()
                .putString("server.address", "http://127.0.0.1:" + listening.replaceAll("\\D", "") + "/").commit();
        // The user accepts the audio capture that the app asks for at its first run.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A bind to BackgroundAudioService gets this binder, taken from a service created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundAudioService.class),
                Robolectric.buildService(BackgroundAudioService.class).create().get().onBind(null));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start and resume.
        OblaLixActivity activity = Robolectric.buildActivity(OblaLixActivity.class, launch).setup().get();
        File screens = new File("target/screens");
        screens.mkdirs();
        long start = System.currentTimeMillis();
        int shot = 0;
        // Weak keys let views removed from the window be collected; each view is handed a surface
        // only once.
        Set<TextureView> displayed = Collections.newSetFromMap(new WeakHashMap<>());
        for (long now = start; now - start < seconds * 1000; now = System.currentTimeMillis()) {
            // Advances the main looper 100 ms per turn, while the real sleep below gives the app's
            // own threads time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Services started since the last turn are created and given a start command.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                Robolectric.buildService(serviceClass(service.getComponent()), service).create().startCommand(0, 1);
            }
            handSurfaces(activity.getWindow().getDecorView(), displayed);
            VisualizerHost.capture();
            Thread.sleep(100);
            // One screenshot per 5 s of wall time: shot n is taken once now - start reaches n *
            // 5000, shot 0 on the first turn.
            if ((now - start) / 5000 >= shot) {
                screenshot(activity.getWindow().getDecorView(), new File(screens, "screen-" + shot++ + ".png"));
            }
        }
        screenshot(activity.getWindow().getDecorView(), new File(screens, "screen-last.png"));
        // Stops the server process so it does not outlive the run.
        server.destroy();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(ComponentName component) throws ClassNotFoundException {
        return (Class<? extends Service>) Class.forName(component.getClassName());
    }

    /** Android's job scheduler running a JobIntentService's work: onHandleWork on a worker thread. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobHost extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            try {
                // Each work item gets a newly created service whose onHandleWork runs on its own
                // thread.
                Service service = Robolectric.buildService(serviceClass(job.getService()), work.getIntent()).create().get();
                new Thread(() -> {
                    try {
                        // getMethod finds only a public onHandleWork; otherwise the error is
                        // printed and the work item is dropped.
                        service.getClass().getMethod("onHandleWork", Intent.class).invoke(service, work.getIntent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();
            } catch (ClassNotFoundException e) {
                // A service class that cannot be loaded fails the enqueue.
                throw new IllegalStateException(e);
            }
            // Also recorded by the base scheduler, so the job shows as enqueued.
            return super.enqueue(job, work);
        }
    }

    /** The device's audio capture: the capture sizes it supports (native in Android) and a sine wave as the sound. */
    @Implements(Visualizer.class)
    public static class VisualizerHost extends ShadowVisualizer {
        static final List<VisualizerHost> capturing = new CopyOnWriteArrayList<>();

        @Implementation
        protected static int[] getCaptureSizeRange() {
            // Capture sizes from 128 to 1024 bytes.
            return new int[] {128, 1024};
        }

        @Implementation
        @Override
        protected int setDataCaptureListener(Visualizer.OnDataCaptureListener listener, int rate, boolean waveform, boolean fft) {
            setSource(new VisualizerSource() {
                @Override
                public int getWaveForm(byte[] bytes) {
                    for (int i = 0; i < bytes.length; i++) {
                        // Unsigned 8-bit samples around 128 with amplitude 100 (28 to 228), three
                        // periods per buffer, shifted one sample every 10 ms.
                        bytes[i] = (byte) (128 + 100 * Math.sin((i + System.currentTimeMillis() / 10) * 6 * Math.PI / bytes.length));
                    }
                    return Visualizer.SUCCESS;
                }
            });
            // Registered so that capture can later deliver data to it.
            capturing.add(this);
            return super.setDataCaptureListener(listener, rate, waveform, fft);
        }

        static void capture() {
            for (VisualizerHost visualizer : capturing) {
                // Only enabled visualizers get data, as a disabled one on a device gets none.
                if (visualizer.native_getEnabled()) {
                    visualizer.triggerDataCapture();
                }
            }
        }
    }

    /** The device's decoder: a file plays for its length, read from a WAV file's header, else 10 seconds. */
    @Implements(MediaPlayer.class)
    public static class DecoderHost extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void setDataSource(String path) throws IOException {
            // Ten seconds unless javax.sound can read the file's header.
            int length = 10000;
            try {
                AudioFileFormat format = AudioSystem.getAudioFileFormat(new File(path));
                // Frames over frames per second, e.g. 441000 frames at 44100 Hz gives 10000 ms.
                length = (int) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
            } catch (Exception e) {
                // not a WAV file
            }
            // Registered before the base call so the player finds the length; 0 means no
            // preparation delay.
            addMediaInfo(DataSource.toDataSource(path), new MediaInfo(length, 0));
            super.setDataSource(path);
        }
    }

    /** The display: hands each TextureView on the window its surface, once. */
    private static void handSurfaces(View view, Set<TextureView> displayed) {
        // A TextureView with a listener gets one surface, sized to the view; add returns false for
        // one already handed a surface.
        if (view instanceof TextureView && ((TextureView) view).getSurfaceTextureListener() != null && displayed.add((TextureView) view)) {
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                handSurfaces(((ViewGroup) view).getChildAt(i), displayed);
            }
        }
    }

    private static void screenshot(View view, File file) throws Exception {
        // Needs a laid-out view: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
