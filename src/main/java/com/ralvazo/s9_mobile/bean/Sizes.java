/*
 * Maps a size record (Ordem, Nome, Codigo) to an ORMLite row keyed by the record's own Ordem value
 * and fills it from a JSON object in setRowData. getRowData returns null, so sizes produce no
 * outgoing column pairs.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Sizes extends Table implements Serializable {

	public static final String COLUMN_SIZE_ID = "Ordem";

	public static final String COLUMN_SIZE_NAME = "Nome";

	public static final String COLUMN_SIZE_CODE = "Codigo";

	private static final long serialVersionUID = -4312182716605772124L;
	
	/**
	 * id = true makes Ordem the primary key taken from the data, not generated, so two sizes with
	 * the same Ordem refer to the same row.
	 */
	@DatabaseField(columnName = COLUMN_SIZE_ID, id = true)
	@SerializedName(COLUMN_SIZE_ID)
	private int sizesId;

	@DatabaseField(columnName = COLUMN_SIZE_NAME)
	@SerializedName(COLUMN_SIZE_NAME)
	private String name;

	@DatabaseField(columnName = COLUMN_SIZE_CODE)
	@SerializedName(COLUMN_SIZE_CODE)
	private String sizesCode;

	public String getName() {
		return name;
	}

	@Override
	public List<Pair<String, String>> getRowData() {
		return null;
	}

	public String getSizesCode() {
		return sizesCode;
	}

	public int getSizesId() {
		return sizesId;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setRowData(JSONObject jObject) {
		try {
			
			// getString also returns JSON numbers as text, so 7 and "7" both parse. A missing key
			// or a value such as "7a" throws here, before any field is set.
			this.setSizesId(Integer.parseInt(jObject.getString(COLUMN_SIZE_ID)));
			this.setSizesCode(jObject.getString(COLUMN_SIZE_CODE));
			this.setName(jObject.getString(COLUMN_SIZE_NAME));
			
		} catch (NumberFormatException | JSONException e) {
			// Errors are only printed. Fields set before the failure keep their new values, e.g. a
			// missing Nome leaves id and code updated and the name unchanged.
			e.printStackTrace();
		}
	}

	public void setSizesCode(String sizesCode) {
		this.sizesCode = sizesCode;
	}

	public void setSizesId(int sizesId) {
		this.sizesId = sizesId;
	}

}
