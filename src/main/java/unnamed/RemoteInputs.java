/*
 * Converts an array of RemoteInputs to platform RemoteInput objects element by element through
 * RemoteInputImpl, keeping each element at its index.
 */
package unnamed;

import android.app.RemoteInput;

public abstract class RemoteInputs {
    public static RemoteInput toRemoteInput(RemoteInputs remoteInput) {
        return RemoteInputImpl.toPlatformInput(remoteInput);
    }

    public static RemoteInput[] toRemoteInputArray(RemoteInputs[] remoteInputArray) {
        // A null array gives null, not an empty array.
        if (remoteInputArray == null) {
            return null;
        }
        // An empty input gives an empty platform array.
        RemoteInput[] platformInputs = new RemoteInput[remoteInputArray.length];
        for (int i = 0; i < remoteInputArray.length; ++i) {
            platformInputs[i] = RemoteInputs.toRemoteInput(remoteInputArray[i]);
        }
        return platformInputs;
    }

    public abstract static class RemoteInputImpl {
        public static RemoteInput toPlatformInput(RemoteInputs remoteInputCompat) {
            throw null;
        }
    }
}
