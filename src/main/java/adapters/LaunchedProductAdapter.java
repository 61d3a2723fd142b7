/*
 * List adapter for products already chosen. Each row shows the product's type, name, code and unit
 * price, plus a quantity and line total taken from ProductActivity.selectedPrices. Rows are
 * inflated from one fixed layout, and their views are cached in a ProductRowHolder stored as the
 * view tag.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.activities.ProductActivity;

import app.util.FormatUtils;

import java.util.List;

/**
 * Lists products already added, pairing each ProdutoSelecionado with the quantity held in
 * ProductActivity.selectedPrices under the product's order.
 */
public class LaunchedProductAdapter extends ArrayAdapter<ProductSearchAdapter.ProdutoSelecionado> {
    private ProductListener listener = null;

    public LaunchedProductAdapter(Context context, List<ProductSearchAdapter.ProdutoSelecionado> items){
        super(context, 0, items);
    }



    public void setListener(ProductListener listener){
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ProductRowHolder holder = null;
        View row = convertView;

        if (row == null) {
            holder = new ProductRowHolder();
            row = LayoutInflater.from(getContext()).inflate(R.layout.layout_produtos_lancados, parent, false);
            holder.code = (TextView)row.findViewById(R.id.txtProductCode);
            holder.name = (TextView)row.findViewById(R.id.txtProductName);
            holder.unitPrice = (TextView) row.findViewById(R.id.txtValorUnitario);
            holder.srNo = (TextView)row.findViewById(R.id.txtSrNo);
            holder.quantity = (TextView)row.findViewById(R.id.txtQtde);
            holder.total = (TextView)row.findViewById(R.id.txtValorTotal);
            row.setTag(holder);

        }else{
            holder = (ProductRowHolder)row.getTag();
        }
        ProductSearchAdapter.ProdutoSelecionado product = getItem(position);

        // ordem goes through its string form into an int so it can be looked up as the map's key.
        int order = Integer.parseInt(String.valueOf(product.ordem));
        // A product missing from the map shows quantity 0, formatted with the product's quantity
        // decimal places.
        String quantity = FormatUtils.formatDecimals(ProductActivity.selectedPrices.containsKey(order)
                ? ProductActivity.selectedPrices.get(order) : 0.0, product.casasDecimaisQtde);
        double price = Double.valueOf(product.preco);
        // The line total is unit price times the mapped quantity. For example, price 2.5 and
        // quantity 4 give 10.00; an unmapped product totals 0.00.
        double finalPrice = price * (ProductActivity.selectedPrices.containsKey(order)
                ? ProductActivity.selectedPrices.get(order) : 0.0);
        holder.total.setText(FormatUtils.formatDecimalPlaces(finalPrice, 2));
        holder.quantity.setText(quantity);
        holder.srNo.setText(product.tipo);
        holder.name.setText(product.nome);
        holder.code.setText(product.codigo);
        // The unit price uses the product's own price decimals, while the total above always uses
        // two.
        holder.unitPrice.setText(FormatUtils.formatDecimalPlaces(Double.valueOf(product.preco), product.casasDecimaisPreco));

        return row;
    }

    class ProductRowHolder{
        TextView code;
        TextView name;
        TextView unitPrice;
        TextView srNo;
        TextView quantity;
        TextView total;
    }

    public static interface ProductListener{

    }
}
