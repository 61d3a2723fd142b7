/*
 * Holds a price row with de and ate bounds and an ordemProdServ value. ORMLite maps it on top of
 * Table_Sync, and setRowData fills it strictly from a JSONObject.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrecoFaixaQtde extends Table_Sync implements Serializable {
    private static final long serialVersionUID = 752592736047985921L;
    public static final String COLUMN_ORDEM_PROD_SERV = "Ordem_Prod_Serv";
    public static final String COLUMN_ORDEM = "Ordem";
    public static final String COLUMN_DE = "De";
    public static final String COLUMN_ATE = "Ate";
    public static final String COLUMN_PRECO = "Preco";

    @DatabaseField(columnName = COLUMN_ORDEM_PROD_SERV)
    private int ordemProdServ;
    /**
     * Ordem gets an index but is not declared as id here, so lookups by it use the index while
     * this annotation does not enforce uniqueness.
     */
    @DatabaseField(columnName = COLUMN_ORDEM, index = true)
    private int ordem;
    @DatabaseField(columnName = COLUMN_DE)
    private double de;
    @DatabaseField(columnName = COLUMN_ATE)
    private double ate;
    @DatabaseField(columnName = COLUMN_PRECO)
    private double preco;

    public double getAte() {
        return ate;
    }

    public double getDe() {
        return de;
    }

    public int getOrdem() {
        return ordem;
    }

    public int getOrdemProdServ() {
        return ordemProdServ;
    }

    public double getPreco() {
        return preco;
    }

    @Override
    public List<Pair<String, String>> getRowData() {
        return null;
    }

    public void setAte(double ate) {
        this.ate = ate;
    }

    public void setDe(double de) {
        this.de = de;
    }

    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }

    public void setOrdemProdServ(int ordemProdServ) {
        this.ordemProdServ = ordemProdServ;

    }

    public void setPreco(double preco) {
        this.preco = preco;
    }

    @Override
    public void setRowData(JSONObject rowData) {
        // Every key is required. getInt and getString throw JSONException when a key is absent,
        // and getInt also throws on a non-numeric value. The exception is rethrown unchecked after
        // the earlier setters have already run.
        try {
            setOrdem(rowData.getInt(COLUMN_ORDEM));
            setOrdemProdServ(rowData.getInt(COLUMN_ORDEM_PROD_SERV));
            // The three amounts go through the inherited parseDecimal instead of getDouble.
            setDe(parseDecimal(rowData.getString(COLUMN_DE)));
            setAte(parseDecimal(rowData.getString(COLUMN_ATE)));
            setPreco(parseDecimal(rowData.getString(COLUMN_PRECO)));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

}
