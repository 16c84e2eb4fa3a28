/*
 * Holds the settings shared by social-network players, a tag list and an integer interval, on top
 * of the JSON-service descriptor's modified and template data. The no-argument constructor gives
 * empty strings, no tags and an interval of zero.
 */
package tv.oblalix.player.socialnetwork;

import java.util.Collections;
import java.util.List;

import tv.oblalix.player.jsonservice.JsonServicePlayerDescriptor;


public class SocialNetworkPlayerDescriptor extends JsonServicePlayerDescriptor {
    public List<String> tags;
    public int interval;

    public SocialNetworkPlayerDescriptor(String modified, String templateData, List<String> tags, int interval) {
        // the URL and headers keep the parent's defaults
        super(modified, templateData, "", Collections.emptyMap());
        // The caller's list is stored as given, so later changes to it show through getTags.
        this.tags = tags;
        this.interval = interval;
    }

    public SocialNetworkPlayerDescriptor() {
        // Collections.emptyList() cannot be added to, so new tags must arrive through setTags.
        this("", "", Collections.emptyList(), 0);
    }

    public final int getInterval() {
        return interval;
    }

    public final List<String> getTags() {
        return tags;
    }

    public final void setInterval(int interval) {
        this.interval = interval;
    }

    public final void setTags(List<String> tags) {
        this.tags = tags;
    }
}
