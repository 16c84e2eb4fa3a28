package com.google.android.gms.measurement.internal;

/**
 * Stand-in for Play services measurement's conditional user property (no served version has it
 * with these members): the origin that set it and the user attribute it sets, whose value d()
 * is null when the property is cleared.
 */
public final class zzah {
    public final String origin;
    public final Attribute p;

    public zzah(String origin, String name, Object value) {
        this.origin = origin;
        this.p = new Attribute(name, value);
    }

    public static final class Attribute {
        public final String name;
        private final Object value;

        Attribute(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        public Object d() {
            return value;
        }
    }
}
