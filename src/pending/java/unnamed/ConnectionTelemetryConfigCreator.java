package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;

/**
 * Rebuilds a ConnectionTelemetryConfiguration from a parcel of id-tagged fields.
 */
public final class ConnectionTelemetryConfigCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new ConnectionTelemetryConfiguration[i];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // end is the offset where this object's fields stop; reading must not go past it.
        int end = ParcelReader.validateObjectHeader(parcel);
        // Fields missing from the parcel keep these defaults: null, false or zero.
        RootTelemetryConfiguration rootTelemetryConfiguration = null;
        int[] allowlist = null;
        int[] disallowlist = null;
        boolean invocationTelemetryEnabled = false;
        boolean timingTelemetryEnabled = false;
        int maxLogged = 0;
        // Fields may come in any order, and each header names the field that follows it.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    rootTelemetryConfiguration = (RootTelemetryConfiguration) ParcelReader.createParcelable(parcel, header, RootTelemetryConfiguration.CREATOR);
                    break;
                case 2:
                    invocationTelemetryEnabled = ParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    timingTelemetryEnabled = ParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    allowlist = ParcelReader.createIntArray(parcel, header);
                    break;
                case 5:
                    maxLogged = ParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    disallowlist = ParcelReader.createIntArray(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel with extra fields still loads.
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at end.
        ParcelReader.ensureAtEnd(parcel, end);
        return new ConnectionTelemetryConfiguration(rootTelemetryConfiguration, invocationTelemetryEnabled, timingTelemetryEnabled, allowlist, maxLogged, disallowlist);
    }
}
