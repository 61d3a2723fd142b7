package com.google.android.material.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.w0_2;

import ids.Styleable;

/**
 * Container that draws one foreground drawable over its own content, placed by gravity in either
 * its full bounds or its padded area. The bounds are worked out lazily in draw(), not when the
 * drawable is set.
 */
public class d_2 extends w0_2 {
    // Bounds the foreground is placed into by gravity
    private final Rect s;
    // Container bounds, with or without padding
    private final Rect r_3;
    // Foreground drawable
    private Drawable q;
    // Foreground gravity
    private int t;
    // Whether the foreground covers the padding too
    protected boolean u;
    // Whether the foreground bounds must be recomputed
    boolean v;

    public d_2(Context context) {
        this(context, (AttributeSet) null);
    }

    public d_2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public d_2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        r_3 = new Rect();
        s = new Rect();
        // 119 is Gravity.FILL
        t = 119;
        u = true;
        v = false;
        TypedArray a = f_2.h(context, attrs, Styleable.ForegroundLayout, defStyle, 0);

        // Keeps the FILL value set just above when the attribute is absent.
        t = a.getInt(Styleable.ForegroundLayout_foregroundGravity, t);
        Drawable d = a.getDrawable(Styleable.ForegroundLayout_foreground);
        if(null != d) {
            setForeground(d);
        }

        u = a.getBoolean(Styleable.ForegroundLayout_foregroundInsidePadding, true);
        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if(null != q) {
            Drawable foreground = this.q;
            // Bounds are recomputed only after a layout, size, drawable or gravity change. The
            // flag is cleared first, so later frames reuse the stored rectangle.
            if(v) {
                v = false;
                Rect selfBounds = this.r_3;
                Rect overlayBounds = this.s;
                // The size comes from the view's own frame, so the rectangle is in local
                // coordinates starting at 0,0.
                int w = getRight() - getLeft();
                int h = getBottom() - getTop();
                if(u) {
                    selfBounds.set(0, 0, w, h);
                } else {
                    selfBounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
                }

                // With FILL the overlay equals selfBounds whatever the intrinsic size. Otherwise
                // the drawable keeps its intrinsic size and gravity places it. For example, a
                // 24x24 drawable centred in 100x60 gets 38,18-62,42.
                Gravity.apply(t, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(), selfBounds, overlayBounds);
                foreground.setBounds(overlayBounds);
            }

            foreground.draw(canvas);
        }

    }

    @Override
    @TargetApi(21)
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        Drawable foreground = this.q;
        if(null != foreground) {
            // Forwards the touch point so the foreground's effects start where the view was
            // touched.
            foreground.setHotspot(x, y);
        }

    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable foreground = this.q;
        if(null != foreground && foreground.isStateful()) {
            // Keeps the foreground's state in step with the view's state. Only stateful drawables
            // need it.
            foreground.setState(this.getDrawableState());
        }

    }

    @Override
    public Drawable getForeground() {
        return this.q;
    }

    @Override
    public int getForegroundGravity() {
        return this.t;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable foreground = this.q;
        if(null != foreground) {
            foreground.jumpToCurrentState();
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Uses OR so that a layout reporting no change cannot clear a recompute that is still
        // pending.
        this.v |= changed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size always needs new bounds, whatever onLayout reports.
        this.v = true;
    }

    @Override
    public void setForeground(Drawable foreground) {
        // Setting the same drawable again does nothing, so callbacks and layout are not redone.
        if(this.q != foreground) {
            if(null != this.q) {
                // Detaches the old drawable so it can no longer invalidate this view or schedule
                // work on it.
                this.q.setCallback(null);
                unscheduleDrawable(this.q);
            }

            this.q = foreground;
            // A new drawable has no bounds yet, even when the view keeps its size.
            this.v = true;
            if(null != foreground) {
                // The view must draw for the foreground to show. When the foreground is cleared,
                // willNotDraw lets the framework skip draw() again.
                setWillNotDraw(false);
                // Lets the drawable request redraws. verifyDrawable accepts it so those requests
                // are honoured.
                foreground.setCallback(this);
                if(foreground.isStateful()) {
                    foreground.setState(getDrawableState());
                }

                if(t == 119) {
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
        if(this.t != foregroundGravity) {
            // Default to start horizontally and top vertically when unset
            if((foregroundGravity & 8388615) == 0) {
                foregroundGravity |= 8388611;
            }

            if((foregroundGravity & 112) == 0) {
                foregroundGravity |= 48;
            }

            this.t = foregroundGravity;
            // The new gravity places the foreground anew, even when the view keeps its size.
            this.v = true;
            if(this.t == 119 && null != this.q) {
                Rect padding = new Rect();
                this.q.getPadding(padding);
            }

            this.requestLayout();
        }

    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets invalidate and schedule calls from the foreground reach this view.
        return super.verifyDrawable(who) || who == this.q;
    }
}
