// Stand-in for androidx.appcompat.widget.LinearLayoutCompat (obfuscated name w0_2): the platform
// LinearLayout.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class w0_2 extends LinearLayout {
    public w0_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
