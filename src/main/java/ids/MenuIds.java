/*
 * Holds one fixed integer identifier for a menu resource.
 */
package ids;

public final class MenuIds {
    public static final int menuClientRes = 2131231041;
}
