/*
 * Loads every ProductsGrid entity from the table named by Holder.PRODUCTS_GRID into the local
 * table, replacing its contents. prepare caches the DAO through the parent and then clears the
 * table, and the parent inserts each fetched page inside one ORMLite batch.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.microsoft.azure.storage.table.TableQuery;
import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.ProductsGrid;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class ProductsGridSync extends EntitySyncTask<ProductsGrid> {

    public ProductsGridSync(Context context) {
        super(context, HOLDER, TableQuery.from(ProductsGrid.class));
    }

    @Override
    protected void logTotal() throws SQLException {
        Log.d("S9", "total products grid " + getDao().countOf());
    }

    @Override
    public String getLabel() {
        return "Produtos Grade";
    }

    @Override
    protected void prepare() throws SQLException {
        super.prepare();
        getDatabaseHelper().clearProductsGrid();
    }

    @Override
    protected Dao<ProductsGrid, String> getDao() throws SQLException {
        return getDatabaseHelper().getProductsGridDao();
    }

    private static final String HOLDER = Holder.PRODUCTS_GRID;
}
