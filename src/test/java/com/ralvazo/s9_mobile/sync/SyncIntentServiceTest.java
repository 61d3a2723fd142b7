/*
 * Runs SyncIntentService for each batch and checks both the local database and the remote tables
 * afterwards. acao 0 downloads everything, 1 uploads, 2 refreshes credit limits, 3 stock, 4
 * receivables and 5 last purchases, either for every client or for the one in ordem_cli_for. A
 * listener registered in setUp records every table, progress message and end. When a test has
 * opened MenuActivity, recordMenu also samples the menu's overlay and status text at each event.
 * sync() starts the service and pumps the main looper until the end event arrives. The server
 * starts once per class, and each test begins with empty remote tables and a freshly seeded
 * licence and login.
 */
package com.ralvazo.s9_mobile.sync;

import static com.ralvazo.s9_mobile.TestServers.row;
import static com.ralvazo.s9_mobile.TestSupport.COMPANY_ID;
import static com.ralvazo.s9_mobile.TestSupport.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.table.DynamicTableEntity;
import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestServers;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.activities.MenuActivity;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.Configuracoes;
import com.ralvazo.s9_mobile.bean.ContasAReceber;
import com.ralvazo.s9_mobile.bean.EstoqueAtual;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.ProductsGrid;
import com.ralvazo.s9_mobile.bean.SaleItems;
import com.ralvazo.s9_mobile.bean.Sales;
import com.ralvazo.s9_mobile.bean.SalesPayments;
import com.ralvazo.s9_mobile.bean.Sizes;
import com.ralvazo.s9_mobile.bean.Table;
import com.ralvazo.s9_mobile.bean.UltimasCompras;
import com.ralvazo.s9_mobile.bean.UltimasComprasProdutos;
import com.ralvazo.s9_mobile.bean.VisitaCheckIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import app.sales.SyncLogWriter;
import app.sync.SalesSyncTask;
import sync.SyncListener;

/** The six sync batches, started as MenuActivity's licensed callbacks start them, against Azurite. */
@RunWith(RobolectricTestRunner.class)
public class SyncIntentServiceTest {
    /**
     * Every seeded or read remote row here uses the company id, as text, as its partition key.
     */
    private static final String PK = String.valueOf(COMPANY_ID);

    /**
     * Filled in order: "reset" first, then "table <name>" and progress messages, and finally "end
     * <acao>".
     */
    private final List<String> events = new ArrayList<>();
    private final List<String> menuStates = new ArrayList<>();
    /**
     * Set by onSyncFinished and read after sync() returns; null means the batch ended without an
     * error.
     */
    private Exception error;
    private boolean finished;
    private MenuActivity menu;

    /** The menu's overlay visibility and status text, as the user sees them while the sync runs. */
    private void recordMenu() {
        // Entries read "visibility:text"; View.VISIBLE is 0, so one entry can be "0:Sincronizando
        // cores (página 2)". Nothing is recorded before startMenu runs.
        if (menu != null) menuStates.add(menu.findViewById(R.id.rlEsperaCircular).getVisibility() + ":"
                + ((TextView) menu.findViewById(R.id.txtStatusSync)).getText());
    }

    /**
     * addListener is static, so tearDown removes this listener to keep it from hearing later
     * tests' syncs.
     */
    private final SyncListener listener = new SyncListener() {
        @Override public void onSyncReset() { events.add("reset"); }
        @Override public void setCurrentSyncTable(String table) { events.add("table " + table); recordMenu(); }
        @Override public void onSyncProgress(String message) { events.add(message); recordMenu(); }
        @Override public void onSyncFinished(int acao, Exception ex) {
            events.add("end " + acao);
            recordMenu();
            error = ex;
            finished = true;
        }
    };

    @BeforeClass
    public static void startServers() throws Exception {
        TestServers.startAzurite();
    }

    @AfterClass
    public static void stopServers() {
        TestServers.stopAzurite();
    }

    @Before
    public void setUp() throws Exception {
        TestServers.clearTables();
        TestSupport.resetDatabase();
        TestSupport.seedLicence();
        TestSupport.seedLogin();
        SyncIntentService.addListener(listener);
    }

