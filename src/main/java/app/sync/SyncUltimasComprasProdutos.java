/*
 * Downloads the products of last purchases, either for all clients (clientId 0) or for one client.
 * In client mode sync first loads that client's local purchases. With none, the download is
 * skipped and only the count is logged. Otherwise the query is filtered to those purchases' Ordem
 * values. Pages are written in batches through call, which reads the iterator set by handlePage,
 * with insert in full mode and upsert in client mode.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.UltimasCompras;
import com.ralvazo.s9_mobile.bean.UltimasComprasProdutos;
import com.j256.ormlite.dao.Dao;

import com.microsoft.azure.storage.table.TableQuery;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class SyncUltimasComprasProdutos extends SyncTask<UltimasComprasProdutos> implements Callable<Void> {

    private final int clientId;
    private Dao<UltimasComprasProdutos, String> dao;
    private Iterator<UltimasComprasProdutos> iterator;
    /**
     * Loaded in sync before the download and read by getDefaultQuery to build the filter.
     */
    private List<UltimasCompras> ordens;
    public SyncUltimasComprasProdutos(Context context, int clientId) {
        super(context, Holder.ULTIMAS_COMPRAS_PRODUTOS, null);
        this.clientId = clientId;
    }

    @Override
    public void sync(SyncWriter writer) throws Exception {

        // A client without purchases has no products to download
        if (clientId != 0)
            ordens = getDatabaseHelper().getUltimasComprasDao().queryForEq("Ordem_Cli_For", clientId);
        // ordens stays null for clientId 0, so that call always downloads.
        if (ordens == null || ordens.size() > 0) {
            // The constructor passed a null query, so this call builds it through getDefaultQuery,
            // after ordens is set.
            super.sync(writer);
        } else {
            // prepare, which sets dao, does not run on this branch.
            dao = getDatabaseHelper().getUltimasComprasProdutosDao();
            logTotal();
        }
    }

    @Override
    protected void logTotal() throws SQLException {
        Log.d("S9", "total ultimas compras produtos " + dao.countOf());
    }

    @Override
    public String getLabel() {
        return "Últimas Compras Produtos";
    }

    @Override
    protected void prepare() throws SQLException {
        if (clientId == 0) {
            getDatabaseHelper().clearUltimasComprasProdutos();
        }
        // Full mode empties the table first; client mode keeps existing rows, which are then
        // upserted.
        dao = getDatabaseHelper().getUltimasComprasProdutosDao();
    }

    @Override
    protected TableQuery<UltimasComprasProdutos> getDefaultQuery() throws SQLException {

        TableQuery<UltimasComprasProdutos> query = TableQuery.from(UltimasComprasProdutos.class);
        // Full mode downloads the whole table with no filter.
        if (clientId == 0)
            ordens = null;
        else {
            // ordens was loaded in sync, which downloads nothing when it is empty.
            if (ordens.size() > 0) {
                // For purchases 5 and 9 this builds "PartitionKey eq 'P' and (Ordem_Movimento eq 5
                // or Ordem_Movimento eq 9 )".
                String filter = "PartitionKey eq '" + getSession().getCompanyId() + "' and (";
                filter += "Ordem_Movimento eq " + ordens.get(0).getOrdem() + " ";
                for (int k = 1; k < ordens.size(); k++)
                    filter += "or Ordem_Movimento eq " + ordens.get(k).getOrdem() + " ";

                // Closes the parenthesis opened before the first Ordem_Movimento term.
                query = query.where(filter + ")");
            }
        }

        return query;
    }

    @Override
    protected void handlePage(ArrayList<UltimasComprasProdutos> items) throws Exception {

        iterator = items.iterator();
        // callBatchTasks runs this object's call method over the page's iterator.
        dao.callBatchTasks(this);
    }

    @Override
    public Void call() throws SQLException {
        while (iterator.hasNext()) {
            UltimasComprasProdutos item = iterator.next();
            // Plain create suits full mode because prepare emptied the table. Client mode keeps
            // old rows, so it uses createOrUpdate.
            if (clientId == 0)
                dao.create(item);
            else
                dao.createOrUpdate(item);
        }
        return null;
    }

}
