/*
 * Holds one public static int constant, iconResId, for other classes.
 */
package app.sticker;

public final class IconIds {

    public static final int iconResId = 2131231151;

}
