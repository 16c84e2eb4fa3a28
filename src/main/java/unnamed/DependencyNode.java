package unnamed;

/**
 * A node of the layout solver that is told when a node it depends on is resolved.
 */
public interface DependencyNode {
    /**
     * node is the resolved node that this one depends on.
     */
    void update(DependencyNode node);
}
