package app.listeners;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter in the field clicks the target view, once per key press (on release).
 */
public class EnterKeyListener implements View.OnKeyListener {
    private final View target;

    public EnterKeyListener(View target) {
        this.target = target;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER)
            return false;
        if (event.getAction() == KeyEvent.ACTION_UP)
            target.performClick();
        return true;
    }
}
