/*
 * Checks the receivables screen opened from a client's form. The screen lists only that client's
 * receivables, heads them with the client's code and name, and totals their values. Rows are
 * written straight through the DAO, and the client comes from
 * UltimasComprasActivityTest.syncedClient().
 */
package com.ralvazo.s9_mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.ContasAReceber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ContasAReceberActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        TestSupport.seedLicence();
        TestSupport.seedLogin();
    }

    /**
     * Stores one Boleto receivable due today for the client number passed as cliente.
     */
    static void receivable(int ordem, int cliente, double value) throws Exception {
        ContasAReceber r = new ContasAReceber();
        r.setOrdem(ordem);
        r.setOrdemCliFor(cliente);
        r.setValorTotal(value);
        r.setTipoConta("Boleto");
        r.setDescricao("Parcela " + ordem);
        r.setDataVencimento(new Date());
        TestSupport.db().getContasAReceberDao().create(r);
    }

    @Test
    public void listsTheClientsReceivablesWithTheirTotal() throws Exception {
        Clients client = UltimasComprasActivityTest.syncedClient();
        receivable(1, 42, 10.10);
        receivable(2, 42, 20.20);
        // The rows for 42 belong to the opened client, and the row for 7 must not appear.
        receivable(3, 7, 99.0);

        CliForActivity form = CliForActivityTest.open(client);
        form.findViewById(R.id.btnContasAReceber).performClick();
        // Built from the intent the form's button started, so it receives the client exactly as
        // the app passes it.
        ContasAReceberActivity a = Robolectric.buildActivity(ContasAReceberActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals("420 - Cliente Loja", ((TextView) a.findViewById(R.id.lblCodNomeCliente)).getText().toString());
        assertEquals(2, a.getListView().getAdapter().getCount());
        // 10.10 + 20.20 = 30.30, shown with a comma; client 7's 99 is excluded.
        assertEquals("30,30", ((TextView) a.findViewById(R.id.lblQtdeReceber)).getText().toString());
    }
}
