/*
 * Uploads unsynced clients, sales with their payments and items, finished visit check-ins and
 * logs, then updates the local database to match. sync drives the base upload once per phase by
 * setting syncPhase. loadRows reads that phase to pick the DAO, query and table, and keeps the
 * loaded list in rows so sync can collect it after each upload. After the uploads, clients are
 * marked synced, sales data is either marked synced or deleted depending on a setting, and
 * check-ins and logs are deleted. The count methods run the same filters as loadRows.
 */
package app.sync;

import com.microsoft.azure.storage.table.TableEntity;

import android.content.Context;

import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.Log;
import com.ralvazo.s9_mobile.bean.SaleItems;
import com.ralvazo.s9_mobile.bean.Sales;
import com.ralvazo.s9_mobile.bean.SalesPayments;
import com.ralvazo.s9_mobile.bean.Table_Sync;
import com.ralvazo.s9_mobile.bean.VisitaCheckIn;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import app.sales.SettingsRepository;

import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.util.FormatUtils;

public class SalesSyncTask extends BaseSyncTask<TableEntity> {
    /**
     * The DAO fields stay null until the matching phase of loadRows assigns them. sync reads them
     * afterwards for marking and deleting.
     */
    private Dao<Clients, String> clientsDao = null;
    private Dao<Sales, String> salesDao = null;
    private Dao<SaleItems, String> saleItemsDao = null;
    private Dao<SalesPayments, String> salesPaymentsDao = null;
    private Dao<Log, String> logDao = null;
    private Dao<VisitaCheckIn, String> checkInsDao = null;

