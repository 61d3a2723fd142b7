package fragments;

import android.app.Activity;

/**
 * Base of the app's dialog fragments.
 */
public class BaseDialogFragment extends androidx.fragment.app.DialogFragment {

    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * Hook run from onStart of subclasses; nothing to set by default.
     */
    protected void configureDialog() {
    }
}
