/*
 * Supplies DRM responses for a scheme UUID: a key response to a key request and a provisioning
 * response to a provisioning request, failing with MediaDrmCallbackException.
 */
package unnamed;

import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.MediaDrmCallbackException;

import java.util.UUID;

public interface DrmCallback {
    byte[] getKeyResponse(UUID uuid, ExoMediaDrm.KeyRequest keyRequest) throws MediaDrmCallbackException;

    byte[] getProvisionResponse(UUID uuid, ExoMediaDrm.ProvisionRequest provisionRequest) throws MediaDrmCallbackException;
}
