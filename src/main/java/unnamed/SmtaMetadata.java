/*
 * Metadata entry that holds a capture frame rate and an SVC temporal layer count, written to a
 * Parcel as a float followed by an int. Its wrapped-format, wrapped-bytes and media-metadata
 * methods defer to the Metadata.Entry defaults. Equality requires exactly this class and equal
 * fields.
 */
package unnamed;

import android.os.Parcel;

import androidx.media3.common.Format;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;

import com.google.common.primitives.Floats;

public final class SmtaMetadata implements Metadata.Entry {
    public final float captureFrameRate;
    public final int svcTemporalLayerCount;

    public SmtaMetadata(float captureFrameRate, int svcTemporalLayerCount) {
        this.captureFrameRate = captureFrameRate;
        this.svcTemporalLayerCount = svcTemporalLayerCount;
    }

    @Override
    public Format getWrappedMetadataFormat() {
        return Metadata.Entry.super.getWrappedMetadataFormat();
    }

    @Override
    public void populateMediaMetadata(MediaMetadata.Builder output) {
        Metadata.Entry.super.populateMediaMetadata(output);
    }

    @Override
    public byte[] getWrappedMetadataBytes() {
        return Metadata.Entry.super.getWrappedMetadataBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The float is written before the int, so a reader must read them back in that order.
        dest.writeFloat(captureFrameRate);
        dest.writeInt(svcTemporalLayerCount);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SmtaMetadata.class != obj.getClass()) {
            return false;
        }
        SmtaMetadata smtaMetadata = (SmtaMetadata) obj;
        // The floats are compared with ==, so an entry with a NaN rate does not equal a copy of
        // itself.
        return this.captureFrameRate == smtaMetadata.captureFrameRate && this.svcTemporalLayerCount == smtaMetadata.svcTemporalLayerCount;
    }

    @Override
    public int hashCode() {
        // Computes (17 * 31 + rate hash) * 31 + layer count, with 527 being 17 * 31; e.g. a rate
        // hashing to 0 with 2 layers gives 527 * 31 + 2 = 16339.
        return (527 + Floats.hashCode(this.captureFrameRate)) * 31 + this.svcTemporalLayerCount;
    }

    @Override
    public String toString() {
        return "smta: captureFrameRate=" + this.captureFrameRate + ", svcTemporalLayerCount=" + this.svcTemporalLayerCount;
    }
}
