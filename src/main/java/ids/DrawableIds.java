/*
 * Fixed integer identifiers for tab icon drawables, in normal and selected forms.
 */
package ids;

public final class DrawableIds {
    public static final int tabIconRes = 2130837505;
    public static final int tabIconSelectedRes = 2130837506;
    public static final int tabIconAltRes = 2130837512;
    public static final int tabIconAltSelectedRes = 2130837513;

}
