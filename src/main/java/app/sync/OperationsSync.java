/*
 * Replaces the local Operacoes table with every entity from the table named by Holder.OPERACOES.
 * The parent caches the DAO in prepare, this class then clears the table, and each page is
 * inserted in one ORMLite batch by the parent.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.microsoft.azure.storage.table.TableQuery;
import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.Operacoes;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class OperationsSync extends EntitySyncTask<Operacoes> {

    public OperationsSync(Context context) {
        super(context, HOLDER, TableQuery.from(Operacoes.class));
    }

    @Override
    protected void logTotal() throws SQLException {
        Log.d("S9", "total operacoes " + getDao().countOf());
    }

    @Override
    public String getLabel() {
        return "Operações";
    }

    @Override
    protected void prepare() throws SQLException {
        super.prepare();

        getDatabaseHelper().clearOperacoes();
    }

    @Override
    protected Dao<Operacoes, String> getDao() throws SQLException {
        return getDatabaseHelper().getOperacoesDao();
    }

    private static final String HOLDER = Holder.OPERACOES;
}
