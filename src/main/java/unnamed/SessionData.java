package unnamed;

/** What stays the same through a crash-reporting session: app, OS and device. */
public interface SessionData {
}
