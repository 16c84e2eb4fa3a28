package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for play-services-base's account request parcel, which this build can't take together
 * with the sign-in request stand-in: the sign-in session it asks for.
 */
public final class zat implements Parcelable {
    public static final Parcelable.Creator<zat> CREATOR = new Parcelable.Creator<zat>() {
        @Override
        public zat createFromParcel(Parcel parcel) {
            return new zat(parcel.readInt());
        }

        @Override
        public zat[] newArray(int size) {
            return new zat[size];
        }
    };

    public final int sessionId;

    public zat(int sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sessionId);
    }
}
