package filters;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a field hold only digits with at most one decimal separator (',' or '.'), up to a number
 * of integer digits and of decimal digits. With 0 decimals no separator is accepted.
 */
public class DecimalInputFilter implements InputFilter {
    private int decimals;
    private int integerDigits;

    public DecimalInputFilter() {
        this(2);
    }

    public DecimalInputFilter(int decimals) {
        this(decimals, Integer.MAX_VALUE);
    }

    public DecimalInputFilter(int decimals, int integerDigits) {
        this.decimals = decimals;
        this.integerDigits = integerDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        String pattern = "\\d{0," + integerDigits + "}" + (decimals > 0 ? "([.,]\\d{0," + decimals + "})?" : "");
        // null keeps the change; otherwise the replaced text stays as it was.
        return result.matches(pattern) ? null : dest.subSequence(dstart, dend);
    }

    public void setDecimalDigits(int decimals) {
        this.decimals = decimals;
    }

    public void setDecimals(int decimals) {
        setDecimalDigits(decimals);
    }

    public void setDecimalPlaces(int decimals) {
        setDecimalDigits(decimals);
    }

    public void setIntegerDigits(int integerDigits) {
        this.integerDigits = integerDigits;
    }

    public void setMaxDigits(int integerDigits) {
        setIntegerDigits(integerDigits);
    }
}
