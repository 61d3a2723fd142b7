/*
 * Builds the list of price tables to offer from Configuracoes rows: each row whose Funcao is
 * NOME_TABELA_<n> with a non-empty Configuracao1 gives table number n and its display name, sorted
 * by n. The ORDEM_TABELA_<n> row supplies each table's order value, defaulting to 0. When the
 * VALIDAR_TABELAS_PERMITIDAS_FUNC row's flag is set, a table is kept only if its order value is in
 * the first employee's comma-separated allowed list. Subclasses turn each kept entry into their
 * item type through createItem, and database errors are rethrown as RuntimeException.
 */
package app.util;

import android.text.TextUtils;

import com.ralvazo.s9_mobile.bean.Configuracoes;
import com.ralvazo.s9_mobile.bean.Employees;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class TableListBuilder<Retorno> {
    private final Dao<Configuracoes, String> configDao;
    private final Dao<Employees, String> employeeDao;

    /**
     * Without an employee DAO, buildItems checks permissions against a freshly constructed
     * Employees.
     */
    public TableListBuilder(Dao<Configuracoes,String> configDao){
        this.configDao = configDao;
        this.employeeDao = null;
    }

    public TableListBuilder(Dao<Configuracoes,String> configDao, Dao<Employees, String> employeeDao){
        this.configDao = configDao;
        this.employeeDao = employeeDao;
    }

    public List<Retorno> buildItems(){
        List<Retorno> retorno = null;
        Employees employee = new Employees();
        List<Configuracoes> config = null;
        Boolean permiteTabela;
        try {
            retorno = new ArrayList<>();
            permiteTabela = false;


            if(this.employeeDao != null){
                employee = this.employeeDao.queryBuilder().queryForFirst();
            }
            QueryBuilder<Configuracoes,String> qb = configDao.queryBuilder();
            qb.where().like("Funcao", "NOME_TABELA_%").and().not().eq("Configuracao1", "");

            config = qb.query();
            Collections.sort(config, new FuncaoComparator());

            qb.reset();
            qb.where().eq("Funcao", "VALIDAR_TABELAS_PERMITIDAS_FUNC");

            // With no such row the restriction stays off and every named table is returned.
            if(qb.queryForFirst() != null){
                permiteTabela = qb.queryForFirst().isConfiguracaoBool1();
            }

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        for (Configuracoes c : config) {
            // Takes the third underscore-separated part, so NOME_TABELA_3 gives 3; a non-numeric
            // part throws NumberFormatException.
            int numero = Integer.valueOf(c.getFuncao().split("_")[2]);
            String nomeExibicao = c.getConfiguracao1();

            int order = 0;
            try {
                Configuracoes aux = null;
                aux = configDao.queryBuilder()
                        .where()
                        .eq("Funcao", "ORDEM_TABELA_" + numero)
                        .queryForFirst();

                if(aux != null){
                    // The order is kept in a money column and truncated to int, e.g. 2.0 gives 2.
                    order = (int)aux.getConfiguracaoMoney1();
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }

            boolean noRestriction = !permiteTabela;

            if (permiteTabela) {
                // The employee does not change inside the loop, so a missing employee or an empty
                // allowed list ends the build on the first entry and returns an empty list.
                if(employee == null || TextUtils.isEmpty(employee.getTabelasPrecoPermitidas()))
                    return retorno;

                // Entries are compared as exact strings with String.valueOf(order), so "1,2,5"
                // allows orders 1, 2 and 5, but an entry with a space such as " 2" matches
                // nothing.
                List<String> lista = Arrays.asList(employee.getTabelasPrecoPermitidas().split(","));
                noRestriction = lista.contains(String.valueOf(order));
            }

            if (noRestriction) {
                retorno.add(createItem(order, nomeExibicao, numero));
            }
        }

        return retorno;
    }

    protected abstract Retorno createItem(int order, String nomeExibicao, int numero);

    /**
     * Compares the numbers as integers, so NOME_TABELA_10 sorts after NOME_TABELA_2 rather than
     * before it as plain text would.
     */
    private class FuncaoComparator implements Comparator<Configuracoes> {

        private Integer parseOrder(String s) {
            return Integer.valueOf(s.split("_")[2]);
        }

        @Override
        public int compare(Configuracoes c1, Configuracoes c2) {
            return parseOrder(c1.getFuncao()).compareTo(parseOrder(c2.getFuncao()));
        }
    }
}
