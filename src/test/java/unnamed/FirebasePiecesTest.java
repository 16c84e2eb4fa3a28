/*
 * Checks small classes that implement or read Firebase and Google Play services types. The value
 * classes must equal the library's own objects built from the same values. A trimmer keeps the
 * head and tail of a stack trace, and a factory builds a new product from its provider on each
 * get. Parcel creators must read back what writeToParcel or SafeParcelWriter wrote. A session
 * bridge answers with empty results until a deferred native component is delivered. Each parcel is
 * obtained, rewound to position 0 before reading, and recycled at the end.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.android.datatransport.cct.internal.ComplianceData;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.zat;
import com.google.android.gms.common.server.converter.StringToIntConverter;
import com.google.android.gms.common.server.converter.zac;
import com.google.android.gms.signin.internal.zai;
import com.google.firebase.inject.Deferred;
import com.google.firebase.heartbeatinfo.HeartBeatResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebasePiecesTest {

    @Test
    public void heartBeatResultsAndComplianceDataEqualTheLibrarysOwnWithTheSameValues() {
        // HeartBeatResultImpl must agree with HeartBeatResult.create in both equals and hashCode,
        // so the two can be compared freely; a null user agent is rejected with
        // NullPointerException.
        HeartBeatResult beat = new HeartBeatResultImpl("agent/1", List.of("2026-12-12"));
        assertEquals(HeartBeatResult.create("agent/1", List.of("2026-12-12")), beat);
        assertEquals(HeartBeatResult.create("agent/1", List.of("2026-12-12")).hashCode(), beat.hashCode());
        assertNotEquals(HeartBeatResult.create("agent/2", List.of("2026-12-12")), beat);
        assertThrows(NullPointerException.class, () -> new HeartBeatResultImpl(null, List.of()));

        // Each build returns a new ComplianceData, which must equal the library builder's output
        // for the same origin; an empty builder gives an unequal value.
        ComplianceData.Builder builder = new ComplianceDataImpl.Builder().setProductIdOrigin(ComplianceData.ProductIdOrigin.EVENT_OVERRIDE);
        ComplianceData first = builder.build();
        assertNotSame(first, builder.build());
        assertEquals(ComplianceData.builder().setProductIdOrigin(ComplianceData.ProductIdOrigin.EVENT_OVERRIDE).build(), first);
        assertEquals(ComplianceData.builder().setProductIdOrigin(ComplianceData.ProductIdOrigin.EVENT_OVERRIDE).build().hashCode(), first.hashCode());
        assertNotEquals(new ComplianceDataImpl.Builder().build(), first);
    }

    @Test
    public void aStackTraceIsTrimmedToItsHeadAndTail() {
        // Seven frames, named call0 to call6 with line numbers 0 to 6, make it easy to see which
        // positions are kept.
        StackTraceElement[] trace = new StackTraceElement[7];
        for (int i = 0; i < trace.length; i++) {
            trace[i] = new StackTraceElement("Frame", "call" + i, null, i);
        }
        // With a limit of 5 the trimmer keeps the first three and last two of seven frames, so
        // trace[3] and trace[4] are dropped.
        TraceTrimmer trimmer = new StackTraceTrimmer(5);
        assertArrayEquals(new StackTraceElement[] {trace[0], trace[1], trace[2], trace[5], trace[6]}, trimmer.trim(trace));
        StackTraceElement[] shortTrace = {trace[0]};
        // A trace that is already within the limit comes back as the same array object.
        assertSame(shortTrace, trimmer.trim(shortTrace));
    }

    @Test
    public void aDaggerFactoryBuildsANewProductFromItsProvider() {
        // The provider returns the Robolectric application, and each get wraps it in a new
        // ContextService.
        ContextFactory factory = ContextFactory.create(RuntimeEnvironment::getApplication);
        ContextService service = factory.get();
        assertSame(RuntimeEnvironment.getApplication(), service.context);
        assertNotSame(service, factory.get());
        // InstanceSupplier hands back the exact instance it was given and refuses null when it is
        // created.
        assertSame(service, InstanceSupplier.of(service).get());
        assertThrows(NullPointerException.class, () -> InstanceSupplier.of(null));
    }

    @Test
    public void aSafeParcelCreatorReadsWhatWasWritten() {
        // writeToParcel writes the whole configuration, including the nested root configuration.
        // The hand-written creator must read each field back, and the null disallow list must stay
        // null.
        RootTelemetryConfiguration root = new RootTelemetryConfiguration(3, true, false, 10, 2000);
        Parcel parcel = Parcel.obtain();
        new ConnectionTelemetryConfiguration(root, true, false, new int[] {1, 2}, 7, null).writeToParcel(parcel, 0);
        // Writing leaves the data position at the end, so it is reset to 0 before reading.
        parcel.setDataPosition(0);
        ConnectionTelemetryConfiguration read = (ConnectionTelemetryConfiguration) new ConnectionTelemetryConfigCreator().createFromParcel(parcel);
        assertEquals(7, read.getMaxMethodInvocationsLogged());
        assertTrue(read.getMethodInvocationTelemetryEnabled());
        assertFalse(read.getMethodTimingTelemetryEnabled());
        assertArrayEquals(new int[] {1, 2}, read.getMethodInvocationMethodKeyAllowlist());
        assertNull(read.getMethodInvocationMethodKeyDisallowlist());
        assertEquals(10, read.zza().getBatchPeriodMillis());
        parcel.recycle();
    }

    @Test
    public void theSignInAndConverterCreatorsReadTheirFieldsAndSkipUnknownOnes() {
        Parcel parcel = Parcel.obtain();
        // Two objects are written back to back into one parcel, and each creator reads exactly
        // one, so the second creator starts where the first one stopped.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 2);
        // Field 9 is unknown to the sign-in creator and sits between known fields, so the creator
        // must skip it by its header length and still read field 2.
        SafeParcelWriter.writeString(parcel, 9, "unknown", false);
        SafeParcelWriter.writeParcelable(parcel, 2, new zat(41), 0, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        header = SafeParcelWriter.beginObjectHeader(parcel);
        // The converter object writes only field 2, so its versionCode is expected to read as 0.
        SafeParcelWriter.writeTypedList(parcel, 2, List.of(new zac("on", 1), new zac("off", 0)), false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);

        zai request = (zai) new SignInResponseCreator().createFromParcel(parcel);
        assertEquals(2, request.versionCode);
        assertEquals(41, request.request.sessionId);
        StringToIntConverter converter = (StringToIntConverter) new StringToIntConverterCreator().createFromParcel(parcel);
        assertEquals(0, converter.versionCode);
        assertEquals("off", converter.entries.get(1).key);
        assertEquals(0, converter.entries.get(1).value);
        parcel.recycle();
    }

    @Test
    public void theNativeSessionBridgeAnswersEmptyUntilItsComponentArrives() {
        List<Deferred.DeferredHandler<NativeComponent>> waiting = new ArrayList<>();
        // The bridge hands its DeferredHandler to the given callback, which here only stores it,
        // so no component is available yet.
        NativeSessionBridge bridge = new NativeSessionBridge(waiting::add);
        // This session is opened before any component exists; after delivery the component must
        // still see s1 as opened.
        bridge.openSession("s1", "info", 5, null);
        // Until delivery, each query gets the shared EMPTY_LOCATIONS instance with a null storage
        // directory, and hasCrashData is false.
        assertSame(NativeSessionBridge.EMPTY_LOCATIONS, bridge.getSessionFiles("s1"));
        assertNull(bridge.getSessionFiles("s1").getStorageDir());
        assertFalse(bridge.hasCrashData());

        List<String> opened = new ArrayList<>();
        StorageLocations files = new NativeSessionBridge.EmptyStorageLocations();
        NativeComponent component = new NativeComponent() {
            @Override
            public void openSession(String sessionId, String sessionInfo, long startedAt, SessionData sessionData) {
                opened.add(sessionId);
            }

            @Override
            public StorageLocations getSessionFiles(String sessionId) {
                return files;
            }

            @Override
            public boolean hasCrashData() {
                return true;
            }

            @Override
            public boolean hasCrashDataForSession(String sessionId) {
                return sessionId.equals("s1");
            }
        };
        // Delivering the component replays the pending openSession and routes later queries to it;
        // hasCrashDataForSession then answers from the component, which knows only s1.
        for (Deferred.DeferredHandler<NativeComponent> handler : waiting) {
            handler.handle(() -> component);
        }
        assertEquals(List.of("s1"), opened);
        assertSame(files, bridge.getSessionFiles("s1"));
        assertTrue(bridge.hasCrashData());
        assertFalse(bridge.hasCrashDataForSession("s2"));
    }
}
