/*
 * Copies Accounts entities from the Azure table named by Holder.ACCOUNTS into the local database
 * and replaces what was there. prepare lets the parent fetch the DAO and then empties the local
 * table. The inherited page handling then inserts each fetched row.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.microsoft.azure.storage.table.TableQuery;
import com.ralvazo.s9_mobile.bean.Accounts;
import com.ralvazo.s9_mobile.bean.Holder;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class AccountsSync extends EntitySyncTask<Accounts> {

    public AccountsSync(Context context) {
        super(context, HOLDER, TableQuery.from(Accounts.class));
    }

    @Override
    protected void logTotal() throws SQLException {
        // countOf goes through getDao, so it counts local rows, not remote ones.
        Log.d("S9", "total accounts " + getDao().countOf());
    }

    @Override
    public String getLabel() {
        return "Contas Bancárias";
    }

    @Override
    protected void prepare() throws SQLException {
        super.prepare();

        getDatabaseHelper().clearAccounts();
    }

    @Override
    protected Dao<Accounts, String> getDao() throws SQLException {
        return getDatabaseHelper().getAccountsDao();
    }

    private static final String HOLDER = Holder.ACCOUNTS;

}
