/*
 * Holds one plan record mapped by ORMLite, which setRowData fills from a JSONObject row with
 * defaults for absent keys. getFormaPagamentoPadraoExtenso turns the stored code into a display
 * label. habilitado lives only in memory and changes only through setHabilitado.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

import app.util.FormatUtils;

public class PlanoPagamentoV2 extends Table implements Serializable {
	public static final String COLUMN_ORDEM = "Ordem";
	public static final String COLUMN_NOME = "Nome";
	public static final String COLUMN_CODIGO = "Codigo";
	public static final String COLUMN_FORMA_PAGAMENTO_PADRAO = "Forma_Pagamento_Padrao";
	public static final String COLUMN_VALOR_MAXIMO = "Valor_Maximo";
	public static final String COLUMN_VALOR_MINIMO = "Valor_Minimo";

	@DatabaseField(columnName = COLUMN_ORDEM, id = true)
	private Integer ordem;
	@DatabaseField(columnName = COLUMN_NOME)
	private String nome;
	@DatabaseField(columnName = COLUMN_CODIGO)
	private Integer codigo;
	@DatabaseField(columnName = COLUMN_FORMA_PAGAMENTO_PADRAO)
	private String formaPagamentoPadrao;
	@DatabaseField(columnName = COLUMN_VALOR_MAXIMO)
	private double valorMaximo;
	@DatabaseField(columnName = COLUMN_VALOR_MINIMO)
	private double valorMinimo;
	/**
	 * It has no annotation, so the ORM does not store it and setRowData never sets it; it stays
	 * false until setHabilitado is called.
	 */
	private boolean habilitado;

	public Integer getCodigo() {
		return codigo;
	}

	public String getFormaPagamentoPadrao() {
		return formaPagamentoPadrao;
	}

	/**
	 * Maps each listed code to a label; for example, "R" gives "Carteira", and any code not listed
	 * returns an empty string.
	 */
	public String getFormaPagamentoPadraoExtenso() {
		switch (formaPagamentoPadrao) {
			case "B":
				return "Boleto";
			case "R":
				return "Carteira";
			case "N":
				return "Carnê";
			case "":
				return "Preenchido na Tela";
		}

		return "";
	}

	public String getNome() {
		return nome;
	}

	public Integer getOrdem() {
		return ordem;
	}

	@Override
	public List<Pair<String, String>> getRowData() {
		return null;
	}

	public double getValorMaximo() {
		return valorMaximo;
	}

	public double getValorMinimo() {
		return valorMinimo;
	}

	public boolean planoHabilitado() {
		return habilitado;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public void setFormaPagamentoPadrao(String formaPagamentoPadrao) {
		this.formaPagamentoPadrao = formaPagamentoPadrao;
	}

	public void setHabilitado(boolean habilitado) {
		this.habilitado = habilitado;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setOrdem(Integer ordem) {
		this.ordem = ordem;
	}

	@Override
	public void setRowData(JSONObject rowData) {
		// optInt gives 0 when Ordem is absent or not numeric, so such rows all get key 0.
		setOrdem(rowData.optInt(COLUMN_ORDEM));
		setNome(rowData.optString(COLUMN_NOME));
		// Codigo is read as text, empty when absent, and converted by FormatUtils.toInt.
		setCodigo(FormatUtils.toInt(rowData.optString(COLUMN_CODIGO)));
		// A missing key stores "", which getFormaPagamentoPadraoExtenso shows as filled on screen.
		setFormaPagamentoPadrao(rowData.optString(COLUMN_FORMA_PAGAMENTO_PADRAO, ""));
		setValorMaximo(FormatUtils.toDouble(rowData.optString(COLUMN_VALOR_MAXIMO, "0")));
		setValorMinimo(FormatUtils.toDouble(rowData.optString(COLUMN_VALOR_MINIMO, "0")));
	}

	public void setValorMaximo(double valorMaximo) {
		this.valorMaximo = valorMaximo;
	}

	public void setValorMinimo(double valorMinimo) {
		this.valorMinimo = valorMinimo;
	}
}
