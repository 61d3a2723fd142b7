/*
 * Loads every Configuracoes_Divisao_Cli_For_Plano_Pagamento entity from the table named by
 * Holder.CLIENTESPLANOPAGAMENTO into its local table. The parent prepare caches the DAO, this
 * prepare then empties the table, and the parent's batch callable inserts each row of every page.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.microsoft.azure.storage.table.TableQuery;
import com.ralvazo.s9_mobile.bean.Configuracoes_Divisao_Cli_For_Plano_Pagamento;
import com.ralvazo.s9_mobile.bean.Holder;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class CustomerPaymentPlanSync extends EntitySyncTask<Configuracoes_Divisao_Cli_For_Plano_Pagamento> {

    public CustomerPaymentPlanSync(Context context) {
        super(context, HOLDER, TableQuery.from(Configuracoes_Divisao_Cli_For_Plano_Pagamento.class));
    }

    @Override
    protected void logTotal() throws SQLException {
        Log.d("S9", "total plano de pagamento " + getDao().countOf());
    }

    @Override
    public String getLabel() {
        return "Plano de Pagamento";
    }

    @Override
    protected void prepare() throws SQLException {
        super.prepare();
        // Clearing follows super.prepare, so the DAO is cached even if the table is already empty.
        // Leftover rows would otherwise mix with the new download.
        getDatabaseHelper().clearConfiguracoesDivisaoCliForPlanoPagamento();
    }

    @Override
    protected Dao<Configuracoes_Divisao_Cli_For_Plano_Pagamento, String> getDao() throws SQLException {
        return getDatabaseHelper().getConfiguracoesDivisaoCliForPlanoPagamentoDao();
    }

    private static final String HOLDER = Holder.CLIENTESPLANOPAGAMENTO;

}
