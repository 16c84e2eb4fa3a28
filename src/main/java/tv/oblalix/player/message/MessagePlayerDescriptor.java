/*
 * HTML descriptor that carries a single fields string. createSession builds a MessagePlayerSession
 * from this descriptor and the media.
 */
package tv.oblalix.player.message;

import tv.oblalix.player.html.HtmlPlayerDescriptor;

import unnamed.Media;
import unnamed.MessagePlayerSession;

public final class MessagePlayerDescriptor extends HtmlPlayerDescriptor {

    public String fields;

    public MessagePlayerDescriptor() {
        // Defaults to empty strings for all three values.
        this("", "", "");
    }

    public MessagePlayerDescriptor(String modified, String templateData, String fields) {
        super(modified, templateData);
        this.fields = fields;
    }

    public final String getFields() {
        return fields;
    }

    /**
     * The string is stored unparsed; its format is up to the session that reads it.
     */
    public final void setFields(String fields) {
        this.fields = fields;
    }

    @Override
    public MessagePlayerSession createSession(Media media) {
        return new MessagePlayerSession(this, media);
    }
}
