/*
 * Lists the color and size grid variants of one product with the current stock of each in a
 * branch. buildQuery assembles a raw select over ProductsGrid joined to Products, Colors and
 * Sizes, adds a correlated stock subselect, and passes it with one column type per column to
 * ListAdapterBase. getView then reads each result row as an Object array in that same column order
 * and builds the full variant code from product, size and color codes.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.Colors;
import com.ralvazo.s9_mobile.bean.EstoqueAtual;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.ProductsGrid;
import com.ralvazo.s9_mobile.bean.Sizes;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;

import app.util.FormatUtils;

public class ProductGridSearchAdapter extends ListAdapterBase {
    /**
     * The query is built by a static method because it has to be ready before the superclass
     * constructor receives it.
     */
    public ProductGridSearchAdapter(Context context, Dao<ProductsGrid, String> dao, Branches branch, int order) {
        super(context, buildQuery(branch, order), dao);

    }

    private static ProductQuery buildQuery(Branches branch, int order){
        // Table names are the beans' simple class names, so renaming a bean class changes the
        // table named in the SQL.
        String estoqueAtualTable = EstoqueAtual.class.getSimpleName();
        String productGridTable = ProductsGrid.class.getSimpleName();
        String productsTable = Products.class.getSimpleName();
        String colorsTable = Colors.class.getSimpleName();
        String sizesTable = Sizes.class.getSimpleName();

        // Current stock of the grid row's product, color and size in the given branch
        String estoqueSubselect = "";
        estoqueSubselect += "SELECT ";
        estoqueSubselect += "SUM(";
        estoqueSubselect += estoqueAtualTable + ".Qtde_Estoque_Atual";
        estoqueSubselect += ")";
        estoqueSubselect += " FROM ";
        estoqueSubselect += estoqueAtualTable;
        estoqueSubselect += " WHERE ";
        estoqueSubselect += estoqueAtualTable + ".Ordem_Prod_Serv";
        estoqueSubselect += "=";
        estoqueSubselect += productGridTable + ".Ordem_Prod_Serv";
        estoqueSubselect += " AND ";
        estoqueSubselect += estoqueAtualTable + ".Ordem_Cor";
        estoqueSubselect += "=";
        estoqueSubselect += productGridTable + ".Ordem_Cor";
        estoqueSubselect += " AND ";
        estoqueSubselect += estoqueAtualTable + ".Ordem_Tamanho";
        estoqueSubselect += "=";
        estoqueSubselect += productGridTable + ".Ordem_Tamanho";
        estoqueSubselect += " AND ";
        estoqueSubselect += estoqueAtualTable + ".Ordem_Filial";
        estoqueSubselect += "=";
        // The branch id is concatenated directly, so the sum counts only that branch. The other
        // three conditions tie the subselect to the outer grid row's product, color and size.
        estoqueSubselect += branch.getBranchId();


        // Grid rows joined with their product, color and size, plus the stock (0 when none)
        String query = "";
        query += "SELECT ";
        query += productsTable + ".Codigo, ";
        query += productGridTable + ".Ordem_Cor, ";
        query += productGridTable + ".Ordem_Tamanho, ";
        query += colorsTable + ".Codigo, ";
        query += sizesTable + ".Codigo, ";
        query += colorsTable + ".Nome, ";
        query += sizesTable + ".Nome, ";
        // SUM over no matching stock rows yields NULL, and COALESCE turns it into 0 so the stock
        // column always has a value.
        query += "COALESCE((" + estoqueSubselect + "), 0), ";
        query += productsTable + ".Qtde_Fracionada_Casas_Decimais ";
        query += "FROM ";
        query += productGridTable;
        query += " INNER JOIN ";
        query += productsTable;
        query += " ON ";
        query += productGridTable + ".Ordem_Prod_Serv";
        query += "=";
        query += productsTable + ".Ordem";
        query += " INNER JOIN ";
        query += colorsTable;
        query += " ON ";
        query += productGridTable + ".Ordem_Cor";
        query += "=";
        query += colorsTable + ".Ordem";
        query += " INNER JOIN ";
        query += sizesTable;
        query += " ON ";
        query += productGridTable + ".Ordem_Tamanho";
        query += "=";
        query += sizesTable + ".Ordem";

        // Restricts the grid to the product whose order was passed to the constructor.
        String productFilter = productGridTable + ".Ordem_Prod_Serv";
        productFilter += "=";
        productFilter += String.valueOf(order);


        // Results are ordered by color code; ProductQuery decides how the where and order clauses
        // are placed in the final SQL.
        ProductQuery productQuery = new ProductQuery(query)
                .orderBy(colorsTable + ".Codigo")
                .where(productFilter);
        // These nine types must line up with the nine selected columns. getView casts column 7 to
        // Double and column 8 to Integer, which depends on the DOUBLE and INTEGER entries here.
        return productQuery.withColumnTypes(new DataType[]{
                DataType.STRING,
                DataType.INTEGER,
                DataType.INTEGER,
                DataType.STRING,
                DataType.STRING,
                DataType.STRING,
                DataType.STRING,
                DataType.DOUBLE,
                DataType.INTEGER
        });
    }

    @Override
    public View getView(int position, View view, android.view.ViewGroup parent) {
        GridRowHolder holder;
        View row = view;


        if (row == null){
            row = LayoutInflater.from(getContext())
                    .inflate(R.layout.row_product_grid_search, parent, false);

            holder = new GridRowHolder();

            holder.code = (TextView)row.findViewById(R.id.lblCodigoCompleto);
            holder.color = (TextView)row.findViewById(R.id.lblCor);
            holder.size = (TextView)row.findViewById(R.id.lblTamanho);
            holder.stock = (TextView)row.findViewById(R.id.lblEstoque);
            row.setTag(holder);

        }else{
            holder = (GridRowHolder)row.getTag();
        }

        Object[] product = getItem(position);

        // idx walks the columns in select order; the two bare increments skip the color and size
        // orders, which are not shown.
        int idx = 0;
        String productCode = String.valueOf(product[idx++]);
        idx++;
        idx++;
        String colorCode = String.valueOf(product[idx++]);
        String sizeCode = String.valueOf(product[idx++]);
        String colorName = String.valueOf(product[idx++]);
        String sizeName = String.valueOf(product[idx++]);
        Double estoque = (Double)product[idx++];
        Integer decimals = (Integer)product[idx++];


        // The full code is the product code, then the zero-padded size code, then the zero-padded
        // color code.
        holder.code.setText(productCode + FormatUtils.padLeftZeros(sizeCode) + FormatUtils.padLeftZeros(colorCode));
        holder.color.setText(colorName);
        holder.size.setText(sizeName);
        // Stock is shown with the product's quantity decimal places taken from the last column.
        holder.stock.setText(FormatUtils.formatDecimalPlaces(estoque, decimals.intValue()));

        return row;
    }

    /**
     * Holds the four labels so each inflated row is searched only once.
     */
    private class GridRowHolder{
        public TextView code;
        public TextView color;
        public TextView size;
        public TextView stock;
    }
}
