package unnamed;

/** The second file of a SessionFilePair. */
public interface SecondaryFile {
}
