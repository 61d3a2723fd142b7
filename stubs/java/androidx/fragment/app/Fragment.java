// Stand-in for androidx.fragment.app.Fragment, on the platform DialogFragment: added to a
// container it acts as a plain fragment (it shows no dialog when it has a container id). Only the
// member the platform lacks is here; the rest is platform Fragment API.
package androidx.fragment.app;

public class Fragment extends android.app.DialogFragment {

    /** getParentFragmentManager(), wrapped like getSupportFragmentManager(). */
    public FragmentManager getParentFragmentManager() { return new FragmentManager(getFragmentManager()); }
}
