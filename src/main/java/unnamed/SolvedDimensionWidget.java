/*
 * Dimension node whose orientation depends on whether the widget is a Guideline and whose value is
 * fixed by the first setValue call.
 */
package unnamed;

public class SolvedDimensionWidget extends Dimension {
    public int solvedPosition;

    public SolvedDimensionWidget(ConstraintWidget widget) {
        super(widget);
        if (widget instanceof Guideline) {
            this.orientation = Dimension.Orientation.HORIZONTAL_DIMENSION;
        } else {
            this.orientation = Dimension.Orientation.VERTICAL_DIMENSION;
        }
    }

    @Override
    public void setValue(int value) {
        // Once resolved, later calls are ignored, so dependents are notified only the first time.
        if (this.resolved) {
            return;
        }
        this.resolved = true;
        this.value = value;
        // Each dependent receives update with itself as the argument.
        for (DependencyNode next : this.dependents) {
            next.update(next);
        }
    }
}
