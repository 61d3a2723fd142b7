// Stand-in for androidx.appcompat.app.AppCompatActivity, on the platform Activity: only the
// members the screens call. Everything else is platform Activity API.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {
    private FragmentManager supportFragmentManager;

    /** getSupportFragmentManager(), over the platform fragment manager. */
    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null)
            supportFragmentManager = new FragmentManager(getFragmentManager());
        return supportFragmentManager;
    }

    /** getDelegate(); the platform inflater needs no delegate, so this activity stands in. */
    public AppCompatActivity getDelegate() {
        return this;
    }

    /** AppCompatDelegate.installViewFactory(): nothing to install for platform views. */
    public void installViewFactory() {
    }
}
