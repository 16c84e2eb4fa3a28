package unnamed;

/**
 * Entries keyed by time in microseconds, with neighbour lookups and pruning.
 */
public interface TimeIndex {
	public ObjectWrapper getEntriesAt(long timeUs);

	public long getPreviousTime(long timeUs);

	public boolean add(TimedEntry entry, long timeUs);

	public void clear();

	public long getNextTime(long timeUs);

	public void discardBefore(long timeUs);
}
