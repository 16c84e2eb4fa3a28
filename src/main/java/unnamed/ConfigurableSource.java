/*
 * Names a kind of BaseSource and adds no members of its own.
 */
package unnamed;

public interface ConfigurableSource extends BaseSource {
}
