package res;

import com.ralvazo.s9_mobile.R;

/**
 * Attributes of a color state list item (res/values/uibase_attrs.xml): android:color,
 * android:alpha, and the app's alpha as the fallback.
 */
public final class ColorItemStyleable {
    public static final int[] ATTRS = R.styleable.ColorStateListItem;
    public static final int COLOR = R.styleable.ColorStateListItem_android_color;
    public static final int ALPHA = R.styleable.ColorStateListItem_android_alpha;
    public static final int ALPHA_FALLBACK = R.styleable.ColorStateListItem_alpha;
}
