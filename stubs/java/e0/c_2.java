// Stand-in for androidx.fragment.app.DialogFragment (obfuscated name e0.c_2), on the platform
// DialogFragment through the Fragment stand-in e0.d_2: only the members callers use.
package e0;

import android.app.Dialog;
import android.os.Bundle;

public class c_2 extends d_2 {

    /** o1() = dismiss(). */
    public void o1() { dismiss(); }

    /** r1() = getTheme(). */
    public int r1() { return getTheme(); }

    /** t1(boolean) = setCancelable. */
    public void t1(boolean cancelable) { setCancelable(cancelable); }

    /** show with the wrapped fragment manager. */
    public void show(FragmentManager manager, String tag) { show(manager.fm, tag); }

    /** v1 = show. */
    public void v1(FragmentManager manager, String tag) { show(manager.fm, tag); }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) { return s1(savedInstanceState); }

    /** s1 = onCreateDialog. */
    public Dialog s1(Bundle savedInstanceState) { return super.onCreateDialog(savedInstanceState); }
}
