package unnamed;

import androidx.media3.common.text.Cue;
import androidx.media3.extractor.text.CuesWithTiming;

import com.google.common.collect.ImmutableList;

/**
 * Stores cue entries by time in microseconds. It adds entries, looks up cues at a time, finds
 * neighbouring times, discards earlier entries and clears all.
 */
public interface TimeIndex {
	public ImmutableList<Cue> getEntriesAt(long timeUs);

	public long getPreviousTime(long timeUs);

	public boolean add(CuesWithTiming entry, long timeUs);

	public void clear();

	public long getNextTime(long timeUs);

	public void discardBefore(long timeUs);
}
