// Stand-in for androidx.appcompat.app.ActionBarDrawerToggle: the action bar's home button opens
// and closes the drawer (the drawer layout's second child).
package androidx.appcompat.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawerLayout;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home)
            return false;
        View drawer = drawerLayout.getChildAt(1);
        if (drawer.getVisibility() == View.VISIBLE)
            drawerLayout.closeDrawer(drawer);
        else
            drawerLayout.openDrawer(drawer);
        return true;
    }

    /** syncState(): the platform action bar keeps its own up indicator. */
    public void syncState() {
    }
}
