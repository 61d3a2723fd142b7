/*
 * Holds the tax parameters for one class and operation; setRowData reads them from a JSONObject,
 * ORMLite persists them and Gson maps part of them. Each column constant serves as both the
 * database column name and the JSON key that setRowData reads. The first twelve fields also carry
 * the constant as their Gson name; the remaining ten do not. setRowData treats
 * Ordem_Classe_Imposto, Estados, ICMS_Subst_Perc, IPI_Perc and Ordem_Operacao as required, gives
 * every other key a zero or false fallback, and wraps parse failures in RuntimeException.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClasseImposto extends Table implements Serializable {
	
	private static final long serialVersionUID = -6754003301673888976L;

	public static final String COLUMN_ORDEM_CLASSE_IMPOSTO = "Ordem_Classe_Imposto";
	public static final String COLUMN_ORDEM_OPERACAO = "Ordem_Operacao";
	public static final String COLUMN_ESTADOS = "Estados";
	public static final String COLUMN_ICMS_SUBST_PERC = "ICMS_Subst_Perc";
	public static final String COLUMN_IPI_PERC = "IPI_Perc";
	public static final String COLUMN_ICMS_SUBS_PAUTA_ORDEM_TABELA_PRECO = "ICMS_Subs_Pauta_Ordem_Tabela_Preco";
	public static final String COLUMN_ICMS_SUBS_PAUTA_TABELA_PRECO = "ICMS_Subs_Pauta_Tabela_Preco";
	public static final String COLUMN_ICMS_SUBS_PAUTA_VALOR_FIXO = "ICMS_Subs_Pauta_Valor_Fixo";
	public static final String COLUMN_ICMS_PERC = "ICMS_Perc";
	public static final String COLUMN_ICMS_SUBTRAIR_ICMS_NORMAL_APOS_VALOR_CALCULADO_SUBS = "ICMS_Subtrair_ICMS_Normal_Apos_Valor_Calculado_Subs";
	public static final String COLUMN_ICMS_SUBST_MODALIDADE_BASE = "ICMS_Subst_Modalidade_Base";
	public static final String COLUMN_ICMS_CALCULA_SUBS = "ICMS_Calcula_Subs";
	public static final String COLUMN_ICMS_SUBS_MVA = "ICMS_Subs_MVA";
	public static final String COLUMN_ICMS_VALOR_BASE_SUBS_MVA = "ICMS_Valor_Base_Subs_MVA";
	public static final String COLUMN_ICMS_BASE_SUBS_REDUZIDA = "ICMS_Base_Subs_Reduzida";
	public static final String COLUMN_ICMS_BASE_SUBS_REDUZIDA_PARA = "ICMS_Base_Subs_Reduzida_Para";
	public static final String COLUMN_ICMS_VALOR_BASE_SUBS_REDUZIDA = "ICMS_Valor_Base_Subs_Reduzida";	
	public static final String COLUMN_ICMS_VALOR_BASE_SUBS_REDUZIDA_PARA = "ICMS_Valor_Base_Subs_Reduzida_Para";	
	public static final String COLUMN_ICMS_BASE_SUBST_SUBSTRAIR_DESONERACAO = "ICMS_Base_Subst_Substrair_Desoneracao";	
	public static final String COLUMN_ICMS_NORMAL_PERCENTUAL_DESONERACAO = "ICMS_Normal_Percentual_Desoneracao";
	public static final String COLUMN_ICMS_NORMAL_SUBTRAIR_VALOR_DESONERADO_TOTAL_NOTA = "ICMS_Normal_Subtrair_Valor_Desonerado_Total_Nota";
	public static final String COLUMN_ICMS_NORMAL_CALCULAR_DESONERACAO = "ICMS_Normal_Calcular_Desoneracao";
	
	/**
	 * Read from a required key with Integer.parseInt, so a value like "12a" ends in a
	 * NumberFormatException that is rethrown unchecked.
	 */
	@DatabaseField(columnName = COLUMN_ORDEM_CLASSE_IMPOSTO)
	@SerializedName(COLUMN_ORDEM_CLASSE_IMPOSTO)
 	private int ordemClasseImposto;

	/**
	 * Required; unlike Ordem_Classe_Imposto, its text goes through the inherited parseInt.
	 */
	@DatabaseField(columnName = COLUMN_ORDEM_OPERACAO)
	@SerializedName(COLUMN_ORDEM_OPERACAO)
 	private int ordemOperacao;

	/**
	 * Kept as the raw string from the required Estados key; this class does no splitting or
	 * checking on it.
	 */
	@DatabaseField(columnName = COLUMN_ESTADOS)
	@SerializedName(COLUMN_ESTADOS)
 	private String estados;

	/**
	 * Required; the text under ICMS_Subst_Perc goes through the inherited parseDecimal.
	 */
	@DatabaseField(columnName = COLUMN_ICMS_SUBST_PERC)
	@SerializedName(COLUMN_ICMS_SUBST_PERC)
 	private double icmsSubstPerc;

	/**
	 * Required like ICMS_Subst_Perc, so a missing IPI_Perc aborts setRowData with a wrapped
	 * JSONException.
	 */
	@DatabaseField(columnName = COLUMN_IPI_PERC)
	@SerializedName(COLUMN_IPI_PERC)
 	private double ipiPerc;

	/**
	 * Optional: optInt gives 0 when the key is absent or not a number.
	 */
	@DatabaseField(columnName = COLUMN_ICMS_SUBS_PAUTA_ORDEM_TABELA_PRECO)
	@SerializedName(COLUMN_ICMS_SUBS_PAUTA_ORDEM_TABELA_PRECO)
 	private int icmsSubsPautaOrdemTabelaPreco;

	/**
	 * Optional: optBoolean is true only for a JSON true or the text "true" in any letter case, and
	 * false when the key is absent, so "1" reads as false.
	 */
	@DatabaseField(columnName = COLUMN_ICMS_SUBS_PAUTA_TABELA_PRECO)
	@SerializedName(COLUMN_ICMS_SUBS_PAUTA_TABELA_PRECO)
 	private boolean icmsSubsPautaTabelaPreco;

	/**
	 * Optional decimal: an absent key falls back to the text "0.0000" before parseDecimal, and
	 * every optional decimal below does the same.
	 */
	@DatabaseField(columnName = COLUMN_ICMS_SUBS_PAUTA_VALOR_FIXO)
	@SerializedName(COLUMN_ICMS_SUBS_PAUTA_VALOR_FIXO)
 	private double icmsSubsPautaValorFixo;

	/**
	 * Optional, unlike ICMS_Subst_Perc and IPI_Perc, so an absent ICMS_Perc leaves whatever
	 * parseDecimal makes of "0.0000".
	 */
	@DatabaseField(columnName = COLUMN_ICMS_PERC)
	@SerializedName(COLUMN_ICMS_PERC)
 	private double icmsPerc;

	@DatabaseField(columnName = COLUMN_ICMS_SUBTRAIR_ICMS_NORMAL_APOS_VALOR_CALCULADO_SUBS)
	@SerializedName(COLUMN_ICMS_SUBTRAIR_ICMS_NORMAL_APOS_VALOR_CALCULADO_SUBS)
 	private boolean icmsSubtrairICMSNormalAposValorCalculadoSubs;

	/**
	 * Stored as an int code, and 0 when the key is absent.
	 */
	@DatabaseField(columnName = COLUMN_ICMS_SUBST_MODALIDADE_BASE)
	@SerializedName(COLUMN_ICMS_SUBST_MODALIDADE_BASE)
 	private int icmsSubstModalidadeBase;

	@DatabaseField(columnName = COLUMN_ICMS_CALCULA_SUBS)
	@SerializedName(COLUMN_ICMS_CALCULA_SUBS)
 	private boolean icmsCalculaSubs;

	@DatabaseField(columnName = COLUMN_ICMS_SUBS_MVA)
	private boolean icmsSubsMva;

	@DatabaseField(columnName = COLUMN_ICMS_VALOR_BASE_SUBS_MVA)
	private double icmsValorBaseSubsMva;
	
	/**
	 * Optional flag, false when absent. icmsBaseSubsReduzidaPara and the two reduced-base values
	 * beside it are each read from their own key.
	 */
	@DatabaseField(columnName = COLUMN_ICMS_BASE_SUBS_REDUZIDA)
	private boolean icmsBaseSubsReduzida;

	@DatabaseField(columnName = COLUMN_ICMS_BASE_SUBS_REDUZIDA_PARA)
	private boolean icmsBaseSubsReduzidaPara;

	@DatabaseField(columnName = COLUMN_ICMS_VALOR_BASE_SUBS_REDUZIDA)
	private double icmsValorBaseSubsReduzida;
	
	@DatabaseField(columnName = COLUMN_ICMS_VALOR_BASE_SUBS_REDUZIDA_PARA)
	private double icmsValorBaseSubsReduzidaPara;
	
	/**
	 * Optional flag with a false fallback, like every boolean from ICMS_Subs_MVA on.
	 */
	@DatabaseField(columnName = COLUMN_ICMS_BASE_SUBST_SUBSTRAIR_DESONERACAO)
	private boolean icmsBaseSubstSubstrairDesoneracao;
	
	/**
	 * Optional decimal read like the others; setRowData stores it as given, with no range check
	 * here.
	 */
	@DatabaseField(columnName = COLUMN_ICMS_NORMAL_PERCENTUAL_DESONERACAO)
	private double icmsNormalPercentualDesoneracao;
	
	@DatabaseField(columnName = COLUMN_ICMS_NORMAL_SUBTRAIR_VALOR_DESONERADO_TOTAL_NOTA)
	private boolean icmsNormalSubtrairValorDesoneradoTotalNota;
	
	@DatabaseField(columnName = COLUMN_ICMS_NORMAL_CALCULAR_DESONERACAO)
	private boolean icmsNormalCalcularDesoneracao;
 	
	/**
	 * Accessors return the stored values unchanged; this class does no tax calculation with them.
	 */
	public String getEstados() {
		return estados;
	}

	public double getIcmsNormalPercentualDesoneracao() {
		return icmsNormalPercentualDesoneracao;
	}

	public double getIcmsPerc() {
		return icmsPerc;
	}

	public int getIcmsSubsPautaOrdemTabelaPreco() {
		return icmsSubsPautaOrdemTabelaPreco;
	}

	public double getIcmsSubsPautaValorFixo() {
		return icmsSubsPautaValorFixo;
	}

	public int getIcmsSubstModalidadeBase() {
		return icmsSubstModalidadeBase;
	}

	public double getIcmsSubstPerc() {
		return icmsSubstPerc;
	}

	public double getIcmsValorBaseSubsMva() {
		return icmsValorBaseSubsMva;
	}

	public double getIcmsValorBaseSubsReduzida() {
		return icmsValorBaseSubsReduzida;
	}

	public double getIcmsValorBaseSubsReduzidaPara() {
		return icmsValorBaseSubsReduzidaPara;
	}

	public double getIpiPerc() {
		return ipiPerc;
	}

	public int getOrdemClasseImposto() {
		return ordemClasseImposto;
	}

	public int getOrdemOperacao() {
		return ordemOperacao;
	}

	@Override
	public List<Pair<String, String>> getRowData() {
		return null;
	}

	

	/**
	 * Boolean flags use the is prefix, and each reflects the last write from setRowData, a setter,
	 * Gson or ORMLite.
	 */
	public boolean isIcmsBaseSubsReduzida() {
		return icmsBaseSubsReduzida;
	}

	public boolean isIcmsBaseSubsReduzidaPara() {
		return icmsBaseSubsReduzidaPara;
	}

	public boolean isIcmsBaseSubstSubstrairDesoneracao() {
		return icmsBaseSubstSubstrairDesoneracao;
	}

	public boolean isIcmsCalculaSubs() {
		return icmsCalculaSubs;
	}

	public boolean isIcmsNormalCalcularDesoneracao() {
		return icmsNormalCalcularDesoneracao;
	}

	public boolean isIcmsNormalSubtrairValorDesoneradoTotalNota() {
		return icmsNormalSubtrairValorDesoneradoTotalNota;
	}

	public boolean isIcmsSubsMva() {
		return icmsSubsMva;
	}

	public boolean isIcmsSubsPautaTabelaPreco() {
		return icmsSubsPautaTabelaPreco;
	}

	public boolean isIcmsSubtrairICMSNormalAposValorCalculadoSubs() {
		return icmsSubtrairICMSNormalAposValorCalculadoSubs;
	}

	/**
	 * Setters assign without validation, so negative or out-of-range percentages pass through
	 * unchanged.
	 */
	public void setEstados(final String estados) {
		this.estados = estados;
	}	

	public void setIcmsBaseSubsReduzida(final boolean icmsBaseSubsReduzida) {
		this.icmsBaseSubsReduzida = icmsBaseSubsReduzida;
	}

	public void setIcmsBaseSubsReduzidaPara(boolean icmsBaseSubsReduzidaPara) {
		this.icmsBaseSubsReduzidaPara = icmsBaseSubsReduzidaPara;
	}

	public void setIcmsBaseSubstSubstrairDesoneracao(
			boolean icmsBaseSubstSubstrairDesoneracao) {
		this.icmsBaseSubstSubstrairDesoneracao = icmsBaseSubstSubstrairDesoneracao;
	}

	public void setIcmsCalculaSubs(final boolean icmsCalculaSubs) {
		this.icmsCalculaSubs = icmsCalculaSubs;
	}

	public void setIcmsNormalCalcularDesoneracao(
			boolean icmsNormalCalcularDesoneracao) {
		this.icmsNormalCalcularDesoneracao = icmsNormalCalcularDesoneracao;
	}


	public void setIcmsNormalPercentualDesoneracao(
			double icmsNormalPercentualDesoneracao) {
		this.icmsNormalPercentualDesoneracao = icmsNormalPercentualDesoneracao;
	}

	public void setIcmsNormalSubtrairValorDesoneradoTotalNota(
			boolean icmsNormalSubtrairValorDesoneradoTotalNota) {
		this.icmsNormalSubtrairValorDesoneradoTotalNota = icmsNormalSubtrairValorDesoneradoTotalNota;
	}

	public void setIcmsPerc(final double icmsPerc) {
		this.icmsPerc = icmsPerc;
	}

	public void setIcmsSubsMva(final boolean icmsSubsMva) {
		this.icmsSubsMva = icmsSubsMva;
	}

	public void setIcmsSubsPautaOrdemTabelaPreco(
			final int icmsSubsPautaOrdemTabelaPreco) {
		this.icmsSubsPautaOrdemTabelaPreco = icmsSubsPautaOrdemTabelaPreco;
	}

	public void setIcmsSubsPautaTabelaPreco(final boolean icmsSubsPautaTabelaPreco) {
		this.icmsSubsPautaTabelaPreco = icmsSubsPautaTabelaPreco;
	}

	public void setIcmsSubsPautaValorFixo(final double icmsSubsPautaValorFixo) {
		this.icmsSubsPautaValorFixo = icmsSubsPautaValorFixo;
	}

	public void setIcmsSubstModalidadeBase(final int icmsSubstModalidadeBase) {
		this.icmsSubstModalidadeBase = icmsSubstModalidadeBase;
	}

	public void setIcmsSubstPerc(final double icmsSubstPerc) {
		this.icmsSubstPerc = icmsSubstPerc;
	}

	public void setIcmsSubtrairICMSNormalAposValorCalculadoSubs(
			final boolean icmsSubtrairICMSNormalAposValorCalculadoSubs) {
		this.icmsSubtrairICMSNormalAposValorCalculadoSubs = icmsSubtrairICMSNormalAposValorCalculadoSubs;
	}

	public void setIcmsValorBaseSubsMva(double icmsValorBaseSubsMva) {
		this.icmsValorBaseSubsMva = icmsValorBaseSubsMva;
	}

	public void setIcmsValorBaseSubsReduzida(double icmsValorBaseSubsReduzida) {
		this.icmsValorBaseSubsReduzida = icmsValorBaseSubsReduzida;
	}

	public void setIcmsValorBaseSubsReduzidaPara(
			double icmsValorBaseSubsReduzidaPara) {
		this.icmsValorBaseSubsReduzidaPara = icmsValorBaseSubsReduzidaPara;
	}

	public void setIpiPerc(final double ipiPerc) {
		this.ipiPerc = ipiPerc;
	}

	public void setOrdemClasseImposto(final int ordemClasseImposto) {
		this.ordemClasseImposto = ordemClasseImposto;
	}

	public void setOrdemOperacao(final int ordemOperacao) {
		this.ordemOperacao = ordemOperacao;
	}

	@Override
	public void setRowData(final JSONObject jsonObject) {
		// Keys are read in a fixed order and each setter runs at once, so a failure part-way
		// leaves earlier fields updated and later ones at their old values.
		try {
			// Required keys: getString throws JSONException when any of these five is missing, and
			// it returns JSON numbers as text before they are parsed.
			this.setOrdemClasseImposto(Integer.parseInt(jsonObject.getString(ClasseImposto.COLUMN_ORDEM_CLASSE_IMPOSTO)));
			this.setEstados(jsonObject.getString(ClasseImposto.COLUMN_ESTADOS));
			this.setIcmsSubstPerc(parseDecimal(jsonObject.getString(ClasseImposto.COLUMN_ICMS_SUBST_PERC)));
			this.setIpiPerc(parseDecimal(jsonObject.getString(ClasseImposto.COLUMN_IPI_PERC)));
			this.setOrdemOperacao(parseInt(jsonObject.getString(ClasseImposto.COLUMN_ORDEM_OPERACAO)));
			// Optional keys start here and never throw when absent: int keys fall back to 0 and
			// boolean keys to false.
			this.setIcmsSubsPautaOrdemTabelaPreco(jsonObject.optInt(ClasseImposto.COLUMN_ICMS_SUBS_PAUTA_ORDEM_TABELA_PRECO));
			this.setIcmsSubsPautaTabelaPreco(jsonObject.optBoolean(ClasseImposto.COLUMN_ICMS_SUBS_PAUTA_TABELA_PRECO));
			// For example, a missing ICMS_Subs_Pauta_Valor_Fixo sends "0.0000" to parseDecimal,
			// while a present "12.5000" is passed on as sent.
			this.setIcmsSubsPautaValorFixo(parseDecimal(jsonObject.optString(ClasseImposto.COLUMN_ICMS_SUBS_PAUTA_VALOR_FIXO, "0.0000")));
			this.setIcmsPerc(parseDecimal(jsonObject.optString(ClasseImposto.COLUMN_ICMS_PERC, "0.0000")));
			this.setIcmsSubtrairICMSNormalAposValorCalculadoSubs(jsonObject.optBoolean(ClasseImposto.COLUMN_ICMS_SUBTRAIR_ICMS_NORMAL_APOS_VALOR_CALCULADO_SUBS));
			this.setIcmsSubstModalidadeBase(jsonObject.optInt(ClasseImposto.COLUMN_ICMS_SUBST_MODALIDADE_BASE));
			this.setIcmsCalculaSubs(jsonObject.optBoolean(ClasseImposto.COLUMN_ICMS_CALCULA_SUBS));
			// The explicit false default behaves like the one-argument optBoolean above: "true" or
			// true gives true, and anything else gives false.
			this.setIcmsSubsMva(jsonObject.optBoolean(ClasseImposto.COLUMN_ICMS_SUBS_MVA, false));
			this.setIcmsValorBaseSubsMva(parseDecimal(jsonObject.optString(ClasseImposto.COLUMN_ICMS_VALOR_BASE_SUBS_MVA, "0.0000")));
			this.setIcmsBaseSubsReduzida(jsonObject.optBoolean(ClasseImposto.COLUMN_ICMS_BASE_SUBS_REDUZIDA, false));
			this.setIcmsBaseSubsReduzidaPara(jsonObject.optBoolean(ClasseImposto.COLUMN_ICMS_BASE_SUBS_REDUZIDA_PARA, false));
			this.setIcmsValorBaseSubsReduzida(parseDecimal(jsonObject.optString(ClasseImposto.COLUMN_ICMS_VALOR_BASE_SUBS_REDUZIDA, "0.0000")));
			this.setIcmsValorBaseSubsReduzidaPara(parseDecimal(jsonObject.optString(ClasseImposto.COLUMN_ICMS_VALOR_BASE_SUBS_REDUZIDA_PARA, "0.0000")));
			// The last three keys are optional too, so input without them yields false, the
			// "0.0000" decimal and false.
			this.setIcmsBaseSubstSubstrairDesoneracao(jsonObject.optBoolean(ClasseImposto.COLUMN_ICMS_BASE_SUBST_SUBSTRAIR_DESONERACAO, false));
			this.setIcmsNormalPercentualDesoneracao(parseDecimal(jsonObject.optString(ClasseImposto.COLUMN_ICMS_NORMAL_PERCENTUAL_DESONERACAO, "0.0000")));
			this.setIcmsNormalSubtrairValorDesoneradoTotalNota(jsonObject.optBoolean(ClasseImposto.COLUMN_ICMS_NORMAL_SUBTRAIR_VALOR_DESONERADO_TOTAL_NOTA, false));
			this.setIcmsNormalCalcularDesoneracao(jsonObject.optBoolean(ClasseImposto.COLUMN_ICMS_NORMAL_CALCULAR_DESONERACAO, false));
		} catch (NumberFormatException e) {
			// Raised, for instance, by Integer.parseInt on Ordem_Classe_Imposto for "7x". Both
			// handlers wrap the cause in an unchecked RuntimeException, so callers see no checked
			// exception.
			throw new RuntimeException(e);
		} catch (JSONException e) {
			// Raised by getString when a required key is absent, for example a row with no
			// Estados.
			throw new RuntimeException(e);
		}
	}
 	
 	
}
