package com.google.android.gms.signin.internal;

import com.google.android.gms.common.internal.zat;

/**
 * Stand-in for play-services-base's sign-in request (its constructor is package-private in every
 * served version): the version it was written with and the account request it carries.
 */
public final class zai {
    public final int versionCode;
    public final zat request;

    public zai(int versionCode, zat request) {
        this.versionCode = versionCode;
        this.request = request;
    }
}
