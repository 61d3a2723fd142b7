/*
 * Robolectric tests of the local database schema: a fresh install and an upgrade from version 299
 * must both end at version 310 with the same tables. Each test starts from an empty database via
 * TestSupport.resetDatabase. The schema is checked by listing sqlite_master and by calling every
 * DAO getter found by reflection, so a table the getters need but the schema lacks makes a query
 * fail.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.TabelasPreco;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Before
    public void setUp() {
        TestSupport.resetDatabase();
    }

    /**
     * Lists user objects of one type ("table" or "index") from sqlite_master, lower-cased so
     * checks ignore the case a name was created with; SQLite's own objects and Android's
     * android_metadata are left out.
     */
    private static Set<String> names(SQLiteDatabase db, String type) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE 'sqlite%' AND name <> 'android_metadata'", new String[]{type})) {
            while (c.moveToNext()) names.add(c.getString(0).toLowerCase());
        }
        return names;
    }

    /** Every DAO getter of the helper, each on an empty table of the current schema. */
    private static int countAllDaos(DatabaseHelper helper) throws Exception {
        int daos = 0;
        // getMethods returns public methods only, so a DAO getter is counted only if it is public,
        // named get...Dao and takes no arguments.
        for (Method m : DatabaseHelper.class.getMethods()) {
            if (m.getName().startsWith("get") && m.getName().endsWith("Dao") && m.getParameterCount() == 0) {
                ((Dao<?, ?>) m.invoke(helper)).queryForAll();
                daos++;
            }
        }
        return daos;
    }

    @Test
    public void newInstallCreatesEveryTableAndIndex() throws Exception {
        DatabaseHelper helper = TestSupport.db();
        SQLiteDatabase db = helper.getWritableDatabase();

        assertEquals(310, db.getVersion());
        // Counted before the getters run, so the count rises from 33 to 34 once countAllDaos has
        // called the getter that creates its own table.
        assertEquals(33, names(db, "table").size());
        assertEquals(34, countAllDaos(helper)); // Configuracoes is made by its getter
        assertEquals(34, names(db, "table").size());
        assertTrue(names(db, "index").containsAll(Arrays.asList(
                "estoqueatual_ordem_filial_ordem_prod_serv_idx", "ix_visitacheckin_finalizado", "ix_produtospromocao")));
    }

    @Test
    public void upgradeFromVersion299ReachesTheCurrentSchema() throws Exception {
        // A price table row is stored first so the end of the test can check what the upgrade did
        // to existing rows.
        TabelasPreco tabela = new TabelasPreco();
        tabela.setOrdem(1);
        tabela.setNome("Varejo");
        TestSupport.db().getTabelasPrecoDao().create(tabela);

        // Take the file back to version 299: the columns and tables of blocks 300..310 are removed.
        SQLiteDatabase db = TestSupport.db().getWritableDatabase();
        String perc = "Perc_Max_Desconto_";
        String[][] added = {
                {"Clients", "DataAniversario", "Tipo_Padrao_Plano_Pagamento"},
                {"Products", "Observacao", "Codigo_Nome_Familia"},
                {"Employees", "Tabelas_Preco_Permitidas"},
                {"Sales", "Venda_Pendente"},
                {"ProdutosPromocao", "Ordem_Cor", "Ordem_Tamanho"},
                {"TabelasPreco", "Cheque", "Utilizar_Desconto_Formas_Recebimento", perc + "Conta_Cliente", perc + "Cartao_Debito",
                        perc + "Cartao_Credito", perc + "Cartao_Convenio", perc + "Boleto", perc + "Carne", perc + "Carteira",
                        perc + "Cheque", perc + "Cheque_Pre", perc + "Dinheiro", perc + "Conta_Bancaria"}};
        // Each added column's index is dropped before the column, since SQLite refuses to drop a
        // column an index still uses; index names follow Table_Column_idx.
        for (String[] table : added) {
            for (int i = 1; i < table.length; i++) {
                db.execSQL("DROP INDEX IF EXISTS " + table[0] + "_" + table[i] + "_idx");
                db.execSQL("ALTER TABLE " + table[0] + " DROP COLUMN " + table[i]);
            }
        }
        for (String table : new String[]{"PlanoPagamentoV2", "PlanoPagamentoDivisao", "Cli_For_Planos_Pagamentos",
                "Configuracoes_Tabelas_Planos_Pagamentos", "PrecoFaixaQtde"}) {
            db.execSQL("DROP TABLE " + table);
        }
        // Setting the user version and closing the helper makes the next TestSupport.db() open an
        // old file, so the upgrade path runs from 299.
        db.setVersion(299);
        TestSupport.closeDatabase();

        DatabaseHelper helper = TestSupport.db();
        assertEquals(310, helper.getWritableDatabase().getVersion());
        // Every DAO must still work after the upgrade, matching the fresh install's count.
        assertEquals(34, countAllDaos(helper));
        // The 300 block gives existing price tables the cheque flag.
        assertTrue(helper.getTabelasPrecoDao().queryForId("1").isPermiteCheque());
    }
}
