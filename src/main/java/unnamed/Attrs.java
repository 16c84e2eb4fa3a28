/*
 * Integer attribute identifier constants; one is assigned in the static initializer instead of
 * inline.
 */
package unnamed;

public abstract class Attrs {
	public static final int abc_action_bar_embed_tabs;
	public static final int abc_config_actionMenuItemAllCaps = 0x7f040001;

	static {
		abc_action_bar_embed_tabs = 0x7f040000;
	}
}
