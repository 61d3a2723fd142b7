/*
 * Turns each edit in one of two discount fields into a numeric callback. The text is parsed with
 * FormatUtils.parseDouble on every change, and the field's view id decides whether the listener
 * gets it as a percentage or as an amount.
 */
package app.sales;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.FormatUtils;

import com.ralvazo.s9_mobile.R;

public class DiscountTextWatcher implements TextWatcher {

    private DiscountListener listener;
    private EditText editText;

    public interface DiscountListener {
        void onPercentChanged(double value);
        void onAmountChanged(double value);
    }

    public DiscountTextWatcher(DiscountListener listener, EditText editText) {
        this.listener = listener;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        double value = FormatUtils.parseDouble(s.toString());

        // Views with any other id match neither case, so their edits are parsed but not reported.
        switch (editText.getId()) {
            case R.id.txtDiscount:
                listener.onPercentChanged(value);
                break;
            case R.id.txtDiscountRs:
                listener.onAmountChanged(value);
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
