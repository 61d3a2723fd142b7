/*
 * Base list adapter for sale items: each row shows an item's code, name, and quantity and unit
 * price (each with the item's own decimal places), plus final price and discount to two places. It
 * can also show final price plus the ICMS value, and the product's manufacturer and family.
 * Subclasses only choose the row layout through getLayoutId. getView inflates that layout for new
 * rows, caches its views in an ItemRowHolder kept as the view tag, and fills them. Manufacturer
 * and family come from a raw Products query run with the item's product order on every bind.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.SaleItems;
import com.j256.ormlite.field.DataType;

import app.database.DatabaseHelper;
import app.util.FormatUtils;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

public abstract class BaseSaleItemAdapter extends ArrayAdapter<SaleItems>{


    public BaseSaleItemAdapter(Context context, List<SaleItems> items){
        super(context, 0, items);
    }

    // Manufacturer code, manufacturer name and family of the product
    private String[] queryProductInfo(int order){
        String query = "";
        query += "SELECT ";
        query += "Products.Codigo_Fabricante, ";
        query += "Products.Nome_Fabricante, ";
        query += "Products.Codigo_Nome_Familia ";
        query += "FROM Products ";
        // The product is matched on its Ordem column, with the order placed inside a quoted
        // literal.
        query += "WHERE Products.Ordem = '" + order + "'";

        List<Object[]> results;

        try{
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(null);

            results = dbHelper.getProductsDao().queryRaw(
                    query,
                    new DataType[] { DataType.STRING }).getResults();
        }catch (SQLException e) {
            // SQL failures are rethrown unchecked, so they surface from getView instead of being
            // handled here.
            throw new RuntimeException(e);
        }

        // When no product matches, three empty strings keep indexes 0 to 2 valid for getView; the
        // manufacturer label then reads " - ".
        if (results.isEmpty()) {
            return new String[]{"", "", ""};
        } else{
            // Only the first row is used if several products share the same order.
            return new String[]{
                    (String) results.get(0)[0],
                    (String) results.get(0)[1],
                    (String) results.get(0)[2]
            };
        }
    }


    /**
     * The layout must contain every id looked up in getView, although the ICMS, manufacturer and
     * family views may be absent.
     */
    protected abstract int getLayoutId();

    @Override
    public View getView(int position, View row, ViewGroup parent){
        ItemRowHolder holder;

        // A null row means there is nothing to recycle, so the layout is inflated and its views
        // cached once; a recycled row reuses the holder from its tag.
        if(row == null){
            holder = new ItemRowHolder();
            row = LayoutInflater.from(getContext()).inflate(getLayoutId(), parent, false);
            row.setTag(holder);
            holder.code = (TextView)row.findViewById(R.id.txtProductCode);
            holder.number = (TextView)row.findViewById(R.id.txtProductNumber);
            holder.name = (TextView)row.findViewById(R.id.txtProductName);
            holder.quantity  = (TextView)row.findViewById(R.id.txtProductQtde);
            holder.unitPrice = (TextView)row.findViewById(R.id.txtProductUnit);
            holder.total = (TextView)row.findViewById(R.id.txtProductTotal);
            holder.discount = (TextView)row.findViewById(R.id.txtProductDescPerc);
            holder.icms = (TextView)row.findViewById(R.id.txtICMSST);
            holder.manufacturer = (TextView)row.findViewById(R.id.txtNomeFabricante);
            holder.family = (TextView)row.findViewById(R.id.txtCodigoNomeFamilia);

        }else{
            holder = (ItemRowHolder)row.getTag();
        }

        SaleItems saleItem = getItem(position);

        // Row numbers are 1-based: position 0 shows 1.
        holder.number.setText(String.valueOf(position+1));
        holder.code.setText(saleItem.getCodigoCompleto());
        holder.name.setText(saleItem.getNomeCompleto());
        holder.quantity.setText(FormatUtils.formatDecimalPlaces(saleItem.getQuantity(), saleItem.getQtdeFracionada()));
        holder.unitPrice.setText(FormatUtils.formatDecimalPlaces(saleItem.getPrice(), saleItem.getPrecoFracionado()));
        holder.total.setText(FormatUtils.formatDecimalPlaces(saleItem.getFinalPrice(),2));
        holder.discount.setText(FormatUtils.formatDecimalPlaces(saleItem.getDiscount(), 2));
        // Layouts without the ICMS view skip this. The sum is done in BigDecimal built from each
        // double's decimal string, so 10.1 plus 0.2 is exactly 10.3 before it is formatted to two
        // places.
        if(holder.icms != null){
            BigDecimal finalPrice = new BigDecimal(String.valueOf(saleItem.getFinalPrice()));
            BigDecimal icmsValue = new BigDecimal(String.valueOf(saleItem.getIcmsValue()));
            BigDecimal calcIcms = finalPrice.add(icmsValue);
            holder.icms.setText(FormatUtils.formatDecimalPlaces(calcIcms.doubleValue(), 2));
        }

        // This query runs on every bind, including when a recycled row is rebound to another item.
        String[] productInfo = queryProductInfo(saleItem.getProductsId());
        // The null checks let a layout leave out the manufacturer and family views.
        if(holder.manufacturer != null) {
            holder.manufacturer.setText(productInfo[0] + " - " + productInfo[1]);
        }
        if(holder.family != null){
            holder.family.setText(productInfo[2]);
        }

        return row;
    }

    /**
     * Caches the row's views so findViewById runs only once per inflated row.
     */
    class ItemRowHolder{
        TextView
                code,
                name,
                quantity,
                unitPrice,
                total,
                discount,
                icms,
                number,
                manufacturer,
                family;
    }
}
