// Stand-in for androidx.appcompat.app.ActionBarDrawerToggle: the action bar's home button opens
// and closes the drawer (the drawer layout's second child).
package androidx.appcompat.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.MenuItem;
import android.view.View;

import d0.a_2;

public class ActionBarDrawerToggle implements a_2.DrawerListener {
    private final a_2 drawerLayout;

    public ActionBarDrawerToggle(Activity activity, a_2 drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.drawerLayout = drawerLayout;
    }

    /** c = onDrawerOpened. */
    @Override
    public void c(View drawerView) {
    }

    /** d = onDrawerClosed. */
    @Override
    public void d(View drawerView) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home)
            return false;
        View drawer = drawerLayout.getChildAt(1);
        if (drawer.getVisibility() == View.VISIBLE)
            drawerLayout.f(drawer);
        else
            drawerLayout.openDrawer(drawer);
        return true;
    }

    /** k() = syncState(): the platform action bar keeps its own up indicator. */
    public void k() {
    }
}