    @After
    public void tearDown() {
        SyncIntentService.removeListener(listener);
        // MenuActivity is itself a sync listener, so it is removed too when a test opened it.
        if (menu != null) SyncIntentService.removeListener(menu);
    }

    private void startMenu() throws Exception {
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The check-in or check-out row becoming visible marks the menu as finished loading.
        TestSupport.idleUntil(() -> menu.findViewById(R.id.linearCheckIn).getVisibility() == View.VISIBLE
                || menu.findViewById(R.id.linearCheckOut).getVisibility() == View.VISIBLE);
    }

    /** Starts the service as MenuActivity.startSyncService does and waits for the listener's end. */
    private long sync(int acao, Integer client) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyncIntentService.class).putExtra("acao", acao);
        if (client != null) intent.putExtra("ordem_cli_for", client);
        long start = System.currentTimeMillis();
        // The loop idles the main looper every 50 ms so callbacks posted there run, and gives up
        // after 120 s. The elapsed time is returned for the timeout test.
        Robolectric.buildIntentService(SyncIntentService.class, intent).create().startCommand(0, 1);
        while (!finished && System.currentTimeMillis() - start < 120_000) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The test fails if the listener never received its end event.
        assertTrue("sync did not end", finished);
        return System.currentTimeMillis() - start;
    }

    /**
     * Arguments alternate column name and value, and each value is stored as its string, so
     * ("Ordem", 10) puts "10". An odd count throws at namesAndValues[i + 1].
     */
    private static <T extends Table> T local(T bean, Object... namesAndValues) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < namesAndValues.length; i += 2) json.put((String) namesAndValues[i], String.valueOf(namesAndValues[i + 1]));
        bean.setRowData(json);
        return bean;
    }

    @Test
    public void downloadAllReloadsEveryTablePageByPage() throws Exception {
        List<DynamicTableEntity> colors = new ArrayList<>();
        // 1001 colours make Cores arrive in two pages. Row keys are padded to four digits, so 7
        // becomes "0007" and string order matches numeric order.
        for (int i = 1; i <= 1001; i++) colors.add(row(PK, String.format("%04d", i), "Ordem", i, "Codigo", "C" + i, "Nome", "Cor " + i));
        TestServers.seed(COMPANY_ID, "Cores", colors);
        TestServers.seed(COMPANY_ID, "Clientes", row(PK, "cli-12", "Ordem", "12", "Nome", "Cliente Doze", "Planos_Pagamento", ""));
        TestServers.seed(COMPANY_ID, "ProdutosGrade", row(PK, "g1", "Ordem_Prod_Serv", "10", "Ordem_Cor", "2", "Ordem_Tamanho", "3", "Estoque_Atual", "4.5"));
        // A stale local size with id 99 must disappear, because the download replaces each table
        // even when the server has no rows for it.
        Sizes stale = new Sizes();
        stale.setSizesId(99);
        db().getSizesDao().create(stale);
        // The menu is opened so the overlay and status text are sampled during the download.
        startMenu();

        sync(0, null);

        assertEquals(null, error);
        assertEquals(1001, db().getColorsDao().countOf());
        assertEquals(0, db().getSizesDao().countOf()); // Tamanhos is missing on the server: an empty table
        Clients client = db().getClientsDao().queryForAll().get(0);
        assertEquals("cli-12", client.getRowKey());
        // Downloaded clients are marked as present on the server.
        assertTrue(client.getEstaNoAzure());
        // Raw SQL reads the stored stock exactly as it sits in the column.
        assertEquals("4.5", db().getProductsGridDao().queryRaw("SELECT Estoque_Atual FROM ProductsGrid").getFirstResult()[0]);
        // 19 table events were recorded during this batch.
        assertEquals(19, events.stream().filter(e -> e.startsWith("table ")).count());
        int colorsAt = events.indexOf("table Cores");
        // The two page events of Cores come before the next table starts.
        assertEquals(List.of("table Cores", "Página 1", "Página 2", "table Tamanhos"), events.subList(colorsAt, colorsAt + 4));
        assertEquals("reset", events.get(0));
        assertEquals("end 0", events.get(events.size() - 1));
        // While page 2 of Cores loads, the overlay is visible with the page shown in the status
        // text; it is gone after the end.
        assertTrue(menuStates.toString(), menuStates.contains(View.VISIBLE + ":Sincronizando cores (página 2)"));
        assertEquals(View.GONE, menu.findViewById(R.id.rlEsperaCircular).getVisibility());
    }

    /**
     * Stores a sale of client "cli-new" at the given branch with one item of the given product and
     * quantity.
     */
    private void seedSale(String id, int branch, int product, double qty) throws Exception {
        Sales sale = new Sales();
        sale.setSalesId(id);
        sale.setBranchId(branch);
        sale.setClientsId("cli-new");
        sale.setDate(new Date());
        db().getSalesDao().create(sale);
        SaleItems item = new SaleItems();
        item.setSalesId(id);
        item.setProductsId(product);
        item.setQuantity(qty);
        db().getSaleItemsDao().create(item);
    }

    @Test
    public void uploadSendsUnsyncedRowsInBatchesAndMarksThem() throws Exception {
        // With this setting on, sent sales stay on the device marked as synced; without it they
        // are deleted, as uploadDeletesSentSalesWhenTheyAreNotKept shows.
        Configuracoes keep = new Configuracoes();
        keep.setFuncao("MANTER_VENDAS_SINCRONIZADAS_NO_TABLET");
        keep.setConfiguracaoBool1(true);
        db().getConfiguracoesDao().create(keep);
        Clients client = new Clients();
        client.setRowKey("cli-new");
        client.setName("Cliente Novo");
        db().getClientsDao().create(client);
        seedSale("s1", 1, 10, 2);
        SalesPayments payment = new SalesPayments();
        payment.setSalesId("s1");
        payment.setValue(20);
        db().getSalesPaymentsDao().create(payment);
        // v1 is finished and v2 is not; only v1 counts as unsynced and is sent.
        for (String id : new String[] {"v1", "v2"}) {
            VisitaCheckIn visit = new VisitaCheckIn();
            visit.setId(id);
            visit.setFinalizado(id.equals("v1"));
            db().getVisitaCheckInDao().create(visit);
        }
        SyncLogWriter logs = new SyncLogWriter(RuntimeEnvironment.getApplication());
        // All 101 log rows must reach the remote Log table and leave the local one empty.
        for (int i = 0; i < 101; i++) logs.logTabletSync(); // as MenuActivity does before the upload
        SalesSyncTask counts = new SalesSyncTask(RuntimeEnvironment.getApplication());
        // Before the upload there is one unsynced client, one unsynced sale and one unsynced
        // check-in, the finished v1.
        assertEquals(List.of(1L, 1L, 1L), List.of(counts.countUnsyncedClients(), counts.countUnsyncedSales(), counts.countUnsyncedCheckIns()));

        sync(1, null);

        assertEquals(null, error);
        List<DynamicTableEntity> remoteClients = TestServers.rows(COMPANY_ID, "Clientes");
        assertEquals(1, remoteClients.size());
        assertEquals(PK, remoteClients.get(0).getPartitionKey()); // the company id from AppSession
        assertEquals("3", remoteClients.get(0).getProperties().get("Ordem_Funcionario_Sincronizacao").getValueAsString()); // the logged-in employee
        // Each of these remote tables gets exactly the one row stored locally.
        for (String table : new String[] {"Pagamentos", "VendaItens", "Vendas", "VisitasCheckIn"})
            assertEquals(table, 1, TestServers.rows(COMPANY_ID, table).size());
        assertEquals(101, TestServers.rows(COMPANY_ID, "Log").size());
        assertTrue(events.containsAll(List.of("table Log", "Página 2")));
        Clients sent = db().getClientsDao().queryForAll().get(0);
        // A sent client is both marked synced and marked as present on the server.
        assertTrue(sent.isSynced && sent.getEstaNoAzure());
        assertTrue(db().getSalesDao().queryForAll().get(0).isSynced);
        assertTrue(db().getSaleItemsDao().queryForAll().get(0).isSynced);
        assertTrue(db().getSalesPaymentsDao().queryForAll().get(0).isSynced);
        // The finished visit was removed after sending.
        assertEquals("v2", db().getVisitaCheckInDao().queryForAll().get(0).getId()); // the unfinished visit stays
        assertEquals(1, db().getVisitaCheckInDao().countOf());
        assertEquals(0, db().getLogDao().countOf());
        assertEquals(List.of(0L, 0L, 0L), List.of(counts.countUnsyncedClients(), counts.countUnsyncedSales(), counts.countUnsyncedCheckIns()));
    }

    @Test
    public void uploadByRegionWithoutEmployeeStillSendsTheClients() throws Exception {
        // Region mode is on and every employee row is deleted; the upload still ends without error
        // and sends the client.
        Configuracoes region = new Configuracoes();
        region.setFuncao("CLIENTES_POR_REGIAO");
        region.setConfiguracaoBool1(true);
        db().getConfiguracoesDao().create(region);
        Clients client = new Clients();
        client.setRowKey("cli-new");
        db().getClientsDao().create(client);
        db().getEmployeesDao().deleteBuilder().delete();

        sync(1, null);

        assertEquals(null, error);
        assertEquals(1, TestServers.rows(COMPANY_ID, "Clientes").size());
        assertTrue(db().getClientsDao().queryForAll().get(0).isSynced);
    }

    @Test
    public void uploadDeletesSentSalesWhenTheyAreNotKept() throws Exception {
        // No keep-sales setting is stored, so after sending, the sale and its item are deleted
        // locally.
        seedSale("s1", 1, 10, 2);

        sync(1, null);

        assertEquals(null, error);
        assertEquals(1, TestServers.rows(COMPANY_ID, "Vendas").size());
        assertEquals(0, db().getSalesDao().countOf());
        assertEquals(0, db().getSaleItemsDao().countOf());
    }

    @Test
    public void creditLimitUpdatesLocalClientsByKey() throws Exception {
        // Both local clients start with 50 as the limit and 50 as the available limit.
        for (String key : new String[] {"c1", "c2"}) {
            Clients client = new Clients();
            client.setRowKey(key);
            client.setLimiteCredito(50);
            client.setLimiteCreditoDisponivel(50);
            db().getClientsDao().create(client);
        }
        // The server sends c1 500.5 and 200, and c2 an empty limit with 90 available.
        TestServers.seed(COMPANY_ID, "Clientes",
                row(PK, "c1", "Nome", "Um", "Limite_Credito", "500.5", "Limite_Credito_Disponivel", "200"),
                row(PK, "c2", "Nome", "Dois", "Limite_Credito", "", "Limite_Credito_Disponivel", "90"));

        sync(2, null);

        assertEquals(null, error);
        Clients c1 = db().getClientsDao().queryForEq("RowKey", "c1").get(0);
        Clients c2 = db().getClientsDao().queryForEq("RowKey", "c2").get(0);
        assertEquals(500.5, c1.getLimiteCredito(), 0.001);
        assertEquals(200, c1.getLimiteCreditoDisponivel(), 0.001);
        assertEquals(50, c2.getLimiteCreditoDisponivel(), 0.001); // an empty limit on the server is not sent
        // Only the existing clients are updated by RowKey; no new local rows appear.
        assertEquals(2, db().getClientsDao().countOf());
    }

    @Test
    public void stockReloadsFillsMissingRowsAndSubtractsUnsyncedSales() throws Exception {
        // Products 10 and 11 control stock, and product 12 does not.
        db().getProductsDao().create(local(new Products(), "Ordem", 10, "Nome", "Camisa", "Controla_Estoque", "true"));
        db().getProductsDao().create(local(new Products(), "Ordem", 11, "Nome", "Calça", "Controla_Estoque", "true"));
        db().getProductsDao().create(local(new Products(), "Ordem", 12, "Nome", "Serviço", "Controla_Estoque", "false"));
        // Product 11 has a colour 2 and size 3 grid row, but the server has no stock row for it.
        db().getProductsGridDao().create(local(new ProductsGrid(), "Ordem_Prod_Serv", 11, "Ordem_Cor", 2, "Ordem_Tamanho", 3));
        // This local stock row for product 99 is absent afterwards, because the reload replaces
        // the table.
        db().getEstoqueAtualDao().create(local(new EstoqueAtual(), "Ordem_Prod_Serv", 99, "Ordem_Filial", 1, "Qtde_Estoque_Atual", 8));
        // An unsynced sale of 3 units of product 10 at branch 1.
        seedSale("s1", 1, 10, 3);
        TestServers.seed(COMPANY_ID, "EstoqueAtual", row(PK, "e1", "Ordem", 1, "Ordem_Filial", 1, "Ordem_Prod_Serv", 10,
                "Ordem_Cor", 0, "Ordem_Tamanho", 0, "Qtde_Estoque_Atual", "10", "Codigo_Filial", 1, "Nome_Filial", "Matriz"));
        // The branch name contains an apostrophe; the batch must still end without an error.
        TestServers.seed(COMPANY_ID, "Filiais", row(PK, "f1", "Ordem", "1", "Codigo", "1", "Nome", "Matriz D'Ouro",
                "Logotipo_Pequena", "", "Tipo_Arredondamento", "0"));

        sync(3, null);

        assertEquals(null, error);
        // Keys read "branch/product/colour/size", and the TreeMap makes the comparison independent
        // of row order.
        TreeMap<String, Double> stock = new TreeMap<>();
        for (EstoqueAtual e : db().getEstoqueAtualDao().queryForAll())
            stock.put(e.getBranchId() + "/" + e.getProductsId() + "/" + e.getColorsId() + "/" + e.getSizesId(), e.getStock());
        TreeMap<String, Double> expected = new TreeMap<>();
        expected.put("1/10/0/0", 7.0); // 10 on the server less 3 in an unsynced sale
        expected.put("1/11/2/3", 0.0); // colour x size the server lacks
        // Product 12 has no entry because it does not control stock, and product 99's old row is
        // gone.
        assertEquals(expected, stock);
    }

    @Test
    public void receivablesAreReloaded() throws Exception {
        // Name/value pairs for a receivable; index 15 holds the value of "Ordem".
        Object[] account = {"Codigo_Filial", 1, "Ordem_Cli_For", 12, "Data_Vencimento", "2024-03-01 00:00", "Tipo_Conta", "R",
                "Descricao", "Parcela 1", "Ordem_Filial", 1, "Valor_Total", "150.25", "Ordem", 1, "Situacao", "A",
                "Data_Emissao", "2024-02-01 00:00", "Nome_Filial", "Matriz"};
        // local() copies the values right away, so the local row keeps Ordem 1 even after the
        // array changes.
        db().getContasAReceberDao().create(local(new ContasAReceber(), account));
        account[15] = 2; // Ordem
        // The server row is the same account with Ordem 2; after the reload only that row remains
        // locally.
        TestServers.seed(COMPANY_ID, "ClientesContasAReceber", row(PK, "r2", account));

        sync(4, null);

        assertEquals(null, error);
        List<ContasAReceber> rows = db().getContasAReceberDao().queryForAll();
        assertEquals(1, rows.size());
        assertEquals(150.25, rows.get(0).getValorTotal(), 0.001);
        assertEquals(2, rows.get(0).getOrdem());
    }

    /**
     * A purchase row whose Sequencia equals its Ordem, for the given client.
     */
    private static Object[] purchase(int ordem, int client) {
        return new Object[] {"Ordem", ordem, "Valor", "10.5", "Sequencia", ordem, "Codigo_Filial", 1, "Ordem_Filial", 1,
                "Nome_Filial", "Matriz", "Ordem_Cli_For", client, "Data", "2024-01-02 10:00"};
    }

    /**
     * A purchased-product row; seedPurchases uses Ordem = purchase × 10 and Ordem_Movimento =
     * purchase, so purchase 5 gives product 50 linked to 5.
     */
    private static Object[] purchasedProduct(int ordem, int movimento) {
        return new Object[] {"Ordem", ordem, "Ordem_Movimento", movimento, "Codigo_Prod_Serv", "P" + ordem, "Nome_Prod_Serv", "Produto",
                "Tipo", "P", "Quantidade", "1", "Preco_Final", "5", "Preco_Unitario", "5", "Desconto_Valor", "0", "IPI_Valor", "0",
                "Preco_Fracionado_Casas_Decimais", 2, "Qtde_Fracionada_Casas_Decimais", 0};
    }

    /** Local: purchases 5, 6 of client 12 and 8 of client 13; server: 5, 9 of client 12 and 7 of client 13. */
    private void seedPurchases() throws Exception {
        for (int[] p : new int[][] {{5, 12}, {6, 12}, {8, 13}}) {
            db().getUltimasComprasDao().create(local(new UltimasCompras(), purchase(p[0], p[1])));
            db().getUltimasComprasProdutosDao().create(local(new UltimasComprasProdutos(), purchasedProduct(p[0] * 10, p[0])));
        }
        List<DynamicTableEntity> purchases = new ArrayList<>();
        List<DynamicTableEntity> products = new ArrayList<>();
        for (int[] p : new int[][] {{5, 12}, {7, 13}, {9, 12}}) {
            purchases.add(row(PK, "u" + p[0], purchase(p[0], p[1])));
            products.add(row(PK, "p" + p[0], purchasedProduct(p[0] * 10, p[0])));
        }
        TestServers.seed(COMPANY_ID, "ClientesUltimasCompras", purchases);
        TestServers.seed(COMPANY_ID, "ClientesUltimasComprasProdutos", products);
    }

    /**
     * Returns the local purchase Ordem values as a sorted set, so the assertions ignore row order.
     */
    private static TreeSet<Integer> purchaseIds() throws Exception {
        TreeSet<Integer> ids = new TreeSet<>();
        for (UltimasCompras u : db().getUltimasComprasDao().queryForAll()) ids.add(u.getOrdem());
        return ids;
    }

    private static TreeSet<Integer> productIds() throws Exception {
        TreeSet<Integer> ids = new TreeSet<>();
        for (UltimasComprasProdutos u : db().getUltimasComprasProdutosDao().queryForAll()) ids.add(u.getOrdem());
        return ids;
    }

    @Test
    public void lastPurchasesOfAllClientsAreReloaded() throws Exception {
        seedPurchases();

        sync(5, null);

        assertEquals(null, error);
        // A full reload keeps exactly the server's purchases 5, 7 and 9 with their products, and
        // drops local 6 and 8.
        assertEquals(new TreeSet<>(List.of(5, 7, 9)), purchaseIds());
        assertEquals(new TreeSet<>(List.of(50, 70, 90)), productIds());
    }

    @Test
    public void lastPurchasesOfOneClientReplaceOnlyThatClients() throws Exception {
        seedPurchases();

        sync(5, 12);

        assertEquals(null, error);
        assertEquals(new TreeSet<>(List.of(5, 8, 9)), purchaseIds()); // 6 is gone, 13's own 8 stays, 13's 7 not fetched
        // Only product rows of client 12's purchases are replaced; product 80 of client 13's
        // purchase 8 is kept.
        assertEquals(new TreeSet<>(List.of(50, 60, 80, 90)), productIds());
    }

    @Test
    public void lastPurchasesOfAClientWithoutPurchasesFetchNoProducts() throws Exception {
        seedPurchases();

        // Client 14 has no purchases on either side, so nothing local is replaced and no product
        // rows are fetched.
        sync(5, 14);

        assertEquals(null, error);
        assertEquals(new TreeSet<>(List.of(5, 6, 8)), purchaseIds());
        assertEquals(new TreeSet<>(List.of(50, 60, 80)), productIds()); // not the server's 70 and 90 of other clients
    }

    @Test
    public void serverDownEndsInTheErrorWithinTheTimeout() throws Exception {
        String storage = System.getProperty(TestServers.STORAGE);
        // Any ":<digits>/" in the storage address becomes ":1/", so every request fails to
        // connect.
        System.setProperty(TestServers.STORAGE, storage.replaceAll(":\\d+/", ":1/")); // nothing listens on port 1
        try {
            startMenu();
            long took = sync(4, null);

            assertTrue(String.valueOf(error), error instanceof StorageException);
            // The batch must report its failure well within sync()'s 120 s limit.
            assertTrue("took " + took, took < 40_000);
            assertEquals("end 4", events.get(events.size() - 1));
            assertEquals(View.GONE, menu.findViewById(R.id.rlEsperaCircular).getVisibility());
            // The dialog text is a fixed connection notice followed by the error's own message.
            assertEquals("Para realizar a sincronização será necessário conexão com a internet.\n\nErro interno: "
                    + error.getMessage(), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            // The original address is restored even when an assertion fails, so later tests reach
            // the server.
            System.setProperty(TestServers.STORAGE, storage);
        }
    }
}
