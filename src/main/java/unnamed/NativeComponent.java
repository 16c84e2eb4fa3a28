package unnamed;

/**
 * Crash reporting's native side: opens sessions, gives their files and tells of crash data.
 */
public interface NativeComponent {
    /**
     * sessionId is the key later passed to getSessionFiles and hasCrashDataForSession.
     */
    void openSession(String sessionId, String sessionInfo, long startedAt, SessionData sessionData);

    StorageLocations getSessionFiles(String sessionId);

    boolean hasCrashData();

    boolean hasCrashDataForSession(String sessionId);
}
