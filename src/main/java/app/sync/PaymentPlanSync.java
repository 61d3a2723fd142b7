/*
 * Loads every PlanoPagamentoV2 entity from the table named by Holder.PLANOPAGAMENTO into the local
 * table, replacing its contents. The parent caches the DAO in prepare, this class then empties the
 * table, and the parent's batch callable creates one row per fetched item.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.microsoft.azure.storage.table.TableQuery;
import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.PlanoPagamentoV2;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class PaymentPlanSync extends EntitySyncTask<PlanoPagamentoV2> {

    public PaymentPlanSync(Context context) {
        super(context, HOLDER, TableQuery.from(PlanoPagamentoV2.class));
    }

    @Override
    protected void logTotal() throws SQLException {
        Log.d("S9", "total planos pagamento " + getDao().countOf());
    }

    @Override
    protected String getLabel() {
        return "Plano Pagamento";
    }

    @Override
    protected void prepare() throws SQLException {
        super.prepare();

        getDatabaseHelper().clearPlanoPagamentoV2();
    }

    @Override
    protected Dao<PlanoPagamentoV2, String> getDao() throws SQLException {
        return getDatabaseHelper().getPlanoPagamentoV2Dao();
    }

    private static final String HOLDER = Holder.PLANOPAGAMENTO;
}
