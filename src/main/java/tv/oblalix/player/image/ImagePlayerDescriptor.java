/*
 * HTML descriptor with an enabled flag. createSession returns an ImageSlideshow built from this
 * descriptor and the media, in place of the parent's NotImplementedError.
 */
package tv.oblalix.player.image;

import tv.oblalix.player.html.HtmlPlayerDescriptor;

import unnamed.ImageSlideshow;
import unnamed.Media;

public final class ImagePlayerDescriptor extends HtmlPlayerDescriptor {

    public boolean enabled;

    public ImagePlayerDescriptor() {
        // Defaults to empty strings and disabled.
        this("", "", false);
    }

    public ImagePlayerDescriptor(String modified, String templateData, boolean enabled) {
        super(modified, templateData);
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    /**
     * Only stores the flag; any session already created reads it through the descriptor it holds.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public ImageSlideshow createSession(Media media) {
        return new ImageSlideshow(this, media);
    }
}
