/*
 * Shows one client's past purchases from the local ORMLite database and lists the products of
 * whichever purchase the user taps. Purchases load on a background task into the activity's own
 * list. Tapping one fills a second list, and taps in that list go to the onProductSelected hook
 * for subclasses. The refresh button validates the license with the company and device records
 * from initDaos, then asks SyncIntentService to resync this client; as a SyncListener the activity
 * shows sync progress and reloads the list when a sync finishes.
 */
package com.ralvazo.s9_mobile.activities;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.Company;
import com.ralvazo.s9_mobile.bean.CompanyDevices;
import com.ralvazo.s9_mobile.bean.UltimasCompras;
import com.ralvazo.s9_mobile.bean.UltimasComprasProdutos;
import com.ralvazo.s9_mobile.sync.SyncIntentService;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import app.dialogs.AuthCallback;
import app.sales.LicenseValidator;
import app.util.FormatUtils;
import app.database.DatabaseHelper;
import adapters.ComprasProdutosAdapter;
import adapters.UltimasComprasAdapter;

import sync.SyncListener;

import com.microsoft.azure.storage.StorageException;

import java.sql.SQLException;
import java.util.List;

public class UltimasComprasActivity extends ListActivity implements SyncListener
{
    /**
     * Intent extra key for the client: start writes it, onCreate reads it back, and the subclass
     * writes it too.
     */
    protected static String CLIENT_KEY = "client";

    private ListView produtosList;

    /**
     * Wait overlay switched by showLoading and hideLoading; statusText carries the current step's
     * message.
     */
    private ViewGroup loadingLayout;
    private TextView statusText;

    /**
     * Holds the lowercased name from setCurrentSyncTable for the progress text, and is emptied again by
     * onSyncReset.
     */
    private String syncLabel = "";

    /**
     * First rows of the company and device tables, loaded by initDaos; their serial numbers,
     * password and MAC address feed the license check.
     */
    protected Company company;
    protected CompanyDevices companyDevices;

    protected Clients clients;
    private Dao<UltimasCompras, String> ultimasComprasDao;
    private Dao<UltimasComprasProdutos, String> produtosDao;

    protected Button itemsButton;
    private Button refreshButton;

