/*
 * Exercises the cheque page of a sale in MovimentoActivity. It covers picking a bank through the
 * bank dialog, choosing a due date, the price table's limit on post-dated cheques, splitting an
 * amount into several cheques, removing them, and filling them from a plan returned by
 * PlanoPagamentoActivity. Assertions read the sale's salesPayments list directly, because the page
 * writes its cheques there. A second test detaches and reattaches the page fragment to check that
 * its listeners follow the view's lifecycle. The activity and page fields are set at the start of
 * each test and then used by the click and pickBank helpers.
 */
package com.ralvazo.s9_mobile.activities;

import static com.ralvazo.s9_mobile.activities.SaleFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.Banks;
import com.ralvazo.s9_mobile.bean.SalesPayments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Cheques page: bank through BankSearchDialog, due date, table rules, plan split, removal. */
@RunWith(RobolectricTestRunner.class)
public class ChequePaymentFragmentTest {

    private MovimentoActivity activity;
    private View page;

    /**
     * Clicks a control on the cheque page, then drains the main looper so dialogs and list updates
     * are in place before the next assertion.
     */
    private void click(int id) {
        page.findViewById(id).performClick();
        idle();
    }

    /**
     * Opens the bank search dialog, found by its fragment tag, and waits until its list has loaded
     * its one row before picking it. The bank button then shows that bank's name.
     */
    private void pickBank() throws Exception {
        click(R.id.btnSearchBankId);
        DialogFragment banks = (DialogFragment) activity.getFragmentManager().findFragmentByTag("BuscaBancos");
        ListView list = banks.getDialog().findViewById(R.id.lstClients);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        idle();
    }

    @Test
    public void chequesWithBankDateRulesPlanAndRemoval() throws Exception {
        seed();
        activity = saleWith(1, 2);
        // Page 2 of the pager holds the cheque fragment.
        activity.getPager().setCurrentItem(2);
        idle();
        // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" naming,
        // which is how the page's fragment is reached.
        page = activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView();
        // This is a live reference, so later assertions see cheques as the page adds and removes
        // them.
        List<SalesPayments> payments = activity.getVenda().salesPayments;

        click(R.id.btnLancarCheque);
        // Starting a cheque pre-fills 20,00, the amount later split between cheques.
        assertEquals("20,00", ((EditText) page.findViewById(R.id.txtChequeAmount)).getText().toString());
        click(R.id.btnAdicionarCheque);
        // Adding without a bank is refused first.
        assertEquals("Deve ser selecionado um banco.", latestMessage());
        pickBank();
        assertEquals("BANCO ITAU", ((Button) page.findViewById(R.id.btnSearchBankId)).getText().toString());
        click(R.id.btnAdicionarCheque);
        // With a bank but no due date, the next rule fires.
        assertEquals("Deve ser selecionada a data de vencimento.", latestMessage());

        click(R.id.btnVencimento);
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("DataVencimentoParcelamento")).getDialog();
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 10);
        // Sets the due date ten days ahead and confirms with the picker's own OK button, as a user
        // would.
        picker.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) page.findViewById(R.id.txtNoOfCheques)).setText("4");
        click(R.id.btnAdicionarCheque);
        // Four cheques from a due date ten days out run past the table's 90-day limit, while two
        // stay within it.
        assertEquals("A tabela de preço está configurada para não permitir recebimento em cheque pré datado com prazo maior que 90 dias.", latestMessage());
        ((EditText) page.findViewById(R.id.txtNoOfCheques)).setText("2");
        ((EditText) page.findViewById(R.id.txtNumero)).setText("123");
        click(R.id.btnAdicionarCheque);
        // Two cheques of 10.00 each: the 20.00 is split evenly, and both are of type C and carry
        // bank 5, the one picked.
        assertEquals(2, payments.size());
        assertEquals("C", payments.get(1).getPaymentType());
        assertEquals(5, payments.get(1).getBanksId());
        assertEquals(10.0, payments.get(1).getValue(), 0.001);
        // After a successful add the bank button returns to its placeholder, so the next cheque
        // needs a bank again; that is why pickBank runs again below.
        assertEquals("Banco", ((Button) page.findViewById(R.id.btnSearchBankId)).getText().toString());

        ((ListView) page.findViewById(R.id.lstCheques)).setItemChecked(1, true);
        // Removes only the checked row, leaving one cheque.
        click(R.id.btnRemoverCheques);
        assertEquals(1, payments.size());
        click(R.id.btnRemoverTodosCheques);
        // Remove all asks first, and the positive answer clears the list.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, payments.size());

        pickBank();
        click(R.id.btnPlanoPagamentoTabela);
        ShadowActivity shadow = shadowOf(activity);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        // The chooser is started for result. The test builds PlanoPagamentoActivity from that same
        // intent, picks the first plan and hands the result back with receiveResult, following the
        // real round trip.
        PlanoPagamentoActivity plans = Robolectric.buildActivity(PlanoPagamentoActivity.class, chooser).setup().get();
        ((ListView) plans.findViewById(R.id.listplano)).performItemClick(null, 0, 0);
        shadow.receiveResult(chooser, Activity.RESULT_OK, shadowOf(plans).getResultIntent());
        idle();
        assertEquals(2, payments.size());
        assertEquals(10.0, payments.get(0).getValue(), 0.001);
        // The plan splits the amount into two 10.00 cheques, with the second due after the first.
        assertTrue(payments.get(1).getDate().after(payments.get(0).getDate()));
    }

    /** The pager destroying and rebuilding the page's view leaves no listener on the old view. */
    @Test
    public void rebuiltViewLeavesNoListenersBehind() throws Exception {
        seed();
        activity = saleWith(1, 2);
        Fragment f = activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        ListView oldList = f.getView().findViewById(R.id.lstCheques);
        // Listeners on the sale before the view is torn down. After reattach the count must match,
        // so each view registers once and unregisters when destroyed.
        int saleListeners = activity.getVenda().listeners.size();
        activity.getFragmentManager().beginTransaction().detach(f).commitNow();
        // Adds a cheque while the fragment is detached; the old view's list must not receive it.
        activity.getPagamentoController().addCheckPayments(20, 1, new Date(), new Banks(), "", "", "", "", "", 1, "", "");
        assertEquals(0, oldList.getAdapter().getCount());
        activity.getFragmentManager().beginTransaction().attach(f).commitNow();
        assertEquals(saleListeners, activity.getVenda().listeners.size());
        // The rebuilt view shows the cheque added while detached, so it reads the sale's current
        // state when it is created.
        assertEquals(1, ((ListView) f.getView().findViewById(R.id.lstCheques)).getAdapter().getCount());
    }
}
