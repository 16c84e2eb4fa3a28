/*
 * Holds one RSS item. The full constructor turns the publication date text into a Date, while the
 * no-argument constructor and the setters build an entry piece by piece. findImage matches a local
 * path against each image's description.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An RSS item as the player stores it: its text, publication date, categories and images.
 */
public class RssEntry {

    private String id;
    private String link;
    private java.util.Date publishDate;
    private String title;
    private String description;
    /**
     * Left null by the no-argument constructor until setCategories is called.
     */
    private List<String> categories;
    /**
     * Starts empty so that findImage and getImages work on a new entry.
     */
    private List<RssImageEntry> images = new ArrayList<>();

    public RssEntry() {
    }

    /** An item of a feed; its publication date is read with DateFormats.parse. */
    public RssEntry(String id, String link, String pubDate, String title, String description, List<String> categories) {
        this.id = id;
        this.link = link;
        // The date text is parsed once here and not kept.
        this.publishDate = DateFormats.parse(pubDate);
        this.title = title;
        this.description = description;
        this.categories = categories;
    }

    /** The image stored at the local path, or null. */
    public RssImageEntry findImage(String localPath) {
        for (RssImageEntry image : images) {
            // The first match wins. A null localPath throws NullPointerException, and an image
            // with a null description never matches.
            if (localPath.equals(image.getDescription())) {
                return image;
            }
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public java.util.Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(java.util.Date publishDate) {
        this.publishDate = publishDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public List<RssImageEntry> getImages() {
        // Returns the list itself, so changes made by the caller change this entry.
        return images;
    }

    public void setImages(List<RssImageEntry> images) {
        // Stored as given, with no copy made.
        this.images = images;
    }
}
