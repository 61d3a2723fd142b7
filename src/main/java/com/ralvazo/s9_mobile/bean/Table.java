/*
 * Adapts subclasses to the Azure Table Storage TableEntity contract by passing each row as a list
 * of name/value string pairs. On write, writeEntity turns the pairs from getRowData into string
 * properties and leaves out the RowKey pair, which getRowKey picks out instead. On read,
 * readEntity copies each incoming property except RowKey into a JSONObject and hands it to
 * setRowData. The partition key is the only state held here: the ETag is the constant "*", the
 * timestamp is the current moment, and the other setters ignore their input. The number helpers
 * share an English-symbol "0.####" pattern, so decimals use a dot separator in both directions.
 */
package com.ralvazo.s9_mobile.bean;

import com.microsoft.azure.storage.table.EntityProperty;
import com.microsoft.azure.storage.table.TableEntity;

import android.util.Pair;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import com.microsoft.azure.storage.OperationContext;

public abstract class Table implements TableEntity {

	/**
	 * Set only through setPartitionKey and null until then.
	 */
	private String internalPartitionKey;

	@Override
	public String getEtag() {
		// "*" is the Azure Table wildcard ETag, so conditional operations match whatever version
		// is stored.
		return "*";
	}

	@Override
	public String getPartitionKey() {
		return this.internalPartitionKey;
	}

	/**
	 * Retorna todos os dados da tabela, inclusive o RowKey.
	 */
	public abstract List<Pair<String, String>> getRowData();

	@Override
	public String getRowKey() {
		// Linear scan of getRowData; the first pair named RowKey supplies the key.
		for (Pair<String, String> prop : getRowData()) {
			if (Table_Sync.COLUMN_IS_ROWKEY.equals(prop.first)) {
				return prop.second;
			}
		}

		// Reached when no pair is named RowKey, so every implementer must include one.
		throw new RuntimeException("Deve ter rowkey.");
	}

	@Override
	public Date getTimestamp() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		return calendar.getTime();
	}

	protected double parseDecimal(String value) {
		try {
			// English symbols make '.' the decimal separator whatever the device locale, so "12.5"
			// parses to 12.5.
			DecimalFormat decimalFormat = new DecimalFormat("0.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

			// DecimalFormat.parse returns a Long for whole numbers and a Double otherwise, so
			// doubleValue handles both.
			return decimalFormat.parse(value).doubleValue();
		} catch (ParseException e) {
			e.printStackTrace();
			// Unparseable text becomes 0.0 instead of an exception.
			return 0.0;
		}
	}

	protected int parseInt(String value) {
		// Unlike parseDecimal, bad text throws NumberFormatException to the caller.
		return Integer.parseInt(value);
	}

	protected String parseString(double value) {
		// Keeps at most four fraction digits and drops trailing zeros: 3.14159 becomes "3.1416"
		// and 2.0 becomes "2".
		DecimalFormat decimalFormat = new DecimalFormat("0.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		return decimalFormat.format(value);
	}

	protected String parseString(int value) {
		return String.valueOf(value);
	}

	@Override
	public void readEntity(HashMap<String, EntityProperty> properties, OperationContext opContext) {
		try {
			JSONObject result = new JSONObject();

			for (Map.Entry<String, EntityProperty> property : properties.entrySet()) {
				// RowKey is left out so that setRowData receives only data columns.
				if (!Table_Sync.COLUMN_IS_ROWKEY.equals(property.getKey())) {
					// Each value is stringified, so subclasses must parse numbers and dates back
					// from text.
					result.put(property.getKey(), property.getValue().getValueAsString());
				}
			}

			setRowData(result);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setEtag(String etag) {
	}

	@Override
	public void setPartitionKey(String partitionKey) {
		// The only TableEntity setter here that keeps its argument.
		this.internalPartitionKey = partitionKey;
	}

	/**
	 * Preenche os dados da tabela a partir do JSON recebido.
	 */
	public abstract void setRowData(JSONObject json);

	@Override
	public void setRowKey(String rowKey) {
	}

	@Override
	public void setTimestamp(Date timeStamp) {
	}

	@Override
	public HashMap<String, EntityProperty> writeEntity(OperationContext opContext) {
		HashMap<String, EntityProperty> result = new HashMap<String, EntityProperty>();

		for (Pair<String, String> prop : getRowData()) {
			// The key is sent apart from the property map, and every other value is sent as a
			// string property.
			if (!Table_Sync.COLUMN_IS_ROWKEY.equals(prop.first)) {
				result.put(prop.first, new EntityProperty(prop.second));
			}
		}

		return result;
	}
}
