/*
 * Loads the company's employee and branch rows from the remote table service on a background task,
 * fills the employee spinner, and refilters the branch spinner each time the employee changes. On
 * the login button it checks the typed password against the chosen employee's, then in one local
 * transaction replaces the stored Employees and Branches rows before starting the menu. The
 * spinners' selected positions index straight into employees and allowedBranches, so each list
 * must keep the order its labels were built in.
 */
package com.ralvazo.s9_mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.j256.ormlite.misc.TransactionManager;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.table.CloudTableClient;
import com.microsoft.azure.storage.table.TableQuery;
import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.StorageApplication;
import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.Employees;
import com.ralvazo.s9_mobile.bean.Holder;

import app.database.DatabaseHelper;
import app.session.AppSession;
import app.util.FormatUtils;
import base.AppBaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Salesperson login: reads the company's employees and branches from the table service, and on
 * the right password keeps exactly the chosen employee and branch as the local rows.
 */
public class SalesPersonLoginActivity extends AppBaseActivity {

	/**
	 * Filled only when loading succeeds; position N of employeeSpinner is employees.get(N),
	 * because the labels are built from this list in order.
	 */
	private final List<Employees> employees = new ArrayList<>();
	/**
	 * Every remote branch, unfiltered; showAllowedBranches picks from it for the selected
	 * employee.
	 */
	private final List<Branches> branches = new ArrayList<>();
	/**
	 * The branches offered for the current employee, in the same order as branchSpinner's labels,
	 * so login can index it by the spinner's selected position.
	 */
	private final List<Branches> allowedBranches = new ArrayList<>();
	private Spinner employeeSpinner;
	private Spinner branchSpinner;
	private EditText passwordField;
	private ViewGroup loadingOverlay;

	/**
	 * Finishing the parent takes it off the back stack, so Back from this screen does not return
	 * to it.
	 */
	public static void start(Activity parent) {
		parent.startActivity(new Intent(parent, SalesPersonLoginActivity.class));
		parent.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_person_login);
		employeeSpinner = (Spinner) findViewById(R.id.spnFuncionario);
		branchSpinner = (Spinner) findViewById(R.id.spnFilial);
		passwordField = (EditText) findViewById(R.id.txtSenhaFuncionario);
		loadingOverlay = (ViewGroup) findViewById(R.id.rlEsperaCircular);
		((TextView) findViewById(R.id.txtStatusSync)).setText("Carregando vendedores...");

