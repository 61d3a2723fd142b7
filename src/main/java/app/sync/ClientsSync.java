/*
 * Downloads client records into the local clients table and rebuilds their links to payment plans.
 * A setting decides both the source table and the query: when customers are assigned by region,
 * rows come from the per-salesperson table, filtered to the current employee's partition. prepare
 * must run first, because it fetches the DAOs and this device's record and removes only synced
 * clients, which keeps local clients not yet uploaded. Each page is stored in an ORMLite batch
 * whose callable is this object.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.microsoft.azure.storage.table.TableQuery;
import app.sales.SettingsRepository;
import com.ralvazo.s9_mobile.bean.Cli_For_Planos_Pagamentos;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.CompanyDevices;
import com.ralvazo.s9_mobile.bean.Holder;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.Callable;

public class ClientsSync extends SyncTask<Clients> implements Callable<Object> {

    private final SettingsRepository settings;

    /**
     * Shared with call(): handlePage sets it just before the batch runs, and call() drains it.
     */
    private Iterator<Clients> iterator;
    private Dao<Clients, String> clientsDao;
    private Dao<Cli_For_Planos_Pagamentos, String> planDao;
    /**
     * First CompanyDevices row, read in prepare; call() compares each client's device id against
     * it.
     */
    private CompanyDevices device;

    public ClientsSync(Context context) {
        super(context, HOLDER, null);

        settings = new SettingsRepository(getContext());
    }

    @Override
    protected void logTotal() throws SQLException {
        Log.d("S9", "client count " + clientsDao.countOf());
    }

    @Override
    public String getTableName() {
        // The setting is read on every call, not cached, so the table and the query in
        // getDefaultQuery agree.
        return settings.isCustomersByRegion() ? Holder.CLIENTES_POR_VENDEDOR : super.getTableName();
    }

    @Override
    public String getLabel() {
        return "Clientes";
    }

    @Override
    protected void prepare() throws SQLException {
        clientsDao = getDatabaseHelper().getClientsDao();
        planDao = getDatabaseHelper().getCliForPlanosPagamentosDao();

        Dao<CompanyDevices, String> deviceDao = getDatabaseHelper().getCompanyDevicesDao();

        device = deviceDao.queryBuilder().queryForFirst();

        // Checked before the delete and clearCliForPlanosPagamentos, so nothing is cleared.
        if (device == null) {
            throw new RuntimeException("Device não adicionado.");
        }

        DeleteBuilder<Clients, String> deleteBuilder = clientsDao.deleteBuilder();
        deleteBuilder.where().eq("isSynced", true);
        deleteBuilder.delete();

        getDatabaseHelper().clearCliForPlanosPagamentos();
    }

    @Override
    protected TableQuery<Clients> getDefaultQuery() {
        TableQuery<Clients> query = TableQuery.from(Clients.class);

        // With employee id 42 the filter is PartitionKey eq '42', so only that partition is
        // returned; otherwise every client is queried.
        return settings.isCustomersByRegion() ?
                query.where("PartitionKey eq '" + getSession().getCurrentEmployee().getEmployeesId() + "'")
                : query;
    }

    @Override
    protected void handlePage(ArrayList<Clients> results) throws Exception {
        iterator = results.iterator();
        // Runs call() on this object as one ORMLite batch, consuming the iterator set on the line
        // above.
        clientsDao.callBatchTasks(this);
    }

    @Override
    public Object call() throws SQLException {
        while (iterator.hasNext()) {
            Clients client = iterator.next();

            // Clients without an id that were created on another device are skipped
            if(client.getClientsId() == 0 && client.getCompanyDevicesId() != device.getDeviceId()){
                continue;
            }

            client.setEstaNoAzure(true);

            clientsDao.create(client);

            // An empty plan list adds no links. Otherwise each comma-separated id becomes one link
            // row: "3,7" gives plans 3 and 7 for this client. A non-numeric id throws
            // NumberFormatException out of the batch.
            if (!Objects.equals(client.getPlanos_Pagamento(), "")) {
                for (String id : client.getPlanos_Pagamento().split(",")) {
                    Cli_For_Planos_Pagamentos planLink = new Cli_For_Planos_Pagamentos();
                    planLink.setOrdemClifor(client.getClientsId());
                    planLink.setOrdemPlanoPagamento(Integer.parseInt(id));
                    planDao.create(planLink);
                }
            }
        }

        return null;
    }

    private static final String HOLDER = Holder.CLIENTS;
}
