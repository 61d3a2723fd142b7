/*
 * Shows a searchable, paged list of clients from the local database and passes the tapped client
 * to a subclass. onCreate binds the views and builds the adapter. The two search fields share one
 * watcher that resets paging and reruns the search with the city filter. A scroll listener
 * requests the next page when the last row becomes visible. It is detached while a page loads and
 * reattached by the page-load listener, so only one load is pending at a time. The adapter's
 * applyFilter limits rows to the first stored employee's clients or those with seller 0, plus an
 * optional city match.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.Employees;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

import adapters.EntityAdapter;
import app.database.DatabaseHelper;
import app.util.FormatUtils;

public abstract class ClientListActivity extends Activity implements AdapterView.OnItemClickListener {
    private ListView clientList;
    private EditText clientSearch;
    private EditText citySearch;
    private ViewFlipper flipper;
    private ClientAdapter adapter;
    /**
     * Adapter count at which loadMore was last requested. -1 never equals a count, so after a
     * reset the first time the end of the list is reached always triggers a load.
     */
    private int loadedCount = -1;
    private AbsListView.OnScrollListener scrollListener;

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Paging is reset and the scroll listener detached before the new search; onPageLoaded
            // reattaches it. setFilter runs before search so the query sees the current city text.
            loadedCount = -1;
            clientList.setOnScrollListener(null);
            adapter.setFilter(citySearch.getText().toString());
            adapter.search(clientSearch.getText().toString());
        }
    };

    protected abstract int getLayoutId();
    protected abstract int getItemLayoutId();
    protected abstract void onClientSelected(Clients client);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        loadClients();
    }

    private void loadClients() {
        try {
            scrollListener = new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) { }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Example: 20 rows, with 10 visible from row 10, gives 10+10 == 20; since
                    // loadedCount (-1) differs from 20, a load starts and loadedCount becomes 20.
                    // If that page adds no rows, the count stays 20 and scrolling to the end does
                    // not load again.
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount && loadedCount != adapter.getCount()) {
                        // Detached at once, so repeated onScroll calls cannot queue more loads
                        // before this page arrives.
                        view.setOnScrollListener(null);
                        loadedCount = adapter.getCount();
                        // Only the client text is passed here; the city filter is already stored
                        // in the adapter by setFilter.
                        adapter.loadMore(clientSearch.getText().toString());
                        Log.d("ListView", "Buscando mais registros");
                    }
                }
            };

            clientList = (ListView)findViewById(R.id.lstClients);
            clientList.setOnItemClickListener(this);
            flipper = (ViewFlipper)findViewById(R.id.flipperLstClients);
            clientSearch = (EditText)findViewById(R.id.buscaClientes);
            clientSearch.addTextChangedListener(searchWatcher);
            citySearch = (EditText)findViewById(R.id.buscaCidades);
            citySearch.addTextChangedListener(searchWatcher);

            Dao<Clients,String> clientDao = DatabaseHelper.getInstance(this).getClientsDao();
            Dao<Employees,String> employeeDao = DatabaseHelper.getInstance(this).getEmployeesDao();

            // The first employee row decides which clients applyFilter admits.
            Employees employee=employeeDao.queryBuilder().queryForFirst();

            adapter = new ClientAdapter(this, clientDao.queryBuilder(), employee);
            adapter.setSearchFields(new String[] { "Nome_Sem_Acento", "Fantasia" });
            adapter.setPageLoadListener(new EntityAdapter.PageLoadListener() {
                @Override
                public void onPageLoaded() {
                    // The scroll listener returns only after a page has arrived, which keeps loads
                    // one at a time.
                    flipper.setDisplayedChild(1);
                    clientList.setOnScrollListener(scrollListener);
                    Log.d("ListView", "Buscou registros.");
                }
            });
            clientList.setAdapter(adapter);
        } catch (SQLException e) {
            e.printStackTrace();
            // Without its adapter the screen cannot work, so it closes before onResume runs.
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        onClientSelected((Clients) parent.getAdapter().getItem(position));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first search of the screen is started
        // here, not in loadClients.
        loadedCount = -1;
        clientList.setOnScrollListener(null);
        adapter.search(clientSearch.getText().toString());
    }

    class ClientAdapter extends EntityAdapter<Clients> {
        private final Employees employee;
        private String filter;

        public ClientAdapter(Context context, QueryBuilder<Clients, String> builder, Employees employee) {
            super(context, builder);
            this.employee = employee;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(ClientListActivity.this);
                view = inflater.inflate(getItemLayoutId(), parent, false);

                holder = new ViewHolder();
                holder.nameView = (TextView)view.findViewById(R.id.lblClientName);
                holder.codeView = (TextView)view.findViewById(R.id.lblClientCode);
                holder.fantasyView = (TextView)view.findViewById(R.id.lblNomeFantasia);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }

            Clients client = getItem(position);

            holder.nameView.setText(client.getName());
            // Concatenating with "" passes a String to setText.
            holder.codeView.setText(client.getClientsCode() + "");
            holder.fantasyView.setText(client.getFantasyName() + "");
            return view;
        }

        @Override
        protected Where<Clients,String> applyFilter(Where<Clients,String> where) throws SQLException {
            where.eq("Ordem_Vendedor", employee.getEmployeesId());
            where.eq("Ordem_Vendedor", 0);
            where.or(2);
            if (!TextUtils.isEmpty(filter)) {
                // Match the city ignoring case and accents
                where.raw("replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(lower(Cidade), 'á','a'), 'ã','a'), 'â','a'), 'é','e'), 'ê','e'), 'í','i'),'ó','o') ,'õ','o') ,'ô','o'),'ú','u'), 'ç','c') LIKE ? ", new SelectArg(SqlType.STRING, "%" + FormatUtils.removeAccents(filter.toLowerCase()) + "%"));
                where.and(2);
            }
            return where;
        }

        /**
         * Only stores the text; it takes effect at the next search or loadMore query.
         */
        public void setFilter(String filter) {
            this.filter = filter;
        }

        class ViewHolder {

            TextView nameView;
            TextView codeView;
            TextView fantasyView;
        }
    }
}
