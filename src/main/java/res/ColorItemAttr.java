package res;

import com.ralvazo.s9_mobile.R;

public final class ColorItemAttr {
    /** The app's alpha attribute of a color state list item. */
    public static final int ALPHA = R.attr.alpha;
}
