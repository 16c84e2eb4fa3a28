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
import com.google.firebase.heartbeatinfo.HeartBeatResult;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebasePiecesTest {

    @Test
    public void heartBeatResultsAndComplianceDataEqualTheLibrarysOwnWithTheSameValues() {
        HeartBeatResult beat = new HeartBeatResultImpl("agent/1", List.of("2026-12-12"));
        assertEquals(HeartBeatResult.create("agent/1", List.of("2026-12-12")), beat);
        assertEquals(HeartBeatResult.create("agent/1", List.of("2026-12-12")).hashCode(), beat.hashCode());
        assertNotEquals(HeartBeatResult.create("agent/2", List.of("2026-12-12")), beat);
        assertThrows(NullPointerException.class, () -> new HeartBeatResultImpl(null, List.of()));

        ComplianceData.Builder builder = new ComplianceDataImpl.Builder().setProductIdOrigin(ComplianceData.ProductIdOrigin.EVENT_OVERRIDE);
        ComplianceData first = builder.build();
        assertNotSame(first, builder.build());
        assertEquals(ComplianceData.builder().setProductIdOrigin(ComplianceData.ProductIdOrigin.EVENT_OVERRIDE).build(), first);
        assertEquals(ComplianceData.builder().setProductIdOrigin(ComplianceData.ProductIdOrigin.EVENT_OVERRIDE).build().hashCode(), first.hashCode());
        assertNotEquals(new ComplianceDataImpl.Builder().build(), first);
    }

    @Test
    public void aStackTraceIsTrimmedToItsHeadAndTail() {
        StackTraceElement[] trace = new StackTraceElement[7];
        for (int i = 0; i < trace.length; i++) {
            trace[i] = new StackTraceElement("Frame", "call" + i, null, i);
        }
        TraceTrimmer trimmer = new StackTraceTrimmer(5);
        assertArrayEquals(new StackTraceElement[] {trace[0], trace[1], trace[2], trace[5], trace[6]}, trimmer.trim(trace));
        StackTraceElement[] shortTrace = {trace[0]};
        assertSame(shortTrace, trimmer.trim(shortTrace));
    }

    @Test
    public void aDaggerFactoryBuildsANewProductFromItsProvider() {
        ContextFactory factory = ContextFactory.create(RuntimeEnvironment::getApplication);
        ContextService service = factory.get();
        assertSame(RuntimeEnvironment.getApplication(), service.context);
        assertNotSame(service, factory.get());
        assertSame(service, InstanceSupplier.of(service).get());
        assertThrows(NullPointerException.class, () -> InstanceSupplier.of(null));
    }

    @Test
    public void aSafeParcelCreatorReadsWhatWasWritten() {
        RootTelemetryConfiguration root = new RootTelemetryConfiguration(3, true, false, 10, 2000);
        Parcel parcel = Parcel.obtain();
        new ConnectionTelemetryConfiguration(root, true, false, new int[] {1, 2}, 7, null).writeToParcel(parcel, 0);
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
}
