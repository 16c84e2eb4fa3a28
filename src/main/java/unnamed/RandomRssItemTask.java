/*
 * Fills template values for an HTML player that shows one RSS item picked at random. beforeLoad
 * sorts the session's valid item folders, picks one of the first ten, and reads its item file
 * through loadItem. It then puts the title, description, content, image, categories, link and
 * source values. execute does no work and returns null. Having no valid items, or failing to load
 * the picked item, throws from beforeLoad.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.player.rss.RssPlayerDescriptor;
import tv.oblalix.redeSmiles.R;

public final class RandomRssItemTask extends HtmlTemplatePlayer {
	public RandomRssItemTask(RssImagePlayer session, Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
		super(session, listener, activity, region, index);
		// These checks run after super(...) has already received the arguments.
		Intrinsics.checkNotNullParameter(session, "session");
		Intrinsics.checkNotNullParameter(listener, "listener");
		Intrinsics.checkNotNullParameter(activity, "activity");
		Intrinsics.checkNotNullParameter(region, "region");
	}

	@Override
	public Object execute() {
		return null;
	}

	@Override
	public void beforeLoad() throws Exception {
		List<RssImagePlayer.ItemFolder> list = ((RssImagePlayer) getSession()).getValidItems();
		// A size is never negative, so this fires only for an empty list.
		if (list.size() <= 0) {
			throw new Exception("No valid items found!");
		}

		Log.debug(getLogger(), "Original list: " + Arrays.toString(list.toArray(new RssImagePlayer.ItemFolder[0])));

		// Newest folders first. Sorts the session's own list in place, so callers see the
		// newest-first order afterwards.
		Collections.sort(list, RandomRssItemTask::compareByLastModified);

		Log.info(getLogger(), "Sorted list: " + Arrays.toString(list.toArray(new RssImagePlayer.ItemFolder[0])));

		// The choice is limited to the newest ten. With 25 folders the bound is 10, and
		// Math.random() in [0,1) yields an index from 0 to 9. With 3 folders it yields 0 to 2.
		int index = (int) (Math.random() * Math.min(list.size(), 10));
		var itemFolder = list.get(index);
		// The logged index is zero-based.
		Log.debug(getLogger(), "Chosen Item: %d of %d", index, Math.min(list.size(), 10));

		var dir = itemFolder.getDir();

		var itemEntry = loadItem(dir.getPath());
		// Clearing the list here also empties the session's shared list.
		if (itemEntry == null){
			list.clear();
			throw new Exception("Selected item was deleted.");
		}

		if (!itemFolder.getImagePaths().isEmpty()){
			// Reuses index to pick one image path uniformly from the folder's paths.
			index = (int) (Math.random() * itemFolder.getImagePaths().size());
			var imagePath = itemFolder.getImagePaths().get(index);

			// When no matching image entry exists, imageTitle is never put.
			var imageEntry = itemEntry.findImage(imagePath);
			String imageTitle = null;
			if (imageEntry != null){
				imageTitle = imageEntry.getTitle();
			}
			if (imageTitle != null) {
				// Every "$" becomes the HTML entity "&#36;", so "Cost $5" is stored as "Cost
				// &#36;5".
				putTemplateValue("imageTitle", new Regex("\\$").replace(imageTitle, "&#36;"));
			}

			var file = new File(imagePath);
			var subDir1 = file.getParentFile();
			var subDir2 = subDir1.getParentFile();
			// Keeps the last two directories and the file name. For example,
			// "/x/feeds/abc/img/photo.jpg" becomes "abc/img/photo.jpg". The path needs at least
			// two parent directories.
			var path = subDir2.getName() + "/" + subDir1.getName() + "/" + file.getName();

			putTemplateValue("imageUrl", getSession().getFieldsUrl() + "/" + path);
		}

		// Put whether or not an image was chosen, so the template can branch on it.
		putTemplateValue("hasImage", !itemFolder.getImagePaths().isEmpty());

		// An item without description, which the feed format allows, shows an empty one.
		String str = itemEntry.getDescription() != null ? itemEntry.getDescription() : "";
		String text = new Regex("\\$").replace(str, "&#36;");
		putTemplateValue("itemDescription", text);
		if (text.trim().isEmpty()) {
			Log.warn(getLogger(), "Empty content: %s", text);
		}

		str = itemEntry.getDescription() != null ? itemEntry.getDescription() : "";
		text = new Regex("\\$").replace(str, "&#36;");
		putTemplateValue("itemContent", text);
		if (text.trim().isEmpty()) {
			Log.warn(getLogger(), "Empty content: %s", text);
		}

		// An untitled item, which the feed format allows, shows an empty title.
		str = itemEntry.getTitle() != null ? itemEntry.getTitle() : "";
		text = new Regex("\\$").replace(str, "&#36;");
		putTemplateValue("itemTitle", text);
		if (text.trim().isEmpty()) {
			Log.warn(getLogger(), "Empty Title: %s", text);
		}

		// Categories and link are put only when present, so the template sees no value for a
		// missing one.
		List categories = itemEntry.getCategories();
		if (categories != null) {
			putTemplateValue("categories", categories);
		}

		str = itemEntry.getLink();
		if (str != null) {
			putTemplateValue("link", str);
		}

		// A descriptor of any other type throws ClassCastException here.
		RssPlayerDescriptor descriptor = (RssPlayerDescriptor) ((RssImagePlayer) getSession()).getDescriptor();
		putTemplateValue("source", descriptor.getSource());

		putTemplateValue("title", getActivity().getString(R.string.rss_title));
	}

	/**
	 * Returns the entry read from the item file inside path, or null if reading throws. On failure
	 * it logs the error and tries to delete the folder. File.delete removes a directory only if it
	 * is empty.
	 */
	public final RssEntry loadItem(String path){
		String filename = ((RssImagePlayer) getSession()).getItemFileName();
		String itemPath = path + File.separatorChar +  filename;
		RssEntry entry = null;
		try {
			Log.debug(getLogger(), "deserialization trying to load item [json]: "+ itemPath);
			entry = ItemJsonStore.Companion.readFeedFile(itemPath);
			Log.debug(getLogger(), "deserialization item loaded [json]: " + itemPath);
		} catch (Exception e) {
			Log.error(getLogger(), "deserialization Error load item [json]: "+ itemPath, e);
			File dir = new File(path);
			dir.delete();
		}
		return entry;
	}

	/**
	 * Equal times give 0. A folder that no longer exists reports lastModified 0, so it sorts last.
	 */
	public static final int compareByLastModified(RssImagePlayer.ItemFolder o1, RssImagePlayer.ItemFolder o2){
		// Comparing o2 with o1 puts newer folders first.
		return Long.compare(o2.getDir().lastModified(), o1.getDir().lastModified());
	}
}
