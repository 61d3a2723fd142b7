/*
 * Replaces the local Banks table with the contents of the Azure table named by Holder.BANKS. The
 * constructor's query selects every Banks entity. prepare lets the parent fetch the DAO before
 * emptying the table, and the parent inserts each row of every fetched page.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.microsoft.azure.storage.table.TableQuery;
import com.ralvazo.s9_mobile.bean.Banks;
import com.ralvazo.s9_mobile.bean.Holder;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class BanksSync extends EntitySyncTask<Banks> {

    public BanksSync(Context context) {
        super(context, HOLDER, TableQuery.from(Banks.class));
    }

    @Override
    protected void logTotal() throws SQLException {
        Log.d("S9", "total banks " + getDao().countOf());
    }

    @Override
    public String getLabel() {
        return "Bancos";
    }

    @Override
    protected void prepare() throws SQLException {
        super.prepare();
        getDatabaseHelper().clearBanks();
    }

    @Override
    protected Dao<Banks, String> getDao() throws SQLException {
        return getDatabaseHelper().getBanksDao();
    }

    private static final String HOLDER = Holder.BANKS;
}
