package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zat;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.signin.internal.zai;

public final class SignInResponseCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      zat accountRequest = null;
      int versionCode = 0;

      // Reads tagged fields until the parcel's end position. Field 1 is the version code and field
      // 2 is the account request; unknown fields are skipped.
      while (parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         int fieldId = SafeParcelReader.getFieldId(header);
         if (fieldId != 1) {
            if (fieldId != 2) {
               SafeParcelReader.skipUnknownField(parcel, header);
            } else {
               accountRequest = SafeParcelReader.createParcelable(parcel, header, zat.CREATOR);
            }
         } else {
            versionCode = SafeParcelReader.readInt(parcel, header);
         }
      }

      // Checks that reading stopped exactly at the end position.
      SafeParcelReader.ensureAtEnd(parcel, end);
      // A missing field keeps its default: version 0 and a null account request.
      return new zai(versionCode, accountRequest);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zai[size];
   }
}
