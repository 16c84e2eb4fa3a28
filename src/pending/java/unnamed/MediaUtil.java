package unnamed;

import android.graphics.Point;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.List;

public abstract class MediaUtil {

    public static TrackReport createTrackGroups(final TrackMapper.MappedTracks mappedTrackInfo, final TrackChoice[] overrides) {
        // Builds one override list per slot; a null override becomes an empty list, so no track in
        // that slot is marked selected.
        final List[] overrideList = new List[overrides.length];

        for (int i = 0; i < overrides.length; i++) {
            final TrackChoice override = overrides[i];
            overrideList[i] = override != null ? ObjectWrapper.asList(override) : ObjectWrapper.emptyList();
        }

        return createTrackGroupsFromLists(mappedTrackInfo, overrideList);
    }

    public static TrackReport createTrackGroupsFromLists(final TrackMapper.MappedTracks mappedTrackInfo, final List<TrackChoice>[] overrideList) {
        final ObjectWrapper.Builder builder = new ObjectWrapper.Builder();

        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            final TrackGroupList trackGroups = mappedTrackInfo.getTrackGroups(i);
            // overrideList needs an entry for every renderer, or this index runs past its end.
            final List<TrackChoice> overrides = overrideList[i];

            for (int j = 0; j < trackGroups.length; j++) {
                final TrackSet trackGroup = trackGroups.get(j);
                final boolean adaptiveSupported = mappedTrackInfo.getAdaptiveSupport(i, j, false) != 0;
                final int[] support = new int[trackGroup.length];
                final boolean[] selected = new boolean[trackGroup.length];
                for (int k = 0; k < trackGroup.length; k++) {
                    support[k] = mappedTrackInfo.getTrackSupport(i, j, k);
                    boolean trackSelected = false;
                    for (int index = 0; index < overrides.size(); index++) {
                        final TrackChoice override = overrides.get(index);
                        // A track is selected if any override names the same group and contains
                        // the track's index.
                        if (override.getTrackGroup().equals(trackGroup) && override.indexOf(k) != -1) {
                            trackSelected = true;
                            break;
                        }
                    }
                    selected[k] = trackSelected;
                }
                builder.add(new TrackReport.GroupEntry(trackGroup, adaptiveSupported, support, selected));
                
            }
        }

        // Groups not mapped to any renderer are reported with zero support, no adaptive support
        // and nothing selected.
        final TrackGroupList unassociatedTrackGroups = mappedTrackInfo.getUnmappedTrackGroups();
        for (int j = 0; j < unassociatedTrackGroups.length; j++) {
            final TrackSet trackGroup = unassociatedTrackGroups.get(j);
            final int[] trackSupport = new int[trackGroup.length];
            Arrays.fill(trackSupport, 0);
            final boolean[] trackChosen = new boolean[trackGroup.length];
            builder.add(new TrackReport.GroupEntry(trackGroup, false, trackSupport, trackChosen));
        }
        
        return new TrackReport(builder.build());
    }

    public static LoadRetryPolicy.FallbackCounts createSampleStats(final ActiveTrackChoice trackSelection) {
        final long nowMs = SystemClock.elapsedRealtime();
        int playedCount = 0;
        final int length = trackSelection.length();
        for (int i = 0; i < length; i++) {
            // Counts the tracks excluded at the current time; that count goes into the last
            // argument.
            if (trackSelection.isExcluded(i, nowMs)) {
                playedCount++;
            }
        }
        return new LoadRetryPolicy.FallbackCounts(1, 0, length, playedCount);
    }

    /**
     * Scales the video to fit inside the max box, keeping its aspect ratio and rounding the
     * derived side up. With swap, the box turns to match the video's orientation.
     */
    public static Point computeFitSize(final boolean swap, final int maxWidth, final int maxHeight, final int videoWidth, final int videoHeight) {
        final int scaledWidth;
        final int scaledHeight;

        // True when video and box are both landscape, or both not. For example, with swap, a
        // 1080x1920 video in a 1920x1080 box uses a 1080x1920 box.
        final boolean mapping = videoWidth > videoHeight == maxWidth > maxHeight;
        
        if (!swap || mapping) {
            scaledWidth = maxWidth;
            scaledHeight = maxHeight;
        }
        else {
            scaledWidth = maxHeight;
            scaledHeight = maxWidth;
        }

        // Compares aspect ratios by cross-multiplying in ints. For a 640x480 video in a 1920x1080
        // box, 691200 < 921600, so the height fills and the width is ceil(640*1080/480) = 1440.
        if (videoWidth * scaledHeight >= videoHeight * scaledWidth) {
            return new Point(scaledWidth, MediaUtil2.divideCeil(videoHeight * scaledWidth, videoWidth));
        }
        return new Point(MediaUtil2.divideCeil(videoWidth * scaledHeight, videoHeight), scaledHeight);
    }
}
