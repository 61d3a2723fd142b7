/*
 * Maps one grid row (a product id with a color id, a size id, a stock figure, a barcode and five
 * extra codes) onto ORMLite columns and Gson names that share the same constants. setRowData fills
 * the object from a JSON row, and plain getters and setters serve the rest. Stock has no getter or
 * setter, so within this class only setRowData writes it. getRowData returns null, so this class
 * adds no pairs to the inherited row export.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

public class ProductsGrid extends Table {

	public final static String COLUMN_PRODUCT_ID = "Ordem_Prod_Serv";
	public final static String COLUMN_COLORS_ID = "Ordem_Cor";
	public final static String COLUMN_SIZES_ID = "Ordem_Tamanho";
	public final static String COLUMN_CODIGO_BARRAS = "Codigo_Barras";
	public final static String COLUMN_STOCK = "Estoque_Atual";
	public final static String COLUMN_CODIGO_ADICIONAL_1 ="Codigo_Adicional1";
	public final static String COLUMN_CODIGO_ADICIONAL_2 ="Codigo_Adicional2";
	public final static String COLUMN_CODIGO_ADICIONAL_3 ="Codigo_Adicional3";
	public final static String COLUMN_CODIGO_ADICIONAL_4 ="Codigo_Adicional4";
	public final static String COLUMN_CODIGO_ADICIONAL_5 ="Codigo_Adicional5";

	/**
	 * Has a Gson name but no DatabaseField, so it travels in JSON but ORMLite does not store it as
	 * a column.
	 */
	@SerializedName("id")
	public String Id;

	/**
	 * The only column in this class declared with an index.
	 */
	@SerializedName(COLUMN_PRODUCT_ID)
	@DatabaseField(columnName = COLUMN_PRODUCT_ID, index = true)
	private int productsId;

	@SerializedName(COLUMN_COLORS_ID)
	@DatabaseField(columnName = COLUMN_COLORS_ID)
	private int colorsId;

	@SerializedName(COLUMN_SIZES_ID)
	@DatabaseField(columnName = COLUMN_SIZES_ID)
	private int sizesId;
	
	@SerializedName(COLUMN_STOCK)
	@DatabaseField(columnName=COLUMN_STOCK)
	private double stock;
	
	/**
	 * The five extra codes and the barcode have no SerializedName, so Gson uses the Java field
	 * names for them rather than the column constants.
	 */
	@DatabaseField(columnName = COLUMN_CODIGO_ADICIONAL_1)
	private String codigoAdicional1;
	
	@DatabaseField(columnName = COLUMN_CODIGO_ADICIONAL_2)
	private String codigoAdicional2;
	
	@DatabaseField(columnName = COLUMN_CODIGO_ADICIONAL_3)
	private String codigoAdicional3;
	
	@DatabaseField(columnName = COLUMN_CODIGO_ADICIONAL_4)
	private String codigoAdicional4;
	
	@DatabaseField(columnName = COLUMN_CODIGO_ADICIONAL_5)
	private String codigoAdicional5;

	@DatabaseField(columnName = COLUMN_CODIGO_BARRAS)
	private String codigoBarras;


	public String getCodigoAdicional1() {
		return codigoAdicional1;
	}

	public String getCodigoAdicional2() {
		return codigoAdicional2;
	}

	public String getCodigoAdicional3() {
		return codigoAdicional3;
	}

	public String getCodigoAdicional4() {
		return codigoAdicional4;
	}

	public String getCodigoAdicional5() {
		return codigoAdicional5;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public int getColorsId() {
		return colorsId;
	}

	public String getId() {
		return Id;
	}

	public int getProductsId() {
		return productsId;
	}

	@Override
	public List<Pair<String, String>> getRowData() {
		return null;
	}

	public int getSizesId() {
		return sizesId;
	}

	public void setCodigoAdicional1(String codigoAdicional1) {
		this.codigoAdicional1 = codigoAdicional1;
	}
	public void setCodigoAdicional2(String codigoAdicional2) {
		this.codigoAdicional2 = codigoAdicional2;
	}
	public void setCodigoAdicional3(String codigoAdicional3) {
		this.codigoAdicional3 = codigoAdicional3;
	}
	public void setCodigoAdicional4(String codigoAdicional4) {
		this.codigoAdicional4 = codigoAdicional4;
	}
	public void setCodigoAdicional5(String codigoAdicional5) {
		this.codigoAdicional5 = codigoAdicional5;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public void setColorsId(int colorsId) {
		this.colorsId = colorsId;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setProductsId(int productsId) {
		this.productsId = productsId;
	}

	@Override
	public void setRowData(JSONObject json) {
		// Missing keys default to "0" or an empty string, so a sparse JSON row still loads: an
		// absent Ordem_Cor gives 0, and a value of 3 arrives as "3" and parses to 3.
		try {
			// Integer.parseInt rejects text such as "3.0" or "abc". The exception stops the method
			// partway, and fields already set keep their new values: a bad size leaves the new
			// product and color ids in place.
			setProductsId(Integer.parseInt(json.optString(COLUMN_PRODUCT_ID, "0")));
			setColorsId(Integer.parseInt(json.optString(COLUMN_COLORS_ID, "0")));
			setSizesId(Integer.parseInt(json.optString(COLUMN_SIZES_ID, "0")));
			// Stock goes through the inherited parseDecimal and is assigned directly because the
			// class has no stock setter.
			stock = parseDecimal(json.optString(COLUMN_STOCK, "0"));
			setCodigoAdicional1(json.optString(COLUMN_CODIGO_ADICIONAL_1, ""));
			setCodigoAdicional2(json.optString(COLUMN_CODIGO_ADICIONAL_2, ""));
			setCodigoAdicional3(json.optString(COLUMN_CODIGO_ADICIONAL_3, ""));
			setCodigoAdicional4(json.optString(COLUMN_CODIGO_ADICIONAL_4, ""));
			setCodigoAdicional5(json.optString(COLUMN_CODIGO_ADICIONAL_5, ""));
			setCodigoBarras(json.optString(COLUMN_CODIGO_BARRAS, ""));
			
		} catch (NumberFormatException e) {
			// Rethrown unchecked, so a malformed number reaches the caller instead of being
			// defaulted to zero.
			throw new RuntimeException(e);
		}
	}

	public void setSizesId(int sizesId) {
		this.sizesId = sizesId;
	}

}
