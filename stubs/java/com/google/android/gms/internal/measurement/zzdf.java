package com.google.android.gms.internal.measurement;

import android.app.Activity;

/**
 * Stand-in for Play services measurement's activity record (no served version has it with these
 * members): which activity it is, by identity, name and class.
 */
public final class zzdf {
    public final int id;
    public final String name;
    public final String className;

    public zzdf(int id, String name, String className) {
        this.id = id;
        this.name = name;
        this.className = className;
    }

    public static zzdf d(Activity activity) {
        return new zzdf(System.identityHashCode(activity), activity.getLocalClassName(), activity.getClass().getCanonicalName());
    }
}
