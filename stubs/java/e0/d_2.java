// Stand-in for androidx.fragment.app.Fragment (obfuscated name e0.d_2), on the platform
// DialogFragment: added to a container it acts as a plain fragment (it shows no dialog when it has
// a container id). Platform callbacks are forwarded to the obfuscated names the subclasses
// override; each of those, by default, runs the platform method.
package e0;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class d_2 extends DialogFragment {

    /** j() = getActivity(). */
    public Activity j() { return getActivity(); }

    /** C() = getResources(). */
    public Resources C() { return getResources(); }

    /** q() = getContext(). */
    public Context q() { return getContext(); }

    /** H(int) = getString(int). */
    public String H(int resId) { return getString(resId); }

    /** I() = getView(). */
    public View I() { return getView(); }

    /** o() = getFragmentManager(), wrapped like getSupportFragmentManager(). */
    public FragmentManager o() { return new FragmentManager(getFragmentManager()); }

    /** l1(Intent,int) = startActivityForResult. */
    public void l1(Intent intent, int requestCode) { startActivityForResult(intent, requestCode); }

    /** c1(boolean) = setRetainInstance. */
    public void c1(boolean retain) { setRetainInstance(retain); }

    @Override
    public void onCreate(Bundle savedInstanceState) { a0(savedInstanceState); }

    /** a0 = onCreate. */
    public void a0(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return e0(inflater, container, savedInstanceState);
    }

    /** e0 = onCreateView. */
    public View e0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) { U(savedInstanceState); }

    /** U = onActivityCreated. */
    public void U(Bundle savedInstanceState) { super.onActivityCreated(savedInstanceState); }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { V(requestCode, resultCode, data); }

    /** V = onActivityResult. */
    public void V(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data); }

    @Override
    public void onResume() { u0(); }

    /** u0 = onResume. */
    public void u0() { super.onResume(); }

    @Override
    public void onDestroyView() { h0(); }

    /** h0 = onDestroyView. */
    public void h0() { super.onDestroyView(); }

    @Override
    public void onSaveInstanceState(Bundle outState) { v0(outState); }

    /** v0 = onSaveInstanceState. */
    public void v0(Bundle outState) { super.onSaveInstanceState(outState); }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) { z0(savedInstanceState); }

    /** z0 = onViewStateRestored. */
    public void z0(Bundle savedInstanceState) { super.onViewStateRestored(savedInstanceState); }
}
