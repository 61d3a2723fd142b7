/*
 * Shows the current stock of one product for each branch. Static helpers build the raw SQL over
 * the EstoqueAtual table and fetch its DAO before the base constructor runs. getView reads each
 * result row as summed stock, branch code and branch name, and formats the stock with the
 * product's getQtdeFracionada value.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.EstoqueAtual;
import com.ralvazo.s9_mobile.bean.Products;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;

import app.database.DatabaseHelper;
import app.util.FormatUtils;

import java.sql.SQLException;

public class StockAdapter extends ListAdapterBase {

    private final Products product;

    public StockAdapter(Context context, Products product) {
        // Static helpers are used because the arguments to super must be ready before this
        // object's fields exist.
        super(context, buildQuery(product), createDao(context));
        this.product = product;
    }

    private static Dao<EstoqueAtual, String> createDao(Context context) {

        try {
            return DatabaseHelper.getInstance(context).getEstoqueAtualDao();
        } catch (SQLException error) {
            // The checked SQLException is rethrown as an unchecked exception, so a DAO failure
            // stops the adapter from being constructed.
            throw new RuntimeException(error);
        }

    }

    private static ColumnDefinition buildQuery(Products product) {

        String sqlQuell = "";

        String table = EstoqueAtual.class.getSimpleName();

        sqlQuell += "SELECT ";
        sqlQuell += "SUM(Qtde_Estoque_Atual), ";
        sqlQuell += "Codigo_Filial, ";
        sqlQuell += "Nome_Filial ";

        sqlQuell += "FROM ";
        sqlQuell += table + " ";

        sqlQuell += "WHERE ";
        sqlQuell += "Ordem_Prod_Serv ";
        sqlQuell += "=";
        // The product id is joined straight into the SQL; with id 42, the text ends "WHERE
        // Ordem_Prod_Serv =42".
        sqlQuell += product.getProductsId();

        String defaultValue = "";

        defaultValue += "Codigo_Filial, ";
        defaultValue += "Nome_Filial ";

        String alias = "";

        alias += "Codigo_Filial, ";
        alias += "Nome_Filial ";

        // The three data types match the three selected columns in order: the sum as DOUBLE, the
        // branch code as INTEGER and the branch name as STRING.
        return new ColumnDefinition(sqlQuell).setDefaultValue(defaultValue).setAlias(alias)
                .setDataTypes(new DataType[]{DataType.DOUBLE, DataType.INTEGER, DataType.STRING});

    }

    @Override
    public View getView(int index, View convertView, ViewGroup container) {

        StockRowHolder rowHolder;

        if (convertView == null) {

            rowHolder = new StockRowHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_detalheestoqueatual,
                    container, false);

            rowHolder.branchCode    = (TextView) convertView.findViewById(R.id.txtCodigoFilial);
            rowHolder.branchName    = (TextView) convertView.findViewById(R.id.txtNomeFilial);
            rowHolder.stock         = (TextView) convertView.findViewById(R.id.txtEstoque);

            convertView.setTag(rowHolder);

        } else
            rowHolder = (StockRowHolder) convertView.getTag();

        Object[] item = getItem(index);

        // These casts rely on the DOUBLE, INTEGER and STRING types set in buildQuery. Changing
        // only one side makes a cast fail.
        rowHolder.stock.setText(FormatUtils.formatDecimals((double) item[0], product.getQtdeFracionada()));
        rowHolder.branchCode.setText(String.valueOf((Integer) item[1]));
        rowHolder.branchName.setText((String) item[2]);

        return convertView;

    }

    class StockRowHolder {

        TextView
                branchCode, 
                branchName, 
                stock;

    }

}
