// Stand-in for androidx.appcompat.app.AppCompatActivity (obfuscated name d_2), on the platform
// Activity: only the members the screens call. Everything else is platform Activity API.
package androidx.appcompat.app;

import android.app.Activity;

import e0.FragmentManager;

public class d_2 extends Activity {
    private FragmentManager supportFragmentManager;

    /** getSupportFragmentManager(), over the platform fragment manager. */
    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null)
            supportFragmentManager = new FragmentManager(getFragmentManager());
        return supportFragmentManager;
    }

    /** u() = getSupportFragmentManager(). */
    public FragmentManager u() {
        return getSupportFragmentManager();
    }

    /** E() = getDelegate(); the platform inflater needs no delegate, so this activity stands in. */
    public d_2 E() {
        return this;
    }

    /** k() = AppCompatDelegate.installViewFactory(): nothing to install for platform views. */
    public void k() {
    }
}
