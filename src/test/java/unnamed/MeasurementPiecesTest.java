/*
 * Runs the measurement pieces against an in-memory MeasurementService and reads back what reached
 * it. Upload and screen tasks write into that service's recorded state; client-side tasks and the
 * bridge then query it. ServiceClient starts with no service, so the tests expect empty or unsent
 * results until onServiceConnected or a ConnectionRunnable attaches one. JUnit builds a new
 * instance for every test method, so the shared `service` and `client` fields start fresh each
 * time. The final test chooses the ads manager by rewriting the static extension levels in
 * SdkExtensions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.adservices.measurement.MeasurementManager;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ext.SdkExtensions;

import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzr;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MeasurementPiecesTest {
    /**
     * Holds what the tasks send: stopped activities, ad unit exposures, user properties, the
     * current screen and the current package.
     */
    private final MeasurementService service = new MeasurementService();
    /**
     * Built without a service, so tasks that go through it reach `service` only after a test
     * connects one.
     */
    private final ServiceClient client = new ServiceClient(new MeasurementHost(RuntimeEnvironment.getApplication()));

    /**
     * The stopped activity is identified by its identity hash code, and the exposure is stored
     * under its ad unit name with the timestamp the task itself recorded.
     */
    @Test
    public void aStoppedActivityAndAnAdUnitExposureReachTheClientsService() {
        MeasurementClient measurement = new MeasurementClient(service);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        new ActivityStoppedCallback(new ScionContext(measurement), activity).run();
        assertEquals(System.identityHashCode(activity), service.stoppedActivities.get(0).id);

        BeginAdUnitExposureTask exposure = new BeginAdUnitExposureTask(measurement, "banner");
        exposure.run();
        assertEquals(exposure.timestamp, (long) service.adUnitExposures.get("banner"));
    }

    @Test
    public void userPropertiesAnswerWhatWasStoredAndNullWhenTheServiceIsMissing() {
        new EventUploadTask(service, new zzah("app", "level", 3), new zzr("tv.oblalix")).run();
        // Stored like any other property, but the answer is expected to leave this
        // underscore-prefixed name out.
        new EventUploadTask(service, new zzah("app", "_internal", 1), new zzr("tv.oblalix")).run();
        AtomicReference<Bundle> answer = new AtomicReference<>();
        new GetUserPropertiesTask(new MeasurementClient(service), "app", null, false, receiver(answer)).run();
        // The integer value 3 comes back in the bundle as the string "3".
        assertEquals("3", answer.get().getString("level"));
        assertFalse(answer.get().containsKey("_internal"));

        // Set to a non-null bundle first so that assertNull proves the callback delivered null,
        // not that it was never called.
        answer.set(new Bundle());
        new GetUserPropertiesTask(new MeasurementClient(null), "app", null, true, receiver(answer)).run();
        assertNull(answer.get());
    }

    @Test
    public void conditionalPropertiesComeFromTheServiceAndAreEmptyWithoutIt() {
        zzah property = new zzah("app", "level", 3);
        new EventUploadTask(service, property, new zzr("tv.oblalix")).run();
        AtomicReference<List> result = new AtomicReference<>();
        // The property is already stored, but the client has no service yet, so the result is an
        // empty list.
        new ConditionalPropertiesTask(client, result, null, "app", "lev", new zzr("tv.oblalix")).run();
        assertEquals(Collections.emptyList(), result.get());

        client.onServiceConnected(service);
        new ConditionalPropertiesTask(client, result, null, "app", "lev", new zzr("tv.oblalix")).run();
        assertEquals(List.of(property), result.get());

        // Uploading the same name with a null value removes the property, so the next prefix query
        // for "lev" finds nothing.
        new EventUploadTask(service, new zzah("app", "level", null), new zzr("tv.oblalix")).run();
        new ConditionalPropertiesTask(client, result, null, "app", "lev", new zzr("tv.oblalix")).run();
        assertEquals(Collections.emptyList(), result.get());
    }

    /**
     * A screen view sent while disconnected is not kept, and the executor set beforehand is shut
     * down and cleared once a service connects.
     */
    @Test
    public void theCurrentScreenIsSentOnceTheServiceIsConnected() {
        new ScreenViewTask(client, new CurrentScreen(7, "Home", "HomeActivity")).run();
        assertNull(service.currentScreen);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        client.setExecutor(executor);
        new ConnectionRunnable(new ServiceConnector(client), service).run();
        assertTrue(executor.isShutdown());
        assertNull(client.getExecutor());
        // A second connection with a different service leaves the first one in place.
        new ConnectionRunnable(new ServiceConnector(client), new MeasurementService()).run();
        assertSame(service, client.getService());

        new ScreenViewTask(client, new CurrentScreen(7, "Home", "HomeActivity")).run();
        assertEquals("HomeActivity", service.currentScreen.className);
        // The package recorded with the screen is the application's own package name.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), service.currentPackage);

    }

    /**
     * The bridge wraps `service` directly, so it sees the screen sent by the task above and the
     * properties it writes itself.
     */
    @Test
    public void theBridgeReadsAndWritesTheServiceTheTasksUseKeepingValueTypesAndClearingNulls() {
        client.onServiceConnected(service);
        new ScreenViewTask(client, new CurrentScreen(7, "Home", "HomeActivity")).run();
        AppMeasurementBridge bridge = new AppMeasurementBridge(new AppMeasurementService(RuntimeEnvironment.getApplication(), service));
        assertEquals("HomeActivity", bridge.getCurrentScreenClass());
        assertEquals("Home", bridge.getCurrentScreenName());

        Bundle tier = new Bundle();
        tier.putString("origin", "app");
        tier.putString("name", "tier");
        tier.putString("value", "gold");
        bridge.setConditionalUserProperty(tier);
        // Copies `tier` so that origin "app" is kept and only the name and value change.
        Bundle level = new Bundle(tier);
        level.putString("name", "level");
        level.putLong("value", 5L);
        bridge.setConditionalUserProperty(level);
        // The String and the Long values come back with their own types.
        assertEquals(Map.of("tier", "gold", "level", 5L), bridge.getUserProperties("app", null, false));

        // Writing the same property again with a null value removes it and leaves only "level".
        tier.putString("value", null);
        bridge.setConditionalUserProperty(tier);
        assertEquals(Map.of("level", 5L), bridge.getUserProperties("app", null, false));
    }

    /**
     * Wraps an AtomicReference as a BundleCallback so the task's answer can be checked after run()
     * returns; asBinder returns null because the callback never leaves the process.
     */
    private static BundleCallback receiver(AtomicReference<Bundle> answer) {
        return new BundleCallback() {
            @Override
            public void deliverBundle(Bundle bundle) {
                answer.set(bundle);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
    }

    /**
     * With ad services extension 5, create gives ApiMeasurementManager. With 4, an S extension of
     * 9 gives ExtMeasurementManager, and 8 gives null. The manager created first stays usable
     * after the levels change.
     */
    @Test
    public void theAdsMeasurementManagerIsPickedByTheAdServicesVersions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(SdkExtensions.class, "AD_SERVICES_EXTENSION_INT", 5);
        AdsMeasurementManager platform = AdsMeasurementManager.Companion.create(context);
        assertEquals(ApiMeasurementManager.class, platform.getClass());
        ReflectionHelpers.setStaticField(SdkExtensions.class, "AD_SERVICES_EXTENSION_INT", 4);
        ReflectionHelpers.setStaticField(SdkExtensions.class, "S_EXTENSION_INT", 9);
        assertEquals(ExtMeasurementManager.class, AdsMeasurementManager.Companion.create(context).getClass());
        ReflectionHelpers.setStaticField(SdkExtensions.class, "S_EXTENSION_INT", 8);
        assertNull(AdsMeasurementManager.Companion.create(context));
        // getMeasurementApiStatus is a suspend function, so it is called through runBlocking with
        // the continuation passed explicitly; in this environment it answers the disabled state.
        Object status = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> platform.getMeasurementApiStatus(continuation));
        assertEquals(MeasurementManager.MEASUREMENT_API_STATE_DISABLED, status);
    }
}
