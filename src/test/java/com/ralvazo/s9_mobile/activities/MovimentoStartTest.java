/*
 * Covers the start of a sale in MovimentoActivity, where inicio returns the start dialog while it
 * shows and null once a sale has begun. Tests begin from the fixture seed and turn on settings
 * such as the overdue warning, the overdue block or automatic check-in. They then start by
 * operation and client codes, or through the operation and client pickers. They read the header
 * fields, the visit rows and the location listeners. The last test saves a sale, starts a new one
 * and reloads the saved one through the sales search.
 */
package com.ralvazo.s9_mobile.activities;

import static com.ralvazo.s9_mobile.activities.SaleFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.ContasAReceber;
import com.ralvazo.s9_mobile.bean.VisitaCheckIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Date;

/** Starting a sale: the start dialog, its pickers, the overdue block and loading a past sale. */
@RunWith(RobolectricTestRunner.class)
public class MovimentoStartTest {

    @Before
    public void setUp() throws Exception {
        seed();
    }

    /**
     * Adds a type B receivable of 50.0 for the given Ordem, due 10 days ago. That is 10 × 24 ×
     * 3600 × 1000 = 864,000,000 ms before now, so it is overdue whatever the current time; the
     * long literal keeps the product out of int range.
     */
    private static void overdue(int clientOrdem) throws Exception {
        ContasAReceber c = new ContasAReceber();
        c.setOrdem(clientOrdem);
        c.setOrdemCliFor(clientOrdem);
        c.setTipoConta("B");
        c.setValorTotal(50.0);
        c.setDataVencimento(new Date(System.currentTimeMillis() - 10L * 24 * 3600 * 1000));
        TestSupport.db().getContasAReceberDao().create(c);
    }

