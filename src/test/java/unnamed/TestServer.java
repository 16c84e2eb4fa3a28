package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.service.BackgroundAudioService;

/**
 * A local HTTP server for the tests: answers each path prefix as set and records each request as
 * "METHOD /path?query body". Also the tests' shared resets and waits.
 */
public class TestServer implements AutoCloseable {

    public final HttpServer server;
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Each value is {status code, body bytes}.
     */
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port.
        this(0);
    }

    public TestServer(int port) throws IOException {
        // A backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // The URI string includes the query, so prefixes and fragments can match on it.
            String path = exchange.getRequestURI().toString();
            requests.add(exchange.getRequestMethod() + " " + path + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Paths matching no prefix get a 404 with an empty body.
            Object[] answer = new Object[] {404, new byte[0]};
            // When several prefixes match, the map's unspecified iteration order decides, so
            // prefixes should not overlap each other.
            for (Map.Entry<String, Object[]> entry : answers.entrySet()) {
                if (path.startsWith(entry.getKey())) {
                    answer = entry.getValue();
                }
            }
            byte[] body = (byte[]) answer[1];
            // A length of -1 tells HttpServer there is no body; 0 would mean a chunked one.
            exchange.sendResponseHeaders((Integer) answer[0], body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public TestServer answer(String pathPrefix, int code, byte[] body) {
        answers.put(pathPrefix, new Object[] {code, body});
        return this;
    }

    public TestServer answer(String pathPrefix, String body) {
        return answer(pathPrefix, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    public String url() {
        // Ends in a slash so callers append paths without a leading slash.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The first request holding all the fragments, waiting up to ten seconds for it; null if none came. */
    public String await(String... fragments) throws InterruptedException {
        // 200 checks 50 ms apart, about ten seconds.
        for (int i = 0; i < 200; i++) {
            for (String request : requests) {
                if (Arrays.stream(fragments).allMatch(request::contains)) {
                    return request;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** A fresh player state and a server that answers syncs with "already synchronized" and reports with 200. */
    public static TestServer forPlayer() throws Exception {
        resetState();
        // Answering sync with "already synchronized" keeps the descriptor stored before the start.
        TestServer server = new TestServer().answer("/terminal/sync/", "{\"error\": \"ERROR_ALREADY_SYNCHRONIZED\"}").answer("/terminal/notify", "");
        // Committed synchronously so the activity built next reads this address.
        RuntimeEnvironment.getApplication().getSharedPreferences("tv.oblalix.PREFS", 0).edit().putString("server.address", server.url()).commit();
        return server;
    }

    /** Stores the terminal descriptor and starts the activity, as at the program's start. */
    public static OblaLixActivity start(String descriptor) throws IOException {
        File stored = new File(AppEnvironment.getTerminalJsonPath());
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), descriptor.getBytes(StandardCharsets.UTF_8));
        return Robolectric.buildActivity(OblaLixActivity.class).setup().get();
    }

    /** Starts the activity with a descriptor of the given keys and a channel of one full-screen region. */
    public static OblaLixActivity startOneRegion(String keys) throws IOException {
        return start("{\"descriptorVersion\": \"1.0.0\", \"modified\": \"m\", " + keys
                + ", \"channel\": {\"width\": 1920, \"height\": 1080, \"regions\": [{\"id\": 1, \"w\": 1920, \"h\": 1080}]}}");
    }

    /** A media of the type with its folder and its descriptor.json. */
    public static Media media(OblaLixActivity activity, int id, MediaType type, long duration, String descriptor) throws IOException {
        MediaData data = new MediaData();
        data.setId(id);
        data.setType(type);
        data.setDuration(duration);
        data.setModified("2024-05-01 12:00:00");
        Media media = new Media(data, activity);
        new File(media.getPath()).mkdirs();
        Files.write(new File(media.getPath(), Media.DESCRIPTOR_FILE).toPath(), descriptor.getBytes(StandardCharsets.UTF_8));
        return media;
    }

    /**
     * The first request holding all the fragments after the trigger; the trigger is repeated while
     * none comes (a report asked for while another is on its way is skipped).
     */
    public String awaitAfter(Runnable trigger, String... fragments) throws InterruptedException {
        // Up to 20 triggers, each followed by ten checks 100 ms apart: about 20 seconds in all.
        for (int i = 0; i < 20; i++) {
            trigger.run();
            for (int wait = 0; wait < 10; wait++) {
                Thread.sleep(100);
                for (String request : requests) {
                    if (Arrays.stream(fragments).allMatch(request::contains)) {
                        return request;
                    }
                }
            }
        }
        return null;
    }

    /** Forgets what earlier tests left in the player's singletons and cached paths; binds the audio service. */
    public static void resetState() throws ReflectiveOperationException {
        // JobIntentService keeps each class's job scheduler from the first test that used it.
        Field workEnqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is private and static, hence the reflection and the null receiver.
        workEnqueuers.setAccessible(true);
        ((Map<?, ?>) workEnqueuers.get(null)).clear();
        // Nulled so the next use takes paths and preferences from the current test's application.
        AppEnvironment.basePath = null;
        AppEnvironment.preferences = null;
        DownloadManager.getInstance().reset();
        // The background-audio service the activity binds, as Android would create it.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundAudioService.class),
                Robolectric.buildService(BackgroundAudioService.class).create().get().onBind(null));
    }

    /** Runs the main looper, with its clock, until the condition holds; false after ten seconds. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the main looper's clock by 50 ms and sleeps 50 ms of real time, so
        // posted tasks and background threads both progress. 200 rounds make about ten seconds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    @Override
    public void close() {
        // A delay of 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }
}
