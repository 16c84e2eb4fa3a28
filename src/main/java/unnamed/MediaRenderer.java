/*
 * Declares a renderer for the media3 player, with methods that follow the media3 Renderer
 * lifecycle. It is initialized with an index, player id and clock, then enabled with formats and a
 * SampleStream. Next it is started and driven by render calls carrying the playback position.
 * Finally it is stopped, disabled, reset or released. As a PlayerMessage.Target it also receives
 * player messages, and RendererListener reports start and end.
 */
package unnamed;

import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.MediaClock;
import androidx.media3.exoplayer.PlayerMessage;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.RendererConfiguration;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.SampleStream;

import java.io.IOException;

public interface MediaRenderer extends PlayerMessage.Target  {
    void maybeThrowStreamError() throws IOException;

    long getReadingPositionUs();

    /**
     * Times throughout this interface carry the Us suffix and are in microseconds.
     */
    void resetPosition(long renderPositionUs) throws ExoPlaybackException;

    boolean hasReadStreamToEnd();

    MediaClock getMediaClock();

    void init(int index, PlayerId playerId, Clock clock);

    RendererCapabilities getCapabilities();

    void setPlaybackSpeed(float playbackSpeed, float actualPlaybackSpeed) throws ExoPlaybackException;

    void disable();

    void reset();

    boolean isReady();

    void release();

    void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException;

    SampleStream getStream();

    String getName();

    int getState();

    boolean isEnded();

    int getTrackType();

    void setListener(RendererCapabilities.Listener listener);

    boolean isCurrentStreamFinal();

    /**
     * Receives the formats, the stream to read, the position, start position and offset, and the
     * media period the stream belongs to.
     */
    void enable(RendererConfiguration configuration, androidx.media3.common.Format[] formats, SampleStream stream, long positionUs, boolean mayRenderStartOfStream, boolean releaseBeforeSubstreams, long startPositionUs, long offsetUs, MediaSource.MediaPeriodId mediaPeriodId) throws ExoPlaybackException;

    long getDurationToProgressUs(long positionUs, long actualPositionUs);

    void start();

    void stop();

    /**
     * Swaps in a new stream, with its formats and timing, without a disable and enable cycle.
     */
    void replaceStream(androidx.media3.common.Format[] formats, SampleStream stream, long startPositionUs, long offsetUs, MediaSource.MediaPeriodId mediaPeriodId);

    void setCurrentStreamFinal();

    void enableMayRenderStartOfStream();

    /**
     * Notified when rendering starts and when it ends.
     */
    public interface RendererListener {
        void onStart();
        void onEnd();
    }
}
