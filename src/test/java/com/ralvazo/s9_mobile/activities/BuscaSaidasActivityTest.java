/*
 * Checks the past-sales screen against rows written straight into the Sales table. It covers
 * branch filtering, newest-first order, the total, search by database id, deleting synced sales
 * after confirmation, and returning a picked sale to the caller. A second test breaks the query by
 * dropping a table and checks that the screen falls back to an empty list with an error dialog.
 * Both tests rely on SaleFixtures.seed() for the surrounding data and on its dialog helpers.
 */
package com.ralvazo.s9_mobile.activities;

import static com.ralvazo.s9_mobile.activities.SaleFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.Sales;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** Past sales: the branch's sales newest first, search, total, delete synced ones, pick one. */
@RunWith(RobolectricTestRunner.class)
public class BuscaSaidasActivityTest {

    /**
     * Creates a sale dated ageDays before now. Because ageDays is a long, the whole product is
     * computed in long; in int the milliseconds would overflow past about 24 days.
     */
    private static Sales sale(String seq, int branch, long ageDays, double price, boolean synced) throws Exception {
        Sales s = new Sales();
        s.setSalesId(seq);
        s.setBranchId(branch);
        s.setClientsId("cli-10");
        s.setDate(new Date(System.currentTimeMillis() - ageDays * 24 * 3600 * 1000));
        s.setPreco_Final(price);
        s.isSynced = synced;
        TestSupport.db().getSalesDao().create(s);
        return s;
    }

    @Test
    public void listsSearchesDeletesSyncedAndPicks() throws Exception {
        seed();
        Sales old = sale("seq-old", 1, 5, 10, false);
        sale("seq-new", 1, 1, 30, true);
        sale("seq-other", 2, 0, 99, false);

        BuscaSaidasActivity activity = Robolectric.buildActivity(BuscaSaidasActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lstSaidas);
        // Only branch 1's two sales appear; branch 2's row is filtered out.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 2);
        // Index 4 of each row array holds the sale's sequence, and the one-day-old sale comes
        // before the five-day-old one.
        assertEquals("seq-new", ((Object[]) list.getAdapter().getItem(0))[4]);
        // 10 + 30 = 40, shown with a comma decimal separator; branch 2's 99 is not counted.
        assertEquals("40,00", ((TextView) activity.findViewById(R.id.labelTotal)).getText().toString());

        ((EditText) activity.findViewById(R.id.buscaSequencia)).setText(String.valueOf(old.get_id()));
        // The search field takes the row's generated id, not its seq string, and narrows the list
        // to that one sale.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
        ((EditText) activity.findViewById(R.id.buscaSequencia)).setText("");
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 2);

        // Only seq-new is synced, so the prompt counts one sale.
        activity.findViewById(R.id.apagarSincronizadas).performClick();
        assertEquals("Há 1 saída(s) para apagar. Deseja continuar?", latestMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
        // Three rows before, one deleted: seq-old and seq-other stay, so unsynced sales survive
        // the cleanup.
        assertEquals(2, TestSupport.db().getSalesDao().countOf());

        // With seq-new gone, position 0 is seq-old. Picking it ends the screen with RESULT_OK and
        // its sequence in the "sequencia" extra.
        list.performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("seq-old", shadowOf(activity).getResultIntent().getStringExtra("sequencia"));
    }

    /** A query the database refuses (here its Clients table is gone) shows its error and an empty list, not a crash. */
    @Test
    public void failedQueryShowsAnEmptyList() throws Exception {
        seed();
        sale("seq-new", 1, 1, 30, true);
        TestSupport.db().getWritableDatabase().execSQL("DROP TABLE Clients");

        BuscaSaidasActivity activity = Robolectric.buildActivity(BuscaSaidasActivity.class).setup().get();
        ViewFlipper flipper = activity.findViewById(R.id.flipperLstSaidas);
        // The wait ends when the flipper switches to child 1, which happens even though the query
        // failed.
        TestSupport.idleUntil(() -> flipper.getDisplayedChild() == 1);
        assertEquals(0, ((ListView) activity.findViewById(R.id.lstSaidas)).getAdapter().getCount());
        assertTrue(latestDialog().isShowing());
    }
}
