/*
 * Shows a searchable list of products and lets the user enter quantities for products of type "N".
 * Each row comes from one SQL result row with the code, name, type, branch stock, the chosen price
 * column, a promotion price and display settings. createQuery builds that SQL from priceIndex, the
 * branch and today's date, buildWhereClause adds the extra filter and the stock condition, and
 * getView binds each row by column position. Quantities live in the static map
 * ProductActivity.selectedPrices, keyed by product Ordem and shared with that activity; getView
 * and setQuantity write it, and setQuantity notifies the QuantityChangeListener. getSelectedRows
 * turns the positive entries into ProdutoSelecionado objects and applies quantity-range prices.
 */
package adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.activities.ProductActivity;
import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.Configuracoes;
import com.ralvazo.s9_mobile.bean.Employees;
import com.ralvazo.s9_mobile.bean.EstoqueAtual;
import com.ralvazo.s9_mobile.bean.PrecoFaixaQtde;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.ProdutosPromocao;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;

import filters.DecimalInputFilter;
import app.sales.PriceRangeRepository;
import app.sales.SettingsRepository;
import app.util.FormatUtils;
import app.util.TableListBuilder;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

public class ProductSearchAdapter extends QueryAdapter implements OnClickListener {

    private final Context context;
    /**
     * DAO the click handlers use to load the full Products record for a row's Ordem.
     */
    private final Dao<Products, String> produtos;
    /**
     * Branch whose id filters both the stock sum and the promotion lookup in createQuery.
     */
    private final Branches branch;
    private QuantityChangeListener quantityChangeListener = null;
    private final SettingsRepository configSettings;
    /**
     * Builds the list of price tables from settings and employees; createQuery picks the entry
     * whose priceLevel equals priceIndex + 1.
     */
    private final TableListBuilder<PriceTableEntry> priceTableCache;
    /**
     * When true, buildWhereClause keeps only rows whose summed branch stock is above zero.
     */
    private boolean stockOnly = false;
    private boolean hidePhotos = false;
    /**
     * Zero-based choice of price column: 0 selects Preco1 and 9 selects Preco10; any other value
     * falls back to Preco1.
     */
    private int priceIndex;
    /**
     * Supplies the quantity price ranges of each product Ordem to getSelectedRows.
     */
    private PriceRangeRepository priceRangeProvider;
    /**
     * Additional condition merged into the WHERE clause when it is not empty.
     */
    private String extraFilter;
    /**
     * Set to true while getView binds a row with quantity controls and back to false before
     * getView returns.
     */
    private boolean isBinding = false;
    int linhaPreco = 0;
    /**
     * Input filter for the quantity field; the constructor allows up to nine integer and nine
     * decimal digits.
     */
    private DecimalInputFilter numberFilter = new DecimalInputFilter();

    /**
     * Passes the product DAO to QueryAdapter and prepares the settings, price-table and
     * price-range helpers; configuracoes feeds both the settings repository and the price-table
     * builder.
     */
    public ProductSearchAdapter(Context context, Dao<Products, String> produtos, Dao<Configuracoes, String> configuracoes, Branches branch, Dao<Employees, String> funcionarios) {

        super(context, produtos);
        numberFilter.setIntegerDigits(9);
        numberFilter.setDecimalDigits(9);
        this.produtos = produtos;
        this.context = context;
        // Each price table row becomes an entry that keeps only its order and price level; the
        // name is dropped.
        priceTableCache = new TableListBuilder<PriceTableEntry>(configuracoes, funcionarios) {
            @Override
            protected PriceTableEntry createItem(int ordem, String nome, int preco) {
                PriceTableEntry entry = new PriceTableEntry();
                entry.tableOrder = ordem;
                entry.priceLevel = preco;
                return entry;
            }
        };
        this.branch = branch;
        configSettings = new SettingsRepository(configuracoes);
        priceRangeProvider = new PriceRangeRepository(context);
    }

    /**
     * Returns the price of the first range with De <= quantity <= Ate, both ends inclusive, or
     * rowPrice when none matches. With ranges 1–9 at 5.00 and 10–99 at 4.50, quantity 10 gives 4.50
     * and 0.5 gives rowPrice.
     */
    private double findPriceForQuantity(List<PrecoFaixaQtde> prices, double quantity, double rowPrice) {

        for (PrecoFaixaQtde price : prices) {
            if (price.getDe() <= quantity && price.getAte() >= quantity) {
                return price.getPreco();
            }
        }
        return rowPrice;
    }

