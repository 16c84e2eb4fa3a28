package unnamed;

/**
 * Something that renders a media input.
 */
public interface Renderer {
}
