/*
 * Reads quantity price ranges for a product from the local ORMLite table, matching rows by the
 * Ordem_Prod_Serv column and rethrowing SQLException unchecked.
 */
package app.sales;

import android.content.Context;

import com.ralvazo.s9_mobile.bean.PrecoFaixaQtde;
import com.j256.ormlite.dao.Dao;

import app.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class PriceRangeRepository {

    private final Dao<PrecoFaixaQtde, String> dao;

    public PriceRangeRepository(Context context) {
        try {
            this.dao = DatabaseHelper.getInstance(context).getPrecoFaixaQtdeDao();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Ranges come back sorted ascending by the De column; an unknown product gives an empty list.
     */
    public List<PrecoFaixaQtde> findPriceRanges(int productOrder) {

        try {
            return dao.queryBuilder().
                    orderBy("De", true).
                    where().
                    eq("Ordem_Prod_Serv", productOrder).
                    query();

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * No ordering is applied, so the database decides which row counts as first; returns null when
     * the product has no ranges.
     */
    public PrecoFaixaQtde findFirstPriceRange(int productOrder) {

        try {
            return dao.queryBuilder().
                    where().
                    eq("Ordem_Prod_Serv", productOrder).
                    queryForFirst();

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