    /**
     * Maps a configured product-field number to the header shown above an extra field. Numbers 1
     * to 4 and 11 to 19 give fixed texts, 5 to 10 come from the labels in settings, and any other
     * number, such as 0, gives an empty title. Number 18 gives "Home Page", which getView uses to
     * turn a value into a link.
     */
    private String getColumnTitle(int productField) {

        switch (productField) {
            case 1:
                return "Classe";
            case 2:
                return "Subclasse";
            case 3:
                return "Grupo";
            case 4:
                return context.getString(R.string.familia);
            case 5:
                return configSettings.getProductSearchLabel1();
            case 6:
                return configSettings.getProductSearchLabel2();
            case 7:
                return configSettings.getProductSearchLabel3();
            case 8:
                return configSettings.getProductExtraLabel1();
            case 9:
                return configSettings.getProductExtraLabel2();
            case 10:
                return configSettings.getProductExtraLabel3();
            case 11:
                return context.getString(R.string.observacoes);
            case 12:
                return context.getString(R.string.codigo) + " Adicional 1";
            case 13:
                return context.getString(R.string.codigo) + " Adicional 2";
            case 14:
                return context.getString(R.string.codigo) + " Adicional 3";
            case 15:
                return context.getString(R.string.codigo) + " Adicional 4";
            case 16:
                return context.getString(R.string.codigo) + " Adicional 5";
            case 17:
                return context.getString(R.string.codigo) + " Barras";
            case 18:
                return "Home Page";
            case 19:
                return "NCM";
            default:
                return "";
        }

    }

    private void openLinkField(final View v, int viewId) {

        Intent share = new Intent();
        share.setAction(Intent.ACTION_VIEW);
        share.addCategory(Intent.CATEGORY_BROWSABLE);
        String url = (String) ((TextView) v.findViewById(viewId)).getText();
        if (!url.contains("http")) {
            url = "http://" + url;
        }
        share.setData(Uri.parse(url));
        v.getContext().startActivity(share);

    }

