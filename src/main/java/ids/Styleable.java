/*
 * Exposes the foreground container's attribute array with short index names; each index is a
 * position inside ForegroundLayout, so it only fits a TypedArray obtained with that array.
 */
package ids;

import com.ralvazo.s9_mobile.R;

/**
 * Attributes of the foreground container (res/values/uibase_attrs.xml).
 */
public final class Styleable {
    public static final int[] ForegroundLayout = R.styleable.ForegroundLayout;
    public static final int ForegroundLayout_foreground = R.styleable.ForegroundLayout_android_foreground;
    public static final int ForegroundLayout_foregroundGravity = R.styleable.ForegroundLayout_android_foregroundGravity;
    public static final int ForegroundLayout_foregroundInsidePadding = R.styleable.ForegroundLayout_foregroundInsidePadding;
}
