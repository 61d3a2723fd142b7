/*
 * Builds a two-unit sale at price 10, for a total of 20,00. It then switches the price-table
 * spinner to its second entry and checks that the item is repriced under table 2. Finally it opens
 * the general discount from the more-options menu and tries percentages against the table cap of
 * 5% and the employee cap of 10%.
 */
package com.ralvazo.s9_mobile.activities;

import static com.ralvazo.s9_mobile.activities.SaleFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.SaleItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The price-table spinner reprices the items; the general discount respects both caps. */
@RunWith(RobolectricTestRunner.class)
public class MovimentoPriceTest {

    @Test
    public void tableChangeRepricesAndGeneralDiscountIsCapped() throws Exception {
        seed();
        MovimentoActivity activity = saleWith(1, 2);
        SaleItems item = activity.getVenda().saleItems.get(0);
        assertEquals(10.0, item.getPrice(), 0.001);
        assertEquals("20,00", ((TextView) activity.findViewById(R.id.txtTotal)).getText().toString());

        ((Spinner) activity.findViewById(R.id.spnTabelaPreco)).setSelection(1);
        idle();
        // Repricing changes the same item object in place: 2 × 12 = 24.
        assertEquals(12.0, item.getPrice(), 0.001);
        assertEquals(2, item.getTabela());
        assertEquals(24.0, activity.getVenda().getTotal(), 0.001);

        activity.findViewById(R.id.btnMais).performClick();
        shadowOf(latestDialog()).clickOnItem(0);
        idle();
        AlertDialog discount = latestDialog();
        EditText field = discount.findViewById(R.id.txtPercDesconto);
        field.setText("7");
        discount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 7% is over the table's 5% cap, so it is refused.
        assertEquals("O desconto máximo permitido para a tabela de preço é de 5,00%.", latestMessage());
        field.setText("12");
        discount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 12% is over both caps; the employee cap's message is the one shown, and no discount is
        // applied to the item.
        assertEquals("O desconto máximo permitido para o funcionário é de 10,00%.", latestMessage());
        assertEquals(0.0, item.getDiscount(), 0.001);

        // 4% fits both caps. 4% of 24 is 0.96, all of it on the single item, leaving 24 − 0.96 =
        // 23.04, and the dialog closes.
        field.setText("4");
        discount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(discount.isShowing());
        assertEquals(0.96, item.getDiscount(), 0.001);
        assertEquals(23.04, activity.getVenda().getTotal(), 0.001);
    }
}
