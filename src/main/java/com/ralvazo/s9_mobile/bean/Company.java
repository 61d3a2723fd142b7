/*
 * Company account row that ORMLite persists and Gson reads from JSON through the SerializedName
 * keys. It holds a key, serial number, name, allowed device count, password and an active flag,
 * each reached through a plain getter and setter.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

public class Company extends Table {

    /**
     * These names are used only as Gson JSON keys. No DatabaseField here gives a columnName, so
     * ORMLite names each column after the Java field: the key column is companyId, not ordem.
     */
    public static final String
            COLUM_NAME_COMPANY_ID = "ordem",
            COLUM_NAME_SERIAL_NUMBER = "serie",
            COLUM_NAME_NAME = "nome",
            COLUM_NAME_ALLOWED_DEVICES = "dispositivos_disponiveis_",
            COLUM_NAME_PASSWORD = "senha",
            COLUNA_INATIVO = "inativo";

    /**
     * A string read from JSON key id into a column named Id. It is separate from companyId and has
     * no getter or setter in this class, so only the annotation-driven mapping touches it.
     */
    @DatabaseField
    @SerializedName("id")
    private String Id;


    /**
     * Primary key taken from JSON key ordem and supplied by the data, not generated by the
     * database.
     */
    @DatabaseField(id = true)
    @SerializedName(COLUM_NAME_COMPANY_ID)
    private int companyId;

    @DatabaseField
    @SerializedName(COLUM_NAME_SERIAL_NUMBER)
    private String serialNumber;

    @DatabaseField
    @SerializedName(COLUM_NAME_NAME)
    private String name;

    /**
     * A count read from JSON key dispositivos_disponiveis_; the trailing underscore is part of the
     * key and must match the incoming JSON exactly.
     */
    @DatabaseField
    @SerializedName(COLUM_NAME_ALLOWED_DEVICES)
    private int allowedDevices;

    @DatabaseField
    @SerializedName(COLUM_NAME_PASSWORD)
    private String password;

    @DatabaseField
    @SerializedName(COLUNA_INATIVO)
    private boolean isActive;

    public int getAllowedDevices() {
        return allowedDevices;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public List<Pair<String, String>> getRowData() {
        return null;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setAllowedDevices(int allowedDevices) {
        this.allowedDevices = allowedDevices;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void setRowData(JSONObject jsonObject) {

    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
