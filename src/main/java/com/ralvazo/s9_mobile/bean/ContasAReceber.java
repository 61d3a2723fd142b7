/*
 * Receivable account entry for a customer, holding branch code and name, due and issue dates,
 * account type, description, total and status. It extends Table_Sync, and ORMLite stores each
 * field under the column named by its constant. setRowData fills every field from an org.json
 * object keyed by those same names, parsing numbers, decimals and dates from their string forms.
 * No field in this class is marked as an ORMLite id.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContasAReceber extends Table_Sync {

    public static final String COLUMN_CODIGO_FILIAL = "Codigo_Filial";
    public static final String COLUMN_ORDEM_CLI_FOR = "Ordem_Cli_For";
    public static final String COLUMN_DATA_VENCIMENTO = "Data_Vencimento";
    public static final String COLUMN_TIPO_CONTA = "Tipo_Conta";
    public static final String COLUMN_DESCRICAO = "Descricao";
    public static final String COLUMN_ORDEM_FILIAL = "Ordem_Filial";
    public static final String COLUMN_VALOR_TOTAL = "Valor_Total";
    public static final String COLUMN_ORDEM = "Ordem";
    public static final String COLUMN_SITUACAO = "Situacao";
    public static final String COLUMN_DATA_EMISSAO = "Data_Emissao";
    public static final String COLUMN_NOME_FILIAL = "Nome_Filial";

    @DatabaseField(columnName = COLUMN_CODIGO_FILIAL)
    private int codigoFilial;

    /**
     * index = true makes ORMLite create a database index on Ordem_Cli_For when it builds the
     * table, which speeds queries that filter receivables by this column.
     */
    @DatabaseField(columnName = COLUMN_ORDEM_CLI_FOR, index = true)
    private int ordemCliFor;

    /**
     * Parsed from text in setRowData by the inherited dateFormat, so the incoming date string must
     * match whatever pattern that shared formatter uses.
     */
    @DatabaseField(columnName = COLUMN_DATA_VENCIMENTO)
    private Date dataVencimento;

    @DatabaseField(columnName = COLUMN_TIPO_CONTA)
    private String tipoConta;

    @DatabaseField(columnName = COLUMN_DESCRICAO)
    private String descricao;

    @DatabaseField(columnName = COLUMN_ORDEM_FILIAL)
    private int ordemFilial;

    /**
     * Boxed Double, so unlike the int fields it can hold null, for example on an object built
     * through the setters without a total.
     */
    @DatabaseField(columnName = COLUMN_VALOR_TOTAL)
    private Double valorTotal;

    /**
     * Ordem is an ordinary column here, not a key, so ORMLite does not reject two rows with the
     * same value.
     */
    @DatabaseField(columnName = COLUMN_ORDEM)
    private int ordem;

    @DatabaseField(columnName = COLUMN_SITUACAO)
    private String situacao;

    @DatabaseField(columnName = COLUMN_DATA_EMISSAO)
    private Date dataEmissao;

    @DatabaseField(columnName = COLUMN_NOME_FILIAL)
    private String nomeFilial;

    public int getCodigoFilial() {
        return codigoFilial;
    }

    public Date getDataEmissao() {
        return dataEmissao;
    }

    public Date getDataVencimento() {
        return dataVencimento;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getNomeFilial() {
        return nomeFilial;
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
        return null;
    }

    public String getSituacao() {
        return situacao;
    }

    public String getTipoConta() {
        return tipoConta;
    }

    public Double getValorTotal() {
        return valorTotal;
    }

    public void setCodigoFilial(int codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public void setDataEmissao(Date dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public void setDataVencimento(Date dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setNomeFilial(String nomeFilial) {
        this.nomeFilial = nomeFilial;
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
    public void setRowData(JSONObject jsonObject) {
        // Eleven keys are read in column order, and each is required. A missing key throws
        // JSONException, and a date that does not match dateFormat throws ParseException; both are
        // rethrown as RuntimeException. Fields set before the failure keep their new values. For
        // example, a bad Data_Vencimento leaves codigoFilial and ordemCliFor updated and every
        // later field as it was.
        try {
            setCodigoFilial(parseInt(jsonObject.getString(COLUMN_CODIGO_FILIAL)));
            setOrdemCliFor(parseInt(jsonObject.getString(COLUMN_ORDEM_CLI_FOR)));
            setDataVencimento(dateFormat.parse(jsonObject.getString(COLUMN_DATA_VENCIMENTO)));
            setTipoConta(jsonObject.getString(COLUMN_TIPO_CONTA));
            setDescricao(jsonObject.getString(COLUMN_DESCRICAO));
            setOrdemFilial(parseInt(jsonObject.getString(COLUMN_ORDEM_FILIAL)));
            // The total arrives as a string and is converted by the inherited parseDecimal before
            // it is stored in the Double field.
            setValorTotal(parseDecimal(jsonObject.getString(COLUMN_VALOR_TOTAL)));
            setOrdem(parseInt(jsonObject.getString(COLUMN_ORDEM)));
            setSituacao(jsonObject.getString(COLUMN_SITUACAO));
            setDataEmissao(dateFormat.parse(jsonObject.getString(COLUMN_DATA_EMISSAO)));
            setNomeFilial(jsonObject.getString(COLUMN_NOME_FILIAL));
        } catch (JSONException | ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public void setTipoConta(String tipoConta) {
        this.tipoConta = tipoConta;
    }

    public void setValorTotal(Double valorTotal) {
        this.valorTotal = valorTotal;
    }

}
