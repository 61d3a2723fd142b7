/*
 * Robolectric tests of the salesperson login screen against employee and branch tables seeded in a
 * local table server. The server is started once for the class and stopped after it. Before each
 * test the local database is reset and the licence seeded, and the remote tables are cleared, so
 * no rows carry over between tests. The first test seeds two employees and two branches and checks
 * the spinner labels and the per-employee branch filter. It then checks that a wrong password
 * keeps nothing and the right one keeps only the chosen pair and opens the menu; the second test
 * checks the error shown when the tables are absent.
 */
package com.ralvazo.s9_mobile.activities;

import static com.ralvazo.s9_mobile.TestServers.row;
import static com.ralvazo.s9_mobile.activities.MainActivityTest.latestMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestServers;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.Employees;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SalesPersonLoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in the class; setUp only empties its tables between tests.
        TestServers.startAzurite();
    }

    @AfterClass
    public static void stopServer() {
        TestServers.stopAzurite();
    }

    @Before
    public void setUp() throws Exception {
        // The reset comes first so the licence seeded next is not wiped; clearTables makes an
        // earlier test's remote rows invisible here.
        TestSupport.resetDatabase();
        TestSupport.seedLicence();
        TestServers.clearTables();
    }

    @Test
    public void rightPasswordKeepsExactlyTheChosenEmployeeAndBranch() throws Exception {
        int id = TestSupport.COMPANY_ID;
        // The first two arguments of row are the partition and row keys. Ana's Filiais_Permitidas
        // "1" limits her to branch 1, while Bruno's is empty.
        TestServers.seed(id, "Funcionarios",
                row("7", "3", "Ordem", "3", "Codigo", "30", "Desconto_Maximo", "5", "Apelido", "Ana", "Senha", "111", "Filiais_Permitidas", "1"),
                row("7", "4", "Ordem", "4", "Codigo", "40", "Desconto_Maximo", "5", "Apelido", "Bruno", "Senha", "222", "Filiais_Permitidas", ""));
        TestServers.seed(id, "Filiais",
                row("7", "1", "Ordem", "1", "Codigo", "1", "Nome", "Matriz", "Logotipo_Pequena", "", "Tipo_Arredondamento", "0"),
                row("7", "2", "Ordem", "2", "Codigo", "2", "Nome", "Loja 2", "Logotipo_Pequena", "", "Tipo_Arredondamento", "0"));

        // setup() drives the activity to resumed, but the employee list arrives asynchronously,
        // hence the wait until the spinner holds both rows.
        SalesPersonLoginActivity login = Robolectric.buildActivity(SalesPersonLoginActivity.class).setup().get();
        Spinner employees = login.findViewById(R.id.spnFuncionario);
        Spinner branches = login.findViewById(R.id.spnFilial);
        EditText password = login.findViewById(R.id.txtSenhaFuncionario);
        TestSupport.idleUntil(() -> employees.getCount() == 2);
        // Each label joins Codigo and Apelido, so Codigo 30 and Apelido Ana give "30 - Ana".
        assertEquals("30 - Ana", employees.getItemAtPosition(0));
        assertEquals("40 - Bruno", employees.getItemAtPosition(1));
        // Ana may use branch 1 only; Bruno's empty list allows every branch.
        assertEquals(1, branches.getCount());
        assertEquals("1 - Matriz", branches.getItemAtPosition(0));
        // Selecting Bruno and idling the main looper runs the selection callback that refills the
        // branch spinner with both branches.
        employees.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, branches.getCount());
        branches.setSelection(1);

        // "111" is Ana's password, but Bruno is selected, so the click is refused: a message, no
        // started activity and no stored employee.
        password.setText("111");
        login.findViewById(R.id.btnEntrar).performClick();
        assertEquals("Senha incorreta.", latestMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, TestSupport.db().getEmployeesDao().countOf());

        password.setText("222");
        login.findViewById(R.id.btnEntrar).performClick();
        // After a successful login only the chosen employee and branch are stored locally, not the
        // whole lists fetched from the server.
        List<Employees> kept = TestSupport.db().getEmployeesDao().queryForAll();
        List<Branches> keptBranches = TestSupport.db().getBranchesDao().queryForAll();
        assertEquals(1, kept.size());
        assertEquals("Bruno", kept.get(0).getNickname());
        assertEquals(1, keptBranches.size());
        assertEquals("Loja 2", keptBranches.get(0).getName());
        assertEquals(MenuActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The login activity finishes itself once the menu is started.
        assertTrue(login.isFinishing());
    }

    @Test
    public void missingRemoteTablesShowTheFetchError() throws Exception {
        // Nothing is seeded and setUp cleared the tables, so the fetch fails; the test waits for
        // the progress overlay to hide before reading the message.
        SalesPersonLoginActivity login = Robolectric.buildActivity(SalesPersonLoginActivity.class).setup().get();
        TestSupport.idleUntil(() -> login.findViewById(R.id.rlEsperaCircular).getVisibility() != android.view.View.VISIBLE);
        assertTrue(latestMessage(), latestMessage().contains("Not Found"));
        assertEquals(0, ((Spinner) login.findViewById(R.id.spnFuncionario)).getCount());
    }
}
