/*
 * Settings row keyed by a function name and a branch, with one value slot each for text, boolean,
 * money and free text. ORMLite maps each field to the column named by its constant. setRowData
 * fills the same fields from an org.json object whose keys are those column names. No field is
 * marked id or generatedId, so ORMLite has no primary key for these rows.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Configuracoes extends Table {

    public static final String COLUMN_ORDEM = "Ordem";
    public static final String COLUMN_ORDEM_FILIAL = "Ordem_Filial";
    public static final String COLUMN_FUNCAO = "Funcao";
    public static final String COLUMN_CONFIGURACAO1 = "Configuracao1";
    public static final String COLUMN_CONFIGURACAO_BOOL1 = "Configuracao_Bool1";
    public static final String COLUMN_CONFIGURACAO_MONEY1 = "Configuracao_Money1";
    public static final String COLUMN_CONFIGURACAO_TEXTO1 = "Configuracao_Texto1";

    @DatabaseField(columnName = COLUMN_ORDEM)
    private int ordem;

    @DatabaseField(columnName = COLUMN_ORDEM_FILIAL)
    private int ordemFilial;

    @DatabaseField(columnName = COLUMN_FUNCAO)
    private String funcao;

    @DatabaseField(columnName = COLUMN_CONFIGURACAO1)
    private String configuracao1;

    @DatabaseField(columnName = COLUMN_CONFIGURACAO_BOOL1)
    private boolean configuracaoBool1;

    @DatabaseField(columnName = COLUMN_CONFIGURACAO_MONEY1)
    private double configuracaoMoney1;

    @DatabaseField(columnName = COLUMN_CONFIGURACAO_TEXTO1)
    private String configuracaoTexto1;

    public String getConfiguracao1() {
        return configuracao1;
    }

    public double getConfiguracaoMoney1() {
        return configuracaoMoney1;
    }

    public String getConfiguracaoTexto1() {
        return configuracaoTexto1;
    }

    public String getFuncao() {
        return funcao;
    }

    public int getOrdem() {
        return ordem;
    }

    public int getOrdemFilial() {
        return ordemFilial;
    }

    @Override
    public List<Pair<String, String>> getRowData() {
        return null;
    }

    public boolean isConfiguracaoBool1() {
        return configuracaoBool1;
    }

    public void setConfiguracao1(String configuracao1) {
        this.configuracao1 = configuracao1;
    }

    public void setConfiguracaoBool1(boolean configuracaoBool1) {
        this.configuracaoBool1 = configuracaoBool1;
    }

    public void setConfiguracaoMoney1(double configuracaoMoney1) {
        this.configuracaoMoney1 = configuracaoMoney1;
    }

    public void setConfiguracaoTexto1(String configuracaoTexto1) {
        this.configuracaoTexto1 = configuracaoTexto1;
    }

    public void setFuncao(String funcao) {
        this.funcao = funcao;
    }

    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }

    public void setOrdemFilial(int ordemFilial) {
        this.ordemFilial = ordemFilial;
    }

    @Override
    public void setRowData(JSONObject jsonObject) {
        // Keys are read in column order, and every read except the last is required. A missing or
        // mistyped key stops at that step with the earlier setters already applied. The
        // JSONException is then wrapped in an unchecked RuntimeException and passed up to the
        // caller.
        try {
            // Ordem and Ordem_Filial are read as strings and converted by the inherited parseInt
            // helper, not by getInt.
            setOrdem(parseInt(jsonObject.getString(COLUMN_ORDEM)));
            setOrdemFilial(parseInt(jsonObject.getString(COLUMN_ORDEM_FILIAL)));
            setFuncao(jsonObject.getString(COLUMN_FUNCAO));
            setConfiguracao1(jsonObject.getString(COLUMN_CONFIGURACAO1));
            // getBoolean accepts a JSON boolean or the strings true and false in any letter case;
            // any other value throws JSONException and aborts the rest of the row.
            setConfiguracaoBool1(jsonObject.getBoolean(COLUMN_CONFIGURACAO_BOOL1));
            // The money value arrives as a string and is turned into a double by the inherited
            // parseDecimal helper.
            setConfiguracaoMoney1(parseDecimal(jsonObject.getString(COLUMN_CONFIGURACAO_MONEY1)));
            // optString is the one lenient read: a missing Configuracao_Texto1 gives an empty
            // string instead of throwing, so this key may be absent from the incoming row.
            setConfiguracaoTexto1(jsonObject.optString(COLUMN_CONFIGURACAO_TEXTO1));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
