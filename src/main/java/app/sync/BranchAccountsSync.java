/*
 * Loads every ContasFiliais entity from the table named by Holder.CONTASFILIAIS into its local
 * table. It follows the EntitySyncTask pattern: the parent caches the DAO, this class clears the
 * table, and the parent inserts each page.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.microsoft.azure.storage.table.TableQuery;
import com.ralvazo.s9_mobile.bean.ContasFiliais;
import com.ralvazo.s9_mobile.bean.Holder;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class BranchAccountsSync extends EntitySyncTask<ContasFiliais> {

    public BranchAccountsSync(Context context) {
        super(context, HOLDER, TableQuery.from(ContasFiliais.class));
    }


    @Override
    protected void logTotal() throws SQLException {
        Log.d("S9", "total accounts " + getDao().countOf());
    }

    @Override
    public String getLabel() {
        return "Contas Bancárias - Filiais";
    }

    @Override
    protected void prepare() throws SQLException {
        super.prepare();
        // The table is emptied before any page is inserted, so rows from an earlier run don't stay
        // beside the new ones.
        getDatabaseHelper().clearContasFiliais();
    }

    @Override
    protected Dao<ContasFiliais, String> getDao() throws SQLException {
        return getDatabaseHelper().getContasFiliaisDao();
    }

    private static final String HOLDER = Holder.CONTASFILIAIS;

}
