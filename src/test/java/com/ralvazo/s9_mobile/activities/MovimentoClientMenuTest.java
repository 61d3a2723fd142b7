/*
 * Starts a sale for operation 1 and client 100, then taps the client name, which opens a menu of
 * three items. Index 0 opens the client registration, index 2 the receivables list, and index 1
 * the last-purchases screen, started for a result. The products chosen there come back in the
 * itens extra as ProductVariant entries and become items of the sale.
 */
package com.ralvazo.s9_mobile.activities;

import static com.ralvazo.s9_mobile.activities.SaleFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.Products;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import app.dialogs.ProductVariant;

/** Tapping the client: registration, last purchases (chosen products come back as items), receivables. */
@RunWith(RobolectricTestRunner.class)
public class MovimentoClientMenuTest {

    @Test
    public void clientMenuOpensRegistrationLastPurchasesAndReceivables() throws Exception {
        seed();
        MovimentoActivity activity = startActivity();
        start(activity, 1, 100);
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.lblClientName).performClick();
        shadowOf(latestDialog()).clickOnItem(0);
        assertEquals(CliForActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.lblClientName).performClick();
        shadowOf(latestDialog()).clickOnItem(2);
        assertEquals(ContasAReceberActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.lblClientName).performClick();
        shadowOf(latestDialog()).clickOnItem(1);
        // The last-purchases screen is started with request code 3; receiveResult must pass the
        // same intent for the result to match it.
        ShadowActivity.IntentForResult last = shadow.getNextStartedActivityForResult();
        assertEquals(UltimasComprasMovimentoActivity.class.getName(), last.intent.getComponent().getClassName());
        assertEquals(3, last.requestCode);
        Products p = TestSupport.db().getProductsDao().queryForEq("Ordem", 1).get(0);
        ArrayList<ProductVariant> chosen = new ArrayList<>();
        // Four units of the product with Ordem 1 at its price of 10 give one item and a total of 4
        // × 10 = 40.
        chosen.add(new ProductVariant(p, null, null, 4));
        shadow.receiveResult(last.intent, Activity.RESULT_OK, new Intent().putExtra("itens", chosen));
        // idle lets the result handling finish before the sale is read.
        idle();
        assertEquals(1, activity.getVenda().saleItems.size());
        assertEquals(4.0, activity.getVenda().saleItems.get(0).getQuantity(), 0.001);
        assertEquals(40.0, activity.getVenda().getTotal(), 0.001);
    }
}
