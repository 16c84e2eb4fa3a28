/*
 * An immutable metadata entry that pairs an int control code with a URL and parcels them as that
 * int followed by that string.
 */
package unnamed;

import android.os.Parcel;

import androidx.media3.common.Format;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;

/**
 * Holds a control code and a URL. Format, media metadata and raw data are Metadata.Entry's defaults.
 */
public final class AitDescriptor implements Metadata.Entry {

  public final int controlCode;
  public final String url;

  public AitDescriptor(int controlCode, String url) {
    this.controlCode = controlCode;
    this.url = url;
  }

  @Override
  public Format getWrappedMetadataFormat() {
    return Metadata.Entry.super.getWrappedMetadataFormat();
  }

  @Override
  public void populateMediaMetadata(MediaMetadata.Builder builder) {
    Metadata.Entry.super.populateMediaMetadata(builder);
  }

  @Override
  public byte[] getWrappedMetadataBytes() {
    return Metadata.Entry.super.getWrappedMetadataBytes();
  }

  @Override
  public int describeContents() {
    // Zero means the parcelled form holds no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This field order is the parcel order, so any reader must read the int before the string.
    dest.writeInt(controlCode);
    dest.writeString(url);
  }

  @Override
  public String toString() {
    return "Ait(controlCode=" + controlCode
        + ",url=" + url + ")";
  }
}
