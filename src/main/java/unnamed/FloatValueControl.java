/*
 * A contract for reading, offering and resetting a float value.
 */
package unnamed;

public interface FloatValueControl {

    float getValue();

    boolean accept(float value);

    void reset();
}
