package tv.oblalix.player.html;

import unnamed.AbstractPlayerSession;
import unnamed.EmptyContent;
import unnamed.Media;

import kotlin.NotImplementedError;

/**
 * Base HTML descriptor; subclasses override createSession to return their own player session.
 */
public class HtmlPlayerDescriptor extends EmptyContent {

    public HtmlPlayerDescriptor() {
        this("", "");
    }

    public HtmlPlayerDescriptor(String modified, String templateData) {
        super(modified, templateData);
    }

    // The plain HTML descriptor has no player of its own; subclasses supply one
    @Override
    public AbstractPlayerSession createSession(Media media) {
        // Any direct use of this class to start a session always throws.
        throw new NotImplementedError();
    }
}
