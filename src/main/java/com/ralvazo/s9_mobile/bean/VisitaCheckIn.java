/*
 * Persists one client visit's check-in and check-out record through ORMLite and flattens it into
 * column-name/value string pairs for sync. Each persisted field is bound to a column through a
 * COLUMN_ constant, and getRowData reuses the same constants as keys, so a stored column and its
 * synced key share one name. getRowData extends whatever list Table_Sync.getRowData returns, and
 * gerarRowKey hands the Ordem value back to Table_Sync as the row key.
 */
package com.ralvazo.s9_mobile.bean;

import android.annotation.SuppressLint;
import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class VisitaCheckIn extends Table_Sync{

    /**
     * These names are the annotated column names and, except COLUMN_ORDEM, also the keys
     * getRowData emits, so renaming one changes the stored column and the sync key at once.
     */
    public static final String COLUMN_ORDEM              = "Ordem";
    public static final String COLUMN_CLIENTS_ID         = "OrdemCliente";
    public static final String COLUMN_CLIENTS_CODE       = "CodigoCliente";
    public static final String COLUMN_CLIENTS_NAME       = "NomeCliente";
    public static final String COLUMN_DATA_CHECKIN       = "DataCheckIn";
    public static final String COLUMN_DATA_CHECKOUT      = "DataCheckOut";
    public static final String COLUMN_LATITUDE_CHECKIN   = "LatitudeCheckIn";
    public static final String COLUMN_LONGITUDE_CHECKIN  = "LongitudeCheckIn";
    public static final String COLUMN_LATITUDE_CHECKOUT  = "LatitudeCheckOut";
    public static final String COLUMN_LONGITUDE_CHECKOUT = "LongitudeCheckOut";
    public static final String COLUMN_ORDEM_FUNCIONARIO  = "OrdemFuncionario";
    public static final String COLUMN_FINALIZADO         = "Finalizado";
    public static final String COLUMN_ACCURACY_CHECKIN   = "AccuracyCheckIn";
    public static final String COLUMN_SPEED_CHECKIN      = "SpeedCheckIn";
    public static final String COLUMN_ACCURACY_CHECKOUT  = "AccuracyCheckOut";
    public static final String COLUMN_SPEED_CHECKOUT     = "SpeedCheckOut";

    /**
     * id = true makes Ordem the primary key; nothing in this class generates it, so its value
     * comes only from setId, and gerarRowKey returns the same value.
     */
    @DatabaseField(columnName=VisitaCheckIn.COLUMN_ORDEM, id = true)
    private String id;

    @DatabaseField(columnName=VisitaCheckIn.COLUMN_CLIENTS_ID)
    private String clientsId;

    /**
     * Both dates stay null until their setters run; getRowData then sends a null value for them
     * instead of calling format.
     */
    @DatabaseField(columnName=VisitaCheckIn.COLUMN_DATA_CHECKIN)
    private Date dataCheckIn;

    @DatabaseField(columnName=VisitaCheckIn.COLUMN_DATA_CHECKOUT)
    private Date dataCheckOut;

    /**
     * Primitive, so an unset flag reads as false and is emitted as "false".
     */
    @DatabaseField(columnName=VisitaCheckIn.COLUMN_FINALIZADO)
    private boolean finalizado;

    /**
     * Coordinates are primitive doubles, so a position that was never set is 0.0 rather than null,
     * and it is stored and passed to parseString exactly like a real reading.
     */
    @DatabaseField(columnName=VisitaCheckIn.COLUMN_LATITUDE_CHECKIN)
    private double latitudeCheckIn;

    @DatabaseField(columnName=VisitaCheckIn.COLUMN_LATITUDE_CHECKOUT)
    private double latitudeCheckOut;

    @DatabaseField(columnName=VisitaCheckIn.COLUMN_LONGITUDE_CHECKIN)
    private double longitudeCheckIn;

    @DatabaseField(columnName=VisitaCheckIn.COLUMN_LONGITUDE_CHECKOUT)
    private double longitudeCheckOut;

    @DatabaseField(columnName=VisitaCheckIn.COLUMN_ORDEM_FUNCIONARIO)
    private int ordemFuncionario;

    @DatabaseField(columnName=VisitaCheckIn.COLUMN_CLIENTS_CODE)
    private long clientsCode;

    @DatabaseField(columnName=VisitaCheckIn.COLUMN_CLIENTS_NAME)
    private String clientsName;

    /**
     * Accuracy and speed are primitive floats as well and default to 0 when no fix was recorded.
     */
    @DatabaseField(columnName=VisitaCheckIn.COLUMN_ACCURACY_CHECKIN)
    private float accuracyCheckIn;

    @DatabaseField(columnName=VisitaCheckIn.COLUMN_ACCURACY_CHECKOUT)
    private float accuracyCheckOut;

    @DatabaseField(columnName=VisitaCheckIn.COLUMN_SPEED_CHECKIN)
    private float speedCheckIn;

    @DatabaseField(columnName=VisitaCheckIn.COLUMN_SPEED_CHECKOUT)
    private float speedCheckOut;

    /**
     * Holds the list built by the latest getRowData call; each call overwrites it with the list
     * from super.getRowData before appending.
     */
    private List<Pair<String, String>> rowData ;

    @Override
    @SuppressLint("SimpleDateFormat")
    public List<Pair<String, String>> getRowData() {
        // Starts from the parent's pairs and appends fifteen more in a fixed order; whether
        // repeated calls pile up duplicates depends on whether super returns a new list each time.
        rowData = super.getRowData();

        rowData.add(new Pair<>(VisitaCheckIn.COLUMN_CLIENTS_ID         , this.clientsId));
        // Dates go through the shared Table_Sync.dateFormat, which is why the SimpleDateFormat
        // lint warning is suppressed; the null check keeps format from receiving null.
        rowData.add(new Pair<>(VisitaCheckIn.COLUMN_DATA_CHECKIN       , this.dataCheckIn == null ? null : Table_Sync.dateFormat.format(this.dataCheckIn)));
        rowData.add(new Pair<>(VisitaCheckIn.COLUMN_DATA_CHECKOUT      , this.dataCheckOut == null ? null : Table_Sync.dateFormat.format(this.dataCheckOut)));
        // String.valueOf yields "true" or "false"; clientsCode below also uses String.valueOf
        // (1234 gives "1234"), while the doubles, floats and ordemFuncionario go through the
        // inherited parseString.
        rowData.add(new Pair<>(VisitaCheckIn.COLUMN_FINALIZADO         , String.valueOf(this.finalizado)));
        rowData.add(new Pair<>(VisitaCheckIn.COLUMN_LATITUDE_CHECKIN   , parseString(this.latitudeCheckIn)));
        rowData.add(new Pair<>(VisitaCheckIn.COLUMN_LATITUDE_CHECKOUT  , parseString(this.latitudeCheckOut)));
        rowData.add(new Pair<>(VisitaCheckIn.COLUMN_LONGITUDE_CHECKIN  , parseString(this.longitudeCheckIn)));
        rowData.add(new Pair<>(VisitaCheckIn.COLUMN_LONGITUDE_CHECKOUT , parseString(this.longitudeCheckOut)));
        rowData.add(new Pair<>(VisitaCheckIn.COLUMN_ORDEM_FUNCIONARIO  , parseString(this.ordemFuncionario)));
        rowData.add(new Pair<>(VisitaCheckIn.COLUMN_CLIENTS_CODE       , String.valueOf(this.clientsCode)));
        // clientsName is passed as is, so like the dates it can be a null value in the pairs.
        rowData.add(new Pair<>(VisitaCheckIn.COLUMN_CLIENTS_NAME       , this.clientsName));
        rowData.add(new Pair<>(VisitaCheckIn.COLUMN_ACCURACY_CHECKIN   , parseString(this.accuracyCheckIn)));
        rowData.add(new Pair<>(VisitaCheckIn.COLUMN_SPEED_CHECKIN      , parseString(this.speedCheckIn)));
        rowData.add(new Pair<>(VisitaCheckIn.COLUMN_ACCURACY_CHECKOUT  , parseString(this.accuracyCheckOut)));
        rowData.add(new Pair<>(VisitaCheckIn.COLUMN_SPEED_CHECKOUT     , parseString(this.speedCheckOut)));

        return rowData;
    }

    @Override
    public void setRowData(JSONObject jsonResult) {

    }


    public String getId() {
        return id;
    }

    public String getClientsId() {
        return clientsId;
    }

    public Date getDataCheckIn() {
        return dataCheckIn;
    }

    public Date getDataCheckOut() {
        return dataCheckOut;
    }

    public boolean isFinalizado() {
        return finalizado;
    }

    public double getLatitudeCheckIn() {
        return latitudeCheckIn;
    }

    public double getLatitudeCheckOut() {
        return latitudeCheckOut;
    }

    public double getLongitudeCheckIn() {
        return longitudeCheckIn;
    }

    public double getLongitudeCheckOut() {
        return longitudeCheckOut;
    }

    public int getOrdemFuncionario() {
        return ordemFuncionario;
    }

    public long getClientsCode() {
        return clientsCode;
    }

    public String getClientsName() {
        return clientsName;
    }

    public float getAccuracyCheckIn() {
        return accuracyCheckIn;
    }

    public float getAccuracyCheckOut() {
        return accuracyCheckOut;
    }

    public float getSpeedCheckIn() {
        return speedCheckIn;
    }

    public float getSpeedCheckOut() {
        return speedCheckOut;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setClientsId(String clientsId) {
        this.clientsId = clientsId;
    }

    public void setDataCheckIn(Date dataCheckIn) {
        this.dataCheckIn = dataCheckIn;
    }

    public void setDataCheckOut(Date dataCheckOut) {
        this.dataCheckOut = dataCheckOut;
    }

    public void setFinalizado(boolean finalizado) {
        this.finalizado = finalizado;
    }

    public void setLatitudeCheckIn(double latitudeCheckIn) {
        this.latitudeCheckIn = latitudeCheckIn;
    }

    public void setLatitudeCheckOut(double latitudeCheckOut) {
        this.latitudeCheckOut = latitudeCheckOut;
    }

    public void setLongitudeCheckIn(double longitudeCheckIn) {
        this.longitudeCheckIn = longitudeCheckIn;
    }

    public void setLongitudeCheckOut(double longitudeCheckOut) {
        this.longitudeCheckOut = longitudeCheckOut;
    }

    public void setOrdemFuncionario(int ordemFuncionario) {
        this.ordemFuncionario = ordemFuncionario;
    }

    public void setClientsCode(long clientsCode) {
        this.clientsCode = clientsCode;
    }

    public void setClientsName(String clientsName) {
        this.clientsName = clientsName;
    }

    public void setAccuracyCheckIn(float accuracyCheckIn) {
        this.accuracyCheckIn = accuracyCheckIn;
    }

    public void setAccuracyCheckOut(float accuracyCheckOut) {
        this.accuracyCheckOut = accuracyCheckOut;
    }

    public void setSpeedCheckIn(float speedCheckIn) {
        this.speedCheckIn = speedCheckIn;
    }

    public void setSpeedCheckOut(float speedCheckOut) {
        this.speedCheckOut = speedCheckOut;
    }

    /**
     * Uses the Ordem primary key as the row key, so two records with the same id produce the same
     * key.
     */
    @Override
    protected String gerarRowKey() {
        return this.getId();
    }
}
