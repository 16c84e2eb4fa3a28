package unnamed;

/**
 * Gives the media a session plays, by id.
 */
public interface MediaProvider {
    /**
     * Asked by media id, the same id getMedia takes.
     */
    boolean isAvailable(int mediaId);

    Media getMedia(int mediaId);
}
