/*
 * Routing-controller listener for SystemRouteController. On each controller update it rechecks the
 * owner's router for a suitable selected route and stores the result in the owner's RouteGate.
 */
package unnamed;

import android.media.MediaRouter2;

public class ControllerCallbackAdapter extends MediaRouter2.ControllerCallback {
    public final DeviceRouteSelector.SystemRouteController owner;

    public ControllerCallbackAdapter(DeviceRouteSelector.SystemRouteController owner) {
        this.owner = owner;
    }

    @Override
    public void onControllerUpdated(MediaRouter2.RoutingController controller) {
        DeviceRouteSelector.SystemRouteController.getSession(this.owner).updateState(DeviceRouteSelector.SystemRouteController.isRouterSuitable(DeviceRouteSelector.SystemRouteController.getRouter(this.owner)));
    }
}
