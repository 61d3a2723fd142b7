/*
 * Maps a stock quantity for a product, color, size and branch combination, with the branch code
 * and name carried on the same row, for both ORMLite and Gson. setRowData reads every value with
 * optString and a fallback, then converts numbers through the inherited parseInt and parseDecimal
 * helpers, so absent keys never raise JSONException. No field is marked as an ORMLite id.
 * getRowData returns null.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

/* Stock details for specific product with their branches database table */
public class EstoqueAtual extends Table {

	/**
	 * One of three indexed columns, together with product and branch; color and size are not
	 * indexed.
	 */
	@DatabaseField(columnName = COLUMN_ORDEM, index = true)
	@SerializedName(value = COLUMN_ORDEM)
	private int ordem;

    @DatabaseField(columnName = COLUMN_PRODUCT_ID, index = true)
	@SerializedName(value = COLUMN_PRODUCT_ID)
	private int productsId;

    @DatabaseField(columnName = COLUMN_COLORS_ID)
	@SerializedName(value = COLUMN_COLORS_ID)
	private int colorsId;

    @DatabaseField(columnName = COLUMN_SIZES_ID)
	@SerializedName(value = COLUMN_SIZES_ID)
	private int sizesId;
    
    @DatabaseField(columnName = COLUMN_BRANCH_ID, index = true)
	@SerializedName(value = COLUMN_BRANCH_ID)
	private int branchId;
    
    @DatabaseField(columnName = COLUMN_STOCK)
	@SerializedName(value = COLUMN_STOCK)
	private double stock;

	@DatabaseField(columnName = COLUMN_BRANCH_CODE)
	@SerializedName(value = COLUMN_BRANCH_CODE)
	private int branchCode;

	@DatabaseField(columnName = COLUMN_BRANCH_NAME)
	@SerializedName(value = COLUMN_BRANCH_NAME)
	private String branchName;

    /* Column names for Stock Details with branch in database table */
	public static final String COLUMN_ORDEM = "Ordem";
	public static final String COLUMN_PRODUCT_ID = "Ordem_Prod_Serv";
	public static final String COLUMN_COLORS_ID = "Ordem_Cor";
	public static final String COLUMN_SIZES_ID = "Ordem_Tamanho";
	public static final String COLUMN_BRANCH_CODE = "Codigo_Filial";
	public static final String COLUMN_BRANCH_ID = "Ordem_Filial";
    public static final String COLUMN_BRANCH_NAME = "Nome_Filial";
    public static final String COLUMN_STOCK = "Qtde_Estoque_Atual";

    /* Getter's and setter's */
    
    /**********************/
    /*** Getter's		***/
    /**********************/

    public int getBranchCode() {
		return this.branchCode;
	}

	public int getBranchId() {
		return this.branchId;
	}

	public String getBranchName() {
		return this.branchName;
	}

	public int getColorsId() {
		return this.colorsId;
	}

	public int getOrdem() {
		return this.ordem;
	}

	public int getProductsId() {
        return productsId;
	}

	@Override
    public List<Pair<String, String>> getRowData() {
		return null;
	}

	public int getSizesId() {
		return this.sizesId;
	}

    public double getStock() {
        return stock;
    }

    /**********************/
    /*** Setter's		***/
    /**********************/

	public void setBranchCode(int branchCode) {
		this.branchCode = branchCode;
	}

	public void setBranchId(int branchId) {
		this.branchId = branchId;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public void setColorsId(int colorsId) {
		this.colorsId = colorsId;
	}

	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}

	public void setProductsId(int productsId) {
		this.productsId = productsId;
    }

	/**
     * Fills the stock row from a JSON object; missing values default to zero
     * or an empty branch name.
     *
     * @param object JSON object with the stock data of a product
     */
	@Override
	public void setRowData(JSONObject object) {

		try {

			// Example: with no Ordem_Cor key optString returns "0", which parseInt turns into a
			// color order of 0.
			setProductsId(parseInt(object.optString(
					COLUMN_PRODUCT_ID, "0")));
            setColorsId(parseInt(object.optString(
                    COLUMN_COLORS_ID, "0")));
            setSizesId(parseInt(object.optString(
                    COLUMN_SIZES_ID, "0")));
            setBranchId(parseInt(object.optString(
                    COLUMN_BRANCH_ID, "0")));
			// Stock is the only value parsed with parseDecimal into a double; the others become
			// ints.
			setStock(parseDecimal(object.optString(
					COLUMN_STOCK, "0")));
			setOrdem(parseInt(object.optString(
					COLUMN_ORDEM, "0")));
			setBranchCode(parseInt(object.optString(
					COLUMN_BRANCH_CODE, "0")));
			// An absent name becomes the empty string, not null.
			setBranchName(object.optString(
					COLUMN_BRANCH_NAME, ""));

		} catch (NumberFormatException e) {
			// A value that is present but not numeric can end here; setters already called keep
			// their values, and the exception is rethrown unchecked.
			throw new RuntimeException(e);
		}

	}

	public void setSizesId(int sizesId) {
		this.sizesId = sizesId;
	}

	public void setStock(double stock) {
        this.stock = stock;
    }

}
