/*
 * Replaces the local Colors table with every Colors entity from the table named by Holder.COLORS.
 * prepare has the parent cache the DAO and then clears the table. Each fetched page is inserted
 * row by row through the inherited batch callable.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.microsoft.azure.storage.table.TableQuery;
import com.ralvazo.s9_mobile.bean.Colors;
import com.ralvazo.s9_mobile.bean.Holder;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class ColorsSync extends EntitySyncTask<Colors> {

    public ColorsSync(Context context) {
        super(context, HOLDER, TableQuery.from(Colors.class));
    }

    @Override
    protected void logTotal() throws SQLException {
        Log.d("S9", "total colors " + getDao().countOf());
    }

    @Override
    public String getLabel() {
        return "Cores";
    }

    @Override
    protected void prepare() throws SQLException {
        super.prepare();
        getDatabaseHelper().clearColors();
    }

    @Override
    protected Dao<Colors, String> getDao() throws SQLException {
        return getDatabaseHelper().getColorsDao();
    }

    private static final String HOLDER = Holder.COLORS;
}
