/*
 * Creates a Renderer for a given MediaInput. Each implementation decides which renderer it
 * returns.
 */
package unnamed;

public interface ProviderFactory2 {
    Renderer create(MediaInput mediaInput);
}
