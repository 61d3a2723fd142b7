/*
 * Holds one payment line of a sale (payment type, parcel type, value, Data_Vencimento date, bank
 * fields, Parcelas and Ordenacao) as an ORMLite row whose Gson keys match the column names. It
 * serializes this line to column/value string pairs for sync by adding to the Table_Sync list in
 * getRowData. It links to its sale through salesId, stored under the same Sequencia column name
 * that Sales uses. The row key lives in this class's own persisted field: setRowKey stores it and
 * gerarRowKey returns it, falling back to the superclass generator when it is empty. setRowData
 * leaves the object unchanged, and Serializable lets instances be written with Java serialization.
 */
package com.ralvazo.s9_mobile.bean;

import android.text.TextUtils;
import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SalesPayments extends Table_Sync implements Serializable {

	/**
	 * Fixed so that streams written earlier still deserialize while the field layout stays
	 * compatible; changing it makes those streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -7047781129922111209L;

	public static final String COLUMN_SALESPAYMENTS_ID = "ordem";

	public static final String COLUMN_SALES_ID = "Sequencia";

	public static final String COLUMN_PAYMENT_TYPE = "Tipo_Pagamento";

	public static final String COLUMN_PARCEL_TYPE = "Tipo_Parcela";

	public static final String COLUMN_VALUE = "Valor";

	public static final String COLUMN_ACCOUNT_ID = "Ordem_Conta";

	public static final String COLUMN_DATE = "Data_Vencimento";

	public static final String COLUMN_BANKS_ID = "Ordem_Banco";

	public static final String COLUMN_AG = "ag";

	public static final String COLUMN_CC = "cc";

	public static final String COLUMN_C1 = "c1";

	public static final String COLUMN_C2 = "c2";

	public static final String COLUMN_C3 = "c3";

	public static final String COLUMN_PRACA = "Praca";

	public static final String COLUMN_NUMERO = "Numero";

	public static final String COLUMN_TERCEIRO = "Terceiro";

	public static final String COLUMN_PARCELAS = "Parcelas";

	public static final String COLUMN_ROWKEY = "RowKey";

	public static final String COLUMN_ORDENACAO = "Ordenacao";

	/**
	 * Local key that ORMLite assigns on create; getRowData does not send it.
	 */
	@DatabaseField(generatedId = true)
	@SerializedName("id")
	private int id;

	/**
	 * Stored and settable, but getRowData does not emit this column.
	 */
	@DatabaseField(columnName = COLUMN_SALESPAYMENTS_ID)
	@SerializedName(COLUMN_SALESPAYMENTS_ID)
	private int salesPaymentsId;

	@DatabaseField(columnName = COLUMN_SALES_ID)
	@SerializedName(COLUMN_SALES_ID)
	private String salesId;

	@DatabaseField(columnName = COLUMN_PAYMENT_TYPE)
	@SerializedName(COLUMN_PAYMENT_TYPE)
	private String paymentType;

	@DatabaseField(columnName = COLUMN_PARCEL_TYPE)
	@SerializedName(COLUMN_PARCEL_TYPE)
	private String parcelType;

	@DatabaseField(columnName = COLUMN_VALUE)
	@SerializedName(COLUMN_VALUE)
	private double value;

	@DatabaseField(columnName = COLUMN_ACCOUNT_ID)
	@SerializedName(COLUMN_ACCOUNT_ID)
	private int accountId;

	@DatabaseField(columnName = COLUMN_DATE)
	@SerializedName(COLUMN_DATE)
	private Date date;

	@DatabaseField(columnName = COLUMN_BANKS_ID)
	@SerializedName(COLUMN_BANKS_ID)
	private int banksId;

	@DatabaseField(columnName = COLUMN_AG)
	@SerializedName(COLUMN_AG)
	private String ag;

	@DatabaseField(columnName = COLUMN_CC)
	@SerializedName(COLUMN_CC)
	private String cc;

	@DatabaseField(columnName = COLUMN_C1)
	@SerializedName(COLUMN_C1)
	private String c1;

	@DatabaseField(columnName = COLUMN_C2)
	@SerializedName(COLUMN_C2)
	private String c2;

	@DatabaseField(columnName = COLUMN_C3)
	@SerializedName(COLUMN_C3)
	private String c3;

	@DatabaseField(columnName = COLUMN_PRACA)
	@SerializedName(COLUMN_PRACA)
	private String praca;

	@DatabaseField(columnName = COLUMN_NUMERO)
	@SerializedName(COLUMN_NUMERO)
	private int numero;

	@DatabaseField(columnName = COLUMN_TERCEIRO)
	@SerializedName(COLUMN_TERCEIRO)
	private String terceiro;

	@DatabaseField(columnName = COLUMN_PARCELAS)
	@SerializedName(COLUMN_PARCELAS)
	private int parcelas;

	/**
	 * Persisted so an assigned key survives reloading from the database; gerarRowKey reads it.
	 */
	@DatabaseField(columnName = COLUMN_ROWKEY)
	@SerializedName(COLUMN_ROWKEY)
	private String rowKey;

	@DatabaseField(columnName = COLUMN_ORDENACAO)
	@SerializedName(COLUMN_ORDENACAO)
	private int ordenacao;

	// Keeps an assigned row key; only generates one when none is set.
	@Override
	protected String gerarRowKey() {
		// TextUtils.isEmpty is true for both null and "", so either falls through to the inherited
		// generator. For example, after setRowKey("K1") this returns "K1", and after setRowKey("")
		// it returns whatever super.gerarRowKey gives. A generated key is not stored back into
		// rowKey.
		if (TextUtils.isEmpty(rowKey))
			return super.gerarRowKey();
		return rowKey;
	}

	public int getAccountId() {
		return accountId;
	}

	public String getAg() {
		return ag;
	}

	public int getBanksId() {
		return banksId;
	}

	public String getC1() {
		return c1;
	}

	public String getC2() {
		return c2;
	}

	public String getC3() {
		return c3;
	}

	public String getCc() {
		return cc;
	}

	public Date getDate() {
		return date;
	}

	public int getNumero() {
		return numero;
	}

	public String getParcelType() {
		return parcelType;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public String getPraca() {
		return praca;
	}

	/**
	 * Replaced with the superclass list on each getRowData call; it has no database column.
	 */
	private List<Pair<String, String>> rowData;

	@Override
	public List<Pair<String, String>> getRowData() {
		rowData = super.getRowData();
		// salesId, paymentType and parcelType go in unchanged, so a null field gives a pair with a
		// null value.
		rowData.add(new Pair<String, String>(COLUMN_SALES_ID, salesId));
		rowData.add(new Pair<String, String>(COLUMN_PAYMENT_TYPE, paymentType));
		rowData.add(new Pair<String, String>(COLUMN_PARCEL_TYPE, parcelType));
		// value and the id fields are converted by the inherited parseString.
		rowData.add(new Pair<String, String>(COLUMN_VALUE, parseString(value)));
		rowData.add(new Pair<String, String>(COLUMN_ACCOUNT_ID, parseString(accountId)));
		// A null date gives a null value rather than a NullPointerException from format.
		rowData.add(new Pair<String, String>(COLUMN_DATE, (this.date == null) ? null : dateFormat.format(this.date)));
		rowData.add(new Pair<String, String>(COLUMN_BANKS_ID, parseString(banksId)));
		// From here on values are concatenated with "", so an unset String such as ag turns into
		// the text "null", and ints become decimal text, e.g. numero 3 gives "3".
		rowData.add(new Pair<String, String>(COLUMN_AG, ag + ""));
		rowData.add(new Pair<String, String>(COLUMN_CC, cc + ""));
		rowData.add(new Pair<String, String>(COLUMN_C1, c1 + ""));
		rowData.add(new Pair<String, String>(COLUMN_C2, c2 + ""));
		rowData.add(new Pair<String, String>(COLUMN_C3, c3 + ""));
		rowData.add(new Pair<String, String>(COLUMN_PRACA, praca + ""));
		rowData.add(new Pair<String, String>(COLUMN_NUMERO, numero + ""));
		rowData.add(new Pair<String, String>(COLUMN_TERCEIRO, terceiro + ""));
		rowData.add(new Pair<String, String>(COLUMN_PARCELAS, parcelas + ""));
		// rowKey is not added here, so whether it is sent depends on the list from the superclass.
		rowData.add(new Pair<String, String>(COLUMN_ORDENACAO, ordenacao + ""));

		return rowData;
	}

	public String getSalesId() {
		return salesId;
	}

	public int getSalesPaymentsId() {
		return salesPaymentsId;
	}

	public String getTerceiro() {
		return terceiro;
	}

	public double getValue() {
		return value;
	}

	public int get_id() {
		return id;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public void setAg(String ag) {
		this.ag = ag;
	}

	public void setBanksId(int banksId) {
		this.banksId = banksId;
	}

	public void setC1(String c1) {
		this.c1 = c1;
	}

	public void setC2(String c2) {
		this.c2 = c2;
	}

	public void setC3(String c3) {
		this.c3 = c3;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}

	public void setOrdenacao(int ordenacao) {
		this.ordenacao = ordenacao;
	}

	public void setParcelType(String parcelType) {
		this.parcelType = parcelType;
	}

	public void setParcelas(int parcelas) {
		this.parcelas = parcelas;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public void setPraca(String praca) {
		this.praca = praca;
	}

	// Sales payments are not filled from JSON.
	@Override
	public void setRowData(JSONObject jObject) {
	}

	@Override
	public void setRowKey(String rowKey) {
		this.rowKey = rowKey;
	}

	public void setSalesId(String salesId) {
		this.salesId = salesId;
	}

	public void setSalesPaymentsId(int salesPaymentsId) {
		this.salesPaymentsId = salesPaymentsId;
	}

	public void setTerceiro(String terceiro) {
		this.terceiro = terceiro;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public void set_id(int id) {
		this.id = id;
	}

}
