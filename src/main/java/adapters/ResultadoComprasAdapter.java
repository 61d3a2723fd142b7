/*
 * Lists ProductVariant entries in rows showing product code, name and quantity, reusing each row's
 * holder stored in its tag.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;

import app.dialogs.ProductVariant;
import app.util.FormatUtils;

import java.util.ArrayList;

public class ResultadoComprasAdapter extends ArrayAdapter<ProductVariant> {
    public ResultadoComprasAdapter(Context context, ArrayList<ProductVariant> variants) {
        super(context, 0, variants);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ResultadoComprasHolder holder;
        View view;
        // Only a newly inflated row gets a holder; a recycled row must carry one in its tag from
        // this branch.
        if (convertView == null) {
            holder = new ResultadoComprasHolder();
            LayoutInflater inflator = LayoutInflater.from(getContext());
            view = inflator.inflate(R.layout.row_ultimascomprasresultado, parent, false);
            holder.codigoView = view.findViewById(R.id.txtCodigo);
            holder.nomeView = view.findViewById(R.id.txtNome);
            holder.quantidadeView = view.findViewById(R.id.txtQuantidade);
            view.setTag(holder);
        } else {
            holder = (ResultadoComprasHolder) convertView.getTag();
            view = convertView;
        }
        ProductVariant item = getItem(position);
        // The numeric code is converted to a String first, because TextView.setText with an int
        // would look it up as a string resource id.
        holder.codigoView.setText(String.valueOf(item.products.getCode()));
        holder.nomeView.setText(item.products.getName());
        // The quantity's decimal places come from the product's qtdeFracionada value.
        holder.quantidadeView.setText(FormatUtils.formatDecimals(item.quantity, item.products.getQtdeFracionada()));
        return view;
    }

    /**
     * Holds the three text views found when the row is inflated, so recycled rows skip
     * findViewById.
     */
    private class ResultadoComprasHolder {
        TextView codigoView;
        TextView nomeView;
        TextView quantidadeView;
    }
}
