package unnamed;

/**
 * A media to be rendered.
 */
public interface MediaInput {
}