    private void showLoading()
    {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Also clears the status text, so a stale sync or license message is not shown the next time
     * the overlay appears.
     */
    private void hideLoading()
    {
        loadingLayout.setVisibility(View.GONE);
        statusText.setText("");
    }

    public static void start(final Activity activity, final Clients client)
    {
        final Intent intent = new Intent(activity, UltimasComprasActivity.class);
        intent.putExtra(CLIENT_KEY, client);
        activity.startActivity(intent);
    }

    /**
     * The query runs on AsyncTask's worker thread, and onPostExecute sets the adapter and hides
     * the overlay on the UI thread. Rows are filtered by Ordem_Cli_For equal to the client id and
     * ordered by Sequencia descending, since false in orderBy means descending. An SQLException is
     * rethrown unchecked from the worker thread.
     */
    private void loadPurchases()
    {
        showLoading();

        new AsyncTask<Void, Void, List<UltimasCompras>>() {
            @Override
            protected List<UltimasCompras> doInBackground(Void... voids) {
                try {
                    QueryBuilder<UltimasCompras, String> q = ultimasComprasDao.queryBuilder();
                    q.where().eq("Ordem_Cli_For", clients.getClientsId());
                    q.orderBy("Sequencia", false).query();
                    return q.query();
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            protected void onPostExecute(List<UltimasCompras> objects) {
                setListAdapter(new UltimasComprasAdapter(UltimasComprasActivity.this, objects));

                hideLoading();
            }
        }.execute();
    }

    private String getAndroidId()
    {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Shows the overlay with a validating message and leaves hiding it to the callback; the
     * refresh button's AuthCallback does that in onFinished.
     */
    private void validateLicense(final LicenseValidator.LicenseCallback callback)
    {
        showLoading();
        statusText.setText("Validando licença");

        // Reads fields of company and companyDevices directly, so both must have been found by
        // initDaos.
        new LicenseValidator(this).validate(company.getSerialNumber(), company.getPassword(), getAndroidId(), companyDevices.getMacAddress(), companyDevices.getSerialNumber(), callback);
    }

    @Override
    public void setCurrentSyncTable(String tableName) {
        // Lowercased so it reads naturally inside the sentence that onSyncProgress builds.
        syncLabel = tableName.toLowerCase();
    }

    @Override
    public void onSyncProgress(final String message) {
        // After setCurrentSyncTable("Compras") and a progress value of "1/3", this reads "Sincronizando
        // compras (1/3)".
        statusText.setText("Sincronizando " + syncLabel + " (" + message.toLowerCase() + ")");
    }

    @Override
    public void onSyncReset() {
        // Shows the overlay and drops the previous table name until setCurrentSyncTable supplies
        // the next one.
        showLoading();
        syncLabel = "";
    }

    @Override
    public void onSyncFinished(int acao, final Exception e) {
        if (e != null) {
            // Only a StorageException gets the note that an internet connection is needed in front of
            // its message.
            FormatUtils.showError(this, (e instanceof StorageException ?
                "Para realizar a sincronização será necessário conexão com a internet.\n\nErro interno: "
                    : "") + e.getMessage());
        }

        // The overlay is hidden and the list reloaded even after an error, so the local rows are
        // shown either way.
        hideLoading();

        // atualiza o histórico
        loadPurchases();
    }

    /**
     * All DAOs come from the shared DatabaseHelper instance. The company and device rows are read
     * here because trackSerialNumber and license validation use them later. Query failures surface
     * as unchecked exceptions.
     */
    protected void initDaos() {
        try {
            ultimasComprasDao = DatabaseHelper.getInstance(this).getUltimasComprasDao();
            produtosDao = DatabaseHelper.getInstance(this).getUltimasComprasProdutosDao();

            // Obtem os dados da empresa
            company = (Company) DatabaseHelper.getInstance(this).getCompanyDao().queryBuilder().queryForFirst();
            companyDevices = (CompanyDevices) DatabaseHelper.getInstance(this).getCompanyDevicesDao().queryBuilder().queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Empty hook called for taps in the product list; the subclass overrides it.
     */
    protected void onProductSelected(ListView parent, View view, int position, long id) { }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ultimascompras);

        // Must come before trackSerialNumber, which reads company.
        initDaos();

        FormatUtils.trackSerialNumber(company, "Abriu Últimas Compras");

        // Obtem o cliente passado por parametro
        clients = (Clients) getIntent().getExtras().getSerializable(CLIENT_KEY);
        // Obtem o TextBox contendo o codigo e o nome do cliente
        TextView lblCodNomeCliente = (TextView) findViewById(R.id.lblCodNomeCliente);
        // A client id of 0 stops setup here: the label, lists, buttons and overlay are not wired,
        // nothing loads and no sync listener is registered.
        if (clients.getClientsId() == 0)
            return;

        // Obtem o ListBox que exibira os produtos da compra selecionada
        produtosList = (ListView) findViewById(R.id.lstProdutos);
        produtosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onProductSelected((ListView)parent, view, position, id);
            }
        });

        // preenche o codigo e a descricao do cliente
        lblCodNomeCliente.setText(clients.getCode() + " - " + clients.getName());

        loadingLayout =  (ViewGroup)findViewById(R.id.rlEsperaCircular);
        statusText =  (TextView)findViewById(R.id.txtStatusSync);

        itemsButton = (Button)findViewById(R.id.btnItens);
        refreshButton = (Button)findViewById(R.id.btnRefresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // obtem o cliente atual
                if (clients.getClientsId() == 0)
                    return;

                // The license check must pass before a sync is requested; onFinished hides the
                // overlay that validateLicense showed.
                validateLicense(new AuthCallback(UltimasComprasActivity.this, company.getName(), companyDevices.getMacAddress()) {

                    @Override
                    public void onFinished() {
                        hideLoading();
                    }

                    @Override
                    public void onLicensed(Company company, CompanyDevices device) {
                        // chama o servico para atualizar as compras daquele cliente
                        Intent intent = new Intent(UltimasComprasActivity.this, SyncIntentService.class);
                        // Action 5 with the client id as ordem_cli_for requests a sync for this
                        // client's purchases; progress and completion come back through the
                        // SyncListener methods.
                        intent.putExtra("acao", 5);
                        intent.putExtra("ordem_cli_for", clients.getClientsId());
                        startService(intent);
                    }

                });
            }
        });

        loadPurchases();

        // Registered last, once the views it writes to exist; onDestroy removes it again.
        SyncIntentService.addListener(this);
    }

    @Override
    protected void onDestroy() {
        SyncIntentService.removeListener(this);
        super.onDestroy();
    }

    /**
     * Unlike loadPurchases, this query runs on the UI thread. The tapped purchase's getOrdem value
     * is matched against Ordem_Movimento, and the result replaces whatever the product list showed
     * before.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Obtem a Ordem_Movimento do Item selecionado e define como criterio de pesquisa para a lista de produtos
        try {
            UltimasCompras ultimasCompras = (UltimasCompras)l.getAdapter().getItem(position);

            // Exibe os produtos da compra selecionada
            List<UltimasComprasProdutos> produtos = produtosDao.queryForEq("Ordem_Movimento", ultimasCompras.getOrdem());
            ListAdapter produtosAdapter = new ComprasProdutosAdapter(this, produtos);

            produtosList.setAdapter(produtosAdapter);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
