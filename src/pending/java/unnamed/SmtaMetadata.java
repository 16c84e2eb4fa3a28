package unnamed;

/**
 * Value object holding the capture frame rate and the SVC temporal layer count.
 */
public final class SmtaMetadata implements MediaMetadata.Entry {
    public final float captureFrameRate;
    public final int svcTemporalLayerCount;

    public SmtaMetadata(float captureFrameRate, int svcTemporalLayerCount) {
        this.captureFrameRate = captureFrameRate;
        this.svcTemporalLayerCount = svcTemporalLayerCount;
    }

    @Override
    public androidx.media3.common.a getFormat() {
        return DrawableUtils.$default$getFormat(this);
    }

    @Override
    public void populateMediaMetadata(MetadataSink.Output output) {
        DrawableUtils.$default$populateMediaMetadata(this, output);
    }

    @Override
    public byte[] getRawData() {
        return DrawableUtils.$default$getRawData(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so a subclass instance never equals a SmtaMetadata.
        if (obj == null || SmtaMetadata.class != obj.getClass()) {
            return false;
        }
        SmtaMetadata smtaMetadata = (SmtaMetadata) obj;
        return this.captureFrameRate == smtaMetadata.captureFrameRate && this.svcTemporalLayerCount == smtaMetadata.svcTemporalLayerCount;
    }

    @Override
    public int hashCode() {
        // Usual 17/31 combination: 527 is 17 * 31, so the result is (17 * 31 + hash(rate)) * 31 +
        // layers.
        return (527 + HashUtil.hashFloat(this.captureFrameRate)) * 31 + this.svcTemporalLayerCount;
    }

    @Override
    public String toString() {
        return "smta: captureFrameRate=" + this.captureFrameRate + ", svcTemporalLayerCount=" + this.svcTemporalLayerCount;
    }
}
