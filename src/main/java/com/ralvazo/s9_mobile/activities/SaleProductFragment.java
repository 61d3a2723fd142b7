/*
 * Runs the product-entry tab of a sale screen. A product code is typed, or picked in the product
 * search activity. selectProduct then loads the price (from the price table or a quantity tier),
 * the tax percentages, the stock and the promotion flag into the form. Text watchers keep the
 * discount percentage and the discount value in step, and refreshTotals asks the SaleManager to
 * compute taxes and the final price on a scratch item. The add button checks price, duplicates,
 * stock, discount limits and minimum quantity, then passes a SaleItemBuilder to the SaleManager
 * and clears the form. A batch result from the search runs the same checks per product through
 * addProductFromBatch and addItem, collecting messages in errorMessages for one dialog. The views,
 * repositories and filters are created in onCreateView, and every other method depends on them.
 */
package com.ralvazo.s9_mobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.ClasseImposto;
import com.ralvazo.s9_mobile.bean.Colors;
import com.ralvazo.s9_mobile.bean.EstoqueAtual;
import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.PrecoFaixaQtde;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.ProdutosPromocao;
import com.ralvazo.s9_mobile.bean.SaleItems;
import com.ralvazo.s9_mobile.bean.Sizes;
import com.ralvazo.s9_mobile.bean.TabelasPreco;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import fragments.BaseFragment;

import app.sales.CharReplaceWatcher;
import app.sales.PriceRangeRepository;
import app.sales.ProductRepository;
import app.sales.SaleItemBuilder;
import app.sales.SaleManager;
import app.sales.TaxClassRepository;

import app.database.DatabaseHelper;

import adapters.ProductErrorAdapter;
import adapters.QueryAdapter;
import adapters.SaleItemsAdapter;

import app.util.FormatUtils;
import app.util.ObservableList;

import filters.DecimalInputFilter;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the click listener of both the search image button and the add button, so onClick
 * dispatches on the view id.
 */