		// Each employee change rebuilds the branch list, so the branch selection always belongs to
		// the current employee.
		employeeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showAllowedBranches(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		findViewById(R.id.btnEntrar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		// Until the task ends neither spinner has an adapter, so both report no selection and
		// login shows the selection error.
		new LoadTask().execute();
	}

	/**
	 * Filiais_Permitidas is a comma list of branch Ordem values, matched as exact strings; an
	 * empty list allows every branch.
	 */
	private void showAllowedBranches(int position) {
		// Cleared first so an earlier employee's branches never stay behind; with position -1 the
		// list stays empty and the branch spinner gets an empty adapter.
		allowedBranches.clear();
		List<String> labels = new ArrayList<>();
		if (position >= 0) {
			String permitidas = employees.get(position).getFiliaisPermitidas();
			List<String> lista = Arrays.asList(permitidas.split(","));
			for (Branches branch : branches) {
				// Example: with Filiais_Permitidas "2,5" only branches whose id prints as "2" or
				// "5" are kept, in the order they appear in branches.
				if (TextUtils.isEmpty(permitidas) || lista.contains(String.valueOf(branch.getBranchId()))) {
					allowedBranches.add(branch);
					labels.add(branch.getBranchCode() + " - " + branch.getName());
				}
			}
		}
		branchSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, labels));
	}

	private void login() {
		int employeePosition = employeeSpinner.getSelectedItemPosition();
		int branchPosition = branchSpinner.getSelectedItemPosition();
		// -1 means nothing is selected, as when loading failed or returned no rows.
		if (employeePosition < 0 || branchPosition < 0) {
			FormatUtils.showError(this, "Selecione o vendedor e a filial.");
			return;
		}
		if (TextUtils.isEmpty(passwordField.getText())) {
			FormatUtils.showFieldErrorRes(passwordField, R.string.texto_senha_deve_ser_preenchido);
			return;
		}
		final Employees employee = employees.get(employeePosition);
		// Indexes allowedBranches, not branches, because the branch spinner shows only the
		// filtered list.
		final Branches branch = allowedBranches.get(branchPosition);
		if (!passwordField.getText().toString().equals(employee.getPassword())) {
			FormatUtils.showFieldError(passwordField, "Senha incorreta.");
			return;
		}
		try {
			final DatabaseHelper helper = DatabaseHelper.getInstance(this);
			// The deletes and inserts run as one transaction: if an insert fails the deletes are
			// rolled back, so the previously stored employee and branch stay in place.
			TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					helper.getEmployeesDao().deleteBuilder().delete();
					helper.getBranchesDao().deleteBuilder().delete();
					helper.getEmployeesDao().create(employee);
					helper.getBranchesDao().create(branch);
					return null;
				}
			});
		} catch (SQLException e) {
			// On failure the screen stays open showing the database message and the menu is not
			// started.
			FormatUtils.showError(this, e.getMessage());
			return;
		}
		MenuActivity.start(this);
	}

	/**
	 * Holds its results in its own fields and copies them into the activity's lists only in
	 * onPostExecute, which runs on the main thread.
	 */
	private class LoadTask extends AsyncTask<Void, Void, Exception> {
		private List<Employees> loadedEmployees;
		private List<Branches> loadedBranches;

		@Override
		protected void onPreExecute() {
			loadingOverlay.setVisibility(View.VISIBLE);
		}

		@Override
		protected Exception doInBackground(Void... params) {
			try {
				// Remote tables are named "t" + company id + table, as the sync tasks read them.
				AppSession session = ((StorageApplication) getApplicationContext()).getHelper();
				CloudTableClient client = session.getStorageFactory();
				String prefix = "t" + session.getCompanyId();
				// Lists.newArrayList walks the whole query result here, on the background thread,
				// so every remote row is fetched before the UI touches the list.
				loadedEmployees = Lists.newArrayList(client.getTableReference(prefix + Holder.EMPLOYEES)
						.execute(TableQuery.from(Employees.class)));
				loadedBranches = Lists.newArrayList(client.getTableReference(prefix + Holder.BRANCHES)
						.execute(TableQuery.from(Branches.class)));
				return null;
			} catch (Exception e) {
				// Iterating a query result wraps the service's StorageException.
				return e.getCause() instanceof StorageException ? (StorageException) e.getCause() : e;
			}
		}

		@Override
		protected void onPostExecute(Exception error) {
			loadingOverlay.setVisibility(View.GONE);
			if (error != null) {
				// Concatenating with "" turns a null message into the text "null" instead of
				// passing null on.
				FormatUtils.showError(SalesPersonLoginActivity.this, "" + error.getMessage());
				return;
			}
			// Appended rather than replaced: the task runs once per onCreate, so these lists start
			// empty.
			employees.addAll(loadedEmployees);
			branches.addAll(loadedBranches);
			List<String> labels = new ArrayList<>();
			for (Employees employee : employees) {
				labels.add(employee.getEmployeesCode() + " - " + employee.getNickname());
			}
			employeeSpinner.setAdapter(new ArrayAdapter<>(SalesPersonLoginActivity.this,
					android.R.layout.simple_spinner_dropdown_item, labels));
			// Setting an adapter selects its first item, or -1 when it is empty; calling here
			// fills the branch spinner at once for that employee.
			showAllowedBranches(employeeSpinner.getSelectedItemPosition());
		}
	}
}
