/*
 * Builds the local current-stock table from the Holder.ESTOQUE_ATUAL table and then adjusts it.
 * Loading follows the parent: prepare empties the table and each page is inserted as is. logTotal
 * adjusts the stock before logging the count. It adds zero rows for stock-controlled product
 * combinations missing in each branch, then subtracts the quantities of local sales not yet
 * synced. The raw SQL uses entity simple class names as table names.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.microsoft.azure.storage.table.TableQuery;
import com.google.common.collect.Lists;
import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.EstoqueAtual;
import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.ProductsGrid;
import com.ralvazo.s9_mobile.bean.SaleItems;
import com.ralvazo.s9_mobile.bean.Sales;
import com.j256.ormlite.dao.Dao;

import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.List;

public class StockSync extends EntitySyncTask<EstoqueAtual> {

    public StockSync(Context context) {
        super(context, HOLDER, TableQuery.from(EstoqueAtual.class));
    }

    @Override
    protected void logTotal() throws Exception {
        Dao<EstoqueAtual, String> dao = getDao();

        // Branches come from the remote table, not the local one, and Lists.newArrayList reads the
        // whole result before any insert.
        List<Branches> branches = Lists.newArrayList(openTable(Holder.BRANCHES).execute(TableQuery.from(Branches.class)).iterator());

        // Add zero-stock rows for stock-controlled products still missing in each branch
        for(Branches branch : branches) {
            // The LEFT JOIN with COALESCE gives a product that has no grid rows one row with color
            // 0 and size 0, and a product with grid rows one row per color and size. NOT EXISTS
            // skips combinations already loaded. Quotes in the branch name are doubled for the SQL
            // literal, so D'Ouro becomes 'D''Ouro'.
            dao.executeRawNoArgs("INSERT INTO " + EstoqueAtual.class.getSimpleName() +
                    "(Ordem_Filial, Codigo_Filial, Nome_Filial, Ordem_Prod_Serv, Ordem_Cor, " +
                    "Ordem_Tamanho, Qtde_Estoque_Atual) SELECT " + branch.getBranchId() + ", " +
                    branch.getBranchCode() + ", " + "'" + branch.getName().replace("'", "''") +
                    "', " + "P.Ordem, " + "COALESCE(G.Ordem_Cor, 0), " + "COALESCE(G.Ordem_Tamanho, 0)" +
                    ", 0 FROM " +
                    Products.class.getSimpleName() + " AS P LEFT JOIN " +
                    ProductsGrid.class.getSimpleName() + " AS G ON P.Ordem = G.Ordem_Prod_Serv " +
                    "WHERE NOT EXISTS (" +
                    "SELECT " +
                    "1 FROM " + EstoqueAtual.class.getSimpleName() + " AS E " +
                    "WHERE " +
                    "E.Ordem_Filial = " + branch.getBranchId() + " AND " +
                    "E.Ordem_Prod_Serv = P.Ordem AND " +
                    "E.Ordem_Cor = COALESCE(G.Ordem_Cor, 0) AND " +
                    "E.Ordem_Tamanho = COALESCE(G.Ordem_Tamanho, 0)" +
                    ") AND P.Controla_Estoque = 1"
            );
        }

        // Quantity sold in sales not yet synced, per branch, product, color and size
        String subquery = "SELECT COALESCE((SELECT SUM(i.Quantidade) FROM " +
                SaleItems.class.getSimpleName() + " AS i " +
                "INNER JOIN " + Sales.class.getSimpleName() + " AS m ON m.Sequencia = i.Sequencia " +
                "WHERE m.isSynced = 0 AND " +
                "m.Ordem_Filial = " + EstoqueAtual.class.getSimpleName() + ".Ordem_Filial AND " +
                "i.Ordem_Prod_Serv = " + EstoqueAtual.class.getSimpleName() + ".Ordem_Prod_Serv AND " +
                "i.Ordem_Cor = " + EstoqueAtual.class.getSimpleName() + ".Ordem_Cor AND " +
                "i.Ordem_Tamanho = " + EstoqueAtual.class.getSimpleName() + ".Ordem_Tamanho" +
                "), 0)";

        // Applies to every row, including the zero rows just added, so stock can go negative. A
        // stock of 10 with unsynced items of 2 and 3 becomes 5, and an inserted 0 with a sale of 2
        // becomes -2. Each call subtracts again, so it relies on the table having been refilled
        // since the last call.
        dao.executeRaw("UPDATE " + EstoqueAtual.class.getSimpleName() + " " +
                "SET " +
                "Qtde_Estoque_Atual = Qtde_Estoque_Atual - (" + subquery + ")");

        Log.d("S9", "total estoque atual " + getDao().countOf());
    }

    @Override
    public String getLabel() {
        return "Estoque Atual";
    }

    @Override
    protected void prepare() throws SQLException {
        super.prepare();
        getDatabaseHelper().clearEstoqueAtual();
    }

    @Override
    protected Dao<EstoqueAtual, String> getDao() throws SQLException {
        return getDatabaseHelper().getEstoqueAtualDao();
    }

    private static final String HOLDER = Holder.ESTOQUE_ATUAL;
}
