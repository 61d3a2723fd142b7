/*
 * Shows a full-screen searchable list of banks and returns the tapped bank to the hosting activity
 * or target fragment. onCreateDialog builds the views and creates BankAdapter from a query builder
 * over the banks DAO. It then refreshes the adapter to fill the list. Each text change sets the
 * adapter's filter. Unlike the account dialog, adapter items are Banks objects themselves, so a
 * tap passes the item directly without another query.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import adapters.EntityAdapter;

import app.database.DatabaseHelper;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Banks;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import fragments.BaseDialogFragment;

import java.sql.SQLException;

public class BankSearchDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {
	private ListView resultList;
	private EditText searchBox;
	private BankAdapter bankAdapter;
	private Dialog searchDialog;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BankPickListener listener;
		// The activity takes precedence over the target fragment. With neither implementing the
		// listener, the tap does nothing and the dialog stays open.
		if (this.getActivity() instanceof BankPickListener)
			listener = (BankPickListener) this.getActivity();
		else if (this.getTargetFragment() instanceof BankPickListener)
			listener = (BankPickListener)this.getTargetFragment();
		else
			return;
		listener.onBankSelected((Banks)parent.getAdapter().getItem(position));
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
				bankAdapter.setFilter(s.toString());
			}
		});
		this.resultList.setOnItemClickListener(this);
		try {
			Dao<Banks, String> dao = DatabaseHelper.getInstance(this.getActivity()).getBanksDao();
			this.bankAdapter = new BankAdapter(this.getActivity(), dao.queryBuilder());
			this.bankAdapter.setLimit(Long.MAX_VALUE);
		} catch(SQLException ex) {
			// Checked SQLException is wrapped, because onCreateDialog cannot declare it.
			throw new RuntimeException(ex);
		}
		this.resultList.setAdapter(this.bankAdapter);
		// Runs after setAdapter so the list shows the first result set.
		this.bankAdapter.refresh();
		return this.searchDialog;
	}

	public static interface BankPickListener {
		void onBankSelected(Banks bank);
	}

	/**
	 * It is an inner class rather than a static one, so getView can reach the enclosing dialog's
	 * activity to inflate rows.
	 */
	public class BankAdapter extends EntityAdapter<Banks> {

		public BankAdapter(Context c, QueryBuilder<Banks, String> query) {
			super(c, query);
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in the tag. Only new rows are inflated
			// and have their TextViews looked up.
			if(view == null) {
				view = LayoutInflater.from(BankSearchDialog.this.getActivity()).inflate(R.layout.row_bank_search, parent, false);
				holder = new ViewHolder();

				holder.nameView = (TextView) view.findViewById(R.id.lblBankName);
				holder.codeView = (TextView) view.findViewById(R.id.lblBankCode);

				view.setTag(holder);
			} else
				holder = (ViewHolder) view.getTag();

			holder.nameView.setText(this.getItem(pos).getName());
			// Concatenating with "" forces the CharSequence overload of setText, whatever type the
			// bank code has.
			holder.codeView.setText("" +this.getItem(pos).getBanksCode());

			return view;
		}

		class ViewHolder {
			TextView codeView, nameView;
		}
	}
}
