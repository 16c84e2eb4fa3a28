/*
 * HTML descriptor that holds an RSS feed's settings: URL, item limit, source, enabled flag,
 * category and word and category filter lists. createSession hands them, through this descriptor,
 * to an RssImagePlayer. Setters change the fields in place, so a session holding this descriptor
 * sees later updates.
 */
package tv.oblalix.player.rss;

import java.util.Collections;
import java.util.List;

import tv.oblalix.player.html.HtmlPlayerDescriptor;

import unnamed.Media;
import unnamed.RssImagePlayer;

public final class RssPlayerDescriptor extends HtmlPlayerDescriptor {

	public String url;
	public int limit;
	public String source;
	public boolean enabled;
	public String category;
	public List<String> forbiddenWords;
	public List<String> allowedCategories;

	public RssPlayerDescriptor() {
		// Defaults: empty URL and source, limit 1, enabled, no category and immutable empty filter
		// lists.
		this("", 1, "", true, null, Collections.emptyList(), Collections.emptyList());
	}

	/**
	 * Unlike its siblings it takes no modified or templateData parameters.
	 */
	public RssPlayerDescriptor(String url, int limit, String source, boolean enabled, String category,
			List<String> forbiddenWords, List<String> allowedCategories) {
		// HtmlPlayerDescriptor's no-argument constructor calls this("", ""), so modified and
		// templateData both start as empty strings.
		super();
		this.url = url;
		// No check is made, so zero or negative limits are stored as given.
		this.limit = limit;
		this.source = source;
		this.enabled = enabled;
		// The category may be null, as the default constructor shows.
		this.category = category;
		this.forbiddenWords = forbiddenWords;
		// Both lists are kept by reference and are not copied.
		this.allowedCategories = allowedCategories;
	}

	public final List<String> getAllowedCategories() {
		return allowedCategories;
	}

	public final List<String> getForbiddenWords() {
		return forbiddenWords;
	}

	public final String getCategory() {
		return category;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final String getSource() {
		return source;
	}

	public final String getUrl() {
		return url;
	}

	public final int getLimit() {
		return limit;
	}

	public final void setAllowedCategories(List<String> allowedCategories) {
		this.allowedCategories = allowedCategories;
	}

	public final void setForbiddenWords(List<String> forbiddenWords) {
		this.forbiddenWords = forbiddenWords;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final void setSource(String source) {
		this.source = source;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Like the constructor, this accepts any int without validation.
	 */
	public final void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public RssImagePlayer createSession(Media media) {
		// The descriptor itself is passed, not a copy of its fields.
		return new RssImagePlayer(this, media);
	}

}
