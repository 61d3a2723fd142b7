/*
 * One installment of a payment-plan split tied to a Cli_For record, holding parcela, interval
 * type, quantity and percentage. These are exposed through the PlanoPagamento getters, so callers
 * can treat it like the table-based split row. ORMLite stores each field under its named column,
 * with Ordem as a primary key taken from the data. setRowData fills the fields from an org.json
 * object with the same key names.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Configuracoes_Divisao_Cli_For_Plano_Pagamento extends Table implements PlanoPagamento {

    public static final String COLUMN_ORDEM = "Ordem";
    public static final String COLUMN_ORDEM_CLI_FOR = "Ordem_Cli_For";
    public static final String COLUMN_PARCELA = "Parcela";
    public static final String COLUMN_TIPO_INTERVALO = "Tipo_Intervalo";
    public static final String COLUMN_PERCENTUAL = "Percentual";
    public static final String COLUMN_QTDE = "Qtde";

    /**
     * Primary key supplied by the data; the database does not generate it.
     */
    @DatabaseField(id = true, columnName = COLUMN_ORDEM)
    private int ordem;

    /**
     * Ordem of the Cli_For record this split belongs to; the table-based PlanoPagamento row
     * carries a table configuration key here instead.
     */
    @DatabaseField(columnName = COLUMN_ORDEM_CLI_FOR)
    private int ordemCliFor;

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

    public int getOrdemCliFor() {
        return ordemCliFor;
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

    public void setOrdemCliFor(int ordemCliFor) {
        this.ordemCliFor = ordemCliFor;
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
        // getInt takes a JSON number or a numeric string, so Ordem, Ordem_Cli_For, Parcela and
        // Qtde may arrive either way. Percentual instead goes through getString and the inherited
        // parseDecimal. A missing key throws at its step, leaving the earlier fields set, and the
        // JSONException is rethrown unchecked.
        try {
            setOrdem(jsonObject.getInt(COLUMN_ORDEM));
            setOrdemCliFor(jsonObject.getInt(COLUMN_ORDEM_CLI_FOR));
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
