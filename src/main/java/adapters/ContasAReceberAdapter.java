/*
 * Shows a caller-supplied list of receivables as two-line rows: the account type and description
 * on the first line, and the due date and total value, formatted by FormatUtils, on the second.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvazo.s9_mobile.bean.ContasAReceber;

import java.util.List;

import app.util.FormatUtils;

/**
 * Rows of a client's receivables: account type and description, due date and total value.
 */
public class ContasAReceberAdapter extends android.widget.ArrayAdapter<ContasAReceber> {

    public ContasAReceberAdapter(Context context, List<ContasAReceber> receivables) {
        // Passing text1 as the field id makes the base adapter fill that view with the item's
        // toString. getView then overwrites it and also fills text2, which the base adapter leaves
        // untouched.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, receivables);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ContasAReceber conta = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(conta.getTipoConta() + " - " + conta.getDescricao());
        ((TextView) view.findViewById(android.R.id.text2)).setText("Vencimento " + FormatUtils.formatDate(conta.getDataVencimento())
                + "  R$ " + FormatUtils.formatMoney(conta.getValorTotal()));
        return view;
    }
}
