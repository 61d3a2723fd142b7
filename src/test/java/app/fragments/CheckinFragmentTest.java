/*
 * Robolectric end-to-end test of visit check-in and check-out on MenuActivity, using a seeded
 * client, location turned on with fine-location permission granted, and a simulated GPS fix. It
 * fills the client through the search screen's result, refuses an unknown code, starts a visit and
 * checks the stored row, then closes the visit from the check-out entry after confirming the
 * alert. Visibility of the two entries is polled with TestSupport.idleUntil because the menu
 * switches between them only after its queued work runs.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.activities.BuscaClientesSaidaActivity;
import com.ralvazo.s9_mobile.activities.MenuActivity;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.VisitaCheckIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckinFragmentTest {

    /**
     * Runs every task queued on the main looper so posted UI work finishes before the next step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the check-in entry and returns the dialog fragment shown under the "CheckIn" tag.
     */
    private static CheckinFragment openCheckIn(MenuActivity menu) {
        menu.findViewById(R.id.linearCheckIn).performClick();
        idle();
        return (CheckinFragment) menu.getFragmentManager().findFragmentByTag("CheckIn");
    }

    @Test
    public void checkInStartsAVisitForAKnownClientAndCheckOutClosesIt() throws Exception {
        TestSupport.resetDatabase();
        TestSupport.seedLicence();
        TestSupport.seedLogin();
        Clients client = new Clients();
        client.setClientsCode(12);
        client.setName("Cliente Doze");
        client.setOrdemVendedor(3);
        // The row key is what the visit later stores as its client id, checked as "rk-12".
        client.setRowKey("rk-12");
        TestSupport.db().getClientsDao().create(client);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Location is enabled and permission granted before the menu opens, so the check-in screen
        // can receive the fix simulated below.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        View checkIn = menu.findViewById(R.id.linearCheckIn);
        View checkOut = menu.findViewById(R.id.linearCheckOut);
        // The entry is not visible right after setup; the test waits for it before clicking.
        TestSupport.idleUntil(() -> checkIn.getVisibility() == View.VISIBLE);

        CheckinFragment dialog = openCheckIn(menu);
        View view = dialog.getView();
        EditText code = view.findViewById(R.id.codigoCliente);
        TextView name = view.findViewById(R.id.nomeCliente);

        // A client picked in the search screen fills the fields.
        view.findViewById(R.id.btnBuscarCliente).performClick();
        Intent search = shadowOf(menu).getNextStartedActivity();
        assertEquals(BuscaClientesSaidaActivity.class.getName(), search.getComponent().getClassName());
        // Returns a result from the search screen as if the client had been chosen there; the
        // "cliente" extra carries the whole client.
        shadowOf(menu).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("cliente", client));
        assertEquals("12", code.getText().toString());
        assertEquals("Cliente Doze", name.getText().toString());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-23.5);
        fix.setLongitude(-46.6);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        // The fix is delivered before starting, so the visit records latitude -23.5.
        shadowOf(lm).simulateLocation(fix);
        idle();

        // Code 999 matches no stored client, so starting is refused with a field error and no
        // visit row is written.
        code.setText("999");
        view.findViewById(R.id.btnIniciar).performClick();
        assertEquals("Informe um cliente", code.getError().toString());
        assertEquals(0, TestSupport.db().getVisitaCheckInDao().countOf());

        code.setText("12");
        view.findViewById(R.id.btnIniciar).performClick();
        // A successful start closes the dialog and swaps the menu to the check-out entry.
        TestSupport.idleUntil(() -> checkOut.getVisibility() == View.VISIBLE);
        assertNull(menu.getFragmentManager().findFragmentByTag("CheckIn"));
        List<VisitaCheckIn> visits = TestSupport.db().getVisitaCheckInDao().queryForAll();
        assertEquals(1, visits.size());
        VisitaCheckIn visit = visits.get(0);
        assertEquals(12, visit.getClientsCode());
        assertEquals("rk-12", visit.getClientsId());
        assertEquals(3, visit.getOrdemFuncionario());
        assertEquals(-23.5, visit.getLatitudeCheckIn(), 1e-9);
        // A visit stays unfinished until check-out.
        assertFalse(visit.isFinalizado());
        assertEquals("Cliente Doze", ((TextView) menu.findViewById(R.id.nomeClienteCheckOut)).getText().toString());

        checkOut.performClick();
        // Check-out asks for confirmation; the positive button closes the visit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> checkIn.getVisibility() == View.VISIBLE);
        visit = TestSupport.db().getVisitaCheckInDao().queryForId(visit.getId());
        assertTrue(visit.isFinalizado());
        // No new fix was given, so check-out records the same latitude as check-in.
        assertEquals(-23.5, visit.getLatitudeCheckOut(), 1e-9);
    }
}
