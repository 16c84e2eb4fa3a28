/*
 * Static Media3 helpers that build a Tracks snapshot from mapped track info and selections, count
 * excluded tracks for load-error fallback, and fit a video size inside a box. createTrackGroups
 * turns each per-renderer selection into a list of zero or one elements and passes them to
 * createTrackGroupsFromLists. That method walks renderers, their track groups and each track to
 * record support and whether any selection covers the track, then appends the unmapped groups. The
 * size helper keeps the video's aspect ratio and rounds the derived side up.
 */
package unnamed;

import android.graphics.Point;
import android.os.SystemClock;

import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.exoplayer.trackselection.TrackSelection;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;

public abstract class MediaUtil {

    public static Tracks createTrackGroups(final MappingTrackSelector.MappedTrackInfo mappedTrackInfo, final TrackSelection[] overrides) {
        // One list per renderer slot; a null selection becomes an empty list, so that renderer
        // later shows no selected tracks.
        final List[] overrideList = new List[overrides.length];

        for (int i = 0; i < overrides.length; i++) {
            final TrackSelection override = overrides[i];
            overrideList[i] = override != null ? ImmutableList.of(override) : ImmutableList.of();
        }

        return createTrackGroupsFromLists(mappedTrackInfo, overrideList);
    }

    public static Tracks createTrackGroupsFromLists(final MappingTrackSelector.MappedTrackInfo mappedTrackInfo, final List<TrackSelection>[] overrideList) {
        final ImmutableList.Builder<Tracks.Group> builder = new ImmutableList.Builder<>();

        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            final TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
            // Indexed by renderer, so the array needs a non-null entry, possibly empty, for each
            // renderer index up to getRendererCount().
            final List<TrackSelection> overrides = overrideList[i];

            for (int j = 0; j < trackGroups.length; j++) {
                final TrackGroup trackGroup = trackGroups.get(j);
                // Any non-zero adaptive support value counts as supported; the false argument
                // leaves out tracks that exceed renderer capabilities.
                final boolean adaptiveSupported = mappedTrackInfo.getAdaptiveSupport(i, j, false) != 0;
                final int[] support = new int[trackGroup.length];
                final boolean[] selected = new boolean[trackGroup.length];
                for (int k = 0; k < trackGroup.length; k++) {
                    support[k] = mappedTrackInfo.getTrackSupport(i, j, k);
                    boolean trackSelected = false;
                    for (int index = 0; index < overrides.size(); index++) {
                        final TrackSelection override = overrides.get(index);
                        // A track is selected when some selection refers to this same group and
                        // contains track index k; the first match ends the search.
                        if (override.getTrackGroup().equals(trackGroup) && override.indexOf(k) != -1) {
                            trackSelected = true;
                            break;
                        }
                    }
                    selected[k] = trackSelected;
                }
                builder.add(new Tracks.Group(trackGroup, adaptiveSupported, support, selected));
                
            }
        }

        // Groups that no renderer can play get no adaptive support, support codes of 0 and nothing
        // selected.
        final TrackGroupArray unassociatedTrackGroups = mappedTrackInfo.getUnmappedTrackGroups();
        for (int j = 0; j < unassociatedTrackGroups.length; j++) {
            final TrackGroup trackGroup = unassociatedTrackGroups.get(j);
            final int[] trackSupport = new int[trackGroup.length];
            Arrays.fill(trackSupport, 0);
            final boolean[] trackChosen = new boolean[trackGroup.length];
            builder.add(new Tracks.Group(trackGroup, false, trackSupport, trackChosen));
        }
        
        return new Tracks(builder.build());
    }

    /**
     * Counts the selection's tracks that are excluded at the current elapsed-realtime clock.
     */
    public static LoadErrorHandlingPolicy.FallbackOptions createSampleStats(final ExoTrackSelection trackSelection) {
        final long nowMs = SystemClock.elapsedRealtime();
        int playedCount = 0;
        final int length = trackSelection.length();
        for (int i = 0; i < length; i++) {
            if (trackSelection.isTrackExcluded(i, nowMs)) {
                playedCount++;
            }
        }
        // Reports one location with none excluded, the selection's track count, and the number of
        // excluded tracks counted above.
        return new LoadErrorHandlingPolicy.FallbackOptions(1, 0, length, playedCount);
    }

    public static Point computeFitSize(final boolean swap, final int maxWidth, final int maxHeight, final int videoWidth, final int videoHeight) {
        final int scaledWidth;
        final int scaledHeight;

        // True when video and box are both landscape or both not; for example a 1920x1080 video in
        // a 1080x1920 box gives false.
        final boolean mapping = videoWidth > videoHeight == maxWidth > maxHeight;
        
        // The box is swapped only when swap is requested and the orientations differ, so that
        // 1080x1920 box becomes 1920x1080.
        if (!swap || mapping) {
            scaledWidth = maxWidth;
            scaledHeight = maxHeight;
        }
        else {
            scaledWidth = maxHeight;
            scaledHeight = maxWidth;
        }

        // Cross-multiplied aspect check: a video relatively wider than the box pins the width. For
        // example, 1920x1080 into 1280x1280 gives width 1280 and height ceil(1080*1280/1920)=720.
        if (videoWidth * scaledHeight >= videoHeight * scaledWidth) {
            return new Point(scaledWidth, Util.ceilDivide(videoHeight * scaledWidth, videoWidth));
        }
        // Otherwise the height is pinned; for example, 1080x1920 into 1280x1280 without swap gives
        // width ceil(1080*1280/1920)=720 and height 1280.
        return new Point(Util.ceilDivide(videoWidth * scaledHeight, videoHeight), scaledHeight);
    }
}
