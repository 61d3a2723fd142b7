/*
 * Shows the stored operations as a searchable list and returns the one tapped to the calling
 * activity. The adapter is built on a query builder from the operations DAO, so the DAO must be
 * set up first. Every edit of the search box passes the full text to the adapter's filter, and a
 * tap returns the item under "operacao" with RESULT_OK.
 */
package com.ralvazo.s9_mobile.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Operacoes;
import com.j256.ormlite.dao.Dao;

import app.database.DatabaseHelper;
import adapters.OperationAdapter;

import java.io.Serializable;
import java.sql.SQLException;

public class OperacoesActivity extends ListActivity {

	private Dao<Operacoes, String> operacoesDao;

	private EditText txtBusca;
	private OperationAdapter adapter;
	
	protected void initDao() {

		try {

			operacoesDao = DatabaseHelper
					.getInstance(this)
					.getOperacoesDao();

		} catch (SQLException e) {
			// An unreadable DAO ends the screen with an unchecked exception instead of leaving a
			// null DAO.
			throw new RuntimeException(e);
		}
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operacoes);

		initDao();
		
		adapter = new OperationAdapter(this, this.operacoesDao.queryBuilder());

		txtBusca = (EditText) findViewById(R.id.txtBusca);
		
		txtBusca.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
							
				// The whole current text is passed on each change, not just the edited part.
				adapter.filter(txtBusca.getText().toString());				
			}
		});
		
		// The limit is set before the adapter is attached and refreshed.
		adapter.setLimit(Long.MAX_VALUE);
		setListAdapter(adapter);
		adapter.refresh();
	}
	
	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {

		super.onListItemClick(list, view, position, id);
		
		// The item is cast to Serializable so it can travel as an Intent extra; an item that is
		// not Serializable throws here.
		Serializable op = (Serializable) list.getAdapter().getItem(position);
		
		Intent retorno = new Intent(); 
		retorno.putExtra("operacao", op);
		
		setResult(RESULT_OK,retorno); 
		 
		finish();
	}
}
