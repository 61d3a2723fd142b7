/*
 * Tests the last-purchases screen reached from a client's form. It checks that only that client's
 * local purchases are listed, that clicking one shows its products, and that refresh first asks
 * the licence service. While the licence is refused, only a dialog appears and no service starts.
 * The test then starts the one-client sync itself with the extras the licensed callback would use,
 * and checks that the screen reloads that client's purchases when the sync ends. Servers are
 * started inside the test and both are stopped after each one.
 */
package com.ralvazo.s9_mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestServers;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.UltimasCompras;
import com.ralvazo.s9_mobile.bean.UltimasComprasProdutos;
import com.ralvazo.s9_mobile.sync.SyncIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UltimasComprasActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        TestSupport.seedLicence();
        TestSupport.seedLogin();
    }

    @After
    public void tearDown() {
        // Both servers are stopped here because the test starts them part-way through, not in a
        // class-level setup.
        TestServers.stopStandIn();
        TestServers.stopAzurite();
    }

    /**
     * Client 42 has code 420, which forms the screen's "420 - Cliente Loja" header.
     */
    static Clients syncedClient() throws Exception {
        Clients c = new Clients();
        c.setClientsId(42);
        c.setClientsCode(420);
        c.setName("Cliente Loja");
        c.setFisicaJuridica("J");
        c.setRowKey("rk42");
        TestSupport.db().getClientsDao().create(c);
        return c;
    }

    /**
     * Builds a local purchase: ordem is its key, cliente the client's id, and Valor is ten times
     * sequencia, so sequencia 20 gives 200.0.
     */
    static void purchase(int ordem, int cliente, int sequencia) throws Exception {
        UltimasCompras u = new UltimasCompras();
        u.setOrdem(ordem);
        u.setOrdemCliFor(cliente);
        u.setSequencia(sequencia);
        u.setNomeFilial("Matriz");
        u.setValor(10.0 * sequencia);
        u.setData(new java.util.Date());
        TestSupport.db().getUltimasComprasDao().create(u);
    }

    @Test
    public void listsTheClientsPurchasesAndRefreshIsBehindTheLicence() throws Exception {
        Clients client = syncedClient();
        purchase(1, 42, 10);
        purchase(2, 42, 20);
        // Purchase 3 belongs to client 7 and must not be listed for client 42, which leaves two
        // rows.
        purchase(3, 7, 30);
        UltimasComprasProdutos p = new UltimasComprasProdutos();
        p.setOrdem(1);
        // OrdemMovimento 2 ties this product to purchase Ordem 2, the purchase with Sequencia 20
        // that is listed first.
        p.setOrdemMovimento(2);
        p.setCodigoProdServ("P1");
        p.setNomeProdServ("Produto 1");
        p.setQuantidade(2);
        TestSupport.db().getUltimasComprasProdutosDao().create(p);

        // Opened from the client's form.
        CliForActivity form = CliForActivityTest.open(client);
        // The form's button builds the intent, so the screen receives the client extra just as the
        // form passes it.
        form.findViewById(R.id.btnUltimasCompras).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        UltimasComprasActivity a = Robolectric.buildActivity(UltimasComprasActivity.class, intent).setup().get();
        ListView purchases = a.getListView();
        TestSupport.idleUntil(() -> purchases.getAdapter() != null);
        assertEquals("420 - Cliente Loja", ((TextView) a.findViewById(R.id.lblCodNomeCliente)).getText().toString());
        assertEquals(2, purchases.getAdapter().getCount());
        // The purchase with Sequencia 20 is listed ahead of the one with 10.
        assertEquals(20, ((UltimasCompras) purchases.getAdapter().getItem(0)).getSequencia());
        assertEquals(View.GONE, a.findViewById(R.id.rlEsperaCircular).getVisibility());

        // Clicking row 0, purchase Ordem 2, fills the product list with its one product.
        shadowOf(purchases).performItemClick(0);
        assertEquals(1, ((ListView) a.findViewById(R.id.lstProdutos)).getAdapter().getCount());

        // Refresh asks the licence service first; the stand-in refuses, so no sync is started.
        TestServers.startStandIn();
        // The licence server started just before refuses the company, so the answer is a dialog
        // and the overlay hides again without any sync.
        a.findViewById(R.id.btnRefresh).performClick();
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A empresa 'Empresa Teste' não está autorizada para utilizar o módulo Vendedor Externo.",
                shadowOf(refused).getMessage().toString());
        assertEquals(View.GONE, a.findViewById(R.id.rlEsperaCircular).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // Behind the licence its callback starts the one-client sync (acao 5 + ordem_cli_for); the
        // screen follows it and reloads the client's purchases when it ends.
        TestServers.startAzurite();
        TestServers.clearTables();
        // The server holds only purchase 4 (Sequencia 40) of client 42.
        TestServers.seed(TestSupport.COMPANY_ID, "ClientesUltimasCompras", TestServers.row(String.valueOf(TestSupport.COMPANY_ID), "u4",
                "Ordem", 4, "Valor", "40.5", "Sequencia", 40, "Codigo_Filial", 1, "Ordem_Filial", 1, "Nome_Filial", "Matriz",
                "Ordem_Cli_For", 42, "Data", "2024-01-02 10:00"));
        Intent sync = new Intent(a, SyncIntentService.class).putExtra("acao", 5).putExtra("ordem_cli_for", 42);
        // The service is started directly with acao 5 and ordem_cli_for 42, the extras the
        // licensed callback would pass.
        Robolectric.buildIntentService(SyncIntentService.class, sync).create().startCommand(0, 1);
        // The wait ends only when the list shows exactly purchase 4, so local purchases 1 and 2 of
        // client 42 have been replaced by the server's rows.
        TestSupport.idleUntil(() -> purchases.getAdapter().getCount() == 1
                && ((UltimasCompras) purchases.getAdapter().getItem(0)).getSequencia() == 40);
        assertEquals(View.GONE, a.findViewById(R.id.rlEsperaCircular).getVisibility());
    }
}
