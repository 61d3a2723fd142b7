/*
 * Maps one account row between a JSONObject, the ORMLite table and Gson, using the same constant
 * for a field's database column and its JSON key. setRowData reads Ordem, Codigo and Nome and
 * sends the name through setName, so the accent-free copy is built locally and is not read from
 * the input. getCode hands the numeric code out as text.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.FormatUtils;

public class Accounts extends Table implements Serializable, DadosBasicos {
	
	public static final String COLUMN_ACCOUNT_ID   = "Ordem";  
	public static final String COLUMN_ACCOUNT_CODE = "Codigo";
	
	private static final long serialVersionUID = -9087039993014361709L;
	
	/**
	 * generatedId makes ORMLite assign this value on insert, so an object built only through
	 * setRowData keeps 0 here until it is saved or set_id is called.
	 */
	@DatabaseField(generatedId = true)
	@SerializedName("id")
	private int id;

	@DatabaseField(columnName = COLUMN_ACCOUNT_ID)
	@SerializedName(COLUMN_ACCOUNT_ID)
	private int accountsId;

	@DatabaseField(columnName = COLUMN_ACCOUNT_CODE)
	@SerializedName(COLUMN_ACCOUNT_CODE)
	private int accountsCode;

	@DatabaseField(columnName = "Nome")
	@SerializedName("Nome")
	private String name;

	@DatabaseField(columnName = "Nome_Sem_Acento")
	@SerializedName("Nome_Sem_Acento")
	private String nameSemAcento;
	
	
	public int getAccountsCode() {
		return accountsCode;
	}

	public int getAccountsId() {
		return accountsId;
	}

	@Override
	public String getCode() {
		// Codigo 15 becomes "15".
		return String.valueOf(getAccountsCode());
	}

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public String getNameSemAcento() {
		return this.nameSemAcento;
	}

	@Override
	public List<Pair<String, String>> getRowData() {
		return null;
	}
	
	public int get_id() {
		return id;
	}

	public void setAccountsCode(final int accountsCode) {
		this.accountsCode = accountsCode;
	}

	public void setAccountsId(final int accountsId) {
		this.accountsId = accountsId;
	}
	
	public void setName(final String name) {
		this.name = name;
		// keeps an accent-free copy of the name
		this.nameSemAcento = FormatUtils.removeAccents(name);
	}
	
	@Override
	public void setRowData(final JSONObject jsonObject) {
		// getString returns JSON numbers as text, so both "15" and 15 parse. A missing key or text
		// such as "1a" is rethrown unchecked, and any setter that already ran in this block keeps
		// its new value.
		try {
			this.setAccountsId(Integer.parseInt(jsonObject
					.getString(Accounts.COLUMN_ACCOUNT_ID)));
			this.setAccountsCode(Integer.parseInt(jsonObject
					.getString(Accounts.COLUMN_ACCOUNT_CODE)));
			this.setName(jsonObject.getString("Nome"));
		} catch (NumberFormatException e) {
			throw new RuntimeException(e);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public void set_id(int id) {
		this.id = id;
	} 

}
