/*
 * Lists the grid rows of one product, chosen by the Ordem_Prod_Serv intent extra, below a header
 * row, and returns the tapped row's color and size ids. A search view in the action bar filters
 * the rows by a prefix of the product id. ProductAdapter keeps an unfiltered copy and rewrites the
 * list it shares with ArrayAdapter on each filter, so the ListView sees the filtered rows.
 */
package com.ralvazo.s9_mobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.database.DatabaseHelper;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.ProductsGrid;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GridProductActivity extends Activity implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
    private ProductAdapter productAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setHomeButtonEnabled(true);
        // The client search layout is reused, which supplies the list and flipper ids.
        this.setContentView(R.layout.fragment_search_client);
        ListView listView = (ListView) this.findViewById(R.id.lstClients);

        try {
            // The header is added before setAdapter, which older Android versions require.
            listView.addHeaderView(this.getLayoutInflater().inflate(R.layout.layout_product_search_header, null));
            listView.setOnItemClickListener(this);
            // The rows are loaded synchronously. A missing extra defaults to 0, which is then used
            // in the query.
            this.productAdapter = new ProductAdapter(this, 0, DatabaseHelper.getInstance(this).getProductsGridDao().queryBuilder().where().eq("Ordem_Prod_Serv", getIntent().getIntExtra("Ordem_Prod_Serv", 0)).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        listView.setAdapter(this.productAdapter);
        ((ViewFlipper) this.findViewById(R.id.flipperLstClients)).setDisplayedChild(1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.grid_product, menu);
        ((SearchView) menu.getItem(0).getActionView()).setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on every keystroke, not only on submit.
        this.productAdapter.filter(newText);
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent.getAdapter() is the adapter that wraps the header, so the position skips the
        // header row when looking up the item. The header row itself holds no item.
        if (position < ((ListView) parent).getHeaderViewsCount()) {
            return;
        }
        this.setResult(RESULT_OK, (new Intent()).putExtra(Holder.INTENT_NAME_COLOR_ID, ((ProductsGrid) parent.getAdapter().getItem(position)).getColorsId()).putExtra(Holder.INTENT_NAME_SIZE_ID, ((ProductsGrid) parent.getAdapter().getItem(position)).getSizesId()));
        this.finish();
    }

    class ProductAdapter extends ArrayAdapter<ProductsGrid> {
        private List<ProductsGrid> items = null;
        // Unfiltered copy of the items
        private List<ProductsGrid> allItems = new ArrayList();

        /**
         * items is the same list handed to super, so clearing or filling it changes what
         * ArrayAdapter shows. allItems is a separate copy made once. The resource argument goes
         * unused, because getView inflates its own row.
         */
        public ProductAdapter(Context context, int resource, List<ProductsGrid> items) {
            super(context, resource, items);
            this.items = items;
            this.allItems.addAll(items);
        }

        /**
         * For example, "12" keeps ids 12, 120 and 1234 but not 312. Null or empty text restores
         * every row.
         */
        public void filter(String text) {
            this.items.clear();
            if(text != null && !TextUtils.isEmpty(text)) {
                Iterator iterator = this.allItems.iterator();

                while(iterator.hasNext()) {
                    ProductsGrid item = (ProductsGrid) iterator.next();
                    if(String.valueOf(item.getProductsId()).toLowerCase().startsWith(text.toLowerCase())) {
                        this.items.add(item);
                    }
                }
            } else {
                this.items.addAll(this.allItems);
            }

            // Tells the ListView to re-read the rewritten list.
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridProductActivity.ProductAdapter.ViewHolder holder;
            View view;
            // Row views are inflated only when none is recycled. The ViewHolder in the tag saves
            // repeating the findViewById lookups.
            if(convertView == null) {
                holder = new GridProductActivity.ProductAdapter.ViewHolder();
                view = LayoutInflater.from(GridProductActivity.this).inflate(R.layout.row_product_grid_search, null);
                holder.codeView = (TextView) view.findViewById(R.id.lblCodigoCompleto);
                holder.colorView = (TextView) view.findViewById(R.id.lblCor);
                holder.sizeView = (TextView) view.findViewById(R.id.lblTamanho);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (GridProductActivity.ProductAdapter.ViewHolder) convertView.getTag();
            }

            // String concatenation turns the ids into text, so setText is not handed a number it
            // would read as a resource id.
            holder.codeView.setText(this.items.get(position).getProductsId() + "");
            holder.colorView.setText(this.items.get(position).getColorsId() + "");
            holder.sizeView.setText(this.items.get(position).getSizesId() + "");
            return view;
        }

        class ViewHolder {
            TextView codeView;
            TextView colorView;
            TextView sizeView;
        }
    }
}
