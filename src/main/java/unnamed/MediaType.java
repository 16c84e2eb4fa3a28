package unnamed;

/**
 * The kinds of content a media can be: one for each player descriptor in tv.oblalix.player, plus
 * MESSAGE and PLAYLIST.
 */
public enum MediaType {
    AUDIO,
    EDN,
    FACEBOOK,
    HTML,
    IMAGE,
    INSTAGRAM,
    JSON_SERVICE,
    MESSAGE,
    PLAYLIST,
    RSS,
    SOCIAL_NETWORK,
    TWITTER,
    VIDEO,
    VIDEO_STREAM,
    WEATHER,
    WEBSITE,
    YOUTUBE
}
