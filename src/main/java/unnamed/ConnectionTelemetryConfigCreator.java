/*
 * Rebuilds a ConnectionTelemetryConfiguration from its safe-parcel encoding. createFromParcel
 * validates the object header to learn where the object ends. It then reads one field header at a
 * time up to that position and dispatches on the field id. newArray supplies the typed array that
 * Parcelable creators must provide.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionTelemetryConfigCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new ConnectionTelemetryConfiguration[size];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // The returned value is the parcel position where this object's data ends, and the loop
        // stops there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields missing from the parcel keep these defaults: null root configuration and lists,
        // false for both flags, and zero for the logged count.
        RootTelemetryConfiguration rootTelemetryConfiguration = null;
        int[] allowlist = null;
        int[] disallowlist = null;
        boolean invocationTelemetryEnabled = false;
        boolean timingTelemetryEnabled = false;
        int maxLogged = 0;
        while (parcel.dataPosition() < end) {
            // Each header holds the field id together with the field's size, so the readers know
            // how much data to consume.
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    rootTelemetryConfiguration = SafeParcelReader.createParcelable(parcel, header, RootTelemetryConfiguration.CREATOR);
                    break;
                case 2:
                    invocationTelemetryEnabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    timingTelemetryEnabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    allowlist = SafeParcelReader.createIntArray(parcel, header);
                    break;
                case 5:
                    maxLogged = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    disallowlist = SafeParcelReader.createIntArray(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their encoded size, so a parcel written with
                    // extra fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading did not stop exactly at the object's end, which catches a corrupt or
        // mismatched encoding.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments are passed in field-id order, 1 through 6.
        return new ConnectionTelemetryConfiguration(rootTelemetryConfiguration, invocationTelemetryEnabled, timingTelemetryEnabled, allowlist, maxLogged, disallowlist);
    }
}
