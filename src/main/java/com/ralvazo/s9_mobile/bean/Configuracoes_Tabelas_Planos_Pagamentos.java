/*
 * Join row that links a table configuration to a payment plan by their Ordem values. ORMLite maps
 * it, and it is Serializable so it can be passed whole between components. The database assigns
 * the Id key, and the caller sets the two link values through the setters before saving.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class Configuracoes_Tabelas_Planos_Pagamentos extends Table implements Serializable {

    public static final String COLUMN_ORDEM_PLANO_PAGAMENTO = "Ordem_Plano_Pagamento";
    /**
     * Column Ordem_Configuracoes_Tabelas, in the plural. The split rows in
     * Configuracoes_Divisao_Tabelas_Plano_Pagamento name their table key
     * Ordem_Configuracao_Tabela, so a query joining the two must use each spelling as declared.
     */
    public static final String COLUMN_ORDEM_TABELA = "Ordem_Configuracoes_Tabelas";
    public static final String COLUMN_ID = "Id";

    /**
     * generatedId makes ORMLite create the key on insert and write it back into id, so new rows
     * should leave it unset.
     */
    @DatabaseField(generatedId = true, columnName = COLUMN_ID)
    private int id;

    @DatabaseField(columnName = COLUMN_ORDEM_TABELA)
    private int ordemConfiguracoesTabelas;

    @DatabaseField(columnName = COLUMN_ORDEM_PLANO_PAGAMENTO)
    private int ordemPlanoPagamento;

    public int getId() {
        return id;
    }

    public int getOrdemConfiguracoesTabelas() {
        return ordemConfiguracoesTabelas;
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

    public void setOrdemConfiguracoesTabelas(int ordemConfiguracoesTabelas) {
        this.ordemConfiguracoesTabelas = ordemConfiguracoesTabelas;
    }

    public void setOrdemPlanoPagamento(int ordemPlanoPagamento) {
        this.ordemPlanoPagamento = ordemPlanoPagamento;
    }

    @Override
    public void setRowData(JSONObject jsonObject) {

    }
}
