/*
 * Holds one fixed integer identifier for a search view.
 */
package ids;

public final class ViewIds {
    public static final int searchViewRes = 2131361794;
}
