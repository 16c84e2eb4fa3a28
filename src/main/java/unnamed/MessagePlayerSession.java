/*
 * Plays a message media by filling an HTML template. Just before the page loads, each top-level
 * field of the descriptor's JSON fields string becomes a template value under the same key. Each
 * call of createController builds a new HtmlTemplatePlayer subclass for this session.
 */
package unnamed;

import java.util.Iterator;

import org.json.JSONObject;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.player.message.MessagePlayerDescriptor;

/**
 * A short text message shown through the media's HTML template: the descriptor's fields (a JSON
 * object) are the template's values.
 */
public class MessagePlayerSession extends AbstractPlayerSession {

    public MessagePlayerSession(MessagePlayerDescriptor descriptor, Media media) {
        super(descriptor, media);
    }

    @Override
    public Player createController(Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
        return new HtmlTemplatePlayer(this, listener, activity, region, index) {
            @Override
            public void beforeLoad() {
                try {
                    // Text that is not a JSON object throws here and is caught below.
                    JSONObject fields = new JSONObject(((MessagePlayerDescriptor) getDescriptor()).getFields());
                    for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // Values keep their JSON types: numbers stay numbers, and nested objects
                        // stay JSONObject.
                        putTemplateValue(key, fields.get(key));
                    }
                } catch (Exception e) {
                    // Any failure to parse or put is reported through fail instead of leaving
                    // beforeLoad as an exception.
                    fail(e);
                }
            }

            @Override
            public Object execute() {
                return null;
            }
        };
    }
}
