/*
 * Runs the screen where one sale is built, priced, paid, saved, deleted or exported as a PDF. It
 * keeps the header views, the price-table spinner and a three-page pager in step with a shared
 * SaleManager (venda) and its PaymentManager. onCreate wires the DAOs, the SaleManager listener,
 * the views and the list refresh listeners, then loads or restores a sale and records a snapshot
 * that hasUnsavedChanges later compares against. Unit prices come from findPromocao first and from
 * the product's numbered price fields otherwise, and refreshItemPrices reapplies them when the
 * selected table changes. Actions that would drop edits go through confirmDiscardThen, and saving
 * passes balance, discount and credit-limit checks in onClick.
 */
package com.ralvazo.s9_mobile.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.Colors;
import com.ralvazo.s9_mobile.bean.Configuracoes;
import com.ralvazo.s9_mobile.bean.Employees;
import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.Operacoes;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.ProdutosPromocao;
import com.ralvazo.s9_mobile.bean.SaleItems;
import com.ralvazo.s9_mobile.bean.SalesPayments;
import com.ralvazo.s9_mobile.bean.Sizes;
import com.ralvazo.s9_mobile.bean.TabelasPreco;
import com.ralvazo.s9_mobile.bean.VisitaCheckIn;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import base.AppBaseActivity;
import fragments.BaseDialogFragment;
import fragments.BaseFragment;
import base.TabPagerAdapter;

import app.sales.CharReplaceWatcher;
import app.sales.PaymentManager;
import app.sales.PdfBuilder;
import app.sales.ReceiptPdfPrinter;
import app.sales.SaleItemBuilder;
import app.sales.SaleManager;
import app.sales.SalesOrderPdf;

import app.dialogs.ChequePaymentFragment;
import app.dialogs.MovimentoInicioFragment;
import app.dialogs.PaymentOneFragment;
import app.dialogs.ProductVariant;

import app.ui.dialog.ExitObservationDialog;

import adapters.ConfiguracoesAdapter;

import app.database.DatabaseHelper;

import filters.DecimalInputFilter;

import app.util.FormatUtils;
import app.util.ObservableList.RefreshListener;