public class SaleProductFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Maps product id to the message shown in the batch dialog. A new map is created for each
	 * batch result, and a later put for the same id replaces the earlier message.
	 */
	private HashMap<Integer, String> errorMessages;
	private Button addButton;
	private LinearLayout promoLayout;

	/**
	 * Bundle keys written by onSaveInstanceState and read back by the two restore paths in
	 * onActivityCreated and onCreateView.
	 */
	private final String quantityKey;
	private final String productKey;
	private final String discountKey;
	private final String priceKey;
	private EditText quantityText;
	private EditText discountPercText;
	private EditText discountValueText;
	private EditText priceText;
	private EditText icmsPercText;
	private EditText ipiPercText;
	private EditText icmsStValueText;
	private View financeTabView;
	private ListView saleDetailsList;

	private EditText finalPriceText;
	private Button removeItemsButton;
	private Button removeAllButton;
	private Button editItemButton;
	private Button hidePhotosButton;
	private EditText productCodeText;
	private TextView productNameText;
	private LinearLayout tierLabelLayout;
	private EditText totalStockText;
	private LinearLayout hidePhotoLayout;
	private LinearLayout showPhotoLayout;
	/**
	 * Limits applyDefaultDiscount to one run per loaded product. selectProduct and
	 * addProductFromBatch set it back to false after filling the form.
	 */
	private boolean discountLoaded;
	private boolean isReady;
	/**
	 * Set when any product of a batch is refused, and read after the batch loop to decide whether
	 * the error dialog opens.
	 */
	private boolean hasPendingErrors;
	private Products selectedProduct;
	private Sizes selectedSize;
	private Colors selectedColor;
	private ProductRepository productFinder;
	private TaxClassRepository taxClassDao;
	private PriceRangeRepository priceRangeDao;
	private ObservableList.RefreshListener saleItemsListener;
	private SaleItemsAdapter saleItemsAdapter;
	/**
	 * True from the moment the search activity is launched until onResume. While it is true,
	 * onSaveInstanceState stores nothing.
	 */
	private boolean isSearching;
	/**
	 * Re-entrancy guard shared by the two discount watchers. Each watcher writes the other field,
	 * and without the guard they would call each other back and forth.
	 */
	private boolean updatingDiscount;
	private DecimalInputFilter quantityFilter;
	private DecimalInputFilter unitPriceFilter;
	/**
	 * Makes sure the saved bundle is applied only once, by whichever restore path runs first.
	 */
	private boolean bundleRestored;
	private View unitPriceView;

	/**
	 * Scratch item rebuilt by refreshTotals to hold the computed taxes and final price. It is not
	 * the item added to the sale. getGrossAmount reads its nullness as the "a product is loaded"
	 * test.
	 */
	private SaleItems currentSaleItem;

	/**
	 * Only the four bundle key strings differ from Java's field defaults; the other assignments
	 * restate them.
	 */
	public SaleProductFragment() {
		quantityKey = "quantidade";
		productKey = "produto";
		discountKey = "desconto";
		priceKey = "preco";
		discountLoaded = false;
		isReady = false;
		hasPendingErrors = false;
		selectedProduct = null;
		selectedSize = null;
		selectedColor = null;
		productFinder = null;
		taxClassDao = null;
		priceRangeDao = null;
		saleItemsAdapter = null;
		isSearching = false;
		updatingDiscount = false;
		bundleRestored = false;
		currentSaleItem = null;
	}

	/**
	 * Aplica o preço por faixa de quantidade, quando habilitado
	 */
	private void applyTierPrice() {
		/* mantem o preço */
		if (getSaleModule().getSettings().isExportQuantityRange() == false) {
			// With quantity ranges disabled in the settings, the price in the field is kept as it
			// is.
			return;
		}

		/* testa se ha quantidade e codigo informados */
		String productCode = productCodeText.getText().toString();
		// With no product code there is nothing to look up.
		if (productCode.isEmpty()) {
			return;
		}

		// Turns Brazilian-formatted text into a Java number. Dots are dropped as thousands
		// separators and the comma becomes the decimal point, so "1.234,5" becomes "1234,5" and
		// then "1234.5", which parses to 1234.5.
		String quantityStr = quantityText.getText().toString().replace(".", "").replace(",", ".");
		if (quantityStr.isEmpty()) {
			return;
		}
		double quantity = Double.parseDouble(quantityStr);

		/* busca o produto */
		ProductRepository.ProductMatch match = productFinder.findProduct(productCode);
		// An unknown code or a zero or negative quantity leaves the current price untouched.
		if (match.product == null || quantity <= 0)
			return;

		/* carrega as faixas de preço desse produto */
		List<PrecoFaixaQtde> productTiers = priceRangeDao.findPriceRanges(match.product.getProductsId());
		// Products without price ranges keep their table price.
		if (productTiers == null || productTiers.isEmpty()) {
			return;
		}

		/* procura o preço aplicável a quantidade digitada */
		double price = findTierPrice(productTiers, quantity);
		// A quantity that falls outside every tier gets 0.0 from findTierPrice, and that value is
		// written into the price field, formatted with the product's price decimals.
		String strPrice = FormatUtils.formatDecimals(price, match.product.getPrecoFracionado());
		// Writing the field fires the price watcher only when the employee may edit prices. The
		// explicit refreshTotals below covers the case where that watcher was never installed.
		priceText.setText(strPrice);
		// Recomputes taxes and the final price with the new unit price.
		refreshTotals();
	}

	/**
	 * Recalcula os impostos e o preço final do item em edição
	 */
	private void refreshTotals() {
		// Cleared first, so with no product loaded all four output fields below show zero.
		currentSaleItem = null;
		if (selectedProduct != null) {
			// Builds the item only from what the form currently shows: quantity, discount value
			// and unit price.
			currentSaleItem = new SaleItems();
			currentSaleItem.setQuantity(getQuantity());
			currentSaleItem.setDiscount(getDiscountValue());
			currentSaleItem.setPrice(getUnitPrice());
			// The sale manager fills in the ICMS, ICMS ST and IPI figures and the final price that
			// are read back below.
			getSaleModule().calculateTaxes(currentSaleItem, selectedProduct);
		}

		// Percentages are shown with 4 decimals and money values with 2.
		icmsPercText.setText(FormatUtils.formatDecimals(currentSaleItem == null ? 0 : currentSaleItem.getIcmsPerc(), 4));
		icmsStValueText
				.setText(FormatUtils.formatDecimals(currentSaleItem == null ? 0 : currentSaleItem.getIcmsValue(), 2));
		ipiPercText.setText(FormatUtils.formatDecimals(currentSaleItem == null ? 0 : currentSaleItem.getIpiPerc(), 4));
		finalPriceText
				.setText(FormatUtils.formatDecimals(currentSaleItem == null ? 0 : currentSaleItem.getFinalPrice(), 2));
	}

	/**
	 * procura o preço aplicável a quantidade digitada
	 */
	private double findTierPrice(List<PrecoFaixaQtde> productTiers, double quantity) {
		// The first tier whose inclusive From..To range holds the quantity wins, so list order
		// decides overlaps. With tiers 1–9 at 10.00 and 10–49 at 9.00, a quantity of 10 gets 9.00.
		// A quantity of 9.5 falls between the tiers.
		for (PrecoFaixaQtde tier : productTiers) {
			if (tier.getDe() <= quantity && tier.getAte() >= quantity) {
				return tier.getPreco();
			}
		}
		// Reached when no tier covers the quantity, as in the 9.5 example; applyTierPrice then
		// writes this 0.0 as the price.
		return 0.0;
	}

	/**
	 * Obtém o valor do desconto
	 */
	private double getDiscountValue() {
		// Discount in money, as shown in the value field.
		return FormatUtils.parseDouble(discountValueText.getText().toString());
	}

	/**
	 * Obtém o ID da tabela de preço
	 */
	private int getPriceTableId() {
		// The id of the row selected in the activity's table spinner, cast to int, is handed to
		// the activity together with the product to resolve the price table id used for this item.
		return getSaleActivity().getTabelaPreco(selectedProduct, (int) getSaleActivity().getTabelaSpinner()
				.getSelectedItemId());
	}

	/**
	 * Obtém o valor bruto
	 */
	private double getGrossAmount() {
		// Reads the live quantity and price fields, so a discount computed before refreshTotals
		// already uses the quantity just typed.
		if (currentSaleItem == null)
			return 0;
		// Quantity times unit price, read live from the fields. For example, 3 × 12.50 gives
		// 37.50.
		return getQuantity() * getUnitPrice();
	}

	/**
	 * Obtém o preço unitário
	 */
	private double getUnitPrice() {
		// The unit price the item will be added with, which may differ from the table price after
		// a tier or manual edit.
		return FormatUtils.parseDouble(priceText.getText().toString());
	}

	/**
	 * Obtém o preço de venda do produto na tabela selecionada
	 */
	private double getSalePrice() {
		// Colour and size ids stay 0 when none is selected, which is the case for products without
		// a grid.
		int sizeId = 0;
		int colorId = 0;

		if (selectedColor != null)
			colorId = selectedColor.getColorsId();

		if (selectedSize != null)
			sizeId = selectedSize.getSizesId();

		// Price looked up through the activity for the spinner's table, colour and size. It
		// ignores quantity tiers and any value typed in the price field.
		return getSaleActivity().getUnitPrice(selectedProduct, (int) getSaleActivity().getTabelaSpinner()
				.getSelectedItemId(), colorId, sizeId);
	}

	/**
	 * Obtém a promoção do produto
	 */
	private ProdutosPromocao getPromoInfo() {
		// Uses the same 0 defaults as getSalePrice. A non-null result is what turns the promotion
		// badge on.
		int sizesId = 0;
		int colorsId = 0;
		if (selectedColor != null)
			colorsId = selectedColor.getColorsId();
		if (selectedSize != null)
			sizesId = selectedSize.getSizesId();
		return getSaleActivity().findPromocao(selectedProduct, colorsId, sizesId);
	}

	/**
	 * Obtém a quantidade
	 */
	private double getQuantity() {
		// Blank or unparseable text goes through FormatUtils.parseDouble, and the checks in this
		// class treat the result as a number compared with zero.
		return FormatUtils.parseDouble(quantityText.getText().toString());
	}

	/**
	 * Exibe as mensagens de erro do lançamento de vários produtos
	 */
	private void showErrorDialog() throws SQLException {

		/* cria um dialogo de alerta */
		AlertDialog.Builder dialogCreator = new AlertDialog.Builder(getActivity());

		/* instancia o adaptador com as mensagens de erro */
		QueryAdapter queryAdapter = new ProductErrorAdapter(getSaleActivity(), DatabaseHelper.getInstance(getActivity())
				.getProductsDao(), this.errorMessages);

		/* Get Display Metrics */
		int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.70);
		// The dialog width is 70% of the screen width, so a 1080 px wide display gives 756 px.
		// params only supplies the WRAP_CONTENT height constant.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT);

		/* configura o dialogo */
		dialogCreator.setTitle("Atenção")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					// The OK button has no action of its own; the dialog closes on click.
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.setAdapter(queryAdapter, null)
				.create();

		// setLayout is applied to the window of the dialog already shown by show().
		AlertDialog alertDialog = dialogCreator.show();

		/* aplica o tamanho definido ao dialogo */
		alertDialog.getWindow().setLayout(width, params.height);

		/* carrega o conteudo */
		queryAdapter.loadAll();
	}

	/**
	 * Limpa o form
	 */
	private void clearForm() {
		// Blanks the product, quantity, discount, price, tax and stock fields. The ICMS ST value
		// field is not in this list, but refreshTotals rewrites it.
		TextView[] fields = new TextView[] { productNameText, quantityText, discountPercText, priceText,
				discountValueText, productCodeText, finalPriceText, icmsPercText, ipiPercText, totalStockText, };

		for (int i = 0; i < fields.length; i++)
			fields[i].setText("");

		// Put back formatted zeros in the discount and tax fields that were just blanked.
		resetDiscountFields();
		resetTaxFields();
		// Runs while the product is still selected, so the output fields are rebuilt from the
		// now-empty inputs.
		refreshTotals();

		// Hides the promotion badge and the price-range label until the next product is loaded.
		promoLayout.setVisibility(View.GONE);
		tierLabelLayout.setVisibility(View.GONE);

		// The selection is dropped last, after the field writes above have fired their watchers.
		selectedProduct = null;
		selectedSize = null;
		selectedColor = null;

		// Posted so the focus and keyboard request run after the current click or key event
		// finishes. The cursor then returns to the code field, ready for the next product.
		productCodeText.post(new Runnable() {
			@Override
			public void run() {
				productCodeText.requestFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) productCodeText.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(productCodeText, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	/**
	 * retorna o total em estoque
	 */
	private double getStockQuantity(Products products, Colors colors, Sizes sizes) {

		/* Nome das tabelas */
		final String stockTableName = EstoqueAtual.class.getSimpleName();

		/* monta o script de busca de estoque */
		String queryScript = "";
		// The query is assembled as text, with ids inserted as numbers.
		queryScript += "SELECT ";
		// COALESCE turns "no matching rows" into 0 instead of NULL, so the first column always has
		// a number to cast.
		queryScript += "COALESCE(SUM(Qtde_Estoque_Atual), 0) ";
		queryScript += "FROM ";
		queryScript += stockTableName + " ";

		queryScript += "WHERE ";
		queryScript += "Ordem_Prod_Serv = " + products.getProductsId() + " ";
		queryScript += "AND ";
		// Stock counts only for the branch of the current sale.
		queryScript += "Ordem_Filial = " + getSaleModule().branch.getBranchId() + " ";
		// The colour and size filters are added only when both are given. Otherwise all variants
		// of the product in the branch are summed.
		if (colors != null && sizes != null) {
			queryScript += "AND ";
			queryScript += "Ordem_Cor = " + colors.getColorsId() + " ";
			queryScript += "AND ";
			queryScript += "Ordem_Tamanho = " + sizes.getSizesId();
		}

		/* obtém o estoque do produto */
		GenericRawResults<Object[]> query = null;
		try {
			query = DatabaseHelper.getInstance(getActivity()).getEstoqueAtualDao()
					.queryRaw(queryScript, new DataType[] { DataType.DOUBLE, });
			// The raw query maps its single column as DOUBLE, so element 0 of the first row is a
			// Double.
			return (double) query.getFirstResult()[0];
		}
		catch (SQLException err) {
			// Database errors are rethrown unchecked, so callers have no catch for them.
			throw new RuntimeException(err);
		}
	}

	/**
	 * Seleciona o produto e carrega preço, impostos e estoque na tela
	 */
	private boolean selectProduct(Products product, Sizes size, Colors color) {
		// Stored before any check because getSalePrice, getPromoInfo and refreshTotals read these
		// fields.
		selectedProduct = product;
		selectedColor = color;
		selectedSize = size;

		ClasseImposto imposto = null;

		/* verifica se a grade esta completa */
		if (product != null && product.getType().equals("G") && color == null && size == null) {
			FormatUtils.showFieldErrorResListener(productCodeText,
					R.string.texto_dialog_grade_incompleta,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getSaleActivity().getPager().setCurrentItem(0);
						}
					});
			// Undoes the selection made above so the form holds no half-loaded product.
			selectedProduct = null;
			selectedColor = null;
			selectedSize = null;
			return false;
		}

		if (selectedProduct != null) {
			// Shows the full code built from the product plus its colour and size.
			productCodeText.setText(FormatUtils.buildProductCode(selectedProduct, color, size));
			// Caso seja um produto de grade, mostra
			// o codigo completo formado
			productCodeText.setText(FormatUtils.buildProductCode(selectedProduct, color, size));

			/* verifica se a filial usa modulos de imposto */
			if (getSaleModule().branch.isUtilizoModulosFiscais() && !getSaleModule().operation.getNaoVerificaImpostos()) {

				// Busca a classe de imposto
				imposto = taxClassDao.findTaxClass(getSaleModule().client, getSaleModule().operation, selectedProduct);
				// With fiscal modules on for the branch and tax checks on for the operation, a
				// product without a tax class for the client is refused.
				if (imposto == null) {
					FormatUtils.showFieldErrorListener(productCodeText,
							"Classe de imposto não encontrada ou não definida para o estado do cliente.",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									getSaleActivity().getPager().setCurrentItem(0);
								}
							});
					selectedProduct = null;
					selectedColor = null;
					selectedSize = null;
					return false;

				}
			}

			// Stock for the exact variant when both colour and size are known, otherwise for the
			// whole product.
			double stockAmount = getStockQuantity(selectedProduct, color, size);

			productNameText.setText(FormatUtils.describeProduct(selectedProduct, color, size));
			// The decimal filters are set to the product's fraction digits before the quantity is
			// written, so the formatted zero passes the filter.
			quantityFilter.setDecimals(product.getQtdeFracionada());
			unitPriceFilter.setDecimals(product.getPrecoFracionado());
			// Quantity starts at zero for each newly loaded product.
			quantityText.setText(FormatUtils.formatDecimals(0, product.getQtdeFracionada()));

			// Se possui preço por faixa, determina esse preço
			PrecoFaixaQtde priceRange = priceRangeDao.findFirstPriceRange(product.getProductsId());
			// The range label shows when the product has a price range and ranges are enabled.
			// Because quantity was just set to zero, applyTierPrice returns before touching the
			// price here. The tier price is filled in when a quantity is typed and the field loses
			// focus, or on add.
			if (priceRange != null && getSaleModule().getSettings().isExportQuantityRange()) {
				tierLabelLayout.setVisibility(View.VISIBLE);
				applyTierPrice();
			}
			else {
				tierLabelLayout.setVisibility(View.GONE);
				// Without ranges, the price is the table price for the selected table, colour and
				// size.
				priceText.setText(FormatUtils.formatDecimals(getSalePrice(), selectedProduct.getPrecoFracionado()));
			}
			// The badge's visibility is later passed to the SaleItemBuilder as the promotional
			// flag.
			promoLayout.setVisibility(getPromoInfo() != null ? View.VISIBLE : View.GONE);

			// Shows the tax class percentages with 2 decimals, but refreshTotals below rewrites
			// both fields with the calculated values at 4 decimals.
			icmsPercText.setText(FormatUtils.formatDecimals(imposto == null ? 0 : imposto.getIcmsSubstPerc(), 2));
			ipiPercText.setText(FormatUtils.formatDecimals(imposto == null ? 0 : imposto.getIpiPerc(), 2));
			// Stock is shown with the product's quantity decimals.
			totalStockText.setText(FormatUtils.formatDecimals(stockAmount, product.getQtdeFracionada()));

			refreshTotals();

			// Re-arms the client's default discount, which totalWatcher applies once on the next
			// quantity change.
			discountLoaded = false;
			return true;
		}

		else {
			// With no product, the code, name and price fields are blanked and false is returned.
			productCodeText.setText("");
			productNameText.setText("");
			priceText.setText("");
		}

		return false;
	}

	/**
	 * Seleciona e lança um produto do lançamento de vários produtos, registrando os erros
	 */
	private boolean addProductFromBatch(Products product, Sizes size, Colors color, double quantity) {
		// Same loading steps as selectProduct, but failures are stored in errorMessages instead of
		// being shown, so one dialog can report the whole batch.
		selectedProduct = product;
		selectedColor = color;
		selectedSize = size;

		ClasseImposto imposto = null;

		/* verifica se a grade esta completa */
		if (product != null && product.getType().equals("G") && color == null && size == null) {
			// The incomplete-grid refusal is recorded under the product's id.
			hasPendingErrors = true;
			errorMessages.put(product.getProductsId(), getContext().getString(R.string.texto_dialog_grade_incompleta));
			selectedProduct = null;
			selectedColor = null;
			selectedSize = null;
			return false;
		}

		if (selectedProduct != null) {
			productCodeText.setText(FormatUtils.buildProductCode(selectedProduct, color, size));

			/* verifica se a filial usa modulos de imposto */
			if (getSaleModule().branch.isUtilizoModulosFiscais() && !getSaleModule().operation.getNaoVerificaImpostos()) {

				// Busca a classe de imposto
				imposto = taxClassDao.findTaxClass(getSaleModule().client, getSaleModule().operation, selectedProduct);
				if (imposto == null) {
					// Unlike the grid case, this refusal leaves the selection fields set.
					hasPendingErrors = true;
					errorMessages.put(product.getProductsId(),
							"Classe de imposto não encontrada ou não definida para o estado do cliente.");
					return false;
				}
			}

			double stockAmount = getStockQuantity(selectedProduct, color, size);

			productNameText.setText(FormatUtils.describeProduct(selectedProduct, color, size));
			quantityFilter.setDecimals(product.getQtdeFracionada());
			unitPriceFilter.setDecimals(product.getPrecoFracionado());
			// Here the price always comes from the table. Any tier price replaces it through
			// applyTierPrice further down, once the quantity is in place.
			priceText.setText(FormatUtils.formatDecimals(getSalePrice(), selectedProduct.getPrecoFracionado()));
			promoLayout.setVisibility(getPromoInfo() != null ? View.VISIBLE : View.GONE);
			// The batch quantity is written with the product's decimals, so applyTierPrice below
			// can find the matching tier.
			quantityText.setText(FormatUtils.formatDecimals(quantity, product.getQtdeFracionada()));

			icmsPercText.setText(FormatUtils.formatDecimals(imposto == null ? 0 : imposto.getIcmsSubstPerc(), 2));
			ipiPercText.setText(FormatUtils.formatDecimals(imposto == null ? 0 : imposto.getIpiPerc(), 2));
			totalStockText.setText(FormatUtils.formatDecimals(stockAmount, product.getQtdeFracionada()));

			refreshTotals();

			// Reset after the quantity write above.
			discountLoaded = false;

			// Applied after the quantity is set, so a product with ranges gets its tier price
			// before addItem reads the price field.
			applyTierPrice();
			// addItem validates and adds from the form just filled. A successful add records
			// "Produto Adicionado" for this id.
			addItem(product);

			return true;
		}

		else {
			productCodeText.setText("");
			productNameText.setText("");
			priceText.setText("");
		}

		return false;
	}

	/**
	 * Unpacks a repository match into selectProduct's three arguments.
	 */
	private boolean selectMatch(ProductRepository.ProductMatch match) {
		return selectProduct(match.product, match.size, match.color);
	}

	/**
	 * Método para adicionar produto
	 */
	public void addItem(Products products) {
		/* limpa todos os erros da tela */
		FormatUtils.clearErrorsInView(getActivity().getWindow().getDecorView());
		// Batch counterpart of the add-button branch in onClick. It runs the same checks, but
		// stores each refusal in errorMessages under the product's id instead of showing it. The
		// code is looked up again only when the code field has focus.
		View currentFocus = getActivity().getCurrentFocus();

		/* busca o produto digitado */
		if (currentFocus == productCodeText) {
			String productCode = productCodeText.getText().toString();
			if (TextUtils.isEmpty(productCode)) {
				FormatUtils.showFieldErrorRes(productCodeText, R.string.error_text_product);
				return;
			}

			ProductRepository.ProductMatch match = productFinder.findProduct(productCode);
			// An unknown code is recorded under the id of the product argument.
			if (!TextUtils.isEmpty(productCode) && match.product == null) {
				hasPendingErrors = true;
				errorMessages.put(products.getProductsId(), "Produto não encontrado");
				return;
			}

			if (TextUtils.isEmpty(quantityText.getText().toString()) ||
					FormatUtils.parseDouble(quantityText.getText().toString()) <= 0.0) {
				// An empty or non-positive quantity is replaced with 1 when adding from the code
				// field.
				quantityText.setText("1");
			}
		}

		/* valida o produto */
		if (selectedProduct == null)
			return;

		/* valida a quantidade digitada */
		if (getQuantity() == 0) {
			// A quantity that parses to zero is refused.
			hasPendingErrors = true;
			errorMessages.put(products.getProductsId(), "Quantidade lançada deve ser maior que zero");
			return;
		}

		/* verifica se o módulo bloqueia preço zerado */
		if (getUnitPrice() <= 0 && getSaleModule().getSettings().isBlockZeroPriceProduct()) {
			// Refused only when the settings block zero prices, which includes the 0.0 written for
			// a quantity outside every tier.
			hasPendingErrors = true;
			errorMessages.put(products.getProductsId(),
					"Este módulo está configurado para não permitir lançar produtos com preço igual a zero.");
			return;
		}

		/* verifica se o item já foi lançado */
		if (getSaleModule().getSettings().isBlockDuplicateLaunch()) {
			int index = 0;

			for (SaleItems e : getSaleModule().saleItems) {
				index++;
				// A line is the same item when the product id matches. For grid products the
				// colour and size ids must match too.
				if ((e.getProductsId() == selectedProduct.getProductsId()) &&
						(!selectedProduct.getType().equals("G") ||
								(selectedColor.getColorsId() == e.getColorsId() && selectedSize.getSizesId() == e
										.getSizesId()))) {
					hasPendingErrors = true;
					errorMessages
							.put(products
									.getProductsId(), "A tela esta configurada para não permitir lançar o mesmo item mais de uma vez. Esse produto já está adicionado na linha " +
									index +
									".");
					return;
				}
			}
		}

		/* obtém o estoque */
		double availableStock = getStockQuantity(selectedProduct, selectedColor, selectedSize);

		/* valida o estoque */
		if (getSaleModule().getSettings().isBlockSaleWithoutStock()) {

			/* verifica se houve estoque */
			if (availableStock <= 0) {
				// With stock-blocking on, a variant with zero or negative stock is refused
				// outright.
				hasPendingErrors = true;
				errorMessages.put(products.getProductsId(), "Não é permitido lançar itens sem estoque.");
				return;
			}

			/* soma a quantidade digitada com a já lançada do mesmo produto */
			double saleStock = FormatUtils.parseDouble(quantityText.getText().toString());

			// Adds the quantities of matching lines already in the sale to the typed quantity.
			// With stock 10 and 6 already sold, typing 5 gives 11 and is refused; typing 4 gives
			// 10 and passes.
			for (SaleItems e : getSaleModule().saleItems) {
				if ((e.getProductsId() == selectedProduct.getProductsId()) &&
						(!selectedProduct.getType().equals("G") ||
								(selectedColor.getColorsId() == e.getColorsId() && selectedSize.getSizesId() == e
										.getSizesId()))) {
					saleStock += e.getQuantity();
				}
			}

			/* Verifica se há estoque total */
			if (saleStock > availableStock) {
				hasPendingErrors = true;
				errorMessages.put(products.getProductsId(), "Não existe estoque suficiente para completar esta venda.");
				return;
			}
		}

		/* Verifica se o desconto do produto é permitido */
		Double productDiscount = FormatUtils.parseDouble(discountPercText.getText().toString());
		// The discount limits are checked only when a percentage above zero is set.
		if (productDiscount > 0) {
			double maxDiscount = getSaleModule().employee.getMaxDiscount();
			TabelasPreco priceTable = null;
			try {
				// Looks up the price table row for the item's table, using its id as a string.
				priceTable = DatabaseHelper.getInstance(getActivity()).getTabelasPrecoDao()
						.queryForId(String.valueOf(getPriceTableId()));
			}
			catch (SQLException err) {
				throw new RuntimeException(err);
			}

			/* verifica o desconto máximo por função */
			if (productDiscount > maxDiscount) {
				// The employee's maximum discount is checked first, formatted with 2 decimals in
				// the message.
				hasPendingErrors = true;
				errorMessages.put(products.getProductsId(),
						String.format(getContext().getString(R.string.texto_dialog_desconto_nao_permitdo), FormatUtils.formatDecimals(maxDiscount, 2)));
				return;
			}

			/* verifica o desconto máximo por tabela */
			if (priceTable != null &&
					productDiscount > priceTable.getDescontoMaximo() &&
					!priceTable.getutilizar_Desconto_Formas_Recebi()) {
				// The table's own maximum applies only when getutilizar_Desconto_Formas_Recebi is
				// false for that table.
				hasPendingErrors = true;
				errorMessages.put(products.getProductsId(),
						String.format(getContext().getString(R.string.texto_dialog_desconto_nao_permitdo_tabela), FormatUtils.formatDecimals(priceTable.getDescontoMaximo(), 2)));
				return;
			}
		}

		/* Verifica se o operação é validada com a quantidade mínima */
		if (getSaleModule().operation.isUsaQtdeMinimaMultiplicidade() &&
				selectedProduct.isVendido_Quantidade_Minima()) {
			// Checked only when the operation uses minimum quantities and the product is sold by
			// minimum. A quantity below the minimum is refused first.
			if (selectedProduct.getQuantidade_Minima_Valor() > getQuantity()) {
				hasPendingErrors = true;
				errorMessages.put(products.getProductsId(),
						"A quantidade mínima para movimentar esse produto é " +
								FormatUtils.formatDecimals(selectedProduct.getQuantidade_Minima_Valor(), selectedProduct
										.getQtdeFracionada()) +
								". Favor corrigir.");
				return;
			}
			else if (selectedProduct.isQuantidade_Minima_Multiplicador() &&
					getQuantity() % selectedProduct.getQuantidade_Minima_Valor() != 0) {
				// With the multiplier flag, the quantity must be a whole multiple of the minimum.
				// With a minimum of 6, a quantity of 12 leaves 0 and passes, while 15 leaves 3 and
				// is refused. The remainder is taken on doubles.
				hasPendingErrors = true;
				errorMessages.put(products.getProductsId(),
						"O produto está configurado para movimentar apenas quantidades múltiplas de " +
								FormatUtils.formatDecimals(selectedProduct.getQuantidade_Minima_Valor(), selectedProduct
										.getQtdeFracionada()) +
								". Favor corrigir.");
				return;
			}
		}

		/* cria o item e o adiciona a venda */
		SaleItemBuilder	builder = new SaleItemBuilder()
				.product(selectedProduct)
				.color(selectedColor)
				.size(selectedSize)
				.discount(getDiscountValue())
				.quantity(getQuantity())
				.price(getUnitPrice())
				.priceTable(getPriceTableId())
				.promotional(promoLayout.getVisibility() == View.VISIBLE ? true : false);

		// The SaleManager builds and stores the item from the builder.
		getSaleModule().addProduct(builder);

		/* registra o sucesso do lançamento */
		// Successful items are also stored in errorMessages, so the batch dialog lists them next
		// to the failures.
		errorMessages.put(products.getProductsId(), "Produto Adicionado");
		// Records success next to the failures so the dialog lists every product of the batch,
		// then blanks the form for the next product.
		clearForm();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Reapplies saved form values when the bundle holds a product code.
		super.onActivityCreated(savedInstanceState);
		// bundleRestored lets this block or the posted restore in onCreateView run, but not both. Whichever
		// runs first fills the fields.
		if (savedInstanceState != null && savedInstanceState.containsKey(productKey)) {
			// Skips when the posted restore in onCreateView has already run.
			if (bundleRestored)
				return;
			productCodeText.setText(savedInstanceState.getString(productKey));
			// Calling the focus listener directly runs the lookup and selectMatch, so
			// selectedProduct is set before the quantity below is formatted with its decimals.
			productCodeText.getOnFocusChangeListener().onFocusChange(productCodeText, false);
			quantityText.setText(FormatUtils.formatDecimals(savedInstanceState.getDouble(quantityKey, 0.0), selectedProduct != null ? selectedProduct
					.getQtdeFracionada() : 0));
			// Writing the discount value fires its watcher, which derives the percentage.
			discountValueText.setText(FormatUtils.formatDecimals(savedInstanceState.getDouble(discountKey, 0.0), 2));
			// Blocks the posted restore from applying the bundle a second time.
			bundleRestored = true;
		}
	}

	/* retorno da busca de produtos */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A normal result carries one product plus its size and colour under the "product",
		// "tamanho" and "cor" extras.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == Holder.PRODUCT_ACTIVITY) {

				/* altera o produto selecionado */
				selectProduct((Products) data.getSerializableExtra("product"),
						(Sizes) data.getSerializableExtra("tamanho"),
						(Colors) data.getSerializableExtra("cor"));
			}
		}
		else if (resultCode == 2) {
			// Result code 2 is the batch result. Its "produtosLancarVarios" extra maps product id
			// to quantity.
			if (requestCode == Holder.PRODUCT_ACTIVITY) {
				HashMap<Integer, Double> quantities = (HashMap<Integer, Double>) data
						.getSerializableExtra("produtosLancarVarios");
				// Fresh map and flag for each batch, so messages from an earlier batch do not
				// carry over.
				errorMessages = new HashMap<>();
				hasPendingErrors = false;
				// HashMap order is unspecified, so products are added in no particular order. The
				// same size and colour extras are passed for every product.
				for (Map.Entry<Integer, Double> mapItem : quantities.entrySet()) {
					try {
						// Each product is loaded by its "Ordem" column equal to the map key.
						Products product = DatabaseHelper.getInstance(getActivity()).getProductsDao().queryBuilder()
								.where().eq("Ordem", mapItem.getKey()).queryForFirst();

						addProductFromBatch(product,
								(Sizes) data.getSerializableExtra("tamanho"),
								(Colors) data.getSerializableExtra("cor"), mapItem.getValue());
					}
					catch (SQLException err) {
						throw new RuntimeException(err);
					}
				}
				// The dialog opens when any product of the batch was refused. The form is then
				// cleared of the last product loaded.
				if (hasPendingErrors) {
					// The dialog opens only when at least one product was refused. The form is
					// then cleared of the last product loaded.
					try {
						showErrorDialog();
						clearForm();
					}
					catch (SQLException err) {
						// A failure while building the dialog is only printed.
						err.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Obtém a venda
	 */
	protected SaleManager getSaleModule() {
		// The sale state lives in the hosting activity, so every sale read goes through it.
		return getSaleActivity().getVenda();
	}

	protected MovimentoActivity getSaleActivity() {
		// Assumes the host is a MovimentoActivity; any other host fails this cast.
		return (MovimentoActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The repositories below use the inflated view's context, and every field lookup must
		// happen before the listeners that use them are set.
		View rootView = inflater.inflate(R.layout.fragment_products, container, false);
		productFinder = new ProductRepository(rootView.getContext());
		taxClassDao = new TaxClassRepository(rootView.getContext());
		priceRangeDao = new PriceRangeRepository(rootView.getContext());
		tierLabelLayout = (LinearLayout) rootView.findViewById(R.id.lblTemFaixa);

		saleDetailsList = (ListView) rootView.findViewById(R.id.lstSaleDetails);

		/* Instancia os campos */
		productCodeText = (EditText) rootView.findViewById(R.id.txtProductCode);
		productNameText = (TextView) rootView.findViewById(R.id.lblProductName);
		quantityText = (EditText) rootView.findViewById(R.id.txtQuantity);
		discountPercText = (EditText) rootView.findViewById(R.id.txtDiscount);
		discountValueText = (EditText) rootView.findViewById(R.id.txtDiscountRs);
		priceText = (EditText) rootView.findViewById(R.id.txtPrice);
		icmsPercText = (EditText) rootView.findViewById(R.id.txtIcmsPerc);
		icmsStValueText = (EditText) rootView.findViewById(R.id.txtIcmsStValor);
		ipiPercText = (EditText) rootView.findViewById(R.id.txtIpiPerc);
		finalPriceText = (EditText) rootView.findViewById(R.id.txtPrecoFinal);
		removeItemsButton = (Button) rootView.findViewById(R.id.btnRemoverItens);
		removeAllButton = (Button) rootView.findViewById(R.id.btnRemoverTodosItens);
		editItemButton = (Button) rootView.findViewById(R.id.btnEditarItem);
		hidePhotosButton = (Button) rootView.findViewById(R.id.btnOcultarfotos);
		totalStockText = (EditText) rootView.findViewById(R.id.txtEstoqueTotal);
		promoLayout = (LinearLayout) rootView.findViewById(R.id.imgPromo);
		hidePhotoLayout = (LinearLayout) rootView.findViewById(R.id.hidefoto);
		showPhotoLayout = (LinearLayout) rootView.findViewById(R.id.showfoto);
		financeTabView = rootView.findViewById(R.id.txtAbaFinanceiro);
		// Tapping the finance label moves the pager to page 1.
		financeTabView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getSaleActivity().getPager().setCurrentItem(1);
			}
		});

		/* desabilita os botões de remoção */
		removeAllButton.setEnabled(false);
		// After confirmation, all items are dropped and the totals recomputed. The removal buttons
		// start disabled, and the sale items listener re-enables them when items exist.
		removeAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FormatUtils
						.showConfirmDialog(getActivity(), "Deseja realmente remover todos os itens?", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Empties the whole item list.
								getSaleModule().saleItems.clear();
								getSaleModule().computeTotals();
							}
						});
			}
		});

		/* remove somente os itens selecionados */
		removeItemsButton.setEnabled(false);
		// Removes every checked row.
		removeItemsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SparseBooleanArray checkedItems = saleDetailsList.getCheckedItemPositions();
				// Nothing checked gives an error and no change.
				if (checkedItems == null || checkedItems.size() == 0) {
					FormatUtils.showError(getActivity(), "Selecione ao menos um item para remover.");
					return;
				}

				/* obtém os itens que serão removidos */
				ArrayList<SaleItems> itemsToRemove = new ArrayList<>();
				// Items are collected first and removed together, so positions do not shift during
				// the loop.
				for (int i = 0; i < saleDetailsList.getAdapter().getCount(); i++)
					if (checkedItems.get(i))
						itemsToRemove.add((SaleItems) saleDetailsList.getAdapter().getItem(i));

				/* remove os itens */
				saleDetailsList.clearChoices();
				// Removed by item; computeTotals then refreshes the sale totals.
				getSaleModule().saleItems.removeAll(itemsToRemove);
				getSaleModule().computeTotals();
			}
		});

		/* edita somente o item selecionado */
		editItemButton.setEnabled(false);
		// Loads one checked item back into the form and removes it from the sale.
		editItemButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Every error path also clears the row choices.
				SparseBooleanArray checkedItems = saleDetailsList.getCheckedItemPositions();
				if (checkedItems == null || checkedItems.size() == 0) {
					FormatUtils.showError(getActivity(), "Selecione um item para editar.");
					saleDetailsList.clearChoices();
					return;
				}

				// More than one entry in the checked array is treated as a multi-selection.
				if (checkedItems.size() > 1) {
					FormatUtils.showError(getActivity(), "Selecione apenas um item para editar.");
					saleDetailsList.clearChoices();
					return;
				}

				/* busca a linha marcada */
				SaleItems selectedItem = null;
				// Takes the first checked position.
				for (int i = 0; i < saleDetailsList.getAdapter().getCount(); i++) {
					if (checkedItems.get(i)) {
						selectedItem = (SaleItems) saleDetailsList.getAdapter().getItem(i);
						break;
					}
				}

				/* verifica se encontrou a linha marcada */
				if (selectedItem == null) {
					FormatUtils.showError(getActivity(), "Não foi possível selecionar este item para edição.");
					saleDetailsList.clearChoices();
					return;
				}

				/* recarrega o item */
				String productCode = selectedItem.getCodigoCompleto();
				// The item's full code, colour and size included, goes back into the code field.
				productCodeText.setText(productCode);
				// Running the focus-lost handler by hand reloads the product through selectMatch
				// before the quantity is written.
				productCodeText.getOnFocusChangeListener().onFocusChange(productCodeText, false);
				// Quantity is written after the product is loaded, with the item's own quantity
				// decimals.
				quantityText.setText(FormatUtils.formatDecimals(selectedItem.getQuantity(), selectedItem
						.getQtdeFracionada()));
				// The tier price for the restored quantity replaces the table price loaded by
				// selectProduct.
				applyTierPrice();
				// Restoring the discount value lets its watcher recompute the percentage.
				discountValueText.setText(FormatUtils.formatDecimals(selectedItem.getDiscount(), 2));

				saleDetailsList.clearChoices();

				// The line leaves the sale now and returns only when the form is added again.
				getSaleModule().saleItems.remove(selectedItem);
				getSaleModule().computeTotals();
			}
		});

		/* altera o preço manualmente */
		unitPriceView = rootView.findViewById(R.id.lancaPrecoUnitarioDesconto);
		// Opens a dialog where a lower unit price is entered. The reduction is stored as a
		// discount value, and the price field is left unchanged.
		unitPriceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View valView) {
				// The dialog layout is inflated before the checks below, even when a check returns
				// early.
				AlertDialog.Builder builder = new AlertDialog.Builder(valView.getContext());

				/* Instancia o dialogo */
				final View dialogView = LayoutInflater.from(valView.getContext()).inflate(R.layout.fragment_preco_unitario_desconto, new LinearLayout(
						valView.getContext()), false);

				/* Obtem a referencia da caixa de texto */
				final EditText text = (EditText) dialogView.findViewById(R.id.txtPrecoUnitario);

				/* verifica se possui o produto */
				if (selectedProduct == null) {
					// A product must be loaded first.
					FormatUtils
							.showError(getActivity(), "Para alterar o preço unitário, primeiro informe o produto e sua quantidade.");
					productCodeText.requestFocus();
					return;
				}

				/* verifica se a quantidade é ao menos 1 */
				if (getQuantity() < 1) {
					// The quantity must be at least 1, so a fractional quantity such as 0.5 is
					// refused here.
					FormatUtils
							.showError(getActivity(), "Para alterar o preço unitário, primeiro informe o produto e sua quantidade.");
					quantityText.requestFocus();
					return;
				}

				/* limita as casas decimais do preço */
				text.setFilters(new InputFilter[]{new DecimalInputFilter(selectedProduct.getPrecoFracionado(), 9)});

				/* adiciona um listener para trocar o "." por "," */
				text.addTextChangedListener(new CharReplaceWatcher(text, '.', ','));
				// The dialog starts from the table price from getSalePrice, not from the value in
				// the price field.
				text.setText(FormatUtils.formatDecimals(getSalePrice(), selectedProduct.getPrecoFracionado()));
				/* cria o dialogo */
				FormatUtils.trackSerialNumber(getSaleModule().getCompany(), "Abriu Tela Alterar Preço Unitário");
				// The positive button gets a null listener here and its own click listener after
				// show(). A failed check can then return without closing the dialog.
				builder.setView(dialogView)
						.setTitle("Preço Unitário")
						.setPositiveButton("Alterar", null)
						.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								// Cancel clears the discount value, which fires its watcher.
								discountValueText.setText("");
								dialog.dismiss();
							}
						});

				/* exibe o dialogo */
				final AlertDialog dialog = builder.show();

				/* cria o listener para validar */
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						/* carrega o preço e o preço digitado */
						BigDecimal originalPrice = new BigDecimal(String.valueOf(getSalePrice()));
						// Both prices pass through String.valueOf into BigDecimal, so the
						// subtraction works on the decimal digits shown rather than on binary
						// fractions.
						BigDecimal newPrice = new BigDecimal(String.valueOf(FormatUtils.parseDouble(text.getText()
								.toString())));

						/* Verifica se o novo preço é maior que o atual */
						if (newPrice.subtract(originalPrice).doubleValue() > 0) {
							// A price above the table price is refused and the dialog stays open.
							FormatUtils
									.showError(getActivity(), "O novo preço unitário não pode ser superior ao atual.");
							return;
						}
						else {

							/* calcula o valor do desconto */
							BigDecimal discountPrice = originalPrice.subtract(newPrice);
							// The discount is (table price − new price) × quantity. Lowering 12.50
							// to 11.00 with a quantity of 4 gives 1.50 × 4 = 6.00.
							BigDecimal quantity = new BigDecimal(String.valueOf(getQuantity()));
							BigDecimal totalDiscount = discountPrice.multiply(quantity);

							// Writing the value fires the value watcher, which fills in the
							// percentage checked next.
							discountValueText.setText(FormatUtils.formatDecimals(totalDiscount.doubleValue(), 2));

							/* Verifica se o desconto da função está correto com o desconto do item */
							Double descontoFuncao = FormatUtils.parseDouble(discountPercText.getText().toString());
							// If the derived percentage exceeds the employee's maximum, the error
							// shows and the dialog stays open, with the discount value already
							// written.
							if (descontoFuncao > getSaleModule().employee.getMaxDiscount()) {
								FormatUtils
										.showError(getActivity(), String
												.format(getString(R.string.texto_dialog_desconto_nao_permitdo), FormatUtils
														.formatDecimals(getSaleModule().employee.getMaxDiscount(), 2)));
								return;
							}
						}

						// Closes the dialog only after every check has passed.
						dialog.dismiss();
					}
				});
			}
		});

		/* atualiza a lista de itens */
		saleItemsAdapter = new SaleItemsAdapter(getActivity(), 0, getSaleModule().saleItems);

		/* configura o botão de ocultar fotos */
		hidePhotosButton.setEnabled(false);
		hidePhotosButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View valView) {

				// Stores the new mode, which is the inverse of the current one, before toggling
				// the adapter, so the preference matches the state the adapter ends up in.
				getContext().getSharedPreferences("Produtos_Venda", Activity.MODE_PRIVATE)
						.edit()
						.putBoolean("Ocultar_Fotos", !saleItemsAdapter.isSelectionMode())
						.commit();

				saleItemsAdapter.setSelectionMode(!saleItemsAdapter.isSelectionMode());

				saleItemsAdapter.notifyDataSetChanged();
				// The two layouts swap to match the adapter mode.
				if (saleItemsAdapter.isSelectionMode()) {
					showPhotoLayout.setVisibility(View.VISIBLE);
					hidePhotoLayout.setVisibility(View.GONE);
				}
				else {
					showPhotoLayout.setVisibility(View.GONE);
					hidePhotoLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		/* pega a inforamção de ocultar fotos */
		Boolean hidePhotos = getContext().getSharedPreferences("Produtos_Venda", Activity.MODE_PRIVATE)
				.getBoolean("Ocultar_Fotos", true);
		if (hidePhotos == null) {
			hidePhotos = false;
		}

		/* inicializa o adaptador no formado adequado */
		saleItemsAdapter.setSelectionMode(hidePhotos);

		// Runs on each change to the item list: it redraws the rows and enables the four list
		// buttons only while items exist.
		saleItemsListener = new ObservableList.RefreshListener() {
			@Override
			public void onRefresh() {

				/* atualiza o adaptador */
				saleItemsAdapter.notifyDataSetChanged();

				/* habilita os botões de remoção */
				editItemButton.setEnabled(getSaleModule().saleItems.size() > 0);
				removeItemsButton.setEnabled(getSaleModule().saleItems.size() > 0);
				removeAllButton.setEnabled(getSaleModule().saleItems.size() > 0);
				hidePhotosButton.setEnabled(getSaleModule().saleItems.size() > 0);
			}
		};

		/* listener que desabilita os botões quando a lista está vazia */
		getSaleModule().saleItems.addListenerNotifying(saleItemsListener, true);

		/* listener dos eventos da venda */
		getSaleModule().listeners.add(new SaleManager.SaleListener() {
			@Override
			public void onNewSale() {
				// A new or loaded sale starts with an empty form.
				clearForm();
			}

			@Override
			public void onSaleLoaded() {
				clearForm();
			}

			@Override
			public void onBeforeSave() {
			}

			@Override
			public void onOperationChanged() {
			}

			@Override
			public void onItemsChanged() {
				// When items change, the loaded product's price is reread from the table. This
				// replaces any tier or manually typed price in the field.
				if (selectedProduct != null) {
					priceText.setText(FormatUtils
							.formatDecimals(getSalePrice(), selectedProduct.getPrecoFracionado()));
					promoLayout.setVisibility(getPromoInfo() != null ? View.VISIBLE : View.GONE);
					refreshTotals();
				}
			}

			@Override
			public void onAfterSave() {
			}

			@Override
			public void onClientChanged() {
			}
		});

		/* define o adaptador */
		saleDetailsList.setAdapter(saleItemsAdapter);

		/* Instancia o filtro dos decimais */
		quantityFilter = new DecimalInputFilter();
		// Nine integer digits for quantity and price. The decimals are set per product in
		// selectProduct.
		quantityFilter.setIntegerDigits(9);
		unitPriceFilter = new DecimalInputFilter();
		unitPriceFilter.setIntegerDigits(9);

		// Attached to the quantity field, after the discount watcher: each quantity change offers
		// the client's default discount, which applies once per product.
		final TextWatcher totalWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				applyDefaultDiscount();
			}
		};

		/* listener que atualiza o desconto (valor) */
		final TextWatcher discountPercTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Returns at once while the other discount watcher is writing.
				if (updatingDiscount)
					return;
				updatingDiscount = true;

				/* verifica se possui produto */
				if (selectedProduct == null) {
					// With no product, every discount and tax field returns to zero.
					resetDiscountFields();
					resetTaxFields();
					refreshTotals();
				}

				/* verifica se possui qtde e preço */
				else if (getQuantity() == 0.0 || getUnitPrice() == 0.0) {
					// With zero quantity or price there is no base for a percentage, so both
					// discount fields are zeroed.
					resetDiscountFields();
				}
				else {

					/* obtém o percentual do desconto */
					double valorDescontoPercentual = FormatUtils
							.roundByBranch(getSaleModule().branch, FormatUtils.parseDouble(discountPercText.getText()
									.toString()), 4);

					/* limpa o  desconto se o valor é maior que 100 */
					if (valorDescontoPercentual > 100) {
						// A percentage above 100 zeroes both fields.
						resetDiscountFields();
					}
					else {

						/* calcula e exibe o desconto */
						double valorBruto = getGrossAmount();
						// Value = percentage × gross / 100, rounded by the branch rule to 2
						// decimals. For example, 10% of 37.50 gives 3.75.
						double valorDescontoReal = (valorDescontoPercentual * valorBruto) / 100.0;
						valorDescontoReal = FormatUtils.roundByBranch(getSaleModule().branch, valorDescontoReal, 2);
						// The guard keeps the value watcher from recomputing the percentage in
						// response.
						discountValueText.setText(FormatUtils.formatDecimals(valorDescontoReal, 2));
						refreshTotals();
					}
				}

				// Released only after all writes, including those in refreshTotals.
				updatingDiscount = false;
			}
		};

		/* listener que atualiza o desconto (percentual) */
		final TextWatcher discountValueTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Reacts in onTextChanged, unlike the percentage watcher, which reacts in
				// afterTextChanged.
				if (updatingDiscount)
					return;
				updatingDiscount = true;

				/* verifica se possui produto */
				if (selectedProduct == null) {
					resetDiscountFields();
					resetTaxFields();
					refreshTotals();
				}

				/* verifica se possui qtde e preço */
				else if (getQuantity() == 0.0 || getUnitPrice() == 0.0) {
					resetDiscountFields();
				}
				else {

					/* obtém o valor do desconto */
					double valorDescontoReal = FormatUtils
							.roundByBranch(getSaleModule().branch, FormatUtils.parseDouble(discountValueText
									.getText()
									.toString()), 2);

					/* se o valor é maior que o base, zera os campos */
					if (valorDescontoReal > getGrossAmount()) {
						// A discount larger than the gross amount zeroes both fields.
						resetDiscountFields();
					}
					else {

						/* calcula e exibe o desconto */
						double valorBruto = getGrossAmount();
						// Percentage = value / gross × 100, rounded to 4 decimals. For example,
						// 3.75 / 37.50 × 100 gives 10.0000.
						double valorDescontoPercentual = (valorDescontoReal / valorBruto) * 100.0;
						valorDescontoPercentual = FormatUtils.roundByBranch(getSaleModule().branch, valorDescontoPercentual, 4);
						discountPercText.setText(FormatUtils.formatDecimals(valorDescontoPercentual, 4));
						refreshTotals();
					}
				}

				// Released only after all writes.
				updatingDiscount = false;
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		};

		/* define o filtro da quantidade */
		quantityText.setFilters(new InputFilter[]{quantityFilter});
		// Typed dots become commas, matching the comma-decimal format the fields use.
		quantityText.addTextChangedListener(new CharReplaceWatcher(quantityText, '.', ','));
		// Quantity also drives the percentage watcher, so the discount value follows quantity
		// changes while the percentage stays fixed.
		quantityText.addTextChangedListener(discountPercTextWatcher);
		quantityText.addTextChangedListener(totalWatcher);

		/* define o filtro do percentual */
		discountPercText.setFilters(new InputFilter[]{new DecimalInputFilter(4, 3)});
		// The percentage field uses its own decimal filter and the same dot-to-comma swap.
		discountPercText.addTextChangedListener(new CharReplaceWatcher(discountPercText, '.', ','));
		discountPercText.addTextChangedListener(discountPercTextWatcher);

		/* define o filtro do desconto */
		discountValueText.setFilters(new InputFilter[]{new DecimalInputFilter(2)});
		discountValueText.addTextChangedListener(new CharReplaceWatcher(discountValueText, '.', ','));
		discountValueText.addTextChangedListener(discountValueTextWatcher);

		/* ao perder o foco do campo do produto tenta localizar o produto */
		productCodeText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View valView, boolean hasFocus) {
				// The code is resolved when the field loses focus. Code elsewhere also calls this
				// handler directly to force a lookup.
				if (hasFocus == false) {
					String productCode = productCodeText.getText().toString();
					ProductRepository.ProductMatch match = productFinder.findProduct(productCode);
					// Only a non-empty code without a match shows the error. Otherwise selectMatch
					// runs, and a match without a product blanks the code, name and price through
					// selectProduct.
					if (!TextUtils.isEmpty(productCode) && match.product == null) {
						FormatUtils.showFieldErrorResListener(productCodeText,
								R.string.texto_dialog_produto_nao_encontrado,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										getSaleActivity().getPager().setCurrentItem(0);
									}
								});
					}
					else {
						selectMatch(match);
					}
				}
			}
		});

		/* adiciona um atalho para adicionar o item pressionando enter */
		productCodeText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter is handled, so one press adds once. The event is
				// consumed so the field gets no newline.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					addButton.performClick();
					return true;
				}
				return false;
			}
		});

		/* adiciona um atalho para adicionar o item pressionando enter */
		quantityText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					addButton.performClick();
					return true;
				}
				return false;
			}
		});

		/* atualiza o preço ao perder o foco da caixa da qunatidade */
		quantityText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View valView, boolean hasFocus)
			{
				// Leaving the quantity field applies the tier price for the quantity just typed.
				if (hasFocus == false) {
					applyTierPrice();
				}
			}
		});


		/* listener de busca por produto */
		ImageButton btnSearchProduct = (ImageButton) rootView.findViewById(R.id.imgBtnSearchProduct);
		// Both buttons go to this fragment's onClick.
		btnSearchProduct.setOnClickListener(this);

		/* listener de adição de itens */
		addButton = (Button) rootView.findViewById(R.id.btnAddProduct);
		addButton.setOnClickListener(this);

		/* zera os descontos e impostos */
		resetDiscountFields();
		// Both reset methods write only when the text differs from the formatted zero, so watchers
		// do not fire for unchanged fields.
		resetTaxFields();
		// Leaves the output fields at zero before any product is loaded.
		refreshTotals();


		/* verifica se permite alterar o preço unitário */
		if (getSaleModule().employee.isPermiteAlterarPrecoUnitario()) {
			// The price field is made editable, filtered and watched only for employees allowed to
			// change the unit price. For other employees, price writes trigger no refreshTotals,
			// which is why callers call it explicitly.
			priceText.setEnabled(true);
			priceText.setFilters(new InputFilter[]{unitPriceFilter});
			priceText.addTextChangedListener(new CharReplaceWatcher(priceText, '.', ','));
			priceText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					// Each price edit recomputes taxes and the final price.
					refreshTotals();
				}
			});
		}

		// Re-armed for each new view, so the bundle can be applied once to it.
		bundleRestored = false;

		/* restaura o estado salvo */
		if (savedInstanceState != null) {
			// Posted to run after the current view setup, and skipped if onActivityCreated already
			// restored.
			rootView.post(new Runnable() {
				@Override
				public void run() {

					/* fragment já desanexado */
					if (getActivity() == null) {
						// getActivity() is null here once the fragment is no longer attached, and the views
						// must not be touched.
						return;
					}

					// Same steps as in onActivityCreated: the product is resolved first, then
					// quantity and discount.
					if (savedInstanceState.containsKey(productKey)) {
						if (bundleRestored)
							return;
						productCodeText.setText(savedInstanceState.getString(productKey));
						productCodeText.getOnFocusChangeListener().onFocusChange(productCodeText, false);
						quantityText.setText(FormatUtils.formatDecimals(savedInstanceState.getDouble(quantityKey, 0.0), selectedProduct != null ? selectedProduct
								.getQtdeFracionada() : 0));
						discountValueText.setText(FormatUtils.formatDecimals(savedInstanceState.getDouble(discountKey, 0.0), 2));
						bundleRestored = true;
					}

				}
			});
		}

		return rootView;
	}

	/**
	 * Reseta os campos relacionados ao desconto
	 */
	protected void resetDiscountFields() {
		// Money zero has 2 decimals and percentage zero has 4. Each is written only when the field
		// differs.
		String defaultValue = FormatUtils.formatDecimals(0.0, 2);
		if (!discountValueText.getText().toString().equals(defaultValue)) {
			discountValueText.setText(defaultValue);
		}
		defaultValue = FormatUtils.formatDecimals(0.0, 4);
		if (!discountPercText.getText().toString().equals(defaultValue)) {
			discountPercText.setText(defaultValue);
		}
	}

	/**
	 * Reseta os campos relacionados a impostos
	 */
	protected void resetTaxFields() {
		// Both tax percentages are reset at 2 decimals; refreshTotals later shows them with 4.
		String defaultValue = FormatUtils.formatDecimals(0.0, 2);
		if (!icmsPercText.getText().toString().equals(defaultValue)) {
			icmsPercText.setText(defaultValue);
		}
		if (!ipiPercText.getText().toString().equals(defaultValue)) {
			ipiPercText.setText(defaultValue);
		}
	}

	/**
	 * aplica o desconto configurado na ficha do cliente
	 */
	public void applyDefaultDiscount() {

		/* evita aplicar mais de uma vez */
		if (discountLoaded) {
			// Already done for the current product.
			return;
		}
		// Set before the client checks, so having no client or a zero discount also counts as done
		// until the next product loads.
		discountLoaded = true;

		/* não faz nada se não há um cliente */
		if (getSaleModule().client == null)
			return;

		/* verifica se há desconto configurado */
		double defaultDiscount = getSaleModule().client.getDesconto();
		// A client discount of zero leaves the discount fields alone.
		if (defaultDiscount == 0) {
			return;
		}

		/* aplica o desconto */
		discountPercText.setText(FormatUtils.formatDecimals(defaultDiscount, 4));
	}

	@Override
	public void onClick(View view) {
		// Single-product counterpart of addItem. It shows each refusal on the relevant field or in
		// a dialog instead of storing it.
		switch (view.getId()) {

			/* se clicar no botão de busca de produtos */
			case R.id.imgBtnSearchProduct:

				/* limpa o erro anterior */
				productCodeText.setError(null);
				// Marks the search as open, so state is not saved while the search activity is on
				// top.
				isSearching = true;
				FormatUtils.trackSerialNumber(getSaleModule().getCompany(), "Abriu Busca de Produtos");
				// Opens the search with the sale's price table and the code typed so far; the
				// choice comes back in onActivityResult.
				ProductActivity.startWithSearch(this, getSaleModule().sale.getTabela_Preco(), productCodeText
						.getText()
						.toString());
				break;

			/* se clicar no botão para adicionar o produto */
			case R.id.btnAddProduct:
				FormatUtils.clearErrorsInView(getActivity().getWindow().getDecorView());
				// The code is resolved again only when the cursor is still in the code field,
				// because its focus-lost lookup has not run yet.
				View currentFocus = getActivity().getCurrentFocus();

				/* busca o produto digitado */
				if (currentFocus == productCodeText) {
					String productCode = productCodeText.getText().toString();
					if (TextUtils.isEmpty(productCode)) {
						FormatUtils.showFieldErrorRes(productCodeText, R.string.error_text_product);
						return;
					}
					ProductRepository.ProductMatch match = productFinder.findProduct(productCode);
					if (!TextUtils.isEmpty(productCode) && match.product == null) {
						FormatUtils.showFieldErrorRes(productCodeText, R.string.texto_dialog_produto_nao_encontrado);
						return;
					}
					else if (!selectMatch(match)) {
						return;
					}

					if (TextUtils.isEmpty(quantityText.getText().toString()) ||
							FormatUtils.parseDouble(quantityText.getText().toString()) <= 0.0) {
						// An empty or non-positive quantity becomes 1 when adding straight from
						// the code field.
						quantityText.setText("1");
					}
				}

				/* valida o produto */
				if (selectedProduct == null) {
					// No loaded product: a toast plus a field error, with focus back on the code
					// field.
					Toast.makeText(getActivity(), getResources().getString(R.string.error_text_product),
							Toast.LENGTH_SHORT
					).show();
					productCodeText.requestFocus();
					productCodeText.setError(getString(R.string.error_text_product));
					return;
				}

				/* valida a quantidade digitada */
				if (getQuantity() == 0) {
					// A quantity that parses to zero is refused the same way.
					Toast.makeText(getActivity(), getResources().getString(R.string.error_text_quantity),
							Toast.LENGTH_SHORT
					).show();
					quantityText.requestFocus();
					quantityText.setError(getString(R.string.error_text_quantity));
					return;
				}

				/* se for necessário encontra o preço */
				applyTierPrice();

				/* verifica se o módulo bloqueia preço zerado */
				if (getUnitPrice() <= 0 && getSaleModule().getSettings().isBlockZeroPriceProduct()) {
					// The tier price was applied just before this check, so a quantity outside
					// every tier yields 0.0 and is caught here when zero prices are blocked.
					FormatUtils
							.showFieldErrorListener(priceText, "Este módulo está configurado para não permitir lançar produtos com preço igual a zero.", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									getSaleActivity().getPager().setCurrentItem(0);
								}
							});
					return;
				}

				/* verifica se o item já foi lançado */
				if (getSaleModule().getSettings().isBlockDuplicateLaunch()) {
					// Same 1-based line count and same-item rule as in addItem.
					int index = 0;

					for (SaleItems e : getSaleModule().saleItems) {
						index++;
						if ((e.getProductsId() == selectedProduct.getProductsId()) &&
								(!selectedProduct.getType().equals("G") ||
										(selectedColor.getColorsId() == e.getColorsId() && selectedSize.getSizesId() == e
												.getSizesId()))) {
							FormatUtils
									.showFieldErrorListener(productCodeText, "A tela esta configurada para não permitir lançar o mesmo item mais de uma vez. Esse produto já está adicionado na linha " +
											index +
											".", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											getSaleActivity().getPager().setCurrentItem(0);
										}
									});
							return;
						}
					}
				}

				/* obtém o estoque */
				double availableStock = getStockQuantity(selectedProduct, selectedColor, selectedSize);

				/* valida o estoque */
				if (getSaleModule().getSettings().isBlockSaleWithoutStock()) {

					/* verifica se houve estoque */
					if (availableStock <= 0.0) {
						// Zero or negative stock is refused when the settings block sales without
						// stock.
						FormatUtils
								.showDialog(getSaleActivity(), "Não é permitido lançar itens sem estoque.", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										quantityText.requestFocus();
									}
								});
						return;
					}

					/* soma a quantidade digitada com a já lançada do mesmo produto */
					double saleStock = FormatUtils.parseDouble(quantityText.getText().toString());

					// Sums matching lines already in the sale with the typed quantity before
					// comparing against stock.
					for (SaleItems e : getSaleModule().saleItems) {
						if ((e.getProductsId() == selectedProduct.getProductsId()) &&
								(!selectedProduct.getType().equals("G") ||
										(selectedColor.getColorsId() == e.getColorsId() && selectedSize.getSizesId() == e
												.getSizesId()))) {
							saleStock += e.getQuantity();
						}
					}

					/* Verifica se há estoque total */
					if (saleStock > availableStock) {
						FormatUtils
								.showDialog(getSaleActivity(), "Não existe estoque suficiente para completar esta venda.", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										productCodeText.requestFocus();
									}
								});
						return;
					}
				}

				/* Verifica se o desconto do produto é permitido */
				Double productDiscount = FormatUtils.parseDouble(discountPercText.getText().toString());
				// Same discount limits as in addItem: the employee maximum first, then the table's
				// maximum, unless the table flag is set.
				if (productDiscount > 0) {
					double maxDiscount = getSaleModule().employee.getMaxDiscount();
					TabelasPreco priceTable = null;
					try {
						priceTable = DatabaseHelper.getInstance(getActivity()).getTabelasPrecoDao()
								.queryForId(String.valueOf(getPriceTableId()));
					}
					catch (SQLException err) {
						throw new RuntimeException(err);
					}

					/* verifica o desconto máximo por função */
					if (productDiscount > maxDiscount) {
						// The error is shown on the percentage field.
						FormatUtils.showFieldError(discountPercText,
								String.format(getString(R.string.texto_dialog_desconto_nao_permitdo),
										FormatUtils.formatDecimals(
												maxDiscount, 2)));
						return;
					}

					/* verifica o desconto máximo por tabela */
					if (priceTable != null &&
							productDiscount > priceTable.getDescontoMaximo() &&
							!priceTable.getutilizar_Desconto_Formas_Recebi()) {
						// The error is shown on the percentage field.
						FormatUtils.showFieldError(discountPercText,
								String.format(getString(R.string.texto_dialog_desconto_nao_permitdo_tabela),
										FormatUtils.formatDecimals(
												priceTable.getDescontoMaximo(), 2)));
						return;
					}
				}

				/* Verifica se o operação é validada com a quantidade mínima */
				if (getSaleModule().operation.isUsaQtdeMinimaMultiplicidade() &&
						selectedProduct.isVendido_Quantidade_Minima()) {
					// Minimum quantity, then the multiple rule, with errors shown on the quantity
					// field.
					if (selectedProduct.getQuantidade_Minima_Valor() > getQuantity()) {
						FormatUtils.showFieldError(quantityText,
								"A quantidade mínima para movimentar esse produto é " +
										FormatUtils.formatDecimals(selectedProduct.getQuantidade_Minima_Valor(), selectedProduct
												.getQtdeFracionada()) +
										". Favor corrigir.");
						return;
					}
					else if (selectedProduct.isQuantidade_Minima_Multiplicador() &&
							getQuantity() % selectedProduct.getQuantidade_Minima_Valor() != 0) {
						// The remainder is taken on doubles, so with a minimum of 6 a quantity of
						// 15 is refused.
						FormatUtils.showFieldError(quantityText,
								"O produto está configurado para movimentar apenas quantidades múltiplas de " +
										FormatUtils.formatDecimals(selectedProduct.getQuantidade_Minima_Valor(), selectedProduct
												.getQtdeFracionada()) +
										". Favor corrigir.");
						return;
					}
				}

				/* cria o item e o adiciona a venda */
				SaleItemBuilder	builder = new SaleItemBuilder()
						.product(selectedProduct)
						.color(selectedColor)
						.size(selectedSize)
						.discount(getDiscountValue())
						.quantity(getQuantity())
						.price(getUnitPrice())
						.priceTable(getPriceTableId())
						.promotional(promoLayout.getVisibility() == View.VISIBLE ? true : false);

				// The promotional flag comes from the badge shown for this product, colour and
				// size.
				getSaleModule().addProduct(builder);

				/* limpa o form */
				clearForm();
				// The form was cleared above, with focus back on the code field for the next
				// product.
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from the search activity, so saving state is allowed again.
		isSearching = false;
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// State is saved only for a selected product and not while the product search is open.
		// isSearching is cleared in onResume.
		if (selectedProduct != null && isSearching == false) {
			// Saved only while a product is loaded and no search is open. The code, quantity and
			// discount value are enough for the restore paths to rebuild the form.
			savedInstanceState.putString(productKey, productCodeText.getText().toString());
			savedInstanceState.putDouble(quantityKey, getQuantity());
			savedInstanceState.putDouble(discountKey, getDiscountValue());
		}
	}
}