    /**
     * Inflates and wires a row once for each new view and keeps its views in a ViewHolder tag,
     * then fills the row from the result row at position. The listeners set during inflation read
     * the bound row from view tags, because the same views serve different rows over time.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ProductSearchAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new ProductSearchAdapter.ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_product_search, parent, false);

            holder.codeView = (TextView) convertView.findViewById(R.id.lblProductCode);
            holder.nameView = (TextView) convertView.findViewById(R.id.lblProductName);
            holder.priceView = (TextView) convertView.findViewById(R.id.lblProductPrice);
            holder.typeView = (TextView) convertView.findViewById(R.id.lblProductTipo);
            holder.stockView = (TextView) convertView.findViewById(R.id.lblEstoque);
            holder.photoView = (ImageView) convertView.findViewById(R.id.imgProduct);
            holder.photoHolder = (LinearLayout) convertView.findViewById(R.id.holderLocalFoto);
            holder.cardLayout = (LinearLayout) convertView.findViewById(R.id.layoutProductCard);
            holder.stockButtonHolder = (LinearLayout) convertView.findViewById(R.id.lblEstoque2);
            holder.stockButtonHolder.setOnClickListener(this);
            holder.unitCodeView = (TextView) convertView.findViewById(R.id.lblCodigoUnidade);
            holder.unitNameView = (TextView) convertView.findViewById(R.id.lblNomeUnidade);
            holder.manufacturerCodeView = (TextView) convertView.findViewById(R.id.lblCodigoFabricante);
            holder.manufacturerNameView = (TextView) convertView.findViewById(R.id.lblNomeFabricante);
            holder.promoHolder = (LinearLayout) convertView.findViewById(R.id.imgPromo);
            holder.promoBadge = (ImageView) convertView.findViewById(R.id.chanfroPromo);
            holder.gradeBadge = (ImageView) convertView.findViewById(R.id.chanfroGrade);
            holder.extraFieldsStub = (ViewStub) convertView.findViewById(R.id.headerCamposExtras);
            // The header titles are set once, at inflation, from the settings. The stub is
            // inflated only when extra fields are shown, so the extraTitle and extraValue views
            // stay null otherwise and are touched below only under the same setting.
            if (configSettings.isShowProductSearchExtraFields()) {
                View v = holder.extraFieldsStub.inflate();
                holder.extraTitle1 = (TextView) v.findViewById(R.id.txtTituloCampoExtra1);
                holder.extraTitle1.setText(getColumnTitle(configSettings.getProductSearchExtraField1()));
                holder.extraValue1 = (TextView) v.findViewById(R.id.txtCampoExtra1);
                holder.extraTitle2 = (TextView) v.findViewById(R.id.txtTituloCampoExtra2);
                holder.extraTitle2.setText(getColumnTitle(configSettings.getProductSearchExtraField2()));
                holder.extraValue2 = (TextView) v.findViewById(R.id.txtCampoExtra2);
                holder.extraTitle3 = (TextView) v.findViewById(R.id.txtTituloCampoExtra3);
                holder.extraTitle3.setText(getColumnTitle(configSettings.getProductSearchExtraField3()));
                holder.extraValue3 = (TextView) v.findViewById(R.id.txtCampoExtra3);
                // Extra fields showing the home page are rendered as clickable links
                if (holder.extraTitle1.getText() == "Home Page") {
                    holder.extraValue1.setBackgroundResource(R.drawable.android_fakelink);
                    holder.extraValue1.setTextColor(Color.parseColor("#5599d0"));
                    holder.extraValue1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            openLinkField(v, R.id.txtCampoExtra1);

                        }
                    });
                }
                if (holder.extraTitle2.getText() == "Home Page") {
                    holder.extraValue2.setBackgroundResource(R.drawable.android_fakelink);
                    holder.extraValue2.setTextColor(Color.parseColor("#5599d0"));
                    holder.extraValue2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            openLinkField(v, R.id.txtCampoExtra2);

                        }
                    });
                }
                if (holder.extraTitle3.getText() == "Home Page") {
                    holder.extraValue3.setBackgroundResource(R.drawable.android_fakelink);
                    holder.extraValue3.setTextColor(Color.parseColor("#5599d0"));
                    holder.extraValue3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            openLinkField(v, R.id.txtCampoExtra3);

                        }
                    });
                }
            }

            holder.multiAddLayout = (LinearLayout) convertView.findViewById(R.id.layoutLancarVarios);
            holder.buttonsLayout = (LinearLayout) convertView.findViewById(R.id.layoutBotoes);
            holder.quantityField = (EditText) convertView.findViewById(R.id.txtQtde);
            holder.addButton = (LinearLayout) convertView.findViewById(R.id.btnAdicionar);
            holder.subtractButton = (LinearLayout) convertView.findViewById(R.id.btnSubtrair);

            // After the first quantity typed by hand, the next focus gain moves the cursor to the
            // end instead of selecting the whole text. The change runs 50 ms later on the view's
            // queue; select-all is turned off around requestFocus so the text is not selected
            // again, then turned back on for later focus changes.
            holder.quantityField.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    final EditText editText = (EditText) v;
                    if (focusSelectPending) {
                        focusSelectPending = false;
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                editText.setSelectAllOnFocus(false);
                                editText.requestFocus();
                                editText.setSelection(editText.getText().toString().length());
                                editText.setSelectAllOnFocus(true);
                            }
                        }, 50);
                    }

                }
            });
            // Adds one to the quantity stored for the row's Ordem (index 8), starting from 0 when
            // none is stored, and rebinds the list so the field shows the new value.
            holder.addButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Object[] product = (Object[]) v.getTag();
                    double quantity = 0;
                    if (ProductActivity.selectedPrices.containsKey(product[8])) {
                        quantity = ProductActivity.selectedPrices.get(product[8]);
                    }
                    setQuantity((Integer) product[8], quantity + 1, true);

                }
            });

            // Subtracts one the same way; setQuantity clamps the result at 0, so pressing it at 0
            // stores 0 rather than -1.
            holder.subtractButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Object[] produto = (Object[]) v.getTag();
                    double quantidade = 0;
                    if (ProductActivity.selectedPrices.containsKey(produto[8])) {
                        quantidade = ProductActivity.selectedPrices.get(produto[8]);
                    }
                    setQuantity((Integer) produto[8], quantidade - 1, true);

                }
            });

            // Replaces any filters on the field with the decimal filter set up in the constructor.
            holder.quantityField.setFilters(new InputFilter[]{numberFilter});

            convertView.setTag(holder);
        } else {
            holder = (ProductSearchAdapter.ViewHolder) convertView.getTag();
        }

        // Result columns by index: 0 Codigo, 1 Nome, 2 Tipo, 3 Estoque, 4 price, 5 Promocao, 6
        // price decimals, 7 quantity decimals, 8 Ordem, 9 to 12 unit and manufacturer, 13 to 15
        // extra fields, and 24 a second Ordem used for photo names.
        final Object[] item = getItem(position);
        holder.codeView.setText(String.valueOf(item[0]));
        holder.nameView.setText(String.valueOf(item[1]));
        holder.typeView.setText(String.valueOf(item[2]));
        if (!hidePhotos) {
            holder.photoHolder.setVisibility(View.VISIBLE);
            holder.photoView.setOnClickListener(this);
            holder.photoView.setTag(item[24]);
            // The list shows only the first photo, named <Ordem>_0.jpg under fotosProdutos in the
            // app's files directory; the placeholder is shown when that file is absent.
            File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + "fotosProdutos" + File.separator + item[24] + "_0" + ".jpg");
            if (!file.exists()) {
                holder.photoView.setImageResource(R.drawable.imgplaceholder);
            } else {
                holder.photoView.setImageURI(Uri.fromFile(file));
            }
        } else {
            holder.photoHolder.setVisibility(View.GONE);
        }

        // Stock uses the quantity decimal places (index 7), while the prices below use the price
        // decimal places (index 6).
        holder.stockView.setText(FormatUtils.formatDecimalPlaces((Double) item[3], (Integer) item[7]));
        // The whole row array is the tag, so onClick can find the product's Ordem at index 8 for
        // the stock dialog.
        holder.stockButtonHolder.setTag(item);

        // Promotion column: -1 means no promotion, -2 a promotion per colour
        if ((Double) item[5] == -1) {
            holder.promoHolder.setVisibility(View.INVISIBLE);
            holder.promoBadge.setVisibility(View.INVISIBLE);
            holder.gradeBadge.setVisibility(View.INVISIBLE);
            holder.priceView.setText(FormatUtils.formatDecimalPlaces((Double) item[4], (Integer) item[6]));
        } else if ((Double) item[5] != -2) {
            holder.promoHolder.setVisibility(View.VISIBLE);
            holder.promoBadge.setVisibility(View.VISIBLE);
            holder.gradeBadge.setVisibility(View.INVISIBLE);
            holder.priceView.setText(FormatUtils.formatDecimalPlaces((Double) item[5], (Integer) item[6]));
        } else {
            holder.promoHolder.setVisibility(View.VISIBLE);
            holder.gradeBadge.setVisibility(View.VISIBLE);
            holder.promoBadge.setVisibility(View.INVISIBLE);
            holder.priceView.setText(FormatUtils.formatDecimalPlaces((Double) item[4], (Integer) item[6]));
        }

        holder.unitCodeView.setText(String.valueOf((Integer) item[9]));
        holder.unitNameView.setText((String) item[10]);
        holder.manufacturerCodeView.setText(String.valueOf((Integer) item[11]));
        holder.manufacturerNameView.setText((String) item[12]);
        if (configSettings.isShowProductSearchExtraFields()) {
            holder.extraValue1.setText(String.valueOf(item[13]));
            holder.extraValue2.setText(String.valueOf(item[14]));
            holder.extraValue3.setText(String.valueOf(item[15]));
        }
        // A fresh holder is made on every bind, but it becomes the field's tag here only when the
        // field has none; otherwise the previous holder stays until the branch below replaces it.
        ProductSearchAdapter.QuantityInputHolder inputHolder = new ProductSearchAdapter.QuantityInputHolder();
        if (holder.quantityField.getTag() == null) {
            holder.quantityField.setTag(inputHolder);
        }
        // Quantity controls appear only for rows of type "N", outside search-only mode, and when
        // the settings allow adding items from the search.
        if (String.valueOf(item[2]).equals("N") && !ProductActivity.searchOnly && configSettings.isAllowLaunchFromSearch()) {

            isBinding = true;

            linhaPreco = 0;
            // ordem is parsed from the string form of index 8 and captured by the watcher below,
            // so each watcher writes only to the row it was created for.
            int ordem = Integer.parseInt(String.valueOf(item[8]));
            // With 3 quantity decimal places, a product with nothing stored shows 0 formatted to
            // three places, and a stored 2.5 is shown with the same three places.
            String quantityText = FormatUtils.formatDecimalPlaces(0, (Integer) item[7]);
            if (ProductActivity.selectedPrices.containsKey(ordem)) {
                quantityText = FormatUtils.formatDecimalPlaces(ProductActivity.selectedPrices.get(ordem), (Integer) item[7]);
            }
            double quantity = 0;
            if (ProductActivity.selectedPrices.containsKey(ordem)) {
                quantity = ProductActivity.selectedPrices.get(ordem);
            }
            // Stores 0 for a row seen for the first time, so the map gains an entry for every
            // bound row of this kind; getSelectedQuantities filters these zeros out.
            ProductActivity.selectedPrices.put(ordem, quantity);

            inputHolder.quantityText = quantityText;
            holder.subtractButton.setTag(item);
            holder.addButton.setTag(item);
            // The recycled field may still carry the watcher of another row
            if (((ProductSearchAdapter.QuantityInputHolder) holder.quantityField.getTag()).watcher instanceof TextWatcher) {
                holder.quantityField.removeTextChangedListener(((ProductSearchAdapter.QuantityInputHolder) holder.quantityField.getTag()).watcher);
            }
            // Typing stores the parsed quantity without notifying the dataset, so the list is not
            // rebound while the field is being edited; the listener is still told of each change.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void onTextChanged(final CharSequence s, int start, int before, int count) {

                    // Dots become commas before parsing, so typing 1.5 and typing 1,5 reach
                    // FormatUtils.parseDouble as the same text.
                    Double quantity = FormatUtils.parseDouble(s.toString().replace(".", ","));
                    setQuantity(ordem, quantity, false);

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            inputHolder.watcher = watcher;
            // The watcher is attached before setText, so filling the field also runs onTextChanged
            // and writes this row's quantity through setQuantity.
            holder.quantityField.addTextChangedListener(watcher);
            holder.quantityField.setTag(inputHolder);
            holder.quantityField.setText(((ProductSearchAdapter.QuantityInputHolder) holder.quantityField.getTag()).quantityText);

            int end = ((ProductSearchAdapter.QuantityInputHolder) holder.quantityField.getTag()).quantityText.length();
            // Placing the cursor after the shown quantity lets typed digits append to it.
            holder.quantityField.setSelection(end);

            // The chosen visibility is kept in the layout's tag and applied to all five quantity
            // views below, so a recycled view that had controls hides them when its new row does
            // not qualify.
            holder.multiAddLayout.setTag(View.VISIBLE);

        } else {
            holder.multiAddLayout.setTag(View.GONE);
        }

        holder.buttonsLayout.setVisibility((Integer) holder.multiAddLayout.getTag());
        holder.addButton.setVisibility((Integer) holder.multiAddLayout.getTag());
        holder.subtractButton.setVisibility((Integer) holder.multiAddLayout.getTag());
        holder.quantityField.setVisibility((Integer) holder.multiAddLayout.getTag());
        holder.multiAddLayout.setVisibility((Integer) holder.multiAddLayout.getTag());

        isBinding = false;

        return convertView;
    }

    /**
     * Stores the quantity for a product Ordem, never below 0, rebinds the list if asked and tells
     * the listener. The buttons pass notifyDataset true; typing passes false.
     */
    private void setQuantity(int code, double quantity, boolean notifyDataset) {

        // Example: with nothing selected, typing 2 in one row gives startedSelection true and one
        // positive entry afterwards, so focusSelectPending becomes true; typing afterwards in a
        // second row leaves it false.
        boolean startedSelection = getSelectedQuantities().isEmpty();
        ProductActivity.selectedPrices.put(code, Math.max(quantity, 0));
        if (notifyDataset) {
            notifyDataSetChanged();
        }
        if (quantityChangeListener != null) {
            quantityChangeListener.onQuantityChanged();
        }
        // The first quantity typed by hand moves the cursor to the end of the field on the next focus
        focusSelectPending = startedSelection && !notifyDataset && getSelectedQuantities().size() == 1;
    }

