/*
 * Exposes TabelasPreco names as Configuracoes items for an adapter view. A TableListBuilder built
 * from the configuration and employee DAOs produces the items once in the constructor, and its
 * createItem callback builds each one from an order, a name and a table number. Each item records
 * the order and a function string NOME_TABELA_n, and shows the stored TabelasPreco name when there
 * is one, or the builder's name otherwise. The items live in a private list that getItem and
 * getCount read instead of ArrayAdapter's own storage, which stays empty.
 */
package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ralvazo.s9_mobile.bean.Configuracoes;
import com.ralvazo.s9_mobile.bean.Employees;
import com.ralvazo.s9_mobile.bean.TabelasPreco;
import com.j256.ormlite.dao.Dao;

import app.util.TableListBuilder;

import java.sql.SQLException;
import java.util.List;

public class ConfiguracoesAdapter extends ArrayAdapter<Configuracoes> {
    private List<Configuracoes> items;

    public ConfiguracoesAdapter(Context context, int resource, Dao<Configuracoes, String> configuracoesDao, Dao<Employees, String> employeesDao, final Dao<TabelasPreco, String> tabelasPrecoDao) {
        super(context, resource);

        TableListBuilder<Configuracoes> tableListBuilder = new TableListBuilder<Configuracoes>(configuracoesDao, employeesDao) {
            @Override
            protected Configuracoes createItem(int ordem, String nome, int nrTabela) {
                String nomeTabela = "";
                // A lookup failure is swallowed, and a missing row leaves the name empty; both
                // fall back to the name passed in by the builder.
                try {
                    TabelasPreco tabela = tabelasPrecoDao.queryForId(String.valueOf(ordem));
                    if(tabela != null) {
                        nomeTabela = tabela.getNome();
                    }
                } catch (SQLException ignored) { }

                OrdemConfiguracao configuracao = new OrdemConfiguracao();
                configuracao.setOrdemTabelaPreco(ordem);
                configuracao.setFuncao("NOME_TABELA_"+nrTabela);
                if(nomeTabela != null && !nomeTabela.isEmpty()) {
                    configuracao.setConfiguracao1(nomeTabela);
                } else {
                    configuracao.setConfiguracao1(nome);
                }


                return configuracao;
            }
        };
        items = tableListBuilder.buildItems();
    }

    @Override
    public Configuracoes getItem(int position) {
        return items.get(position);
    }

    public int getOrdemTabelaPreco(int position) {
        // Assumes the item was made by createItem; any other Configuracoes object in the list
        // would fail this cast.
        return ((OrdemConfiguracao) getItem(position)).getOrdemTabelaPreco();
    }

    public int findPositionById(int id) {
        for(int i = 0; i < items.size(); i++) {
            if(getItemId(i) == id)
                return i;
        }
        return -1;
    }

    public int findPositionByOrdem(int ordem) {
        for(int i = 0; i < items.size(); i++) {
            if(getOrdemTabelaPreco(i) == ordem)
                return i;
        }
        return -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Takes the number after the second underscore of the function string and subtracts 1:
        // NOME_TABELA_3 splits into NOME, TABELA and 3, giving id 2.
        return Integer.valueOf(getItem(position).getFuncao().split("_")[2])-1;
    }

    private class OrdemConfiguracao extends Configuracoes {
        private int ordemTabelaPreco;

        public int getOrdemTabelaPreco() {
            return ordemTabelaPreco;
        }
        public void setOrdemTabelaPreco(int ordemTabelaPreco) {
            this.ordemTabelaPreco = ordemTabelaPreco;
        }

        @Override
        public String toString() {
            return getConfiguracao1();
        }
    }
}
