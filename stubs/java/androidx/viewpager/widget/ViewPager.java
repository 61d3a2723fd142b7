// Stand-in for androidx.viewpager.widget.ViewPager: the platform's own port of it,
// com.android.internal.widget.ViewPager (adapter, current item, page-change listener, SCROLL_STATE_*).
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends com.android.internal.widget.ViewPager {
    public ViewPager(Context context) { super(context); }

    public ViewPager(Context context, AttributeSet attrs) { super(context, attrs); }
}
