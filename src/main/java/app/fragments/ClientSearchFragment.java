/*
 * Lists active clients (Inativo = false), loaded once from clientsDao. As the action-bar
 * SearchView text changes, it filters them by name prefix. Tapping a row asks HomeActivity to show
 * a SaleFragment for that client. setupList fills a ClientAdapter, whose filter rebuilds the
 * displayed list from a private copy of every loaded row.
 */
package app.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralvazo.s9_mobile.HomeActivity;
import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Clients;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseHelper;

public class ClientSearchFragment extends Fragment implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {

	private ListView clientList = null;
	private ClientAdapter searchAdapter = null;
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// menu_sales must contain menuItemSearchView with a SearchView action view, or the cast
		// and the listener setup fail.
		inflater.inflate(R.menu.menu_sales, menu);
	    // Get the SearchView and listen for query changes
	    SearchView searchView = (SearchView) menu.findItem(R.id.menuItemSearchView).getActionView();
	    searchView.setOnQueryTextListener(this);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().getActionBar().setTitle(getResources().getString(R.string.select_client));
		// Without this call onCreateOptionsMenu is never called and the search box never appears.
		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.fragment_search_client, null);
		setupList(view);
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The header row makes ListView wrap the adapter, so the item is fetched through
		// parent.getAdapter(), which accounts for the header when mapping the position.
		Clients clients = (Clients) parent.getAdapter().getItem(position);
		((HomeActivity) getActivity()).showFragment(SaleFragment.newInstance(clients));
	}
	
	@Override
	public boolean onQueryTextChange(String query) {
        // The adapter stays null if setupList hit an SQLException, and in that case typing does
        // nothing.
        if (searchAdapter != null) {
            searchAdapter.filter(query);
        }
        return true;
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Filtering already happens on every change, so submit returns false and leaves the
		// SearchView's default handling in place.
		return false;
	}
	
	private void setupList(View view) {
		try {
			clientList = (ListView) view.findViewById(R.id.lstClients);
			// The header is added as not selectable, so tapping it does not reach onItemClick.
			clientList.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_client_search_header, null), null, false);
			clientList.setOnItemClickListener(this);
			Dao<Clients, String> clientsDao = DatabaseHelper.getInstance(getActivity()).getClientsDao();
			QueryBuilder<Clients, String> qb = clientsDao.queryBuilder();
			Where<Clients, String> w = qb.where();
			w.eq("Inativo", false);
			// Resource 0 is never inflated, because getView inflates its own row layout.
			searchAdapter = new ClientAdapter(getActivity(), 0, qb.query());
			clientList.setAdapter(searchAdapter);
			((ViewFlipper) view.findViewById(R.id.flipperLstClients)).setDisplayedChild(1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * filteredItems is the very list handed to ArrayAdapter, so clearing and refilling it changes
	 * what the adapter reports. allItems is a separate copy that keeps every row across filters.
	 */
	class ClientAdapter extends ArrayAdapter<Clients> {

		private List<Clients> filteredItems = null;
		private List<Clients> allItems = new ArrayList<Clients>();

		public ClientAdapter(Context context, int resource,
				List<Clients> objects) {
			super(context, resource, objects);
			filteredItems = objects;
			allItems.addAll(objects);
		}
		
		/**
		 * Case-insensitive name prefix match. For example, "jo" matches "João" and "JOSE" but not
		 * "Ana Jo". Null or empty text restores every row.
		 */
		public void filter(String filterText) {
	        filteredItems.clear();
	        if (filterText == null || TextUtils.isEmpty(filterText)) {
	            filteredItems.addAll(allItems);
	        } else {
		        for (Clients client : allItems) {
		        	String clientText = client.getName().toLowerCase();
		        	if (clientText.startsWith(filterText.toLowerCase())) {
		        		filteredItems.add(client);
		        	}
		        }	        	
	        }
	        notifyDataSetChanged();		
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ClientRowHolder rowHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_client_search, null);
				rowHolder = new ClientRowHolder();
				rowHolder.nameView = (TextView) convertView
						.findViewById(R.id.lblClientName);
				rowHolder.codeView = (TextView) convertView
						.findViewById(R.id.lblClientCode);
				convertView.setTag(rowHolder);
			} else {
				rowHolder = (ClientRowHolder) convertView.getTag();
			}

			rowHolder.nameView.setText(filteredItems.get(position).getName());
			// Appending "" turns the code into text; a plain int passed to setText would be taken
			// as a resource id.
			rowHolder.codeView.setText(filteredItems.get(position)
					.getClientsCode() + "");
			return convertView;
		}

		class ClientRowHolder {
			TextView nameView;
			TextView codeView;
		}
	}
}
