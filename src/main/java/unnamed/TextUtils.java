package unnamed;

import android.location.Location;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.Regex;

public abstract class TextUtils {
    /**
     * Truncate a string at a specific length
     * @param text String to truncate
     * @param limit Amount of chars this string is allowed to have
     * @return Given text, truncated at [limit], or null if text is null
     */
    public static final String truncate(String text, int limit) {
        if (text == null) {
            return text;
        } else {
            // A limit of zero gives an empty string, and a negative limit throws from substring.
            return text.substring(0, Math.min(text.length(), limit));
        }
    }

    /**
     * Replace template string into actual values
     * @param text Template Text to replace
     * @param terminalDescriptor Descriptor to get tags and data to replace
     * @return given text, with replaced values
     */
    public static final String replaceTemplate(final String text, final TerminalDescriptor terminalDescriptor) {
        final Account account = terminalDescriptor.getProject();
        final Map<String, Object> variables = new LinkedHashMap<>();

        attachPropertyString("project", "key", account.getKey(), variables);
        // An id of 0 is taken as unset, so the descriptor's project id is used instead.
        attachPropertyLong("project", "id", account.getId() != 0 ? account.getId() :
                terminalDescriptor.getProjectId(), variables);
        // A null account name falls back to the descriptor's project name.
        attachPropertyString("project", "name", account.getName() != null ?
                account.getName() : terminalDescriptor.getProjectName(), variables);
        attachTags("project", account.getTags(), variables);

        //insert terminal data, location is taken from the last known location if available
        attachPropertyString("terminal", "modified", terminalDescriptor.getModified(), variables);
        attachPropertyString("terminal", "name", terminalDescriptor.getName(), variables);
        attachTags("terminal", terminalDescriptor.getTags(), variables);

        final Location location;
        // A last known location, if present, takes precedence over the coordinates stored on the
        // descriptor.
        if ((location = AppEnvironment.getLastLocation()) != null) {
            attachPropertyDouble("terminal", "lat", location.getLatitude(), variables);
            attachPropertyDouble("terminal", "lon", location.getLongitude(), variables);
        } else {
            attachPropertyDouble("terminal", "lat", terminalDescriptor.getLatitude(), variables);
            attachPropertyDouble("terminal", "lon", terminalDescriptor.getLongitude(), variables);
        }

        // Insertion order of the map is kept, but a tag named like a property, such as
        // "terminal.tags.x", can never clash with it because of the ".tags." segment.
        return new TemplateReplacer(variables).replace(text);
    }

    /**
     * Utility function to attach a string property
     */
    private static void attachPropertyString(String name, String property, String value, Map<String, Object> map) {
        // A later call with the same name and property replaces the earlier value.
        map.put(name + "." + property, value);
    }

    /**
     * Utility function to attach a long property
     */
    private static void attachPropertyLong(String name, String property, long value, Map<String, Object> map) {
        map.put(name + "." + property, value);
    }

    /**
     * Utility function to attach a double property
     */
    private static void attachPropertyDouble(String name, String property, Double value, Map<String, Object> map) {
        map.put(name + "." + property, value);
    }

    /**
     * Utility function to attach multiple tags with given prefix name
     */
    private static void attachTags(String name, Map<String, String> tags, Map<String, Object> map) {
        // Tags must be non-null. Keys are added as given, so a tag key equal to another tag key
        // overwrites it.
        for (String key : tags.keySet()) {
            map.put(name + ".tags." + key, tags.get(key));
        }
    }

    /**
     * Splits given string into chunks of specified maxLength.
     *
     * @param sequence  The string that will be split into multiple parts
     * @param maxLength Maximum length of each resulting chunk
     * @return Array with string chunks
     */
    public static final String[] split(String sequence, int maxLength) {
        // Zero chars still give one, empty, chunk. A maxLength of 0 makes the division infinite.
        int amount = Math.max(1, (int) Math.ceil(sequence.length() / (double) maxLength));

        String[] sequences = new String[amount];
        int offset = 0;
        //only do this when there is at least two parts
        if (amount >= 2) {
            for (int i = 0; i < amount - 1; i++) {
                // The assignment inside substring moves offset forward by maxLength after each
                // chunk, so the last chunk starts where the loop stopped. Length 10 with maxLength
                // 4 gives "0-4", "4-8", then "8-10".
                sequences[i] = sequence.substring(offset, offset += maxLength);
            }
        }

        //add the rest. We either end up here because there is only one part, or because
        //there are multiple parts and this is the last one.
        sequences[amount - 1] = sequence.substring(offset);

        return sequences;
    }

    /**
     * Replace all illegal string chars with "_"
     * @param string string to sanitize
     * @return sanitized string
     */
    public static final String sanitize(String string) {
        // Every non-word character becomes one underscore, so "a b-c" becomes "a_b_c".
        return new Regex("\\W").replace(string, "_");
    }
}
