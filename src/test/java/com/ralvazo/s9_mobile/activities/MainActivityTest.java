/*
 * Tests the start screen MainActivity. It covers a fresh install showing the device id, the order
 * of checks before device registration, the server's refusal, and where a licensed start sends the
 * user. A server from TestServers runs for the whole class because registration asks it for an
 * answer. Each test resets the database and fixes the Android ID so the device id shown is
 * predictable.
 */
package com.ralvazo.s9_mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestServers;
import com.ralvazo.s9_mobile.TestSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.sales.LicenseValidator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class and stopped after the last test, so all tests share one
        // server.
        TestServers.startStandIn();
    }

    @AfterClass
    public static void stopServer() {
        TestServers.stopStandIn();
    }

    @Before
    public void setUp() {
        TestSupport.resetDatabase();
        // The screen takes the device id it shows from this value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "ab12cd34");
    }

    static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void newInstallCreatesSchemaAndShowsDeviceId() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The label shows the Android ID in upper case. With no licence, no company row exists and
        // no other screen is opened.
        assertEquals("AB12CD34", ((TextView) main.findViewById(R.id.lblDeviceMacAddress)).getText().toString());
        assertEquals(0, TestSupport.db().getCompanyDao().countOf());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void registerStopsAtFirstEmptyFieldThenShowsTheRefusal() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView mac = main.findViewById(R.id.lblDeviceMacAddress);
        EditText company = main.findViewById(R.id.txtCompanySerialNo);
        EditText password = main.findViewById(R.id.txtPassword);
        EditText device = main.findViewById(R.id.txtDeviceSerialNo);
        Button register = main.findViewById(R.id.btnRegisterDevice);

        // Checks run in order and stop at the first failure: device id, company serial, password,
        // then device serial. Each click here fills in one more field.
        mac.setText("");
        register.performClick();
        assertEquals(main.getString(R.string.falha_obter_macaddres), latestMessage());
        mac.setText("AB12CD34");
        register.performClick();
        assertEquals(main.getString(R.string.texto_serial_empresa_deve_ser_preenchido), latestMessage());
        company.setText("SERIE");
        register.performClick();
        assertEquals(main.getString(R.string.texto_senha_deve_ser_preenchido), latestMessage());
        password.setText("senha");
        register.performClick();
        assertEquals(main.getString(R.string.texto_serial_aparelho_deve_ser_preenchido), latestMessage());

        device.setText("DISP");
        register.performClick();
        // The button is disabled while the request is out and enabled again when the answer
        // arrives, which the wait below relies on.
        assertFalse(register.isEnabled());
        TestSupport.idleUntil(register::isEnabled);
        // The server refuses the company serial, the inputs are enabled again and the device stays
        // unregistered.
        assertEquals("A série da empresa está incorreta.", latestMessage());
        assertTrue(company.isEnabled() && password.isEnabled() && device.isEnabled());
        assertFalse(new LicenseValidator(main).isRegistered());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void licensedStartOpensMenuOnlyWithOneEmployeeAndOneBranch() throws Exception {
        TestSupport.seedLicence();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A licence without a logged-in employee leads to the salesperson login and closes this
        // screen.
        assertEquals(SalesPersonLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        TestSupport.seedLogin();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Once login data is seeded, the start goes straight to the menu.
        assertEquals(MenuActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
