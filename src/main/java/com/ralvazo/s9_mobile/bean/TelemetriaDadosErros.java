/*
 * Builds an error-report row for Azure Table Storage, and only the write direction does anything,
 * since readEntity ignores its input. The caller sets erro and stackTrace, and writeEntity then
 * adds the logged-in user's nickname, two empty screen fields and the app version. The partition
 * key is the current company id from the application helper. Each getRowKey call returns a new
 * random UUID, so each insert creates a separate row.
 */
package com.ralvazo.s9_mobile.bean;

import com.microsoft.azure.storage.table.EntityProperty;
import com.microsoft.azure.storage.table.TableEntity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralvazo.s9_mobile.StorageApplication;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import com.microsoft.azure.storage.OperationContext;

public class TelemetriaDadosErros implements TableEntity {

	private String erro;
	private String stackTrace;

	private final Context context;
	private final StorageApplication storageApplication;

	public TelemetriaDadosErros(Context context) {
		// The cast requires the application context to be a StorageApplication, or it throws
		// ClassCastException.
		storageApplication = (StorageApplication) context.getApplicationContext();
		this.context = context;
	}

	public String getErro() {
		return erro;
	}

	@Override
	public String getEtag() {
		// The wildcard ETag matches any stored version.
		return "*";
	}

	@Override
	public String getPartitionKey() {
		// Read from the helper on each call, not stored in the object.
		return String.valueOf(storageApplication.getHelper().getCompanyId());
	}

	@Override
	public String getRowKey() {
		// A fresh value on each call; no key is remembered.
		return UUID.randomUUID().toString();
	}

	public String getStackTrace() {
		return stackTrace;
	}

	@Override
	public Date getTimestamp() {
		// The current device time at the moment of the call.
		return Calendar.getInstance().getTime();
	}

	@Override
	public void readEntity(HashMap<String, EntityProperty> properties, OperationContext opContext) {
	}

	public void setErro(String erro) {
		this.erro = erro;
	}

	@Override
	public void setEtag(String etag) {
	}

	@Override
	public void setPartitionKey(String partitionKey) {
	}

	@Override
	public void setRowKey(String rowKey) {
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

	/**
	 * Não usado
	 */
	@Override
	@Deprecated
	public void setTimestamp(Date timeStamp) {
	}

	@Override
	public HashMap<String, EntityProperty> writeEntity(OperationContext opContext) {
		HashMap<String, EntityProperty> result = new HashMap<String, EntityProperty>();

		result.put("Erro", new EntityProperty(erro));
		result.put("StackTrace", new EntityProperty(stackTrace));
		// Sends an empty string when no employee is logged in.
		result.put("UsuarioLogado", new EntityProperty((storageApplication.getHelper().getCurrentEmployee() != null) ? storageApplication.getHelper().getCurrentEmployee().getNickname() : ""));
		// Both screen fields are always sent empty.
		result.put("TelasAbertas", new EntityProperty(""));
		result.put("TelaAtiva", new EntityProperty(""));
		PackageInfo pInfo = null;
		try {
			// Flags 0 request only the basic package info, which holds versionName.
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Version text prefixed with the fixed label "Vendedor Externo ".
		result.put("VersaoSistema", new EntityProperty("Vendedor Externo " + pInfo.versionName));

		return result;
	}
}
