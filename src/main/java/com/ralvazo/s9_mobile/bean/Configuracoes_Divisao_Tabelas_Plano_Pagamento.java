/*
 * One installment of a payment-plan split tied to a table configuration instead of a client,
 * holding parcela, interval type, quantity and percentage. It implements the same PlanoPagamento
 * getters as the Cli_For split row, so code reading installments can use either. ORMLite stores
 * each field under its named column, with Ordem as a primary key from the data. setRowData fills
 * the fields from an org.json object using those column names as keys.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Configuracoes_Divisao_Tabelas_Plano_Pagamento extends Table implements PlanoPagamento {

    public static final String COLUMN_ORDEM = "Ordem";
    /**
     * Both the JSON key and the column are Ordem_Configuracao_Tabela, in the singular. The join
     * row in Configuracoes_Tabelas_Planos_Pagamentos names its table column
     * Ordem_Configuracoes_Tabelas, so each must be spelled as declared.
     */
    public static final String COLUMN_ORDEM_TABELA = "Ordem_Configuracao_Tabela";
    public static final String COLUMN_PARCELA = "Parcela";
    public static final String COLUMN_TIPO_INTERVALO = "Tipo_Intervalo";
    public static final String COLUMN_PERCENTUAL = "Percentual";
    public static final String COLUMN_QTDE = "Qtde";

    /**
     * Primary key supplied by the data rather than generated by the database.
     */
    @DatabaseField(id = true, columnName = COLUMN_ORDEM)
    private int ordem;

    @DatabaseField(columnName = COLUMN_ORDEM_TABELA)
    private int ordemConfiguracaoTabela;

    @DatabaseField(columnName = COLUMN_PARCELA)
    private int parcela;

    @DatabaseField(columnName = COLUMN_TIPO_INTERVALO)
    private String tipoIntervalo;

    @DatabaseField(columnName = COLUMN_QTDE)
    private int qtde;

    @DatabaseField(columnName = COLUMN_PERCENTUAL)
    private double percentual;

    public int getOrdem() {
        return ordem;
    }

    public int getOrdemConfiguracaoTabela() {
        return ordemConfiguracaoTabela;
    }

    @Override
    public int getParcela() {
        return parcela;
    }

    @Override
    public double getPercentual() {
        return percentual;
    }

    @Override
    public int getQtde() {
        return qtde;
    }

    @Override
    public List<Pair<String, String>> getRowData() {
        return null;
    }

    @Override
    public String getTipoIntervalo() {
        return tipoIntervalo;
    }

    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }

    public void setOrdemConfiguracaoTabela(int ordemConfiguracaoTabela) {
        this.ordemConfiguracaoTabela = ordemConfiguracaoTabela;
    }

    public void setParcela(int parcela) {
        this.parcela = parcela;
    }

    public void setPercentual(double percentual) {
        this.percentual = percentual;
    }

    public void setQtde(int qtde) {
        this.qtde = qtde;
    }

    @Override
    public void setRowData(JSONObject jsonObject) {
        // The integer fields use getInt, which accepts numbers or numeric strings and truncates
        // fractions: a string "3" yields 3 and a value 2.9 yields 2. Percentual is read as text
        // and converted by parseDecimal. Any missing key throws at its step, leaving the fields
        // before it set, and the JSONException is rethrown as a RuntimeException.
        try {
            setOrdem(jsonObject.getInt(COLUMN_ORDEM));
            setOrdemConfiguracaoTabela(jsonObject.getInt(COLUMN_ORDEM_TABELA));
            setParcela(jsonObject.getInt(COLUMN_PARCELA));
            setTipoIntervalo(jsonObject.getString(COLUMN_TIPO_INTERVALO));
            setQtde(jsonObject.getInt(COLUMN_QTDE));
            setPercentual(parseDecimal(jsonObject.getString(COLUMN_PERCENTUAL)));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void setTipoIntervalo(String tipoIntervalo) {
        this.tipoIntervalo = tipoIntervalo;
    }
}
