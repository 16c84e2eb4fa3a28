/*
 * Finds the first child atom of one given type and turns it into a single SmtaMetadata entry.
 * parseMetadata reads the atom's data-type byte and passes it to readCodecValue, and a
 * C.RATE_UNSET_INT result makes parseMetadata return null.
 */
package unnamed;

import androidx.media3.common.C;
import androidx.media3.common.Metadata;
import androidx.media3.common.util.ParsableByteArray;

public abstract class AtomParser {
    /**
     * Type 12 gives 240 and type 13 gives 120. Type 21 reads a nested atom, which needs 8 bytes
     * before endPosition, a size of at least 12 and a matching atom type. All other cases return
     * C.RATE_UNSET_INT as the no-value marker.
     */
    public static int readCodecValue(int type, ParsableByteArray data, int endPosition) {
        if (type == 12) {
            return 240;
        } else if (type == 13) {
            return 120;
        } else if (type != 21) {
            return C.RATE_UNSET_INT;
        } else {
            if (data.bytesLeft() >= 8 && data.getPosition() + 8 <= endPosition) {
                int atomSize = data.readInt();
                int atomType = data.readInt();
                if (atomSize >= 12 && atomType == 1936877170) {
                    return data.readUnsignedFixedPoint1616();
                }
            }
            return C.RATE_UNSET_INT;
        }
    }

    public static Metadata parseMetadata(ParsableByteArray atom, int endPosition) {
        atom.skipBytes(12);

        while(atom.getPosition() < endPosition) {
            int atomPosition = atom.getPosition();
            int atomSize = atom.readInt();
            if (atom.readInt() == 1935766900) {
                // A matching atom under 16 bytes cannot hold its 8-byte header, the 4 skipped
                // bytes and the two key/value pairs, so parsing stops with null.
                if (atomSize < 16) {
                    return null;
                }
                atom.skipBytes(4);
                int dataType = -1;
                int synchLayerCount = 0;

                // Reads two key/value byte pairs: key 0 sets the data type and key 1 the
                // synch-layer count. Without a key 0, dataType stays -1 and the result is null.
                for(int i = 0; i < 2; ++i) {
                    int key = atom.readUnsignedByte();
                    int value = atom.readUnsignedByte();
                    if (key == 0) {
                        dataType = value;
                    } else if (key == 1) {
                        synchLayerCount = value;
                    }
                }

                int codecValue = readCodecValue(dataType, atom, endPosition);
                if (codecValue == C.RATE_UNSET_INT) {
                    return null;
                }

                // Example: the pairs (0,12) and (1,3) give SmtaMetadata(240, 3), and the first
                // matching atom ends the scan.
                return new Metadata(new Metadata.Entry[]{new SmtaMetadata(codecValue, synchLayerCount)});
            }

            // A non-matching atom is skipped by its declared size, measured from the start of its
            // header.
            atom.setPosition(atomPosition + atomSize);
        }

        return null;
    }
}
