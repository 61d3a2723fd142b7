// Stand-in for com.google.android.material.internal.ThemeEnforcement (obfuscated name f_2):
// obtainStyledAttributes without the theme checks.
package com.google.android.material.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class f_2 {
    /** h = obtainStyledAttributes. */
    public static TypedArray h(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }
}
