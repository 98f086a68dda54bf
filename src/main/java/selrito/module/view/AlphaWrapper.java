/*
 * Supplies an index string for list sorting or grouping.
 */
package selrito.module.view;

public interface AlphaWrapper {
	String getAlpha();
}
