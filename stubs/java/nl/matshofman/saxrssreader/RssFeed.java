/*
 * Stand-in for nl.matshofman.saxrssreader (not served by any registry): a feed's items.
 */
package nl.matshofman.saxrssreader;

import java.util.ArrayList;

public class RssFeed {

    private final ArrayList<RssItem> rssItems = new ArrayList<>();

    public ArrayList<RssItem> getRssItems() {
        return rssItems;
    }
}
