package app.sync;

import android.content.Context;

import app.database.DatabaseHelper;
import app.session.AppSession;
import app.task.SyncWriter;
import app.task.Syncable;

import com.ralvazo.s9_mobile.StorageApplication;

import a2.a_2;
import a2.b_2;
import a2.r_2;
import a2.w_2;
import a2.y_2;
import y1.i_2;
import y1.k_2;

import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Pages a remote table into the local database. It calls prepare once, then handlePage for each
 * page until no continuation token is left, then logTotal.
 */
public abstract class SyncTask<T extends r_2> implements Syncable {

    private final Context context;
    private final AppSession component;
    private final b_2 client;
    private final String tableName;
    private final y_2 httpClient;
    private w_2<T> query;

    SyncTask(Context context, String tableName, w_2<T> query) {
        this.component = ((StorageApplication) context.getApplicationContext()).getHelper();
        this.client = component.getStorageFactory();
        this.httpClient = new y_2();
        this.httpClient.l(30_000);
        this.tableName = tableName;
        this.query = query;
        this.context = context;
    }

    @Override
    public void sync(SyncWriter writer) throws Exception {
        // A query passed to the constructor is used as is. Subclasses that pass null get one from
        // getDefaultQuery, which runs here, before prepare.
        if (query == null) {
            query = getDefaultQuery();
        }
        if (query == null) {
            throw new Exception("Query não definida");
        }
        writer.begin(getLabel());
        a_2 store = createQuery(getTableName());
        i_2 continuationToken = null;
        int page = 1;
        prepare();
        do {
            writer.progress("Página " + (page++));
            ArrayList<T> list;
            try {
                // Waits one second before every page request, including the first. An interrupt is
                // only printed and the loop goes on.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                k_2 result = store.g(query.o(1000), continuationToken, httpClient, null);
                list = result.c();
                // A null token ends the loop once this page has been handled.
                continuationToken = result.a();
            } catch (Exception e) {
                // A missing table is treated as an empty last page
                if (e.getMessage().contains("Not Found")) {
                    list = new ArrayList<>();
                    continuationToken = null;
                } else {
                    throw e;
                }
            }
            // This also runs for an empty page, so handlePage must accept an empty list.
            handlePage(list);
        } while (continuationToken != null);

        logTotal();
    }

    protected abstract void logTotal() throws URISyntaxException, SQLException;

    protected w_2<T> getDefaultQuery() throws SQLException {
        return null;
    }

    public Context getContext() {
        return context;
    }

    public DatabaseHelper getDatabaseHelper() {
        return DatabaseHelper.getInstance(context);
    }

    AppSession getComponent() {
        return component;
    }

    public String getTableName() {
        return tableName;
    }

    protected abstract String getLabel();

    protected abstract void prepare() throws SQLException;

    protected abstract void handlePage(ArrayList<T> list) throws Exception;

    protected a_2 createQuery(String tableName) throws URISyntaxException {
        // The remote name is "t" + partition key + table name. For example, key "42" and table
        // "Sizes" give "t42Sizes".
        return client.h("t" + getComponent().getPartitionKey() + tableName);
    }
}
