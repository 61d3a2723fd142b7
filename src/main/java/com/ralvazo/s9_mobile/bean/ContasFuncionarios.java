/*
 * Maps one ORMLite row that pairs a bank-account order with an employee order, all three stored as
 * int with Ordem as the primary key. setRowData reads the JSON keys through the same column
 * constants, so renaming a constant changes both the database column and the expected JSON key;
 * getRowData returns null.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContasFuncionarios extends Table {

	public static final String COLUMN_ORDEM = "Ordem";
	public static final String COLUMN_CONTA_BANCARIA = "Ordem_Conta_Bancaria";
	public static final String COLUMN_ORDEM_FUNCIONARIO = "Ordem_Funcionario";

	@DatabaseField(id = true, columnName = COLUMN_ORDEM)
	private int ordem;

	@DatabaseField(columnName = COLUMN_CONTA_BANCARIA)
	private int ordemContaBancaria;
	
	@DatabaseField(columnName = COLUMN_ORDEM_FUNCIONARIO)
	private int ordemFuncionario;
	
	/**********************/
    /*** Getter's		***/
    /**********************/
	
	public int getOrdem() {
		return ordem;
	}

	public int getOrdemContaBancaria() {
		return ordemContaBancaria;
	}

	public int getOrdemFuncionario() {
		return ordemFuncionario;
	}

	@Override
	public List<Pair<String, String>> getRowData() {
		// Returns null rather than an empty list, so callers get no pairs from this row.
		return null;
	}
	
	/**********************/
    /*** Setter's		***/
    /**********************/
	
	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}

	public void setOrdemContaBancaria(int ordemContaBancaria) {
		this.ordemContaBancaria = ordemContaBancaria;
	}

	public void setOrdemFuncionario(int ordemFuncionario) {
		this.ordemFuncionario = ordemFuncionario;
	}

	@Override
	public void setRowData(JSONObject jsonObject) {
		
		try {
			
			setOrdem(jsonObject.getInt(COLUMN_ORDEM));
			setOrdemContaBancaria(jsonObject.getInt(COLUMN_CONTA_BANCARIA));
			setOrdemFuncionario(jsonObject.getInt(COLUMN_ORDEM_FUNCIONARIO));
			
		}catch (JSONException jsonException) {
			// A missing or non-numeric key surfaces as an unchecked exception wrapping the
			// JSONException.
			throw new RuntimeException(jsonException);
		}
		
	}	

}
