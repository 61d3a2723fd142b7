/*
 * Downloads every PlanoPagamentoDivisao entity from the table named by
 * Holder.PLANOPAGAMENTO_DIVISAO into its local table. prepare has the parent fetch the DAO, then
 * clears the table. The inherited handlePage inserts each row of every page inside a batch.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.microsoft.azure.storage.table.TableQuery;
import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.PlanoPagamentoDivisao;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class PaymentPlanDivisionSync extends EntitySyncTask<PlanoPagamentoDivisao> {

    public PaymentPlanDivisionSync(Context context) {
        super(context, HOLDER, TableQuery.from(PlanoPagamentoDivisao.class));
    }

    @Override
    protected void logTotal() throws SQLException {
        Log.d("S9", "total divisão planos pagamento " + getDao().countOf());
    }

    @Override
    protected String getLabel() {
        return "Divisão Plano Pagamento";
    }

    @Override
    protected void prepare() throws SQLException {
        super.prepare();

        // Clearing here, before any page arrives, keeps old rows from surviving the run.
        getDatabaseHelper().clearPlanoPagamentoDivisao();
    }

    @Override
    protected Dao<PlanoPagamentoDivisao, String> getDao() throws SQLException {
        return getDatabaseHelper().getPlanoPagamentoDivisaoDao();
    }

    private static final String HOLDER = Holder.PLANOPAGAMENTO_DIVISAO;

}
