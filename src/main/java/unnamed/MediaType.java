package unnamed;

/**
 * The kinds of content a media can be: one for each player descriptor in tv.oblalix.player, plus
 * MESSAGE and PLAYLIST. Each names its descriptor class.
 */
public enum MediaType {
    /**
     * Each argument is relative to tv.oblalix.player. Media loads the class by this name, so a
     * renamed descriptor class needs the matching change here.
     */
    AUDIO("audio.AudioPlayerDescriptor"),
    EDN("edn.EdnPlayerDescriptor"),
    FACEBOOK("facebook.FacebookPlayerDescriptor"),
    HTML("html.HtmlPlayerDescriptor"),
    IMAGE("image.ImagePlayerDescriptor"),
    INSTAGRAM("instagram.InstagramPlayerDescriptor"),
    JSON_SERVICE("jsonservice.JsonServicePlayerDescriptor"),
    MESSAGE("message.MessagePlayerDescriptor"),
    PLAYLIST("playlist.PlaylistPlayerDescriptor"),
    RSS("rss.RssPlayerDescriptor"),
    SOCIAL_NETWORK("socialnetwork.SocialNetworkPlayerDescriptor"),
    TWITTER("twitter.TwitterPlayerDescriptor"),
    VIDEO("video.VideoPlayerDescriptor"),
    VIDEO_STREAM("videostream.VideoStreamPlayerDescriptor"),
    WEATHER("weather.WeatherPlayerDescriptor"),
    WEBSITE("website.WebPagePlayerDescriptor"),
    YOUTUBE("youtube.YouTubePlayerDescriptor");

    private final String descriptorClass;

    MediaType(String descriptorClass) {
        // E.g. "audio.AudioPlayerDescriptor" becomes
        // "tv.oblalix.player.audio.AudioPlayerDescriptor".
        this.descriptorClass = "tv.oblalix.player." + descriptorClass;
    }

    public String getDescriptorClass() {
        return descriptorClass;
    }
}
