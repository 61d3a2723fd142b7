/*
 * Produces a TextWatcher that rewrites an EditText to follow a mask, where each '#' takes the next
 * character of the typed text once punctuation is stripped and any other mask character is copied
 * as is. The watcher's own setText fires it again, so the ignoreChange flag makes that one
 * callback return early.
 */
package app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class TextMasks {
    public static TextWatcher createMaskWatcher(final String mask, final EditText editText) {
        return new TextWatcher() {
            boolean ignoreChange;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String str = stripPunctuation(s.toString());
                if (ignoreChange) {
                    this.ignoreChange = false;
                    return;
                }
                char[] maskChars = mask.toCharArray();
                int char_de_str = 0;
                String r = "";

                // Stops at the first '#' with no input left, and input beyond the mask's slots is
                // dropped; mask "###.###" with input "1234" gives "123.4".
                for (int i = 0; i < maskChars.length; i++) {
                    if (maskChars[i] != '#') {
                        r += maskChars[i];
                    } else {
                        try {
                            r += str.charAt(char_de_str);
                            char_de_str++;
                        } catch (Exception e) {
                            break;
                        }
                    }
                }

                // Trims trailing literal characters so deleting a digit also removes its
                // separator: input "123" first builds "123." and ends as "123".
                while (r.length() > 0) {
                    if (mask.charAt(r.length() - 1) == '#') {
                        break;
                    }
                    r = r.substring(0, r.length() - 1);
                }

                this.ignoreChange = true;
                editText.setText(r);
                editText.setSelection(r.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }


        };
    }

    /**
     * Removes only . - / ( and ), so "(11) 9.8" gives "11 98"; spaces and other characters remain.
     */
    public static String stripPunctuation(String str) {
        str = str.replaceAll("[.]", "");
        str = str.replaceAll("[-]", "");
        str = str.replaceAll("[/]", "");
        str = str.replaceAll("[(]", "");
        str = str.replaceAll("[)]", "");
        return str;
    }
}
