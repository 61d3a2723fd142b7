// Stand-in for androidx.fragment.app.DialogFragment, on the platform DialogFragment through the
// Fragment stand-in: show with the wrapped fragment manager; the rest is platform API.
package androidx.fragment.app;

public class DialogFragment extends Fragment {

    /** show with the wrapped fragment manager. */
    public void show(FragmentManager manager, String tag) { show(manager.fm, tag); }
}
