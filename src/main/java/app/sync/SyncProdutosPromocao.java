/*
 * Downloads promotional products into the local database. The constructor passes the
 * Holder.PRODUTOS_PROMOCAO table name and an unfiltered ProdutosPromocao query to the parent. The
 * overrides supply the local DAO, the progress label and a row-count log, and add a step that
 * empties the local table to the parent's preparation.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.ProdutosPromocao;
import com.j256.ormlite.dao.Dao;

import com.microsoft.azure.storage.table.TableQuery;

import java.sql.SQLException;

public class SyncProdutosPromocao extends EntitySyncTask<ProdutosPromocao> {

    public SyncProdutosPromocao(Context context) {
        super(context, Holder.PRODUTOS_PROMOCAO, TableQuery.from(ProdutosPromocao.class));
    }

    @Override
    protected void logTotal() throws SQLException {
        Log.d("S9", "total produtos promocao " + getDao().countOf());
    }

    @Override
    public String getLabel() {
        return "Produtos Promoção";
    }

    @Override
    protected void prepare() throws SQLException {
        super.prepare();
        // Runs after the parent's own preparation step.
        getDatabaseHelper().clearProdutosPromocao();
    }

    @Override
    protected Dao<ProdutosPromocao, String> getDao() throws SQLException {
        return getDatabaseHelper().getProdutosPromocaoDao();
    }
}
