/*
 * Downloads the last purchases, either for all clients (clientId 0) or for one client. In full
 * mode the local table is cleared and rows are inserted. In client mode the query is filtered to
 * that client, rows are upserted, and logTotal then deletes that client's local purchases missing
 * from the download. Each page is written in a batch through call, which reads the iterator set by
 * handlePage.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.UltimasCompras;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import com.microsoft.azure.storage.table.TableQuery;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

public class SyncUltimasCompras extends SyncTask<UltimasCompras> implements Callable<Void> {

    private final int clientId;
    /**
     * Filled only in client mode, to drive the deletion in logTotal.
     */
    private ArrayList<UltimasCompras> items;
    private Dao<UltimasCompras, String> dao;
    /**
     * Shared between handlePage and call; it must be set before callBatchTasks runs.
     */
    private Iterator<UltimasCompras> iterator;

    public SyncUltimasCompras(Context context, int clientId) {
        super(context, Holder.ULTIMAS_COMPRAS, null);
        this.clientId = clientId;
    }

    @Override
    protected void logTotal() throws SQLException {

        if (clientId != 0) {

            // Remove the client's local purchases that were not downloaded
            ArrayList<Integer> downloadedOrdens = new ArrayList<Integer>();
            for (UltimasCompras compra : items)
                downloadedOrdens.add(compra.getOrdem());

            DeleteBuilder<UltimasCompras, String> deleteBuilder;
            deleteBuilder = dao.deleteBuilder();

            // Example: downloaded Ordem 5 and 9 delete the client's rows whose Ordem is neither 5
            // nor 9. An empty download skips the IN list and deletes all of the client's rows.
            if (downloadedOrdens.size() != 0)
                deleteBuilder.where().eq("Ordem_Cli_For", clientId).and().not().in("Ordem", downloadedOrdens);

            else
                deleteBuilder.where().eq("Ordem_Cli_For", clientId);

            deleteBuilder.delete();
        }

        Log.d("S9", "total ultimas compras " + dao.countOf());
    }

    @Override
    public String getLabel() {
        return "Últimas Compras";
    }

    @Override
    protected void prepare() throws SQLException {
        // In client mode other clients' rows stay in place.
        if (clientId == 0) {
            getDatabaseHelper().clearUltimasCompras();
        }
        items = new ArrayList<>();
        dao = getDatabaseHelper().getUltimasComprasDao();
    }

    @Override
    protected TableQuery<UltimasCompras> getDefaultQuery() {
        TableQuery<UltimasCompras> query = TableQuery.from(UltimasCompras.class);
        if (clientId != 0)
            query = query.where("PartitionKey eq '" + getSession().getCompanyId() + "' and Ordem_Cli_For eq " + clientId);

        return query;
    }

    @Override
    protected void handlePage(ArrayList<UltimasCompras> items) throws Exception {

        if (clientId != 0) this.items.addAll(items);

        iterator = items.iterator();
        // callBatchTasks runs this object's call method, which consumes the iterator.
        dao.callBatchTasks(this);
    }

    @Override
    public Void call() throws SQLException {
        while (iterator.hasNext()) {

            UltimasCompras compra = iterator.next();
            // Plain create is enough in full mode because prepare emptied the table. Client mode
            // keeps old rows, so it updates them instead.
            if (clientId == 0)
                dao.create(compra);
            else
                dao.createOrUpdate(compra);
        }

        return null;
    }
}
