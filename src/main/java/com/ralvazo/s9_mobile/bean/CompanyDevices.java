/*
 * Device row registered to a company, persisted by ORMLite and read from JSON by Gson through the
 * SerializedName keys. It carries the device key, the owning company's key, a name, a MAC address,
 * a serial number and an active flag, each exposed through a plain getter and setter.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

public class CompanyDevices extends Table {

    /**
     * These names are only Gson keys. ORMLite columns take the Java field names because no
     * columnName is given, so a database query on the MAC column has to use macAddress, not mac.
     */
    public static final String
            COLUM_NAME_DEVICE_ID = "ordem",
            COLUM_NAME_COMPANY_ID = "ordem_empresa",
            COLUM_NAME_NAME = "nome",
            COLUM_NAME_MAC_ADDRESS = "mac",
            COLUM_NAME_SERIAL_NUMBER = "serie",
            COLUNA_INATIVO = "inativo";

    /**
     * A string read from JSON key id into a column named Id. It is separate from deviceId and has
     * no accessor in this class.
     */
    @DatabaseField
    @SerializedName("id")
    private String Id;

    /**
     * Primary key from JSON key ordem, supplied by the data rather than generated.
     */
    @DatabaseField(id = true)
    @SerializedName(COLUM_NAME_DEVICE_ID)
    private int deviceId;

    /**
     * Company key read from JSON key ordem_empresa and kept as a plain int with no ORMLite foreign
     * field. Any lookup of the matching Company is a separate query by the caller.
     */
    @DatabaseField
    @SerializedName(COLUM_NAME_COMPANY_ID)
    private int companyId;

    @DatabaseField
    @SerializedName(COLUM_NAME_NAME)
    private String name;

    @DatabaseField
    @SerializedName(COLUM_NAME_MAC_ADDRESS)
    private String macAddress;

    @DatabaseField
    @SerializedName(COLUM_NAME_SERIAL_NUMBER)
    private String serialNumber;

    @DatabaseField
    @SerializedName(COLUNA_INATIVO)
    private boolean isActive;

    public int getCompanyId() {
        return companyId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getName() {
        return name;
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

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setRowData(JSONObject jsonObject) {

    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
