// Stand-in for androidx.appcompat.content.res.AppCompatResources: the platform context's own
// colour state list and drawable loading.
package androidx.appcompat.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Loads colour state lists and drawables with the context's theme.
 */
public final class AppCompatResources {

    public static ColorStateList getColorStateList(Context context, int resId) {
        return context.getColorStateList(resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
