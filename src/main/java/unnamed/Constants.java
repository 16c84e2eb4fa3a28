package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The measurement flags' registry; reading it loads this class. */
public final class Constants {
    /**
     * Public and mutable; every flag shares this single list.
     */
    public static final List LIST = new ArrayList();

    private Constants() {
    }
}
