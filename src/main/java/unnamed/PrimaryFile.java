package unnamed;

/** The first file of a SessionFilePair. */
public interface PrimaryFile {
}
