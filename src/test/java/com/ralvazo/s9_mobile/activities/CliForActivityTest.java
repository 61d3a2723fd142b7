/*
 * Tests the client form CliForActivity. It covers creating, editing and deleting a client, the
 * unsaved-changes prompt, the validation rules switched on by Configuracoes rows, the refusal to
 * delete synced or already sold-to clients, and what survives recreation. Forms are opened through
 * the intent the client list itself starts, using the static open helper that
 * ContasAReceberActivityTest also calls. The dialog helpers read and answer the latest alert
 * dialog through Robolectric's shadows and idle the main looper so clicks land before the next
 * check. Every test starts from an empty database with a licence and a login seeded.
 */
package com.ralvazo.s9_mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.Configuracoes;
import com.ralvazo.s9_mobile.bean.Sales;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CliForActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        TestSupport.seedLicence();
        TestSupport.seedLogin();
    }

    /** Opens CliForActivity the way the client list does: New (null) or a picked client. */
    public static CliForActivity open(Clients client) {
        // The list is built only to produce the intent: New leaves out the client extra, while
        // startWithClient adds the picked client.
        BuscaClientesCadastroActivity list = Robolectric.buildActivity(BuscaClientesCadastroActivity.class).setup().get();
        if (client == null) list.findViewById(R.id.btnNovo).performClick();
        else CliForActivity.startWithClient(list, client);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The form is made visible and the main looper idled, so work posted during setup has run
        // before the caller checks anything.
        CliForActivity a = Robolectric.buildActivity(CliForActivity.class, intent).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a;
    }

    static void type(CliForActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks a button of the latest dialog; the click is delivered through the main looper. */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String lastDialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Turns on a setting by storing a Configuracoes row named by its function with its first
     * boolean set to true; the validation test shows the form acting on these rows.
     */
    static void setting(String function) throws Exception {
        Configuracoes c = new Configuracoes();
        c.setFuncao(function);
        c.setConfiguracaoBool1(true);
        TestSupport.db().getConfiguracoesDao().create(c);
    }

    @Test
    public void createsEditsAndDeletesClient() throws Exception {
        CliForActivity a = open(null);
        // An empty table gives the new client code 1.
        assertEquals("1", ((EditText) a.findViewById(R.id.txtClientCode)).getText().toString());
        type(a, R.id.txtClientName, "Ana Lima");
        type(a, R.id.txtCpf, "52998224725");

        // Unsaved changes ask before leaving.
        a.onBackPressed();
        // Pressing back with typed but unsaved fields raises the dirty-checker question, and a
        // negative answer keeps the form open.
        assertEquals(a.getString(R.string.texto_alteracoes_dirtychecker), lastDialog());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());

        a.findViewById(R.id.btnAddData).performClick();
        assertEquals(a.getString(R.string.client_created_success), ShadowToast.getTextOfLatestToast());
        // The table was empty, so the first row is the client just saved.
        Clients saved = TestSupport.db().getClientsDao().queryForAll().get(0);
        assertEquals("Ana Lima", saved.getName());
        assertEquals("52998224725", saved.getCPF());
        // These fields were never typed: on save the client gets device id 1, seller 3, a
        // 36-character row key and the synced flag off.
        assertEquals(1, saved.getCompanyDevicesId());
        assertEquals(3, saved.getOrdemVendedor());
        assertEquals(36, saved.getRowKey().length());
        assertFalse(saved.getEstaNoAzure());

        type(a, R.id.txtClientName, "Ana Maria Lima");
        a.findViewById(R.id.btnAddData).performClick();
        assertEquals(a.getString(R.string.client_updated_success), ShadowToast.getTextOfLatestToast());
        // The second save updates the same row instead of inserting another, so the count stays at
        // one.
        List<Clients> rows = TestSupport.db().getClientsDao().queryForAll();
        assertEquals(1, rows.size());
        assertEquals("Ana Maria Lima", rows.get(0).getName());

        // The saved client's purchases and receivables open from the form.
        a.findViewById(R.id.btnUltimasCompras).performClick();
        assertEquals(UltimasComprasActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btnContasAReceber).performClick();
        assertEquals(ContasAReceberActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.btnApagar).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, TestSupport.db().getClientsDao().countOf());
        // After deletion the form resets to a new client, so the code is 1 again.
        assertEquals("1", ((EditText) a.findViewById(R.id.txtClientCode)).getText().toString());
    }

    /** Rotating while the birth-date picker is open recreates the form; the picker, which lost its listener, closes. */
    @Test
    public void rotationWithDatePickerOpen() throws Exception {
        // The form is kept as a controller so that recreate() can simulate a rotation.
        BuscaClientesCadastroActivity list = Robolectric.buildActivity(BuscaClientesCadastroActivity.class).setup().get();
        list.findViewById(R.id.btnNovo).performClick();
        ActivityController<CliForActivity> form = Robolectric.buildActivity(CliForActivity.class, shadowOf(list).getNextStartedActivity()).setup().visible();
        form.get().findViewById(R.id.btnDataAniversario).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The birth-date picker lives in a fragment tagged DataAniversario.
        assertNotNull(form.get().getFragmentManager().findFragmentByTag("DataAniversario"));

        form.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After recreation the tag is gone, so the picker was dismissed rather than restored.
        assertNull(form.get().getFragmentManager().findFragmentByTag("DataAniversario"));
    }

    @Test
    public void validationRulesShowTheirMessages() throws Exception {
        // Three settings are enabled: fantasy name required, CPF/CNPJ validity, and CPF/CNPJ
        // uniqueness.
        setting("OBRIGATORIO_FANTASIA");
        setting("VALIDAR_CPF_CNPJ");
        setting("VALIDAR_CPF_CNPJ_REPETIDO");
        Clients other = new Clients();
        other.setClientsCode(5);
        other.setName("Outro");
        other.setcPF("52998224725");
        other.setFisicaJuridica("F");
        // An existing client holds the CPF the new one will reuse, so the duplicate rule has
        // something to find.
        TestSupport.db().getClientsDao().create(other);

        CliForActivity a = open(null);
        // The required-fantasy setting reveals that field's required marker.
        assertEquals(View.VISIBLE, a.findViewById(R.id.Obriga_Fantasia).getVisibility());
        a.findViewById(R.id.btnAddData).performClick();
        // Each save stops at the first broken rule and shows only its message. The order is name,
        // fantasy name, CPF validity, e-mail, then duplicate CPF.
        assertEquals(a.getString(R.string.error_txt_client_name), lastDialog());
        type(a, R.id.txtClientName, "Ana");
        a.findViewById(R.id.btnAddData).performClick();
        assertEquals("O campo 'Fantasia' deve ser preenchido.", lastDialog());
        type(a, R.id.txtFantasyName, "Ana");
        type(a, R.id.txtCpf, "52998224724");
        a.findViewById(R.id.btnAddData).performClick();
        // A CPF differing only in its last digit is rejected as invalid, while the one ending in 5
        // passes.
        assertEquals("O CPF informado não é válido.", lastDialog());
        type(a, R.id.txtCpf, "52998224725");
        type(a, R.id.txtEmail, "ana@");
        a.findViewById(R.id.btnAddData).performClick();
        assertEquals("O e-mail digitado não é válido.", lastDialog());
        type(a, R.id.txtEmail, "ana@exemplo.com.br");
        a.findViewById(R.id.btnAddData).performClick();
        // The duplicate message names the client code already using the CPF, 5 here.
        assertTrue(lastDialog().startsWith("O CPF informado já está em uso pelo código 5"));
        // Nothing was saved: only the pre-existing client is in the table.
        assertEquals(1, TestSupport.db().getClientsDao().countOf());
    }

    @Test
    public void deleteIsRefusedForSyncedOrUsedClientsAndOldClientsLockV2Fields() throws Exception {
        Clients synced = new Clients();
        synced.setClientsCode(1);
        synced.setName("Sincronizado");
        synced.setFisicaJuridica("F");
        synced.setRowKey("rk1");
        synced.setEstaNoAzure(true);
        TestSupport.db().getClientsDao().create(synced);
        CliForActivity a = open(synced);
        // Not a V2 record: the V2 fields, the birth date among them, are locked and the help shows.
        assertFalse(a.findViewById(R.id.btnDataAniversario).isEnabled());
        assertFalse(a.findViewById(R.id.btnEmprDataFundacao).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.helpCamposV2_1).getVisibility());
        a.findViewById(R.id.btnApagar).performClick();
        // A synced client cannot be deleted.
        assertEquals("Não é possível apagar esse cliente pois o mesmo já foi sincronizado.", lastDialog());

        synced.setEstaNoAzure(false);
        // Clearing the synced flag and linking a sale through the client's row key "rk1" sets up
        // the second refusal. A fresh form is then opened for the updated client.
        TestSupport.db().getClientsDao().update(synced);
        Sales sale = new Sales();
        sale.setSalesId("venda-1");
        sale.setClientsId("rk1");
        TestSupport.db().getSalesDao().create(sale);
        a = open(synced);
        a.findViewById(R.id.btnApagar).performClick();
        assertEquals("Não é possível apagar esse cliente pois o mesmo já foi utilizado em uma venda.", lastDialog());
        // Both refusals leave the row in place.
        assertEquals(1, TestSupport.db().getClientsDao().countOf());

        // The options menu is inflated; its delete deactivates the client.
        RoboMenu menu = new RoboMenu(a);
        // The panel menu is created by hand on a RoboMenu so that its items can be checked.
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertNotNull(menu.findItem(R.id.save));
        shadowOf(a).clickMenuItem(R.id.delete);
        // Unlike the button, the menu's delete deactivates this still-used client instead of
        // removing the row.
        assertTrue(TestSupport.db().getClientsDao().queryForAll().get(0).isInActive());
    }
}
