package unnamed;

import java.util.UUID;

/**
 * Supplies the DRM key and provisioning responses for the scheme identified by the UUID.
 */
public interface DrmCallback {
    byte[] getKeyResponse(UUID uuid, DrmRequest.KeyRequest keyRequest) throws DrmException;

    byte[] getProvisionResponse(UUID uuid, DrmRequest.ProvisionRequest provisionRequest) throws DrmException;
}
