/*
 * Player session for HTML content: it carries a media item and a string buffer, and it builds an
 * HtmlPlayer that reads both back from this session.
 */
package unnamed;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.player.html.HtmlPlayerDescriptor;

public final class HtmlPlayerItem extends AbstractPlayerSession {
    public final String buffer;

    public HtmlPlayerItem(Media media, String buffer) {
        super(new HtmlPlayerDescriptor(), media);
        this.buffer = buffer;
    }

    public final String getBuffer() {
        return this.buffer;
    }

    @Override
    public HtmlPlayer createController(Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
        return new HtmlPlayer(this, listener, activity, region, index);
    }
}
