/*
 * Local record of a past purchase, stored by ORMLite with Ordem as its key and filled from Azure
 * table data through setRowData. readEntity passes every value as a string, so setRowData converts
 * the integer columns with parseInt, Valor with parseDecimal and Data with the shared
 * minute-precision date format. Only Numero_Nota_Fiscal may be absent. Any other missing column or
 * bad value makes setRowData throw, and fields already set before the failure keep their new
 * values.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UltimasCompras extends Table_Sync {

	public static final String COLUMN_CODIGO_FILIAL = "Codigo_Filial";
	public static final String COLUMN_DATA = "Data";
	public static final String COLUMN_NOME_FILIAL = "Nome_Filial";
	public static final String COLUMN_NOTA_FISCAL = "Numero_Nota_Fiscal";
	public static final String COLUMN_ORDEM = "Ordem";
	public static final String COLUMN_ORDEM_CLI_FOR = "Ordem_Cli_For";
	public static final String COLUMN_ORDEM_FILIAL = "Ordem_Filial";
	public static final String COLUMN_SEQUENCIA = "Sequencia";
	public static final String COLUMN_VALOR = "Valor";

	@DatabaseField(columnName = UltimasCompras.COLUMN_CODIGO_FILIAL)
	private int codigoFilial;
	@DatabaseField(columnName = UltimasCompras.COLUMN_DATA)
	private Date data;
	@DatabaseField(columnName = UltimasCompras.COLUMN_NOME_FILIAL)
	private String nomeFilial;
	@DatabaseField(columnName = UltimasCompras.COLUMN_NOTA_FISCAL)
	private String numeroNotaFiscal;
	/**
	 * id = true makes Ordem the primary key, so each row needs a distinct value.
	 */
	@DatabaseField(columnName = UltimasCompras.COLUMN_ORDEM, id = true)
	private int ordem;
	/**
	 * An indexed column, for queries that filter on it.
	 */
	@DatabaseField(columnName = UltimasCompras.COLUMN_ORDEM_CLI_FOR, index = true)
	private int ordemCliFor;
	@DatabaseField(columnName = UltimasCompras.COLUMN_ORDEM_FILIAL)
	private int ordemFilial;
	@DatabaseField(columnName = UltimasCompras.COLUMN_SEQUENCIA)
	private int sequencia;
	/**
	 * A boxed Double, so the column can hold null, although setRowData always assigns it.
	 */
	@DatabaseField(columnName = UltimasCompras.COLUMN_VALOR)
	private Double valor;

	public int getCodigoFilial() {
		return codigoFilial;
	}

	public Date getData() {
		return data;
	}

	public String getNomeFilial() {
		return nomeFilial;
	}

	public String getNumeroNotaFiscal() {
		return numeroNotaFiscal;
	}

	public int getOrdem() {
		return ordem;
	}

	public int getOrdemCliFor() {
		return ordemCliFor;
	}

	public int getOrdemFilial() {
		return ordemFilial;
	}

	@Override
	public List<Pair<String, String>> getRowData() {
		// Returns null instead of the RowKey pair that Table_Sync builds.
		return null;
	}

	public int getSequencia() {
		return sequencia;
	}

	public Double getValor() {
		return valor;
	}

	public void setCodigoFilial(int codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public void setData(Date date) {
		this.data = date;
	}

	public void setNomeFilial(String nomeFilial) {
		this.nomeFilial = nomeFilial;
	}

	public void setNumeroNotaFiscal(String numeroNotaFiscal) {
		this.numeroNotaFiscal = numeroNotaFiscal;
	}

	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}

	public void setOrdemCliFor(int ordemCliFor) {
		this.ordemCliFor = ordemCliFor;
	}

	public void setOrdemFilial(int ordemFilial) {
		this.ordemFilial = ordemFilial;
	}

	@Override
	public void setRowData(JSONObject json) {
		try {
			// parseInt throws NumberFormatException on non-integer text, and it escapes unwrapped
			// because only JSON and date-parse exceptions are caught here.
			setOrdem(parseInt(json.getString(UltimasCompras.COLUMN_ORDEM)));
			// "1234.5" becomes 1234.5, while unparseable text silently becomes 0.0.
			setValor(parseDecimal(json.getString(UltimasCompras.COLUMN_VALOR)));
			setSequencia(parseInt(json.getString(UltimasCompras.COLUMN_SEQUENCIA)));
			setCodigoFilial(parseInt(json.getString(UltimasCompras.COLUMN_CODIGO_FILIAL)));
			setOrdemFilial(parseInt(json.getString(UltimasCompras.COLUMN_ORDEM_FILIAL)));
			// getString throws JSONException when the key is missing, and that is rewrapped below.
			setNomeFilial(json.getString(UltimasCompras.COLUMN_NOME_FILIAL));
			// optString returns "" when the key is absent, so the invoice number is the only
			// optional column.
			setNumeroNotaFiscal(json.optString(UltimasCompras.COLUMN_NOTA_FISCAL));
			setOrdemCliFor(parseInt(json.getString(UltimasCompras.COLUMN_ORDEM_CLI_FOR)));
			// Text must start with yyyy-MM-dd HH:mm: a date-only value throws ParseException,
			// while trailing text such as seconds is ignored.
			setData(Table_Sync.dateFormat.parse(json.getString(UltimasCompras.COLUMN_DATA)));
		} catch (JSONException e) {
			// Both failures become unchecked exceptions.
			throw new RuntimeException(e);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	public void setSequencia(int sequencia) {
		this.sequencia = sequencia;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}
}