    @Test
    public void startByCodesShowsHeader() throws Exception {
        setting("INFORMAR_SE_CLIENTE_TEM_CONTAS_ATRASO", "", true, 0);
        // This overdue receivable is what the header's overdue border reflects once client 100 is
        // chosen.
        overdue(10);
        MovimentoActivity activity = startActivity();
        assertNotNull(inicio(activity));
        // Two price tables are loaded before any sale starts.
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spnTabelaPreco)).getCount());

        start(activity, 1, 100);

        assertNull(inicio(activity));
        assertEquals("100", ((TextView) activity.findViewById(R.id.txtClientCode)).getText().toString());
        assertEquals("CLIENTE UM", ((TextView) activity.findViewById(R.id.lblClientName)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.txtOperacaoCodigo)).getText().toString());
        assertEquals("VENDA", ((TextView) activity.findViewById(R.id.lblOperacaoNome)).getText().toString());
        // The available credit is shown with a comma as the decimal separator.
        assertEquals("500,00", ((TextView) activity.findViewById(R.id.lblLimiteCreditoDisponivel)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bordaContasAtrasadas).getVisibility());
    }

    @Test
    public void autoCheckInChecksOutTheOpenVisitWithItsCheckInAccuracy() throws Exception {
        setting("UTILIZAR_CHECKIN_AUTOMATICO", "", true, 0);
        // An open visit: starting a sale under automatic check-in finishes it and copies the
        // check-in accuracy of 20 and speed of 3 into the check-out fields.
        VisitaCheckIn open = new VisitaCheckIn();
        open.setId("v1");
        open.setDataCheckIn(new Date());
        open.setAccuracyCheckIn(20);
        open.setSpeedCheckIn(3);
        TestSupport.db().getVisitaCheckInDao().create(open);

        start(startActivity(), 1, 100);

        VisitaCheckIn closed = TestSupport.db().getVisitaCheckInDao().queryForId("v1");
        assertTrue(closed.isFinalizado());
        assertEquals(20, closed.getAccuracyCheckOut(), 0.001);
        assertEquals(3, closed.getSpeedCheckOut(), 0.001);
    }

    @Test
    public void autoCheckInStopsTheLocationUpdatesWhenTheSaleStarts() throws Exception {
        setting("UTILIZAR_CHECKIN_AUTOMATICO", "", true, 0);
        MovimentoActivity activity = startActivity();
        ShadowLocationManager location = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        // One GPS fix with accuracy 20 arrives while the start dialog is open; starting the sale
        // must leave no location listener registered.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setAccuracy(20);
        location.simulateLocation(fix);
        idle();

        start(activity, 1, 100);
        assertNull(inicio(activity));
        assertTrue(location.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void saleStartsWithoutADeviceRow() throws Exception {
        // Removes every company-device row to show that the sale still starts and fills the
        // header.
        TestSupport.db().getCompanyDevicesDao().deleteBuilder().delete();
        MovimentoActivity activity = startActivity();
        start(activity, 1, 100);
        assertNull(inicio(activity));
        assertEquals("CLIENTE UM", ((TextView) activity.findViewById(R.id.lblClientName)).getText().toString());
    }

    @Test
    public void pickersFillTheDialogAndOverdueClientIsBlocked() throws Exception {
        setting("BLOQUEAR_VENDA_RECEBIVEIS_ABERTO", "", true, 0);
        // The receivable for Ordem 11 is the one that blocks CLIENTE DOIS below, once the block
        // setting is on.
        overdue(11);
        MovimentoActivity activity = startActivity();
        ShadowActivity shadow = shadowOf(activity);
        View root = inicio(activity).getView();

        root.findViewById(R.id.btnBuscarOperacao).performClick();
        // Each picker is started for a result; receiveResult with the same intent hands back the
        // chosen operation, id 2, and client, code 101.
        Intent opIntent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(OperacoesActivity.class.getName(), opIntent.getComponent().getClassName());
        shadow.receiveResult(opIntent, Activity.RESULT_OK, new Intent().putExtra("operacao",
                TestSupport.db().getOperacoesDao().queryForId("2")));
        root.findViewById(R.id.btnBuscarCliente).performClick();
        Intent clientIntent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(BuscaClientesSaidaActivity.class.getName(), clientIntent.getComponent().getClassName());
        shadow.receiveResult(clientIntent, Activity.RESULT_OK, new Intent().putExtra("cliente",
                TestSupport.db().getClientsDao().queryForEq("Codigo", 101).get(0)));
        // idle lets both results fill the dialog before its fields are read.
        idle();
        assertEquals("BONIFICACAO", ((TextView) root.findViewById(R.id.nomeOperacao)).getText().toString());
        assertEquals("CLIENTE DOIS", ((TextView) root.findViewById(R.id.nomeCliente)).getText().toString());

        root.findViewById(R.id.btnIniciar).performClick();
        idle();
        // The refusal keeps the start dialog open and leaves the sale without a client.
        assertEquals("O cliente possui contas em atraso. Não será possível iniciar uma nova venda.", latestMessage());
        assertNull(activity.getVenda().client);
        assertNotNull(inicio(activity));
    }

    @Test
    public void pastSaleLoadsFromBuscaSaidas() throws Exception {
        // Saves a three-unit sale so there is a stored sale to search for.
        MovimentoActivity activity = saleWith(2, 3);
        activity.findViewById(R.id.btnPay).performClick();
        idle();
        String salesId = activity.getVenda().sale.getSalesId();
        int id = activity.getVenda().sale.get_id();
        // New clears the items and shows the start dialog again.
        activity.findViewById(R.id.btnNovo).performClick();
        idle();
        assertEquals(0, activity.getVenda().saleItems.size());

        inicio(activity).getView().findViewById(R.id.btnBuscar).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent search = shadow.getNextStartedActivityForResult().intent;
        assertEquals(BuscaSaidasActivity.class.getName(), search.getComponent().getClassName());
        // The search result carries the sale's sequence string; loading it fills the header with
        // the sale's id, its single item and its operation.
        shadow.receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("sequencia", salesId));
        idle();

        assertNull(inicio(activity));
        assertEquals(String.valueOf(id), ((TextView) activity.findViewById(R.id.txtSequencia)).getText().toString());
        assertEquals(1, activity.getVenda().saleItems.size());
        assertEquals("BONIFICACAO", ((TextView) activity.findViewById(R.id.lblOperacaoNome)).getText().toString());
    }
}
