/*
 * Maps an employee row for both ORMLite and Gson, and fills it from org.json in setRowData.
 * Required values (order, code, discount, nickname, password) are read with getString and fail the
 * whole call when absent, while the four permission fields fall back to defaults. Numeric values
 * are read as strings and converted through the inherited parseInt and parseDecimal helpers.
 * getRowData returns null.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Employees extends Table {

	/**
	 * No columnName is given for this and the next five fields, so ORMLite names their columns
	 * after the Java fields (employeesId and so on), not after the JSON keys held in the
	 * COLUMN_NAME constants below.
	 */
	@DatabaseField(id = true)
	@SerializedName(value = "Ordem")
	private int employeesId;

	@DatabaseField
    @SerializedName(value = "Codigo")
	private int employeesCode;

	/**
	 * Public, with a getter but no setter, and never assigned by setRowData, so it is filled only
	 * by Gson, ORMLite loading or direct assignment.
	 */
	@DatabaseField
    @SerializedName(value = "id")
	public String Id;
	
	@DatabaseField
	@SerializedName(value = "Desconto_Maximo")
	private double maxDiscount;

	@DatabaseField
	@SerializedName(value = "Apelido")
	private String nickname;

	@DatabaseField
	@SerializedName(value = "Senha")
	private String password;
	
	/**
	 * These annotations refer to constants declared further down, which Java allows because they
	 * are compile-time constants; each one names the database column and the Gson key at once.
	 */
	@DatabaseField(columnName = COLUMN_PERMITE_ALTERAR_PRECO_UNITARIO)
	@SerializedName(value = COLUMN_PERMITE_ALTERAR_PRECO_UNITARIO)
	private boolean permiteAlterarPrecoUnitario;

	@DatabaseField(columnName = COLUMN_FILIAIS_PERMITIDAS)
	@SerializedName(value = COLUMN_FILIAIS_PERMITIDAS)
	private String filiaisPermitidas;

	@DatabaseField(columnName = COLUMN_PERMITE_EDITAR_CLIENTE_SINCRONIZADO)
	@SerializedName(value = COLUMN_PERMITE_EDITAR_CLIENTE_SINCRONIZADO)
	private boolean permiteEditarClienteSincronizado;

	@DatabaseField(columnName = COLUMN_TABELAS_PRECO_PERMITIDAS)
	@SerializedName(value = COLUMN_TABELAS_PRECO_PERMITIDAS)
	private String tabelasPrecoPermitidas;

	/* Column names for Employee database table */
	public static final String COLUMN_NAME_EMPLOYEE_ID = "Ordem";
	public static final String COLUMN_NAME_EMPLOYEE_CODE = "Codigo";
	public static final String COLUMN_NAME_MAX_DISCOUNT = "Desconto_Maximo";
	public static final String COLUMN_NAME_NICK_NAME = "Apelido";
	public static final String COLUMN_NAME_PASSWORD = "Senha";
	public static final String COLUMN_PERMITE_ALTERAR_PRECO_UNITARIO = "Permite_Alterar_Preco_Unitario";
	public static final String COLUMN_FILIAIS_PERMITIDAS = "Filiais_Permitidas";
	public static final String COLUMN_PERMITE_EDITAR_CLIENTE_SINCRONIZADO = "Permite_Editar_Cliente_Sincronizado";
	public static final String COLUMN_TABELAS_PRECO_PERMITIDAS = "Tabelas_Preco_Permitidas";

	/* Getter's and setter's */

	/**********************/
	/*** Getter's ***/
	/**********************/

	public int getEmployeesCode() {
		return employeesCode;
	}

	public int getEmployeesId() {
		return employeesId;
	}

	public String getFiliaisPermitidas() {
		return filiaisPermitidas;
	}

	public String getId() {
		return Id;
	}

	public double getMaxDiscount() {
		return maxDiscount;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public List<Pair<String, String>> getRowData() {
		return null;
	}

	public String getTabelasPrecoPermitidas() {
		return tabelasPrecoPermitidas;
	}

	public boolean isPermiteAlterarPrecoUnitario() {
		return permiteAlterarPrecoUnitario;
	}

	public boolean isPermiteEditarClienteSincronizado() {
		return permiteEditarClienteSincronizado;
	}

	/**********************/
	/*** Setter's ***/
	/**********************/

	public void setEmployeesCode(int employeesCode) {
		this.employeesCode = employeesCode;
	}

	public void setEmployeesId(int employeesId) {
		this.employeesId = employeesId;
	}

	public void setFiliaisPermitidas(String filiaisPermitidas) {
		this.filiaisPermitidas = filiaisPermitidas;
	}

	public void setMaxDiscount(double maxDiscount) {
		this.maxDiscount = maxDiscount;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPermiteAlterarPrecoUnitario(boolean permiteAlterarPrecoUnitario) {
		this.permiteAlterarPrecoUnitario = permiteAlterarPrecoUnitario;
	}

	public void setPermiteEditarClienteSincronizado(boolean permiteEditarClienteSincronizado) {
		this.permiteEditarClienteSincronizado = permiteEditarClienteSincronizado;
	}

	@Override
	public void setRowData(JSONObject jsonObject) {

		try {

			// getString returns a numeric JSON value in its text form, so both 12 and "12" reach
			// parseInt as "12".
			setEmployeesId(parseInt(jsonObject.getString(COLUMN_NAME_EMPLOYEE_ID)));
			setEmployeesCode(parseInt(jsonObject.getString(COLUMN_NAME_EMPLOYEE_CODE)));
			setMaxDiscount(parseDecimal(jsonObject.getString(COLUMN_NAME_MAX_DISCOUNT)));
			setNickname(jsonObject.getString(COLUMN_NAME_NICK_NAME));
			setPassword(jsonObject.getString(COLUMN_NAME_PASSWORD));
			// An absent key leaves this flag false.
			setPermiteAlterarPrecoUnitario(jsonObject.optBoolean(COLUMN_PERMITE_ALTERAR_PRECO_UNITARIO));
			setFiliaisPermitidas(jsonObject.optString(COLUMN_FILIAIS_PERMITIDAS, ""));
			// Unlike the unit-price flag, an absent key here defaults to true.
			setPermiteEditarClienteSincronizado(jsonObject.optBoolean(COLUMN_PERMITE_EDITAR_CLIENTE_SINCRONIZADO, true));
			// Without an explicit fallback, optString gives an empty string for an absent key, the
			// same as the explicit "" used for the branches field.
			setTabelasPrecoPermitidas(jsonObject.optString(COLUMN_TABELAS_PRECO_PERMITIDAS));

		} catch (JSONException jsonException) {
			// Fields assigned before the failing key keep their new values.
			throw new RuntimeException(jsonException);
		}

	}

	public void setTabelasPrecoPermitidas(String tabelasPrecoPermitidas) {
		this.tabelasPrecoPermitidas = tabelasPrecoPermitidas;
	}

}
