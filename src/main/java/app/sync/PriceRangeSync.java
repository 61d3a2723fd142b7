/*
 * Replaces the local PrecoFaixaQtde table with every entity from the table named by
 * Holder.PRECO_FAIXA_QTDE. The parent caches the DAO in prepare, this class then clears the table,
 * and each page is inserted in a batch by the inherited callable.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.microsoft.azure.storage.table.TableQuery;
import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.PrecoFaixaQtde;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class PriceRangeSync extends EntitySyncTask<PrecoFaixaQtde> {
    public PriceRangeSync(Context context) {
        super(context, HOLDER, TableQuery.from(PrecoFaixaQtde.class));
    }

    @Override
    protected void logTotal() throws SQLException {
        // The label has no space before the number, so it prints, for example, qtde12.
        Log.d("S9", "total preco faixa qtde" + getDao().countOf());
    }

    @Override
    public String getLabel() {
        return "Preço Faixa Quantidades";
    }

    @Override
    protected void prepare() throws SQLException {
        super.prepare();
        getDatabaseHelper().clearPrecoFaixaQtde();
    }

    @Override
    protected Dao<PrecoFaixaQtde, String> getDao() throws SQLException {
        return getDatabaseHelper().getPrecoFaixaQtdeDao();
    }

    private static final String HOLDER = Holder.PRECO_FAIXA_QTDE;
}
