/*
 * Maps one string to another through a single apply method.
 */
package unnamed;

public interface StringTransform {
    String apply(String value);
}
