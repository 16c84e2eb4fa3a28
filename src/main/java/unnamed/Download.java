package unnamed;

/**
 * A download as the activity report gives it: its id, type and version, marked once it is notified.
 */
public interface Download {
	public int getId();

	public String getType();

	public String getVersion();

	public void setNotified(boolean notified);
}