    /**
     * Copies into a new map the entries of ProductActivity.selectedPrices whose quantity is above
     * 0, skipping the zeros left by getView or by subtracting down to 0. Changes to the returned
     * map do not reach the shared one.
     */
    public HashMap<Integer, Double> getSelectedQuantities() {

        HashMap<Integer, Double> selectedQuantities = new HashMap<Integer, Double>();
        for (Map.Entry<Integer, Double> entry : ProductActivity.selectedPrices.entrySet()) {
            if (entry.getValue() > 0) {
                selectedQuantities.put(entry.getKey(), entry.getValue());
            }
        }
        return selectedQuantities;
    }

    /**
     * Builds one ProdutoSelecionado for each loaded row whose Ordem has a positive quantity, in
     * the order of getItems; quantities for products that are not among the loaded rows are not
     * returned.
     */
    public List<ProdutoSelecionado> getSelectedRows() {

        List<ProdutoSelecionado> selecionado = new ArrayList<ProdutoSelecionado>();
        HashMap<Integer, Double> map = getSelectedQuantities();
        for (Object[] linha : getItems()) {
            if (map.containsKey(linha[8])) {
                List<PrecoFaixaQtde> prices = priceRangeProvider.findPriceRanges((Integer) linha[8]);
                if (prices != null && !prices.isEmpty()) {
                    // Writes the range price into the loaded row itself, so later binds of this
                    // row show it too. If no range covers the quantity, the row keeps its price.
                    linha[4] = this.findPriceForQuantity(prices, map.get((Integer) linha[8]), (Double) linha[4]);
                }
                // The arguments come from the row by index (code 0, name 1, price 4, Ordem 8, type
                // 2, quantity decimals 7, price decimals 6), and the quantity comes from the
                // selection map.
                selecionado.add(new ProdutoSelecionado((String) linha[0], (String) linha[1], (Double) linha[4], map.get((Integer) linha[8]), (Integer) linha[8], (String) linha[2], (Integer) linha[7], (Integer) linha[6]));
            }
        }
        return selecionado;

    }

