/*
 * Local record of one product line of a past purchase, with Ordem as its key and Ordem_Movimento
 * indexed to link it to its purchase. setRowData fills it from the JSON that Table.readEntity
 * builds, where every value is a string. Integer columns go through JSONObject.getInt, quantities
 * and money through parseDecimal, and text is stored as given. The two Casas_Decimais columns are
 * kept as plain ints next to the double values, and nothing here applies them to those values. Any
 * missing required key stops the fill midway with a RuntimeException, and fields already set
 * before it keep their new values.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UltimasComprasProdutos extends Table_Sync {

	public static final String COLUMN_CODIGO_PROD_SERV = "Codigo_Prod_Serv";
	public static final String COLUMN_DESCONTO_VALOR = "Desconto_Valor";
	public static final String COLUMN_IPI_VALOR = "IPI_Valor";
	public static final String COLUMN_NOME_PROD_SERV = "Nome_Prod_Serv";
	public static final String COLUMN_ORDEM = "Ordem";
	public final static String COLUMN_ORDEM_MOVIMENTO = "Ordem_Movimento";
	public static final String COLUMN_PRECO_FINAL = "Preco_Final";
	public static final String COLUMN_PRECO_FRACIONADO = "Preco_Fracionado_Casas_Decimais";
	public static final String COLUMN_PRECO_UNITARIO = "Preco_Unitario";
	public static final String COLUMN_QTDE_FRACIONADA = "Qtde_Fracionada_Casas_Decimais";
	public static final String COLUMN_QUANTIDADE = "Quantidade";
	public static final String COLUMN_TIPO = "Tipo";

	@DatabaseField(columnName = UltimasComprasProdutos.COLUMN_CODIGO_PROD_SERV)
	private String codigoProdServ;
	@DatabaseField(columnName = UltimasComprasProdutos.COLUMN_DESCONTO_VALOR)
	private double descontoValor;
	@DatabaseField(columnName = UltimasComprasProdutos.COLUMN_IPI_VALOR)
	private double ipiValor;
	@DatabaseField(columnName = UltimasComprasProdutos.COLUMN_NOME_PROD_SERV)
	private String nomeProdServ;
	/**
	 * The primary key, so each product line needs a distinct Ordem.
	 */
	@DatabaseField(columnName = UltimasComprasProdutos.COLUMN_ORDEM, id = true)
	private int ordem;
	/**
	 * Indexed so that lookups by this value stay fast.
	 */
	@DatabaseField(columnName = UltimasComprasProdutos.COLUMN_ORDEM_MOVIMENTO, index = true)
	private int ordemMovimento;
	@DatabaseField(columnName = UltimasComprasProdutos.COLUMN_PRECO_FINAL)
	private double precoFinal;
	/**
	 * Stored from the Preco_Fracionado_Casas_Decimais column, not from a price.
	 */
	@DatabaseField(columnName = UltimasComprasProdutos.COLUMN_PRECO_FRACIONADO)
	private int precoFracionado;
	@DatabaseField(columnName = UltimasComprasProdutos.COLUMN_PRECO_UNITARIO)
	private double precoUnitario;
	/**
	 * Stored from the Qtde_Fracionada_Casas_Decimais column, not from a quantity.
	 */
	@DatabaseField(columnName = UltimasComprasProdutos.COLUMN_QTDE_FRACIONADA)
	private int qtdeFracionada;
	/**
	 * A double, so fractional quantities are kept.
	 */
	@DatabaseField(columnName = UltimasComprasProdutos.COLUMN_QUANTIDADE)
	private double quantidade;
	@DatabaseField(columnName = UltimasComprasProdutos.COLUMN_TIPO)
	private String tipo;

	public String getCodigoProdServ() {
		return codigoProdServ;
	}

	public double getDescontoValor() {
		return descontoValor;
	}

	public double getIpiValor() {
		return ipiValor;
	}

	public String getNomeProdServ() {
		return nomeProdServ;
	}

	public int getOrdem() {
		return ordem;
	}

	public int getOrdemMovimento() {
		return ordemMovimento;
	}

	public double getPrecoFinal() {
		return precoFinal;
	}

	public int getPrecoFracionado() {
		return precoFracionado;
	}

	public double getPrecoUnitario() {
		return precoUnitario;
	}

	public int getQtdeFracionada() {
		return qtdeFracionada;
	}

	public double getQuantidade() {
		return quantidade;
	}

	@Override
	public List<Pair<String, String>> getRowData() {
		// Returns null instead of the RowKey pair that Table_Sync builds.
		return null;
	}

	public String getTipo() {
		return tipo;
	}

	public void setCodigoProdServ(String codigoProdServ) {
		this.codigoProdServ = codigoProdServ;
	}

	public void setDescontoValor(double descontoValor) {
		this.descontoValor = descontoValor;
	}

	public void setIpiValor(double ipiValor) {
		this.ipiValor = ipiValor;
	}

	public void setNomeProdServ(String nomeProdServ) {
		this.nomeProdServ = nomeProdServ;
	}

	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}

	public void setOrdemMovimento(int ordemMovimento) {
		this.ordemMovimento = ordemMovimento;
	}

	public void setPrecoFinal(double precoFinal) {
		this.precoFinal = precoFinal;
	}

	public void setPrecoFracionado(int precoFracionado) {
		this.precoFracionado = precoFracionado;
	}

	public void setPrecoUnitario(double precoUnitario) {
		this.precoUnitario = precoUnitario;
	}

	public void setQtdeFracionada(int qtdeFracionada) {
		this.qtdeFracionada = qtdeFracionada;
	}

	public void setQuantidade(double quantidade) {
		this.quantidade = quantidade;
	}

	@Override
	public void setRowData(JSONObject json) {
		try {
			// Android's JSONObject.getInt accepts numeric text, so the string values from
			// readEntity work, and non-numeric text throws JSONException.
			setOrdem(json.getInt(UltimasComprasProdutos.COLUMN_ORDEM));
			setOrdemMovimento(json.getInt(UltimasComprasProdutos.COLUMN_ORDEM_MOVIMENTO));
			// getString fails with JSONException when the key is absent, so every column here is
			// required.
			setCodigoProdServ(json.getString(UltimasComprasProdutos.COLUMN_CODIGO_PROD_SERV));
			setNomeProdServ(json.getString(UltimasComprasProdutos.COLUMN_NOME_PROD_SERV));
			setTipo(json.getString(UltimasComprasProdutos.COLUMN_TIPO));
			// "2.5" becomes 2.5, while malformed text silently becomes 0.0 instead of failing.
			setQuantidade(parseDecimal(json.getString(UltimasComprasProdutos.COLUMN_QUANTIDADE)));
			setPrecoFinal(parseDecimal(json.getString(UltimasComprasProdutos.COLUMN_PRECO_FINAL)));
			setPrecoUnitario(parseDecimal(json.getString(UltimasComprasProdutos.COLUMN_PRECO_UNITARIO)));
			// The discount and IPI amounts go through the same lenient parsing, so a bad value
			// reads as zero.
			setDescontoValor(parseDecimal(json.getString(UltimasComprasProdutos.COLUMN_DESCONTO_VALOR)));
			setIpiValor(parseDecimal(json.getString(UltimasComprasProdutos.COLUMN_IPI_VALOR)));
			// Decimal-place counts are read as integers through getInt, not through parseDecimal.
			setPrecoFracionado(json.getInt(UltimasComprasProdutos.COLUMN_PRECO_FRACIONADO));
			setQtdeFracionada(json.getInt(UltimasComprasProdutos.COLUMN_QTDE_FRACIONADA));
		} catch (JSONException e) {
			// Unlike UltimasCompras, integer parse errors arrive here as JSONException and are
			// wrapped too.
			throw new RuntimeException(e);
		}
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
}
