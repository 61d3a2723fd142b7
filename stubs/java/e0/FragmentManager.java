// Stand-in for androidx.fragment.app.FragmentManager (as returned by getSupportFragmentManager(),
// u() and o()): a thin wrapper over the platform android.app.FragmentManager.
package e0;

import android.app.Fragment;

public class FragmentManager {
    public final android.app.FragmentManager fm;

    public FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T findFragmentByTag(String tag) {
        return (T) fm.findFragmentByTag(tag);
    }

    /** c(String) = findFragmentByTag. */
    public Fragment c(String tag) {
        return fm.findFragmentByTag(tag);
    }
}