    /**
     * Only one listener is kept: a later call replaces it, and null turns notification off.
     */
    public void setListener(QuantityChangeListener quantityChangeListener) {
        this.quantityChangeListener = quantityChangeListener;
    }

    /**
     * Read on each bind in getView, so it takes effect for the rows bound after the change.
     */
    public void setHidePhotos(boolean hidePhotos) {
        this.hidePhotos = hidePhotos;
    }

    /**
     * Read by buildWhereClause when the WHERE clause is built.
     */
    public void setStockOnly(boolean stockOnly) {
        this.stockOnly = stockOnly;
    }

    /**
     * Read by createQuery, so it affects the next query that is built.
     */
    public void setPriceIndex(int priceIndex) {
        this.priceIndex = priceIndex;
    }

    /**
     * Read by buildWhereClause; null or empty means no extra condition.
     */
    public void setExtraFilter(String extraFilter) {
        this.extraFilter = extraFilter;
    }

    /**
     * Starts from the base clause for the search text, merges extraFilter through the base method
     * with startsWith false, then adds the stock condition. If the clause so far is empty the
     * result is " WHERE Estoque > 0 "; otherwise " AND Estoque > 0 " is appended.
     */
    @Override
    protected String buildWhereClause(String condition, String search, boolean startsWith) {

        String sql = super.buildWhereClause(condition, search, startsWith);
        if (!TextUtils.isEmpty(extraFilter)) {
            sql = super.buildWhereClause(sql, extraFilter, false);
        }
        if (stockOnly) {
            if (TextUtils.isEmpty(sql)) {
                // Estoque is the alias of the stock subquery, usable here because createQuery
                // wraps its select as table T.
                sql = " WHERE Estoque > 0 ";
            } else {
                sql += " AND Estoque > 0 ";
            }
        }
        return sql;
    }

