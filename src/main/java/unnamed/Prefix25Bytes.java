/*
 * Keeps the whole byte array for getBytes but gives the base class only a copy of its first 25
 * bytes.
 */
package unnamed;

import java.util.Arrays;

public final class Prefix25Bytes extends BaseBytes {

    public final byte[] data;

    public Prefix25Bytes(byte[] data) {
        // Arrays.copyOfRange pads with zeros when data has fewer than 25 bytes.
        super(Arrays.copyOfRange(data, 0, 25));
        this.data = data;
    }

    @Override
    public final byte[] getBytes() {
        return this.data;
    }
}
