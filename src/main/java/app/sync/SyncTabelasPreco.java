/*
 * Downloads price tables and their payment-plan links. Pages are only buffered during the
 * download. All database writes happen in logTotal, which SyncTask.sync calls after the last page.
 * When nothing was downloaded, price tables are instead built from the local configuration DAO.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import com.ralvazo.s9_mobile.bean.Configuracoes_Tabelas_Planos_Pagamentos;
import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.TabelasPreco;
import com.j256.ormlite.dao.Dao;

import com.microsoft.azure.storage.table.TableQuery;
import app.util.FormatUtils;
import app.util.TableListBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public class SyncTabelasPreco extends SyncTask<TabelasPreco> {

    /**
     * Filled by handlePage across all pages and emptied in prepare. It is read only in logTotal.
     */
    private ArrayList<TabelasPreco> items;
    /**
     * Assigned at the start of logTotal; savePaymentPlans depends on it, so it must not run before
     * then.
     */
    private Dao<Configuracoes_Tabelas_Planos_Pagamentos, String> planDao;

    public SyncTabelasPreco(Context context) {
        super(context, Holder.TABELAS_PRECO, TableQuery.from(TabelasPreco.class));
    }

    /**
     * Splits the comma-separated plan list and writes one link row per id. For example, Ordem 4
     * with "3,7" gives rows (4,3) and (4,7). A null or empty list adds nothing, and a non-numeric
     * id makes Integer.parseInt throw.
     */
    private void savePaymentPlans(TabelasPreco item) throws SQLException {
        if (item.getPlanos_Pagamento() != null && !Objects.equals(item.getPlanos_Pagamento(), "")) {
            for (String idPagamento : item.getPlanos_Pagamento().split(",")) {
                Configuracoes_Tabelas_Planos_Pagamentos cfg = new Configuracoes_Tabelas_Planos_Pagamentos();
                cfg.setOrdemConfiguracoesTabelas(item.getOrdem());
                cfg.setOrdemPlanoPagamento(Integer.parseInt(idPagamento));
                planDao.create(cfg);
            }
        }
    }

    @Override
    public void sync(SyncWriter writer) throws Exception {
        super.sync(writer);
    }

    @Override
    protected void logTotal() throws Exception {
        final Dao<TabelasPreco, String> tabelasDao = getDatabaseHelper().getTabelasPrecoDao();
        planDao = getDatabaseHelper().getConfiguracoesTabelasPlanosPagamentosDao();

        Dao configuracoesDao = getDatabaseHelper().getConfiguracoesDao();

        // Downloaded tables are inserted in one batch. With no pages or empty pages, the else
        // branch derives them locally.
        if (FormatUtils.enumerationHasElements(FormatUtils.iterableEnumeration(items))) {
            tabelasDao.callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() throws SQLException {
                    for (TabelasPreco item : items) {
                        tabelasDao.create(item);
                        savePaymentPlans(item);
                    }
                    return null;
                }
            });
        } else {
            // Only ordem and nome are copied to each item; the discount argument is not used.
            List<TabelasPreco> list = new TableListBuilder<TabelasPreco>(configuracoesDao) {

                @Override
                protected TabelasPreco createItem(int ordem, String nome, int percentDesconto) {
                    TabelasPreco item = new TabelasPreco();
                    item.setOrdem(ordem);
                    item.setNome(nome);
                    return item;
                }
            }.buildItems();

            for (TabelasPreco item : list) {
                // Each item is tried separately, so one failed insert does not stop the rest.
                try {
                    tabelasDao.create(item);
                    savePaymentPlans(item);
                } catch (Exception e) {
                }
            }
        }
        Log.d("S9", "total tabelas preco " + tabelasDao.countOf());
    }

    @Override
    public String getLabel() {
        return "Tabelas de Preço";
    }

    @Override
    protected void prepare() {
        // Both tables are emptied before the first page, so every run replaces the previous data.
        getDatabaseHelper().clearTabelasPreco();
        getDatabaseHelper().clearConfiguracoesTabelasPlanosPagamentos();
        items = new ArrayList<>();
    }

    @Override
    protected void handlePage(ArrayList<TabelasPreco> list) {
        items.addAll(list);
    }
}
