/*
 * Robolectric tests of the device-id dialog that MainActivity opens when its device address label
 * is tapped. A test server started once for the class records each registration request body,
 * which TestServers.registrations returns. The first test checks that an empty name is refused
 * with nothing sent and that a named device sends exactly one registration; the second checks that
 * the dialog and the id it shows survive saving and restoring the activity.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestServers;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.activities.MainActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServers.startStandIn();
    }

    @AfterClass
    public static void stopServer() {
        TestServers.stopStandIn();
    }

    @Test
    public void tapOnDeviceIdSendsTheModuleRegistration() throws Exception {
        TestSupport.resetDatabase();
        // A fixed ANDROID_ID makes the expected id known: "ab12cd34" is shown and sent upper-cased
        // as "AB12CD34".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "ab12cd34");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lblDeviceMacAddress).performClick();
        // Runs the posted work so the dialog fragment is added before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DeviceIdFragment dialog = (DeviceIdFragment) main.getFragmentManager().findFragmentByTag("macAddress");
        assertNotNull(dialog.getDialog());
        View view = dialog.getView();
        EditText name = view.findViewById(R.id.txtNome);

        view.findViewById(R.id.btnIniciar_Liberar).performClick();
        assertEquals("O campo 'Nome Dispositivo' deve ser preenchido. ", name.getError().toString());
        // The field error must stop the request: the server has received nothing yet.
        assertEquals(0, TestServers.registrations().size());

        name.setText("Tablet da loja");
        view.findViewById(R.id.btnIniciar_Liberar).performClick();
        // The dialog removing itself marks the end of the request, so the sent bodies are read
        // only after it is gone.
        TestSupport.idleUntil(() -> main.getFragmentManager().findFragmentByTag("macAddress") == null);
        List<String> sent = TestServers.registrations();
        assertEquals(1, sent.size());
        JSONObject body = new JSONObject(sent.get(0));
        assertEquals("Vendedor Externo", body.getString("modulo"));
        assertEquals("AB12CD34", body.getString("mac"));
        assertEquals("Tablet da loja", body.getString("nome"));
    }

    @Test
    public void dialogComesBackWithTheAddressWhenTheScreenIsRestored() throws Exception {
        TestSupport.resetDatabase();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "ab12cd34");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        first.get().findViewById(R.id.lblDeviceMacAddress).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle state = new Bundle();
        // State is saved before the first activity is destroyed and handed to a new one, as after
        // a configuration change.
        first.pause().saveInstanceState(state).stop().destroy();

        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(state).get();

        // The fragment manager recreates the dialog under the same tag from the saved state, with
        // no new tap.
        DeviceIdFragment dialog = (DeviceIdFragment) restored.getFragmentManager().findFragmentByTag("macAddress");
        assertEquals("AB12CD34", ((TextView) dialog.getView().findViewById(R.id.txtcodigoMacAddress)).getText().toString());
    }
}
