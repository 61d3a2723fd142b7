/*
 * Rewrites an EditText after each edit so every occurrence of one character becomes another, then
 * restores the caret or selection. The updating flag stops the nested callback that setText
 * triggers from rewriting the text again.
 */
package app.sales;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

public class CharReplaceWatcher implements TextWatcher{

    private final EditText editText;
    private final char oldChar;
    private final char newChar;

    /**
     * True only while afterTextChanged is replacing the text, so the re-entrant call caused by
     * setText returns at once.
     */
    private boolean updating = false;

    public CharReplaceWatcher(EditText editText, char oldChar, char newChar) {
        this.editText = editText;
        this.oldChar = oldChar;
        this.newChar = newChar;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        if (updating)
            return;

        updating = true;

        Log.d("EditText", editText.getText().toString());

        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();

        editText.setText(editText.getText().toString().replace(oldChar, newChar));

        Log.d("EditText", editText.getText().toString());

        // setText moves the caret, so the selection read before is put back. replace swaps
        // single chars, so length and offsets are unchanged.
        editText.setSelection(start, end);

        updating = false;
    }
}
