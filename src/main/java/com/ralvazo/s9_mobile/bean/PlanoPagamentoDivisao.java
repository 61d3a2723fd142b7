/*
 * Holds one division row, mapped by ORMLite through the COLUMN_ constants and exposed read-only
 * through PlanoPagamento. setRowData fills it from a JSONObject using lenient opt reads, so absent
 * keys give defaults instead of exceptions.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

import app.util.FormatUtils;

public class PlanoPagamentoDivisao extends Table implements PlanoPagamento, Serializable {
    public static final String COLUMN_ORDEM = "Ordem";
    public static final String COLUMN_ORDEM_PLANO = "Ordem_Plano_Pagamento";
    public static final String COLUMN_TIPO_INTERVALO = "Tipo_Intervalo";
    public static final String COLUMN_PARCELA = "Parcela";
    public static final String COLUMN_QTDE = "Qtde";
    public static final String COLUMN_PERCENTUAL = "Percentual";

    /**
     * The annotations use the constants, so renaming one also renames the mapped column.
     */
    @DatabaseField(columnName = COLUMN_ORDEM, id = true)
    private int ordem;
    @DatabaseField(columnName = COLUMN_ORDEM_PLANO)
    private int ordemPlanoPagamento;
    @DatabaseField(columnName = COLUMN_TIPO_INTERVALO)
    private String tipoIntervalo;
    @DatabaseField(columnName = COLUMN_PARCELA)
    private int parcela;
    @DatabaseField(columnName = COLUMN_QTDE)
    private int qtde;
    @DatabaseField(columnName = COLUMN_PERCENTUAL)
    private double percentual;

    /**
     * The fields are int, so these getters box their values and the Integer setters unbox theirs;
     * passing null to one of those setters throws NullPointerException.
     */
    public Integer getOrdem() {
        return ordem;
    }

    public Integer getOrdemPlanoPagamento() {
        return ordemPlanoPagamento;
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

    public void setOrdem(Integer ordem) {
        this.ordem = ordem;
    }

    public void setOrdemPlanoPagamento(Integer ordemPlanoPagamento) {
        this.ordemPlanoPagamento = ordemPlanoPagamento;
    }

    public void setParcela(Integer parcela) {
        this.parcela = parcela;
    }

    public void setPercentual(double percentual) {
        this.percentual = percentual;
    }

    public void setQtde(Integer qtde) {
        this.qtde = qtde;
    }

    @Override
    public void setRowData(JSONObject rowData) {
        // optInt yields 0 when Ordem or Ordem_Plano_Pagamento is absent or not a number, so a row
        // without Ordem gets key 0.
        this.setOrdem(rowData.optInt(COLUMN_ORDEM));
        this.setOrdemPlanoPagamento(rowData.optInt(COLUMN_ORDEM_PLANO));
        // Parcela and Qtde are read as text, empty when absent, and converted by
        // FormatUtils.toInt.
        this.setParcela(FormatUtils.toInt(rowData.optString(COLUMN_PARCELA)));
        this.setTipoIntervalo(rowData.optString(COLUMN_TIPO_INTERVALO));
        this.setQtde(FormatUtils.toInt(rowData.optString(COLUMN_QTDE)));
        // When the key is missing, Percentual falls back to the text "0" before conversion.
        this.setPercentual(FormatUtils.toDouble(rowData.optString(COLUMN_PERCENTUAL, "0")));
    }

    public void setTipoIntervalo(String tipoIntervalo) {
        this.tipoIntervalo = tipoIntervalo;
    }
}
