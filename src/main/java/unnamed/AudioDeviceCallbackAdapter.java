/*
 * Audio device listener for AudioRouteController. On any addition or removal it ignores the passed
 * arrays, rescans all outputs through isDeviceAvailable, and pushes the result into the owner's
 * RouteGate.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

public class AudioDeviceCallbackAdapter extends AudioDeviceCallback {
    public final DeviceRouteSelector.AudioRouteController owner;

    public AudioDeviceCallbackAdapter(DeviceRouteSelector.AudioRouteController owner) {
        this.owner = owner;
    }

    @Override
    public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        DeviceRouteSelector.AudioRouteController.getSession(this.owner).updateState(DeviceRouteSelector.AudioRouteController.isDeviceAvailable(this.owner));
    }

    @Override
    public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        DeviceRouteSelector.AudioRouteController.getSession(this.owner).updateState(DeviceRouteSelector.AudioRouteController.isDeviceAvailable(this.owner));
    }
}
