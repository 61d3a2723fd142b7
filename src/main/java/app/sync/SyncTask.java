package app.sync;

import android.content.Context;

import app.database.DatabaseHelper;
import app.session.AppSession;

import com.ralvazo.s9_mobile.StorageApplication;

import com.microsoft.azure.storage.ResultContinuation;
import com.microsoft.azure.storage.ResultSegment;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.table.CloudTable;
import com.microsoft.azure.storage.table.CloudTableClient;
import com.microsoft.azure.storage.table.TableEntity;
import com.microsoft.azure.storage.table.TableQuery;
import com.microsoft.azure.storage.table.TableRequestOptions;

import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Base for all table downloads: sync fetches a remote table page by page and hands each page to
 * the subclass.
 */
public abstract class SyncTask<T extends TableEntity> implements Syncable {

    private final Context context;
    private final AppSession session;
    private final CloudTableClient client;
    private final String tableName;
    private final TableRequestOptions requestOptions;
    /**
     * May be null from the constructor; sync then fills it once from getDefaultQuery.
     */
    private TableQuery<T> query;

    SyncTask(Context context, String tableName, TableQuery<T> query) {
        // The application context must be a StorageApplication, or this cast throws
        // ClassCastException.
        this.session = ((StorageApplication) context.getApplicationContext()).getHelper();
        this.client = session.getStorageFactory();
        this.requestOptions = new TableRequestOptions();
        // Caps each remote request at 30 seconds.
        this.requestOptions.setMaximumExecutionTimeInMs(30_000);
        this.tableName = tableName;
        this.query = query;
        this.context = context;
    }

    @Override
    public void sync(SyncWriter writer) throws Exception {
        // getDefaultQuery is called here, not in the constructor, so subclasses can build it from
        // state set earlier in their own sync.
        if (query == null) {
            query = getDefaultQuery();
        }
        if (query == null) {
            throw new Exception("Query não definida");
        }
        writer.startSection(getLabel());
        CloudTable store = openTable(getTableName());
        ResultContinuation continuationToken = null;
        int page = 1;
        // Runs once, after the table reference is made and before the first page, so local tables
        // are reset only when a download begins.
        prepare();
        do {
            writer.reportProgress("Página " + (page++));
            ArrayList<T> list;
            try {
                // Waits one second before every page request. An interrupt is only printed, and
                // the loop goes on.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                // Asks for at most 1000 rows. A null continuation token marks the last page and
                // ends the loop.
                ResultSegment<T> result = store.executeSegmented(query.take(1000), continuationToken, requestOptions, null);
                list = result.getResults();
                continuationToken = result.getContinuationToken();
            } catch (Exception e) {
                // A missing table is treated as an empty last page
                if (e.getMessage() != null && e.getMessage().contains("Not Found")) {
                    list = new ArrayList<>();
                    continuationToken = null;
                } else {
                    throw e;
                }
            }
            // Called for every page, including empty ones.
            handlePage(list);
        } while (continuationToken != null);

        // Runs once after the last page; subclasses use it for deferred writes and cleanup as well
        // as logging.
        logTotal();
    }

    protected abstract void logTotal() throws Exception;

    protected TableQuery<T> getDefaultQuery() throws SQLException {
        return null;
    }

    public Context getContext() {
        return context;
    }

    public DatabaseHelper getDatabaseHelper() {
        return DatabaseHelper.getInstance(context);
    }

    AppSession getSession() {
        return session;
    }

    public String getTableName() {
        return tableName;
    }

    protected abstract String getLabel();

    protected abstract void prepare() throws SQLException;

    protected abstract void handlePage(ArrayList<T> list) throws Exception;

    protected CloudTable openTable(String tableName) throws URISyntaxException, StorageException {
        // The remote name is "t" + company id + table name. For example, company 42 and table
        // "Sizes" give "t42Sizes".
        return client.getTableReference("t" + getSession().getCompanyId() + tableName);
    }
}
