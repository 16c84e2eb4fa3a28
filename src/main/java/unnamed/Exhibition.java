/*
 * Carries one showing's media id, version, time, success flag and extra text. All are fixed at
 * construction and read back only through getters.
 */
package unnamed;

/**
 * One showing of a media (proof of play), as the activity report sends it.
 */
public class Exhibition {

    private final int id;
    private final String version;
    /**
     * The time is kept as the text it was given; it is not parsed here.
     */
    private final String time;
    private final boolean success;
    private final String extra;

    public Exhibition(int id, String version, String time, boolean success, String extra) {
        this.id = id;
        this.version = version;
        this.time = time;
        this.success = success;
        this.extra = extra;
    }

    public int getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getTime() {
        return time;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getExtra() {
        return extra;
    }
}
