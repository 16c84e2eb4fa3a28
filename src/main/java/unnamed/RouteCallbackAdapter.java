/*
 * Route listener bound to a SystemRouteController; it overrides no callbacks, so it keeps the base
 * behavior.
 */
package unnamed;

import android.media.MediaRouter2;

public class RouteCallbackAdapter extends MediaRouter2.RouteCallback {
    public final DeviceRouteSelector.SystemRouteController owner;

    public RouteCallbackAdapter(DeviceRouteSelector.SystemRouteController owner) {
        this.owner = owner;
    }
}