import java.io.File;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class MovimentoActivity extends AppBaseActivity implements View.OnClickListener {

	/**
	 * Fetched through the DatabaseHelper singleton accessor on every call; initDaos uses it to
	 * fill the DAO fields once.
	 */
	private DatabaseHelper getDatabaseHelper() {
		return DatabaseHelper.getInstance(this);
	}

	/**
	 * DAO fields filled by initDaos, which must run before initViews because the price-table
	 * adapter there is built from configuracoesDao, employeesDao and tabelaPrecoDao.
	 */
	private Dao<Products, String> productsDao;
	private Dao<Configuracoes, String> configuracoesDao;
	private Dao<ProdutosPromocao, String> promocaoDao;
	private Dao<VisitaCheckIn, String> visitaCheckInDao;
	private Dao<Employees, String> employeesDao;

	/**
	 * Shared sale state exposed through getVenda and getPagamentoController; both are created in
	 * onCreate before initViews, so the view listeners set up there find them non-null.
	 */
	private SaleManager venda = null;
	private PaymentManager pagamentoController = null;

	private ConfiguracoesAdapter tabelaAdapter;
	private Dao<TabelasPreco, String> tabelaPrecoDao = null;

	// views
	private TextView
	// código do cliente, rótulo com nome do cliente, valor total, valor
	// restante
	sequenciaView, clientCodeView, clientNameView, operacaoCodigoView, operacaoNomeView, limiteCreditoView,
			totalView, faltaReceberView;
	private Button pagarButton, novoButton, apagarButton, maisButton;
	private CheckBox vendaPendenteCheck;
	private ImageButton tabelaButton;
	private Spinner tabelaSpinner;
	private ViewPager pager;
	private View clientImage;

	// estados para checagem de alterações não salvas
	private int selectedTabelaId;
	/**
	 * Values recorded by snapshotState; hasUnsavedChanges compares each against the live sale, so
	 * snapshotState must have run before that method is first called, or itensSnapshot is still
	 * null.
	 */
	private double precoFinalSnapshot;
	private ArrayList<SaleItems> itensSnapshot;
	private ArrayList<SalesPayments> pagamentosSnapshot;
	private String observacao;
	private boolean vendaPendente;

	/**
	 * Kept as fields so the same instances are registered on the item and payment lists in
	 * onCreate.
	 */
	private RefreshListener itemsListener;
	private RefreshListener pagamentoListener;

	/**
	 * Maps a zero-based table index to the product's matching getTabelaN value: 0 gives getTabela1
	 * and 9 gives getTabela10, while any other index falls back to getTabela1. The result is the
	 * table key used in the promotion query and stored on items through setTabela.
	 */
	int getTabelaPreco(Products produto, int numTabela) {
		switch (numTabela) {
		case 0:
			return produto.getTabela1();
		case 1:
			return produto.getTabela2();
		case 2:
			return produto.getTabela3();
		case 3:
			return produto.getTabela4();
		case 4:
			return produto.getTabela5();
		case 5:
			return produto.getTabela6();
		case 6:
			return produto.getTabela7();
		case 7:
			return produto.getTabela8();
		case 8:
			return produto.getTabela9();
		case 9:
			return produto.getTabela10();
		}
		return produto.getTabela1();
	}

	/**
	 * Any SQLException is rethrown unchecked, so onCreate's RuntimeException handler shows the
	 * message and closes the screen.
	 */
	private void initDaos() {
		try {
			productsDao = getDatabaseHelper().getProductsDao();
			configuracoesDao = getDatabaseHelper().getConfiguracoesDao();
			promocaoDao = getDatabaseHelper().getProdutosPromocaoDao();
			visitaCheckInDao = getDatabaseHelper().getVisitaCheckInDao();
			employeesDao = getDatabaseHelper().getEmployeesDao();

			tabelaPrecoDao = getDatabaseHelper().getTabelasPrecoDao();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Resolves a unit price in priority order. A null product yields 0, and an active promotion
	 * found by findPromocao yields its getValor. Otherwise the index picks getPrice1 through
	 * getPrice10, and out-of-range indexes use getPrice1. Example: tabelaPreco 2 with no promotion
	 * returns getPrice3.
	 */
	double getUnitPrice(Products product, int tabelaPreco, int colorId, int sizesId) {
		if (product == null) {
			return 0;
		}

		ProdutosPromocao promo = findPromocao(product, colorId, sizesId);
		if (promo != null) {
			return promo.getValor();
		}

		switch (tabelaPreco) {
		case 0:
			return product.getPrice1();
		case 1:
			return product.getPrice2();
		case 2:
			return product.getPrice3();
		case 3:
			return product.getPrice4();
		case 4:
			return product.getPrice5();
		case 5:
			return product.getPrice6();
		case 6:
			return product.getPrice7();
		case 7:
			return product.getPrice8();
		case 8:
			return product.getPrice9();
		case 9:
			return product.getPrice10();
		}

		return product.getPrice1();
	}

	/**
	 * Reprices every item after a table change. Each product is re-read by its Ordem key, the
	 * discount is reset to 0, and the price, promotional flag and table key are recomputed before
	 * taxes are recalculated. Listeners are notified once after the loop, then totals are
	 * recomputed. A SQLException aborts the whole pass unchecked.
	 */
	private void refreshItemPrices() {
		for (final SaleItems item : venda.saleItems) {
			try {
				final Products product = productsDao.queryBuilder().where()
						.eq("Ordem", item.getProductsId()).queryForFirst();
				item.setDiscount(0);
				final int colorId = item.getColorsId(), sizeId = item.getSizesId();

				final double unitPrice = getUnitPrice(product, venda.sale.getTabela_Preco(), colorId, sizeId);
				item.setPrice(unitPrice);
				final boolean utilizouTabelaPromocional = findPromocao(product, colorId, sizeId) != null;
				item.setUtilizouPrecoPromocional(utilizouTabelaPromocional);
				item.setTabela(getTabelaPreco(product, venda.sale.getTabela_Preco()));
				venda.calculateTaxes(item, product);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}

		venda.saleItems.notifyListeners();
		venda.computeTotals();
	}

	/**
	 * The table key comes from the spinner's currently selected item id, not from a parameter, so
	 * the result follows the on-screen selection. A row matches when branch, table and product
	 * agree, today lies within its start and end dates inclusive, and either its color and size
	 * equal the given ids or both are 0. Example: colorId 3 and sizesId 5 accept a 3/5 row or a
	 * whole-product 0/0 row; queryForFirst returns one of them, or null when none exists.
	 */
	ProdutosPromocao findPromocao(Products produto, int colorId, int sizesId) {
		final int tabela = getTabelaPreco(produto, (int) getTabelaSpinner().getSelectedItemId());

		try {
			final Date hoje = FormatUtils.startOfToday();
			final Where<ProdutosPromocao, String> where = promocaoDao.queryBuilder().where();
			// promoção vigente para a cor/tamanho informados ou para o produto inteiro (cor e tamanho 0)
			where.eq("Ordem_Filial", venda.branch.getBranchId()).and()
					.eq("Ordem_Tabela_Preco", tabela).and()
					.eq("Ordem_Prod_Serv", produto.getProductsId()).and()
					.le("Data_Inicial", hoje).and()
					.ge("Data_Final", hoje)
					.and(where.or(where.and(where.eq("Ordem_Cor", colorId),
							where.eq("Ordem_Tamanho", sizesId)),
							where.and(where.eq("Ordem_Cor", 0),
									where.eq("Ordem_Tamanho", 0))), null);

			return where.queryForFirst();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public Spinner getTabelaSpinner() {
		return tabelaSpinner;
	}

	public ViewPager getPager() {
		return pager;
	}

	/**
	 * Opens a dialog prefilled with the sale's current overall discount percentage, and applies a
	 * new percentage through applyDiscountPercent once it passes the employee and price-table
	 * limits.
	 */
	private void showDescontoGeral() {
		FormatUtils.trackSerialNumber(venda.getCompany(), "Abriu Tela de Desconto Geral");

		final LayoutInflater inflater = LayoutInflater.from(this);
		final View configView = inflater.inflate(R.layout.fragment_desconto_geral_movimento,
				new LinearLayout(this), false);
		final EditText discountField = (EditText) configView.findViewById(R.id.txtPercDesconto);
		discountField.setFilters(new InputFilter[] { new DecimalInputFilter(4, 3) });
		discountField.addTextChangedListener(new CharReplaceWatcher(discountField, '.', ','));

		// The prefill is sumDiscounts divided by sumItemsGross, rounded to 4 places for the
		// branch, times 100. With gross 200 and discounts 10 it shows 5 with four decimals, and a
		// zero gross shows 0 instead of dividing.
		discountField.setText(FormatUtils.formatDecimals(FormatUtils
				.roundByBranch(getVenda().branch, getVenda().sumItemsGross() == 0 ? 0
						: getVenda().sumDiscounts() / getVenda().sumItemsGross(), 4) * 100, 4));

		// The positive button gets a null listener here and a real one after show. A click
		// listener attached to the shown button replaces the builder's automatic dismissal, so the
		// dialog stays open when validation fails.
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(configView).setTitle("Desconto Geral")
				.setPositiveButton("Lançar", null).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				}).show();

		// o diálogo só fecha quando o desconto respeita os limites do funcionário e das tabelas
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final double desconto = FormatUtils.parseDouble(discountField.getText().toString());
				final double maxDiscount = getVenda().employee.getMaxDiscount();
				final Iterator<SaleItems> iterator = venda.saleItems.iterator();
				// Starts at 100 and drops to the lowest getDescontoMaximo among the items' price
				// tables whose getutilizar_Desconto_Formas_Recebi is false; tables not found by id
				// are skipped. Example: items on tables capped at 15 and 10 give 10, and a sale
				// with no such tables keeps 100.
				double descontoMaximoTabela = 100;
				while (iterator.hasNext()) {
					final SaleItems item = iterator.next();
					final TabelasPreco tabelaPreco;
					try {
						tabelaPreco = DatabaseHelper.getInstance(MovimentoActivity.this).getTabelasPrecoDao()
								.queryForId(String.valueOf(item.getTabela()));
					} catch (SQLException e) {
						throw new RuntimeException(e);
					}
					if (tabelaPreco != null && !tabelaPreco.getutilizar_Desconto_Formas_Recebi()) {
						descontoMaximoTabela = Math.min(descontoMaximoTabela, tabelaPreco.getDescontoMaximo());
					}
				}

				// The employee cap is checked before the table cap, so when both are exceeded only
				// the employee message appears.
				if (desconto > maxDiscount) {
					FormatUtils.showFieldError(discountField, String.format(
							getString(R.string.texto_dialog_desconto_nao_permitdo),
							FormatUtils.formatDecimals(maxDiscount, 2)));
					return;
				}

				if (desconto > descontoMaximoTabela) {
					FormatUtils.showFieldError(discountField, String.format(
							getString(R.string.texto_dialog_desconto_nao_permitdo_tabela),
							FormatUtils.formatDecimals(descontoMaximoTabela, 2)));
					return;
				}

				venda.applyDiscountPercent(desconto);
				dialog.dismiss();
			}
		});

	}

	/**
	 * Compares two lists position by position with reference equality, not equals. An item changed
	 * in place still counts as the same, so only adding, removing, replacing or reordering entries
	 * makes the lists differ.
	 */
	private <T> boolean sameItems(ArrayList<T> snapshot, ArrayList<T> current) {
		final int size = snapshot.size();
		if (size != current.size()) {
			return false;
		}

		for (int i = 0; i < size; i++) {
			if (snapshot.get(i) != current.get(i)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * A synced sale never reports changes, so back and new proceed without asking and
	 * onSaveInstanceState skips the item lists. Otherwise, any difference from the snapshot counts
	 * as a change: table, final price, observation text, items, payments or pending flag.
	 */
	private boolean hasUnsavedChanges() {
		if (venda.sale.isSynced) {
			return false;
		}

		final boolean tabelaChanged = selectedTabelaId != tabelaSpinner.getSelectedItemId();
		final boolean priceChanged = precoFinalSnapshot != venda.sale.getPreco_Final();
		final boolean itemsChanged = !sameItems(itensSnapshot,
				venda.saleItems);
		final boolean paymentsChanged = !sameItems(pagamentosSnapshot,
				venda.salesPayments);

		return tabelaChanged || priceChanged || !TextUtils.equals(observacao, venda.sale.getObservacao())
				|| itemsChanged || paymentsChanged || vendaPendente != venda.sale.getVendaPendente();

	}

	private ArrayList<SaleItems> getItensFromBundle(Bundle bundle) {
		return (ArrayList<SaleItems>) bundle.getSerializable("itens");
	}

	private ArrayList<SalesPayments> getPagamentosFromBundle(Bundle bundle) {
		return (ArrayList<SalesPayments>) bundle.getSerializable("pagamento");
	}

	/**
	 * Runs listener straight away when nothing is unsaved, passing a null dialog and 0, so
	 * listeners given here must not use those arguments. Otherwise it asks first, and only the yes
	 * button runs the listener.
	 */
	private void confirmDiscardThen(final DialogInterface.OnClickListener listener) {
		if (hasUnsavedChanges()) {
			final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setMessage(R.string.texto_alteracoes_dirtychecker)
					.setTitle(R.string.titulo_dialog_atencao);

			dialogBuilder.setPositiveButton(R.string.sim, listener);

			dialogBuilder.setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}

			});

			final AlertDialog dialog = dialogBuilder.create();
			dialog.show();
		} else {
			listener.onClick(null, 0);
		}
	}

	/**
	 * Locks the price-table controls while the sale uses the client's default table; otherwise
	 * they work only on the first pager page.
	 */
	private void updateNavigationButtons() {
		if (venda.sale.isUtilizouTabelaPadraoCliente()) {
			tabelaButton.setEnabled(false);
			tabelaSpinner.setEnabled(false);
		} else {
			tabelaButton.setEnabled(pager.getCurrentItem() == 0);
			tabelaSpinner.setEnabled(pager.getCurrentItem() == 0);
		}
	}

	private void closeScreen() {
		finish();
	}

	/**
	 * The sale id, client and operation are always saved, but items, payments and the observation
	 * only when there are unsaved changes. onCreate restores those after taking its snapshot, so
	 * the restored lists are new objects that differ from it and the sale still reports unsaved
	 * changes.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("salesId", this.venda.sale.getSalesId());
		outState.putSerializable("client", venda.client);
		outState.putSerializable("operacao", venda.operation);
		if (hasUnsavedChanges()) {
			outState.putSerializable("itens", venda.saleItems);
			outState.putSerializable("pagamento", venda.salesPayments);
			outState.putString("observacoes", observacao);
		}
		super.onSaveInstanceState(outState);
	}

	public void setObservacao(String texto) {
		this.observacao = texto;
	}

	private void showObservacoes() {

		final BaseDialogFragment dialogFragment = new ExitObservationDialog();
		FormatUtils.trackSerialNumber(venda.getCompany(), "Abriu Observações");
		dialogFragment.show(getSupportFragmentManager(), "Observacoes");
	}

	/**
	 * Closes the first visit whose Finalizado is false. It copies the visit's check-in latitude,
	 * longitude, speed and accuracy into the check-out fields, stamps the current time and updates
	 * the row; when no open visit exists nothing changes. Any exception is shown as an error
	 * instead of propagating.
	 */
	public void checkOutVisita() {
		final VisitaCheckIn visita;

		try {
			final Where<VisitaCheckIn, String> where = visitaCheckInDao.queryBuilder().where()
					.eq("Finalizado", false);
			visita = where.queryForFirst();

			if (visita != null) {
				visita.setLatitudeCheckOut(visita.getLatitudeCheckIn());
				visita.setLongitudeCheckOut(visita.getLongitudeCheckIn());
				visita.setFinalizado(true);
				visita.setDataCheckOut(FormatUtils.now());
				visita.setSpeedCheckOut(visita.getSpeedCheckIn());
				visita.setAccuracyCheckOut(visita.getAccuracyCheckIn());
				visitaCheckInDao.update(visita);
			}
		} catch (final Exception e) {
			FormatUtils.showError(MovimentoActivity.this, e.getLocalizedMessage());
		}
	}

	/**
	 * Shows the start dialog at most once at a time, using the Inicio tag to detect one already
	 * attached.
	 */
	private void showInicioFragment() {
		if (getSupportFragmentManager().findFragmentByTag("Inicio") != null)
			return;

		final MovimentoInicioFragment inicioFragment = new MovimentoInicioFragment();
		inicioFragment.show(getSupportFragmentManager(), "Inicio");
	}

	/**
	 * Requires a sale with a nonzero id and no pending edits, so the file reflects saved data and
	 * is named after a real id.
	 */
	@SuppressLint("ShowToast")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void printPdf40Colunas() {
		if (venda.sale.get_id() == 0 || hasUnsavedChanges()) {
			FormatUtils.showError(this, "Grave a saída antes de gerar o PDF.");
			return;
		}

		// Blocks the screen with an indeterminate, non-cancelable progress dialog until
		// onPostExecute dismisses it.
		final ProgressDialog progressDialog = ProgressDialog.show(MovimentoActivity.this, "Atenção",
				"Gerando arquivo PDF.", true, false);
		progressDialog.show();
		FormatUtils.trackSerialNumber(venda.getCompany(), "Imprimiu PDF 40 Colunas");
		// Renders the receipt layout off the UI thread into cache/pdfs as "Pedido <id>.pdf" and
		// returns a content URI from the app's FileProvider authority. An exception is stored in
		// error and reported on the UI thread. The A4 export writes the same filename, so the
		// later export for a sale replaces the earlier file.
		new AsyncTask<Void, Void, Uri>() {
			private Exception error = null;

			@Override
			protected Uri doInBackground(Void... params) {
				try {
					final File pdfsFolder = new File(getCacheDir(), "pdfs");
					pdfsFolder.mkdirs();
					final PdfBuilder<SaleItems> printer = new ReceiptPdfPrinter(MovimentoActivity.this,
							venda, pagamentoController, getVenda().getSettings());
					final String pdfFilename = pdfsFolder + "/Pedido " + venda.sale.get_id()
							+ ".pdf";
					printer.renderPages(venda.saleItems);
					printer.savePdf(pdfFilename);
					return FileProvider.getUriForFile(MovimentoActivity.this,
							"com.ralvazo.s9_mobile.fileprovider", new File(pdfFilename));
				} catch (final Exception e) {
					error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Uri result) {
				progressDialog.dismiss();

				if (error != null) {
					FormatUtils.showError(MovimentoActivity.this, "Não foi possível gerar o PDF.\n\n"
							+ error.getMessage());
				} else {
					// Shares the file through a chooser with read permission granted on the URI,
					// and prefills the recipient with the client's email when it is not empty.
					final Intent i = new Intent();
					i.setAction(Intent.ACTION_SEND);
					i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					i.setData(result);
					i.putExtra(Intent.EXTRA_STREAM, result);
					if (!TextUtils.isEmpty(venda.client.getEmail())) {
						i.putExtra(Intent.EXTRA_EMAIL, new String[] { venda.client.getEmail() });
					}
					i.setType("application/pdf");
					startActivity(Intent.createChooser(i, "Enviar"));
				}
			}

		}.execute();
	}

	/**
	 * Same guard, progress dialog, file location and sharing as printPdf40Colunas; only the page
	 * builder differs, with SalesOrderPdf used instead of ReceiptPdfPrinter.
	 */
	@SuppressLint("ShowToast")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void printPdfA4() {
		if (venda.sale.get_id() == 0 || hasUnsavedChanges()) {
			FormatUtils.showError(this, "Grave a saída antes de gerar o PDF.");
			return;
		}

		final ProgressDialog progressDialog = ProgressDialog.show(MovimentoActivity.this, "Atenção",
				"Gerando arquivo PDF.", true, false);
		progressDialog.show();
		FormatUtils.trackSerialNumber(venda.getCompany(), "Imprimiu PDF A4");
		new AsyncTask<Void, Void, Uri>() {

			private Exception error = null;

			@Override
			protected Uri doInBackground(Void... params) {
				try {
					final File pdfsFolder = new File(getCacheDir(), "pdfs");
					pdfsFolder.mkdirs();
					final PdfBuilder<SaleItems> printer = new SalesOrderPdf(MovimentoActivity.this,
							venda, pagamentoController, getVenda().getSettings());
					final String pdfFilename = pdfsFolder + "/Pedido " + venda.sale.get_id()
							+ ".pdf";
					printer.renderPages(venda.saleItems);
					printer.savePdf(pdfFilename);
					return FileProvider.getUriForFile(MovimentoActivity.this,
							"com.ralvazo.s9_mobile.fileprovider", new File(pdfFilename));
				} catch (final Exception e) {
					error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Uri result) {
				progressDialog.dismiss();

				if (error != null) {
					FormatUtils.showError(MovimentoActivity.this, "Não foi possível gerar o PDF.\n\n"
							+ error.getMessage());
				} else {
					final Intent i = new Intent();
					i.setAction(Intent.ACTION_SEND);
					i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					i.setData(result);
					i.putExtra(Intent.EXTRA_STREAM, result);
					if (!TextUtils.isEmpty(venda.client.getEmail())) {
						i.putExtra(Intent.EXTRA_EMAIL, new String[] { venda.client.getEmail() });
					}
					i.setType("application/pdf");
					startActivity(Intent.createChooser(i, "Enviar"));
				}
			}

		}.execute();
	}

	/**
	 * Binds the views and their listeners and builds the price-table adapter. It throws a
	 * RuntimeException when the adapter is empty, which onCreate turns into a message dialog that
	 * closes the screen.
	 */
	private void initViews() {
		clientCodeView = (TextView) findViewById(R.id.txtClientCode);
		clientNameView = (TextView) findViewById(R.id.lblClientName);
		operacaoCodigoView = (TextView) findViewById(R.id.txtOperacaoCodigo);
		operacaoNomeView = (TextView) findViewById(R.id.lblOperacaoNome);
		clientImage = findViewById(R.id.imgClient);
		totalView = (TextView) findViewById(R.id.txtTotal);
		sequenciaView = (TextView) findViewById(R.id.txtSequencia);
		faltaReceberView = (TextView) findViewById(R.id.txtFaltaReceber);
		tabelaSpinner = (Spinner) findViewById(R.id.spnTabelaPreco);
		vendaPendenteCheck = (CheckBox) findViewById(R.id.chkVendaPendente);

		final View.OnClickListener clientClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (venda.client == null) {
					FormatUtils.showError(MovimentoActivity.this, "Não foi informado um cliente.");
					return;
				}

				final AlertDialog.Builder builder = new AlertDialog.Builder(MovimentoActivity.this);
				// The which index follows the item array order: 0 opens the client record, 1 opens
				// recent purchases with operation and branch, and 2 opens receivables.
				final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 2:
							ContasAReceberActivity.start(MovimentoActivity.this, venda.client);
							break;
						case 1:
							UltimasComprasMovimentoActivity.start(MovimentoActivity.this, venda.client,
									venda.operation, venda.branch);
							break;
						case 0:
							CliForActivity.startWithClient(MovimentoActivity.this, venda.client);
							break;
						}

						dialog.dismiss();
					}
				};
				builder.setTitle(venda.client.getCode() + " - " + venda.client.getName())
						.setAdapter(new ArrayAdapter<String>(MovimentoActivity.this,
								android.R.layout.simple_dropdown_item_1line,
								new String[] { "Cadastro do Cliente", "Últimas Compras", "Contas A Receber" }),
								listener).create().show();

			}
		};

		clientImage.setOnClickListener(clientClickListener);
		clientCodeView.setOnClickListener(clientClickListener);
		clientNameView.setOnClickListener(clientClickListener);

		tabelaButton = (ImageButton) findViewById(R.id.btnSpnTabelaPreco);
		tabelaButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabelaSpinner.performClick();
			}
		});

		pager = (ViewPager) findViewById(R.id.pager);
		// With three pages, a limit of 2 keeps every page's fragment alive whichever page is
		// shown.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public BaseFragment getItem(int position) {
				switch (position) {
				case 0:
					return new SaleProductFragment();
				case 1:
					return new PaymentOneFragment();
				case 2:
					return new ChequePaymentFragment();
				}

				return null;
			}

		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				updateNavigationButtons();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Dragging or settling when the operation does not move money brings up a dialog
				// whose confirmation returns to page 0; the swipe itself still happens.
				if ((state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING)) {
					if (!venda.operation.isMovimentaDinheiro()) {
						FormatUtils.showDialog(pager.getContext(),
								"A operação está configurada para não receber.", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										pager.setCurrentItem(0);
									}
								});
					}
				}
			}
		});

		apagarButton = (Button) findViewById(R.id.btnApagar);
		apagarButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a sale with a nonzero id can be deleted. After deletion a fresh sale is
				// started and snapshotted, so the empty sale does not count as changed, and then
				// the start dialog reopens on page 0.
				if (venda.sale.get_id() != 0) {
					FormatUtils.showConfirmDialog(MovimentoActivity.this,
							"Deseja realmente apagar essa saída?", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										venda.deleteSale();
										venda.startNewSale();
										snapshotState();
										pager.setCurrentItem(0);
										showInicioFragment();
									} catch (SQLException e) {
										FormatUtils.showError(MovimentoActivity.this,
												"Houve um erro ao apagar a saída.");
									}
								}
							});
				} else {
					FormatUtils.showError(MovimentoActivity.this, "Essa saída ainda não foi gravada.");
				}
			}
		});

		novoButton = (Button) findViewById(R.id.btnNovo);
		novoButton.setOnClickListener(this);

		totalView.setText(FormatUtils.formatDecimalPlaces(0.0, 2));

		pagarButton = (Button) findViewById(R.id.btnPay);
		pagarButton.setOnClickListener(this);
		// Starts disabled; itemsListener enables it once the sale has at least one item.
		pagarButton.setEnabled(false);

		maisButton = (Button) findViewById(R.id.btnMais);
		maisButton.setOnClickListener(this);

		limiteCreditoView = (TextView) findViewById(R.id.lblLimiteCreditoDisponivel);

		tabelaAdapter = new ConfiguracoesAdapter(this, android.R.layout.simple_dropdown_item_1line,
				configuracoesDao, employeesDao, tabelaPrecoDao);
		// With no selectable table, the throw ends onCreate early through its RuntimeException
		// handler.
		if (tabelaAdapter.isEmpty()) {
			throw new RuntimeException(
					"Todas as tabelas de preço configuradas estão bloqueadas para esse funcionário.");
		}

		tabelaSpinner.setAdapter(tabelaAdapter);
		tabelaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// When isShowProductPriceTable is off, a new selection is stored on the sale and
				// every item is repriced, which also resets item discounts. Reselecting the
				// current table returns early, so those discounts are kept. When the setting is
				// on, the sale's table is left unchanged and only the item listeners are notified.
				final int novaTabelaPreco = (int) tabelaSpinner.getSelectedItemId();
				final boolean fixo = getVenda().getSettings().isShowProductPriceTable();
				if (fixo == false) {
					if (novaTabelaPreco == venda.sale.getTabela_Preco()) {
						return;
					}
					venda.sale.setTabela_Preco(novaTabelaPreco);
					venda.notifyItemsChanged();
					refreshItemPrices();
				} else {
					venda.notifyItemsChanged();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		vendaPendenteCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				venda.sale.setVendaPendente(isChecked);
			}
		});

	}

	/**
	 * Selects the spinner entry whose id matches the sale's table, or the first entry when
	 * findPositionById returns -1.
	 */
	public void selectDefaultTabela() {
		if (!tabelaAdapter.isEmpty()) {
			tabelaSpinner.setSelection(
					tabelaAdapter.findPositionById(venda.sale.getTabela_Preco()) == -1 ? 0
							: tabelaAdapter.findPositionById(venda.sale.getTabela_Preco()));
		} else {

			FormatUtils.showDialog(this,
					"Todas as tabelas de preço configuradas estão bloqueadas para esse funcionário.",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		}

	}

	/**
	 * Records the values hasUnsavedChanges compares against. The lists are copied into new
	 * ArrayLists, so later additions or removals on the sale do not alter the snapshot, while the
	 * elements themselves are shared.
	 */
	public void snapshotState() {
		selectedTabelaId = (int) tabelaSpinner.getSelectedItemId();
		precoFinalSnapshot = venda.sale.getPreco_Final();
		itensSnapshot = new ArrayList<SaleItems>(venda.saleItems);
		pagamentosSnapshot = new ArrayList<SalesPayments>(venda.salesPayments);
		observacao = venda.sale.getObservacao();
		vendaPendente = venda.sale.getVendaPendente();
	}

	public SaleManager getVenda() {
		return venda;
	}

	public PaymentManager getPagamentoController() {
		return pagamentoController;
	}

	public CharSequence getObservacaoText() {
		return observacao;
	}

	/**
	 * Back closes the screen directly when nothing is unsaved; otherwise it closes only after the
	 * user confirms.
	 */
	@Override
	public void onBackPressed() {
		confirmDiscardThen(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				closeScreen();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The DAOs must exist before initViews builds the table adapter, and the SaleManager
		// listener is added before any sale is loaded or restored. Any RuntimeException, including
		// those from initDaos or initViews, ends in a dialog that finishes the activity.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.fragment_product_sales);

			initDaos();

			venda = new SaleManager(this);
			venda.listeners.add(new SaleManager.SaleListener() {

				@Override
				public void onNewSale() {
					sequenciaView.setText("");
					clientCodeView.setText("");
					clientNameView.setText("");
					operacaoCodigoView.setText("");
					operacaoNomeView.setText("");
					limiteCreditoView.setText("");
					tabelaSpinner.setSelection(0);
					vendaPendenteCheck.setChecked(false);
					// With isShowProductPriceTable on, a new sale's table is forced to 0.
					// Otherwise it takes the spinner's id, which setSelection(0) above has just
					// pointed at the first entry.
					if (getVenda().getSettings().isShowProductPriceTable()) {
						venda.sale.setTabela_Preco(0);
					} else {
						venda.sale.setTabela_Preco((int) tabelaSpinner.getSelectedItemId());
					}
					observacao = "";
					findViewById(R.id.bordaSaidaSincronizada).setVisibility(
							venda.sale.isSynced ? View.VISIBLE : View.GONE);
				}

				@Override
				public void onSaleLoaded() {
					sequenciaView.setText(String.valueOf(venda.sale.get_id()));
					observacao = venda.sale.getObservacao();
					vendaPendenteCheck.setChecked(venda.sale.getVendaPendente());
					findViewById(R.id.bordaSaidaSincronizada).setVisibility(
							venda.sale.isSynced ? View.VISIBLE : View.GONE);
				}

				@Override
				public void onOperationChanged() {
					operacaoCodigoView.setText(venda.operation.getCode());
					operacaoNomeView.setText(venda.operation.getName().toUpperCase(Locale.ENGLISH));
				}

				@Override
				public void onItemsChanged() {
				}

				@Override
				public void onBeforeSave() {
					venda.sale.setObservacao(observacao);

				}

				@Override
				public void onAfterSave() {
					sequenciaView.setText(String.valueOf(venda.sale.get_id()));
				}

				@Override
				public void onClientChanged() {
					// Shows the overdue border only when the setting is on and the client has at
					// least one overdue receivable.
					findViewById(R.id.bordaContasAtrasadas).setVisibility(
							venda.getSettings().isReportOverdueAccounts() && venda.countOverdueReceivables() > 0L ?
									View.VISIBLE : View.GONE);

					clientCodeView.setText(venda.client.getClientsCode() + "");
					clientNameView.setText(venda.client.getName());
					limiteCreditoView.setText(FormatUtils
							.formatMoney(venda.client.getLimiteCreditoDisponivel()));
					// A client default table above 0 is selected and flagged on the sale when the
					// adapter has it. Otherwise an error names the missing table and the flag
					// stays false. updateNavigationButtons then locks or unlocks the table
					// controls to match.
					final int ordemTabelaPreco = venda.client.getOrdemTabelaPreco();
					venda.sale.setUtilizouTabelaPadraoCliente(false);
					if (ordemTabelaPreco > 0) {
						final int tabelaPosition = tabelaAdapter.findPositionByOrdem(ordemTabelaPreco);
						if (tabelaPosition >= 0) {
							venda.sale.setUtilizouTabelaPadraoCliente(true);
							tabelaSpinner.setSelection(tabelaPosition);
						} else {
							FormatUtils
									.showError(
											MovimentoActivity.this,
											"O cliente possui tabela de preços obrigatória cadastrada, porém essa tabela não foi sincronizada para o módulo.\r\n\r\nTabela cadastrada: \""
													+ venda.client.getNomeTabelaPreco() + "\"");
						}
					}

					updateNavigationButtons();
				}
			});

			pagamentoController = new PaymentManager(venda);

			initViews();

			if (getVenda().getSettings().isAllowPendingSales()) {
				vendaPendenteCheck.setVisibility(View.VISIBLE);
			}

			// Enables paying once at least one item exists, and shows the total with 2 decimals.
			this.itemsListener = new RefreshListener() {

				@Override
				public void onRefresh() {
					pagarButton.setEnabled(venda.saleItems.size() > 0);
					totalView.setText(FormatUtils.formatDecimalPlaces(venda.getTotal(), 2));
				}
			};

			// Shows the amount paid and colors it as correct only when the balance is exactly 0.
			// It is registered on the item list as well as the payment list, so item changes also
			// refresh it.
			this.pagamentoListener = new RefreshListener() {

				@Override
				public void onRefresh() {
					faltaReceberView.setText(FormatUtils.formatDecimalPlaces(pagamentoController.getTotalPaid(),
							2));
					faltaReceberView.setTextColor(getResources().getColor(
							pagamentoController.getBalance() == 0 ? R.color.valorPagoCorreto
									: R.color.valorPagoIncorreto));
				}
			};

			venda.saleItems.addListener(itemsListener);
			venda.saleItems.addListener(pagamentoListener);
			venda.salesPayments.addListener(pagamentoListener);

			selectDefaultTabela();

			// A saved id that loads becomes the current sale. Otherwise a saved client and
			// operation are reapplied to the new sale, and with neither the start dialog opens.
			if (savedInstanceState != null) {
				final String salesId = savedInstanceState.getString("salesId", "");
				final boolean load = venda.loadSale(salesId);
				if (load) {

					sequenciaView.setText(String.valueOf(venda.sale.get_id()));
				} else {
					if (savedInstanceState.getSerializable("client") != null
							&& savedInstanceState.getSerializable("operacao") != null) {
						venda.setClient((Clients) savedInstanceState.getSerializable("client"));
						venda.setOperation((Operacoes) savedInstanceState.getSerializable("operacao"));
					} else {
						showInicioFragment();
					}

				}

			} else {
				showInicioFragment();
			}

			// The snapshot is taken before items, payments and the observation are restored from
			// the bundle, so those restored values are reported as unsaved.
			snapshotState();

			if (savedInstanceState != null) {
				if (savedInstanceState.containsKey("itens")) {
					venda.saleItems.clear();
					venda.saleItems.addAll(getItensFromBundle(savedInstanceState));
				}

				if (savedInstanceState.containsKey("pagamento")) {
					venda.salesPayments.clear();
					venda.salesPayments.addAll(getPagamentosFromBundle(savedInstanceState));
				}

				if (savedInstanceState.containsKey("observacoes")) {
					observacao = savedInstanceState.getString("observacoes");
				}
			}

			// Fills the header from whatever client and operation the sale now holds; unlike
			// onOperationChanged, the operation name is not uppercased here.
			if (venda.client != null) {
				clientCodeView.setText(venda.client.getClientsCode() + "");
				clientNameView.setText(venda.client.getName());
				limiteCreditoView.setText(FormatUtils.formatMoney(venda.client.getLimiteCreditoDisponivel()));
			}

			if (venda.operation != null) {
				operacaoCodigoView.setText(venda.operation.getCode());
				operacaoNomeView.setText(venda.operation.getName());
			}
		} catch (final RuntimeException e) {
			FormatUtils.showDialog(this, e.getLocalizedMessage(), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					MovimentoActivity.this.finish();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The menu index follows the item array: 0 is the overall discount, 1 the observation, 2
		// the A4 PDF and 3 the 40-column PDF.
		case R.id.btnMais: {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					switch (which) {
					case 3:
						printPdf40Colunas();
						break;
					case 2:
						printPdfA4();
						break;
					case 1:
						showObservacoes();
						break;
					case 0:
						showDescontoGeral();
						break;
					}
				}
			};
			builder.setTitle("Mais opções").setAdapter(
					new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, new String[] {
							"Desconto Geral", "Observação", "Gerar PDF (A4)", "Gerar PDF (40 colunas)" }),
					listener).create().show();
		}
			break;
		case R.id.btnPay: {

			// A synced sale cannot be saved again.
			if (venda.sale.isSynced) {
				FormatUtils.showError(this, "Essa sequência já foi sincronizada. Não será possível gravar.");
				return;
			}

			// fragmento da página atual, pela tag que o adaptador do pager atribui
			final BaseFragment f = getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
			// The payment page's triggerFocusChange runs before the balance is read below.
			if (f instanceof PaymentOneFragment) {
				((PaymentOneFragment) f).triggerFocusChange();
			}

			// Balance checks apply only when the operation moves money. A positive balance is
			// still owed and a negative one is excess; either stops the save and jumps to payment
			// page 1. Example: a balance of -5 reports 5 over, using its absolute value.
			final double balance = pagamentoController.getBalance();
			if(getVenda().operation.isMovimentaDinheiro()){
				if (balance > 0) {
					FormatUtils.showDialog(this, "Falta receber R$ "
							+ FormatUtils.formatDecimals(Math.abs(balance), 2) + ".",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									pager.setCurrentItem(1);
								}
							});

					return;
				} else if (balance < 0) {
					FormatUtils.showDialog(this, "Há um valor  R$ "
							+ FormatUtils.formatDecimals(Math.abs(balance), 2) + " a mais "
							+ "no recebimento", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							pager.setCurrentItem(1);
						}
					});
					return;
				}
			}

			try {
				// A discount validation failure is shown with the exception's message and stops
				// the save.
				pagamentoController.validateDiscounts(this);
			} catch (Exception e) {
				FormatUtils.showError(this, e.getLocalizedMessage());
				return;
			}

			// The credit check runs only when the client has a positive limit and the setting is
			// on. Installment, check and ledger totals are summed through BigDecimal from their
			// string forms; e.g. 100.1 + 50.2 + 0 gives 150.3, which against 120 available blocks
			// saving and opens page 1.
			if (getVenda().client.getLimiteCredito() > 0 && getVenda().getSettings().isValidateCreditLimit()) {

				final BigDecimal calcularTotalDebito = new BigDecimal("0").add(
						new BigDecimal(getPagamentoController().getInstallmentTotal() + "")).add(
						new BigDecimal(getPagamentoController().getCheckTotal()
								+ "")).add(new BigDecimal(getPagamentoController().getLedgerTotal() + ""));
				if (calcularTotalDebito.doubleValue() > 0
						&& calcularTotalDebito.doubleValue() > getVenda().client.getLimiteCreditoDisponivel()) {

					FormatUtils.showDialog(
							this,
							"Esse cliente está com um limite de crédito disponível de R$ "
									+ FormatUtils.formatMoney(getVenda().client.getLimiteCreditoDisponivel())
									+ " e a soma dos lançamentos à prazo equivale a R$ "
									+ FormatUtils.formatMoney(calcularTotalDebito.doubleValue()) + ".",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									pager.setCurrentItem(1);
								}
							});
					return;
				}
			}

			// After saving, a new snapshot makes the saved state the baseline for unsaved-change
			// checks.
			FormatUtils.trackSerialNumber(venda.getCompany(), "Gravou Saída");
			venda.save();
			snapshotState();
			Toast.makeText(MovimentoActivity.this, "A saída foi gravada.", Toast.LENGTH_LONG).show();
		}
			break;
		case R.id.imgBtnSearchProduct: {
			// Opens product search with the sale's current table index.
			ProductActivity.startWithTable(this, venda.sale.getTabela_Preco());
		}
			break;
		case R.id.btnNovo: {
			// Starting a new sale resets to page 0 and reopens the start dialog, after
			// confirmation when there are unsaved changes.
			confirmDiscardThen(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					venda.startNewSale();
					snapshotState();
					pager.setCurrentItem(0);
					showInicioFragment();
				}
			});
		}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case Holder.ULTIMAS_COMPRAS_MOVIMENTO_ACTIVIY: {
			final ArrayList<ProductVariant> itensVendidas = (ArrayList<ProductVariant>) data
					.getSerializableExtra("itens");
			// Each returned variant is added as a new item priced with the sale's current table. A
			// missing color or size is treated as id 0, which in findPromocao matches only
			// whole-product promotions.
			for (final ProductVariant selecionado : itensVendidas) {
				final Products product = selecionado.products;
				final Colors color = selecionado.colors;
				final Sizes size = selecionado.sizes;

				final int colorId = color != null ? color.getColorsId() : 0;
				final int sizesId = size != null ? size.getSizesId() : 0;
				final int tabela = venda.sale.getTabela_Preco();

				getVenda().addProduct(
						new SaleItemBuilder().setProduct(product).setColor(color).setSize(size)
								.setQuantity(selecionado.quantity)
								.setPromotional(findPromocao(product, colorId, sizesId) != null)
								.setPrice(getUnitPrice(product, tabela, colorId, sizesId))
								.setPriceTable(getTabelaPreco(product, tabela)));
			}
		}
		}
	}

}
