package unnamed;

public interface ValueSource {
    Boolean isReady();

    Double getValue();

    Object update(tq continuation);

    ra0 getSource();

    public static abstract class Defaults {
        /**
         * Default body for implementations that do nothing on update; always returns jl2.a.
         */
        public static Object update(ValueSource valueSource, tq continuation) {
            return jl2.a;
        }
    }
}
