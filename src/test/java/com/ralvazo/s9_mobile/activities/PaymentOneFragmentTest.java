/*
 * Exercises the payments page of a two-unit sale totalling 20,00. setUp moves the pager to
 * position 1 and keeps that page's view; type and click edit or press its widgets and then idle,
 * so the payment controller and the sale's payment list catch up. Tests cover cash,
 * customer-account and instalment payments and the messages for a missing bank account, the boleto
 * instalment cap and the 90-day deadline. They also cover monthly due dates set through the
 * controller, the absence of updates to a detached view, and client and table payment plans.
 */
package com.ralvazo.s9_mobile.activities;

import static com.ralvazo.s9_mobile.activities.SaleFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.SalesPayments;
import com.ralvazo.s9_mobile.bean.Tipo_Parcelamento;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.List;

import app.ui.dialog.AccountSearchDialog;

/** Payments page: cash, customer account, instalments with their checks, payment plans. */
@RunWith(RobolectricTestRunner.class)
public class PaymentOneFragmentTest {

    private MovimentoActivity activity;
    private View page;

    @Before
    public void setUp() throws Exception {
        seed();
        activity = saleWith(1, 2);
        activity.getPager().setCurrentItem(1);
        idle();
        // The pager's fragment tag is built from the pager id and position 1; the view kept here
        // is what every helper reads.
        Fragment f = activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        page = f.getView();
    }

    /**
     * Focusing, setting and then clearing focus mirrors a user edit, covering code that reacts on
     * focus change as well as on text.
     */
    private void type(int id, String text) {
        EditText field = page.findViewById(id);
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
        idle();
    }

    private void click(int id) {
        page.findViewById(id).performClick();
        idle();
    }

    private List<SalesPayments> payments() {
        return activity.getVenda().salesPayments;
    }

