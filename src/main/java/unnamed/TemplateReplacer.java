package unnamed;

import java.util.Map;

/**
 * Fills {name} placeholders in a text with the values of the map; other placeholders stay.
 */
public class TemplateReplacer {

    private final Map<String, Object> variables;

    public TemplateReplacer(Map<String, Object> variables) {
        this.variables = variables;
    }

    public String replace(String text) {
        String result = text;
        for (Map.Entry<String, Object> variable : variables.entrySet()) {
            // Later entries also scan earlier values, so a value holding {name} may be filled; a
            // null value becomes "null".
            result = result.replace("{" + variable.getKey() + "}", String.valueOf(variable.getValue()));
        }
        return result;
    }
}
