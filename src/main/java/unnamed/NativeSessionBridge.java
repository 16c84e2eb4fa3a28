/*
 * Stands in for a native crash component that a Firebase Deferred may provide later. The
 * constructor registers a callback that stores the provided component in nativeComponentRef. Until
 * it is set, the query methods read that reference and answer with empty locations or false.
 * openSession is not answered from the reference. Instead it is queued on the Deferred, so
 * sessions opened early still reach the component once it is provided.
 */
package unnamed;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public final class NativeSessionBridge implements NativeComponent {
    public static final StorageLocations EMPTY_LOCATIONS = new EmptyStorageLocations();

    /**
     * Null until the availability callback sets it. The atomic reference makes that value visible
     * to readers on other threads.
     */
    public final AtomicReference nativeComponentRef = new AtomicReference(null);

    public final Deferred deferredProvider;

    public NativeSessionBridge(Deferred deferredProvider) {
        this.deferredProvider = deferredProvider;
        // Deferred.whenAvailable runs the handler at once if the provider is already available;
        // otherwise it runs it later.
        deferredProvider.whenAvailable(provider -> onNativeComponentAvailable(provider));
    }

    /**
     * Target of the queued lambda: gets the component from the provider and opens the session on
     * it with the captured arguments.
     */
    public static void deferredOpenSession(String sessionId, String sessionInfo, long startedAt, SessionData sessionData, Provider provider) {
        ((NativeComponent) provider.get()).openSession(sessionId, sessionInfo, startedAt, sessionData);
    }

    @Override // unnamed.NativeComponent
    public void openSession(final String sessionId, final String sessionInfo, final long startedAt, final SessionData sessionData) {
        CrashlyticsLogger.getDefault().verbose("Deferring native open session: " + sessionId);
        // Each call registers its own handler, so every early call is replayed once the component
        // becomes available.
        this.deferredProvider.whenAvailable(provider -> deferredOpenSession(sessionId, sessionInfo, startedAt, sessionData, provider));
    }

    @Override // unnamed.NativeComponent
    public StorageLocations getSessionFiles(String sessionId) {
        NativeComponent nativeComponent = (NativeComponent) this.nativeComponentRef.get();
        // Before the component arrives, callers get EMPTY_LOCATIONS, whose getters return null.
        return nativeComponent == null ? EMPTY_LOCATIONS : nativeComponent.getSessionFiles(sessionId);
    }

    @Override // unnamed.NativeComponent
    public boolean hasCrashData() {
        NativeComponent nativeComponent = (NativeComponent) this.nativeComponentRef.get();
        return nativeComponent != null && nativeComponent.hasCrashData();
    }

    @Override // unnamed.NativeComponent
    public boolean hasCrashDataForSession(String sessionId) {
        NativeComponent nativeComponent = (NativeComponent) this.nativeComponentRef.get();
        return nativeComponent != null && nativeComponent.hasCrashDataForSession(sessionId);
    }

    public final void onNativeComponentAvailable(Provider provider) {
        CrashlyticsLogger.getDefault().debug("Crashlytics native component now available.");
        this.nativeComponentRef.set((NativeComponent) provider.get());
    }

    /** Locations used while no native component is available; every file is absent. */
    public static final class EmptyStorageLocations implements StorageLocations {
        public EmptyStorageLocations() {}

        @Override // unnamed.StorageLocations
        public File getRootDir() {
            return null;
        }

        @Override // unnamed.StorageLocations
        public File getLogDir() {
            return null;
        }

        @Override // unnamed.StorageLocations
        public File getUnzipDir() {
            return null;
        }

        @Override // unnamed.StorageLocations
        public StorageCache.CacheConfig getCacheConfig() {
            return null;
        }

        @Override // unnamed.StorageLocations
        public File getStorageDir() {
            return null;
        }

        @Override // unnamed.StorageLocations
        public File getDownloadDir() {
            return null;
        }

        @Override // unnamed.StorageLocations
        public File getTempDir() {
            return null;
        }
    }
}
