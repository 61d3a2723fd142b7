/*
 * Holds one sale line: product, color and size ids with their codes and names, quantity, unit and
 * final price, discount, and IPI and ICMS values. Fields map to ORMLite columns and Gson names
 * through the shared constants. getRowData exports a subset of these columns after the parent's
 * pairs, and incoming JSON is ignored because setRowData is empty. Identity comes in three forms:
 * an ORMLite generated id, the ordem column in saleItemsId, and a row key that gerarRowKey prefers
 * over the parent's generated one when set.
 */
package com.ralvazo.s9_mobile.bean;

import android.text.TextUtils;
import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class SaleItems extends Table_Sync implements Serializable {

	private static final long serialVersionUID = -4667791487222800667L;

	/**
	 * Column and JSON key for the item's ordem number, which is separate from the generated id
	 * field.
	 */
	public final static String COLUMN_SALE_ITEMS_ID = "ordem";
	/**
	 * Sequencia is held as a String, unlike the int Ordem ids, and getRowData exports it
	 * unchanged.
	 */
	public final static String COLUMN_SALES_ID = "Sequencia";
	public final static String COLUMN_PRODUCTS_ID = "Ordem_Prod_Serv";
	public final static String COLUMN_COLORS_ID = "Ordem_Cor";
	public final static String COLUMN_COLOR_CODE = "Codigo_Cor";
	public final static String COLUMN_COLOR_NAME = "Nome_Cor";
	public final static String COLUMN_SIZES_ID = "Ordem_Tamanho";
	public final static String COLUMN_SIZE_CODE = "Codigo_Tamanho";
	public final static String COLUMN_SIZE_NAME = "Nome_Tamanho";
	public final static String COLUMN_QUANTITY = "Quantidade";
	public final static String COLUMN_PRICE = "Preco_Unitario";
	public final static String COLUMN_DISCOUNT = "Desconto_Valor";
	public final static String COLUMN_IPI_VALUE = "IPI_Valor";
	public final static String COLUMN_IPI_PERC = "IPI_Perc";
	public final static String COLUMN_ICMS_VALUE = "ICMS_Subst_Valor";
	public final static String COLUMN_ICMS_PERC = "ICMS_Subs_Perc";
	public final static String COLUMN_ICMS_NORM_VALUE = "ICMS_Norm_Valor";
	public final static String COLUMN_ICMS_NORM_PERC = "ICMS_Norm_Perc";
	public final static String COLUMN_FINAL_PRICE_VALUE = "Preco_Final";
	public final static String COLUMN_ORDEM_TABELA = "Ordem_Tabela";
	public final static String COLUMN_ROWKEY = "RowKey";

	public static final String COLUMN_ORDENACAO = "Ordenacao";
	public final static String COLUMN_ICMS_DESONERADO_VALOR = "ICMS_Desonerado_Valor";
	public final static String COLUMN_ICMS_NORMAL_SUBTRAIR_VALOR_DESONERADO_TOTAL_NOTA =
			"ICMS_Normal_Subtrair_Valor_Desonerado_Total_Nota";
	public static final String COLUMN_NOME_COMPLETO = "Nome_Completo";
	public static final String COLUMN_NOME_UNIDADE_VENDA = "Nome_Unidade_Venda";
	public static final String COLUMN_CODIGO_COMPLETO = "Codigo_Completo";
	public static final String COLUMN_QTDE_FRACIONADO = "Qtde_Fracionada_Casas_Decimais";
	public static final String COLUMN_PRECO_FRACIONADO = "Preco_Fracionado_Casas_Decimais";
	public static final String COLUMN_UTILIZOU_PRECO_PROMOCIONAL = "Utilizou_Preco_Promocional";

	@SerializedName(COLUMN_CODIGO_COMPLETO)
	@DatabaseField(columnName = COLUMN_CODIGO_COMPLETO)
	private String codigoCompleto;

	@SerializedName(COLUMN_SALE_ITEMS_ID)
	@DatabaseField(columnName = COLUMN_SALE_ITEMS_ID)
	private int saleItemsId;

	@SerializedName(COLUMN_SALES_ID)
	@DatabaseField(columnName = COLUMN_SALES_ID)
	private String salesId;

	/**
	 * ORMLite assigns this key on insert because generatedId is set. It is separate from
	 * saleItemsId and is not among the pairs this class adds in getRowData.
	 */
	@SerializedName("id")
	@DatabaseField(generatedId = true)
	private int id;

	@SerializedName(COLUMN_PRODUCTS_ID)
	@DatabaseField(columnName = COLUMN_PRODUCTS_ID)
	private int productsId;

	@SerializedName(COLUMN_COLORS_ID)
	@DatabaseField(columnName = COLUMN_COLORS_ID)
	private int colorsId;

	@SerializedName(COLUMN_COLOR_CODE)
	@DatabaseField(columnName = COLUMN_COLOR_CODE)
	private String colorsCode;

	@SerializedName(COLUMN_COLOR_NAME)
	@DatabaseField(columnName = COLUMN_COLOR_NAME)
	private String colorsName;

	@SerializedName(COLUMN_SIZES_ID)
	@DatabaseField(columnName = COLUMN_SIZES_ID)
	private int sizesId;

	@SerializedName(COLUMN_SIZE_CODE)
	@DatabaseField(columnName = COLUMN_SIZE_CODE)
	private String sizesCode;

	@SerializedName(COLUMN_SIZE_NAME)
	@DatabaseField(columnName = COLUMN_SIZE_NAME)
	private String sizeName;

	/**
	 * Quantity, prices, discount and tax amounts are doubles, so a value such as 0.1 is held with
	 * binary rounding before parseString turns it into text.
	 */
	@SerializedName(COLUMN_QUANTITY)
	@DatabaseField(columnName = COLUMN_QUANTITY)
	private double quantity;

	@SerializedName(COLUMN_PRICE)
	@DatabaseField(columnName = COLUMN_PRICE)
	private double price;

	@SerializedName(COLUMN_DISCOUNT)
	@DatabaseField(columnName = COLUMN_DISCOUNT)
	private double discount;

	@SerializedName(COLUMN_IPI_VALUE)
	@DatabaseField(columnName = COLUMN_IPI_VALUE)
	private double ipiValue;

	@SerializedName(COLUMN_IPI_PERC)
	@DatabaseField(columnName = COLUMN_IPI_PERC)
	private double ipiPerc;

	@SerializedName(COLUMN_ICMS_VALUE)
	@DatabaseField(columnName = COLUMN_ICMS_VALUE)
	private double icmsValue;

	@SerializedName(COLUMN_ICMS_PERC)
	@DatabaseField(columnName = COLUMN_ICMS_PERC)
	private double icmsPerc;

	@SerializedName(COLUMN_ICMS_NORM_VALUE)
	@DatabaseField(columnName = COLUMN_ICMS_NORM_VALUE)
	private double icmsNormValue;

	@SerializedName(COLUMN_ICMS_NORM_PERC)
	@DatabaseField(columnName = COLUMN_ICMS_NORM_PERC)
	private double icmsNormPerc;

	@SerializedName(COLUMN_FINAL_PRICE_VALUE)
	@DatabaseField(columnName = COLUMN_FINAL_PRICE_VALUE)
	private double finalPrice;

	@SerializedName(COLUMN_ORDEM_TABELA)
	@DatabaseField(columnName = COLUMN_ORDEM_TABELA)
	private int tabela;

	@SerializedName(COLUMN_ORDENACAO)
	@DatabaseField(columnName = COLUMN_ORDENACAO)
	private int ordenacao;

	/**
	 * Neither this field nor the flag below has a SerializedName, so Gson uses their Java field
	 * names. getRowData still exports both under the column constants.
	 */
	@DatabaseField(columnName = COLUMN_ICMS_DESONERADO_VALOR)
	private double icmsDesoneradoValor;

	@DatabaseField(columnName = COLUMN_ICMS_NORMAL_SUBTRAIR_VALOR_DESONERADO_TOTAL_NOTA)
	private boolean icmsNormalSubtrairValorDesoneradoTotalNota;

	@SerializedName(COLUMN_NOME_COMPLETO)
	@DatabaseField(columnName = COLUMN_NOME_COMPLETO)
	private String nomeCompleto;

	@SerializedName(COLUMN_QTDE_FRACIONADO)
	@DatabaseField(columnName = COLUMN_QTDE_FRACIONADO)
	private int qtdeFracionada;

	@SerializedName(COLUMN_PRECO_FRACIONADO)
	@DatabaseField(columnName = COLUMN_PRECO_FRACIONADO)
	private int precoFracionado;

	public String getCodigoCompleto() {
		return codigoCompleto;
	}

	public String getColorsCode() {
		return colorsCode;
	}

	public int getColorsId() {
		return colorsId;
	}

	public String getColorsName() {
		return colorsName;
	}

	public double getDiscount() {
		return discount;
	}

	public double getFinalPrice() {
		return finalPrice;
	}

	public double getIcmsDesoneradoValor() {
		return icmsDesoneradoValor;
	}

	public double getIcmsNormPerc() {
		return icmsNormPerc;
	}

	public double getIcmsNormValue() {
		return icmsNormValue;
	}

	public double getIcmsPerc() {
		return icmsPerc;
	}

	public double getIcmsValue() {
		return icmsValue;
	}

	public double getIpiPerc() {
		return ipiPerc;
	}

	public double getIpiValue() {
		return ipiValue;
	}

	public String getNomeCompleto() {
		return nomeCompleto;
	}

	/**
	 * Declared among the getters. It is stored in its own column but is not exported by
	 * getRowData, and without a SerializedName it goes by its field name in JSON.
	 */
	@DatabaseField(columnName = COLUMN_NOME_UNIDADE_VENDA)
	private String nomeUnidadeVenda;

	public String getNomeUnidadeVenda() {
		return nomeUnidadeVenda;
	}

	public int getPrecoFracionado() {
		return precoFracionado;
	}

	public double getPrice() {
		return price;
	}

	public int getProductsId() {
		return productsId;
	}

	public int getQtdeFracionada() {
		return qtdeFracionada;
	}

	public double getQuantity() {
		return quantity;
	}

	/**
	 * Holds the list built by the most recent getRowData call; each call replaces it rather than
	 * adding to an earlier list.
	 */
	private List<Pair<String, String>> rowData;

	/**
	 * Starts from the parent's list and appends this item's columns, so the parent's pairs come
	 * first. Only the ids, quantity, unit price, discount, IPI value, ICMS substitution and
	 * desonerado values, final price, table, ordenacao and the two flags are sent. Codes, names,
	 * percentages, ICMS normal values, the fractional settings, the unit name and the row key are
	 * not sent.
	 */
	@Override
	public List<Pair<String, String>> getRowData() {
		rowData = super.getRowData();
		// Ints and doubles pass through the inherited parseString, while ordenacao and the two
		// booleans use String.valueOf, so each flag is sent as "true" or "false".
		rowData.add(new Pair<String, String>(COLUMN_SALE_ITEMS_ID, parseString(saleItemsId)));
		// salesId is added as-is, so a null Sequencia produces a pair whose value is null.
		rowData.add(new Pair<String, String>(COLUMN_SALES_ID, salesId));
		rowData.add(new Pair<String, String>(COLUMN_PRODUCTS_ID, parseString(productsId)));
		rowData.add(new Pair<String, String>(COLUMN_COLORS_ID, parseString(colorsId)));
		rowData.add(new Pair<String, String>(COLUMN_SIZES_ID, parseString(sizesId)));
		rowData.add(new Pair<String, String>(COLUMN_QUANTITY, parseString(quantity)));
		rowData.add(new Pair<String, String>(COLUMN_PRICE, parseString(price)));
		rowData.add(new Pair<String, String>(COLUMN_DISCOUNT, parseString(discount)));
		rowData.add(new Pair<String, String>(COLUMN_IPI_VALUE, parseString(ipiValue)));
		rowData.add(new Pair<String, String>(COLUMN_ICMS_VALUE, parseString(icmsValue)));
		rowData.add(new Pair<String, String>(COLUMN_FINAL_PRICE_VALUE, parseString(finalPrice)));
		rowData.add(new Pair<String, String>(COLUMN_ORDEM_TABELA, parseString(tabela)));
		rowData.add(new Pair<String, String>(COLUMN_ORDENACAO, String.valueOf(ordenacao)));
		rowData.add(new Pair<String, String>(COLUMN_ICMS_DESONERADO_VALOR, parseString(icmsDesoneradoValor)));
		rowData.add(new Pair<String, String>(COLUMN_ICMS_NORMAL_SUBTRAIR_VALOR_DESONERADO_TOTAL_NOTA,
				String.valueOf(icmsNormalSubtrairValorDesoneradoTotalNota)));
		rowData.add(new Pair<String, String>(COLUMN_UTILIZOU_PRECO_PROMOCIONAL,
				String.valueOf(utilizouPrecoPromocional)));
		return rowData;
	}

	public int getSaleItemsId() {
		return saleItemsId;
	}

	public String getSalesId() {
		return salesId;
	}

	public String getSizeName() {
		return sizeName;
	}

	public String getSizesCode() {
		return sizesCode;
	}

	public int getSizesId() {
		return sizesId;
	}

	public int getTabela() {
		return tabela;
	}

	public boolean isUtilizouPrecoPromocional() {
		return utilizouPrecoPromocional;
	}

	/**
	 * Declared after its getter. Gson names it by the field because it has no SerializedName,
	 * while the database column and getRowData use Utilizou_Preco_Promocional.
	 */
	@DatabaseField(columnName = COLUMN_UTILIZOU_PRECO_PROMOCIONAL)
	private boolean utilizouPrecoPromocional;

	/**
	 * Exposes the ORMLite generated id, which is separate from getSaleItemsId and its ordem
	 * column.
	 */
	public int get_id() {
		return id;
	}

	public boolean isIcmsNormalSubtrairValorDesoneradoTotalNota() {
		return icmsNormalSubtrairValorDesoneradoTotalNota;
	}

	/**
	 * A stored key wins over the parent's generator: rowKey "abc" returns "abc". TextUtils.isEmpty
	 * treats both null and "" as absent, and either case falls back to super.gerarRowKey().
	 */
	@Override
	protected String gerarRowKey() {
		if (TextUtils.isEmpty(rowKey))
			return super.gerarRowKey();
		return rowKey;
	}

	@SerializedName(COLUMN_ROWKEY)
	@DatabaseField(columnName = COLUMN_ROWKEY)
	private String rowKey;

	/**
	 * Stores the key in this class's own RowKey field, which gerarRowKey reads; the parent's
	 * setRowKey is not called.
	 */
	@Override
	public void setRowKey(String rowKey) {
		this.rowKey = rowKey;
	}

	public void setCodigoCompleto(String codigoCompleto) {
		this.codigoCompleto = codigoCompleto;
	}

	public void setColorsCode(String colorsCode) {
		this.colorsCode = colorsCode;
	}

	public void setColorsId(int colorsId) {
		this.colorsId = colorsId;
	}

	public void setColorsName(String colorsName) {
		this.colorsName = colorsName;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public void setFinalPrice(double finalPrice) {
		this.finalPrice = finalPrice;
	}

	public void setIcmsDesoneradoValor(double icmsDesoneradoValor) {
		this.icmsDesoneradoValor = icmsDesoneradoValor;
	}

	public void setIcmsNormPerc(double icmsNormPerc) {
		this.icmsNormPerc = icmsNormPerc;
	}

	public void setIcmsNormalSubtrairValorDesoneradoTotalNota(boolean icmsNormalSubtrairValorDesoneradoTotalNota) {
		this.icmsNormalSubtrairValorDesoneradoTotalNota = icmsNormalSubtrairValorDesoneradoTotalNota;
	}

	public void setIcmsNormValue(double icmsNormValue) {
		this.icmsNormValue = icmsNormValue;
	}

	public void setIcmsPerc(double icmsPerc) {
		this.icmsPerc = icmsPerc;
	}

	public void setIcmsValue(double icmsValue) {
		this.icmsValue = icmsValue;
	}

	public void setIpiPerc(double ipiPerc) {
		this.ipiPerc = ipiPerc;
	}

	public void setIpiValue(double ipiValue) {
		this.ipiValue = ipiValue;
	}

	public void setNomeCompleto(String nomeCompleto) {
		this.nomeCompleto = nomeCompleto;
	}

	public void setNomeUnidadeVenda(String nomeUnidadeVenda) {
		this.nomeUnidadeVenda = nomeUnidadeVenda;
	}

	public void setOrdenacao(int ordenacao) {
		this.ordenacao = ordenacao;
	}

	public void setPrecoFracionado(int precoFracionado) {
		this.precoFracionado = precoFracionado;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setProductsId(int productsId) {
		this.productsId = productsId;
	}

	public void setQtdeFracionada(int qtdeFracionada) {
		this.qtdeFracionada = qtdeFracionada;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	/**
	 * Empty, so a JSON row never fills a sale item; values arrive through the setters or from
	 * ORMLite.
	 */
	@Override
	public void setRowData(JSONObject rowData) {
	}

	public void setSaleItemsId(int saleItemsId) {
		this.saleItemsId = saleItemsId;
	}

	public void setSalesId(String salesId) {
		this.salesId = salesId;
	}

	public void setSizeName(String sizeName) {
		this.sizeName = sizeName;
	}

	public void setSizesCode(String sizesCode) {
		this.sizesCode = sizesCode;
	}

	public void setSizesId(int sizesId) {
		this.sizesId = sizesId;
	}

	public void setTabela(int tabela) {
		this.tabela = tabela;
	}

	public void setUtilizouPrecoPromocional(boolean utilizouPrecoPromocional) {
		this.utilizouPrecoPromocional = utilizouPrecoPromocional;
	}

	public void set_id(int id) {
		this.id = id;
	}

}
