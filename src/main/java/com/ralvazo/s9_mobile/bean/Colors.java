/*
 * Color lookup row whose three names, Ordem, Codigo and Nome, serve both as ORMLite column names
 * and as Gson JSON keys. setRowData can also fill it from an org.json object with those keys.
 * Ordem is the primary key and comes from the data, not from the database.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Colors extends Table implements Serializable {

    public static final String COLUMN_COLOR_ID = "Ordem";
    public static final String COLUMN_COLOR_CODE = "Codigo";
    public static final String COLUMN_COLOR_NAME = "Nome";
    private static final long serialVersionUID = -6050865479219608654L;

    /**
     * id = true means the key is taken from the incoming Ordem value instead of being generated,
     * so rows are identified by the server's number.
     */
    @DatabaseField(id = true, columnName = COLUMN_COLOR_ID)
    @SerializedName(COLUMN_COLOR_ID)
    private int colorsId;

    @DatabaseField(columnName = COLUMN_COLOR_CODE)
    @SerializedName(COLUMN_COLOR_CODE)
    private String colorsCode;

    @DatabaseField(columnName = COLUMN_COLOR_NAME)
    @SerializedName(COLUMN_COLOR_NAME)
    private String name;

    public String getColorsCode() {
        return colorsCode;
    }

    public int getColorsId() {
        return colorsId;
    }

    public String getName() {
        return name;
    }

    @Override
    public List<Pair<String, String>> getRowData() {
        return null;
    }

    public void setColorsCode(String colorsCode) {
        this.colorsCode = colorsCode;
    }

    public void setColorsId(int colorsId) {
        this.colorsId = colorsId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setRowData(JSONObject jsonObject) {
        // Fields are filled in order, so a bad row keeps the values set before the failure and the
        // old values after it. For example, a missing Nome leaves the id and code updated and the
        // name unchanged. Errors are only printed, never rethrown, so the caller gets no signal
        // that the row failed.
        try {
            setColorsId(Integer.parseInt(jsonObject.getString(COLUMN_COLOR_ID)));
            setColorsCode(jsonObject.getString(COLUMN_COLOR_CODE));
            setName(jsonObject.getString(COLUMN_COLOR_NAME));
        } catch (NumberFormatException | JSONException e) {
            e.printStackTrace();
        }
    }
}
