/*
 * Base for synced rows. It shares column-name constants, two date formats and an ORMLite isSynced
 * flag, and its default getRowData holds only a RowKey pair. gerarRowKey returns a new random UUID
 * on each call, so the default key differs every time getRowData runs.
 */
package com.ralvazo.s9_mobile.bean;

import android.annotation.SuppressLint;
import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class Table_Sync extends Table {

	public static final String COLUMN_ESTADO = "Estado";
	/**
	 * Table matches this name to tell the key pair apart from the data columns.
	 */
	public static final String COLUMN_IS_ROWKEY = "RowKey";
	public static final String COLUMN_IS_SYNCED = "isSynced";

	@SuppressLint("SimpleDateFormat")
	protected static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	@SuppressLint("SimpleDateFormat")
	protected static SimpleDateFormat dateFormatJustDate = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Persisted by ORMLite in the isSynced column.
	 */
	@DatabaseField(columnName = Table_Sync.COLUMN_IS_SYNCED)
	public boolean isSynced;

	protected String gerarRowKey() {
		return UUID.randomUUID().toString();
	}

	@Override
	public List<Pair<String, String>> getRowData() {
		List<Pair<String, String>> result = new ArrayList<Pair<String, String>>();

		// Key value built by gerarRowKey at call time.
		result.add(new Pair<String, String>(COLUMN_IS_ROWKEY, gerarRowKey()));

		return result;
	}
}
