package unnamed;

/** Options an API client is built with. */
public interface ApiOptions {
    /** Options that may be left out. */
    interface Settings extends ApiOptions {
    }
}
