/*
 * Checks MovimentoActivity's save button against fixture data reseeded before each test. Saving is
 * refused while a balance is unpaid, when the cash discount is above the table's per-payment cap,
 * and when instalments exceed the client's credit limit; none of these writes a sale. The second
 * test saves a pending sale, deletes it and checks that stock comes back. It then answers the
 * unsaved-changes confirmations raised by New and Back.
 */
package com.ralvazo.s9_mobile.activities;

import static com.ralvazo.s9_mobile.activities.SaleFixtures.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;
import android.view.View;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.Sales;
import com.ralvazo.s9_mobile.bean.Tipo_Parcelamento;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.database.DatabaseHelper;
import app.sales.PaymentManager;

/** Gravar: its refusals; save, delete (stock back), pending flag and the discard confirmations. */
@RunWith(RobolectricTestRunner.class)
public class MovimentoSaveTest {

    private DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        seed();
        db = TestSupport.db();
    }

    /**
     * Takes the first current-stock row, which these tests read as the stock of the product sold.
     */
    private double stock() throws Exception {
        return db.getEstoqueAtualDao().queryForAll().get(0).getStock();
    }

    @Test
    public void saveIsRefusedForBalanceDiscountCapAndCreditLimit() throws Exception {
        // 60 units at 10 each leave 600 to receive, with no payments entered yet.
        MovimentoActivity activity = saleWith(1, 60);
        PaymentManager payments = activity.getPagamentoController();
        View pay = activity.findViewById(R.id.btnPay);

        pay.performClick();
        assertEquals("Falta receber R$ 600,00.", latestMessage());
        // Confirming moves the pager to page 1, the payments page.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, activity.getPager().getCurrentItem());

        // A 4% discount brings 600 down to 576, paid fully in cash, but cash allows at most 2% on
        // this table.
        activity.getVenda().applyDiscountPercent(4);
        payments.setCash(576);
        pay.performClick();
        assertEquals("A tabela de preços está configurada para um % máximo de desconto por forma de pagamento. Dinheiro: 2.0% desconto.", latestMessage());

        activity.getVenda().applyDiscountPercent(0);
        payments.setCash(0);
        // 600 in two instalments on account; the setting added next turns on the credit-limit
        // check, and 600 exceeds the available 500.
        payments.addInstallmentPayments(600, 2, null, "D", 30, Tipo_Parcelamento.CARTEIRA, null);
        setting("VALIDAR_LIMITE_CREDITO_VENDA", "", true, 0);
        pay.performClick();
        assertEquals("Esse cliente está com um limite de crédito disponível de R$ 500,00 e a soma dos lançamentos à prazo equivale a R$ 600,00.", latestMessage());
        // None of the three refusals wrote a sale.
        assertEquals(0, db.getSalesDao().countOf());
    }

    @Test
    public void saveDeletePendingAndDiscard() throws Exception {
        // Allowing pending sales is what makes the pending checkbox visible.
        setting("PERMITIR_QUE_VENDAS_FIQUEM_PENDENTES", "", true, 0);
        MovimentoActivity activity = saleWith(1, 2);
        CheckBox pending = activity.findViewById(R.id.chkVendaPendente);
        assertEquals(View.VISIBLE, pending.getVisibility());
        pending.setChecked(true);
        // The payments page fragment carries the pager's switcher tag for position 1; its cash
        // button fills the 20,00 balance.
        activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1")
                .getView().findViewById(R.id.btnLancarDinheiro).performClick();

        activity.findViewById(R.id.btnPay).performClick();
        idle();
        assertEquals("A saída foi gravada.", ShadowToast.getTextOfLatestToast());
        Sales saved = db.getSalesDao().queryForAll().get(0);
        assertTrue(saved.getVendaPendente());
        assertEquals(20.0, saved.getPreco_Final(), 0.001);
        assertEquals(String.valueOf(saved.get_id()), ((TextView) activity.findViewById(R.id.txtSequencia)).getText().toString());
        assertEquals(1, db.getSaleItemsDao().countOf());
        assertEquals(1, db.getSalesPaymentsDao().countOf());
        // Saving two units took stock from 50 to 48.
        assertEquals(48.0, stock(), 0.001);

        activity.findViewById(R.id.btnApagar).performClick();
        assertEquals("Deseja realmente apagar essa saída?", latestMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, db.getSalesDao().countOf());
        assertEquals(0, db.getSaleItemsDao().countOf());
        // Deleting puts the two units back, to 50, and reopens the start dialog.
        assertEquals(50.0, stock(), 0.001);
        assertNotNull(inicio(activity));

        // A new sale for operation 2 and client 100 with one product leaves unsaved changes for
        // New to warn about.
        start(activity, 2, 100);
        addProduct(activity, 1);
        activity.findViewById(R.id.btnNovo).performClick();
        assertEquals(activity.getString(R.string.texto_alteracoes_dirtychecker), latestMessage());
        // Answering No to discarding keeps the item; answering Yes on Back finishes the activity.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, activity.getVenda().saleItems.size());
        activity.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
