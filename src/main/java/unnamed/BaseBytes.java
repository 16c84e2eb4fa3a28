package unnamed;

/**
 * Certificate bytes; the prefix given at construction stands for them in comparisons.
 */
public abstract class BaseBytes {
    public final byte[] prefix;

    public BaseBytes(byte[] prefix) {
        // The array is kept as given, not copied.
        this.prefix = prefix;
    }

    public abstract byte[] getBytes();
}