    /**
     * Builds the product SELECT with correlated subqueries for branch stock and promotion price,
     * embedding the branch id, today's date and the price table order as literal values, and
     * declares the column types of the result.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    protected ProductQuery createQuery() {

        List<PriceTableEntry> tabelasPreco = priceTableCache.buildItems();

        String nomeTabProdutos = Products.class.getSimpleName();
        String nomeTabEstoques = EstoqueAtual.class.getSimpleName();
        String nomeTabPromocao = ProdutosPromocao.class.getSimpleName();

        String priceColumn = "Preco1";
        // Example: priceIndex 3 selects Preco4; values outside 1 to 9, including 0, keep Preco1.
        switch (priceIndex) {
            case 1:
                priceColumn = "Preco2";
                break;
            case 2:
                priceColumn = "Preco3";
                break;
            case 3:
                priceColumn = "Preco4";
                break;
            case 4:
                priceColumn = "Preco5";
                break;
            case 5:
                priceColumn = "Preco6";
                break;
            case 6:
                priceColumn = "Preco7";
                break;
            case 7:
                priceColumn = "Preco8";
                break;
            case 8:
                priceColumn = "Preco9";
                break;
            case 9:
                priceColumn = "Preco10";
                break;
        }
        // The start of today, formatted as yyyy-MM-dd and compared through date(), so only the day
        // counts.
        Date now = FormatUtils.startOfToday();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Takes the first price table whose priceLevel equals priceIndex + 1, so priceIndex 2
        // picks level 3; it is null when no table has that level.
        PriceTableEntry currentPriceTable = FormatUtils.nextElementOrNull(FormatUtils.filterEnumeration(FormatUtils.iterableEnumeration(tabelasPreco), new FormatUtils.Predicate<PriceTableEntry>() {
            @Override
            public boolean test(PriceTableEntry input) {
                return input.priceLevel == priceIndex + 1;
            }
        }));

        // Current promotion price of the branch; -2 when the promotion depends on the colour
        String promoQuery = "SELECT CASE WHEN Ordem_Cor > 0 AND Ordem_Cor > 0 THEN -2" +
                " ELSE Preco END AS Preco FROM ";
        promoQuery += nomeTabPromocao + " ";
        promoQuery += "WHERE ";
        promoQuery += nomeTabPromocao + ".Ordem_Filial ";
        promoQuery += "= ";
        promoQuery += branch.getBranchId() + " ";
        promoQuery += "AND ";
        promoQuery += nomeTabPromocao + ".Ordem_Prod_Serv ";
        promoQuery += "= ";
        promoQuery += nomeTabProdutos + ".Ordem ";
        promoQuery += "AND ";
        // BETWEEN includes both ends, so a promotion is active on its first and its last day.
        promoQuery += " date('" + dateFormat.format(now) + "') BETWEEN date(" + nomeTabPromocao + ".Data_Inicial) AND date(" + nomeTabPromocao + ".Data_Final) ";
        promoQuery += "AND ";
        promoQuery += nomeTabPromocao + ".Ordem_Tabela_Preco ";
        promoQuery += "= ";
        // Without a matching price table, the promotion must be for table order 0.
        promoQuery += (currentPriceTable == null ? "0" : currentPriceTable.tableOrder + " LIMIT 1");

        // Sums current stock over this branch's rows for the product of the outer row; with no
        // rows SUM gives NULL, which the COALESCE below turns into 0.
        String stockQuery = "SELECT SUM(" + nomeTabEstoques + ".Qtde_Estoque_Atual) FROM";
        stockQuery += " " + nomeTabEstoques + " ";
        stockQuery += "WHERE ";
        stockQuery += nomeTabEstoques + ".Ordem_Filial ";
        stockQuery += "= ";
        stockQuery += branch.getBranchId() + " ";
        stockQuery += "AND ";
        stockQuery += nomeTabProdutos + ".Ordem ";
        stockQuery += "= ";
        stockQuery += nomeTabEstoques + ".Ordem_Prod_Serv ";

        String query = "";
        // The inner select is wrapped as T so that a WHERE clause can refer to the computed
        // aliases Estoque and Promocao as plain columns.
        query += "SELECT * FROM (SELECT ";
        query += nomeTabProdutos + ".Codigo, ";
        query += nomeTabProdutos + ".Nome, ";
        query += nomeTabProdutos + ".Tipo, ";
        query += "COALESCE((" + stockQuery + "), 0) AS Estoque, ";
        query += nomeTabProdutos + ".";
        query += priceColumn;
        query += ", ";
        // A product with no active promotion row gets -1.
        query += "COALESCE((" + promoQuery + "), -1) AS Promocao, ";
        query += nomeTabProdutos + ".Preco_Fracionado_Casas_Decimais, ";
        query += nomeTabProdutos + ".Qtde_Fracionada_Casas_Decimais, ";
        query += nomeTabProdutos + ".Ordem, ";
        query += nomeTabProdutos + ".Codigo_Unidade_Venda, ";
        query += nomeTabProdutos + ".Nome_Unidade_Venda, ";
        query += nomeTabProdutos + ".Codigo_Fabricante, ";
        query += nomeTabProdutos + ".Nome_Fabricante, ";
        query += nomeTabProdutos + ".Campo_Extra_1, ";
        query += nomeTabProdutos + ".Campo_Extra_2, ";
        query += nomeTabProdutos + ".Campo_Extra_3, ";
        query += nomeTabProdutos + ".Codigo_Adicional1, ";
        query += nomeTabProdutos + ".Codigo_Adicional2, ";
        query += nomeTabProdutos + ".Codigo_Adicional3, ";
        query += nomeTabProdutos + ".Codigo_Adicional4, ";
        query += nomeTabProdutos + ".Codigo_Adicional5, ";
        query += nomeTabProdutos + ".Codigo_Barras, ";
        query += nomeTabProdutos + ".Quantidade_Minima_Valor, ";
        query += nomeTabProdutos + ".Nome_Sem_Acento, ";
        // Ordem is selected a second time; this copy, at index 24, is typed as a string below and
        // names the photo files.
        query += nomeTabProdutos + ".Ordem, ";
        query += nomeTabProdutos + ".Observacao, ";
        query += nomeTabProdutos + ".Codigo_Nome_Familia ";
        query += "FROM ";
        query += nomeTabProdutos + " ) T";

        ProductQuery prQuery = new ProductQuery(query);
        // Types are given by position: indexes 0 to 2 are strings, 3 to 5 doubles, 6 to 9 and 11
        // integers, 10 and 12 to 21 strings, 22 a double, and 23 and 24 strings.
        return prQuery.withColumnTypes(new DataType[]{
                DataType.STRING,
                DataType.STRING,
                DataType.STRING,
                DataType.DOUBLE,
                DataType.DOUBLE,
                DataType.DOUBLE,
                DataType.INTEGER,
                DataType.INTEGER,
                DataType.INTEGER,
                DataType.INTEGER,
                DataType.STRING,
                DataType.INTEGER,
                DataType.STRING,
                DataType.STRING,
                DataType.STRING,
                DataType.STRING,
                DataType.STRING,
                DataType.STRING,
                DataType.STRING,
                DataType.STRING,
                DataType.STRING,
                DataType.STRING,
                DataType.DOUBLE,
                DataType.STRING,
                DataType.STRING
        });
    }

    /**
     * Set by setQuantity after the first quantity typed by hand, and cleared by the quantity
     * field's focus listener when it acts on it.
     */
    private boolean focusSelectPending = false;

