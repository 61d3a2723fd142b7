/*
 * Holds one sale as an ORMLite row whose Gson keys match its column names, and turns it into
 * column-name/value string pairs for sync. getRowData builds these pairs by adding the sale's
 * fields to the list from the Table_Sync superclass. Callers fill the sale through setters, and
 * setRowData leaves it unchanged. Each column constant serves three roles at once: ORMLite column
 * name, Gson key and key of the outgoing pair, so renaming one changes all three.
 */
package com.ralvazo.s9_mobile.bean;

import android.annotation.SuppressLint;
import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class Sales extends Table_Sync {

	public static final String COLUMN_SALES_ID = "Sequencia";

	public static final String COLUMN_BRANCH_ID = "Ordem_Filial";

	public static final String COLUMN_COMPANY_DEVICES_ID = "Ordem_Dispositivo";

	public static final String COLUMN_CLIENTS_ID = "Ordem_Cli_For";

	public static final String COLUMN_EMPLOYEE_ID = "Ordem_Funcionario";

	public static final String COLUMN_DATE = "Data_Criacao";

	public static final String COLUMN_VENDA_PENDENTE = "Venda_Pendente";

	public static final String COLUMN_PRECO_FINAL = "Preco_Final";

	public static final String COLUMN_UTILIZOU_TABELA_PADRAO_CLI_FOR = "Utilizou_Tabela_Padrao_Cli_For";

	public static final String COLUMN_OBSERVACAO = "Observacao";

	public static final String COLUMN_ORDEM_OPERACAO = "Ordem_Operacao";

	public static final String COLUMN_TABELA_PRECO = "Tabela_Preco";

	public static final String COLUMN_MAC_ADDRESS = "Mac_Address";

	/**
	 * No field backs this column; it only names the pair in getRowData that carries the local
	 * generated id.
	 */
	public static final String COLUMN_SEQ_INTERNA = "Sequencia_Interna";

	/**
	 * ORMLite assigns this when the row is created, so a sale that has not been saved yet still
	 * holds the int default 0.
	 */
	@DatabaseField(generatedId = true)
	@SerializedName("id")
	private int id;

	/**
	 * Unlike the other ids this is a String, and getRowData sends it as salesId+"", so a null here
	 * becomes the text "null" rather than a null value.
	 */
	@DatabaseField(columnName = COLUMN_SALES_ID)
	@SerializedName(COLUMN_SALES_ID)
	private String salesId;

	@DatabaseField(columnName = COLUMN_BRANCH_ID)
	@SerializedName(COLUMN_BRANCH_ID)
	private int branchId;

	@DatabaseField(columnName = COLUMN_COMPANY_DEVICES_ID)
	@SerializedName(COLUMN_COMPANY_DEVICES_ID)
	private int companyDevicesId;

	@DatabaseField(columnName = COLUMN_CLIENTS_ID)
	@SerializedName(COLUMN_CLIENTS_ID)
	private String clientsId;

	@DatabaseField(columnName = COLUMN_EMPLOYEE_ID)
	@SerializedName(COLUMN_EMPLOYEE_ID)
	private int employeeId;

	@DatabaseField(columnName = COLUMN_DATE)
	@SerializedName(COLUMN_DATE)
	private Date date;

	@DatabaseField(columnName = COLUMN_PRECO_FINAL)
	@SerializedName(COLUMN_PRECO_FINAL)
	private double preco_Final;

	@DatabaseField(columnName = COLUMN_UTILIZOU_TABELA_PADRAO_CLI_FOR)
	@SerializedName(COLUMN_UTILIZOU_TABELA_PADRAO_CLI_FOR)
	private boolean utilizouTabelaPadraoCliente;

	@DatabaseField(columnName = COLUMN_VENDA_PENDENTE)
	@SerializedName(COLUMN_VENDA_PENDENTE)
	private boolean vendaPendente;

	@DatabaseField(columnName = COLUMN_OBSERVACAO)
	@SerializedName(COLUMN_OBSERVACAO)
	private String observacao;

	@DatabaseField(columnName = COLUMN_ORDEM_OPERACAO)
	@SerializedName(COLUMN_ORDEM_OPERACAO)
	private int ordemOperacao;

	@DatabaseField(columnName = COLUMN_TABELA_PRECO)
	@SerializedName(COLUMN_TABELA_PRECO)
	private int tabela_Preco;

	@DatabaseField(columnName = COLUMN_MAC_ADDRESS)
	@SerializedName(COLUMN_MAC_ADDRESS)
	private String macAddress;


	public int getBranchId() {
		return branchId;
	}

	public String getClientsId() {
		return clientsId;
	}

	public int getCompanyDevicesId() {
		return companyDevicesId;
	}

	public Date getDate() {
		return date;
	}

	public int getEmployeeId() {
		return employeeId;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getObservacao() {
		return observacao;
	}

	/**
	 * getOperacaoId and setOperacaoId read and write the ordemOperacao field (column
	 * Ordem_Operacao) despite the different name.
	 */
	public int getOperacaoId() {
		return ordemOperacao;
	}

	public double getPreco_Final() {
		return preco_Final;
	}

	/**
	 * Replaced with the superclass list on every getRowData call, so it holds only the latest
	 * result; it has no database column.
	 */
	private List<Pair<String, String>> rowData;

	@SuppressLint("SimpleDateFormat") @Override
	public List<Pair<String, String>> getRowData() {
		// super.getRowData runs first so the inherited sync pairs come before the sale's own; the
		// list it returns is extended in place and returned.
		rowData = super.getRowData();
		rowData.add(new Pair<String, String>(COLUMN_SALES_ID, salesId+""));
		rowData.add(new Pair<String, String>(COLUMN_BRANCH_ID, parseString(branchId)));
		rowData.add(new Pair<String, String>(COLUMN_EMPLOYEE_ID, parseString(employeeId)));
		// clientsId, observacao and macAddress are passed as they are, so a null field gives a
		// pair with a null value, unlike salesId above.
		rowData.add(new Pair<String, String>(COLUMN_CLIENTS_ID, clientsId));
		// A missing date yields a null value instead of calling format on null, which would throw
		// a NullPointerException; the text layout comes from the inherited dateFormat.
		rowData.add(new Pair<String, String>(COLUMN_DATE, (this.date == null) ? null : dateFormat.format(this.date)));
		rowData.add(new Pair<String, String>(COLUMN_COMPANY_DEVICES_ID,companyDevicesId + ""));
		// A boolean concatenated with "" becomes "true" or "false".
		rowData.add(new Pair<String, String>(COLUMN_VENDA_PENDENTE,vendaPendente+""));
		rowData.add(new Pair<String, String>(COLUMN_OBSERVACAO,observacao));
		rowData.add(new Pair<String, String>(COLUMN_ORDEM_OPERACAO,parseString(ordemOperacao)));
		rowData.add(new Pair<String, String>(COLUMN_MAC_ADDRESS,macAddress));
		// Sends the local generated id under the internal sequence column; preco_Final,
		// tabela_Preco and utilizouTabelaPadraoCliente are stored by ORMLite but are not added to
		// this list.
		rowData.add(new Pair<String, String>(COLUMN_SEQ_INTERNA,parseString(id)));
		return rowData;
	}

	public String getSalesId() {
		return salesId;
	}

	public int getTabela_Preco() {
		return tabela_Preco;
	}

	public boolean getVendaPendente() {
		return vendaPendente;
	}

	public int get_id() {
		return id;
	}

	public boolean isUtilizouTabelaPadraoCliente() {
		return utilizouTabelaPadraoCliente;
	}


	public void setBranchId(int branchId) {
		this.branchId = branchId;
	}
	
	public void setClientsId(String clientsId) {
		this.clientsId = clientsId;
	}
	
	public void setCompanyDevicesId(int companyDevicesId) {
		this.companyDevicesId = companyDevicesId;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}
	
	public void setEmployeeId(int employeeId) {
		this.employeeId = employeeId;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}


	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public void setOperacaoId(int ordemOperacao) {
		this.ordemOperacao = ordemOperacao;
	}

	public void setPreco_Final(double preco_Final) {
		this.preco_Final = preco_Final;
	}

	// Sales are not filled from JSON.
	@Override
	public void setRowData(JSONObject jObject) {
	}

	public void setSalesId(String salesId) {
		this.salesId = salesId;
	}

	public void setTabela_Preco(int tabela_Preco) {
		this.tabela_Preco = tabela_Preco;
	}

	public void setUtilizouTabelaPadraoCliente(boolean utilizouTabelaPadraoCliente) {
		this.utilizouTabelaPadraoCliente = utilizouTabelaPadraoCliente;
	}

	public void setVendaPendente(boolean vendaPendente) {
		this.vendaPendente = vendaPendente;
	}

	public void set_id(int id) {
		this.id = id;
	}

}
