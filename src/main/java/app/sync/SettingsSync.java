/*
 * Replaces the local Configuracoes table with every entity from the table named by
 * Holder.CONFIGURACOES. prepare has the parent cache the DAO and then clears the table. The
 * inherited handlePage inserts each fetched item inside one ORMLite batch.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.microsoft.azure.storage.table.TableQuery;
import com.ralvazo.s9_mobile.bean.Configuracoes;
import com.ralvazo.s9_mobile.bean.Holder;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class SettingsSync extends EntitySyncTask<Configuracoes> {

    public SettingsSync(Context context) {
        super(context, HOLDER, TableQuery.from(Configuracoes.class));
    }

    @Override
    protected void logTotal() throws SQLException {
        Log.d("S9", "total configuracoes " + getDao().countOf());
    }

    @Override
    public String getLabel() {
        return "Configurações";
    }

    @Override
    protected void prepare() throws SQLException {
        super.prepare();
        getDatabaseHelper().clearConfiguracoes();
    }

    @Override
    protected Dao<Configuracoes, String> getDao() throws SQLException {
        return getDatabaseHelper().getConfiguracoesDao();
    }

    private static final String HOLDER = Holder.CONFIGURACOES;

}
