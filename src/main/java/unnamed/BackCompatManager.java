package unnamed;

import android.content.Context;
import android.util.Log;

import kotlin.jvm.functions.Function1;

/**
 * Builds an AdServices manager on a device that has AdServices through an extension, or answers
 * null where the AdServices code is missing.
 */
public final class BackCompatManager {
    public static final BackCompatManager INSTANCE = new BackCompatManager();

    private BackCompatManager() {
    }

    public Object getManager(Context context, String tag, Function1<Context, ?> creator) {
        try {
            return creator.invoke(context);
        } catch (NoClassDefFoundError e) {
            Log.d(tag, "Unable to find adservices code, check manifest for uses-library tag, versionS="
                    + AdServicesInfo.INSTANCE.getExtensionVersion());
            return null;
        }
    }
}