    @Test
    public void cashAccountAndInstallments() throws Exception {
        click(R.id.btnLancarDinheiro);
        // The cash button fills the whole 20,00 balance.
        assertEquals("20,00", ((EditText) page.findViewById(R.id.txtMoney)).getText().toString());
        // Cutting cash to 5,00 leaves 15,00, which the customer-account button then fills, so the
        // balance reaches 0.
        type(R.id.txtMoney, "5,00");
        click(R.id.btnLancarContaCaderno);
        assertEquals("15,00", ((EditText) page.findViewById(R.id.txtContaCaderno)).getText().toString());
        assertEquals(2, payments().size());
        assertEquals(0.0, activity.getPagamentoController().getBalance(), 0.001);
        // Zeroing both fields removes both payments.
        type(R.id.txtMoney, "0");
        type(R.id.txtContaCaderno, "0");
        assertEquals(0, payments().size());

        click(R.id.btnLancarParcelamento);
        assertEquals("20,00", ((EditText) page.findViewById(R.id.txtInstallmentAmount)).getText().toString());
        ((EditText) page.findViewById(R.id.txtNoOfInstallments)).setText("4");
        // Four instalments with no bank account chosen are refused before any other check.
        click(R.id.btnAdicionarParcelamento);
        assertEquals("Deve ser selecionada uma conta bancária.", latestMessage());

        click(R.id.btnSearchAccountNo);
        // The account dialog is found by its fragment tag XYZ; its list loads one account.
        AccountSearchDialog accounts = (AccountSearchDialog) activity.getFragmentManager().findFragmentByTag("XYZ");
        ListView list = accounts.getDialog().findViewById(R.id.lstClients);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals("CONTA COBRANCA", ((Button) page.findViewById(R.id.btnSearchAccountNo)).getText().toString());

        click(R.id.btnAdicionarParcelamento);
        // With an account set, 4 boleto instalments exceed the table's limit of 3; 2 instalments
        // pass.
        assertEquals("A tabela de preço está configurada para não permitir recebimento em boleto com quantidade maior que 3 parcelas.", latestMessage());
        ((EditText) page.findViewById(R.id.txtNoOfInstallments)).setText("2");
        click(R.id.btnAdicionarParcelamento);
        // The two entries are 20 / 2 = 10 each, with parcel type B and account 7 taken from the
        // picked account.
        assertEquals(2, payments().size());
        assertEquals("P", payments().get(0).getPaymentType());
        assertEquals("B", payments().get(1).getParcelType());
        assertEquals(10.0, payments().get(1).getValue(), 0.001);
        assertEquals(7, payments().get(1).getAccountId());

        ListView installments = page.findViewById(R.id.lstParcelamento);
        // Checking the first row and removing takes one instalment out; remove-all asks first and
        // clears the rest on Yes.
        installments.setItemChecked(0, true);
        click(R.id.btnRemoverParcelas);
        assertEquals(1, payments().size());
        click(R.id.btnRemoverTodasParcelas);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, payments().size());
    }

    /** Month intervals count as months against the table's 90-day deadline. */
    @Test
    public void monthIntervalsCountAgainstTheDeadline() throws Exception {
        // Three instalments two months apart, with the month unit at spinner index 1 and the
        // instalment type at index 2, reach past 90 days, so none are added.
        click(R.id.btnLancarParcelamento);
        ((EditText) page.findViewById(R.id.txtNoOfInstallments)).setText("3");
        ((EditText) page.findViewById(R.id.txtIntervalo)).setText("2");
        ((Spinner) page.findViewById(R.id.spnIntervalo)).setSelection(1);
        ((Spinner) page.findViewById(R.id.spnInstallmentType)).setSelection(2);
        click(R.id.btnAdicionarParcelamento);
        assertEquals(0, payments().size());
        assertEquals("A tabela de preço está configurada para não permitir recebimento em carteira com prazo maior que 90 dias.", latestMessage());
    }

    /** A monthly period type made at run time spaces the due dates, and the default first one, by months. */
    @Test
    public void monthlyPeriodTypeMadeAtRunTime() throws Exception {
        Calendar monday = Calendar.getInstance();
        monday.set(2026, Calendar.JANUARY, 5);
        // Two monthly instalments from a fixed start put the second due date one month later on
        // the same day of the month.
        activity.getPagamentoController().addInstallmentPayments(20, 2, monday, String.valueOf('M'), 1, Tipo_Parcelamento.CARTEIRA, null);
        Calendar second = Calendar.getInstance();
        second.setTime(payments().get(1).getDate());
        assertEquals(Calendar.FEBRUARY, second.get(Calendar.MONTH));
        assertEquals(5, second.get(Calendar.DAY_OF_MONTH));

        activity.getPagamentoController().removeInstallmentPayments();
        activity.getPagamentoController().addInstallmentPayments(20, 1, null, String.valueOf('M'), 1, Tipo_Parcelamento.CARTEIRA, null);
        // Without a start date the first due date is one month ahead. Integer division of the
        // milliseconds by 86,400,000 truncates, so requiring at least 27 full days leaves room for
        // the shortest month and the time that has passed.
        long days = (payments().get(0).getDate().getTime() - System.currentTimeMillis()) / (24 * 3600 * 1000);
        assertTrue(days >= 27);
    }

    /** The pager destroying and rebuilding the page's view leaves no listener on the old view. */
    @Test
    public void rebuiltViewLeavesNoListenersBehind() throws Exception {
        Fragment f = activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        // Counting the sale's listeners before the detach lets the test check that the rebuilt
        // view did not add a second set.
        int saleListeners = activity.getVenda().listeners.size();
        activity.getFragmentManager().beginTransaction().detach(f).commitNow();
        // While the fragment is detached, a cash change must leave the old view's field at 0,00.
        activity.getPagamentoController().setCash(5);
        assertEquals("0,00", ((EditText) page.findViewById(R.id.txtMoney)).getText().toString());
        activity.getFragmentManager().beginTransaction().attach(f).commitNow();
        assertEquals(saleListeners, activity.getVenda().listeners.size());
    }

    @Test
    public void clientPlanSplitsAndTablePlanIsChosenOnPlanoPagamento() throws Exception {
        // The client's plan splits 20 into two R parcels of 10.
        click(R.id.btnPlanoPagamentoCliFor);
        assertEquals(2, payments().size());
        assertEquals("R", payments().get(0).getParcelType());
        assertEquals(10.0, payments().get(0).getValue(), 0.001);
        assertEquals(10.0, payments().get(1).getValue(), 0.001);

        click(R.id.btnPlanoPagamentoTabela);
        ShadowActivity shadow = shadowOf(activity);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        // The chooser intent is replayed into a PlanoPagamentoActivity, whose second row carries
        // plan 2.
        PlanoPagamentoActivity plans = Robolectric.buildActivity(PlanoPagamentoActivity.class, chooser).setup().get();
        ListView list = plans.findViewById(R.id.listplano);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertTrue(plans.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(plans).getResultCode());
        Intent result = shadowOf(plans).getResultIntent();
        assertEquals(2, result.getIntExtra("plano_pagamento", 0));

        // Handing that result back replaces the two parcels with one payment of 20.
        shadow.receiveResult(chooser, Activity.RESULT_OK, result);
        idle();
        assertEquals(1, payments().size());
        assertEquals(20.0, payments().get(0).getValue(), 0.001);
    }
}
