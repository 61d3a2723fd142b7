package app.sales;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import java.util.Calendar;

@SuppressLint("ValidFragment")
public class DatePickerFragment extends fragments.BaseDialogFragment {
    private DatePickerDialog.OnDateSetListener dateListener;
    private Calendar calendar;

    /**
     * The listener receives the chosen date, and the calendar supplies the date shown first.
     */
    public DatePickerFragment(DatePickerDialog.OnDateSetListener dateSetListener, Calendar calendar) {
        this.dateListener = dateSetListener;
        this.calendar = calendar;
    }

    /**
     * Used when the system recreates the fragment, for example on rotation. The caller's listener
     * is not kept, so onStart closes the recreated picker.
     */
    public DatePickerFragment() {
        this(null, Calendar.getInstance());
    }

    @Override
    public void onStart() {
        super.onStart();
        configureDialog();
        if (dateListener == null) {
            dismiss();
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed without
        // adjustment.
        int year = this.calendar.get(Calendar.YEAR);
        int month = this.calendar.get(Calendar.MONTH);
        int day = this.calendar.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(this.getHostActivity(), this.dateListener, year, month, day);
    }
}
