// Stand-in for androidx.drawerlayout.widget.DrawerLayout: a FrameLayout
// whose drawer child is shown (open) or hidden (closed) over the content.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    /** DrawerLayout.DrawerListener: the calls the toggle takes. */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public void openDrawer(View drawerView) {
        drawerView.setVisibility(View.VISIBLE);
        if (listener != null)
            listener.onDrawerOpened(drawerView);
    }

    public void closeDrawer(View drawerView) {
        drawerView.setVisibility(View.GONE);
        if (listener != null)
            listener.onDrawerClosed(drawerView);
    }
}
