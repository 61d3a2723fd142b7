/*
 * Loads Products entities from the Holder.PRODUCTS table into the local products table. prepare
 * reads a flag from the Configuracoes_Gerais shared preferences to decide whether the table is
 * rebuilt once or only emptied. Only after that does it fetch the DAO that handlePage uses. Each
 * page is inserted through an ORMLite batch with an anonymous callable.
 */
package app.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.microsoft.azure.storage.table.TableQuery;
import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.Products;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

public class ProductsSync extends SyncTask<Products> {

    private Dao<Products, String> productsDao;

    public ProductsSync(Context context) {
        super(context, HOLDER, TableQuery.from(Products.class));
    }

    @Override
    protected void logTotal() throws SQLException {
        Log.d("S9", "total products " + productsDao.countOf());
    }

    @Override
    public String getLabel() {
        return "Produtos";
    }

    @Override
    protected void prepare() throws SQLException {
        SharedPreferences preferences = getContext().getSharedPreferences(
                "Configuracoes_Gerais", Context.MODE_PRIVATE);

        // Defaults to false, so a device that has never stored the flag gets the rebuild.
        boolean v2TableCreated = preferences.getBoolean("tabelaprodutov2", false);

        if (!v2TableCreated) {
            getDatabaseHelper().resetProductsTable();
            // Set only after resetProductsTable returns, so a failed rebuild is retried on the
            // next run. commit writes the flag synchronously.
            preferences.edit().putBoolean("tabelaprodutov2", true).commit();
        } else {
            getDatabaseHelper().clearProducts();
        }

        // Fetched after the reset or clear, so calling handlePage before prepare would fail on a
        // null DAO.
        productsDao = getDatabaseHelper().getProductsDao();
    }

    @Override
    protected void handlePage(ArrayList<Products> results) throws Exception {
        final Iterator<Products> iterator = results.iterator();
        // The callable captures a final local iterator, so no field is shared between pages.
        productsDao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws SQLException {
                while (iterator.hasNext()) {
                    Products item = iterator.next();
                    productsDao.create(item);
                }

                return null;
            }
        });
    }

    private static final String HOLDER = Holder.PRODUCTS;
}
