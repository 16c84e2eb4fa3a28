package unnamed;

/**
 * Something that starts from an activity when launched.
 */
public abstract class ActivityAction {
    public abstract void launch();
}
