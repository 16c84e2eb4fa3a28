/*
 * Serializable holder for an image entry's URL, title and description, with plain getters and
 * setters.
 */
package unnamed;

import java.io.Serializable;

public class RssImageEntry implements Serializable {
    /**
     * The description defaults to an empty string, while title and url start as null.
     */
    public String description = "";
    public String title;
    public String url;

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
