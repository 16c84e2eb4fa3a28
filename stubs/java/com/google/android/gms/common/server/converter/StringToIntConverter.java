package com.google.android.gms.common.server.converter;

import java.util.ArrayList;

/**
 * Stand-in for play-services-base's string-to-int converter (the constructor that takes its
 * entries is package-private in every served version): the version it was written with and its
 * entries.
 */
public final class StringToIntConverter {
    public final int versionCode;
    public final ArrayList<zac> entries;

    public StringToIntConverter(int versionCode, ArrayList<zac> entries) {
        this.versionCode = versionCode;
        this.entries = entries;
    }
}
