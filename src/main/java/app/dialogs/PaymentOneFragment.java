/*
 * Drives the payment page of a sale: the cash and ledger amounts, manual installment launches
 * (type, interval, count, due date, bank account) and payment plans taken from the client or the
 * price table. Field edits and button clicks write into the payment manager and the sale manager's
 * salesPayments list. A refresh listener on that list then rewrites the cash and ledger fields and
 * the installment list, so the screen follows the list. Every launch passes validateLaunch, which
 * ends with the price-table limits for the chosen type. A plan is either split at once by
 * applyDivisions or picked in another activity whose result comes back through onActivityResult.
 * The setters write into views, so they only work between onCreateView and onDestroyView.
 */
package app.dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.activities.PlanoPagamentoActivity;
import com.ralvazo.s9_mobile.bean.Accounts;
import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.PlanoPagamentoDivisao;
import com.ralvazo.s9_mobile.bean.PlanoPagamentoV2;
import com.ralvazo.s9_mobile.bean.SaleItems;
import com.ralvazo.s9_mobile.bean.SalesPayments;
import com.ralvazo.s9_mobile.bean.TabelasPreco;
import com.ralvazo.s9_mobile.bean.Tipo_Parcelamento;

import app.sales.CharReplaceWatcher;
import app.sales.DatePickerFragment;
import app.sales.SaleManager;
import app.ui.dialog.AccountSearchDialog;
import app.util.FormatUtils;
import app.util.ObservableList;
import app.database.DatabaseHelper;
import adapters.InstallmentAdapter;
import filters.DecimalInputFilter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

