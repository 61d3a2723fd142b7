/*
 * Draws one drawable over a LinearLayoutCompat's children, placed by a gravity inside either the
 * whole view or its padded area. The constructor reads the initial gravity, drawable and padding
 * choice from attributes, and setForeground and setForegroundGravity can change them later.
 * onLayout, onSizeChanged and both setters raise a shared dirty flag. draw recomputes the
 * placement only while that flag is set, and it runs after super.draw so the foreground lands
 * above the children. State, hotspot and jump-to-state callbacks are passed on to the drawable.
 */
package com.google.android.material.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.LinearLayoutCompat;

import ids.Styleable;

public class ForegroundLinearLayout extends LinearLayoutCompat {
    // Bounds the foreground is placed into by gravity
    private final Rect overlayBounds;
    // Container bounds, with or without padding
    private final Rect selfBounds;
    // Foreground drawable
    private Drawable foreground;
    // Foreground gravity
    private int foregroundGravity;
    // Whether the foreground covers the padding too
    protected boolean foregroundInsidePadding;
    // Whether the foreground bounds must be recomputed
    boolean foregroundBoundsChanged;

    public ForegroundLinearLayout(Context context) {
        this(context, null);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The defaults (FILL gravity, whole-view bounds) are set before the attributes are read, so
     * they serve as the fallbacks for missing attributes.
     */
    public ForegroundLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        selfBounds = new Rect();
        overlayBounds = new Rect();
        foregroundGravity = Gravity.FILL;
        foregroundInsidePadding = true;
        foregroundBoundsChanged = false;
        // The TypedArray is recycled once every attribute has been read, so no read may be moved
        // below the recycle call.
        TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, attrs, Styleable.ForegroundLayout, defStyle, 0);

        // The attribute value is stored as is, so it skips the START/TOP defaulting that
        // setForegroundGravity applies.
        foregroundGravity = a.getInt(Styleable.ForegroundLayout_foregroundGravity, foregroundGravity);
        Drawable d = a.getDrawable(Styleable.ForegroundLayout_foreground);
        if(null != d) {
            // setForeground is called only when the attribute gives a drawable, and it registers
            // the callback and raises the dirty flag.
            setForeground(d);
        }

        // Bounds are computed lazily in draw, so reading this after setForeground still takes
        // effect on the first frame.
        foregroundInsidePadding = a.getBoolean(Styleable.ForegroundLayout_foregroundInsidePadding, true);
        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if(null != foreground) {
            // Bounds are recomputed only after a layout, size, drawable or gravity change. The
            // flag is cleared first, so later frames reuse the stored rectangle.
            if(foregroundBoundsChanged) {
                foregroundBoundsChanged = false;
                // The canvas is in the view's own coordinates, so only the size matters and the
                // origin is 0,0.
                int w = getRight() - getLeft();
                int h = getBottom() - getTop();
                // For a 200x100 view with padding 10 on every side, true gives (0,0,200,100) and
                // false gives (10,10,190,90).
                if(foregroundInsidePadding) {
                    selfBounds.set(0, 0, w, h);
                } else {
                    selfBounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
                }

                // Fits a rectangle of the drawable's intrinsic size into selfBounds by gravity.
                // For example, CENTER with a 40x40 drawable in (0,0,200,100) gives (80,30,120,70),
                // and FILL stretches it to selfBounds.
                Gravity.apply(foregroundGravity, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(), selfBounds, overlayBounds);
                foreground.setBounds(overlayBounds);
            }

            foreground.draw(canvas);
        }

    }

    @Override
    @TargetApi(21)
    public void drawableHotspotChanged(float x, float y) {
        // Passing the touch point on lets effects such as ripples start where the finger is.
        super.drawableHotspotChanged(x, y);
        if(null != foreground) {
            foreground.setHotspot(x, y);
        }

    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only stateful drawables get the view's state array, such as pressed or focused.
        if(null != foreground && foreground.isStateful()) {
            foreground.setState(this.getDrawableState());
        }

    }

    @Override
    public Drawable getForeground() {
        return this.foreground;
    }

    @Override
    public int getForegroundGravity() {
        return this.foregroundGravity;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if(null != foreground) {
            foreground.jumpToCurrentState();
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The |= keeps a pending true from a setter when a layout pass reports no change.
        this.foregroundBoundsChanged |= changed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size always moves selfBounds, so the flag is raised regardless of the old size.
        this.foregroundBoundsChanged = true;
    }

    @Override
    public void setForeground(Drawable foreground) {
        // Compares by identity, so setting the same drawable again does nothing.
        if(this.foreground != foreground) {
            if(null != this.foreground) {
                // Detaching the old drawable stops it from invalidating this view or running
                // scheduled animation frames on it.
                this.foreground.setCallback(null);
                unscheduleDrawable(this.foreground);
            }

            this.foreground = foreground;
            // A new drawable has no bounds yet, even when the view keeps its size.
            this.foregroundBoundsChanged = true;
            if(null != foreground) {
                // A layout can skip draw entirely, so drawing is switched on while a foreground
                // exists and switched off again at null.
                setWillNotDraw(false);
                foreground.setCallback(this);
                if(foreground.isStateful()) {
                    foreground.setState(getDrawableState());
                }

                if(foregroundGravity == Gravity.FILL) {
                    Rect padding = new Rect();
                    foreground.getPadding(padding);
                }
            } else {
                setWillNotDraw(true);
            }

            this.requestLayout();
            this.invalidate();
        }

    }

    @Override
    public void setForegroundGravity(int foregroundGravity) {
        if(this.foregroundGravity != foregroundGravity) {
            // Default to start horizontally and top vertically when unset
            if((foregroundGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                foregroundGravity |= Gravity.START;
            }

            if((foregroundGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                foregroundGravity |= Gravity.TOP;
            }

            this.foregroundGravity = foregroundGravity;
            // The new gravity places the foreground anew, even when the view keeps its size.
            this.foregroundBoundsChanged = true;
            if(this.foregroundGravity == Gravity.FILL && null != this.foreground) {
                Rect padding = new Rect();
                this.foreground.getPadding(padding);
            }

            this.requestLayout();
        }

    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting the foreground lets its invalidate and schedule requests through the callback
        // reach this view.
        return super.verifyDrawable(who) || who == this.foreground;
    }
}
