package unnamed;

/**
 * A value that stops a run of statements, such as a return, break or thrown error.
 */
public class Signal extends Value {
    /**
     * Value keeps the content; Signal only marks it as stopping the run.
     */
    public Signal(Object content) {
        super(content);
    }
}
