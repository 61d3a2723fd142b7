/*
 * Maps a log entry row for ORMLite under the Table_Sync base class and turns it into ordered
 * name/value pairs. setRowData ignores its JSON input, so entries are built through the setters
 * and read back through getRowData.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class Log extends Table_Sync {

	public static final String COLUMN_ID = "ID";
	public static final String COLUMN_TELA = "Tela";
	public static final String COLUMN_DATA = "Data";
	public static final String COLUMN_DETALHE = "Detalhe";
	public static final String COLUMN_FILIAL = "Filial";
	public static final String COLUMN_DISPOSITIVO = "Dispositivo";
	public static final String COLUMN_VENDEDOR = "Vendedor";
	
	/**
	 * Text primary key, so the caller must supply a unique id before saving; data is the only
	 * indexed column.
	 */
	@DatabaseField(id = true, columnName = COLUMN_ID)
	private String id;
	
	@DatabaseField(columnName = COLUMN_TELA)
	private int tela;

	@DatabaseField(columnName = COLUMN_DATA, index =  true)
	private Date data;
	
	@DatabaseField(columnName = COLUMN_DETALHE)
	private String detalhe;
	
	@DatabaseField(columnName = COLUMN_FILIAL)
	private String filial;
	
	@DatabaseField(columnName = COLUMN_DISPOSITIVO)
	private String dispositivo;
	
	@DatabaseField(columnName = COLUMN_VENDEDOR)
	private String vendedor;
	
	/**
	 * Empty: incoming JSON never changes a log entry.
	 */
	@Override
	public void setRowData(JSONObject jsonObject) {
	}

	/**********************/
    /*** Getter's		***/
    /**********************/

	public Date getData() {
		return data;
	}

	public String getDetalhe() {
		return detalhe;
	}

	public String getDispositivo() {
		return dispositivo;
	}

	public String getFilial() {
		return filial;
	}

	public String getId() {
		return id;
	}

	/**
	 * Holds the list from the most recent getRowData call; each call replaces it.
	 */
	private List<Pair<String, String>> rowData;

	@Override
	public List<Pair<String, String>> getRowData() {
		// The seven pairs are appended after whatever pairs the superclass list already holds, in
		// the order COLUMN_ID to COLUMN_VENDEDOR, so that list must accept additions.
		rowData = super.getRowData();
		rowData.add(new Pair<>(COLUMN_ID, id));
		// tela becomes its decimal text, for example 7 gives "7", while data goes through the
		// inherited dateFormat.
		rowData.add(new Pair<>(COLUMN_TELA, String.valueOf(tela)));
		rowData.add(new Pair<>(COLUMN_DATA, dateFormat.format(data)));
		rowData.add(new Pair<>(COLUMN_DETALHE, detalhe));
		rowData.add(new Pair<>(COLUMN_FILIAL, filial));
		rowData.add(new Pair<>(COLUMN_DISPOSITIVO, dispositivo));
		rowData.add(new Pair<>(COLUMN_VENDEDOR, vendedor));
		return rowData;
	}

	public int getTela() {
		return tela;
	}

	public String getVendedor() {
		return vendedor;
	}
	
	/**********************/
    /*** Setter's		***/
    /**********************/

	public void setData(Date data) {
		this.data = data;
	}

	public void setDetalhe(String detalhe) {
		this.detalhe = detalhe;
	}

	public void setDispositivo(String dispositivo) {
		this.dispositivo = dispositivo;
	}

	public void setFilial(String filial) {
		this.filial = filial;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTela(int tela) {
		this.tela = tela;
	}

	public void setVendedor(String vendedor) {
		this.vendedor = vendedor;
	}
}
