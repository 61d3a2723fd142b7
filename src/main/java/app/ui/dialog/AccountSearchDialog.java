/*
 * Shows a full-screen searchable list of accounts and hands the tapped account to whoever hosts
 * the dialog. onCreateDialog builds the views, gets the accounts DAO, and creates the adapter with
 * the first employee and first branch in the database. It then loads the rows. Typing filters the
 * adapter after each edit. A tap re-reads the full account by its "Ordem" column, passes it to the
 * listener, and dismisses the dialog. accountDao is assigned only in onCreateDialog, which
 * onItemClick depends on.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import adapters.AccountAdapter;

import app.database.DatabaseHelper;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Accounts;
import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.Employees;
import com.j256.ormlite.dao.Dao;

import fragments.BaseDialogFragment;

import java.sql.SQLException;

public class AccountSearchDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {
	private ListView resultList;
	private EditText searchBox;
	private AccountAdapter accountAdapter;
	private Dialog searchDialog;

	/**
	 * Implemented by the hosting activity or by the target fragment to receive the picked account.
	 */
	public static interface AccountPickListener {
		void onAccountSelected(Accounts accounts);
	}

	public Dao<Accounts,String> accountDao;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AccountPickListener listener;
		// The activity is checked before the target fragment. If neither implements the listener,
		// the tap is ignored and the dialog stays open.
		if (this.getActivity() instanceof AccountPickListener)
			listener = (AccountPickListener) this.getActivity();
		else if (this.getTargetFragment() instanceof AccountPickListener)
			listener = (AccountPickListener)this.getTargetFragment();
		else
			return;
		Accounts accounts;
		try {
			// Adapter rows are Object arrays whose first element is the key used to look up the
			// full Accounts entity.
			accounts = accountDao.queryBuilder().where().eq("Ordem", ((Object[])parent.getAdapter().getItem(position))[0]).queryForFirst();
		} catch(SQLException ex) {
			// Database failures are rethrown unchecked, because onItemClick cannot declare
			// SQLException.
			throw new RuntimeException(ex);
		}
		listener.onAccountSelected(accounts);
		this.dismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		this.searchDialog = new Dialog(this.getActivity());
		this.searchDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.searchDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.searchDialog.setContentView(R.layout.layout_search);

		this.resultList = (ListView) this.searchDialog.findViewById(R.id.lstClients);
		this.searchBox = (EditText) this.searchDialog.findViewById(R.id.txtSearch);
		this.searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				accountAdapter.filterAccounts(s.toString());
			}
		});
		this.resultList.setOnItemClickListener(this);
		try {
			this.accountDao = DatabaseHelper.getInstance(this.getActivity()).getAccountsDao();
			Employees activeEmployee;
			Branches branches;
			// The employee and branch are taken as the first row of their tables and passed to the
			// adapter with the DAO.
			try {
				activeEmployee = DatabaseHelper.getInstance(this.getActivity()).getEmployeesDao().queryBuilder().queryForFirst();
				branches = DatabaseHelper.getInstance(this.getActivity()).getBranchesDao().queryBuilder().queryForFirst();
			} catch(SQLException ex) {
				throw new RuntimeException(ex);
			}
			this.accountAdapter = new AccountAdapter(this.getActivity(), this.accountDao, activeEmployee, branches);
			this.accountAdapter.setMaxRows(Long.MAX_VALUE);
		} catch(SQLException ex) {
			throw new RuntimeException(ex);
		}
		this.resultList.setAdapter(this.accountAdapter);
		// Rows are loaded only after the adapter is attached to the list.
		this.accountAdapter.loadAccounts();
		return this.searchDialog;
	}

}
