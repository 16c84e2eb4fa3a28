package unnamed;

import android.content.Context;

/**
 * What ContextFactory builds: a service that works from the context it is given.
 */
public final class ContextService {
    public final Context context;

    public ContextService(Context context) {
        // Kept exactly as given; no application context is taken.
        this.context = context;
    }
}
