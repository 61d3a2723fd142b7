// Stand-in for androidx.viewpager.widget.PagerAdapter: the platform's own port of it,
// com.android.internal.widget.PagerAdapter.
package androidx.viewpager.widget;

public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {
}
