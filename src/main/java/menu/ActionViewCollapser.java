/*
 * Collapses a menu item's action view; a null item gives false.
 */
package menu;

import android.view.MenuItem;

public class ActionViewCollapser {

    public static boolean collapseActionView(MenuItem item) {
        return item != null && item.collapseActionView();
    }
}
