/*
 * Stand-in for nl.matshofman.saxrssreader (not served by any registry): one item of a feed.
 */
package nl.matshofman.saxrssreader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class RssItem {

    private final URL feedUrl;
    String title;
    String link;
    String description;
    String content;
    String guid;
    String pubDate;
    String enclosureUrl;
    String enclosureText;
    final ArrayList<String> categories = new ArrayList<>();

    RssItem(URL feedUrl) {
        this.feedUrl = feedUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getPubDate() {
        return pubDate;
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

    /** The item's guid, or its link when it has none. */
    public String getUniqueIdentifier() {
        return guid != null ? guid : link;
    }

    public String getEnclosureUrl() {
        return enclosureUrl;
    }

    public String getEnclosureText() {
        return enclosureText;
    }

    /** The URL resolved against the item's link (or the feed's URL). */
    public String getAbsoluteUrl(String url) {
        try {
            return new URL(link != null ? new URL(feedUrl, link) : feedUrl, url).toString();
        } catch (MalformedURLException e) {
            return url;
        }
    }
}
