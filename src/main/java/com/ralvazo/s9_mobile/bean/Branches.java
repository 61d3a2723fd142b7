/*
 * Holds one branch's settings, filled either by Gson through the @SerializedName keys or by
 * setRowData from a JSONObject, and stored by ORMLite with the Ordem value as primary key. Most
 * persisted fields leave columnName unset, so ORMLite names their columns after the fields while
 * the COLUM_ constants act as JSON keys. Only Utilizo_Modulos_Fiscais uses its constant for both.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Branches extends Table implements Serializable {
	private static final long serialVersionUID = 5258658331996754602L;
	
	public static final String COLUM_NAME_BRANCH_ID = "Ordem";
	public static final String COLUM_NAME_SMALL_LOGO = "Logotipo_Pequena";
	public static final String COLUM_NAME_BRANCH_CODE = "Codigo";
	public static final String COLUM_NAME_NAME = "Nome";
	public static final String COLUM_UTILIZO_MODULOS_FISCAIS = "Utilizo_Modulos_Fiscais";
	public static final String COLUM_TIPO_ARREDONDAMENTO = "Tipo_Arredondamento";
	
	/**
	 * id = true takes the Ordem value from the data as the primary key instead of generating one,
	 * so two objects with the same Ordem refer to one row.
	 */
	@DatabaseField(id = true)
	@SerializedName(COLUM_NAME_BRANCH_ID)
	private int branchId;
	
	@DatabaseField
	@SerializedName(COLUM_NAME_SMALL_LOGO)
	private String smallLogo;
	
	@DatabaseField
	@SerializedName(COLUM_NAME_NAME)
	private String name;
	
	@DatabaseField
	@SerializedName(COLUM_NAME_BRANCH_CODE)
	private int branchCode;
	
	@DatabaseField
	@SerializedName(COLUM_TIPO_ARREDONDAMENTO)
	private String tipoArredondamento;
	
	@DatabaseField(columnName = COLUM_UTILIZO_MODULOS_FISCAIS)
	@SerializedName(COLUM_UTILIZO_MODULOS_FISCAIS)
	private boolean utilizoModulosFiscais;
	
	@SerializedName("id")
	public String Id;
	
	public int getBranchCode() {
		return branchCode;
	}
	
	public int getBranchId() {
		return branchId;
	}
	public String getId() {
		return Id;
	}
	
	public String getName() {
		return name;
	}

	@Override
	public List<Pair<String, String>> getRowData() {
		return null;
	}

	public String getSmallLogo() {
		return smallLogo;
	}

	public String getTipoArredondamento() {
		return tipoArredondamento;
	}

	public boolean isUtilizoModulosFiscais() {
		return utilizoModulosFiscais;
	}

	public void setBranchCode(final int branchCode) {
		this.branchCode = branchCode;
	}
	public void setBranchId(final int branchId) {
		this.branchId = branchId;
	} 
	
	public void setName(final String name) {
		this.name = name;
	}
	
	@Override
	public void setRowData(final JSONObject jsonObject) {
		// Every key but the last is read with getString, so a missing Tipo_Arredondamento, for
		// example, ends in a wrapped JSONException after the setters before it have already run.
		try {
			this.setBranchId(parseInt(jsonObject.getString(COLUM_NAME_BRANCH_ID)));
			this.setSmallLogo(jsonObject.getString(COLUM_NAME_SMALL_LOGO));
			this.setName(jsonObject.getString(COLUM_NAME_NAME));
			this.setBranchCode(parseInt(jsonObject.getString(COLUM_NAME_BRANCH_CODE)));
			this.setTipoArredondamento(jsonObject.getString(Branches.COLUM_TIPO_ARREDONDAMENTO));
			// A missing key yields "true", so the flag defaults to on. Boolean.valueOf is true
			// only for "true" in any letter case, so "1" or "sim" gives false.
			this.setUtilizoModulosFiscais(Boolean.valueOf(jsonObject.optString(COLUM_UTILIZO_MODULOS_FISCAIS, "true")));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public void setSmallLogo(final String smallLogo) {
		this.smallLogo = smallLogo;
	}

	public void setTipoArredondamento(final String tipoArredondamento) {
		this.tipoArredondamento = tipoArredondamento;
	}

	public void setUtilizoModulosFiscais(final boolean utilizoModulosFiscais) {
		this.utilizoModulosFiscais = utilizoModulosFiscais;
	}
	
}
