/*
 * Fixed integer identifiers for color resources, exposed as static constants.
 */
package ids;

public final class ColorIds {
    public static final int colorPrimaryRes = 2131099700;
    public static final int colorAccentRes = 2131099701;
    public static final int colorTextRes = 2131099702;
    public static final int colorHintRes = 2131099703;
}
