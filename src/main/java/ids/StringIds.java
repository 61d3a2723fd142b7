/*
 * Fixed integer identifiers for title, error, success and hint string resources.
 */
package ids;

public final class StringIds {
    public static final int stringTitleRes = 2131689956;
    public static final int stringErrorRes = 2131689960;
    public static final int stringSuccessRes = 2131689966;
    public static final int stringHintRes = 2131689971;
}
