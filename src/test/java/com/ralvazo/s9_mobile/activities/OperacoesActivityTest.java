/*
 * Opens the operations list over the seeded data and waits for both operations to load. It then
 * types a filter and waits for the list to shrink, because the count changes only after idling.
 * Tapping the one remaining row must finish the activity with RESULT_OK and the Operacoes object
 * in the operacao extra.
 */
package com.ralvazo.s9_mobile.activities;

import static com.ralvazo.s9_mobile.activities.SaleFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.Operacoes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Operations: the list filters on each keystroke and a tap returns the operation. */
@RunWith(RobolectricTestRunner.class)
public class OperacoesActivityTest {

    @Test
    public void filtersAndPicks() throws Exception {
        seed();
        OperacoesActivity activity = Robolectric.buildActivity(OperacoesActivity.class).setup().get();
        ListView list = activity.getListView();
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 2);

        ((EditText) activity.findViewById(R.id.txtBusca)).setText("bon");
        // The lowercase filter bon matches BONIFICACAO, so the filter ignores case here.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Operacoes op = (Operacoes) shadowOf(activity).getResultIntent().getSerializableExtra("operacao");
        assertEquals("BONIFICACAO", op.getNome());
    }
}
