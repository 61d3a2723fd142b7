/*
 * Binds UltimasComprasProdutos records to rows of a list view. Each row is inflated once, its
 * seven text views are looked up and stored in a holder attached as the view's tag, and recycled
 * rows reuse that holder so only the texts are rewritten for the item at the given position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.UltimasComprasProdutos;

import app.util.FormatUtils;

import java.util.List;

public class ComprasProdutosAdapter extends ArrayAdapter<UltimasComprasProdutos> {
    public ComprasProdutosAdapter(Context context, List<UltimasComprasProdutos> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ComprasProdutosAdapter.ComprasProdutosHolder holder;
        View view;
        // A null convertView means no row is available for reuse, so a new one is inflated;
        // otherwise the holder is read back from the tag, which relies on every row having been
        // created by this branch.
        if (convertView == null) {
            holder = new ComprasProdutosAdapter.ComprasProdutosHolder();
            LayoutInflater inflator = LayoutInflater.from(getContext());
            view = inflator.inflate(R.layout.row_ultimascomprasprodutos, parent, false);

            holder.codProdServView = view.findViewById(R.id.txtCodProdServ);
            holder.nomeProdServView = view.findViewById(R.id.txtNomeProdServ);
            holder.srNoView = view.findViewById(R.id.txtSrNo);
            holder.quantidadeView = view.findViewById(R.id.txtQuantidade);
            holder.precoUnitarioView = view.findViewById(R.id.txtPrecoUnitario);
            holder.precoFinalView = view.findViewById(R.id.txtPrecoFinal);
            holder.ipiView = view.findViewById(R.id.txtIpi);

            view.setTag(holder);

        } else {
            holder = (ComprasProdutosAdapter.ComprasProdutosHolder) convertView.getTag();
            view = convertView;
        }

        UltimasComprasProdutos item = getItem(position);

        holder.codProdServView.setText(item.getCodigoProdServ());
        holder.nomeProdServView.setText(item.getNomeProdServ());
        holder.srNoView.setText(item.getTipo());
        // Quantity and unit price are formatted with the decimal counts stored on the item itself,
        // while the final price and the IPI value use a fixed 2.
        holder.quantidadeView.setText(FormatUtils.formatDecimalPlaces(item.getQuantidade(), item.getQtdeFracionada()));
        holder.precoUnitarioView.setText(FormatUtils.formatDecimalPlaces(item.getPrecoUnitario(), item.getPrecoFracionado()));
        holder.precoFinalView.setText(FormatUtils.formatDecimalPlaces(item.getPrecoFinal(), 2));
        holder.ipiView.setText(FormatUtils.formatDecimals(item.getIpiValor(), 2));

        return view;
    }

    /**
     * Caches the row's text views so findViewById runs only when a row is first inflated.
     */
    class ComprasProdutosHolder {
        TextView codProdServView;
        TextView nomeProdServView;
        TextView srNoView;
        TextView quantidadeView;
        TextView precoUnitarioView;
        TextView precoFinalView;
        TextView ipiView;
    }
}
