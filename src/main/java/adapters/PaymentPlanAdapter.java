/*
 * Renders PlanoPagamentoV2 plans as row_planopagamento rows. Each row shows the code, the name,
 * the default payment form text, and the maximum and minimum values formatted as money. Recycled
 * rows keep their TextViews in a holder set as the view's tag.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.PlanoPagamentoV2;

import app.util.FormatUtils;

import java.util.List;

public class PaymentPlanAdapter extends ArrayAdapter<PlanoPagamentoV2> {

    public PaymentPlanAdapter(Context context, int resource, List<PlanoPagamentoV2> plans) {
        // getView does not use the resource given here; it always inflates row_planopagamento.
        super(context, resource, plans);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewGroup) {

        PaymentPlanRowHolder rowHolder;
        View view;

        if (convertView == null) {

            view = LayoutInflater.from(getContext()).inflate(R.layout.row_planopagamento, viewGroup, false);
            rowHolder = new PaymentPlanRowHolder();

            rowHolder.type          = (TextView) view.findViewById(R.id.txtTipo);
            rowHolder.planCode      = (TextView) view.findViewById(R.id.txtCodigoPlano);
            rowHolder.planName      = (TextView) view.findViewById(R.id.txtNomePlano);
            rowHolder.maxValue      = (TextView) view.findViewById(R.id.txtValorMaximo);
            rowHolder.minValue      = (TextView) view.findViewById(R.id.txtValorMinimo);

            view.setTag(rowHolder);

        } else {
            view = convertView;
            rowHolder = (PaymentPlanRowHolder) view.getTag();
        }

        PlanoPagamentoV2 plan = getItem(index);

        // A null plan leaves the row as it is. A new row stays blank, and a recycled row keeps the
        // texts of the plan it showed before.
        if (plan == null)
            return view;

        rowHolder.planCode.setText(String.valueOf(plan.getCodigo()));
        rowHolder.planName.setText(plan.getNome());
        rowHolder.maxValue.setText(FormatUtils.formatMoney(plan.getValorMaximo()));
        rowHolder.minValue.setText(FormatUtils.formatMoney(plan.getValorMinimo()));
        rowHolder.type.setText(plan.getFormaPagamentoPadraoExtenso());

        return view;
    }

    class PaymentPlanRowHolder {
        /**
         * getView can still read these private fields, because Java lets an outer class reach the
         * private members of its inner class.
         */
        private TextView
                planName,
                planCode,
                minValue,
                maxValue,
                type;
    }

}
