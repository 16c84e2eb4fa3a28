package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A dimension of a widget in the layout solver: its value once resolved, and the nodes that
 * depend on it.
 */
public class Dimension implements DependencyNode {

    public enum Orientation { HORIZONTAL_DIMENSION, VERTICAL_DIMENSION }

    public final ConstraintWidget widget;
    public Orientation orientation;
    public boolean resolved;
    public int value;
    public final List<DependencyNode> dependents = new ArrayList<>();

    public Dimension(ConstraintWidget widget) {
        this.widget = widget;
    }

    public void setValue(int value) {
        // Any value, zero included, marks the dimension resolved.
        this.resolved = true;
        this.value = value;
    }

    @Override
    public void update(DependencyNode node) {
    }
}
