/*
 * Mirrors every ContasFuncionarios entity from the table named by Holder.CONTASFUNCINARIOS into
 * the local table. prepare caches the DAO through the parent and then clears the table, and the
 * parent inserts each fetched page in a batch.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.microsoft.azure.storage.table.TableQuery;
import com.ralvazo.s9_mobile.bean.ContasFuncionarios;
import com.ralvazo.s9_mobile.bean.Holder;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class EmployeeAccountsSync extends EntitySyncTask<ContasFuncionarios> {

    public EmployeeAccountsSync(Context context) {
        super(context, HOLDER, TableQuery.from(ContasFuncionarios.class));
    }

    @Override
    protected void logTotal() throws SQLException {
        Log.d("S9", "total accounts " + getDao().countOf());
    }

    @Override
    public String getLabel() {
        return "Contas Bancárias - Funcionários";
    }

    @Override
    protected void prepare() throws SQLException {
        super.prepare();
        // Emptied before any insert, so the table ends up holding only this run's rows.
        getDatabaseHelper().clearContasFuncionarios();
    }

    @Override
    protected Dao<ContasFuncionarios, String> getDao() throws SQLException {
        return getDatabaseHelper().getContasFuncionariosDao();
    }

    private static final String HOLDER = Holder.CONTASFUNCINARIOS;

}
