/*
 * Join row that links a Cli_For record to a payment plan by their Ordem values. ORMLite stores it,
 * and it is Serializable so it can be passed whole between components. The database assigns id on
 * insert, and the caller sets the two link columns through the setters before saving.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class Cli_For_Planos_Pagamentos extends Table implements Serializable {

    public static final String COLUMN_ORDEM_CLI_FOR = "Ordem_Cli_For";
    public static final String COLUMN_ORDEM_PLANO_PAGAMENTO = "Ordem_Plano_Pagamento";
    public static final String COLUMN_ID = "Ordem";

    /**
     * generatedId makes ORMLite assign this key when the row is created and write it back into the
     * field, so leave it unset for new rows.
     */
    @DatabaseField(generatedId = true, columnName = COLUMN_ID)
    private int id;

    @DatabaseField(columnName = COLUMN_ORDEM_CLI_FOR)
    private int ordemClifor;

    @DatabaseField(columnName = COLUMN_ORDEM_PLANO_PAGAMENTO)
    private int ordemPlanoPagamento;

    public int getId() {
        return id;
    }

    public int getOrdemClifor() {
        return ordemClifor;
    }

    public int getOrdemPlanoPagamento() {
        return ordemPlanoPagamento;
    }

    @Override
    public List<Pair<String, String>> getRowData() {
        return null;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrdemClifor(int ordemClifor) {
        this.ordemClifor = ordemClifor;
    }

    public void setOrdemPlanoPagamento(int ordemPlanoPagamento) {
        this.ordemPlanoPagamento = ordemPlanoPagamento;
    }

    @Override
    public void setRowData(JSONObject jsonObject){
    }
}
