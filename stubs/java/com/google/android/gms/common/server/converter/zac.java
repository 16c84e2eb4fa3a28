package com.google.android.gms.common.server.converter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for play-services-base's converter entry, which this build can't take together with
 * the converter stand-in: one string and the int it stands for.
 */
public final class zac implements Parcelable {
    public static final Parcelable.Creator<zac> CREATOR = new Parcelable.Creator<zac>() {
        @Override
        public zac createFromParcel(Parcel parcel) {
            return new zac(parcel.readString(), parcel.readInt());
        }

        @Override
        public zac[] newArray(int size) {
            return new zac[size];
        }
    };

    public final String key;
    public final int value;

    public zac(String key, int value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeInt(value);
    }
}
