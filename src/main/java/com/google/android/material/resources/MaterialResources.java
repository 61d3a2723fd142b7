package com.google.android.material.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public class MaterialResources {
    /**
     * Prefers AppCompatResources for attributes that reference a resource. It falls back to the
     * TypedArray when the value is not a reference or when the loader returns null.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray attrs, int attr) {
        if (attrs.hasValue(attr)) {
            int resourceId = attrs.getResourceId(attr, 0);
            if (resourceId != 0) {
                ColorStateList colors = AppCompatResources.getColorStateList(context, resourceId);
                if (colors != null) return colors;
            }
        }
        return attrs.getColorStateList(attr);
    }

    /**
     * Same fallback order as getColorStateList.
     */
    public static Drawable getDrawable(Context context, TypedArray attrs, int attr) {
        if (attrs.hasValue(attr)) {
            int resourceId = attrs.getResourceId(attr, 0);
            if (resourceId != 0) {
                Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
                if (drawable != null) return drawable;
            }
        }
        return attrs.getDrawable(attr);
    }
}
