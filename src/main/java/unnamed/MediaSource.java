/*
 * Supplies an audio media's playback: mediaPath picks one audio file out of the media's folder,
 * and createController builds the waveform player for this session. The media's path must name a
 * readable folder that holds at least one file with a listed extension, or mediaPath throws.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.player.audio.AudioPlayerDescriptor;

/**
 * The session of an audio media: its audio file, played with its waveform.
 */
public class MediaSource extends AbstractPlayerSession {

    /**
     * Extensions are matched after lower-casing, so "Song.MP3" counts as "mp3".
     */
    public static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "m4a", "aac", "ogg", "wav", "flac");

    public MediaSource(AudioPlayerDescriptor descriptor, Media media) {
        super(descriptor, media);
    }

    /** The first audio file of the media's folder. */
    public String mediaPath() {
        File[] files = new File(getMedia().getPath()).listFiles();
        if (files != null) {
            // Sorting by path makes the choice repeatable: with "b.mp3" and "a.ogg" in the folder,
            // "a.ogg" is returned.
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                // A name with no dot gives lastIndexOf -1, so the whole name is taken as the
                // extension.
                if (AUDIO_EXTENSIONS.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase())) {
                    return file.getPath();
                }
            }
        }
        // Reached both when listFiles returns null (the path is not a readable folder) and when no
        // file has an audio extension.
        throw new IllegalStateException("No audio file in " + getMedia().getPath());
    }

    @Override
    public Player createController(Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
        return new VisualizerAudioPlayer(this, listener, activity, region, index);
    }
}
