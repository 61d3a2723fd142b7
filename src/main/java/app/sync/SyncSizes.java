/*
 * Downloads product sizes into the local database. The constructor passes the Holder.SIZES table
 * name and an unfiltered Sizes query to the parent. The overrides supply the DAO, the "Tamanhos"
 * label and a count log, and add a step that empties the local sizes table to the parent's
 * prepare.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.Sizes;
import com.j256.ormlite.dao.Dao;

import com.microsoft.azure.storage.table.TableQuery;

import java.sql.SQLException;

public class SyncSizes extends EntitySyncTask<Sizes> {

    public SyncSizes(Context context) {
        super(context, Holder.SIZES, TableQuery.from(Sizes.class));
    }

    @Override
    protected void logTotal() throws SQLException {
        Log.d("S9", "total sizes " + getDao().countOf());
    }

    @Override
    public String getLabel() {
        return "Tamanhos";
    }

    @Override
    protected void prepare() throws SQLException {
        super.prepare();
        getDatabaseHelper().clearSizes();
    }

    @Override
    protected Dao<Sizes, String> getDao() throws SQLException {
        return getDatabaseHelper().getSizesDao();
    }
}