public class PaymentOneFragment extends ServiceFragment implements
		AccountSearchDialog.AccountPickListener {

	/**
	 * Tab labels that move the activity's pager to page 2 or page 0 when clicked.
	 */
	private View tabFinanceiroView, tabFinanceiroVoltarView;
	/**
	 * The cash and ledger fields reach the payment manager only when they lose focus. The
	 * installment count and interval fields are parsed only when an installment is added.
	 */
	private EditText cashField, ledgerField, installmentAmountField,
			installmentCountField, intervalDaysField;
	/**
	 * Amount of the installment launch being prepared, kept in step with installmentAmountField by
	 * setAmount. validateLaunch requires it above zero and the type validators divide it by
	 * installmentCount.
	 */
	public double totalAmount;
	/**
	 * Both spinners are opened through buttons. The installment type position indexes
	 * Tipo_Parcelamento.PADRAO, and the interval position is 0 for days and 1 for months.
	 */
	private Spinner installmentTypeSpinner, intervalSpinner;
	private ListView installmentList;
	private View cashButton, ledgerButton, installmentButton, addInstallmentButton;
	private Button intervalButton, accountButton, installmentTypeButton, dueDateButton,
			removeInstallmentsButton, removeAllButton;
	private LinearLayout clientPlanLayout, tablePlanLayout;
	private InstallmentAdapter installmentAdapter;
    /**
     * Holds only the "P" entries of the sale's salesPayments, refilled by salesChangeListener and
     * shown by installmentAdapter. Removing rows goes through salesPayments, not through this
     * list.
     */
    private List<SalesPayments> installmentPayments = new ArrayList<SalesPayments>();
    /**
     * Null means no account chosen, which validateLaunch rejects for BOLETO. It is saved and
     * restored with the instance state.
     */
    public Accounts selectedAccount;
    /**
     * Null means no due date chosen. getLastInstallmentDate then counts from today, and
     * validateDueDate is only called when a date is set.
     */
    public Calendar dueDate = null;
    /**
     * intervalDays counts days or months, depending on the interval spinner. Both values are
     * refreshed from their fields when the add button is clicked.
     */
    public int intervalDays, installmentCount;
    /**
     * Both listeners are kept so that onDestroyView can remove the exact objects onCreateView
     * registered.
     */
    private ObservableList.RefreshListener salesChangeListener;
    private SaleManager.SaleListener saleListener;

    /**
     * Launches one installment with the given amount and due date, using the same validation as
     * the manual add. The amount and date are written to the form first because validateLaunch
     * reads totalAmount and dueDate from there. Returns false when validation fails and nothing is
     * added.
     */
    private boolean addPayment(BigDecimal amount, Calendar dueDate) {
        boolean isSuccess = false;
        setDueDate(dueDate);
        setAmount(amount.doubleValue());
        if (validateLaunch()) {
        	getPaymentManager()
        			.addInstallmentPayments(amount.doubleValue(), 1, dueDate, getIntervalType(), intervalDays,
                            getInstallmentType(), selectedAccount);
            isSuccess = true;
        }
        // Cleared whether or not the launch succeeded, so the next division starts from a zero
        // amount and no due date.
        clearAmountFields();
        return isSuccess;
    }

	/**
	 * The button's tag holds its original text, stored in onCreateView, which is shown again when
	 * no account is selected.
	 */
	private void updateAccountLabel() {
        if (selectedAccount == null)
            accountButton.setText((String) accountButton.getTag());
        else
            accountButton.setText(selectedAccount.getName());
    }

	/**
	 * Works on a clone so that the same base date can be reused for every division. "D" adds
	 * getQtde days and "M" adds getQtde months, so a base plus division "D" with 15 gives the base
	 * plus 15 days. Any other interval type returns an unchanged copy.
	 */
	private Calendar computeDueDate(Calendar baseDate, PlanoPagamentoDivisao division) {
        Calendar modified = (Calendar) baseDate.clone();
        switch (division.getTipoIntervalo()) {
            case "D": {
                modified.add(Calendar.DATE, division.getQtde());
                break;
            }
            case "M": {
                modified.add(Calendar.MONTH, division.getQtde());
                break;
            }
        }
        return modified;
    }

	private String getIntervalType() {
        // Position 0 is "Dia(s)" and 1 is "Mês(es)", matching the adapter order set in onCreateView.
        return intervalSpinner.getSelectedItemPosition() == 0 ? "D" : "M";
    }

	/**
	 * The first due date (today when none is chosen) plus the installments' intervals, counted in
	 * months or days as the interval type says.
	 */
	private Date getLastInstallmentDate() {
        // With installmentCount 3 and intervalDays 30 in days, the last date is the first plus 60
        // days. In months with intervalDays 1 it is two months later, and a count of 1 gives the
        // first date itself.
        Date firstDate = (dueDate == null ? Calendar.getInstance() : dueDate).getTime();
        return "M".equals(getIntervalType()) ? FormatUtils.addMonths(firstDate, (installmentCount - 1) * intervalDays) : FormatUtils.addDays(firstDate, (installmentCount - 1) * intervalDays);
    }

	private Tipo_Parcelamento getInstallmentType() {
        // Works because the type spinner's adapter returns the position as the item id.
        return Tipo_Parcelamento.PADRAO[((int) installmentTypeSpinner.getSelectedItemId())];
    }

	private void onIntervalTypeClick(View source) {
        // The visible button only opens the hidden interval spinner's dropdown.
        intervalSpinner.performClick();
    }

	/**
	 * Each failure is thrown as an Exception so one catch shows its message. A sale with no items,
	 * or a client with no plans (null or empty), never reaches handlePaymentPlans.
	 */
	private void onClientPlanClick(View source) {
        try {
            if (getSaleManager().saleItems.isEmpty())
                throw new Exception(getString(R.string.texto_nenhum_item_lancado));
            List<PlanoPagamentoV2> plans = getSaleManager().getPaymentPlansForClient();
            if (plans == null || plans.isEmpty())
                throw new Exception("Não há plano de pagamento configurado para o cliente.");
            handlePaymentPlans(plans);
        } catch (Exception err) {
            FormatUtils.showError(getActivity(), err.getMessage());
        }
    }

	/**
	 * When the module requires a client payment plan and the client has one, table plans are
	 * refused so the client plan must be used. A null or empty table plan list is also reported as
	 * an error.
	 */
	private void onTablePlanClick(View source) {
        try {
            if (getSaleManager().saleItems.isEmpty())
                throw new Exception(getString(R.string.texto_nenhum_item_lancado));
            if (getSaleManager().getSettings().isRequirePaymentPlan()) {
                List<PlanoPagamentoV2> clientPlans = getSaleManager().getPaymentPlansForClient();
                if (!clientPlans.isEmpty())
                    throw new Exception("O módulo está configurado para exigir plano de pagamento do cliente.");
            }
            List<PlanoPagamentoV2> plans = getSaleManager().getPaymentPlansForTable();
            if (plans == null || plans.isEmpty())
                throw new Exception("Não há plano de pagamento configurado para a tabela de preço.");
            handlePaymentPlans(plans);
        } catch (Exception err) {
            FormatUtils.showError(getActivity(), err.getMessage());
        }
    }

	/**
	 * Replaces every installment with the chosen plan's divisions, spread over the current
	 * balance. Each installment is balance × percentage / 100, rounded to 2 places half-down, and
	 * the division whose parcela equals the division count also takes the leftover cents. Example:
	 * balance 100.00 with three divisions of 33.33% gives 33.33, 33.33 and 33.33 + 0.01 = 33.34.
	 * The list must hold at least one division, because the plan is looked up from the first one.
	 */
	private void applyDivisions(Enumeration<PlanoPagamentoDivisao> divisionEnum)
			throws SQLException {
        List<PlanoPagamentoDivisao> divisions = Collections.list(divisionEnum);
        // Existing installments are dropped before the balance is read, so that balance is what
        // the plan has to cover.
        getPaymentManager().removeInstallmentPayments();
        // Nothing is left to split, so the plan adds no installments.
        if (getPaymentManager().getBalance() <= 0) {
            return;
        }
        PlanoPagamentoV2 plan = DatabaseHelper.getInstance(getActivity())
                .getPlanoPagamentoV2Dao().queryBuilder().where().in("Ordem", divisions.get(0).getOrdemPlanoPagamento()).queryForFirst();
        // Preselects the plan's default payment type, which validateLaunch and
        // addInstallmentPayments then read from the spinner.
        selectPaymentType(plan.getFormaPagamentoPadrao());
        // Built from the decimal string rather than the raw double, so the split starts from the
        // displayed balance without binary rounding digits.
        BigDecimal toDistribute = new BigDecimal(String.valueOf(getPaymentManager().getBalance()));
        BigDecimal distributed = BigDecimal.ZERO;
        // Every due date is offset from this one moment, not from the previous installment's date.
        Calendar now = Calendar.getInstance();
        for (int index = 0; index < divisions.size(); index ++) {
            PlanoPagamentoDivisao division = divisions.get(index);
            // Dividing by 100 always ends in a finite decimal, so divide needs no rounding mode
            // here.
            BigDecimal installmentAmount = toDistribute
                    .multiply( // takes an installment
                        new BigDecimal(String.valueOf(division.getPercentual()))
                                .divide(new BigDecimal("100"))).setScale(2, BigDecimal.ROUND_HALF_DOWN);
            distributed = distributed.add(installmentAmount);
            boolean lastInstallment = division.getParcela() == divisions.size();
            if (lastInstallment) { // adjusts cents on last installment
                installmentAmount = installmentAmount.add(toDistribute.subtract(distributed));
            }
            // Each division passes the full validateLaunch, so a plan can stop partway when one
            // installment breaks a rule.
            boolean isSuccess = addPayment(installmentAmount, computeDueDate(now, division));
            // Installments already launched stay in place, and the error shown by the validation
            // explains the stop.
            if (!isSuccess) { // does not continue adding payments
            	break;
            }
        }
    }

	/**
	 * Leaves the form with no due date and a zero amount, which addPayment relies on between
	 * divisions.
	 */
	private void clearAmountFields() {
        setDueDate(null);
        setAmount(0);
    }

	/**
	 * Enables the plans whose value range fits the balance, then either applies the plan directly
	 * or lets the user choose one.
	 */
	private void handlePaymentPlans(List<PlanoPagamentoV2> plans)
			throws SQLException {
        for (PlanoPagamentoV2 plan : plans) {
            // A plan with both limits at zero has no range and is always enabled. Otherwise the
            // balance must lie between the minimum and maximum, both ends included.
            if ((plan.getValorMaximo() == 0 && plan.getValorMinimo() == 0)
                    || (getPaymentManager().getBalance() <= plan.getValorMaximo() && getPaymentManager().getBalance() >= plan.getValorMinimo())) {
                plan.setHabilitado(true);
            }
        }
        // A plan is applied directly only when it is the single candidate and falls within its
        // value range. In every other case the user picks one, and the result comes back in onActivityResult
        // under request code 5.
        if (plans.size() == 1 && plans.get(0).planoHabilitado()) {
        	applyDivisions(FormatUtils.listEnumeration(getSaleManager()
        			.getInstallmentDivisions(plans.get(0).getOrdem())));
        } else {
	    	Intent selectPlanIntent = new Intent(getActivity(), PlanoPagamentoActivity.class);
	    	selectPlanIntent.putExtra(Holder.PLANOPAGAMENTO, (Serializable) plans);
	    	startActivityForResult(selectPlanIntent, Holder.PLANO_PAGAMENTO_ACTIVITY);
        }
    }

	/**
	 * Null shows the placeholder text stored in the button's tag, and any other value shows the
	 * formatted date.
	 */
	private void setDueDate(Calendar dueDate) {
    	this.dueDate = dueDate;
    	if (dueDate == null)
    		dueDateButton.setText((String) dueDateButton.getTag());
    	else
    		dueDateButton.setText(FormatUtils.formatDate(dueDate.getTime()));
    }

	/**
	 * Maps the plan's payment code to a fixed type spinner position, 0, 1 or 2 in
	 * Tipo_Parcelamento.PADRAO order. Any other code leaves the current selection unchanged.
	 */
	private void selectPaymentType(String type) {
        switch (type) {
        case "B":
            installmentTypeSpinner.setSelection(0);
            break;
	        case "N":
	            installmentTypeSpinner.setSelection(1);
	            break;
        case "R":
            installmentTypeSpinner.setSelection(2);
            break;
        }
    }

	private void selectIntervalType(String type) {
		// Any value other than "D" selects months.
		intervalSpinner.setSelection("D".equals(type) ? 0 : 1);
	}

	/**
	 * Shows an error and returns false when FormatUtils.daysBetween from the due date to now is
	 * negative. dueDate must not be null, which validateLaunch checks before calling.
	 */
	private boolean validateDueDate() {
		int days = FormatUtils.daysBetween(dueDate.getTime(),
				Calendar.getInstance().getTime());
		if (days < 0) {
			FormatUtils.showError(getActivity(),
					"A data de vencimento não pode ser menor que a data atual.");
			return false;
		}
		return true;
	}

	/**
	 * Runs its checks in a fixed order and stops at the first failure, showing that check's error.
	 * The order is items, amount, boleto account, due date, credit limit, and finally the
	 * price-table rules for the selected type.
	 */
	private boolean validateLaunch() {
		if (getSaleManager().saleItems.isEmpty()) {
			FormatUtils.showErrorRes(getMovimentoActivity(),
					R.string.texto_nenhum_item_lancado);
			return false;
		}
		if (totalAmount <= 0) {
			FormatUtils.showFieldErrorRes(installmentAmountField,
					R.string.texto_campo_valor_deve_ser_preenchido);
			return false;
		}
		if (getInstallmentType() == Tipo_Parcelamento.BOLETO && selectedAccount == null) {
			FormatUtils.showErrorRes(getMovimentoActivity(),
				R.string.texto_deve_ser_selecionada_conta_bancaria);
			return false;
		}
		if (dueDate != null && !validateDueDate()) {
			return false;
		}
		if (getSaleManager().client.getLimiteCredito() > 0) {
			if (getSaleManager().getSettings().isValidateCreditLimit()) {
                // The limit covers the new amount plus all installments, checks and ledger amounts
                // already launched. Example: available 500.00, existing installments 300.00, new
                // 250.00 gives 550.00, so the launch is rejected. The limit is enforced only when
                // the client has a positive limit and the module enables the check.
                BigDecimal newPayments = new BigDecimal("0")
                        .add(new BigDecimal(String.valueOf(totalAmount)))
                        .add(new BigDecimal(String.valueOf(getPaymentManager().getInstallmentTotal())))
                        .add(new BigDecimal(String.valueOf(getPaymentManager().getCheckTotal())))
                        .add(new BigDecimal(String.valueOf(getPaymentManager().getLedgerTotal())));
                if (newPayments.doubleValue() > getSaleManager().client.getLimiteCreditoDisponivel()) {
	                FormatUtils.showFieldError(installmentAmountField, "Esse cliente está com um limite de crédito " +
	                        "disponível de R$ " + FormatUtils.formatMoney(getSaleManager().client.getLimiteCreditoDisponivel())
	                        + " e a soma dos lançamentos à prazo equivale a R$ " + FormatUtils.formatMoney(newPayments.doubleValue()) + ".");
	                return false;
                }
            }
        }
		// Only these three types have price-table rules, so any other type passes once the general
		// checks do.
		if (Tipo_Parcelamento.BOLETO.equals(getInstallmentType())) {
			return validateBoleto();
		}
		if (Tipo_Parcelamento.CARNE.equals(getInstallmentType())) {
			return validateCarne();
		}
		if (Tipo_Parcelamento.CARTEIRA.equals(getInstallmentType())) {
			return validateCarteira();
		}
		return true;
	}

	/**
	 * Merges the boleto rules of every price table used by the sale's items into the strictest
	 * combination. Boleto is allowed only if every table allows it. The smallest term and count,
	 * the largest minimum installment and the smallest discount cap win, and the starting values
	 * 999999999 and 100 act as "no limit". Example: tables with minimum installments 50 and 80
	 * give 80, so 300.00 in 5 installments (60.00 each) is rejected. saleItems must not be empty,
	 * which validateLaunch checks first.
	 */
	private boolean validateBoleto() {
		double discountPercentage = getSaleManager().discountPercent();
        boolean boletoEnabled = true;
        int maxDays = 999999999, maxPlots = 999999999;
        double minPlotAmount = 0, minDiscountPercentage = 100;
        TabelasPreco table;
        try {
            table = DatabaseHelper.getInstance(getActivity()).getTabelasPrecoDao().queryForId(String.valueOf(getSaleManager().saleItems.get(0).getTabela()));
            for (SaleItems item : getSaleManager().saleItems) {
                // A table is fetched again only when the item's table differs from the one in
                // hand, so consecutive items on the same table reuse it.
                if (table.getOrdem() != item.getTabela()) { // requires new info
                    table = DatabaseHelper.getInstance(getActivity()).getTabelasPrecoDao().queryForId(String.valueOf(item.getTabela()));
                }
                if (boletoEnabled && !table.isParcelamentoBoleto()) {
                    boletoEnabled = false;
                }
                if (maxDays > table.getPrazoParcelamentoBoleto()) {
                    maxDays = table.getPrazoParcelamentoBoleto();
                }
                if (maxPlots > table.getQtdeParcelamentoBoleto()) {
                    maxPlots = table.getQtdeParcelamentoBoleto();
                }
                if (minPlotAmount < table.getValorMinimoParcelaBoleto()) {
                    minPlotAmount = table.getValorMinimoParcelaBoleto();
                }
                minDiscountPercentage = Math.min(minDiscountPercentage, table.getPerc_Max_Desconto_Boleto());
            }
        } catch (SQLException err) {
            // A database failure is rethrown unchecked, because validation cannot decide without
            // the table.
            throw new RuntimeException(err);
        }
        String error = null;
        // The discount cap is checked first, and the remaining rules are only tested when the
        // discount passes.
        if (discountPercentage > minDiscountPercentage) {
            error = "A tabela de preços está configurada para um % máximo de desconto por forma de pagamento. Boleto: " + minDiscountPercentage + "% desconto.";
        } else {
            Date lastInstallmentDate = getLastInstallmentDate();
            if (!boletoEnabled) {
                error = "A tabela de preço está configurada para não permitir boleto.";
            } else if (FormatUtils.daysBetween(lastInstallmentDate, FormatUtils.addDays(Calendar.getInstance().getTime(), maxDays)) > 0) {
                error = "A tabela de preço está configurada para não permitir recebimento em boleto com prazo maior que " + maxDays + " dias.";
            } else if (installmentCount > maxPlots) {
                error = "A tabela de preço está configurada para não permitir recebimento em boleto com quantidade maior que " + maxPlots + " parcelas.";
            } else if (totalAmount / installmentCount < minPlotAmount) {
                error = "A tabela de preço exige parcela mínima com valor de R$ " + FormatUtils.formatMoney(minPlotAmount) + " para recebimento em boleto.";
            }
        }
        if (error != null) {
            FormatUtils.showError(getActivity(), error);
            return false;
        }
        return true;
	}

    /**
     * Applies the same merged price-table rules as validateBoleto, but with the carnê columns and
     * carnê messages.
     */
    private boolean validateCarne() {
        double discountPercentage = getSaleManager().discountPercent();
        boolean carneEnabled = true;
        int maxDays = 999999999, maxPlots = 999999999;
        double minPlotAmount = 0, minDiscountPercentage = 100;
        TabelasPreco table;
        try {
            table = DatabaseHelper.getInstance(getActivity()).getTabelasPrecoDao().queryForId(String.valueOf(getSaleManager().saleItems.get(0).getTabela()));
            for (SaleItems item : getSaleManager().saleItems) {
                if (table.getOrdem() != item.getTabela()) { // requires new info
                    table = DatabaseHelper.getInstance(getActivity()).getTabelasPrecoDao().queryForId(String.valueOf(item.getTabela()));
                }
                if (carneEnabled && !table.isParcelamentoCarne()) {
                    carneEnabled = false;
                }
                if (maxDays > table.getPrazoParcelamentoCarne()) {
                    maxDays = table.getPrazoParcelamentoCarne();
                }
                if (maxPlots > table.getQtdeParcelamentoCarne()) {
                    maxPlots = table.getQtdeParcelamentoCarne();
                }
                if (minPlotAmount < table.getValorMinimoParcelaCarne()) {
                    minPlotAmount = table.getValorMinimoParcelaCarne();
                }
                minDiscountPercentage = Math.min(minDiscountPercentage, table.getPerc_Max_Desconto_Carne());
            }
        } catch (SQLException err) {
            throw new RuntimeException(err);
        }
        String error = null;
        if (discountPercentage > minDiscountPercentage) {
            error = "A tabela de preços está configurada para um % máximo de desconto por forma de pagamento. Carne: " + minDiscountPercentage + "% desconto.";
        } else {
            Date lastInstallmentDate = getLastInstallmentDate();
            if (!carneEnabled) {
                error = "A tabela de preço está configurada para não permitir carnê.";
            } else if (FormatUtils.daysBetween(lastInstallmentDate, FormatUtils.addDays(Calendar.getInstance().getTime(), maxDays)) > 0) {
                error = "A tabela de preço está configurada para não permitir recebimento em carnê com prazo maior que " + maxDays + " dias.";
            } else if (installmentCount > maxPlots) {
                error = "A tabela de preço está configurada para não permitir recebimento em carnê com quantidade maior que " + maxPlots + " parcelas.";
            } else if (totalAmount / installmentCount < minPlotAmount) {
                error = "A tabela de preço exige parcela mínima com valor de R$ " + FormatUtils.formatMoney(minPlotAmount) + " para recebimento em carnê.";
            }
        }
        if (error != null) {
            FormatUtils.showError(getActivity(), error);
            return false;
        }
        return true;
    }

    /**
     * Applies the same merged price-table rules as validateBoleto, but with the carteira columns
     * and carteira messages.
     */
    private boolean validateCarteira() {
        double discountPercentage = getSaleManager().discountPercent();
        boolean carteiraEnabled = true;
        int maxDays = 999999999, maxPlots = 999999999;
        double minPlotAmount = 0, minDiscountPercentage = 100;
        TabelasPreco table;
        try {
            table = DatabaseHelper.getInstance(getActivity()).getTabelasPrecoDao().queryForId(String.valueOf(getSaleManager().saleItems.get(0).getTabela()));
            for (SaleItems item : getSaleManager().saleItems) {
                if (table.getOrdem() != item.getTabela()) { // requires new info
                    table = DatabaseHelper.getInstance(getActivity()).getTabelasPrecoDao().queryForId(String.valueOf(item.getTabela()));
                }
                if (carteiraEnabled && !table.isParcelamentoCarteira()) {
                    carteiraEnabled = false;
                }
                if (maxDays > table.getPrazoParcelamentoCarteira()) {
                    maxDays = table.getPrazoParcelamentoCarteira();
                }
                if (maxPlots > table.getQtdeParcelamentoCarteira()) {
                    maxPlots = table.getQtdeParcelamentoCarteira();
                }
                if (minPlotAmount < table.getValorMinimoParcelaCarteira()) {
                    minPlotAmount = table.getValorMinimoParcelaCarteira();
                }
                minDiscountPercentage = Math.min(minDiscountPercentage, table.getPerc_Max_Desconto_Carteira());
            }
        } catch (SQLException err) {
            throw new RuntimeException(err);
        }
        String error = null;
        if (discountPercentage > minDiscountPercentage) {
            error = "A tabela de preços está configurada para um % máximo de desconto por forma de pagamento. Carteira: " + minDiscountPercentage + "% desconto.";
        } else {
            Date lastInstallmentDate = getLastInstallmentDate();
            if (!carteiraEnabled) {
                error = "A tabela de preço está configurada para não permitir carteira.";
            } else if (FormatUtils.daysBetween(lastInstallmentDate, FormatUtils.addDays(Calendar.getInstance().getTime(), maxDays)) > 0) {
                error = "A tabela de preço está configurada para não permitir recebimento em carteira com prazo maior que " + maxDays + " dias.";
            } else if (installmentCount > maxPlots) {
                error = "A tabela de preço está configurada para não permitir recebimento em carteira com quantidade maior que " + maxPlots + " parcelas.";
            } else if (totalAmount / installmentCount < minPlotAmount) {
                error = "A tabela de preço exige parcela mínima com valor de R$ " + FormatUtils.formatMoney(minPlotAmount) + " para recebimento em carteira.";
            }
        }
        if (error != null) {
            FormatUtils.showError(getActivity(), error);
            return false;
        }
        return true;
    }

	/**
	 * Returns the form to its defaults of no account, zero amount, one installment, no due date
	 * and a 30-day interval. Runs after a successful add and when a sale is created or loaded.
	 */
	private void resetForm() {
		setAccount(null);
		setAmount(0);
		setInstallmentCount(1);
		setDueDate(null);
		setIntervalDays(30);
		selectIntervalType("D");
	}

	/**
	 * Pushes the cash and ledger text into the payment manager as if focus were lost. This depends on
	 * the listeners set in onCreateView, which onDestroyView sets to null.
	 */
	public void triggerFocusChange() {
		cashField.getOnFocusChangeListener().onFocusChange(cashField, false);
		ledgerField.getOnFocusChangeListener().onFocusChange(ledgerField, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results change nothing.
		if (resultCode != Activity.RESULT_OK) return;
		switch (requestCode) {
            case Holder.PLANO_PAGAMENTO_ACTIVITY : {
                try {
                    // The picker returns the chosen plan's order as an Integer. A missing extra
                    // means no plan was chosen and the installments stay as they are.
                    Serializable existingPlan = data.getSerializableExtra("plano_pagamento");
                    if (existingPlan != null) {
                        applyDivisions(FormatUtils.listEnumeration(getSaleManager().getInstallmentDivisions((Integer) existingPlan)));
                    }
                } catch (SQLException err) {
                    // A failure to read the plan's divisions is rethrown unchecked, since this
                    // callback cannot report a checked exception.
                    throw new RuntimeException(err);
                }
                break;
			}
		}
	}

	public void setAccount(Accounts value) {
		this.selectedAccount = value;
		updateAccountLabel();
	}

	/**
	 * Shown without decimals, since the interval is a whole number of days or months.
	 */
	public void setIntervalDays(int value) {
		this.intervalDays = value;
		intervalDaysField.setText(FormatUtils.formatDecimals(value, 0));
	}

	public void setInstallmentCount(int value) {
		this.installmentCount = value;
		installmentCountField.setText(FormatUtils.formatDecimals(value, 0));
	}

	/**
	 * Called back by AccountSearchDialog through the target fragment set on the account button,
	 * and also by the default account lookup.
	 */
	@Override
	public void onAccountSelected(Accounts account) {
		setAccount(account);
	}

	/**
	 * Keeps totalAmount and the amount field in step, with the field showing two decimals.
	 */
	public void setAmount(double value) {
		this.totalAmount = value;
		installmentAmountField.setText(FormatUtils.formatDecimals(value, 2));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_payment_one, container,
				false);

		// Each tab label moves the pager to the page next to this one.
		tabFinanceiroView = root.findViewById(R.id.txtAbaFinanceiro);
		tabFinanceiroView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getMovimentoActivity().getPager().setCurrentItem(2);
					}
				});

		tabFinanceiroVoltarView = root.findViewById(R.id.txtAbaFinanceiroVoltar);
		tabFinanceiroVoltarView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getMovimentoActivity().getPager().setCurrentItem(0);
					}
				});

		cashField = (EditText) root.findViewById(R.id.txtMoney);
		// Each money field takes at most two decimals and starts at zero. Its stored value changes
		// only when focus leaves the field.
		cashField.setFilters(new InputFilter[] { new DecimalInputFilter(2) });
		cashField.addTextChangedListener(new CharReplaceWatcher(cashField, '.', ','));
		cashField.setText(FormatUtils.formatDecimals(0, 2));
		cashField.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Cash is stored through setCash when the field loses focus.
					getPaymentManager().setCash(FormatUtils.parseDouble(cashField.getText().toString()));
				}
			}
		});

		ledgerField = (EditText) root.findViewById(R.id.txtContaCaderno);
		ledgerField
				.setFilters(new InputFilter[] { new DecimalInputFilter(2) });
		ledgerField
				.addTextChangedListener(new CharReplaceWatcher(ledgerField, '.',
						','));
		ledgerField.setText(FormatUtils.formatDecimals(0, 2));
		ledgerField.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					getPaymentManager().setLedger(FormatUtils.parseDouble(ledgerField.getText().toString()));
				}
			}
		});

		installmentAmountField = (EditText) root.findViewById(R.id.txtInstallmentAmount);
		installmentAmountField.setFilters(new InputFilter[] { new DecimalInputFilter(2) });
		installmentAmountField.addTextChangedListener(new CharReplaceWatcher(installmentAmountField, '.', ','));
		installmentAmountField.setText(FormatUtils.formatDecimals(0, 2));
		installmentAmountField.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Losing focus parses the typed amount back into totalAmount.
					setAmount(FormatUtils.parseDouble(installmentAmountField.getText().toString()));
				}
			}
		});

		intervalDaysField = (EditText) root.findViewById(R.id.txtIntervalo);
		intervalDaysField
				.setFilters(new InputFilter[] { new DecimalInputFilter(0, 3) });
		intervalDaysField.addTextChangedListener(new CharReplaceWatcher(
				intervalDaysField, '.', ','));
		// Starts at 30 to match resetForm. This field has no focus listener, so intervalDays only
		// changes on the add click or through setIntervalDays.
		intervalDaysField.setText("30");

		intervalSpinner = (Spinner) root.findViewById(R.id.spnIntervalo);
		intervalButton = (Button) root.findViewById(R.id.btnSpnIntervalo);
		// The order "Dia(s)" then "Mês(es)" is what getIntervalType and selectIntervalType rely
		// on.
		intervalSpinner.setAdapter(new ArrayAdapter<String>(
				getMovimentoActivity(),
				android.R.layout.simple_dropdown_item_1line, new String[] {
						"Dia(s)", "Mês(es)" }));
		intervalButton.setOnClickListener((view) -> onIntervalTypeClick(view));

		clientPlanLayout = (LinearLayout) root
				.findViewById(R.id.btnPlanoPagamentoCliFor);
		clientPlanLayout.setOnClickListener((view) -> onClientPlanClick(view));

		tablePlanLayout = (LinearLayout) root
				.findViewById(R.id.btnPlanoPagamentoTabela);
		tablePlanLayout.setOnClickListener((view) -> onTablePlanClick(view));

		installmentTypeSpinner = (Spinner) root
				.findViewById(R.id.spnInstallmentType);
		installmentTypeButton = (Button) root
				.findViewById(R.id.btnSpnInstallmentType);
		// The adapter reads names and count straight from Tipo_Parcelamento.PADRAO, and getItemId
		// returns the position so that getInstallmentType can index the array by the selected id.
		installmentTypeSpinner.setAdapter(new ArrayAdapter<String>(
				getMovimentoActivity(),
				android.R.layout.simple_dropdown_item_1line) {
			@Override
			public String getItem(int position) {
                return Tipo_Parcelamento.PADRAO[position].getNome();
			}

			@Override
			public int getCount() {
                return Tipo_Parcelamento.PADRAO.length;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
		});
		installmentTypeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				installmentTypeSpinner.performClick();
			}
		});
		installmentTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// The bank account can only be chosen while BOLETO is selected.
						accountButton.setEnabled(Tipo_Parcelamento.PADRAO[position] == Tipo_Parcelamento.BOLETO);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) { }
				});

		// The adapter shows installmentPayments, which salesChangeListener refills.
		installmentAdapter = new InstallmentAdapter(root.getContext(), installmentPayments);
		installmentList = (ListView) root.findViewById(R.id.lstParcelamento);
		installmentList.setAdapter(installmentAdapter);

		removeInstallmentsButton = (Button) root.findViewById(R.id.btnRemoverParcelas);
		removeInstallmentsButton.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View clickView) {
	            // Null or an empty array means no row is checked, which is reported instead of
	            // removing nothing.
	            SparseBooleanArray selectedItems = installmentList.getCheckedItemPositions();
	            if (selectedItems == null || selectedItems.size() == 0) {
		            FormatUtils.showErrorRes(getActivity(),
		                    R.string.selecione_ao_menos_uma_parcela_para_remover);
		            return;
	            }
	            List<SalesPayments> toRemove = new ArrayList<SalesPayments>();
	            for (int pos = 0; pos < installmentAdapter.getCount(); pos ++) {
	            	if (selectedItems.get(pos)) {
			            toRemove.add(installmentAdapter.getItem(pos));
	            	}
	            }
	            // The choices are cleared before removal so that old positions are not left
	            // checked once the rows shift.
	            installmentList.clearChoices();
	            // Removal goes through the sale's observable list, whose refresh listener rebuilds
	            // the rows shown here.
	            getSaleManager().salesPayments.removeAll(toRemove);
	        }
		});

		removeAllButton = (Button) root.findViewById(R.id.btnRemoverTodasParcelas);
		removeAllButton.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View clickView) {
				// Every installment is removed only after the user confirms in the dialog.
				FormatUtils
						.showConfirmDialog(getActivity(),
                				"Deseja realmente remover todas as parcelas?",
					            new DialogInterface.OnClickListener() {
					                @Override
					                public void onClick(DialogInterface dialog, int which) {
						                getPaymentManager().removeInstallmentPayments();
					                }
					            });
	        }
		});

		cashButton = root.findViewById(R.id.btnLancarDinheiro);
		cashButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View clickView) {
						// Sets cash to whatever the other payment types leave uncovered, never
						// below zero. With a total of 200.00 and 150.00 already in other types,
						// cash becomes 50.00, and with 250.00 it becomes 0.
						double totalSaleAmount = getPaymentManager().getSaleTotal();
						double totalOtherAmount = getPaymentManager().getTotalExcludingType("D");
						getPaymentManager().setCash(Math.max(totalSaleAmount - totalOtherAmount, 0));
					}
				});

		ledgerButton = root.findViewById(R.id.btnLancarContaCaderno);
		ledgerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clickView) {
				// Works like the cash button, but for the ledger ("R") amount.
				double totalSaleAmount = getPaymentManager().getSaleTotal();
				double totalOtherAmount = getPaymentManager().getTotalExcludingType("R");
				getPaymentManager().setLedger(Math.max(totalSaleAmount - totalOtherAmount, 0));
			}
		});

		installmentButton = root.findViewById(R.id.btnLancarParcelamento);
	    installmentButton.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View clickView) {
	        	// Clearing focus fires the cash and ledger focus listeners, so their values reach
	        	// the payment manager before the balance is read. The balance is floored at zero.
	        	// Only the text is set here, and totalAmount is parsed again when adding.
	        	cashField.clearFocus();
	        	ledgerField.clearFocus();
	    		installmentAmountField.setText(FormatUtils.formatDecimals(Math
	    				.max(getPaymentManager().getBalance(), 0), 2));
	        }
	    });

		accountButton = (Button) root.findViewById(R.id.btnSearchAccountNo);
		// The button's initial text is kept as the placeholder that updateAccountLabel restores.
		accountButton.setTag(accountButton.getText().toString());
		accountButton.setOnClickListener(new OnClickListener() {
			public void onClick(View btn) {
				// The dialog reports its choice through onAccountSelected on this fragment, its
				// target.
				AccountSearchDialog frag = new AccountSearchDialog();
				frag.setTargetFragment(PaymentOneFragment.this, 0);
				frag.show(getParentFragmentManager(), "XYZ");
			}
		});

		// Has no filter or listener, so installmentCount is read only when an installment is
		// added.
		installmentCountField = (EditText) root.findViewById(R.id.txtNoOfInstallments);

		addInstallmentButton = root.findViewById(R.id.btnAdicionarParcelamento);
	    addInstallmentButton.setOnClickListener(new OnClickListener() {
	    	@Override
	        public void onClick(View clickView) {
	        	// Each failure is thrown and shown through the catch. validateDiscounts runs after
	        	// every attempt that gets past the item and plan checks, whether or not it added
	        	// anything.
	        	FormatUtils.clearErrors(getMovimentoActivity());
	    		try {
		            if (getSaleManager().saleItems.isEmpty()) {
	            		throw new Exception(getMovimentoActivity().getString(R.string.texto_nenhum_item_lancado));
		            }
		            if (getSaleManager().getSettings().isRequirePaymentPlan()) {
		            	List<PlanoPagamentoV2> clientPlans = getSaleManager().getPaymentPlansForClient();
		            	if (!clientPlans.isEmpty()) {
		            		throw new Exception("O módulo está configurado para exigir plano de pagamento do cliente.");
		            	}
		            }
	    			// The three fields are parsed before validation so that validateLaunch and the
	    			// validators see what is typed now.
	    			setAmount(FormatUtils.parseDouble(installmentAmountField.getText().toString()));
	    			setInstallmentCount(FormatUtils.parseInt(installmentCountField.getText().toString()));
	    			setIntervalDays(FormatUtils.parseInt(intervalDaysField.getText().toString()));
	    			if (validateLaunch()) {
	    				getPaymentManager().addInstallmentPayments(totalAmount,
	            				installmentCount, dueDate, getIntervalType(), intervalDays, getInstallmentType(), selectedAccount);
	            		// The form resets only after a successful launch, so a rejected entry
	            		// stays on screen to be corrected.
	            		resetForm();
	    			}
	            	getPaymentManager().validateDiscounts(getMovimentoActivity());
	    		} catch (Exception err) {
	    			FormatUtils.showError(getMovimentoActivity(), err.getMessage());
	    		}
	        }
	    });

		dueDateButton = (Button) root.findViewById(R.id.btnVencimento);
		dueDateButton.setTag(dueDateButton.getText().toString());
		dueDateButton.setOnClickListener(new OnClickListener() {
			@Override
	        public void onClick(View clickView) {
				// The picker opens on the current due date or today. The chosen date keeps the
				// current time of day, because only year, month and day are set on a fresh
				// Calendar.
				DatePickerDialog.OnDateSetListener datePickerFragmentListener = new DatePickerDialog.OnDateSetListener() {
		        	@Override
		            public void onDateSet(DatePicker view, int year, int month, int day) {
		                Calendar c = Calendar.getInstance();
		                c.set(year, month, day);
		                setDueDate(c);
		            }
		        };
	        	new DatePickerFragment(datePickerFragmentListener, (dueDate == null ? Calendar.getInstance() : dueDate))
	            		.show(getParentFragmentManager(), "DataVencimentoParcelamento");
	        }
	    });

		// Rebuilds the payment display from salesPayments. Cash and ledger are zeroed first so
		// removed entries show 0, "D" and "R" fill their fields (the last entry wins if there are
		// several), and "P" entries become the installment rows.
		salesChangeListener = new ObservableList.RefreshListener() {
			@Override
			public void onRefresh() {
				cashField.setText(FormatUtils.formatDecimals(0, 2));
				ledgerField.setText(FormatUtils.formatDecimals(0, 2));
				installmentPayments.clear();
				for (SalesPayments payment : getSaleManager().salesPayments) {
					if (payment.getPaymentType().equals("D")) {
						cashField.setText(FormatUtils.formatDecimals(payment.getValue(), 2));
					} else if (payment.getPaymentType().equals("R")) {
						ledgerField.setText(FormatUtils.formatDecimals(payment.getValue(), 2));
					} else if (payment.getPaymentType().equals("P")) {
						installmentPayments.add(payment);
					}
				}
				installmentAdapter.notifyDataSetChanged();
			}
		};
		getSaleManager().salesPayments.addListenerNotifying(salesChangeListener, true);
		// A new or loaded sale resets the form. A client change enables the ledger only for
		// clients with an account and selects the default bank account.
		getSaleManager().listeners.add(saleListener = new SaleManager.SaleListener() {
				@Override
				public void onNewSale() {
					resetForm();
				}
				@Override
				public void onSaleLoaded() {
					resetForm();
				}
				@Override
				public void onItemsChanged() {
				}
				@Override
				public void onClientChanged() {
					ledgerField.setEnabled(getSaleManager().client.getTemConta());
					ledgerButton.setEnabled(getSaleManager().client.getTemConta());
					selectDefaultAccount();
				}
				@Override
				public void onOperationChanged() {
				}
				@Override
				public void onBeforeSave() { }
				@Override
				public void onAfterSave() { }
				/* BEGIN DEFAULTS */
				private void selectDefaultAccount() {
					int accountOrdem = 0;
					if (getSaleManager().getSettings().isBoletoUseConfiguredAccount()) {
						accountOrdem = getSaleManager().getSettings().getDefaultBankAccountOrder();
					} else if (getSaleManager().getSettings().isBoletoUseCustomerRegistration()) {
						accountOrdem = getSaleManager().client.getOrdemContaCobranca();
					}
					if (accountOrdem == 0) {
						return; // there is no default
					}
					try {
						// A missing row yields null, which clears the account and restores the
						// placeholder label.
						Accounts result = DatabaseHelper
								.getInstance(getMovimentoActivity())
								.getAccountsDao().queryBuilder().where().eq("Ordem", accountOrdem)
								.queryForFirst();
						onAccountSelected(result);
					} catch (SQLException err) { } // default not found
				}
				/* END DEFAULTS */
			});
		if (savedInstanceState != null) {
			// The keys must match those written in onSaveInstanceState.
			setDueDate((Calendar) savedInstanceState.getSerializable("vencimento"));
            setAccount((Accounts) savedInstanceState.getSerializable("conta"));
		}
		return root;
	}

	@Override
	public void onDestroyView() {
		// Detaches the focus listeners, so tearing down the view does not push field values into
		// the payment manager, and the sale listeners, which onCreateView adds again for the new view.
		cashField.setOnFocusChangeListener(null);
		ledgerField.setOnFocusChangeListener(null);
		getSaleManager().salesPayments.removeListener(salesChangeListener);
		getSaleManager().listeners.remove(saleListener);
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// onCreateView reads these keys back when the view is recreated.
		outState.putSerializable("conta", selectedAccount);
		outState.putSerializable("vencimento", dueDate);
		super.onSaveInstanceState(outState);
	}
}
