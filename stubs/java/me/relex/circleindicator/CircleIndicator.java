// Stand-in for me.relex.circleindicator.CircleIndicator: one dot (an unclickable RadioButton) per
// page of the pager, the current page's dot checked.
package me.relex.circleindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

public class CircleIndicator extends LinearLayout {

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager pager) {
        removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            RadioButton dot = new RadioButton(getContext());
            dot.setClickable(false);
            addView(dot);
        }
        select(pager.getCurrentItem());
        // Replaces any page-change listener already on the pager; the library adds its listener
        // alongside others.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++)
            ((RadioButton) getChildAt(i)).setChecked(i == position);
    }
}