    /**
     * Deletes items in chunks of 100 inside one callBatchTasks call, and returns without touching
     * the DAO when hasElements reports no items.
     */
    private <T> void deleteBatch(final Dao<T, String> dao, final List<T> items) throws Exception {
        if (!FormatUtils.hasElements(items)) return;

        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws SQLException {
                for (List<T> chunk : FormatUtils.partition(items, 100))
                    dao.delete(chunk);

                return null;
            }
        });
    }

    /**
     * Collects the items of each sale that the pending-sales filter selects, matching on the
     * Sequencia column. Items are not filtered by their own isSynced flag. SQL errors are rethrown
     * unchecked.
     */
    private List<SaleItems> loadSaleItems(Dao<SaleItems, String> saleItemsDao, Dao<Sales, String> salesDao) {
        List<SaleItems> result = new ArrayList<>();
        try {
            for (Sales sale : pendingSalesQuery(salesDao).query()) {
                result.addAll(saleItemsDao.queryBuilder().where().eq("Sequencia", sale.getSalesId()).query());
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return result;
    }

    private List<SalesPayments> loadSalesPayments(Dao<SalesPayments, String> salesPaymentsDao, Dao<Sales, String> salesDao) {
        List<SalesPayments> result = new ArrayList<>();
        try {
            for (Sales sale : pendingSalesQuery(salesDao).query()) {
                result.addAll(salesPaymentsDao.queryBuilder().where().eq("Sequencia", sale.getSalesId()).query());
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return result;
    }

    private <T extends Table_Sync> Where<T, String> unsyncedQuery(Dao<T, String> dao) throws SQLException {
        return dao.queryBuilder().where().eq("isSynced", false);
    }

    private <T extends Table_Sync> Where<T, String> pendingSalesQuery(Dao<T, String> dao) throws SQLException {
        // Adds Venda_Pendente false, so sales still marked pending stay local while the setting is
        // on.
        return dao.queryBuilder().where().eq("isSynced", false).and().eq("Venda_Pendente", false);
    }

    /**
     * Copies into a new List<TableEntity>, which is needed because a List<T> cannot be passed
     * where a List<TableEntity> is expected. The copy holds the same entity objects.
     */
    private <T extends TableEntity> List<TableEntity> toList(List<T> data) {
        return Collections.list(FormatUtils.listEnumeration(data));
    }

    /**
     * Sets isSynced and updates each item inside one callBatchTasks call.
     */
    private <T extends Table_Sync> void markSynced(final Dao<T, String> dao, final Collection<T> items) throws Exception {
        if (!FormatUtils.hasElements(items)) return;

        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws SQLException {
                for (T item : items) {
                    item.isSynced = true;
                    dao.update(item);
                }
                return null;
            }
        });
    }

    private boolean salesFilterEnabled;

    public SalesSyncTask(Context context) {
        super(context);
        // Read once here, so changes to the setting after construction are not seen by this task.
        salesFilterEnabled = new SettingsRepository(context).isAllowPendingSales();
    }

    @Override
    public void sync(SyncWriter syncWriter) throws Exception {
        SettingsRepository settings = new SettingsRepository(getContext());

        // Phase 0 loads unsynced clients into rows and sets the clients table.
        syncPhase = 0;
        syncWriter.startSection("Clientes");
        super.sync(syncWriter);

        // Without a current employee there is no seller to partition the per-seller table by.
        if (settings.isCustomersByRegion() && getEmployee() != null) {
            // Phase 1 uploads the clients loaded in phase 0 again, under another table.
            syncPhase = 1;
            super.sync(syncWriter);
        }

        // rows still holds the phase-0 clients, because phase 1 reuses them. If phase 1 ran, these
        // same objects now carry the employee id as partition key.
        List<TableEntity> syncedClients = toList(rows);

        // The flag is set before markSynced, so that method's update writes it too.
        for (Clients c : (List<Clients>) (List<?>) syncedClients)
            c.setEstaNoAzure(true);

        // Clients are marked synced before the sales phases run. If a later upload throws, clients
        // stay marked while sales, check-ins and logs are left unchanged locally.
        markSynced(clientsDao, (List<Clients>) (List<?>) syncedClients);

        syncPhase = 2;
        syncWriter.startSection("Vendas");
        super.sync(syncWriter);
        List<TableEntity> syncedSalesPayments = toList(rows);

        syncPhase = 3;
        super.sync(syncWriter);
        List<TableEntity> syncedSaleItems = toList(rows);

        syncPhase = 4;
        super.sync(syncWriter);
        List<TableEntity> syncedSales = toList(rows);

        syncPhase = 5;
        syncWriter.startSection("Visitas");
        super.sync(syncWriter);
        List<TableEntity> syncedCheckIns = toList(rows);

        syncPhase = 6;
        syncWriter.startSection("Log");
        super.sync(syncWriter);
        List<TableEntity> syncedLogs = toList(rows);

        // With the setting on, uploaded sales data stays on the device flagged as synced.
        // Otherwise it is deleted, payments and items before their sales.
        if (settings.isKeepSyncedSalesOnTablet()) {
            markSynced(salesPaymentsDao, (List<SalesPayments>) (List<?>) syncedSalesPayments);
            markSynced(saleItemsDao, (List<SaleItems>) (List<?>) syncedSaleItems);
            markSynced(salesDao, (List<Sales>) (List<?>) syncedSales);
        } else {
            deleteBatch(salesPaymentsDao, (List<SalesPayments>) (List<?>) syncedSalesPayments);
            deleteBatch(saleItemsDao, (List<SaleItems>) (List<?>) syncedSaleItems);
            deleteBatch(salesDao, (List<Sales>) (List<?>) syncedSales);
        }

        // Check-ins and logs are deleted after upload whatever the setting.
        deleteBatch(checkInsDao, (List<VisitaCheckIn>) (List<?>) syncedCheckIns);

        deleteBatch(logDao, (List<Log>) (List<?>) syncedLogs);
    }

    /**
     * Selects what loadRows returns. sync sets it before each base upload.
     */
    private int syncPhase;
    /**
     * Holds the last list loaded by loadRows. sync reads it right after each upload to learn which
     * rows went up.
     */
    private List<TableEntity> rows;

    @Override
    protected List<TableEntity> loadRows() throws SQLException {
        switch (syncPhase) {
            case 0:
                clientsDao = getDatabaseHelper().getClientsDao();
                rows = toList(unsyncedQuery(clientsDao).query());
                setTableName(Holder.CLIENTS);
                break;
            case 1:
                setTableName(Holder.CLIENTES_POR_VENDEDOR);
                break;
            case 2:
                salesPaymentsDao = getDatabaseHelper().getSalesPaymentsDao();
                // With the filter on, only payments of non-pending unsynced sales are sent.
                // Otherwise every unsynced payment is sent.
                rows = toList(salesFilterEnabled ? loadSalesPayments(salesPaymentsDao, getDatabaseHelper().getSalesDao()) :
                        unsyncedQuery(salesPaymentsDao).query());
                setTableName(Holder.SALES_PAYMENTS);
                break;
            case 3:
                saleItemsDao = getDatabaseHelper().getSaleItemsDao();
                rows = toList(salesFilterEnabled ? loadSaleItems(saleItemsDao, getDatabaseHelper().getSalesDao()) :
                        unsyncedQuery(saleItemsDao).query());
                setTableName(Holder.SALES_ITEMS);
                break;
            case 4:
                salesDao = getDatabaseHelper().getSalesDao();
                // Under the filter this uses the same sales query as the payments and items
                // phases, so a sale and its children are selected together.
                rows = toList((salesFilterEnabled ? pendingSalesQuery(getDatabaseHelper().getSalesDao()) :
                        unsyncedQuery(salesDao)).query());
                setTableName(Holder.SALES);
                break;
            case 5:
                checkInsDao = getDatabaseHelper().getVisitaCheckInDao();
                // Only finished check-ins are sent, and unfinished ones stay unsynced.
                rows = toList(unsyncedQuery(checkInsDao).and().eq("Finalizado", true).query());
                setTableName(Holder.VISITAS_CHECK_IN);
                break;
            case 6:
                logDao = getDatabaseHelper().getLogDao();
                rows = toList(unsyncedQuery(logDao).query());
                setTableName(Holder.LOG);
                break;
            default:
                rows = null;
                break;
        }
        return rows;
    }

    @Override
    public String getPartitionKey() {
        // Clients per seller are partitioned by the employee's id.
        if (syncPhase == 1)
            return String.valueOf(getEmployee().getEmployeesId());

        return super.getPartitionKey();
    }

    /**
     * The counts use the same queries as the phases, so the totals match what sync would upload.
     */
    public long countUnsyncedClients() {
        try {
            return unsyncedQuery(getDatabaseHelper().getClientsDao()).countOf();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    public long countUnsyncedSales() {
        try {
            return (salesFilterEnabled ? pendingSalesQuery(getDatabaseHelper().getSalesDao()) :
                    unsyncedQuery(getDatabaseHelper().getSalesDao())).countOf();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    public long countUnsyncedCheckIns() {
        try {
            return unsyncedQuery(getDatabaseHelper().getVisitaCheckInDao()).and().eq("Finalizado", true).countOf();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
}
