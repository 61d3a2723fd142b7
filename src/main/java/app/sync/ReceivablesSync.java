/*
 * Copies every ContasAReceber entity from the table named by Holder.CONTAS_A_RECEBER into the
 * local table. The parent prepare caches the DAO, this one then empties the table, and the
 * inherited batch callable creates each row of every fetched page.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.microsoft.azure.storage.table.TableQuery;
import com.ralvazo.s9_mobile.bean.ContasAReceber;
import com.ralvazo.s9_mobile.bean.Holder;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class ReceivablesSync extends EntitySyncTask<ContasAReceber> {

    public ReceivablesSync(Context context) {
        super(context, HOLDER, TableQuery.from(ContasAReceber.class));
    }

    @Override
    protected void logTotal() throws SQLException {
        Log.d("S9", "total contas a receber " + getDao().countOf());
    }

    @Override
    public String getLabel() {
        return "Contas a Receber";
    }

    @Override
    protected void prepare() throws SQLException {
        super.prepare();

        // Clearing before any insert leaves the table holding only this run's receivables.
        getDatabaseHelper().clearContasAReceber();
    }

    @Override
    protected Dao<ContasAReceber, String> getDao() throws SQLException {
        return getDatabaseHelper().getContasAReceberDao();
    }

    private static final String HOLDER = Holder.CONTAS_A_RECEBER;

}
