/*
 * Drives the client search screen end to end on Robolectric. Each test seeds clients straight
 * through the DAO, builds the activity, then checks paging, name and city filtering, and the two
 * ways the screen opens the client form. Every test starts from an empty database with a licence
 * and a logged-in employee. List contents are awaited with TestSupport.idleUntil rather than read
 * at once.
 */
package com.ralvazo.s9_mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.Clients;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuscaClientesCadastroActivityTest {

    /**
     * The licence and login are seeded after the reset so the reset cannot remove them.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        TestSupport.seedLicence();
        TestSupport.seedLogin();
    }

    /**
     * Inserts one client and returns it. The row key is "rk" plus the code, so client 1 gets
     * "rk1", which the item-click check later expects in the form's intent.
     */
    static Clients client(long code, String name, String city, int seller) throws Exception {
        Clients c = new Clients();
        c.setClientsCode(code);
        c.setName(name);
        c.setCity(city);
        c.setOrdemVendedor(seller);
        c.setRowKey("rk" + code);
        TestSupport.db().getClientsDao().create(c);
        return c;
    }

    @Test
    public void listsSearchesPagesAndOpensClients() throws Exception {
        client(1, "João da Silva", "São Paulo", 3);
        client(2, "Maria Souza", "Campinas", 0);
        client(3, "Cliente de outro vendedor", "São Paulo", 9);
        // 58 clients in all: seller 3 owns 1 + 55 = 56, client 2 has seller 0 and client 3 belongs
        // to seller 9.
        for (int i = 0; i < 55; i++) client(100 + i, "Zeca " + i, "Santos", 3);

        BuscaClientesCadastroActivity activity = Robolectric.buildActivity(BuscaClientesCadastroActivity.class).setup().visible().get();
        ListView list = activity.findViewById(R.id.lstClients);
        // More clients exist than are shown, yet the list stops at 50 until its end is reached, so
        // the screen loads in pages of 50.
        TestSupport.idleUntil(() -> list.getCount() == 50);

        // Reaching the end of the list loads the next page: 57 = the employee's 56 plus 1 unassigned.
        list.setSelection(49);
        TestSupport.idleUntil(() -> list.getCount() == 57);

        ((EditText) activity.findViewById(R.id.buscaClientes)).setText("joao");
        // The lower-case, unaccented "joao" matches the accented name, so matching ignores both
        // case and accents.
        TestSupport.idleUntil(() -> list.getCount() == 1);
        ((EditText) activity.findViewById(R.id.buscaClientes)).setText("");
        ((EditText) activity.findViewById(R.id.buscaCidades)).setText("sao paulo");
        // Two clients live in São Paulo, but client 3 belongs to seller 9 and is left out, so the
        // city search still yields exactly one row.
        TestSupport.idleUntil(() -> list.getCount() == 1);
        assertEquals("João da Silva", ((Clients) list.getItemAtPosition(0)).getName());

        shadowOf(list).performItemClick(0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(CliForActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("rk1", ((Clients) edit.getSerializableExtra("client")).getRowKey());

        activity.findViewById(R.id.btnNovo).performClick();
        // New starts the form with no client extra at all.
        assertNull(shadowOf(activity).getNextStartedActivity().getSerializableExtra("client"));
    }
}
