/*
 * Refreshes only the two credit-limit columns of clients already stored locally, and leaves every
 * other column and the set of clients unchanged. It reads the Holder.CLIENTS table with a
 * projected, filtered query. Each page is applied as ORMLite updates inside one batch, with this
 * object as the callable reading the iterator set by handlePage. prepare clears nothing, so it
 * depends on client rows already being present.
 */
package app.sync;

import android.content.Context;

import com.microsoft.azure.storage.table.TableQuery;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.Holder;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

public class CreditLimitSync extends SyncTask<Clients> implements Callable<Object> {

    private Iterator<Clients> iterator;
    private Dao<Clients, String> clientsDao;

    public CreditLimitSync(Context context) {
        super(context, HOLDER, null);
    }

    @Override
    protected void logTotal() {
        // nothing to do
    }

    @Override
    public String getLabel() {
        return "Limite de Crédito";
    }

    @Override
    protected void prepare() throws SQLException {
        clientsDao = getDatabaseHelper().getClientsDao();
    }

    @Override
    protected TableQuery<Clients> getDefaultQuery() {
        // Fetches just the two limit columns, and only rows where both are non-empty strings.
        return TableQuery.from(Clients.class)
                .select(new String[] { "Limite_Credito", "Limite_Credito_Disponivel" })
                .where(TableQuery.combineFilters(
                        TableQuery.generateFilterCondition("Limite_Credito", "ne", ""),
                        "and",
                        TableQuery.generateFilterCondition("Limite_Credito_Disponivel", "ne", ""))
                );
    }

    @Override
    protected void handlePage(ArrayList<Clients> results) throws Exception {
        iterator = results.iterator();
        clientsDao.callBatchTasks(this);
    }

    @Override
    public Object call() throws SQLException {
        while (iterator.hasNext()) {
            Clients item = iterator.next();

            UpdateBuilder<Clients, String> updateBuilder = clientsDao.updateBuilder();

            // Matches on RowKey; a remote client with no local row updates nothing and raises no
            // error.
            updateBuilder.where().eq("RowKey", item.getRowKey());

            updateBuilder.updateColumnValue("Limite_Credito", item.getLimiteCredito());
            updateBuilder.updateColumnValue("Limite_Credito_Disponivel", item.getLimiteCreditoDisponivel());

            updateBuilder.update();
        }

        return null;
    }

    private static final String HOLDER = Holder.CLIENTS;
}
