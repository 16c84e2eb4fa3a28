/*
 * Tells a callback whether the device has a suitable output route, using MediaRouter2 on API 35
 * and above and an AudioManager device scan below that. Each controller builds a RouteGate in
 * start, posts its registration onto that gate, keeps the gate's state current from platform
 * callbacks, and forwards the listener's second value to callback.onResult. stop posts
 * unregistration onto the same gate and checks that the gate exists, so start must come first.
 */
package unnamed;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaRoute2Info;
import android.media.MediaRouter2;
import android.media.RouteDiscoveryPreference;
import android.media.RoutingSessionInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.Util;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.concurrent.Executor;

public final class DeviceRouteSelector implements RouteSelector {
    public final RouteSelector delegate;

    public DeviceRouteSelector() {
        // API 35 and above use SystemRouteController, and every lower level uses
        // AudioRouteController.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            this.delegate = new SystemRouteController();
        } else {
            this.delegate = new AudioRouteController();
        }
    }

    @Override
    public void start(RouteSelector.Callback callback, Context context, Looper callbackLooper, Looper taskLooper, Clock clock) {
        if (delegate != null) {
            delegate.start(callback, context, callbackLooper, taskLooper, clock);
        }
    }

    @Override
    public boolean isReady() {
        return delegate == null || delegate.isReady();
    }

    @Override
    public void stop() {
        if (delegate != null) {
            delegate.stop();
        }
    }

    /**
     * Below API 35, the route counts as suitable when an external wired, USB, Bluetooth,
     * hearing-aid or BLE output is attached, and this is checked only on Wear devices.
     */
    public static final class AudioRouteController implements RouteSelector {
        public AudioDeviceCallback deviceCallback;
        public AudioManager audioManager;
        public RouteGate session;

        /**
         * These static accessors let AudioDeviceCallbackAdapter rescan the devices and reach the
         * gate.
         */
        public static boolean isDeviceAvailable(AudioRouteController controller) {
            return controller.hasOutputDevices();
        }

        public static RouteGate getSession(AudioRouteController controller) {
            return controller.session;
        }

        @Override
        public void start(RouteSelector.Callback callback, Context context, Looper callbackLooper, Looper taskLooper, Clock clock) {
            // The gate's listener receives two values, and only the second reaches
            // callback.onResult.
            RouteGate routeGate = new RouteGate(true, taskLooper, callbackLooper, clock, (readiness, defaultRouteExists) -> notifyResult(callback, (Boolean) readiness, (Boolean) defaultRouteExists));
            this.session = routeGate;
            // Registration is posted to the gate rather than run here. Because register needs
            // Looper.myLooper() to be non-null, the posted task must run on a looper thread.
            routeGate.post(() -> register(context));
        }

        @Override
        public boolean isReady() {
            RouteGate routeGate = this.session;
            // Before start there is no gate, so this returns true; after start it returns the
            // gate's current Boolean state.
            return routeGate == null || ((Boolean) routeGate.getState()).booleanValue();
        }

        @Override
        public void stop() {
            // Calling stop before start fails this check.
            RouteGate routeGate = Assertions.checkNotNull(this.session);
            routeGate.post(() -> unregisterDeviceCallback());
        }

        public final void unregisterDeviceCallback() {
            // audioManager stays null when register returned early, for example on non-Wear
            // devices, and then there is nothing to unregister.
            if (audioManager != null) {
                audioManager.unregisterAudioDeviceCallback(Assertions.checkNotNull(deviceCallback));
            }
        }

        public final boolean hasOutputDevices() {
            // Requires register to have set audioManager. The scan returns true at the first
            // output of a listed type; built-in outputs such as the speaker are not listed, so a
            // device with only those gives false.
            AudioDeviceInfo[] devices = Assertions.checkStateNotNull(audioManager).getDevices(AudioManager.GET_DEVICES_OUTPUTS);

            for(AudioDeviceInfo device : devices) {
                if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || device.getType() == AudioDeviceInfo.TYPE_LINE_ANALOG || device.getType() == AudioDeviceInfo.TYPE_LINE_DIGITAL || device.getType() == AudioDeviceInfo.TYPE_USB_DEVICE || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                    return true;
                }

                // Each newer device type is tested only from the SDK level where its constant
                // exists: USB headset from O, hearing aid from P, BLE headset and speaker from S,
                // and BLE broadcast from TIRAMISU.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && device.getType() == AudioDeviceInfo.TYPE_USB_HEADSET) {
                    return true;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && device.getType() == AudioDeviceInfo.TYPE_HEARING_AID) {
                    return true;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (device.getType() == AudioDeviceInfo.TYPE_BLE_HEADSET || device.getType() == AudioDeviceInfo.TYPE_BLE_SPEAKER)) {
                    return true;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && device.getType() == AudioDeviceInfo.TYPE_BLE_BROADCAST) {
                    return true;
                }
            }

            return false;
        }

        public final void register(Context context) {
            Assertions.checkNotNull(this.session);
            // On non-Wear devices this returns before registering a listener or calling
            // updateState.
            if (!Util.isWear(context)) {
                return;
            }

            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                this.audioManager = audioManager;
                this.deviceCallback = new AudioDeviceCallbackAdapter(this);
                // The Handler uses the looper of the thread running this posted task, so device
                // callbacks arrive on that same thread.
                audioManager.registerAudioDeviceCallback(deviceCallback, new Handler(Assertions.checkNotNull(Looper.myLooper())));
                // The first scan runs after the listener is registered, so any device change after
                // this read still reaches the listener.
                this.session.updateState(hasOutputDevices());
            }
        }

        public static void notifyResult(RouteSelector.Callback callback, Boolean readiness, Boolean defaultRouteExists) {
            callback.onResult(defaultRouteExists);
        }
    }

    /**
     * On API 35 and above, the route counts as suitable when a selected system route passes
     * isRouteSuitable, and this is rechecked on every routing-controller update.
     */
    public static final class SystemRouteController implements RouteSelector {
        /**
         * Asks for no preferred features and no active scan, and all instances share this
         * preference.
         */
        public static final RouteDiscoveryPreference discoveryPreference = new RouteDiscoveryPreference.Builder(ImmutableList.of(), false).build();
        public MediaRouter2 router;
        public MediaRouter2.ControllerCallback controllerCallback;
        public MediaRouter2.RouteCallback routeCallback;
        public RouteGate session;

        public static MediaRouter2 getRouter(SystemRouteController controller) {
            return controller.router;
        }

        public static boolean isRouterSuitable(MediaRouter2 router) {
            return hasSuitableRoute(router);
        }

        public static RouteGate getSession(SystemRouteController controller) {
            return controller.session;
        }

        @Override
        public void start(RouteSelector.Callback callback, Context context, Looper callbackLooper, Looper taskLooper, Clock clock) {
            this.session = new RouteGate(true, taskLooper, callbackLooper, clock, (readiness, defaultRouteExists) -> notifyResult(callback, (Boolean) readiness, (Boolean) defaultRouteExists));
            this.session.post(() -> register(context));
        }

        @Override
        public boolean isReady() {
            RouteGate routeGate = this.session;
            return routeGate == null || ((Boolean) routeGate.getState()).booleanValue();
        }

        @Override
        public void stop() {
            RouteGate routeGate = Assertions.checkStateNotNull(session);
            routeGate.post(this::unregisterCallbacks);
        }

        /**
         * Must run after register has set the router and both callbacks; controllerCallback is
         * cleared here, but routeCallback keeps its reference.
         */
        private void unregisterCallbacks() {
            Assertions.checkNotNull(this.router).unregisterControllerCallback(Assertions.checkNotNull(controllerCallback));
            controllerCallback = null;
            this.router.unregisterRouteCallback(Assertions.checkNotNull(routeCallback));
        }

        private void register(Context context) {
            Assertions.checkNotNull(this.session);
            MediaRouter2 router = MediaRouter2.getInstance(context);
            this.router = router;
            routeCallback = new RouteCallbackAdapter(this);

            // Router callbacks are delivered through the gate's post, the same path that ran
            // register.
            Executor executor = session::post;
            this.router.registerRouteCallback(executor, routeCallback, discoveryPreference);
            this.controllerCallback = new ControllerCallbackAdapter(this);
            this.router.registerControllerCallback(executor, controllerCallback);
            // Seeds the gate with the current routing state once both callbacks are in place.
            this.session.updateState(hasSuitableRoute(router));
        }

        /**
         * A route suitable for default transfer always counts. A route suitable only for manual
         * transfer counts when the transfer reason is a system request or the app and this app
         * started the transfer; manual with reason APP but not self-started gives false. Any other
         * status gives false.
         */
        public static boolean isRouteSuitable(MediaRoute2Info route, int transferReason, boolean wasTransferInitiatedBySelf) {
            int suitabilityStatus = route.getSuitabilityStatus();
            if (suitabilityStatus == MediaRoute2Info.SUITABILITY_STATUS_SUITABLE_FOR_MANUAL_TRANSFER) {
                return (transferReason == RoutingSessionInfo.TRANSFER_REASON_SYSTEM_REQUEST || transferReason == RoutingSessionInfo.TRANSFER_REASON_APP) && wasTransferInitiatedBySelf;
            } else {
                return suitabilityStatus == MediaRoute2Info.SUITABILITY_STATUS_SUITABLE_FOR_DEFAULT_TRANSFER;
            }
        }

        public static boolean hasSuitableRoute(MediaRouter2 router) {
            // The transfer reason and the self-initiated flag come from the system controller's
            // current session and apply to every selected route; an empty selection gives false.
            int transferReason = Assertions.checkNotNull(router).getSystemController().getRoutingSessionInfo().getTransferReason();
            boolean wasTransferInitiatedBySelf = router.getSystemController().wasTransferInitiatedBySelf();
            List<MediaRoute2Info> selectedRoutes = router.getSystemController().getSelectedRoutes();

            for(MediaRoute2Info route : selectedRoutes) {
                if (isRouteSuitable(route, transferReason, wasTransferInitiatedBySelf)) {
                    return true;
                }
            }

            return false;
        }

        private static void notifyResult(RouteSelector.Callback callback, Boolean readiness, Boolean defaultRouteExists) {
            callback.onResult(defaultRouteExists);
        }
    }
}
