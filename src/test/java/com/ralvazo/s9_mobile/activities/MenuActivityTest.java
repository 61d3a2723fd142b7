package com.ralvazo.s9_mobile.activities;

import static com.ralvazo.s9_mobile.activities.MainActivityTest.latestMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestServers;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.Configuracoes;
import com.ralvazo.s9_mobile.bean.VisitaCheckIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /** A document provider that only reports a MIME type, for the picked-file check. */
    public static class Docs extends ContentProvider {
        /**
         * Answering text/plain for any URI is what makes the second pick in the photo test fail
         * the format check. This provider is registered under the docs authority only after the
         * first import has already read its zip through the shadow resolver.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "text/plain"; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Reassigned by each test, and again when a test restarts the menu, so text and
     * clickAndNextActivity read the current instance.
     */
    private MenuActivity menu;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServers.startStandIn();
    }

    @AfterClass
    public static void stopServer() {
        TestServers.stopStandIn();
    }

    @Before
    public void setUp() throws Exception {
        // The reset comes first so the seeded licence and login are the only rows a test starts
        // from; tests add their own rows after this.
        TestSupport.resetDatabase();
        TestSupport.seedLicence();
        TestSupport.seedLogin();
    }

    private MenuActivity startMenu() throws Exception {
        // setup() runs create, start and resume; idleUntil then keeps idling until one panel is
        // visible, which these tests treat as the end of the menu's loading.
        MenuActivity m = Robolectric.buildActivity(MenuActivity.class).setup().get();
        TestSupport.idleUntil(() -> m.findViewById(R.id.linearCheckIn).getVisibility() == View.VISIBLE
                || m.findViewById(R.id.linearCheckOut).getVisibility() == View.VISIBLE);
        return m;
    }

    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the click started no activity, which tests use to assert a refusal;
     * otherwise it returns the class name of the screen opened.
     */
    private String clickAndNextActivity(int id) {
        menu.findViewById(id).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private void clickPositive() {
        // Idling the main looper after the click lets work posted by the dialog's handler run
        // before the caller asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuShowsLoginNoticeOnceAndOpensItsScreens() throws Exception {
        menu = startMenu();
        // The header fields here come from the login and licence rows seeded in setUp.
        assertEquals("Vendedor", text(R.id.txtNomeUsuario));
        assertEquals("1 - Matriz", text(R.id.txtFilial));
        assertEquals("Vendedor Externo V1.0", text(R.id.txtVersion));
        assertEquals("MAC-TESTE", text(R.id.lblDeviceMacAddress));

        // Ticking the do-not-show-again box before pressing OK stores false under
        // mostrarmensagemdiferencasshop_3, which the next start reads.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) notice.findViewById(R.id.naoMostrarMensagemNovamente)).setChecked(true);
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.getSharedPreferences("Configuracoes_Gerais", Context.MODE_PRIVATE)
                .getBoolean("mostrarmensagemdiferencasshop_3", true));
        // The restarted menu shows no new notice, so the latest dialog is still the same instance
        // as before.
        menu = startMenu();
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());

        assertEquals(BuscaClientesCadastroActivity.class.getName(), clickAndNextActivity(R.id.gridCadastroClientes));
        menu.findViewById(R.id.gridCadastroProdServ).performClick();
        Intent products = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), products.getComponent().getClassName());
        // The product screen is opened in search-only mode, signalled by the apenas_busca extra
        // being true.
        assertTrue(products.getBooleanExtra("apenas_busca", false));
        assertEquals(MovimentoActivity.class.getName(), clickAndNextActivity(R.id.gridMovimento));
    }

    @Test
    public void autoCheckInSaleNeedsLocationAndPermission() throws Exception {
        // Turns on automatic check-in, so opening a sale needs location enabled and the
        // fine-location permission.
        Configuracoes auto = new Configuracoes();
        auto.setFuncao("UTILIZAR_CHECKIN_AUTOMATICO");
        auto.setConfiguracaoBool1(true);
        TestSupport.db().getConfiguracoesDao().create(auto);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setLocationEnabled(false);
        menu = startMenu();

        // With location off, the click opens nothing and shows the location warning instead.
        assertEquals(null, clickAndNextActivity(R.id.gridMovimento));
        assertEquals("Por favor verifique se a localização do seu celular está ativa antes de iniciar uma venda.", latestMessage());
        shadowOf(lm).setLocationEnabled(true);
        menu.findViewById(R.id.gridMovimento).performClick();
        // With location on but the permission not yet granted, the click requests it with request
        // code 2.
        assertEquals(2, shadowOf(menu).getLastRequestedPermission().requestCode);
        // Drops anything queued by the earlier clicks so the next read reflects only the click
        // made after the grant.
        shadowOf(menu).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(MovimentoActivity.class.getName(), clickAndNextActivity(R.id.gridMovimento));
    }

    @Test
    public void syncButtonsAskTheLicenceWhichRefuses() throws Exception {
        menu = startMenu();
        // The waiting overlay is hidden again when each request finishes, and the loop waits on
        // that.
        View overlay = menu.findViewById(R.id.rlEsperaCircular);
        String refusal = "A empresa 'Empresa Teste' não está autorizada para utilizar o módulo Vendedor Externo.";
        // Each of the five buttons reaches the licence check and gets the same refusal. gridSync
        // first asks whether to refresh local data, because no clients, sales or visits are
        // pending.
        for (int id : new int[]{R.id.gridSync, R.id.btnSyncUltimasCompras, R.id.btnSyncContasAReceber,
                R.id.btnSyncEstoque, R.id.btnSyncLimiteCredito}) {
            // Captured before the click so the wait below can tell a newly shown dialog from one
            // already on screen.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            menu.findViewById(id).performClick();
            if (id == R.id.gridSync) {
                assertEquals("Não há clientes, saídas ou visitas para sincronizar. Deseja atualizar os dados locais?", latestMessage());
                // For gridSync, the confirmation becomes the dialog to move past, so the wait does
                // not stop on it after the positive answer.
                before = ShadowAlertDialog.getLatestAlertDialog();
                clickPositive();
            }
            // Copied into a local that is never reassigned so the lambda can capture it.
            AlertDialog shown = before;
            TestSupport.idleUntil(() -> overlay.getVisibility() == View.GONE && ShadowAlertDialog.getLatestAlertDialog() != shown);
            assertEquals(refusal, latestMessage());
            // After each refusal the sync entry is enabled again, so the next pass of the loop can
            // run.
            assertTrue(menu.findViewById(R.id.gridSync).isEnabled());
        }
        // No sync service was started by any of the five clicks.
        assertEquals(null, shadowOf(menu).getNextStartedService());
    }

    @Test
    public void uploadConfirmListsThePendingCounts() throws Exception {
        // Two clients and one finished visit are the pending data; the confirmation counts them as
        // 2 clientes and 1 visita.
        for (int code = 1; code <= 2; code++) {
            Clients c = new Clients();
            c.setClientsCode(code);
            c.setName("Cliente " + code);
            TestSupport.db().getClientsDao().create(c);
        }
        VisitaCheckIn visit = new VisitaCheckIn();
        visit.setId("v1");
        visit.setFinalizado(true);
        TestSupport.db().getVisitaCheckInDao().create(visit);
        menu = startMenu();

        menu.findViewById(R.id.gridSync).performClick();
        assertEquals("As informações abaixo serão enviadas:\r\n\r\n2 clientes\r\n1 visita\r\n\r\nDeseja continuar?", latestMessage());
    }

    @Test
    public void changeUserIsRefusedWhileAVisitIsOpen() throws Exception {
        // Left unfinished, this visit is the open one that blocks changing user.
        VisitaCheckIn visit = new VisitaCheckIn();
        visit.setId("v1");
        visit.setClientsName("Cliente");
        visit.setDataCheckIn(new java.util.Date());
        TestSupport.db().getVisitaCheckInDao().create(visit);
        menu = startMenu();

        assertEquals(null, clickAndNextActivity(R.id.btnTrocaUsuario));
        assertEquals("Antes de trocar o usuário, por favor faça o check-out da visita atual.", latestMessage());
        // The refusal leaves the stored employee row untouched.
        assertEquals(1, TestSupport.db().getEmployeesDao().countOf());

        TestSupport.db().getVisitaCheckInDao().deleteById("v1");
        // updateCheckInState rereads the visits after the row is deleted; the wait lets the
        // check-in panel come back before the click.
        menu.updateCheckInState();
        TestSupport.idleUntil(() -> menu.findViewById(R.id.linearCheckIn).getVisibility() == View.VISIBLE);
        // Once allowed, changing user clears employees and branches, opens the login screen and
        // finishes the menu.
        assertEquals(SalesPersonLoginActivity.class.getName(), clickAndNextActivity(R.id.btnTrocaUsuario));
        assertEquals(0, TestSupport.db().getEmployeesDao().countOf());
        assertEquals(0, TestSupport.db().getBranchesDao().countOf());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void importPhotosUnpacksAnFs9AndRefusesOtherFiles() throws Exception {
        menu = startMenu();
        // 3.jpg and 4.jpg are the photos already on the device before the import.
        File photos = new File(menu.getFilesDir(), "fotosProdutos");
        photos.mkdirs();
        new FileOutputStream(new File(photos, "3.jpg")).close();
        new FileOutputStream(new File(photos, "4.jpg")).close();
        File zip = File.createTempFile("fotos", ".fs9");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The .fs9 file is a plain zip. The two .jpg entries are added, and the 3.deletar
            // entry removes 3.jpg, as the asserts below check.
            for (String name : new String[]{"1.jpg", "2.jpg", "3.deletar"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        // No provider serves this URI yet; the shadow resolver hands back the registered stream
        // when the activity opens it.
        Uri picked = Uri.parse("content://docs/fotos.fs9");
        shadowOf(menu.getContentResolver()).registerInputStream(picked, new FileInputStream(zip));

        menu.findViewById(R.id.btnImportaFotos).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Delivering the picked URI as the chooser's OK result drives the import.
        shadowOf(menu).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // 200 ms of looper time lets the import reach its question about old photos.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Deseja apagar as fotos antigas?", latestMessage());
        // Answering No keeps the existing photos, so 4.jpg survives and only the deletion entry
        // removes 3.jpg.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idleUntil(() -> menu.findViewById(R.id.rlEsperaCircular).getVisibility() == View.GONE);
        assertEquals("2 fotos importadas.", latestMessage());
        assertTrue(new File(photos, "1.jpg").exists() && new File(photos, "2.jpg").exists() && new File(photos, "4.jpg").exists());
        assertFalse(new File(photos, "3.jpg").exists());

        // From here the docs authority answers text/plain, so picking lista.txt is refused with
        // the invalid-format message.
        Robolectric.setupContentProvider(Docs.class, "docs");
        menu.findViewById(R.id.btnImportaFotos).performClick();
        chooser = shadowOf(menu).getNextStartedActivity();
        shadowOf(menu).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/lista.txt")));
        assertEquals("Formato inválido.", latestMessage());
    }
}
