/*
 * Descriptor that reuses the JSON service descriptor with an empty URL and no headers. It
 * overrides createSession to return an EdnPlayer instead of a JsonServicePlayer.
 */
package tv.oblalix.player.edn;

import java.util.Collections;

import tv.oblalix.player.jsonservice.JsonServicePlayerDescriptor;

import unnamed.EdnPlayer;
import unnamed.Media;

public final class EdnPlayerDescriptor extends JsonServicePlayerDescriptor {

    public EdnPlayerDescriptor() {
        this("", "");
    }

    public EdnPlayerDescriptor(String modified, String templateData) {
        // Collections.emptyMap() is immutable, so adding to the map from getHeaders throws; use
        // setHeaders to replace it.
        super(modified, templateData, "", Collections.emptyMap());
    }

    @Override
    public EdnPlayer createSession(Media media) {
        return new EdnPlayer(this, media);
    }
}
