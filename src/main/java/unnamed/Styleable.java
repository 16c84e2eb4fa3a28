/*
 * Attribute arrays paired with index constants into them. Each index constant gives a position in
 * its matching array. For example, SignInButton_scopeUris is 2 and selects the third entry of
 * SignInButton.
 */
package unnamed;

public abstract class Styleable {
	public static final int LoadingImageView_circleCrop = 0x00000000;
	public static final int LoadingImageView_imageAspectRatio = 0x00000001;
	public static final int LoadingImageView_imageAspectRatioAdjust = 0x00000002;
	public static final int SignInButton_buttonSize;
	public static final int SignInButton_colorScheme;
	public static final int SignInButton_scopeUris = 0x00000002;
	public static final int[] LoadingImageView = {0x7f03006a, 0x7f030103, 0x7f030104};
	public static final int[] SignInButton = {0x7f030055, 0x7f030081, 0x7f0301c0};

	static {
		SignInButton_buttonSize = 0x00000000;
		SignInButton_colorScheme = 0x00000001;
	}
}
