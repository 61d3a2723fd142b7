package com.ralvazo.s9_mobile.activities;

import static com.ralvazo.s9_mobile.activities.SaleFixtures.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TmpRotationProbeTest {
    @Test
    public void probe() throws Exception {
        seed();
        ActivityController<MovimentoActivity> c = Robolectric.buildActivity(MovimentoActivity.class).setup();
        idle();
        start(c.get(), 1, 100);
        addProduct(c.get(), 2);
        c.recreate();
        idle();
        MovimentoActivity a = c.get();
        assertEquals(1, a.getVenda().saleItems.size());
        assertEquals("CLIENTE UM", ((android.widget.TextView) a.findViewById(com.ralvazo.s9_mobile.R.id.lblClientName)).getText().toString());
        assertNull(inicio(a));
    }
}
