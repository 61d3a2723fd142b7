/*
 * Maps one ORMLite row that pairs a bank-account order with a branch order, keyed by a text Ordem.
 * setRowData fills the three fields from a JSON object whose keys match the column names, while
 * getRowData returns null, so this row yields no name/value pairs.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContasFiliais extends Table {

	public static final String COLUMN_ORDEM = "Ordem";
	public static final String COLUMN_CONTA_BANCARIA = "Ordem_Conta_Bancaria";
	public static final String COLUMN_ORDEM_FILIAL = "Ordem_Filial";

	/**
	 * Primary key, stored and read as text, unlike the two int references below.
	 */
	@DatabaseField(id = true, columnName = COLUMN_ORDEM)
	private String ordem;

	@DatabaseField(columnName = COLUMN_CONTA_BANCARIA)
	private int ordemContaBancaria;
	
	@DatabaseField(columnName = COLUMN_ORDEM_FILIAL)
	private int ordemFilial;
	
	/**********************/
    /*** Getter's		***/
    /**********************/
	
	public String getOrdem() {
		return ordem;
	}

	public int getOrdemContaBancaria() {
		return ordemContaBancaria;
	}

	public int getOrdemFilial() {
		return ordemFilial;
	}

	@Override
	public List<Pair<String, String>> getRowData() {
		return null;
	}
	
	/**********************/
    /*** Setter's		***/
    /**********************/
	
	public void setOrdem(String ordem) {
		this.ordem = ordem;
	}

	public void setOrdemContaBancaria(int ordemContaBancaria) {
		this.ordemContaBancaria = ordemContaBancaria;
	}

	public void setOrdemFilial(int ordemFilial) {
		this.ordemFilial = ordemFilial;
	}

	@Override
	public void setRowData(JSONObject jsonObject) {
		
		try {
			
			// Each getter throws JSONException on a missing key, and fields set before a failure
			// keep their new values.
			setOrdem(jsonObject.getString("Ordem"));
			setOrdemContaBancaria(jsonObject.getInt("Ordem_Conta_Bancaria"));
			setOrdemFilial(jsonObject.getInt("Ordem_Filial"));
			
		}catch (JSONException jsonException) {
			throw new RuntimeException(jsonException);
		}
		
	}	

}
