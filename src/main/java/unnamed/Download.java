package unnamed;

/**
 * A download's count, name and title, plus one flag setter.
 */
public interface Download {
	public int getCount();

	public String getName();

	public String getTitle();

	public void setFlag(boolean flag);
}
