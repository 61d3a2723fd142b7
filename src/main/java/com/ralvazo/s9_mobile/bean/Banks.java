/*
 * Maps one bank row between a JSONObject, the ORMLite table and Gson, with Ordem and Codigo each
 * sharing one constant for column and JSON key. setRowData and getRowData work on the same three
 * keys, Ordem, Codigo and Nome: the first fills the object and the second lists it back as text
 * pairs. Because setRowData sets the name through setName, the accent-free copy follows it.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.FormatUtils;

public class Banks extends Table implements Serializable, DadosBasicos {

	public static final String COLUMN_BANKS_ID = "Ordem";
	public static final String COLUMN_BANKS_CODE = "Codigo";

	private static final long serialVersionUID = 1646366170796111714L;

	/**
	 * A plain persisted String, not the table key; setRowData leaves it untouched.
	 */
	@DatabaseField
	@SerializedName("id")
	private String _id;

	@DatabaseField(columnName = COLUMN_BANKS_ID)
	@SerializedName(COLUMN_BANKS_ID)
	private int banksId;
	
	@DatabaseField(columnName = COLUMN_BANKS_CODE)
	@SerializedName(COLUMN_BANKS_CODE)
	private int banksCode;
	
	@DatabaseField(columnName = "Nome")
	@SerializedName("Nome")
	private String name;

	@DatabaseField(columnName = "Nome_Sem_Acento")
	@SerializedName("Nome_Sem_Acento")
	private String nameSemAcento;

	public int getBanksCode() {
		return banksCode;
	}

	public int getBanksId() {
		return banksId;
	}

	@Override
	public String getCode() {
		return String.valueOf(getBanksCode());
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
		// Pairs come in the order Ordem, Codigo, Nome with numbers as text: id 3, code 7 and name
		// "Centro" give ("Ordem","3"), ("Codigo","7"), ("Nome","Centro"). The accent-free name is
		// not included.
		List<Pair<String, String>> dados = new ArrayList<Pair<String, String>>();
		dados.add(new Pair<String, String>(Banks.COLUMN_BANKS_ID, String.valueOf(this.getBanksId())));
		dados.add(new Pair<String, String>(Banks.COLUMN_BANKS_CODE, String.valueOf(this.getBanksCode())));
		dados.add(new Pair<String, String>("Nome", this.getName()));
		return dados;
	}
	
	public String get_id() {
		return _id;
	}

	public void setBanksCode(final int banksCode) {
		this.banksCode = banksCode;
	}

	public void setBanksId(final int banksId) {
		this.banksId = banksId;
	}

	public void setName(final String name) {
		this.name = name;
		// keeps an accent-free copy of the name
		this.nameSemAcento = FormatUtils.removeAccents(name);
	}

	@Override
	public void setRowData(final JSONObject jsonObject) {
		// A missing key, or a non-numeric Ordem or Codigo, is rethrown as a RuntimeException;
		// fields set before the failing key keep their new values.
		try {
			this.setBanksId(Integer.parseInt(jsonObject
					.getString(Banks.COLUMN_BANKS_ID)));
			this.setBanksCode(Integer.parseInt(jsonObject
					.getString(Banks.COLUMN_BANKS_CODE)));
			this.setName(jsonObject.getString("Nome"));
		} catch (NumberFormatException e) {
			throw new RuntimeException(e);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public void set_id(String _id) {
		this._id = _id;
	}

}
