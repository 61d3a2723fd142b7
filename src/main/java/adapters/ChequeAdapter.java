/*
 * Shows a caller-supplied list of cheque payments as checkable single-line rows, each giving the
 * date, bank id, cheque number and value, with the date and money formatted by FormatUtils.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvazo.s9_mobile.bean.SalesPayments;

import java.util.List;

import app.util.FormatUtils;

/**
 * Checkable rows of the cheques in the caller's list: due date, bank, number and value.
 */
public class ChequeAdapter extends android.widget.ArrayAdapter<SalesPayments> {

    public ChequeAdapter(Context context, List<SalesPayments> cheques) {
        super(context, android.R.layout.simple_list_item_multiple_choice, cheques);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses the multiple-choice row, whose root view is itself
        // the text view, so the cast holds and the whole line is set on it directly.
        TextView view = (TextView) super.getView(position, convertView, parent);
        SalesPayments cheque = getItem(position);
        view.setText(FormatUtils.formatDate(cheque.getDate()) + "  Banco " + cheque.getBanksId() + "  Nº "
                + cheque.getNumero() + "  R$ " + FormatUtils.formatMoney(cheque.getValue()));
        return view;
    }
}
