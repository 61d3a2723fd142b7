/*
 * Looks up the tax class row that applies to a product sold to a client under an operation,
 * wrapping SQLException as RuntimeException.
 */
package app.sales;

import android.content.Context;

import com.ralvazo.s9_mobile.bean.ClasseImposto;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.Operacoes;
import com.ralvazo.s9_mobile.bean.Products;
import com.j256.ormlite.dao.Dao;

import app.database.DatabaseHelper;

import java.sql.SQLException;

public class TaxClassRepository {

    private final Dao<ClasseImposto, String> dao;

    public TaxClassRepository(Context context) {
        try {
            this.dao = DatabaseHelper.getInstance(context).getClasseImpostoDao();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Estados is matched as a substring with LIKE, so a client state of SP matches a row listing
     * SP,RJ. Of all rows that match the product's tax class, the state and the operation, only the
     * first is returned, or null if none match.
     */
    public ClasseImposto findTaxClass(Clients clients, Operacoes operacoes, Products products) {
        try {
            return dao.queryBuilder().
                    where().
                    eq("Ordem_Classe_Imposto", products.getOrdemClasseImposto()).
                    and().
                    like("Estados", "%" + clients.getStateProvince() + "%").
                    and().
                    eq("Ordem_Operacao", operacoes.getOrdem()).
                    queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
