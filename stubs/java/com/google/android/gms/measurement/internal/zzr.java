package com.google.android.gms.measurement.internal;

/**
 * Stand-in for Play services measurement's app metadata (no served version has it): the app the
 * measurement service is asked about.
 */
public final class zzr {
    public final String packageName;

    public zzr(String packageName) {
        this.packageName = packageName;
    }
}
