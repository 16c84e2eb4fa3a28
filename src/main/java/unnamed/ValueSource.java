package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.time.Duration;

public interface ValueSource {
    Boolean isReady();

    Double getValue();

    Object update(Continuation<? super Unit> continuation);

    Duration getSource();

    public static abstract class Defaults {
        /**
         * Default body for implementations that do nothing on update; always returns Unit.
         */
        public static Object update(ValueSource valueSource, Continuation<? super Unit> continuation) {
            return Unit.INSTANCE;
        }
    }

    /** A source of whole values. */
    public interface IntValueSource {
	public int getValue();
    }
}
