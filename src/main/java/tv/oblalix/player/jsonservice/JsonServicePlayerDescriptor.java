/*
 * HTML descriptor holding a service URL and request headers. createSession returns a
 * JsonServicePlayer bound to this descriptor and the media. Subclasses such as EdnPlayerDescriptor
 * keep these fields but override createSession to choose a different player.
 */
package tv.oblalix.player.jsonservice;

import java.util.Collections;
import java.util.Map;

import tv.oblalix.player.html.HtmlPlayerDescriptor;

import unnamed.JsonServicePlayer;
import unnamed.Media;

public class JsonServicePlayerDescriptor extends HtmlPlayerDescriptor {

    public String url;
    public Map<String, String> headers;

    public JsonServicePlayerDescriptor() {
        // Defaults to an empty URL and an immutable empty header map.
        this("", "", "", Collections.emptyMap());
    }

    public JsonServicePlayerDescriptor(String modified, String templateData, String url, Map<String, String> headers) {
        super(modified, templateData);
        this.url = url;
        // The map is kept by reference, so later changes the caller makes to it show through
        // getHeaders.
        this.headers = headers;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored map itself; for defaults it is immutable, so changing it needs
     * setHeaders.
     */
    public final Map<String, String> getHeaders() {
        return headers;
    }

    public final void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public JsonServicePlayer createSession(Media media) {
        return new JsonServicePlayer(this, media);
    }
}
