package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.converter.StringToIntConverter;
import com.google.android.gms.common.server.converter.zac;

import java.util.ArrayList;

/**
 * Reads a StringToIntConverter from a parcel of tagged fields: field 1 is the version code and
 * field 2 is the entry list. Unknown fields are skipped and missing ones stay 0 or null.
 */
public final class StringToIntConverterCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelReader.validateObjectHeader(parcel);
    ArrayList entries = null;
    int versionCode = 0;

    while (parcel.dataPosition() < end) {
      int header = ParcelReader.readHeader(parcel);
      int fieldId = ParcelReader.getFieldId(header);
      if (fieldId != 1) {
        if (fieldId != 2) {
          ParcelReader.skipUnknownField(parcel, header);
        } else {
          entries = ParcelReader.createTypedList(parcel, header, zac.CREATOR);
        }
      } else {
        versionCode = ParcelReader.readInt(parcel, header);
      }
    }

    // Checks that reading stopped exactly at the object's declared end.
    ParcelReader.ensureAtEnd(parcel, end);
    return new StringToIntConverter(versionCode, entries);
  }

  @Override
  public final Object[] newArray(int size) {
    return new StringToIntConverter[size];
  }
}
