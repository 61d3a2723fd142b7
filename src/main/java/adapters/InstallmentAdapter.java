/*
 * Shows a list of SalesPayments as rows with a due date, an installment type name and a value with
 * two decimals. It inflates row_parcelamento and reuses recycled rows through a holder kept in
 * each view's tag.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.SalesPayments;
import com.ralvazo.s9_mobile.bean.Tipo_Parcelamento;

import app.util.FormatUtils;

import java.util.List;

public class InstallmentAdapter extends ArrayAdapter<SalesPayments> {

    public InstallmentAdapter(Context context, List<SalesPayments> installments) {
        // The layout resource is 0 because getView below inflates its own row layout instead of
        // letting ArrayAdapter inflate one.
        super(context, 0, installments);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewGroup) {

        InstallmentRowHolder rowHolder;
        View view;

        // A new row is inflated and its three TextViews are looked up once. When a recycled row is
        // bound later, they are read back from the tag, so findViewById is not called again.
        if (convertView == null) {

            view = LayoutInflater.from(getContext()).inflate(R.layout.row_parcelamento, viewGroup, false);
            rowHolder = new InstallmentRowHolder();

            rowHolder.dueDate   = (TextView) view.findViewById(R.id.txtVencimento);
            rowHolder.srNo      = (TextView) view.findViewById(R.id.txtSrNo);
            rowHolder.value     = (TextView) view.findViewById(R.id.txtValor);

            view.setTag(rowHolder);

        } else {
            view = convertView;
            rowHolder = (InstallmentRowHolder) view.getTag();
        }

        SalesPayments item = getItem(index);

        rowHolder.dueDate.setText(FormatUtils.formatDate(item.getDate()));
        rowHolder.srNo.setText(Tipo_Parcelamento.obterNome(item.getParcelType()));
        rowHolder.value.setText(FormatUtils.formatDecimals(item.getValue(), 2));

        return view;
    }

    class InstallmentRowHolder {
        TextView
                dueDate,
                srNo,
                value;
    }

}
