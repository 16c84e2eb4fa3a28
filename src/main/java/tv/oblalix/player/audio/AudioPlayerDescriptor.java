/*
 * Player descriptor holding a volume on top of the modified and templateData values passed to
 * EmptyContent. createSession builds a MediaSource bound to this descriptor and the given media.
 */
package tv.oblalix.player.audio;

import unnamed.EmptyContent;
import unnamed.Media;
import unnamed.MediaSource;

public final class AudioPlayerDescriptor extends EmptyContent {

    public double volume;

    public AudioPlayerDescriptor() {
        // Defaults are empty strings and volume 0.0.
        this("", "", 0.0);
    }

    public AudioPlayerDescriptor(String modified, String templateData, double volume) {
        super(modified, templateData);
        this.volume = volume;
    }

    public final double getVolume() {
        return volume;
    }

    /**
     * No range check is made, so any double is stored.
     */
    public final void setVolume(double volume) {
        this.volume = volume;
    }

    @Override
    public MediaSource createSession(Media media) {
        return new MediaSource(this, media);
    }
}
