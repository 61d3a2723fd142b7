/*
 * Binds UltimasCompras records to list rows showing six of their fields: codigo filial, nome
 * filial, sequencia, data, valor and numero nota fiscal. Rows are inflated once with their six
 * text views cached in a holder kept as the view's tag, and recycled rows only have their texts
 * replaced for the item at the given position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.UltimasCompras;

import app.util.FormatUtils;

import java.util.List;

public class UltimasComprasAdapter extends ArrayAdapter<UltimasCompras> {
    public UltimasComprasAdapter(Context context, List<UltimasCompras> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final UltimasComprasAdapter.UltimasComprasHolder holder;
        View view;
        // A null convertView means a new row is inflated and its holder built; otherwise the
        // holder is read back from the tag set by this branch.
        if (convertView == null) {
            holder = new UltimasComprasAdapter.UltimasComprasHolder();
            LayoutInflater inflator = LayoutInflater.from(getContext());
            view = inflator.inflate(R.layout.row_ultimascompras, parent, false);

            holder.codigoFilialView = view.findViewById(R.id.txtCodigoFilial);
            holder.nomeFilialView = view.findViewById(R.id.txtNomeFilial);
            holder.sequenciaView = view.findViewById(R.id.txtSequencia);
            holder.dataView = view.findViewById(R.id.txtData);
            holder.valorView = view.findViewById(R.id.txtValor);
            holder.numeroNotaFiscalView = view.findViewById(R.id.txtNumeroNotaFiscal);

            view.setTag(holder);

        } else {
            holder = (UltimasComprasAdapter.UltimasComprasHolder) convertView.getTag();
            view = convertView;
        }

        UltimasCompras item = getItem(position);

        // Numeric fields go through String.valueOf, because setText with an int would treat the
        // number as a string resource id.
        holder.codigoFilialView.setText(String.valueOf(item.getCodigoFilial()));
        holder.nomeFilialView.setText(item.getNomeFilial());
        holder.sequenciaView.setText(String.valueOf(item.getSequencia()));
        holder.dataView.setText(FormatUtils.formatDate(item.getData()));
        // getValor must not be null: its doubleValue is taken and formatted to 2 decimal places.
        holder.valorView.setText(FormatUtils.formatDecimalPlaces(item.getValor().doubleValue(), 2));
        holder.numeroNotaFiscalView.setText(item.getNumeroNotaFiscal());

        return view;
    }

    /**
     * Caches the six text views so a recycled row only needs its texts replaced.
     */
    class UltimasComprasHolder {
        private TextView codigoFilialView;
        private TextView nomeFilialView;
        private TextView sequenciaView;
        private TextView dataView;
        private TextView valorView;
        private TextView numeroNotaFiscalView;
    }
}
