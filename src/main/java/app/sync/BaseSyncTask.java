/*
 * Uploads a subclass's local rows to an Azure table for the current company. sync asks loadRows
 * for the rows, stamps each row with the partition key, groups the rows into batch operations,
 * makes sure the table exists, and then runs the batches in order, reporting one progress page per
 * batch. Subclasses must set the table name before sync opens the table. Setting it inside
 * loadRows works because loadRows runs first.
 */
package app.sync;

import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.table.CloudTable;
import com.microsoft.azure.storage.table.CloudTableClient;
import com.microsoft.azure.storage.table.TableBatchOperation;
import com.microsoft.azure.storage.table.TableEntity;
import com.microsoft.azure.storage.table.TableRequestOptions;

import android.content.Context;

import com.ralvazo.s9_mobile.StorageApplication;
import com.ralvazo.s9_mobile.bean.DadosSincronizacao;
import com.ralvazo.s9_mobile.bean.Employees;

import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.session.AppSession;

import app.database.DatabaseHelper;

public abstract class BaseSyncTask<T extends TableEntity> implements Syncable {
    private final TableRequestOptions requestSettings;
    private final CloudTableClient storage;
    private final AppSession session;
    private final Context context;
    private final Employees employee;
    private String tableName;
    private String partitionKey;

    BaseSyncTask(Context context) {
        session = ((StorageApplication) context.getApplicationContext()).getHelper();
        storage = session.getStorageFactory();
        requestSettings = new TableRequestOptions();
        // Caps each batch request at 30000 ms, that is 30 seconds, of total execution time.
        requestSettings.setMaximumExecutionTimeInMs(30000);
        this.context = context;
        // The default partition key is the company id as text, so company 7 gives "7". Subclasses
        // may override getPartitionKey.
        this.partitionKey = String.valueOf(session.getCompanyId());
        this.employee = session.getCurrentEmployee();
    }

    @Override
    public void sync(SyncWriter syncWriter) throws Exception {
        List<T> rows = loadRows();
        // An empty result returns before any batch is executed and before the table is created, so
        // an empty batch is never sent.
        if (rows.size() == 0) return;

        // Rows are uploaded in batches of at most 100.
        ArrayList<TableBatchOperation> azureData = new ArrayList<>();
        TableBatchOperation azureBatch = new TableBatchOperation();
        azureData.add(azureBatch);
        // The key is read once per sync call, so every row in all batches of this call gets the
        // same key, as Azure Table batches require within a batch.
        final String key = getPartitionKey();

        for (T e : rows) {
            // Starts a new batch when the current one is full, so 250 rows give batches of 100,
            // 100 and 50.
            if (azureBatch.size() >= 100) {
                azureBatch = new TableBatchOperation();
                azureData.add(azureBatch);
            }
            e.setPartitionKey(key);
            // Only rows of that type carry the employee id, and only when a current employee
            // exists.
            if (e instanceof DadosSincronizacao && employee != null) {
                DadosSincronizacao row = (DadosSincronizacao) e;
                row.setOrdemFuncionarioSincronizacao(employee.getEmployeesId());
            }
            // insertOrReplace makes a repeated upload of the same key overwrite the earlier entity
            // instead of failing.
            azureBatch.insertOrReplace(e);
        }
        CloudTable table = openStorage(tableName);

        // createIfNotExists comes before any batch is written.
        table.createIfNotExists();
        int pageNumber = 1;
        for (TableBatchOperation batch : azureData) {
            // Pages are numbered from 1, one per batch, so 250 rows report "Página 1" to "Página
            // 3".
            syncWriter.reportProgress("Página " + pageNumber);
            table.execute(batch, requestSettings, null);
            pageNumber++;
        }
    }

    public Context getContext() {
        return context;
    }

    protected abstract List<T> loadRows() throws SQLException;

    public Employees getEmployee() {
        return employee;
    }

    public DatabaseHelper getDatabaseHelper() {
        return DatabaseHelper.getInstance(context);
    }

    public String getPartitionKey() {
        return partitionKey;
    }

    public AppSession getSession() {
        return session;
    }

    /**
     * Table names are prefixed with "t" and the company id, so company 7 and table name X give
     * "t7X", and each company gets its own tables.
     */
    protected CloudTable openStorage(String tableName) throws URISyntaxException, StorageException {
        return storage.getTableReference("t" + session.getCompanyId() + tableName);
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
