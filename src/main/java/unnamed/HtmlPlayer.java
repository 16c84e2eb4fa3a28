package unnamed;

import tv.oblalix.OblaLixActivity;

/**
 * Shows an HTML media's inline page in the region for the media's duration.
 */
public class HtmlPlayer extends HtmlTemplatePlayer {

    public HtmlPlayer(HtmlPlayerItem item, Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
        super(item, listener, activity, region, index);
    }

    @Override
    public void beforeLoad() {
        // The page comes from the item's buffer and is set before loading.
        setHtmlContent(((HtmlPlayerItem) getSession()).getBuffer());
    }

    @Override
    public Object execute() {
        return null;
    }
}
