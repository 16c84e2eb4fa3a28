/*
 * Fetches an RSS feed on a background task, keeps recent items that pass forbidden-word, category
 * and image-URL filters, and stores each one as a folder of downloaded images plus a JSON file
 * under the media path. refresh() throttles updates through updating and lastUpdate, and sets
 * upToDate once a fetch, filter and save pass ends without an exception. isReady() treats
 * upToDate, or an empty item list, as the signal to scan those folders on another task, which
 * publishes its result in pendingItems. A later isReady() call moves pendingItems into validItems.
 * All shared flags and lists are changed under the instance lock, and createController hands
 * display to RandomRssItemTask.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.text.format.DateUtils;

import kotlin.text.StringsKt;

import nl.matshofman.saxrssreader.RssFeed;
import nl.matshofman.saxrssreader.RssItem;
import nl.matshofman.saxrssreader.RssReader;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.player.rss.RssPlayerDescriptor;

public final class RssImagePlayer extends AbstractPlayerSession {
    /**
     * Folders last adopted by isReady(); the whole list is replaced from pendingItems rather than
     * edited in place.
     */
    public List<ItemFolder> validItems;
    /**
     * Attribute names parseAttributes extracts from each img tag; parseImage takes src as the URL
     * and title, else alt, as the text.
     */
    public final String[] imageAttributes;
    /**
     * Per-item cap on images given a local path and queued for download in saveItems; further
     * images stay in the entry without a path.
     */
    public final int maxImagesPerItem;
    public final String itemFileName;
    /**
     * True while a refresh task is running; set and cleared only under the instance lock.
     */
    public boolean updating;
    /**
     * Start time of the last accepted refresh, used to enforce the minimum update interval.
     */
    public Date lastUpdate;
    /**
     * Set by the refresh task after a completed pass and cleared by isReady() when it starts a
     * rescan.
     */
    public boolean upToDate;
    /**
     * Result of the latest folder scan, null until a scan finishes; isReady() moves it into
     * validItems.
     */
    public List<ItemFolder> pendingItems;
    /**
     * Size limits passed to DownloadQueue.enqueue with every image download.
     */
    public int imageMaxWidth;
    public int imageMaxHeight;

    public RssImagePlayer(RssPlayerDescriptor descriptor, Media media) {
        super(descriptor, media);
        this.itemFileName = "item.dsp.json";
        this.imageAttributes = new String[]{"src", "alt", "title"};
        this.maxImagesPerItem = 5;
        this.validItems = new ArrayList();
        this.imageMaxWidth = 300;
        this.imageMaxHeight = 200;
    }

    /**
     * Completion callback for each image download; post-processes the file only if it exists on
     * disk.
     */
    public static final void onImageDownloaded(File file) {
        if (file.exists()) {
            ImageFileUtils.process(file);
        }
    }

    /**
     * Returns RssEntry objects, in feed order, for items that have a publish date, are younger
     * than the limit, contain no forbidden word, and match an allowed category when a restriction
     * is set; images come from img tags in description and content plus the enclosure.
     */
    public final List filterItems(RssFeed feed) {
        List filtered = new ArrayList();
        // Captured once so every item is aged against the same instant.
        Date today = DateFormats.now();
        int total = feed.getRssItems().size();
        int index = 1;

        for (Iterator<RssItem> iterator = feed.getRssItems().iterator(); iterator.hasNext(); ++index) {
            RssItem rssItem = iterator.next();
            Log.debug(this.getLogger(), "RSS Filter [%s] processing item #%s of %s: %s", this.getMedia().getName(), index, total, rssItem.getTitle());
            if (rssItem.getPubDate() == null) {
                Log.debug(this.getLogger(), "RSS Filter [%s] Item hos no date.", this.getMedia().getName());
                continue;
            }

            Date date = DateFormats.parse(rssItem.getPubDate());
            long age = today.getTime() - date.getTime();
            // A limit of zero or less counts as one day, so maxAge is 86,400,000 ms; a limit of 3
            // gives 259,200,000 ms. Because the test is >=, an item exactly maxAge old is dropped.
            long maxAge = Math.max(((RssPlayerDescriptor) this.getDescriptor()).getLimit(), 1) * DateUtils.DAY_IN_MILLIS;
            if (age >= maxAge) {
                Log.debug(this.getLogger(), "RSS Filter [%s] Item is outdated. age: %s", this.getMedia().getName(), age);
                continue;
            }

            // String concatenation turns a null description or content into the text "null", so
            // the argument is never null and a list comes back.
            List images = this.findImageTags(rssItem.getDescription() + " " + rssItem.getContent());
            List blacklist = ((RssPlayerDescriptor) this.getDescriptor()).getForbiddenWords();
            List onlyCats = ((RssPlayerDescriptor) this.getDescriptor()).getAllowedCategories();
            boolean stop = false;
            if (!blacklist.isEmpty()) {
                for (String bl : (List<String>) blacklist) {
                    // The text is rebuilt for each forbidden word; matching is a case-insensitive
                    // substring test over title, description and content. Example: the entry "
                    // Sale " becomes "sale" and also matches inside "wholesale".
                    StringBuilder searchText = new StringBuilder(rssItem.getTitle() != null ? rssItem.getTitle() : "");
                    if (rssItem.getDescription() != null) {
                        searchText.append(' ').append(rssItem.getDescription());
                    }

                    if (rssItem.getContent() != null) {
                        searchText.append(' ').append(rssItem.getContent());
                    }

                    String text = searchText.toString().toLowerCase(Locale.ROOT);
                    // An entry that is blank after trimming is contained in any text, so it
                    // rejects every item.
                    if (text.contains(bl.toLowerCase(Locale.ROOT).trim())) {
                        Log.debug(this.getLogger(), "RSS Filter [%s] Item has forbidden word: %s", this.getMedia().getName(), bl);
                        stop = true;
                        break;
                    }
                }
            }

            if (stop) {
                continue;
            }

            // a blank first entry means no category restriction
            if (!onlyCats.isEmpty() && ((String) onlyCats.get(0)).trim().length() > 0) {
                boolean foundInCategories = false;
                // With a restriction active, an item without categories never matches and is
                // dropped.
                Collection categories = rssItem.getCategories();
                if (categories != null && !categories.isEmpty()) {
                    search:
                    for (String allowedCategory : (List<String>) onlyCats) {
                        for (String category : rssItem.getCategories()) {
                            // Both sides are trimmed and compared ignoring case; the first hit
                            // ends both loops.
                            if (category.trim().equalsIgnoreCase(allowedCategory.trim())) {
                                foundInCategories = true;
                                break search;
                            }
                        }
                    }
                }

                if (!foundInCategories) {
                    Log.debug(this.getLogger(), "RSS Filter [%s] Item is now in allowed categories: %s", this.getMedia().getName(), onlyCats);
                    continue;
                }
            }

            RssEntry item = new RssEntry(rssItem.getUniqueIdentifier(), rssItem.getLink(), rssItem.getPubDate(), rssItem.getTitle(), rssItem.getDescription(), rssItem.getCategories());
            if (images != null) {
                for (String imageTag : (List<String>) images) {
                    RssImageEntry image = this.parseImage(rssItem, imageTag);
                    if (image != null) {
                        item.getImages().add(image);
                    }
                }
            }

            // The enclosure is added after inline images, resolved with getAbsoluteUrl, and does
            // not go through matchesImageFilter.
            if (rssItem.getEnclosureUrl() != null && !"".equals(rssItem.getEnclosureUrl())) {
                RssImageEntry enclosure = new RssImageEntry();
                enclosure.setTitle(rssItem.getEnclosureText());
                enclosure.setUrl(rssItem.getAbsoluteUrl(rssItem.getEnclosureUrl()));
                item.getImages().add(enclosure);
            }

            // Items without images are dropped only when the descriptor is enabled; otherwise they
            // are kept.
            if (item.getImages().isEmpty() && ((RssPlayerDescriptor) this.getDescriptor()).isEnabled()) {
                Log.debug(this.getLogger(), "RSS Filter [%s] Item has no images", this.getMedia().getName());
            } else {
                Log.debug(this.getLogger(), "RSS Filter [%s] Item added!", this.getMedia().getName());
                filtered.add(item);
            }
        }

        return filtered;
    }

    /**
     * Returns null when src is missing or blank, when matchesImageFilter rejects the URL, or when
     * parsing throws, which is logged. The text may be null.
     */
    public final RssImageEntry parseImage(RssItem item, String img) {
        RssImageEntry image = null;

        try {
            Map attributes = this.parseAttributes(img, this.imageAttributes);
            String url = (String) attributes.get("src");
            // A title attribute wins even when alt is present.
            String text = (String) attributes.get(attributes.containsKey("title") ? "title" : "alt");
            if (url != null && !StringsKt.trim((CharSequence) url).toString().equals("") && this.matchesImageFilter(url)) {
                image = new RssImageEntry();
                image.setUrl(item.getAbsoluteUrl(url));
                image.setTitle(text);
            }
        } catch (Exception e) {
            Log.error(this.getLogger(), "Error parsing RSS image: %s", img);
        }

        return image;
    }

    /**
     * Returns null for null input, otherwise each "<img ...>" match in order. Matching is
     * case-sensitive and needs a space after img, so "<IMG ...>" and "<img/>" are not found.
     */
    public final List findImageTags(String value) {
        List images = null;
        if (value != null) {
            images = new ArrayList();
            Pattern p = Pattern.compile("<img [^>]*>");

            Matcher m = p.matcher(value);
            while (m.find()) {
                images.add(m.group());
            }
        }

        return images;
    }

    public final String getItemFileName() {
        return this.itemFileName;
    }

    /**
     * Returns a map holding only the requested attributes whose quoted value was found in the
     * single tag string.
     */
    public final Map parseAttributes(String html, String[] tags) {
        Map all = new HashMap();
        String h = html;
        Matcher m = Pattern.compile("\\S[\\w]+[\\s]*=[\\s]*").matcher(html);
        Pattern pname = Pattern.compile("[a-z]+");

        // protect '=' signs that are not part of a plain attribute assignment
        while (m.find()) {
            String s = m.group();
            Matcher nameMatcher = pname.matcher(s);
            String name = nameMatcher.find() ? nameMatcher.group() : "";
            // The token found by m does not begin with its first lowercase run, so its '=' is
            // hidden behind a placeholder everywhere in h. Example: in src="a.php?x=1" the token
            // "?x=" becomes "?x#eq#", while " src=" starts with "src" and is left alone.
            if (!s.startsWith(name)) {
                h = h.replace(s, s.replaceAll("[\\s]*=[\\s]*", "#eq#"));
            }
        }

        // normalize the spacing around the wanted attributes
        for (String st : tags) {
            // Example: ` title = "x"` becomes ` title="x"`; the same is then done for single
            // quotes. Names are used as regex text.
            String quoted = h.replaceAll("\\s" + st + "[\\s]*=[\\s]*\"", " " + st + "=\"");
            h = quoted.replaceAll("\\s" + st + "[\\s]*=[\\s]*'", " " + st + "='");
        }

        for (String tag : tags) {
            // The value must be quoted and contain no '=', which the placeholders make possible
            // for query strings; only the first match counts.
            Matcher tagMatcher = Pattern.compile("\\s" + tag + "[\\s]*=[\\s]*[\"'][^=]*[\"']").matcher(h);
            if (tagMatcher.find()) {
                // Skips one leading space, the name, '=' and the opening quote (name length + 3)
                // and drops the closing quote. Example: ` src="a.jpg"` with "src" starts at index
                // 6 and yields a.jpg.
                String value = tagMatcher.group().substring(tag.length() + 3, tagMatcher.group().length() - 1);
                // Line breaks are removed and placeholders turned back into '='.
                all.put(tag, value.replace("\n", "").replace("\r", "").replace("#eq#", "="));
            }
        }

        return all;
    }

    public final List<ItemFolder> getValidItems() {
        return this.validItems;
    }

    /**
     * The descriptor's category string is a regex searched anywhere in the URL; null or empty
     * accepts all. An invalid pattern throws, which parseImage catches, dropping that image.
     */
    public final boolean matchesImageFilter(String content) {
        String filter = ((RssPlayerDescriptor) this.getDescriptor()).getCategory();
        if (filter != null && !"".equals(filter)) {
            return Pattern.compile(filter.trim()).matcher(content).find();
        }

        return true;
    }

    @Override
    public RandomRssItemTask createController(final Player.Listener listener, final OblaLixActivity activity, final ScreenRegion region, final int index) {
        return new RandomRssItemTask(this, listener, activity, region, index);
    }

    /**
     * For each entry, creates a folder named from the publish date and a hash of the id, assigns
     * local paths to up to maxImagesPerItem images, writes the JSON once, and only after all
     * entries enqueues the downloads still missing.
     */
    public final void saveItems(List items) {
        ArrayList<DownloadTask> downloads = new ArrayList<>();
        for (RssEntry item : (List<RssEntry>) items) {
            Date date = item.getPublishDate();
            String folderName = DateFormats.toFolderName(date);
            Log.debug(this.getLogger(), "Item publish date: %s  --> Folder name: %s", date, folderName);
            // The media path is joined without a separator, so it must already end with one. The
            // same id and date always give the same folder, so a refetched item reuses its files.
            String itemPath = this.getMedia().getPath() + folderName + "/" + DateFormats.toFileTimestamp(date) + "___" + HashUtils.hash(item.getId());
            // Only a warning; the longer folder name is still used.
            if (folderName.length() > 10) {
                Log.warn(this.getLogger(), "Suspicious directory name:" + folderName);
            }

            File itemDir = new File(itemPath);
            if (!itemDir.exists()) {
                itemDir.mkdirs();
            }

            if (item.getImages() != null) {
                int count = 0;
                for (RssImageEntry image : item.getImages()) {
                    if (count < this.maxImagesPerItem) {
                        count++;
                        byte[] bytes = image.getUrl().getBytes(StandardCharsets.UTF_8);
                        // A name-based UUID of the URL bytes, so the same URL always maps to the
                        // same file and an existing file is not fetched again. The suffix is .jpg
                        // whatever the format.
                        String fileName = UUID.nameUUIDFromBytes(bytes) + ".jpg";
                        String imagePath = itemPath + "/" + fileName;
                        // The local path is kept in the description field and is written into the
                        // JSON below.
                        image.setDescription(imagePath);
                        if (!new File(imagePath).exists()) {
                            downloads.add(new DownloadTask(DownloadTask.UpdateType.RSS_IMAGE, image.getUrl(), imagePath, true));
                        }
                    }
                }
            }

            File itemFile = new File(itemPath + File.separator + this.itemFileName);
            // An existing JSON file is never rewritten, so later changes to an item are not saved.
            if (!itemFile.exists()) {
                this.serializeItem(item, itemFile);
            }
        }

        if (!downloads.isEmpty()) {
            DownloadTask.Listener listener = this.getDownloadListener();
            // One listener and one callback are shared by all downloads of this batch.
            UpdateCallback callback = file -> onImageDownloaded(file);
            for (DownloadTask download : downloads) {
                download.setListener(listener);
                download.setCompletionCallback(callback);
                DownloadQueue.getInstance().enqueue(download, this.imageMaxWidth, this.imageMaxHeight);
            }
        }
    }

    /**
     * Writes the item's JSON as UTF-8, replacing any file contents; a failure is logged and not
     * rethrown, so saveItems continues with the next item.
     */
    public final void serializeItem(RssEntry item, File file) {
        String absolutePath = file.getAbsolutePath();
        try {
            Log.debug(this.getLogger(), "serializing item [json]: " + absolutePath);
            try (FileOutputStream stream = new FileOutputStream(absolutePath)) {
                stream.write(String.valueOf(ItemJsonStore.Companion.itemToJson(item)).getBytes(StandardCharsets.UTF_8));
            }
            Log.debug(this.getLogger(), "Item serialized [json]: " + absolutePath);
        } catch (Exception e) {
            Log.exception(this.getLogger(), "Error serializing item [json]: " + absolutePath, e);
        }
    }

    /**
     * Skips when offline. Under the lock, only one caller can claim the update: with the default
     * 600,000 ms, a call five minutes after the last accepted one returns early, as does any call
     * while an update runs. lastUpdate is set at the start, so a failed fetch also waits out the
     * interval.
     */
    @Override
    public void refresh() {
        if (!ActivityUtils.isConnected(this.getActivity())) {
            return;
        }

        Date now = new Date();
        long minUpdateInterval = AppEnvironment.getLongProperty("rss.update.interval", 600000L);
        synchronized (this) {
            Date last = this.lastUpdate;
            if (this.updating || last != null && now.getTime() - last.getTime() < minUpdateInterval) {
                Log.debug(this.getLogger(), "Already updating: %s", last);
                return;
            }

            this.updating = true;
            this.lastUpdate = new Date();
        }

        TaskScheduler scheduler = TaskScheduler.getInstance();
        String taskName = "RSS Updater: " + this.getMedia();
        scheduler.submit(new NamedTask(taskName) {
            @Override
            public void doWork() {
                Log.debug(RssImagePlayer.this.getLogger(), "RSS Updater [%s] (%s): Updating RSS Content from server (%s)!", RssImagePlayer.this.getMedia().getName(), RssImagePlayer.this.getClass(), ((RssPlayerDescriptor) RssImagePlayer.this.getDescriptor()).getUrl());

                try {
                    URL url = new URL(((RssPlayerDescriptor) RssImagePlayer.this.getDescriptor()).getUrl());
                    URL altUrl = new URL(((RssPlayerDescriptor) RssImagePlayer.this.getDescriptor()).getUrl().replace("http://", "https://"));
                    RssFeed feed;

                    try {
                        // Both date formats are given to the reader for parsing publish dates.
                        feed = RssReader.read(url, true, new DateFormat[]{DateFormats.primaryFormat(), DateFormats.secondaryFormat()});
                    } catch (Exception e) {
                        if (altUrl.equals(url)) {
                            throw e;
                        }

                        feed = RssReader.read(altUrl, true, new DateFormat[]{DateFormats.primaryFormat(), DateFormats.secondaryFormat()});
                    }

                    if (feed.getRssItems() != null) {
                        Log.debug(RssImagePlayer.this.getLogger(), "RSS Updater [%s] Raw items: %s", RssImagePlayer.this.getMedia().getName(), feed.getRssItems().size());
                        // Cancellation is checked between fetching, filtering and saving.
                        if (isCancelled()) {
                            return;
                        }

                        List filtered = RssImagePlayer.this.filterItems(feed);
                        Log.debug(RssImagePlayer.this.getLogger(), "RSS Updater [%s] Filtered Items to download: %s", RssImagePlayer.this.getMedia().getName(), filtered.size());
                        if (isCancelled()) {
                            return;
                        }

                        RssImagePlayer.this.saveItems(filtered);
                    }

                    // Set even when the feed has no item list, so the next isReady() rescans the
                    // folders.
                    synchronized (RssImagePlayer.this) {
                        RssImagePlayer.this.upToDate = true;
                    }

                    Log.debug(RssImagePlayer.this.getLogger(), "RSS Updater [%s] Player up to date!", RssImagePlayer.this.getMedia().getName());
                } catch (Exception e) {
                    Log.exception(RssImagePlayer.this.getLogger(), "RSS Updater [%s]  Error updating content", e, RssImagePlayer.this.getMedia().getName());
                }

                // Cleared after success and after a caught failure alike, so a later refresh can
                // start once the interval passes.
                synchronized (RssImagePlayer.this) {
                    RssImagePlayer.this.updating = false;
                }
            }
        }, "internet");
    }

    /**
     * Never waits for the scan it starts; it answers from items already adopted. Example: with an
     * empty list the first call starts a scan and returns false; once the scan stores
     * pendingItems, the next call adopts them and returns true if any were found. While the list
     * stays empty, every call starts another scan.
     */
    @Override
    public boolean isReady() {
        Log.trace(this.getLogger(), "isReady?");
        boolean search;
        synchronized (this) {
            search = this.validItems.isEmpty() || this.upToDate;
        }

        if (search) {
            Log.debug(this.getLogger(), "searching for valid items...");
            synchronized (this) {
                // Cleared so later calls do not rescan until the next refresh finishes, unless the
                // list is empty.
                this.upToDate = false;
            }

            TaskScheduler scheduler = TaskScheduler.getInstance();
            String taskName = "[RSS Searcher] started: " + this.getMedia().getName();
            scheduler.submit(new NamedTask(taskName) {
                @Override
                public void doWork() {
                    if (isCancelled()) {
                        return;
                    }

                    ArrayList<ItemFolder> foundPaths = new ArrayList<>();
                    String itemsPath = RssImagePlayer.this.getMedia().getPath();
                    File itemsDir = new File(itemsPath);
                    // The same one-day minimum as filterItems; date folders that dirFilter rejects
                    // are skipped with all their items.
                    int maxAgeDays = Math.max(1, ((RssPlayerDescriptor) RssImagePlayer.this.getDescriptor()).getLimit());
                    DateDirFilter dirFilter = new DateDirFilter(maxAgeDays);
                    ImageFileFilter imageFilter = new ImageFileFilter();
                    if (itemsDir.exists() && itemsDir.isDirectory()) {
                        File[] dateDirs = itemsDir.listFiles();
                        Log.trace(RssImagePlayer.this.getLogger(), "[RSS Searcher] searching: " + itemsDir.getAbsolutePath());
                        if (dateDirs != null) {
                            Log.debug(RssImagePlayer.this.getLogger(), "[RSS Searcher] Date Dirs: " + Arrays.toString(dateDirs));

                            for (File dateDir : dateDirs) {
                                if (isCancelled()) {
                                    return;
                                }

                                Log.trace(RssImagePlayer.this.getLogger(), "[RSS Searcher] searching: " + dateDir.getAbsolutePath());
                                if (dirFilter.accept(dateDir)) {
                                    File[] itemDirs = dateDir.listFiles();
                                    if (itemDirs != null) {
                                        for (File itemDir : itemDirs) {
                                            if (isCancelled()) {
                                                return;
                                            }

                                            Log.trace(RssImagePlayer.this.getLogger(), "[RSS Searcher] searching: " + itemDir.getAbsolutePath());
                                            if (itemDir.isDirectory()) {
                                                RssImagePlayer.ItemFolder item = new RssImagePlayer.ItemFolder(itemDir);
                                                File[] files = itemDir.listFiles(imageFilter);
                                                Log.trace(RssImagePlayer.this.getLogger(), "[RSS Searcher] files found: " + Arrays.toString(files));
                                                // A folder counts when it has at least one image
                                                // file, or, when the descriptor is not enabled, even
                                                // with none, matching the rule in filterItems. On
                                                // cancellation nothing is published and the old list
                                                // stays.
                                                if (files != null && files.length != 0 || !((RssPlayerDescriptor) RssImagePlayer.this.getDescriptor()).isEnabled()) {
                                                    if (files != null) {
                                                        for (File it : files) {
                                                            if (isCancelled()) {
                                                                return;
                                                            }

                                                            Log.debug(RssImagePlayer.this.getLogger(), "[RSS Searcher] image found: " + it.getAbsolutePath());
                                                            item.getImagePaths().add(it.getAbsolutePath());
                                                        }
                                                    }

                                                    foundPaths.add(item);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            Log.warn(RssImagePlayer.this.getLogger(), "[RSS Searcher] No date dirs found at: " + itemsDir);
                        }
                    }

                    // Assigned under the lock that isReady() holds while it takes the result.
                    synchronized (RssImagePlayer.this) {
                        RssImagePlayer.this.pendingItems = foundPaths;
                    }
                }
            }, "rss_search");
        }

        synchronized (this) {
            // pendingItems is consumed once and reset to null, so the same scan result is not
            // adopted twice.
            List<ItemFolder> currentItems = this.pendingItems;
            if (currentItems != null) {
                Log.debug(this.getLogger(), "New Valid Items: " + currentItems.size());
                this.validItems = currentItems;
                this.pendingItems = null;
            }
        }

        Log.debug(this.getLogger(), "RSS Ready: " + !this.validItems.isEmpty());
        return !this.validItems.isEmpty();
    }

    /**
     * One scanned item folder with the absolute paths of its image files, filled by the scan
     * before it is published.
     */
    public static final class ItemFolder {
        public final File dir;
        public final List<String> imagePaths;

        public ItemFolder(File itemDir) {
            this.dir = itemDir;
            this.imagePaths = new ArrayList<>();
        }

        public final List<String> getImagePaths() {
            return this.imagePaths;
        }

        public final File getDir() {
            return this.dir;
        }

        @Override
        public String toString() {
            String key = this.dir.getAbsolutePath();
            int index = this.dir.getAbsolutePath().indexOf("/contents/");
            // Returns the path after the first "/contents/", e.g. "/sd/contents/feed/item" gives
            // "feed/item". Without that segment indexOf is -1 and the first nine characters are
            // dropped.
            return key.substring(index + 10);
        }
    }
}
