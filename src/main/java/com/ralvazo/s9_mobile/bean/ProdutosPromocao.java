/*
 * Holds a dated price row: a price with start and end dates, keyed by several indexed Ordem ids,
 * with optional color and size ids, persisted through ORMLite columns. setRowData is its only JSON
 * entry point. It requires most keys and turns any missing or malformed value into an unchecked
 * exception, leaving earlier fields already set.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProdutosPromocao extends Table_Sync implements Serializable {

	private static final long serialVersionUID = 752591536047985921L;

	public static final String COLUMN_ORDEM = "Ordem";
	public static final String COLUMN_ORDEM_FILIAL = "Ordem_Filial";
	public static final String COLUMN_ORDEM_PROD_SERV = "Ordem_Prod_Serv";
	public static final String COLUMN_ORDEM_TABELA_PRECO = "Ordem_Tabela_Preco";
	public static final String COLUMN_DATA_INICIAL = "Data_Inicial";
	public static final String COLUMN_DATA_FINAL = "Data_Final";
	public static final String COLUMN_VALOR = "Preco";
	public static final String COLUMN_ORDEM_TAMANHO = "Ordem_Tamanho";
	public static final String COLUMN_ORDEM_COR = "Ordem_Cor";

	@DatabaseField(columnName = COLUMN_ORDEM)
	private int ordem;

	/**
	 * The filial, product, price table, color and size columns are indexed; ordem, the two dates
	 * and the price are not.
	 */
	@DatabaseField(columnName = COLUMN_ORDEM_FILIAL, index = true)
	private int ordemFilial;

	@DatabaseField(columnName = COLUMN_ORDEM_PROD_SERV, index = true)
	private int ordemProdServ;

	@DatabaseField(columnName = COLUMN_ORDEM_TABELA_PRECO, index = true)
	private int ordemTabelaPreco;

	@DatabaseField(columnName = COLUMN_DATA_INICIAL)
	private Date dataInicial;

	@DatabaseField(columnName = COLUMN_DATA_FINAL)
	private Date dataFinal;

	@DatabaseField(columnName = COLUMN_VALOR)
	private double valor;

	/**
	 * Color and size ids have setters but no getters in this class.
	 */
	@DatabaseField(columnName = COLUMN_ORDEM_COR, index = true)
	private int ordemCor;

	@DatabaseField(columnName = COLUMN_ORDEM_TAMANHO, index = true)
	private int ordemTamanho;

	public Date getDataFinal() {
		return dataFinal;
	}

	public Date getDataInicial() {
		return dataInicial;
	}

	public int getOrdem() {
		return ordem;
	}

	public int getOrdemFilial() {
		return ordemFilial;
	}

	public int getOrdemProdServ() {
		return ordemProdServ;
	}

	public int getOrdemTabelaPreco() {
		return ordemTabelaPreco;
	}

	@Override
	public List<Pair<String, String>> getRowData() {
		return null;
	}

	public double getValor() {
		return valor;
	}

	public void setDataFinal(Date dataFinal) {
		this.dataFinal = dataFinal;
	}

	public void setDataInicial(Date dataInicial) {
		this.dataInicial = dataInicial;
	}

	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}

	public void setOrdemCor(int ordemCor) {
		this.ordemCor = ordemCor;
	}

	public void setOrdemFilial(int ordemFilial) {
		this.ordemFilial = ordemFilial;
	}

	public void setOrdemProdServ(int ordemProdServ) {
		this.ordemProdServ = ordemProdServ;
	}

	public void setOrdemTabelaPreco(int ordemTabelaPreco) {
		this.ordemTabelaPreco = ordemTabelaPreco;
	}

	public void setOrdemTamanho(int ordemTamanho) {
		this.ordemTamanho = ordemTamanho;
	}

	@Override
	public void setRowData(JSONObject json) {
		try {
			// getInt and getString throw JSONException when a key is absent, so the first seven
			// columns are mandatory and the first missing one stops the fill.
			setOrdem(json.getInt(COLUMN_ORDEM));
			setOrdemFilial(json.getInt(COLUMN_ORDEM_FILIAL));
			setOrdemProdServ(json.getInt(COLUMN_ORDEM_PROD_SERV));
			setOrdemTabelaPreco(json.getInt(COLUMN_ORDEM_TABELA_PRECO));
			// Both dates are parsed with the shared Table_Sync.dateFormat. Text that does not
			// match its pattern raises ParseException.
			setDataInicial(Table_Sync.dateFormat.parse(json.getString(COLUMN_DATA_INICIAL)));
			setDataFinal(Table_Sync.dateFormat.parse(json.getString(COLUMN_DATA_FINAL)));
			setValor(parseDecimal(json.getString(COLUMN_VALOR)));
			// Color and size are optional: an absent key stores 0 rather than failing, and a
			// present key must still hold an int.
			if(json.has(COLUMN_ORDEM_COR))
				setOrdemCor(json.getInt(COLUMN_ORDEM_COR));
			else
				setOrdemCor(0);
			if(json.has(COLUMN_ORDEM_TAMANHO))
				setOrdemTamanho(json.getInt(COLUMN_ORDEM_TAMANHO));
			else
				setOrdemTamanho(0);
		} catch (JSONException e) {
			// Both checked exceptions are rethrown unchecked, so a bad row aborts with the setters
			// before it already applied.
			throw new RuntimeException(e);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	public void setValor(double valor) {
		this.valor = valor;
	}
}