    /**
     * Handles clicks on the stock area and on the photo of a row. Both look the product up again
     * by Ordem through the DAO and rethrow SQLException as RuntimeException.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.lblEstoque2) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            try {
                // The tag is the row array set in getView; index 8 is the product Ordem.
                Products product = produtos.queryBuilder().where().eq("Ordem", (Integer) ((Object[]) v.getTag())[8]).queryForFirst();
                ListAdapterBase adapter = new StockAdapter(context, product);
                builder.setTitle(product.getCode() + " - " + product.getName()).setAdapter(adapter, null).create().show();
                // The adapter is attached to the dialog first and loaded afterwards, with its
                // limit raised to Long.MAX_VALUE.
                adapter.setLimit(Long.MAX_VALUE);
                adapter.loadAll();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        } else if (v.getId() == R.id.txtQtde) {
        } else if (v.getId() == R.id.imgProduct) {
            View imagesLayout = View.inflate(context, R.layout.product_images, null);
            // The tag is the row's index-24 Ordem string, set in getView.
            String ordem = v.getTag().toString();
            ViewPager vp = imagesLayout.findViewById(R.id.viewPager);
            TextView titulo = imagesLayout.findViewById(R.id.titulo);
            Products product = null;
            try {
                product = produtos.queryBuilder().where().eq("Ordem", ordem).queryForFirst();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            titulo.setText(product.getCode() + " - " + product.getName());
            File file = null;
            ArrayList<Uri> uris = new ArrayList<Uri>();
            // Collects those of the photos <Ordem>_0.jpg to <Ordem>_5.jpg that exist, in order; if
            // only _0 and _3 exist, the pager has two pages.
            for (int i = 0; i <= 5; i++) {
                file = new File(context.getFilesDir().getAbsolutePath() + File.separator + "fotosProdutos" + File.separator + ordem + "_" + i + ".jpg");
                if (file.exists()) {
                    uris.add(Uri.fromFile(file));
                }
            }

            vp.setAdapter(new ImagePagerAdapter(context, uris));
            CircleIndicator circleIndicator = imagesLayout.findViewById(R.id.indicator);
            circleIndicator.setViewPager(vp);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(imagesLayout);
            builder.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Called after every quantity stored through setQuantity, whether it came from the buttons or
     * from typing.
     */
    public interface QuantityChangeListener {
        void onQuantityChanged();
    }

