package com.google.android.material.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * ImageButton that remembers the visibility last set by its caller, apart from visibility applied
 * by other code.
 */
public class h_2 extends ImageButton {
    // Visibility last set by the user
    private int b = this.getVisibility();

    public h_2(Context context) {
        this(context, (AttributeSet) null);
    }

    public h_2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public h_2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With direct false, the shown visibility changes but getUserSetVisibility still returns the
     * caller's last choice.
     */
    public final void b(int visibility, boolean direct) {
        super.setVisibility(visibility);
        if(direct) {
            this.b = visibility;
        }

    }

    public final int getUserSetVisibility() {
        return this.b;
    }

    @Override
    public void setVisibility(int visibility) {
        this.b(visibility, true);
    }
}
