package unnamed;

/**
 * Holds a control code and a URL. Format, media metadata and raw data all come from MetadataUtils.
 */
public final class AitDescriptor implements MetadataContainer.Entry {

  public final int controlCode;
  public final String url;

  public AitDescriptor(int controlCode, String url) {
    this.controlCode = controlCode;
    this.url = url;
  }

  @Override
  public androidx.media3.common.Format getFormat() {
    return MetadataUtils.getFormat(this);
  }

  @Override
  public void populateMediaMetadata(MetadataSink.Output builder) {
    MetadataUtils.populateMediaMetadata(this, builder);
  }

  @Override
  public byte[] getRawData() {
    return MetadataUtils.getRawData(this);
  }

  @Override
  public String toString() {
    return "Ait(controlCode=" + controlCode
        + ",url=" + url + ")";
  }
}
