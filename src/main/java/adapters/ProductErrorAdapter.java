/*
 * Lists the products from the Products table whose Ordem is among the entries in
 * ProductActivity.selectedPrices with a quantity above zero. createQuery turns those keys into an
 * IN list inside a raw SQL select and gives it to QueryAdapter, which runs it on a background
 * task. getView shows each result row as code and name, the Tipo column, and a description looked
 * up in the supplied map by the row's Ordem.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.activities.ProductActivity;
import com.ralvazo.s9_mobile.bean.Products;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ProductErrorAdapter extends QueryAdapter implements View.OnClickListener {

    private final HashMap<Integer, String> descriptions;
    private final Dao<Products, String> productDao;
    private final Context context;

    public ProductErrorAdapter(Context context, Dao<Products, String> productDao,
                               HashMap<Integer, String> descriptions) {
        super(context, productDao);
        this.descriptions   = descriptions;
        this.productDao     = productDao;
        this.context        = context;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewGroup) {

        ProductErrorRowHolder rowHolder;
        View view;

        if (convertView == null) {

            view = LayoutInflater.from(getContext()).inflate(R.layout.row_product_error,
                    viewGroup, false);

            rowHolder = new ProductErrorRowHolder();

            rowHolder.productCode   = (TextView) view.findViewById(R.id.txtProductCode);
            rowHolder.productName   = (TextView) view.findViewById(R.id.txtProductName);
            rowHolder.description   = (TextView) view.findViewById(R.id.txtDesc);
            rowHolder.srNo          = (TextView) view.findViewById(R.id.txtSrNo);


            view.setTag(rowHolder);

        } else {
            view = convertView;
            rowHolder = (ProductErrorRowHolder) view.getTag();
        }

        // The row's columns follow the select order: 0 Codigo, 1 Nome, 2 Tipo, 3 Ordem. The
        // Integer cast of index 3 relies on that column being typed INTEGER in createQuery.
        Object[] item = getItem(index);

        rowHolder.productCode.setText(String.valueOf(item[0] + "- " + item[1]));
        rowHolder.productName.setText(String.valueOf(item[1]));
        rowHolder.srNo.setText(String.valueOf(item[2]));
        // An Ordem with no entry in descriptions gives null, and TextView shows null as empty
        // text.
        String description = descriptions.get((Integer) item[3]);
        rowHolder.description.setText(description);

        return view;

    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected ColumnDefinition createQuery() {

        String sqlQuell = "";

        String table = Products.class.getSimpleName();

        StringBuffer selectedOrderBuffer    = new StringBuffer();
        HashMap<Integer, Double> selecteds  = getSelectedQuantities();

        for (Object o : selecteds.keySet())
            selectedOrderBuffer.append(o).append(",");

        // The keys are joined into a comma list and cut at the last comma. For example, {5=2.0,
        // 12=1.5} gives "5,12," and then "5,12"; HashMap gives no fixed key order. At least one
        // positive quantity is needed, because otherwise lastIndexOf returns -1 and substring
        // throws.
        String    selectedOrder       = selectedOrderBuffer.toString();
        selectedOrder                 = selectedOrder.substring( 0, selectedOrder.lastIndexOf(","));

        // Wrapping the inner select as derived table T means any clause appended after it can use
        // only Codigo, Nome, Tipo and Ordem.
        sqlQuell += "SELECT * FROM (";
        sqlQuell += "SELECT ";
        sqlQuell += table + ".Codigo, ";
        sqlQuell += table + ".Nome, ";
        sqlQuell += table + ".Tipo, ";
        sqlQuell += table + ".Ordem ";
        sqlQuell += "FROM ";
        sqlQuell += table + " ";
        sqlQuell += "WHERE ";
        sqlQuell += table + "." + "Ordem IN (" + selectedOrder + ")  ) T";

        return new ColumnDefinition(sqlQuell).setDataTypes(new DataType[]{DataType.STRING,
                DataType.STRING, DataType.STRING, DataType.INTEGER});

    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Copies only the entries whose value is above zero, so a product set back to 0 drops out of
     * the query.
     */
    public HashMap<Integer, Double>getSelectedQuantities() {
        HashMap<Integer, Double> selecteds = new HashMap<>();
        Iterator<Map.Entry<Integer, Double>> iterator = ProductActivity.selectedPrices.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Double> entry = iterator.next();
            if (entry.getValue() > 0)
                selecteds.put(entry.getKey(), entry.getValue());
        }
        return selecteds;
    }


    class ProductErrorRowHolder {
        TextView
                productCode,
                productName,
                description,
                srNo;
    }
}
