// Stand-in for androidx.drawerlayout.widget.DrawerLayout (obfuscated name d0.a_2): a FrameLayout
// whose drawer child is shown (open) or hidden (closed) over the content.
package d0;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class a_2 extends FrameLayout {

    /** DrawerLayout.DrawerListener: c = onDrawerOpened, d = onDrawerClosed. */
    public interface DrawerListener {
        void c(View drawerView);

        void d(View drawerView);
    }

    private DrawerListener listener;

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public void openDrawer(View drawerView) {
        drawerView.setVisibility(View.VISIBLE);
        if (listener != null)
            listener.c(drawerView);
    }

    /** f(View) = closeDrawer(View). */
    public void f(View drawerView) {
        drawerView.setVisibility(View.GONE);
        if (listener != null)
            listener.d(drawerView);
    }
}
