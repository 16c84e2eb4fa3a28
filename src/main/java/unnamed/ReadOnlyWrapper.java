/*
 * Exposes a fixed NodeList through ListHolder, always reports itself inactive, and keeps the
 * default Object toString.
 */
package unnamed;

public final class ReadOnlyWrapper implements ListHolder {
    public final NodeList delegate;

    public ReadOnlyWrapper(NodeList delegate) {
        this.delegate = delegate;
    }

    @Override
    public NodeList getList() {
        return this.delegate;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