    /**
     * Views of one row, found once at inflation and reused while the row view is recycled; the
     * extra field views stay null when extra fields are hidden.
     */
    class ViewHolder {
        TextView codeView;
        TextView nameView;
        TextView priceView;
        TextView typeView;
        TextView stockView;
        ImageView photoView;
        LinearLayout photoHolder;
        LinearLayout cardLayout;
        LinearLayout stockButtonHolder;
        TextView unitCodeView;
        TextView unitNameView;
        TextView manufacturerCodeView;
        TextView manufacturerNameView;
        TextView extraTitle1;
        TextView extraValue1;
        TextView extraTitle2;
        TextView extraValue2;
        TextView extraTitle3;
        TextView extraValue3;
        LinearLayout promoHolder;
        ImageView promoBadge;
        ImageView gradeBadge;
        ViewStub extraFieldsStub;
        LinearLayout multiAddLayout;
        LinearLayout buttonsLayout;
        EditText quantityField;
        LinearLayout addButton;
        LinearLayout subtractButton;
    }

    /**
     * A selected product as returned by getSelectedRows; preco is the range price when a quantity
     * range matched, otherwise the row's price.
     */
    public class ProdutoSelecionado {

        String codigo;
        String nome;
        double preco;
        double quantidade;
        int ordem;
        String tipo;
        int casasDecimaisQtde;
        int casasDecimaisPreco;

        public ProdutoSelecionado(String pcodigo, String pnome, double ppreco, double pquantidade, int pordem, String ptipo, int pcasasDecimaisQtde, int pcasasDecimaisPreco) {

            codigo = pcodigo;
            nome = pnome;
            preco = ppreco;
            quantidade = pquantidade;
            ordem = pordem;
            tipo = ptipo;
            casasDecimaisQtde = pcasasDecimaisQtde;
            casasDecimaisPreco = pcasasDecimaisPreco;

        }
    }

    /**
     * tableOrder is matched against Ordem_Tabela_Preco in the promotion query; priceLevel is
     * compared with priceIndex + 1.
     */
    private class PriceTableEntry {
        private int tableOrder;
        private int priceLevel;
    }

    /**
     * Kept as the quantity field's tag to remember the watcher currently attached and the text to
     * show. The default watcher does nothing, so a holder always has a watcher to hand to
     * removeTextChangedListener.
     */
    private class QuantityInputHolder {
        private int selectionStart = 0;
        private int selectionEnd = 0;
        private String quantityText = "0";
        private TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
    }
}
