package unnamed;

/**
 * A guideline widget: a horizontal or vertical line the other widgets are placed against.
 */
public class Guideline extends ConstraintWidget {
}
