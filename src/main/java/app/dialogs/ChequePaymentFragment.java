/*
 * Collects cheque payments for the current sale, either from a form the user fills in or by
 * splitting the remaining balance according to a price-table payment plan. The form's values live
 * both in fields (bank, due date, amount, count) and in the widgets. Each path re-reads them and
 * runs them through validateCheque before any payment is added. New cheques go into the sale
 * manager's payment list. A refresh listener on that list rebuilds the local cheque list shown by
 * the adapter, so the screen follows every add or remove. Bank and due date survive recreation
 * through the saved-state bundle.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.activities.PlanoPagamentoActivity;
import com.ralvazo.s9_mobile.bean.Banks;
import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.PlanoPagamento;
import com.ralvazo.s9_mobile.bean.PlanoPagamentoV2;
import com.ralvazo.s9_mobile.bean.SaleItems;
import com.ralvazo.s9_mobile.bean.SalesPayments;
import com.ralvazo.s9_mobile.bean.TabelasPreco;

import adapters.ChequeAdapter;
import app.database.DatabaseHelper;
import filters.DecimalInputFilter;
import app.sales.CharReplaceWatcher;
import app.sales.DatePickerFragment;
import app.sales.SaleManager.SaleListener;
import app.ui.dialog.BankSearchDialog;
import app.util.FormatUtils;
import app.util.ObservableList;
import app.util.ObservableList.RefreshListener;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class ChequePaymentFragment extends ServiceFragment implements BankSearchDialog.BankPickListener {

	private ChequeAdapter chequeAdapter;
	private ListView listView;
	private EditText txtChequeAmount;
	private Button btnSearchBankId;
	private Button btnVencimento;
	private EditText txtNoOfCheques;
	private EditText txtAgencia;
	private EditText txtCC;
	private EditText txtC1;
	private EditText txtC2;
	private EditText txtC3;
	private EditText txtNumero;
	private EditText txtTerceiros;
	private EditText txtPraca;
	private View btnVoltarAba;
	private Button btnAdicionarCheque;
	private Button btnRemoverCheques;
	private Button btnRemoverTodosCheques;
	private View btnLancarCheque;
	private Banks banco;
	private double vlrTotalCheque;
	private int noCheques;
	/**
	 * Backing list handed to the ChequeAdapter; it is only cleared and refilled by
	 * saleCartListener, which copies the "C" payments out of the sale manager's list.
	 */
	private List<SalesPayments> cheques = new ArrayList<SalesPayments>();
	public Calendar vencimento = null;
	private LinearLayout btnPlanoPagamento;
	private RefreshListener saleCartListener;
	private SaleListener saleListener;

	/**
	 * A null bank restores the caption that onCreateView saved in the button's tag.
	 */
	private void updateBankButton() {
		if(banco == null) btnSearchBankId.setText((String)btnSearchBankId.getTag());
		else btnSearchBankId.setText(banco.getName());
	}
	
	/**
	 * Guards run in order: an empty cart or a table with no plans shows its message through the
	 * catch, and handlePaymentPlans is never reached.
	 */
	private void onPaymentPlanClick(View v) {
		try {
			if(getSaleManager().saleItems.isEmpty()) {
				throw new Exception(getString(R.string.texto_nenhum_item_lancado));
			}
			List<PlanoPagamentoV2> plano = getSaleManager().getPaymentPlansForTable();
			if(plano == null || plano.isEmpty()) {
				throw new Exception("Não há plano de pagamento configurado para a tabela de preço.");
			}
			handlePaymentPlans(plano);
		}catch (Exception e) {
			FormatUtils.showError(getActivity(), e.getMessage());
		}
	}
	
	// Splits the remaining balance into cheques according to the plan's installments
	private void generatePayments(Enumeration<PlanoPagamento> enm) {
		// The enumeration is copied to a list because the loop needs plano.size() to recognise the
		// last installment.
		ArrayList<PlanoPagamento> plano = Collections.list(enm);
		// Existing cheque payments are removed before the balance is read, so a plan applied twice
		// replaces the earlier cheques instead of stacking on them.
		getPaymentManager().removeCheckPayments();
		if(getPaymentManager().getBalance() <= 0) return;
		BigDecimal valorPedido = new BigDecimal(String.valueOf(getPaymentManager().getBalance()));
		BigDecimal totalLancado = new BigDecimal("0");
		BigDecimal valorParcela;
		Calendar dataVencimento = null;
		// dataVencimento keeps pointing at this base calendar even after setDueDate swaps
		// vencimento below, so every installment is offset from the same base date. For example,
		// base 10 Jan with "M" and qtde 1, 2, 3 gives 10 Feb, 10 Mar and 10 Apr.
		if(vencimento != null) dataVencimento = vencimento;
		else dataVencimento = Calendar.getInstance();
		for(PlanoPagamento pagamento : plano) {
			Calendar proximoVencimento = (Calendar) dataVencimento.clone();
			// Share of the balance rounded to cents; with balance 100.00 and 33.33 percent each
			// installment is 33.33.
			valorParcela = valorPedido.multiply(new BigDecimal(String.valueOf(pagamento.getPercentual())).divide(new BigDecimal("100"))).setScale(2, BigDecimal.ROUND_HALF_DOWN);
			totalLancado = totalLancado.add(valorParcela);
			// the last installment absorbs the rounding difference
			if(pagamento.getParcela() == plano.size()) {
				valorParcela = valorParcela.add(valorPedido.subtract(totalLancado));
			}
			switch(pagamento.getTipoIntervalo()) {
			case "D":
				proximoVencimento.add(Calendar.DAY_OF_MONTH, pagamento.getQtde());
				break;
			case "M":
				proximoVencimento.add(Calendar.MONTH, pagamento.getQtde());
				break;
			}
			// Each installment is pushed through the form setters so validateCheque checks its own
			// date, amount and count against the price-table rules.
			setDueDate(proximoVencimento);
			setChequeAmount(valorParcela.doubleValue());
			// DOUBLE PARSE
			setChequeAmount(FormatUtils.parseDouble(txtChequeAmount.getText().toString()));
			setChequeCount(FormatUtils.parseInt(txtNoOfCheques.getText().toString()));
			// If validation fails, the remaining installments are not generated; cheques already
			// added stay, and the form is still cleared after the loop.
			if(!validateCheque()) break;
			SalesPayments novoCheque = new SalesPayments();
			novoCheque.setNumero(pagamento.getParcela());
			novoCheque.setPaymentType("C");
			novoCheque.setValue(valorParcela.doubleValue());
			// banco cannot be null here because validateCheque has just rejected a missing bank.
			novoCheque.setBanksId(banco.getBanksId());
			novoCheque.setAg(txtAgencia.getText().toString());
			novoCheque.setC1(txtC1.getText().toString());
			novoCheque.setC2(txtC2.getText().toString());
			novoCheque.setC3(txtC3.getText().toString());
			novoCheque.setCc(txtCC.getText().toString());
			// PARSE INT
			novoCheque.setNumero(FormatUtils.parseInt(txtNumero.getText().toString()));
			novoCheque.setPraca(txtPraca.getText().toString());
			novoCheque.setTerceiro(txtTerceiros.getText().toString());
			novoCheque.setDate(proximoVencimento.getTime());
			getSaleManager().salesPayments.add(novoCheque);
		}
		clearForm();
	}
	
	private void handlePaymentPlans(List<PlanoPagamentoV2> l) throws SQLException {
		// A plan is enabled when it has no range (both limits zero) or the balance lies within its
		// range. For example, min 50 and max 500 with a balance of 600 leaves it disabled.
		handlePaymentPlan:
		for(PlanoPagamentoV2 p: l) {
			if((p.getValorMaximo() != 0 || p.getValorMinimo() != 0) && (getPaymentManager().getBalance() > p.getValorMaximo() || getPaymentManager().getBalance() < p.getValorMinimo())) {
				continue handlePaymentPlan;
			}
			p.setHabilitado(true);
		}
		// Only a single enabled plan is applied directly; any other case opens the plan picker
		// with the whole list, and the choice returns through onActivityResult.
		if(l.size() == 1 && l.get(0).planoHabilitado()) {
			generatePayments(FormatUtils.listEnumeration(getSaleManager().getInstallmentDivisions(l.get(0).getOrdem())));
		} else {
			Intent i = new Intent(getActivity(), PlanoPagamentoActivity.class);
			i.putExtra(Holder.PLANOPAGAMENTO, (Serializable)l);
			startActivityForResult(i, Holder.PLANO_PAGAMENTO_ACTIVITY);
			return;
		}
	}
	
	private void setBank(Banks b) {
		banco = b;
		updateBankButton();
	}

	/**
	 * Checks run from cheap to costly and stop at the first failure, each showing its own message.
	 * Cart and amount come first, then bank and date, then the table rules, then the credit limit,
	 * then the cheque cap.
	 */
	private boolean validateCheque() {
		if(getSaleManager().saleItems.isEmpty()) {
			FormatUtils.showErrorRes(getMovimentoActivity(), R.string.texto_nenhum_item_lancado);
			return false;
		}
		if(this.vlrTotalCheque <= 0) {
			FormatUtils.showFieldErrorRes(txtChequeAmount, R.string.texto_campo_valor_deve_ser_preenchido);
			return false;
		}
		if(banco == null) {
			FormatUtils.showErrorRes(getActivity(), R.string.texto_deve_ser_selecionado_banco);
			return false;
		}
		if(vencimento == null) {
			FormatUtils.showErrorRes(getActivity(), R.string.texto_deve_ser_selecionado_data_vencimento);
			return false;
		}
		if(validateDueDate() == false) return false;
		// A positive day count (due after today) sends the cheque to the post-dated rules; a zero
		// count (due today) goes through the cheque-allowed and discount limits below.
		if(FormatUtils.daysBetween(vencimento.getTime(), Calendar.getInstance().getTime()) > 0) {
			if(!validatePostDated()) return false;
		}
		else {
			boolean permiteCheque = true;
			double percDesc = getSaleManager().discountPercent(), percMaxChequeDesc = 100;
			try {
				ObservableList<SaleItems> itens = getSaleManager().saleItems;
				// itens.get(0) is reached only because an empty cart was rejected at the top. The
				// table is re-queried only when an item uses a different table from the one
				// loaded.
				TabelasPreco tabelaPreco = DatabaseHelper.getInstance(getActivity()).getTabelasPrecoDao().queryForId(String.valueOf(itens.get(0).getTabela()));
				for(SaleItems item : itens) {
					if(tabelaPreco.getOrdem() != item.getTabela()) {
						tabelaPreco = DatabaseHelper.getInstance(getActivity()).getTabelasPrecoDao().queryForId(String.valueOf(item.getTabela()));
					}
					if(permiteCheque && !tabelaPreco.isPermiteCheque()) {
						permiteCheque = false;
					}
					// The strictest table wins: with tables allowing 15% and 10%, the cap is 10%,
					// so a 12% sale discount is refused.
					percMaxChequeDesc = Math.min(percMaxChequeDesc, tabelaPreco.getPerc_Max_Desconto_Cheque());
				}
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
			if(!permiteCheque) {
				FormatUtils.showError(getActivity(), "A tabela de preço está configurada para não permitir cheque.");
				return false;
			}
			if(percDesc > percMaxChequeDesc) {
				FormatUtils.showError(getActivity(), "A tabela de preços está configurada para um % máximo de desconto por forma de pagamento. Cheque: " + percMaxChequeDesc + "% desconto.");
				return false;
			}
		}
		// The limit check applies only when the client has a positive limit and the setting is on.
		if(getSaleManager().client.getLimiteCredito() > 0 && getSaleManager().getSettings().isValidateCreditLimit()) {
			BigDecimal totalLancado = new BigDecimal("0");
			// Each double is turned into a BigDecimal through its string form, so this entry plus
			// the cheque, installment and ledger totals add without binary-fraction drift.
			totalLancado = totalLancado.add(new BigDecimal(String.valueOf(this.vlrTotalCheque))).add(new BigDecimal(String.valueOf(getPaymentManager().getCheckTotal()))).add(new BigDecimal(String.valueOf(getPaymentManager().getInstallmentTotal()))).add(new BigDecimal(String.valueOf(getPaymentManager().getLedgerTotal())));
			if(totalLancado.doubleValue() > getSaleManager().client.getLimiteCreditoDisponivel()) {
				String errorMessage = "Esse cliente está com um limite de crédito disponível de R$ " + FormatUtils.formatMoney(getSaleManager().client.getLimiteCreditoDisponivel()) + " e a soma dos lançamentos à prazo equivale a R$ " + FormatUtils.formatDecimals(totalLancado.doubleValue(), 2) + ".";
				FormatUtils.showFieldError(txtChequeAmount, errorMessage);
				return false;
			}
		}
		// The cap counts cheques already on the sale plus the ones about to be added: 8 existing
		// plus 3 new gives 11, which is refused.
		if(getPaymentManager().countCheckPayments() + this.noCheques > 10) {
			FormatUtils.showFieldError(txtNoOfCheques, "Não é possível receber em mais de 10 cheques.");
			return false;
		}
		return true;
	}
	
	private boolean validateDueDate() {
		// A negative day count means the due date is before today.
		if(FormatUtils.daysBetween(vencimento.getTime(), Calendar.getInstance().getTime()) < 0) {
			FormatUtils.showError(getActivity(), "A data de vencimento não pode ser menor que a data atual.");
			return false;
		}
		return true;
	}
	
	private boolean validatePostDated() {
		boolean permiteChequePre = true;
		ObservableList<SaleItems> itens = getSaleManager().saleItems;
		// The large start values let the first table's term and count become the minimum. The
		// minimum installment starts at 0 and takes the largest value across the tables.
		int prazoMaximo = 999999999, qtdeMaximaChequePre = 999999999;
		double valorMinimoParcelaChequePre = 0;
		try {
			TabelasPreco tabelaPreco = DatabaseHelper.getInstance(getActivity()).getTabelasPrecoDao().queryForId(String.valueOf(itens.get(0).getTabela()));
			for(SaleItems item : itens) {
				if(tabelaPreco.getOrdem() != item.getTabela()) {
					tabelaPreco = DatabaseHelper.getInstance(getActivity()).getTabelasPrecoDao().queryForId(String.valueOf(item.getTabela()));
				}
				if(permiteChequePre == true && !tabelaPreco.isParcelamentoChequePre()) permiteChequePre = false;
				if(prazoMaximo > tabelaPreco.getPrazoChequePre()) prazoMaximo = tabelaPreco.getPrazoChequePre();
				if(qtdeMaximaChequePre > tabelaPreco.getQtdeParcelamentoChequePre()) qtdeMaximaChequePre = tabelaPreco.getQtdeParcelamentoChequePre();
				if(valorMinimoParcelaChequePre < tabelaPreco.getValorMinimoParcelaChequePre()) valorMinimoParcelaChequePre = tabelaPreco.getValorMinimoParcelaChequePre();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		// The last cheque is taken to fall noCheques - 1 months after the first. For example,
		// first due 10 Mar with 3 cheques gives 10 May, and that date is checked against today
		// plus the term limit.
		Date dataFinalPrazo = FormatUtils.addMonths(this.vencimento.getTime(), noCheques - 1);
		if(!permiteChequePre) { 
			FormatUtils.showError(getActivity(), "A tabela de preço está configurada para não permitir cheque pré datado.");
			return false;
		}
		if(FormatUtils.daysBetween(dataFinalPrazo, FormatUtils.addDays(Calendar.getInstance().getTime(), prazoMaximo)) > 0) {
			FormatUtils.showError(getActivity(), "A tabela de preço está configurada para não permitir recebimento em cheque pré datado com prazo maior que " + prazoMaximo + " dias.");
			return false;
		}
		
		if(this.noCheques > qtdeMaximaChequePre) {
			FormatUtils.showError(getActivity(), "A tabela de preço está configurada para não permitir recebimento em cheque pré datado com quantidade maior que " + qtdeMaximaChequePre + " parcelas.");
			return false;
		}
		
		// Average cheque value against the strictest minimum: 300.00 over 3 cheques is 100.00, so
		// a 120.00 minimum rejects it.
		if(this.vlrTotalCheque / this.noCheques < valorMinimoParcelaChequePre) {
			FormatUtils.showError(getActivity(), "A tabela de preço exige parcela mínima com valor de R$ " + FormatUtils.formatMoney(valorMinimoParcelaChequePre) + " para recebimento em cheque pré datado.");
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the form to its starting state: zero amount, no bank, one cheque and no due date.
	 */
	private void clearForm() {
		setChequeAmount(0);
		setBank(null);
		setChequeCount(1);
		setDueDate(null);
		txtAgencia.setText("");
		txtC1.setText("");
		txtC2.setText("");
		txtC3.setText("");
		txtCC.setText("");
		txtNumero.setText("");
		txtPraca.setText("");
		txtTerceiros.setText("");
	}
	
	/**
	 * Sets the field and the button together so they stay in step. A null date restores the
	 * button's original caption from its tag.
	 */
	public void setDueDate(Calendar c) {
		vencimento = c;
		if(c == null) btnVencimento.setText((String)btnVencimento.getTag());
		else btnVencimento.setText(FormatUtils.formatDate(c.getTime()));
	}
	
	/**
	 * Keeps the count field and its text box in step; the count is shown with no decimals.
	 */
	public void setChequeCount(int noCheques) {
		this.noCheques = noCheques;
		txtNoOfCheques.setText(FormatUtils.formatDecimals(noCheques, 0));
	}
	
	/**
	 * Keeps the amount field and its text box in step; the amount is shown with two decimals.
	 */
	public void setChequeAmount(double vlrTotalCheque) {
		this.vlrTotalCheque = vlrTotalCheque;
		txtChequeAmount.setText(FormatUtils.formatDecimals(vlrTotalCheque, 2));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK && requestCode == Holder.PLANO_PAGAMENTO_ACTIVITY) {
			try {
				Serializable plano;
				if((plano = data.getSerializableExtra("plano_pagamento")) != null) {
					// The extra holds the chosen plan's order number as an Integer, the same key
					// handlePaymentPlans passes for a single plan.
					generatePayments(FormatUtils.listEnumeration(getSaleManager().getInstallmentDivisions((Integer)plano)));
				}
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	@Override
	public void onBankSelected(Banks banco) {
		// Called back from BankSearchDialog through the target fragment set when the dialog opens.
		setBank(banco);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_payment_two, container, false);
		// The adapter shares the cheques list itself, so refilling the list and calling
		// notifyDataSetChanged is enough to redraw.
		chequeAdapter = new ChequeAdapter(view.getContext(), cheques);
		listView = (ListView)view.findViewById(R.id.lstCheques);
		listView.setAdapter(chequeAdapter);
		txtChequeAmount = (EditText)view.findViewById(R.id.txtChequeAmount);
		// EDIT TEXT DECIMAL
		txtChequeAmount.setFilters(new InputFilter[] {
				new DecimalInputFilter(2)
		});
		txtChequeAmount.addTextChangedListener(new CharReplaceWatcher(txtChequeAmount, '.', ','));
		// Starts the field at a formatted zero, so an untouched field parses to 0.
		txtChequeAmount.setText(FormatUtils.formatDecimals(0, 2));
		txtChequeAmount.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					// On losing focus the typed text is parsed and written back formatted, which
					// also updates vlrTotalCheque.
					setChequeAmount(FormatUtils.parseDouble(txtChequeAmount.getText().toString()));
				}
			}
		});
		btnVoltarAba = view.findViewById(R.id.txtAbaFinanceiroVoltar);
		btnVoltarAba.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getMovimentoActivity().getPager().setCurrentItem(1);
			}
		});
		txtNoOfCheques = (EditText)view.findViewById(R.id.txtNoOfCheques);
		txtAgencia = (EditText)view.findViewById(R.id.txtAgencia);
		txtCC = (EditText)view.findViewById(R.id.txtCC);
		txtC1 = (EditText)view.findViewById(R.id.txtC1);
		txtC2 = (EditText)view.findViewById(R.id.txtC2);
		txtC3 = (EditText)view.findViewById(R.id.txtC3);
		txtNumero = (EditText)view.findViewById(R.id.txtNumero);
		txtTerceiros = (EditText)view.findViewById(R.id.txtTerceiros);
		txtPraca = (EditText)view.findViewById(R.id.txtPraca);
		btnLancarCheque = view.findViewById(R.id.btnLancarCheque);
		btnLancarCheque.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fills only the text with the remaining balance, floored at zero. vlrTotalCheque
				// changes on focus loss or when a cheque is added.
				txtChequeAmount.setText(FormatUtils.formatDecimals(Math.max(getPaymentManager().getBalance(), 0), 2));
			}
		});
		btnRemoverCheques = (Button)view.findViewById(R.id.btnRemoverCheques);
		btnRemoverCheques.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Positions refer to the adapter's current list, so the items are gathered before
				// anything is removed.
				SparseBooleanArray checked = listView.getCheckedItemPositions();
				if(checked == null || checked.size() == 0) {
					FormatUtils.showErrorRes(getActivity(), R.string.selecione_ao_menos_um_cheque_para_remover);
					return;
				}
				List<SalesPayments> cheques = new ArrayList<>();
				for(int i = 0; i < chequeAdapter.getCount(); i++) {
					if(checked.get(i)) {
						cheques.add(chequeAdapter.getItem(i));
					}
				}
				// Selections are cleared before removal so old checked positions do not carry over
				// onto the rebuilt list.
				listView.clearChoices();
				getSaleManager().salesPayments.removeAll(cheques);
			}
		});
		btnRemoverTodosCheques = (Button)view.findViewById(R.id.btnRemoverTodosCheques);
		btnRemoverTodosCheques.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FormatUtils.showConfirmDialog(getActivity(), "Deseja realmente remover todos os cheques?", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs only after the user confirms in the dialog.
						getPaymentManager().removeCheckPayments();
					}
				});
			}
		});
		saleCartListener = new RefreshListener() {
			@Override
			public void onRefresh() {
				// Rebuilds from the sale's payments, keeping type "C", the type generatePayments
				// gives its cheques.
				cheques.clear();
				for(SalesPayments p : getSaleManager().salesPayments) {
					if(p.getPaymentType().equals("C")) {
						cheques.add(p);
					}
				}
				chequeAdapter.notifyDataSetChanged();
			}
		};
		btnSearchBankId = (Button)view.findViewById(R.id.btnSearchBankId);
		// The button's starting caption is stored in its tag so updateBankButton can restore it
		// when no bank is chosen.
		btnSearchBankId.setTag(btnSearchBankId.getText().toString());
		btnSearchBankId.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BankSearchDialog dlg = new BankSearchDialog();
				// Setting this fragment as target lets the dialog call onBankSelected.
				dlg.setTargetFragment(ChequePaymentFragment.this, 0);
				dlg.show(ChequePaymentFragment.this.getParentFragmentManager(), "BuscaBancos");
			}
		});
		btnVencimento = (Button)view.findViewById(R.id.btnVencimento);
		// The starting caption is stored in the tag for setDueDate to restore.
		btnVencimento.setTag(btnVencimento.getText().toString());
		btnVencimento.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						Calendar c = Calendar.getInstance();
						// DatePicker months are zero-based, the same as Calendar.set, so they pass
						// through unchanged; the time of day stays the current time.
						c.set(year, month, dayOfMonth);
						setDueDate(c);
					}
				};
				// The picker opens on the chosen due date, or today when none is set.
				new DatePickerFragment(listener,  ChequePaymentFragment.this.vencimento == null ? Calendar.getInstance() : ChequePaymentFragment.this.vencimento).show(ChequePaymentFragment.this.getParentFragmentManager(), "DataVencimentoParcelamento");
			}
		});
		btnAdicionarCheque = (Button)view.findViewById(R.id.btnAdicionarCheque);
		btnAdicionarCheque.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FormatUtils.clearErrors(getMovimentoActivity());
				// Both fields are re-parsed from the text boxes so validation sees what is typed,
				// not older values.
				setChequeAmount(FormatUtils.parseDouble(txtChequeAmount.getText().toString()));
				setChequeCount(FormatUtils.parseInt(txtNoOfCheques.getText().toString()));
				if(!validateCheque()) return;
				
				// vencimento and banco are non-null here, because validateCheque returned true.
				getPaymentManager().addCheckPayments(vlrTotalCheque, noCheques, vencimento.getTime(), banco, txtAgencia.getText().toString(), txtC1.getText().toString(), txtC2.getText().toString(), txtC3.getText().toString(), txtCC.getText().toString(), FormatUtils.parseInt(txtNumero.getText().toString()), txtPraca.getText().toString(), txtTerceiros.getText().toString());
				clearForm();
			}
		});
		btnPlanoPagamento = (LinearLayout)view.findViewById(R.id.btnPlanoPagamentoTabela);
		btnPlanoPagamento.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onPaymentPlanClick(v);
			}
		});
		// Both listeners are kept in fields so onDestroyView can unregister the same objects.
		getSaleManager().salesPayments.addListenerNotifying(saleCartListener, true);
		getSaleManager().listeners.add(saleListener = new SaleListener() {
			@Override
			public void onSaleLoaded() {
				// A loaded or new sale starts the cheque form empty.
				clearForm();
			}
			
			@Override
			public void onBeforeSave() {
				
			}
			
			@Override
			public void onAfterSave() {
				
			}
			
			@Override
			public void onNewSale() {
				clearForm();
			}
			
			@Override
			public void onItemsChanged() {
				
			}
			
			@Override
			public void onClientChanged() {
				
			}
			
			@Override
			public void onOperationChanged() {
				
			}
		});
		if(savedInstanceState != null) {
			// Only the bank and due date are restored, under the same keys written in onSaveInstanceState.
			setDueDate((Calendar)savedInstanceState.getSerializable("vencimento"));
			setBank((Banks)savedInstanceState.getSerializable("banco"));
		}
		return view;
	}
	
	@Override
	public void onDestroyView() {
		// onCreateView adds both sale listeners again for the new view.
		getSaleManager().salesPayments.removeListener(saleCartListener);
		getSaleManager().listeners.remove(saleListener);
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only bank and due date are saved; both are stored as Serializable under keys that
		// onCreateView reads back.
		outState.putSerializable("banco", banco);
		outState.putSerializable("vencimento", vencimento);
		super.onSaveInstanceState(outState);
	}
}
