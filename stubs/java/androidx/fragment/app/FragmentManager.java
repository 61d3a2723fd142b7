// Stand-in for androidx.fragment.app.FragmentManager (as returned by getSupportFragmentManager()
// and getParentFragmentManager()): a thin wrapper over the platform android.app.FragmentManager.
package androidx.fragment.app;

public class FragmentManager {
    public final android.app.FragmentManager fm;

    public FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    @SuppressWarnings("unchecked")
    public <T extends android.app.Fragment> T findFragmentByTag(String tag) {
        return (T) fm.findFragmentByTag(tag);
    }
}
