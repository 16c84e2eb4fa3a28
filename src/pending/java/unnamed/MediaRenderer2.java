package unnamed;

import java.io.IOException;

/**
 * Renderer driven by the player; position, offset and duration arguments ending in Us are
 * microseconds.
 */
public interface MediaRenderer2 extends PlayerMessages.Target  {
    void maybeThrowStreamError() throws IOException;

    long getReadingPositionUs();

    void resetPosition(long renderPositionUs) throws RenderException;

    boolean hasReadStreamToEnd();

    RendererClock getMediaClock();

    void init(int index, PlayerIdentity playerId, TimeSource clock);

    Capabilities getCapabilities();

    /**
     * Takes both the requested and the actual playback speed.
     */
    void setPlaybackSpeed(float playbackSpeed, float actualPlaybackSpeed) throws RenderException;

    void disable();

    void reset();

    boolean isReady();

    void release();

    void render(long positionUs, long elapsedRealtimeUs) throws RenderException;

    MediaStream getStream();

    String getName();

    int getState();

    boolean isEnded();

    int getTrackType();

    void setListener(EventListener listener);

    boolean isCurrentStreamFinal();

    /**
     * Passes formats, stream, start position, offset and period id together; the same group
     * reappears in replaceStream.
     */
    void enable(RendererConfig configuration, androidx.media3.common.Format[] formats, MediaStream stream, long positionUs, boolean mayRenderStartOfStream, boolean releaseBeforeSubstreams, long startPositionUs, long offsetUs, MediaSourceInfo.PeriodId mediaPeriodId) throws RenderException;

    long getDurationToProgressUs(long positionUs, long actualPositionUs);

    void start();

    void stop();

    void replaceStream(androidx.media3.common.Format[] formats, MediaStream stream, long startPositionUs, long offsetUs, MediaSourceInfo.PeriodId mediaPeriodId);

    void setCurrentStreamFinal();

    void enableMayRenderStartOfStream();

    /**
     * Start and end callbacks, separate from the EventListener given to setListener.
     */
    public interface RendererListener {
        void onStart();
        void onEnd();
    }
}
