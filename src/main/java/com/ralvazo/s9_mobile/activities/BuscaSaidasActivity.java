/*
 * Searches stored sales through a paged adapter, shows their total, and returns the tapped sale's
 * sequence to the caller. A ViewFlipper shows child 0 while a query runs and child 1 once the
 * adapter's listener reports the query finished. That listener also reattaches the scroll
 * listener, which is detached as soon as it requests a page, so no second page request starts
 * during a load. Text changes, onResume and deleting synced sales all restart the search from the
 * field's current text. The delete button counts synced rows first and deletes them on a
 * background thread only after confirmation.
 */
package com.ralvazo.s9_mobile.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.database.DatabaseHelper;
import app.util.FormatUtils;

import adapters.QueryAdapter;
import adapters.SalesSearchAdapter;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Sales;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

public class BuscaSaidasActivity extends Activity implements AdapterView.OnItemClickListener {
    private SalesSearchAdapter adapter;
    private ListView listView;
    private ViewFlipper flipper;
    private Dao<Sales, String> saleDao;
    private EditText searchField;
    private Button clearSyncedButton;
    private TextView totalLabel;
    private AbsListView.OnScrollListener scrollListener;
    // Item count when the last page was requested, -1 after a new search
    private int lastLoadedCount = -1;
    /**
     * Replaced from the adapter each time a query finishes.
     */
    private double total = 0.0D;

    /**
     * Switches to the loading child before the delete. The search that follows brings back the
     * list child through the query listener.
     */
    private void clearSynced() {
        this.flipper.setDisplayedChild(0);
        (new AsyncTask() {
            protected Object doInBackground(Object... params) {
                try {
                    DeleteBuilder builder = BuscaSaidasActivity.this.saleDao.deleteBuilder();
                    // Only rows whose isSynced column is true are deleted.
                    builder.where().eq("isSynced", Boolean.valueOf(true));
                    builder.delete();
                } catch (SQLException e) {
                    // Handed to onPostExecute, which shows it on the main thread.
                    return e;
                }

                return null;
            }

            protected void onPostExecute(Object result) {
                if (result != null) {
                    FormatUtils.showError(BuscaSaidasActivity.this, ((SQLException) result).getMessage());
                }
                // The search runs even after a failure, so the flipper always leaves the loading
                // child and the list matches the table.
                BuscaSaidasActivity.this.adapter.search(BuscaSaidasActivity.this.searchField.getEditableText().toString());
            }
        }).execute(new Object[0]);
    }

    private DatabaseHelper getHelper() {
        return DatabaseHelper.getInstance(this);
    }

    /**
     * A DAO failure becomes an unchecked exception, which ends onCreate.
     */
    private void initDao() {
        try {
            this.saleDao = this.getHelper().getSalesDao();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the adapter is built, because the adapter is given saleDao.
        this.initDao();
        this.setContentView(R.layout.fragment_search_sales);
        this.adapter = new SalesSearchAdapter(this, this.saleDao);
        this.totalLabel = (TextView) this.findViewById(R.id.labelTotal);
        this.listView = (ListView) this.findViewById(R.id.lstSaidas);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        this.flipper = (ViewFlipper) this.findViewById(R.id.flipperLstSaidas);
        this.adapter.setListener(new QueryAdapter.QueryListener() {
            @Override
            public void onQueryFinished() {
                BuscaSaidasActivity.this.flipper.setDisplayedChild(1);
                // Reattaching here resumes paging after every search or page load.
                BuscaSaidasActivity.this.listView.setOnScrollListener(BuscaSaidasActivity.this.scrollListener);
                BuscaSaidasActivity.this.total = BuscaSaidasActivity.this.adapter.getTotal();
                // The total is shown with two decimal places.
                BuscaSaidasActivity.this.totalLabel.setText(FormatUtils.formatDecimalPlaces(BuscaSaidasActivity.this.total, 2));
            }
        });
        this.searchField = (EditText) this.findViewById(R.id.buscaSequencia);
        this.searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts the search and resets lastLoadedCount, so reaching the list's
                // end loads again even at an equal row count. The scroll listener stays detached
                // until the query finishes, so the old list cannot request pages for the new text.
                BuscaSaidasActivity.this.flipper.setDisplayedChild(0);
                BuscaSaidasActivity.this.adapter.search(s.toString());
                BuscaSaidasActivity.this.lastLoadedCount = -1;
                BuscaSaidasActivity.this.listView.setOnScrollListener(null);
            }
        });
        this.clearSyncedButton = (Button) this.findViewById(R.id.apagarSincronizadas);
        this.clearSyncedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The count runs on the main thread before any dialog appears. A count of zero
                    // only shows a message.
                    long count = BuscaSaidasActivity.this.saleDao.queryBuilder().where().eq("isSynced", Boolean.valueOf(true)).countOf();
                    if(count == 0L) {
                        FormatUtils.showError(BuscaSaidasActivity.this, "Não há saídas sincronizadas para apagar.");
                        return;
                    }

                    // The delete runs only from the dialog's confirm button.
                    FormatUtils.showConfirmDialog(BuscaSaidasActivity.this, "Há " + count + " saída(s) para apagar. Deseja continuar?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BuscaSaidasActivity.this.clearSynced();
                        }
                    });
                } catch (Exception e) {
                    FormatUtils.showError(BuscaSaidasActivity.this, e.getMessage());
                }

            }
        });
        // Loads the next page once the end of the list is reached
        this.scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last item is visible and the count has grown since the last
                // request. For example, 12 first visible plus 8 visible equals 20 total, but if
                // the previous request was made at 20 rows and added none, nothing is requested.
                if(firstVisibleItem + visibleItemCount == totalItemCount && BuscaSaidasActivity.this.lastLoadedCount != BuscaSaidasActivity.this.adapter.getCount()) {
                    // Detaching first keeps further scroll events during the load from requesting
                    // the same page again.
                    view.setOnScrollListener(null);
                    BuscaSaidasActivity.this.lastLoadedCount = BuscaSaidasActivity.this.adapter.getCount();
                    BuscaSaidasActivity.this.adapter.loadNextPage(BuscaSaidasActivity.this.searchField.getText().toString());
                    Log.d("ListView", "Buscando mais registros");
                }

            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Element 4 of the row array is read as the sale's sequence.
        String sequence = (String) this.adapter.getItem(position)[4];
        this.setResult(RESULT_OK, (new Intent()).putExtra("sequencia", String.valueOf(sequence)));
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the first load happens here, and every return to
        // the screen reloads from the current text.
        this.lastLoadedCount = -1;
        this.listView.setOnScrollListener(null);
        this.adapter.search(this.searchField.getText().toString());
    }
}
