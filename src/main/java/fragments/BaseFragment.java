/*
 * Base fragment on androidx that hands subclasses the host activity and starts activities whose
 * results return to this fragment's onActivityResult.
 */
package fragments;

import android.app.Activity;
import android.content.Intent;

/**
 * Base of the app's page fragments.
 */
public class BaseFragment extends androidx.fragment.app.Fragment {

    public Activity getHostActivity() {
        return getActivity();
    }

    public void startForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
