/*
 * An ImageButton that remembers the visibility last set through setVisibility, apart from changes
 * made through internalSetVisibility with direct false. For example, setVisibility(GONE) followed
 * by internalSetVisibility(VISIBLE, false) shows the button, yet getUserSetVisibility still
 * returns GONE.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class VisibilityAwareImageButton extends ImageButton {
    // Visibility last set by the user
    private int userSetVisibility = this.getVisibility();

    public VisibilityAwareImageButton(Context context) {
        this(context, null);
    }

    public VisibilityAwareImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisibilityAwareImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void internalSetVisibility(int visibility, boolean direct) {
        super.setVisibility(visibility);
        if(direct) {
            this.userSetVisibility = visibility;
        }

    }

    public final int getUserSetVisibility() {
        return this.userSetVisibility;
    }

    @Override
    public void setVisibility(int visibility) {
        this.internalSetVisibility(visibility, true);
    }
}
