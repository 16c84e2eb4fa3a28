package unnamed;

/** What a ManagedService works in. */
public interface ServiceContext {
}
