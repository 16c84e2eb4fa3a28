/*
 * Shortens stack traces to at most maxLength frames by keeping the outermost frames at both ends.
 */
package unnamed;

public class StackTraceTrimmer implements TraceTrimmer {

    public final int maxLength;

    public StackTraceTrimmer(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] elements) {
        // A trace within the limit comes back as the same array, not a copy.
        if (elements.length <= maxLength) {
            return elements;
        }

        // For an odd limit the extra frame goes to the prefix. Example: limit 5 with 8 frames
        // keeps frames 0 to 2 and 6 to 7.
        int suffixLength = maxLength / 2;
        int prefixLength = maxLength - suffixLength;

        StackTraceElement[] trimmedElements = new StackTraceElement[maxLength];

        System.arraycopy(elements, 0, trimmedElements, 0, prefixLength);
        System.arraycopy(elements, elements.length - suffixLength, trimmedElements, prefixLength, suffixLength);

        return trimmedElements;
    }
}
