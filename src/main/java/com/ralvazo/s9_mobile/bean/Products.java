/*
 * Holds one product record that three mechanisms can fill: ORMLite maps the @DatabaseField members
 * to table columns, Gson maps the @SerializedName members to JSON keys, and setRowData copies
 * values from an org.json JSONObject by column name. The public COLUMN_ constants repeat the
 * column names, so queries and setRowData can use the same strings as the annotations. The
 * accent-free name is derived state: setName stores a name together with its
 * FormatUtils.removeAccents form, and getNameSemAcento hands back that copy. The class extends
 * Table and implements DadosBasicos, overriding getName, getCode, getNameSemAcento, setRowData and
 * getRowData from those supertypes; the other members are plain accessors.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

import app.util.FormatUtils;

public class Products extends Table implements DadosBasicos, Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized under the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1053069147507201352L;
	
	private String foto;
	@SerializedName("id")
	private String Id;
	
	/**
	 * Stored and serialized as Nome; change it through setName so nameSemAcento stays in step,
	 * because only that setter recomputes the accent-free copy.
	 */
	@DatabaseField(columnName = "Nome")
	@SerializedName("Nome")
	private String name;

	/**
	 * Derived from name by setName and has no setter of its own. Gson and ORMLite write fields
	 * directly rather than calling setName, so after either of them loads an object this holds
	 * whatever the JSON key or column held, not a value recomputed from name.
	 */
	@DatabaseField(columnName = "Nome_Sem_Acento")
	@SerializedName("Nome_Sem_Acento")
	private String nameSemAcento;
	
	/**
	 * COLLATE NOCASE makes SQLite compare this column without regard to case, so a query for abc
	 * matches a stored ABC, and index = true lets such lookups use an index; getCode returns this
	 * value.
	 */
	@DatabaseField(columnDefinition = "VARCHAR COLLATE NOCASE", columnName = "Codigo", index = true)
	@SerializedName("Codigo")
	private String productsCode;
	
	@DatabaseField(columnName = "Ordem")
	@SerializedName("Ordem")
	private int productsId;
	
	/**
	 * The column behind productsId is named Ordem. Each COLUMN_ constant must carry exactly the
	 * string in its field's columnName, because setRowData reads the JSON key through the constant
	 * and a mismatch would silently fall back to the default.
	 */
	public static final String COLUMN_PRODUCT_ID = "Ordem";
	
	@DatabaseField(columnName = "Tipo")
	@SerializedName("Tipo")
	private String type;

	public static final String COLUMN_TYPE = "Tipo";
	
	@DatabaseField(columnName = "Preco1")
	@SerializedName("Preco1")
	private double price1;

	public static final String COLUMN_PRICE1 = "Preco1";
	
	@DatabaseField(columnName = "Preco2")
	@SerializedName("Preco2")
	private double price2;

	public static final String COLUMN_PRICE2 = "Preco2";
	
	@DatabaseField(columnName = "Preco3")
	@SerializedName("Preco3")
	private double price3;

	public static final String COLUMN_PRICE3 = "Preco3";
	
	@DatabaseField(columnName = "Preco4")
	@SerializedName("Preco4")
	private double price4;

	public static final String COLUMN_PRICE4 = "Preco4";
	
	@DatabaseField(columnName = "Preco5")
	@SerializedName("Preco5")
	private double price5;

	public static final String COLUMN_PRICE5 = "Preco5";
	
	@DatabaseField(columnName = "Preco6")
	@SerializedName("Preco6")
	private double price6;

	public static final String COLUMN_PRICE6 = "Preco6";
	
	@DatabaseField(columnName = "Preco7")
	@SerializedName("Preco7")
	private double price7;

	public static final String COLUMN_PRICE7 = "Preco7";
	
	@DatabaseField(columnName = "Preco8")
	@SerializedName("Preco8")
	private double price8;

	public static final String COLUMN_PRICE8 = "Preco8";
	
	@DatabaseField(columnName = "Preco9")
	@SerializedName("Preco9")
	private double price9;

	public static final String COLUMN_PRICE9 = "Preco9";
	
	@DatabaseField(columnName = "Preco10")
	@SerializedName("Preco10")
	private double price10;

	public static final String COLUMN_PRICE10 = "Preco10";

	/**
	 * IPI and ICMS are kept as the raw doubles that were read; nothing in this class applies them
	 * to any of the ten prices.
	 */
	@DatabaseField(columnName = "IPI")
	@SerializedName("IPI")
	private double ipiPercentage;

	public static final String COLUMN_IPI_PERCENTAGE = "IPI";
	
	@DatabaseField(columnName = "ICMS")
	@SerializedName("ICMS")
	private double icmsPercentage;
	
	public static final String COLUMN_ICMS_PERCENTAGE = "ICMS";

	/**
	 * Ten integer columns, Ordem_Tabela_1 to Ordem_Tabela_10, each becoming 0 in setRowData when
	 * its key is absent.
	 */
	@DatabaseField(columnName = "Ordem_Tabela_1")
	@SerializedName("Ordem_Tabela_1")
	private int tabela1;
	
	public static final String COLUMN_ORDEM_TABELA_1 = "Ordem_Tabela_1";
	
	@DatabaseField(columnName = "Ordem_Tabela_2")
	@SerializedName("Ordem_Tabela_2")
	private int tabela2;
	
	public static final String COLUMN_ORDEM_TABELA_2 = "Ordem_Tabela_2";
	
	@DatabaseField(columnName = "Ordem_Tabela_3")
	@SerializedName("Ordem_Tabela_3")
	private int tabela3;
	
	public static final String COLUMN_ORDEM_TABELA_3 = "Ordem_Tabela_3";
	
	@DatabaseField(columnName = "Ordem_Tabela_4")
	@SerializedName("Ordem_Tabela_4")
	private int tabela4;
	
	public static final String COLUMN_ORDEM_TABELA_4 = "Ordem_Tabela_4";
	
	@DatabaseField(columnName = "Ordem_Tabela_5")
	@SerializedName("Ordem_Tabela_5")
	private int tabela5;
	
	public static final String COLUMN_ORDEM_TABELA_5 = "Ordem_Tabela_5";
	
	@DatabaseField(columnName = "Ordem_Tabela_6")
	@SerializedName("Ordem_Tabela_6")
	private int tabela6;
	
	public static final String COLUMN_ORDEM_TABELA_6 = "Ordem_Tabela_6";
	
	@DatabaseField(columnName = "Ordem_Tabela_7")
	@SerializedName("Ordem_Tabela_7")
	private int tabela7;
	
	public static final String COLUMN_ORDEM_TABELA_7 = "Ordem_Tabela_7";
	
	@DatabaseField(columnName = "Ordem_Tabela_8")
	@SerializedName("Ordem_Tabela_8")
	private int tabela8;
	
	public static final String COLUMN_ORDEM_TABELA_8 = "Ordem_Tabela_8";
	
	@DatabaseField(columnName = "Ordem_Tabela_9")
	@SerializedName("Ordem_Tabela_9")
	private int tabela9;
	
	public static final String COLUMN_ORDEM_TABELA_9 = "Ordem_Tabela_9";
	
	@DatabaseField(columnName = "Ordem_Tabela_10")
	@SerializedName("Ordem_Tabela_10")
	private int tabela10;
	
	public static final String COLUMN_ORDEM_TABELA_10 = "Ordem_Tabela_10";

	/**
	 * Stored as an int count; setRowData gives it 2 when the key is absent, while every other
	 * numeric field there defaults to 0.
	 */
	@DatabaseField(columnName = "Preco_Fracionado_Casas_Decimais")
	@SerializedName("Preco_Fracionado_Casas_Decimais")
	private int precoFracionado;
	
	public static final String COLUMN_PRECO_FRACIONADO = "Preco_Fracionado_Casas_Decimais";

	@DatabaseField(columnName = "Qtde_Fracionada_Casas_Decimais")
	@SerializedName("Qtde_Fracionada_Casas_Decimais")
	private int qtdeFracionada;
	
	public static final String COLUMN_QTDE_FRACIONADO = "Qtde_Fracionada_Casas_Decimais";

	@DatabaseField(columnName = "Ordem_Classe_Imposto")
	@SerializedName("Ordem_Classe_Imposto")
	private int ordemClasseImposto;
	
	public static final String COLUMN_ORDEM_CLASSE_IMPOSTO = "Ordem_Classe_Imposto";

	/**
	 * Read by setRowData with optBoolean, so a missing key leaves it false.
	 */
	@DatabaseField(columnName = "Controla_Estoque")
	@SerializedName("Controla_Estoque")
	private boolean controlaEstoque;

	public static final String COLUMN_CONTROLA_ESTOQUE = "Controla_Estoque";

	@DatabaseField(columnDefinition = "VARCHAR COLLATE NOCASE", columnName = "Codigo_Adicional1")
	private String codigoAdicional1;

	@DatabaseField(columnDefinition = "VARCHAR COLLATE NOCASE", columnName = "Codigo_Adicional2")
	private String codigoAdicional2;

	@DatabaseField(columnDefinition = "VARCHAR COLLATE NOCASE", columnName = "Codigo_Adicional3")
	private String codigoAdicional3;

	@DatabaseField(columnDefinition = "VARCHAR COLLATE NOCASE", columnName = "Codigo_Adicional4")
	private String codigoAdicional4;

	@DatabaseField(columnDefinition = "VARCHAR COLLATE NOCASE", columnName = "Codigo_Adicional5")
	private String codigoAdicional5;
	
	public static final String COLUMN_CODIGO_ADICIONAL_1 = "Codigo_Adicional1";
	public static final String COLUMN_CODIGO_ADICIONAL_2 = "Codigo_Adicional2";
	public static final String COLUMN_CODIGO_ADICIONAL_3 = "Codigo_Adicional3";
	public static final String COLUMN_CODIGO_ADICIONAL_4 = "Codigo_Adicional4";
	public static final String COLUMN_CODIGO_ADICIONAL_5 = "Codigo_Adicional5";

	/**
	 * Case-insensitive in SQLite like the other code columns, but not indexed, so lookups on it
	 * scan the table.
	 */
	@DatabaseField(columnDefinition = "VARCHAR COLLATE NOCASE", columnName = "Codigo_Barras")
	private String codigoBarras;
	
	public static final String COLUMN_CODIGO_BARRAS = "Codigo_Barras";

	@DatabaseField(columnName = "Codigo_Unidade_Venda")
	private int codigoUnidadeVenda;
	
	public static final String COLUMN_CODIGO_UNIDADE_VENDA = "Codigo_Unidade_Venda";

	@DatabaseField(columnName = "Ordem_Unidade_Venda")
	private int ordemUnidadeVenda;
	
	public static final String COLUMN_ORDEM_UNIDADE_VENDA = "Ordem_Unidade_Venda";

	@DatabaseField(columnName = "Nome_Unidade_Venda")
	private String nomeUnidadeVenda;
	
	public static final String COLUMN_NOME_UNIDADE_VENDA = "Nome_Unidade_Venda";

	@DatabaseField(columnName = "Codigo_Fabricante")
	private int codigoFabricante;
	
	public static final String COLUMN_CODIGO_FABRICANTE = "Codigo_Fabricante";

	@DatabaseField(columnName = "Ordem_Fabricante")
	private int ordemFabricante;
	
	public static final String COLUMN_ORDEM_FABRICANTE = "Ordem_Fabricante";

	@DatabaseField(columnName = "Nome_Fabricante")
	private String nomeFabricante;
	
	public static final String COLUMN_NOME_FABRICANTE = "Nome_Fabricante";

	@DatabaseField(columnName = "Codigo_Nome_Familia")
	private String codigoNomeFamilia;
	
	public static final String COLUMN_CODIGO_NOME_FAMILIA = "Codigo_Nome_Familia";
	
	/**
	 * Mapped for both ORMLite and Gson under Estoque_Atual, yet setRowData does not read it, so an
	 * object filled only by setRowData keeps its previous stock, 0.0 for a new instance.
	 */
	@DatabaseField(columnName = "Estoque_Atual")
	@SerializedName("Estoque_Atual")
	private double stock;
	
	public static final String COLUMN_STOCK = "Estoque_Atual";

	/**
	 * Two boolean flags and a double that travel together; setRowData defaults the flags to false
	 * and the value to 0 when their keys are missing.
	 */
	@DatabaseField(columnName = "Vendido_Quantidade_Minima")
	private boolean vendido_Quantidade_Minima;
	
	public static final String COLUMN_VENDIDO_QUANTIDADE_MINIMA = "Vendido_Quantidade_Minima";

	@DatabaseField(columnName = "Quantidade_Minima_Multiplicador")
	private boolean quantidade_Minima_Multiplicador;
	
	public static final String COLUMN_QUANTIDADE_MINIMA_MULTIPLICADOR = "Quantidade_Minima_Multiplicador";

	@DatabaseField(columnName = "Quantidade_Minima_Valor")
	private double quantidade_Minima_Valor;
	
	public static final String COLUMN_QUANTIDADE_MINIMA_VALOR = "Quantidade_Minima_Valor";

	/**
	 * Free-text columns; setRowData stores an empty string for any that is missing, so after that
	 * path they are never null.
	 */
	@DatabaseField(columnName = "Campo_Extra_1")
	private String campoExtra1;
	
	public static final String COLUMN_CAMPO_EXTRA_1 = "Campo_Extra_1";
	
	@DatabaseField(columnName = "Campo_Extra_2")
	private String campoExtra2;
	
	public static final String COLUMN_CAMPO_EXTRA_2 = "Campo_Extra_2";
	
	@DatabaseField(columnName = "Campo_Extra_3")
	private String campoExtra3;
	
	public static final String COLUMN_CAMPO_EXTRA_3 = "Campo_Extra_3";
	
	/**
	 * Same handling as the extra fields: an empty string when setRowData finds no Observacao key.
	 */
	@DatabaseField(columnName = "Observacao")
	private String observacao;
	
	public static final String COLUMN_OBSERVACAO = "Observacao";
	
	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	/**
	 * Read by setRowData through parseDecimal, the same path as the prices, so a malformed value
	 * there aborts the whole load.
	 */
	public double getQuantidade_Minima_Valor() {
		return quantidade_Minima_Valor;
	}

	public void setQuantidade_Minima_Valor(double quantidade_Minima_Valor) {
		this.quantidade_Minima_Valor = quantidade_Minima_Valor;
	}

	public boolean isVendido_Quantidade_Minima() {
		return vendido_Quantidade_Minima;
	}

	public void setVendido_Quantidade_Minima(boolean vendido_Quantidade_Minima) {
		this.vendido_Quantidade_Minima = vendido_Quantidade_Minima;
	}

	public boolean isQuantidade_Minima_Multiplicador() {
		return quantidade_Minima_Multiplicador;
	}

	public void setQuantidade_Minima_Multiplicador(
			boolean quantidade_Minima_Multiplicador) {
		this.quantidade_Minima_Multiplicador = quantidade_Minima_Multiplicador;
	}

	public String getNomeFabricante() {
		return nomeFabricante;
	}

	public void setNomeFabricante(String nomeFabricante) {
		this.nomeFabricante = nomeFabricante;
	}

	public String getNomeUnidadeVenda() {
		return nomeUnidadeVenda;
	}

	public void setNomeUnidadeVenda(String nomeUnidadeVenda) {
		this.nomeUnidadeVenda = nomeUnidadeVenda;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getProductsId() {
		return productsId;
	}

	public void setProductsId(int productsId) {
		this.productsId = productsId;
	}

	public String getProductsCode() {
		return productsCode;
	}

	public void setProductsCode(String productsCode) {
		this.productsCode = productsCode;
	}

	public String getCodigoAdicional1() {
		return codigoAdicional1;
	}

	public void setCodigoAdicional1(String codigoAdicional1) {
		this.codigoAdicional1 = codigoAdicional1;
	}

	public String getCodigoAdicional2() {
		return codigoAdicional2;
	}

	public void setCodigoAdicional2(String codigoAdicional2) {
		this.codigoAdicional2 = codigoAdicional2;
	}

	public String getCodigoAdicional3() {
		return codigoAdicional3;
	}

	public void setCodigoAdicional3(String codigoAdicional3) {
		this.codigoAdicional3 = codigoAdicional3;
	}

	public String getCodigoAdicional4() {
		return codigoAdicional4;
	}

	public void setCodigoAdicional4(String codigoAdicional4) {
		this.codigoAdicional4 = codigoAdicional4;
	}

	public String getCodigoAdicional5() {
		return codigoAdicional5;
	}

	public void setCodigoAdicional5(String codigoAdicional5) {
		this.codigoAdicional5 = codigoAdicional5;
	}

	/**
	 * Copies one row from a JSONObject field by field, in the order shown, using the COLUMN_
	 * constants as keys. Numeric values are fetched as strings and then converted by parseInt or
	 * parseDecimal, each with a fallback string for a missing key. Booleans use optBoolean and
	 * text uses optString with an empty string as fallback.
	 */
	@Override
	public void setRowData(JSONObject json) {
		try {
			// optString returns the fallback only when the key is missing, so an absent Ordem
			// becomes "0" and parses to 0 instead of failing.
			setProductsId(parseInt(json.optString(COLUMN_PRODUCT_ID, "0")));
			// Codigo and Nome are written as literals rather than constants; they must still equal
			// the columnName of productsCode and name.
			setProductsCode(json.optString("Codigo", ""));
			setType(json.optString(COLUMN_TYPE, ""));
			// Going through setName here also refreshes nameSemAcento; the JSON key
			// Nome_Sem_Acento is never read on this path.
			setName(json.optString("Nome", ""));
			setPrice1(parseDecimal(json.optString(COLUMN_PRICE1, "0")));
			setPrice2(parseDecimal(json.optString(COLUMN_PRICE2, "0")));
			setPrice3(parseDecimal(json.optString(COLUMN_PRICE3, "0")));
			setPrice4(parseDecimal(json.optString(COLUMN_PRICE4, "0")));
			setPrice5(parseDecimal(json.optString(COLUMN_PRICE5, "0")));
			setPrice6(parseDecimal(json.optString(COLUMN_PRICE6, "0")));
			setPrice7(parseDecimal(json.optString(COLUMN_PRICE7, "0")));
			setPrice8(parseDecimal(json.optString(COLUMN_PRICE8, "0")));
			setPrice9(parseDecimal(json.optString(COLUMN_PRICE9, "0")));
			setPrice10(parseDecimal(json.optString(COLUMN_PRICE10, "0")));
			setIpiPercentage(parseDecimal(json.optString(COLUMN_IPI_PERCENTAGE, "0")));
			setIcmsPercentage(parseDecimal(json.optString(COLUMN_ICMS_PERCENTAGE, "0")));
			setTabela1(parseInt(json.optString(COLUMN_ORDEM_TABELA_1, "0")));
			setTabela2(parseInt(json.optString(COLUMN_ORDEM_TABELA_2, "0")));
			setTabela3(parseInt(json.optString(COLUMN_ORDEM_TABELA_3, "0")));
			setTabela4(parseInt(json.optString(COLUMN_ORDEM_TABELA_4, "0")));
			setTabela5(parseInt(json.optString(COLUMN_ORDEM_TABELA_5, "0")));
			setTabela6(parseInt(json.optString(COLUMN_ORDEM_TABELA_6, "0")));
			setTabela7(parseInt(json.optString(COLUMN_ORDEM_TABELA_7, "0")));
			setTabela8(parseInt(json.optString(COLUMN_ORDEM_TABELA_8, "0")));
			setTabela9(parseInt(json.optString(COLUMN_ORDEM_TABELA_9, "0")));
			setTabela10(parseInt(json.optString(COLUMN_ORDEM_TABELA_10, "0")));
			// Fallback "2" rather than "0": an object without Preco_Fracionado_Casas_Decimais
			// yields precoFracionado 2, while the next line yields qtdeFracionada 0 for a missing
			// key.
			setPrecoFracionado(parseInt(json.optString(COLUMN_PRECO_FRACIONADO, "2")));
			setQtdeFracionada(parseInt(json.optString(COLUMN_QTDE_FRACIONADO, "0")));
			setOrdemClasseImposto(parseInt(json.optString(COLUMN_ORDEM_CLASSE_IMPOSTO, "0")));
			// optBoolean returns false when the key is absent.
			setControlaEstoque(json.optBoolean(COLUMN_CONTROLA_ESTOQUE, false));
			setCodigoAdicional1(json.optString(COLUMN_CODIGO_ADICIONAL_1, ""));
			setCodigoAdicional2(json.optString(COLUMN_CODIGO_ADICIONAL_2, ""));
			setCodigoAdicional3(json.optString(COLUMN_CODIGO_ADICIONAL_3, ""));
			setCodigoAdicional4(json.optString(COLUMN_CODIGO_ADICIONAL_4, ""));
			setCodigoAdicional5(json.optString(COLUMN_CODIGO_ADICIONAL_5, ""));
			setCodigoBarras(json.optString(COLUMN_CODIGO_BARRAS, ""));
			setCodigoUnidadeVenda(parseInt(json.optString(COLUMN_CODIGO_UNIDADE_VENDA, "0")));
			setOrdemUnidadeVenda(parseInt(json.optString(COLUMN_ORDEM_UNIDADE_VENDA, "0")));
			setNomeUnidadeVenda(json.optString(COLUMN_NOME_UNIDADE_VENDA, ""));
			setCodigoFabricante(parseInt(json.optString(COLUMN_CODIGO_FABRICANTE, "0")));
			setOrdemFabricante(parseInt(json.optString(COLUMN_ORDEM_FABRICANTE, "0")));
			setNomeFabricante(json.optString(COLUMN_NOME_FABRICANTE, ""));
			setCodigoNomeFamilia(json.optString(COLUMN_CODIGO_NOME_FAMILIA, ""));
			setVendido_Quantidade_Minima(json.optBoolean(COLUMN_VENDIDO_QUANTIDADE_MINIMA, false));
			setQuantidade_Minima_Multiplicador(json.optBoolean(COLUMN_QUANTIDADE_MINIMA_MULTIPLICADOR, false));
			// Same decimal parsing as the prices, with 0 when the key is missing.
			setQuantidade_Minima_Valor(parseDecimal(json.optString(COLUMN_QUANTIDADE_MINIMA_VALOR, "0")));
			setCampoExtra1(json.optString(COLUMN_CAMPO_EXTRA_1, ""));
			setCampoExtra2(json.optString(COLUMN_CAMPO_EXTRA_2, ""));
			setCampoExtra3(json.optString(COLUMN_CAMPO_EXTRA_3, ""));
			setObservacao(json.optString(COLUMN_OBSERVACAO, ""));
			
		} catch (NumberFormatException e) {
			// A NumberFormatException from any parse is rethrown as an unchecked RuntimeException,
			// so callers need no checked handler; setters that ran before the failure keep their
			// new values, so a bad Preco3 leaves the id, code, type, name, price1 and price2
			// already replaced.
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<Pair<String, String>> getRowData() {
		return null;
	}

	/**
	 * Returns the stored name as written, accents included; getNameSemAcento gives the accent-free
	 * form for matching.
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * The only place where nameSemAcento is computed. The argument, null included, is passed
	 * straight to FormatUtils.removeAccents, so the two fields always come from the same call.
	 */
	public void setName(String name) {
		this.name = name;
		nameSemAcento = FormatUtils.removeAccents(name);
	}
	
	/**
	 * Returns the same value as getProductsCode, so code reading products through the shared
	 * interface and through this class sees the same code.
	 */
	@Override
	public String getCode() {
		return getProductsCode();
	}
	
	public double getPrice1() {
		return price1;
	}

	public void setPrice1(double price1) {
		this.price1 = price1;
	}

	public double getIpiPercentage() {
		return ipiPercentage;
	}

	public void setIpiPercentage(double ipiPercentage) {
		this.ipiPercentage = ipiPercentage;
	}

	public double getPrice2() {
		return price2;
	}

	public void setPrice2(double price2) {
		this.price2 = price2;
	}

	public double getPrice3() {
		return price3;
	}

	public void setPrice3(double price3) {
		this.price3 = price3;
	}

	public int getTabela1() {
		return tabela1;
	}

	public void setTabela1(int tabela1) {
		this.tabela1 = tabela1;
	}

	public int getTabela2() {
		return tabela2;
	}

	public void setTabela2(int tabela2) {
		this.tabela2 = tabela2;
	}
	
	public double getPrice4() {
		return price4;
	}

	public void setPrice4(double price4) {
		this.price4 = price4;
	}

	public double getPrice5() {
		return price5;
	}

	public void setPrice5(double price5) {
		this.price5 = price5;
	}

	public double getPrice6() {
		return price6;
	}

	public void setPrice6(double price6) {
		this.price6 = price6;
	}

	public double getPrice7() {
		return price7;
	}

	public void setPrice7(double price7) {
		this.price7 = price7;
	}

	public double getPrice8() {
		return price8;
	}

	public void setPrice8(double price8) {
		this.price8 = price8;
	}

	public double getPrice9() {
		return price9;
	}

	public void setPrice9(double price9) {
		this.price9 = price9;
	}

	public double getPrice10() {
		return price10;
	}

	public void setPrice10(double price10) {
		this.price10 = price10;
	}

	/**
	 * Returns the copy computed at the last setName call, or the value ORMLite or Gson wrote into
	 * the field if the object came from one of them.
	 */
	@Override
	public String getNameSemAcento() {
		return nameSemAcento;
	}
	
	public double getIcmsPercentage() {
		return icmsPercentage;
	}

	public void setIcmsPercentage(double icmsPercentage) {
		this.icmsPercentage = icmsPercentage;
	}
	
	public int getTabela3() {
		return tabela3;
	}

	public void setTabela3(int tabela3) {
		this.tabela3 = tabela3;
	}

	public int getTabela4() {
		return tabela4;
	}

	public void setTabela4(int tabela4) {
		this.tabela4 = tabela4;
	}

	public int getTabela5() {
		return tabela5;
	}

	public void setTabela5(int tabela5) {
		this.tabela5 = tabela5;
	}

	public int getTabela6() {
		return tabela6;
	}

	public void setTabela6(int tabela6) {
		this.tabela6 = tabela6;
	}

	public int getTabela7() {
		return tabela7;
	}

	public void setTabela7(int tabela7) {
		this.tabela7 = tabela7;
	}

	public int getTabela8() {
		return tabela8;
	}

	public void setTabela8(int tabela8) {
		this.tabela8 = tabela8;
	}

	public int getTabela9() {
		return tabela9;
	}

	public void setTabela9(int tabela9) {
		this.tabela9 = tabela9;
	}
	
	public int getTabela10() {
		return tabela10;
	}

	public void setTabela10(int tabela10) {
		this.tabela10 = tabela10;
	}

	public int getPrecoFracionado() {
		return precoFracionado;
	}

	public void setPrecoFracionado(int precoFracionado) {
		this.precoFracionado = precoFracionado;
	}

	public int getQtdeFracionada() {
		return qtdeFracionada;
	}

	public void setQtdeFracionada(int qtdeFracionada) {
		this.qtdeFracionada = qtdeFracionada;
	}

	public int getOrdemClasseImposto() {
		return ordemClasseImposto;
	}

	public void setOrdemClasseImposto(int ordemClasseImposto) {
		this.ordemClasseImposto = ordemClasseImposto;
	}
	
	/**
	 * Returns the flag that setRowData reads from Controla_Estoque.
	 */
	public boolean getControlaEstoque() {
		return controlaEstoque;
	}

	public void setControlaEstoque(boolean controlaEstoque) {
		this.controlaEstoque = controlaEstoque;
	}
	
	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}
	
	public int getCodigoUnidadeVenda() {
		return codigoUnidadeVenda;
	}

	public void setCodigoUnidadeVenda(int codigoUnidadeVenda) {
		this.codigoUnidadeVenda = codigoUnidadeVenda;
	}
	
	public int getOrdemUnidadeVenda() {
		return ordemUnidadeVenda;
	}

	public void setOrdemUnidadeVenda(int ordemUnidadeVenda) {
		this.ordemUnidadeVenda = ordemUnidadeVenda;
	}
	
	public int getCodigoFabricante() {
		return codigoFabricante;
	}

	public void setCodigoFabricante(int codigoFabricante) {
		this.codigoFabricante = codigoFabricante;
	}
	
	public int getOrdemFabricante() {
		return ordemFabricante;
	}

	public void setOrdemFabricante(int ordemFabricante) {
		this.ordemFabricante = ordemFabricante;
	}

	/**
	 * Unlike the integer unit and manufacturer codes around it, this one is text, read with an
	 * empty-string fallback.
	 */
	public String getCodigoNomeFamilia() {
		return codigoNomeFamilia;
	}

	public void setCodigoNomeFamilia(String codigoNomeFamilia) {
		this.codigoNomeFamilia = codigoNomeFamilia;
	}
	
	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getCampoExtra1() {
		return campoExtra1;
	}

	public void setCampoExtra1(String campoExtra1) {
		this.campoExtra1 = campoExtra1;
	}

	public String getCampoExtra2() {
		return campoExtra2;
	}

	public void setCampoExtra2(String campoExtra2) {
		this.campoExtra2 = campoExtra2;
	}

	public String getCampoExtra3() {
		return campoExtra3;
	}

	public void setCampoExtra3(String campoExtra3) {
		this.campoExtra3 = campoExtra3;
	}
	
}
