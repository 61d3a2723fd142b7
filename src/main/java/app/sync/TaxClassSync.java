/*
 * Loads every ClasseImposto entity from the table named by Holder.CLASSE_IMPOSTO into its local
 * table, replacing old rows. prepare lets the parent cache the DAO and then clears the table. Each
 * fetched page is inserted row by row inside one ORMLite batch by the inherited callable.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.microsoft.azure.storage.table.TableQuery;
import com.ralvazo.s9_mobile.bean.ClasseImposto;
import com.ralvazo.s9_mobile.bean.Holder;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class TaxClassSync extends EntitySyncTask<ClasseImposto> {

    public TaxClassSync(Context context) {
        super(context, HOLDER, TableQuery.from(ClasseImposto.class));
    }

    @Override
    protected void logTotal() throws SQLException {
        Log.d("S9", "total classe imposto " + getDao().countOf());
    }

    @Override
    public String getLabel() {
        return "Classe de Imposto";
    }

    @Override
    protected void prepare() throws SQLException {
        super.prepare();
        getDatabaseHelper().clearClasseImposto();
    }

    @Override
    protected Dao<ClasseImposto, String> getDao() throws SQLException {
        return getDatabaseHelper().getClasseImpostoDao();
    }

    private static final String HOLDER = Holder.CLASSE_IMPOSTO;

}
