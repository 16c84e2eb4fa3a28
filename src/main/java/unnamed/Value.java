package unnamed;

/**
 * A value of a script; UNDEFINED is the value of what was never given one.
 */
public class Value {

    public static final Value UNDEFINED = new Value(null);

    public final Object content;

    public Value(Object content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Only UNDEFINED prints as undefined; other null content prints as null.
        return this == UNDEFINED ? "undefined" : String.valueOf(content);
    }
}
