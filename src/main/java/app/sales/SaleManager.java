/*
 * Holds one sale being edited in memory (its header, item list and payment list) and persists it
 * to the local ORMLite database, moving stock as items are inserted or removed. The constructor
 * opens the DAOs, then startNewSale creates a header tied to the first branch, employee and device
 * rows. loadSale instead fills the same state from a stored sale. Adding items, changing the
 * operation or applying a discount runs calculateTaxes per item and then computeTotals, which
 * writes the grand total to both the cached field and the header. save writes header, items and
 * payments in one transaction, and SaleListener callbacks report each stage to registered
 * observers.
 */
package app.sales;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.database.DatabaseHelper;
import app.util.FormatUtils;
import app.util.ObservableList;

import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.ClasseImposto;
import com.ralvazo.s9_mobile.bean.Cli_For_Planos_Pagamentos;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.Colors;
import com.ralvazo.s9_mobile.bean.Company;
import com.ralvazo.s9_mobile.bean.CompanyDevices;
import com.ralvazo.s9_mobile.bean.Configuracoes;
import com.ralvazo.s9_mobile.bean.Configuracoes_Divisao_Cli_For_Plano_Pagamento;
import com.ralvazo.s9_mobile.bean.Configuracoes_Divisao_Tabelas_Plano_Pagamento;
import com.ralvazo.s9_mobile.bean.Configuracoes_Tabelas_Planos_Pagamentos;
import com.ralvazo.s9_mobile.bean.ContasAReceber;
import com.ralvazo.s9_mobile.bean.Employees;
import com.ralvazo.s9_mobile.bean.EstoqueAtual;
import com.ralvazo.s9_mobile.bean.Operacoes;
import com.ralvazo.s9_mobile.bean.PlanoPagamentoDivisao;
import com.ralvazo.s9_mobile.bean.PlanoPagamentoV2;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.SaleItems;
import com.ralvazo.s9_mobile.bean.Sales;
import com.ralvazo.s9_mobile.bean.SalesPayments;
import com.ralvazo.s9_mobile.bean.Sizes;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;

public class SaleManager implements ObservableList.RefreshListener
{

    /**
     * Callbacks fired synchronously, in list order, to every entry of listeners. onBeforeSave and
     * onAfterSave bracket the save transaction, and onNewSale also fires inside loadSale because
     * loading starts by resetting the sale.
     */
    public interface SaleListener
    {
        void onNewSale();

        void onSaleLoaded();

        void onBeforeSave();

        void onOperationChanged();

        void onItemsChanged();

        void onAfterSave();

        void onClientChanged();
    }

    /**
     * Header of the sale being edited; startNewSale and loadSale replace it, so holders of an old
     * reference stop seeing changes.
     */
    public Sales sale;
    /**
     * Items of the current sale. save assigns each one its position and sale id, and deletes any
     * stored item of this sale that is absent from the list, returning its stock.
     */
    public final ObservableList<SaleItems> saleItems = new ObservableList<>();
    /**
     * Payments of the current sale, saved and pruned the same way as the items but with no stock
     * effect.
     */
    public final ObservableList<SalesPayments> salesPayments = new ObservableList<>();
    public final ArrayList<SaleListener> listeners = new ArrayList<>();
    public Clients client;
    public Operacoes operation;
    public Employees employee;
    public Branches branch;
    public CompanyDevices companyDevice;
    /**
     * Cached grand total, refreshed only by computeTotals; getTotal recomputes before reading it.
     */
    private double total = 0;
    private final Context context;

    private Dao<Sales, String> salesDao = null;
    private Dao<SaleItems, String> saleItemsDao = null;
    private Dao<SalesPayments, String> salesPaymentsDao = null;
    private Dao<Clients, String> clientsDao = null;
    private Dao<Employees, String> employeesDao = null;
    private Dao<Branches, String> branchesDao;
    private Dao<CompanyDevices, String> companyDevicesDao;
    private Dao<ClasseImposto, String> taxClassDao;
    private Dao<Products, String> productsDao;
    private Dao<Operacoes, String> operationsDao;
    private Dao<Configuracoes, String> settingsDao;
    /**
     * Loaded once in openDaos as the first company row; null if that table is empty.
     */
    private Company company;
    private final SettingsRepository settings;
    private Dao<ContasAReceber, String> receivableDao;
    private Dao<Configuracoes_Divisao_Cli_For_Plano_Pagamento, String> installmentDivisionDao;
    private Dao<Configuracoes_Divisao_Tabelas_Plano_Pagamento, String> paymentTableDivisionDao;

    /**
     * Order matters: the DAOs must be open before startNewSale, which queries branches, employees
     * and devices and throws if no usable branch or employee id results.
     */
    public SaleManager(Activity context)
    {
        this.context = context;
        settings = new SettingsRepository(context);
        openDaos();
        startNewSale();
    }

    private void notifySaleLoaded()
    {
        for (SaleListener l : listeners) l.onSaleLoaded();
    }

    private void notifyClientChanged()
    {
        for (SaleListener l : listeners) l.onClientChanged();
    }

    private void notifyOperationChanged()
    {
        for (SaleListener l : listeners) l.onOperationChanged();
    }

    private void notifyBeforeSave()
    {
        for (SaleListener l : listeners) l.onBeforeSave();
    }

    private void notifyAfterSave()
    {
        for (SaleListener l : listeners) l.onAfterSave();
    }

    private void notifyNewSale()
    {
        for (SaleListener l : listeners) l.onNewSale();
    }

    /**
     * Each SQLException is wrapped in an unchecked RuntimeException, so a database failure here
     * aborts construction.
     */
    private void openDaos()
    {
        try
        {
            salesDao = databaseHelper().getSalesDao();
            saleItemsDao = databaseHelper().getSaleItemsDao();
            salesPaymentsDao = databaseHelper().getSalesPaymentsDao();

            clientsDao = databaseHelper().getClientsDao();
            employeesDao = databaseHelper().getEmployeesDao();
            branchesDao = databaseHelper().getBranchesDao();
            companyDevicesDao = databaseHelper().getCompanyDevicesDao();
            taxClassDao = databaseHelper().getClasseImpostoDao();
            productsDao = databaseHelper().getProductsDao();
            operationsDao = databaseHelper().getOperacoesDao();
            settingsDao = databaseHelper().getConfiguracoesDao();
            company = databaseHelper().getCompanyDao().queryBuilder().queryForFirst();
            receivableDao = databaseHelper().getContasAReceberDao();
            installmentDivisionDao = databaseHelper().getConfiguracoesDivisaoCliForPlanoPagamentoDao();
            paymentTableDivisionDao = databaseHelper().getConfiguracoesDivisaoTabelasPlanoPagamentoDao();
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds the item's quantity back to stock; used when an item leaves a saved or deleted sale.
     */
    private void returnStock(SaleItems it) throws SQLException
    {
        updateStock(it, false);
    }

    /**
     * Works in two statements. The first inserts a zero-quantity stock row for the branch,
     * product, color and size when none exists and the product has Controla_Estoque = 1, so the
     * update that follows has a row to change. The insert keys the row by the branch field, while
     * the update keys it by the sale's branch id.
     */
    private void updateStock(SaleItems it, boolean subtract) throws SQLException
    {
        String estoqueTabela = EstoqueAtual.class.getSimpleName();
        String sql = "INSERT INTO " + estoqueTabela +
                "(Ordem_Filial, Codigo_Filial, Nome_Filial, Ordem_Prod_Serv, Ordem_Cor, Ordem_Tamanho, Qtde_Estoque_Atual) " +
                "SELECT " + branch.getBranchId() + ", " +
                branch.getBranchCode() + ", " +
                "'" + branch.getName().replace("'", "''") + "', " +
                it.getProductsId() + ", " +
                it.getColorsId() + ", " +
                it.getSizesId() + ", " +
                "0 " +
                "WHERE NOT EXISTS (SELECT 1 FROM " + estoqueTabela +
                " WHERE Ordem_Filial = " + branch.getBranchId() +
                " AND Ordem_Prod_Serv = " + it.getProductsId() +
                " AND Ordem_Cor = " + it.getColorsId() +
                " AND Ordem_Tamanho = " + it.getSizesId() + ")" +
                " AND EXISTS(SELECT 1 FROM " + Products.class.getSimpleName()
                + " WHERE Ordem = '" + it.getProductsId()
                + "' AND Controla_Estoque = 1)";
        salesDao.executeRawNoArgs(sql);

        String token = subtract ? "-" : "+";
        String CAMPO_SALDO_ESTOQUE = "Qtde_Estoque_Atual";
        // For a quantity of 2.5 with subtract true, the update becomes Qtde_Estoque_Atual =
        // Qtde_Estoque_Atual - 2.5000. Locale.US forces a dot as the decimal separator, which the
        // SQL needs.
        sql = "UPDATE " + estoqueTabela + " SET " +
                CAMPO_SALDO_ESTOQUE + " = " + CAMPO_SALDO_ESTOQUE + " " +
                token + " " + String.format(Locale.US, "%.4f", it.getQuantity()) + " " +
                "WHERE " + "Ordem_Filial" + " = " + sale.getBranchId() + " " +
                "AND " + "Ordem_Prod_Serv" + " = '" + it.getProductsId() + "' " +
                "AND " + "Ordem_Cor" + " = " + it.getColorsId() + " " +
                "AND " + "Ordem_Tamanho" + " = " + it.getSizesId() + " " +
                "AND EXISTS(SELECT 1 FROM " + Products.class.getSimpleName() + " WHERE " +
                "Ordem" + " = '" + it.getProductsId() + "' AND " +
                "Controla_Estoque" + " = 1)";
        salesDao.executeRawNoArgs(sql);
    }

    /**
     * Takes the item's quantity out of stock; save calls it only for items that are newly
     * inserted.
     */
    private void deductStock(SaleItems it) throws SQLException
    {
        updateStock(it, true);
    }

    private DatabaseHelper databaseHelper()
    {
        return DatabaseHelper.getInstance(context);
    }

    public double getTotal()
    {
        computeTotals();
        return total;
    }

    /**
     * Adds through BigDecimal built from each double's string form, so 0.1 + 0.2 yields 0.3 rather
     * than the binary sum 0.30000000000000004. An empty list returns 0.
     */
    public double sumQuantities()
    {
        BigDecimal totalQuantities = new BigDecimal("0");
        for (SaleItems item : this.saleItems)
        {
            BigDecimal quantity = new BigDecimal(String.valueOf(item.getQuantity()));
            totalQuantities = totalQuantities.add(quantity);
        }
        return totalQuantities.doubleValue();
    }

    /**
     * Salva o movimento, os itens e os meios de pagamento em uma transação.
     */
    public void save()
    {
        try
        {
            // Listeners run before the transaction opens, so any changes they make to the sale or
            // its lists are included in what is written.
            notifyBeforeSave();
            // Header, items and payments are written in a single transaction. An exception in any
            // step rolls all of them back and is rethrown wrapped in RuntimeException, and
            // notifyAfterSave is then skipped.
            TransactionManager.callInTransaction(salesDao.getConnectionSource(), new Callable<Void>()
            {
                @Override
                public Void call() throws Exception
                {
                    // The header goes first so the items and payments written next can carry its
                    // sale id.
                    salesDao.createOrUpdate(sale);
                    Log.d("Saï¿½das", "Saï¿½da gravada. Seq: " + sale.getSalesId());
                    saleItemsDao.callBatchTasks(new Callable<Void>()
                    {
                        @Override
                        public Void call() throws SQLException
                        {
                            int i = 0;
                            for (SaleItems item : saleItems)
                            {
                                item.setSalesId(sale.getSalesId());
                                // Positions restart at 0 on every save, so the stored order
                                // follows the current list order.
                                item.setOrdenacao(i++);
                                // An id of 0 marks an item not yet stored; it receives a fresh
                                // UUID row key before insertion.
                                if (item.get_id() == 0)
                                    item.setRowKey(UUID.randomUUID().toString());
                                Dao.CreateOrUpdateStatus statusOrUpdate = saleItemsDao.createOrUpdate(item);
                                // Stock is deducted only when the row is inserted; updating an
                                // existing item leaves stock untouched.
                                if (statusOrUpdate.isCreated())
                                {
                                    deductStock(item);
                                }
                            }
                            // Ids are gathered after createOrUpdate so that rows inserted in this
                            // pass are among those kept.
                            ArrayList<Integer> ids = new ArrayList<Integer>();
                            for (SaleItems it : saleItems)
                            {
                                ids.add(it.get_id());
                            }
                            i = 0;
                            // Remove os itens antigos
                            List<SaleItems> itemsToDelete = saleItemsDao.queryBuilder().where()
                                    .notIn("id", ids).and()
                                    .eq("Sequencia", sale.getSalesId()).query();
                            // Each stored item of this sale that is no longer in the list gets its
                            // quantity returned to stock before its row is deleted.
                            for (SaleItems it : itemsToDelete)
                            {
                                returnStock(it);
                                saleItemsDao.delete(it);
                                i++;
                            }
                            Log.d("Saï¿½das", "Removidos " + i + " itens.");
                            return null;
                        }
                    });
                    salesPaymentsDao.callBatchTasks(new Callable<Void>()
                    {
                        @Override
                        public Void call() throws SQLException
                        {
                            int i = 0;
                            for (SalesPayments payment : salesPayments)
                            {
                                payment.setSalesId(sale.getSalesId());
                                payment.setOrdenacao(i++);
                                if (payment.get_id() == 0)
                                    payment.setRowKey(UUID.randomUUID().toString());
                                salesPaymentsDao.createOrUpdate(payment);
                            }
                            ArrayList<Integer> ids = new ArrayList<Integer>();
                            for (SalesPayments it : salesPayments)
                            {
                                ids.add(it.get_id());
                            }
                            // Remove os meios de pagamento antigos
                            DeleteBuilder db = salesPaymentsDao.deleteBuilder();
                            // ORMLite's and(2) joins the two preceding clauses, giving id NOT IN
                            // ids AND Sequencia = sale id. Unlike items, payments are bulk-deleted
                            // with no per-row work.
                            Where w = db.where();
                            w.notIn("id", ids);
                            w.eq("Sequencia", sale.getSalesId());
                            w.and(2);
                            i = db.delete();
                            Log.d("Saï¿½das", "Removidos " + i + " meios de pagamento.");
                            return null;
                        }
                    });
                    return null;
                }
            });
            notifyAfterSave();
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Resets the editing state: a new header with a random UUID sale id, the first branch,
     * employee and device rows as defaults, the current date, and empty item and payment lists.
     */
    public void startNewSale()
    {
        sale = new Sales();
        sale.setSalesId(UUID.randomUUID().toString());
        try
        {
            branch = branchesDao.queryBuilder().queryForFirst();
            employee = employeesDao.queryBuilder().queryForFirst();
            companyDevice = companyDevicesDao.queryBuilder().queryForFirst();
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
        if (employee != null)
        {
            sale.setEmployeeId(employee.getEmployeesId());
        }
        if (branch != null)
        {
            sale.setBranchId(branch.getBranchId());
        }
        if (companyDevice != null)
        {
            sale.setCompanyDevicesId(companyDevice.getDeviceId());
        }
        // A branch id and an employee id above zero are required. A value of zero or less ends in
        // a RuntimeException before the lists are cleared or listeners notified.
        if (sale.getBranchId() <= 0)
        {
            throw new RuntimeException("Não é possível iniciar um Movimento sem Ordem_Filial.");
        }
        if (sale.getEmployeeId() <= 0)
        {
            throw new RuntimeException("Não é possível iniciar um Movimento sem Ordem_Funcionario.");
        }
        sale.setDate(Calendar.getInstance().getTime());
        // The device's MAC address is stored when a device row exists, otherwise null.
        sale.setMacAddress(companyDevice != null ? companyDevice.getMacAddress() : null);
        saleItems.clear();
        salesPayments.clear();
        notifyNewSale();
    }

    /**
     * Recomputes the total but fires no SaleListener callback itself.
     */
    public void removeItem(SaleItems it)
    {
        saleItems.remove(it);
        computeTotals();
    }

    /**
     * The header stores the client's RowKey, which is also the key loadSale uses to find the
     * client again.
     */
    public void setClient(Clients c)
    {
        sale.setClientsId(c.getRowKey());
        client = c;
        notifyClientChanged();
    }

    /**
     * Taxes depend on the operation through the tax class lookup, so items are recalculated only
     * when the operation id actually changes. Setting the same operation only fires
     * onOperationChanged.
     */
    public void setOperation(Operacoes op)
    {
        boolean recalcular = sale.getOperacaoId() != op.getOrdem();
        operation = op;
        sale.setOperacaoId(op.getOrdem());
        if (recalcular)
        {
            for (SaleItems item : saleItems)
            {
                try
                {
                    // Any failure in the lookup or recalculation stops the loop wrapped in
                    // RuntimeException, leaving earlier items already recalculated and listeners
                    // not notified.
                    Products produto = productsDao.queryBuilder().where().eq("Ordem", item.getProductsId()).queryForFirst();
                    calculateTaxes(item, produto);
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
            saleItems.notifyListeners();
            computeTotals();
        }
        notifyOperationChanged();
    }

    /**
     * Overwrites each item's discount rather than adding to it. Gross is quantity times price
     * rounded by branch, e.g. 3 x 9.99 = 29.97. A 10 percent discount gives 2.997, rounded by
     * roundByBranch to two places, after which taxes and totals are recomputed.
     */
    public void applyDiscountPercent(double discountPercent)
    {
        for (SaleItems item : saleItems)
        {
            try
            {
                Products produto = productsDao.queryBuilder().where().eq("Ordem", item.getProductsId()).queryForFirst();
                double bruto = FormatUtils.roundByBranch(branch, item.getQuantity() * item.getPrice(), 2);
                double percentual = bruto * discountPercent / 100d;
                item.setDiscount(FormatUtils.roundByBranch(branch, percentual, 2));
                calculateTaxes(item, produto);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }
        saleItems.notifyListeners();
        computeTotals();
    }

    /**
     * Refresh callback from ObservableList; recomputes the cached total and the header's final
     * price.
     */
    @Override
    public void onRefresh()
    {
        computeTotals();
    }

    /**
     * Returns true only when the header, its client and its operation are all found. It starts by
     * resetting, so on any false return the manager holds a fresh empty sale. Stored items keep
     * their tax values, because setOperation receives the operation the header already names and
     * so skips recalculation.
     */
    public boolean loadSale(String salesId)
    {
        try
        {
            startNewSale();
            List<Sales> saleCabList = salesDao.queryForEq("Sequencia", salesId);
            if (saleCabList.isEmpty())
            {
                return false;
            }
            // The header is replaced after the reset, so the lists filled below belong to the
            // stored sale while branch, employee and device still come from the first rows.
            this.sale = saleCabList.get(0);
            saleItems.addAll(saleItemsDao.queryForEq("Sequencia", salesId));
            salesPayments.addAll(salesPaymentsDao.queryForEq("Sequencia", salesId));
            List<Clients> clients = clientsDao.queryForEq("RowKey", sale.getClientsId());
            if (clients.isEmpty())
            {
                startNewSale();
                return false;
            }
            setClient(clients.get(0));
            List<Operacoes> operacoes = operationsDao.queryForEq("Ordem", sale.getOperacaoId());
            if (operacoes.isEmpty())
            {
                startNewSale();
                return false;
            }
            setOperation(operacoes.get(0));
            notifySaleLoaded();
            return true;
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces the whole payment list with the given selection, in its order.
     */
    public void setPayments(List<SalesPayments> selected)
    {
        salesPayments.clear();
        salesPayments.addAll(selected);
    }

    /**
     * Builds an item from the builder's product and choices. Color and size fields are filled only
     * when both are given. Taxes are computed before the item joins the list, so computeTotals
     * sees its final price.
     */
    public void addProduct(SaleItemBuilder builder)
    {
        SaleItems saleItens = new SaleItems();
        Products product = builder.getProduct();
        saleItens.setProductsId(product.getProductsId());
        saleItens.setPrecoFracionado(product.getPrecoFracionado());
        saleItens.setQtdeFracionada(product.getQtdeFracionada());
        saleItens.setPrice(builder.getPrice());
        saleItens.setTabela(builder.getPriceTable());
        saleItens.setQuantity(builder.getQuantity());
        saleItens.setDiscount(builder.getDiscount());
        saleItens.setUtilizouPrecoPromocional(builder.isPromotional());
        Colors cor = builder.getColor();
        Sizes tam = builder.getSize();
        if (cor != null && tam != null)
        {
            saleItens.setSizeName(tam.getName());
            saleItens.setSizesCode(tam.getSizesCode());
            saleItens.setSizesId(tam.getSizesId());
            saleItens.setColorsId(cor.getColorsId());
            saleItens.setColorsCode(cor.getColorsCode());
            saleItens.setColorsName(cor.getName());
        }
        saleItens.setNomeCompleto(FormatUtils.describeProduct(product, cor, tam));
        saleItens.setCodigoCompleto(FormatUtils.buildProductCode(product, cor, tam));
        saleItens.setNomeUnidadeVenda(product.getNomeUnidadeVenda());
        calculateTaxes(saleItens, product);
        saleItems.add(saleItens);
        computeTotals();
    }

    public void notifyItemsChanged()
    {
        for (SaleListener l : listeners)
            l.onItemsChanged();
    }

    /**
     * In one transaction, removes the stored header, items and payments and returns every
     * in-memory item's quantity to stock. It goes by the in-memory lists and leaves them and the
     * header in memory untouched.
     */
    public void deleteSale() throws SQLException
    {
        TransactionManager.callInTransaction(salesDao.getConnectionSource(), new Callable<Void>()
        {
            @Override
            public Void call() throws SQLException
            {
                salesDao.delete(sale);
                for (SaleItems item : saleItems)
                    returnStock(item);
                saleItemsDao.delete(saleItems);
                salesPaymentsDao.delete(salesPayments);
                return null;
            }
        });
    }

    /**
     * Fills the tax values, percentages and final price of one item. The tax class is looked up
     * only when the branch uses fiscal modules, matching the product's tax class, an Estados value
     * containing the client's state, and the sale's operation, so a client must be set then. With
     * no match, all tax values become 0 and the final price equals the net total.
     */
    public void calculateTaxes(SaleItems saleItems, Products produto)
    {
        ClasseImposto taxClass = null;
        if (branch.isUtilizoModulosFiscais())
        {
            try
            {
                taxClass = taxClassDao.queryBuilder().where().eq("Ordem_Classe_Imposto", produto.getOrdemClasseImposto()).and().like("Estados", "%" + client.getStateProvince() + "%").and().eq("Ordem_Operacao", sale.getOperacaoId()).queryForFirst();
            }
            catch (SQLException e)
            {
                throw new RuntimeException(e);
            }
        }

        BigDecimal icmsNormValor;
        BigDecimal icmsNormPerc;
        BigDecimal ipiPerc;
        BigDecimal ipiValor;
        BigDecimal icmsPerc;
        BigDecimal icmsSubstValor;
        BigDecimal baseCalculoValor;

        RoundingMode roundingMode;
        // Rounding mode 'A' rounds half to even; any other value rounds down. For example, price
        // 10.005 times quantity 3 is 30.015, which becomes 30.02 with HALF_EVEN and 30.01 with
        // FLOOR.
        if (branch.getTipoArredondamento().equals("A"))
        {
            roundingMode = RoundingMode.HALF_EVEN;
        }
        else
        {
            roundingMode = RoundingMode.FLOOR;
        }
        BigDecimal total = new BigDecimal("0");
        // Doubles enter BigDecimal through their string form, so 0.1 becomes exactly 0.1 rather
        // than its binary expansion.
        BigDecimal unitario = new BigDecimal(String.valueOf(saleItems.getPrice()));
        BigDecimal qtde = new BigDecimal(String.valueOf(saleItems.getQuantity()));
        BigDecimal desconto = new BigDecimal(String.valueOf(saleItems.getDiscount()));

        ipiPerc = new BigDecimal("0");
        icmsPerc = new BigDecimal("0");
        icmsNormPerc = new BigDecimal("0");

        // Net total is price times quantity rounded to cents, then minus the discount, which is
        // subtracted after that rounding, e.g. 30.02 - 1.00 = 29.02.
        total = total.add(unitario.multiply(qtde)).setScale(2, roundingMode).subtract(desconto);

        if (taxClass != null)
        {
            saleItems.setIcmsNormalSubtrairValorDesoneradoTotalNota(taxClass.isIcmsNormalSubtrairValorDesoneradoTotalNota());
            // Each percentage is divided by 100. Division by 100 always terminates, so
            // BigDecimal.divide without a scale cannot throw here.
            ipiPerc = new BigDecimal(String.valueOf(taxClass.getIpiPerc())).divide(new BigDecimal("100"));
            icmsPerc = new BigDecimal(String.valueOf(taxClass.getIcmsSubstPerc())).divide(new BigDecimal("100"));
            icmsNormPerc = new BigDecimal(String.valueOf(taxClass.getIcmsPerc())).divide(new BigDecimal("100"));

            baseCalculoValor = new BigDecimal(String.valueOf(total.toString()));
            // Normal ICMS is the net total times its rate, e.g. 200.00 at 18 percent gives 36.00.
            icmsNormValor = baseCalculoValor.multiply(icmsNormPerc).setScale(2, roundingMode);

            saleItems.setIcmsNormValue(icmsNormValor.doubleValue());

            // With exemption active, the exempted amount is base times exemption share times rate,
            // e.g. 200.00 x 50% x 18% = 18.00. Normal ICMS then drops to 0, both for the item and
            // for the substitution step below.
            if (taxClass.isIcmsNormalCalcularDesoneracao() && taxClass.getIcmsNormalPercentualDesoneracao() > 0)
            {
                BigDecimal icmsDesoneradoValor = baseCalculoValor.multiply(new BigDecimal(String.valueOf(taxClass.getIcmsNormalPercentualDesoneracao())).divide(new BigDecimal("100"))).multiply(icmsNormPerc).setScale(2, roundingMode);
                saleItems.setIcmsDesoneradoValor(icmsDesoneradoValor.doubleValue());
                saleItems.setIcmsNormValue(0);
                icmsNormValor = new BigDecimal("0");
            }
            if (taxClass.isIcmsCalculaSubs())
            {
                // Substitution starts again from the net total; pauta (modality 5) replaces it
                // with a per-unit base times quantity.
                baseCalculoValor = new BigDecimal(String.valueOf(total.toString()));
                // Modalidade de base 5: pauta (tabela de preço ou valor fixo)
                if (taxClass.getIcmsSubstModalidadeBase() == 5)
                {
                    // A pauta base comes either from one of the product's ten price columns or
                    // from a fixed value in the tax class.
                    BigDecimal basePauta;
                    double valorTabela = 0;
                    if (taxClass.isIcmsSubsPautaTabelaPreco())
                    {
                        int ordemTabela = 0;
                        try
                        {
                            // The price column number is the third underscore-separated part of
                            // the matching Funcao, e.g. ORDEM_TABELA_3 selects getPrice3. No
                            // matching row, or a number outside 1 to 10, leaves the base at 0.
                            Configuracoes tab = settingsDao.queryBuilder()
                                    .where().like("Funcao", "ORDEM_TABELA_%").and().eq("Configuracao_Money1", taxClass.getIcmsSubsPautaOrdemTabelaPreco()).queryForFirst();
                            if (tab != null)
                            {
                                ordemTabela = Integer.valueOf(tab.getFuncao().split("_")[2]);
                            }
                        }
                        catch (SQLException e)
                        {
                            throw new RuntimeException(e);
                        }
                        switch (ordemTabela)
                        {
                            case 1:
                                valorTabela = produto.getPrice1();
                                break;
                            case 2:
                                valorTabela = produto.getPrice2();
                                break;
                            case 3:
                                valorTabela = produto.getPrice3();
                                break;
                            case 4:
                                valorTabela = produto.getPrice4();
                                break;
                            case 5:
                                valorTabela = produto.getPrice5();
                                break;
                            case 6:
                                valorTabela = produto.getPrice6();
                                break;
                            case 7:
                                valorTabela = produto.getPrice7();
                                break;
                            case 8:
                                valorTabela = produto.getPrice8();
                                break;
                            case 9:
                                valorTabela = produto.getPrice9();
                                break;
                            case 10:
                                valorTabela = produto.getPrice10();
                                break;
                            default:
                                break;
                        }
                        basePauta = new BigDecimal(String.valueOf(valorTabela));
                    }
                    else
                    {
                        basePauta = new BigDecimal(String.valueOf(taxClass.getIcmsSubsPautaValorFixo()));
                    }
                    // For example, a pauta of 12.50 for 4 units gives a base of 50.00.
                    baseCalculoValor = basePauta.multiply(qtde).setScale(2, roundingMode);
                }
                // 'Reduzida' takes the percentage off the base, so 100.00 reduced by 30 gives
                // 70.00. 'Reduzida para' keeps only the percentage, so 100.00 reduced to 30 gives
                // 30.00. Only the first flag that is set applies.
                if (taxClass.isIcmsBaseSubsReduzida())
                {
                    BigDecimal temp = new BigDecimal(String.valueOf(taxClass.getIcmsValorBaseSubsReduzida())).divide(new BigDecimal("100"));
                    baseCalculoValor = baseCalculoValor.subtract(baseCalculoValor.multiply(temp));
                }
                else if (taxClass.isIcmsBaseSubsReduzidaPara())
                {
                    BigDecimal temp = new BigDecimal(String.valueOf(taxClass.getIcmsValorBaseSubsReduzidaPara())).divide(new BigDecimal("100"));
                    temp = new BigDecimal("1").subtract(temp);
                    baseCalculoValor = baseCalculoValor.subtract(baseCalculoValor.multiply(temp));
                }
                // MVA raises whatever base the reductions left, e.g. 70.00 with a 40 percent
                // margin gives 98.00.
                if (taxClass.isIcmsSubsMva())
                {
                    BigDecimal temp = new BigDecimal(String.valueOf(taxClass.getIcmsValorBaseSubsMva())).divide(new BigDecimal("100"));
                    baseCalculoValor = baseCalculoValor.add(baseCalculoValor.multiply(temp));
                }

                // Substitution ICMS is rounded once here, after all base adjustments, e.g. 98.00
                // at 18 percent gives 17.64.
                icmsSubstValor = baseCalculoValor.multiply(icmsPerc).setScale(2, roundingMode);

                // The optional subtractions use this call's normal ICMS (0 when exempted) and the
                // item's stored exempted value.
                if (taxClass.isIcmsSubtrairICMSNormalAposValorCalculadoSubs())
                {
                    icmsSubstValor = icmsSubstValor.subtract(icmsNormValor);
                }
                if (taxClass.isIcmsBaseSubstSubstrairDesoneracao())
                {
                    icmsSubstValor = icmsSubstValor.subtract(new BigDecimal(String.valueOf(saleItems.getIcmsDesoneradoValor())));
                }

                saleItems.setIcmsValue(icmsSubstValor.doubleValue());
            }
            else
            {
                // Ausencia de tributacao da substituicao tributaria
                saleItems.setIcmsValue(0);
            }
            // IPI uses the net total, not the substitution base, and its rounding goes through
            // roundByBranch rather than the local rounding mode.
            ipiValor = total.multiply(ipiPerc);
            saleItems.setIpiValue(FormatUtils.roundByBranch(branch, ipiValor.doubleValue(), 2));
        }
        else
        {
            saleItems.setIcmsNormValue(0);
            saleItems.setIpiValue(0);
            saleItems.setIcmsValue(0);
            // Sem classe de imposto
        }
        // Percentages are stored back multiplied by 100, so an 18 percent rate is saved as 18. All
        // three are 0 when no tax class matched.
        saleItems.setIcmsNormPerc(icmsNormPerc.multiply(new BigDecimal("100")).doubleValue());
        saleItems.setIpiPerc(ipiPerc.multiply(new BigDecimal("100")).doubleValue());
        saleItems.setIcmsPerc(icmsPerc.multiply(new BigDecimal("100")).doubleValue());
        // Final price is net total plus IPI. Substitution ICMS is not included here; computeTotals
        // adds it separately.
        BigDecimal precoFinal = total.add(new BigDecimal(String.valueOf(saleItems.getIpiValue())));
        saleItems.setFinalPrice(precoFinal.doubleValue());
    }

    /**
     * The grand total is each item's final price plus its substitution ICMS, minus its exempted
     * ICMS when the item is flagged to subtract it, e.g. 110.00 + 5.00 - 18.00 = 97.00. The result
     * goes to both the cached total and the header's Preco_Final.
     */
    public void computeTotals()
    {
        BigDecimal total = new BigDecimal("0");
        // Soma de todos os itens
        for (SaleItems saleItens : saleItems)
        {
            total = total.add(new BigDecimal(String.valueOf(saleItens.getFinalPrice())));
            total = total.add(new BigDecimal(String.valueOf(saleItens.getIcmsValue())));
            // Dedução do Imposto ICMS Normal Desonerado
            if (saleItens.isIcmsNormalSubtrairValorDesoneradoTotalNota())
            {
                total = total.subtract(new BigDecimal(String.valueOf(saleItens.getIcmsDesoneradoValor())));
            }
        }

        this.total = total.doubleValue();
        sale.setPreco_Final(total.doubleValue());
    }

    public Company getCompany()
    {
        return company;
    }

    public SettingsRepository getSettings()
    {
        return settings;
    }

    /**
     * Counts this client's receivables due before the start of today whose Tipo_Conta is B, N, R
     * or H. The where clauses form a stack: and(2) joins client and due date, or(4) joins the four
     * types, and the last and(2) joins those two groups. Any exception, including no client being
     * set, yields 0.
     */
    public long countOverdueReceivables()
    {
        Date today = FormatUtils.startOfToday();
        try
        {
            Where<ContasAReceber, String> q = receivableDao.queryBuilder().where();
            q.eq("Ordem_Cli_For", client.getClientsId());
            q.lt("Data_Vencimento", today);
            q.and(2);
            q.eq("Tipo_Conta", "B");
            q.eq("Tipo_Conta", "N");
            q.eq("Tipo_Conta", "R");
            q.eq("Tipo_Conta", "H");
            q.or(4);
            q.and(2);
            return q.countOf();
        }
        catch (Exception x)
        {
            return 0;
        }
    }

    /**
     * Plain double sum of the items' stored discounts; 0 for an empty list.
     */
    public double sumDiscounts()
    {
        double discounts = 0;
        for (SaleItems item : saleItems)
            discounts += item.getDiscount();
        return discounts;
    }

    /**
     * Reads the division rows of one payment plan by its order number.
     */
    public List<PlanoPagamentoDivisao> getInstallmentDivisions(int paymentPlanOrder) throws SQLException
    {
        return databaseHelper().getPlanoPagamentoDivisaoDao().queryForEq("Ordem_Plano_Pagamento", paymentPlanOrder);
    }

    /**
     * Largest fractional quantity among the items; 0 when there are none.
     */
    public int maxFractionQty()
    {
        int max = 0;
        for (SaleItems item : saleItems)
            max = Math.max(max, item.getQtdeFracionada());
        return max;
    }

    /**
     * Overall discount as a percentage of gross, e.g. 3.00 of discounts on 30.00 gross gives
     * 10.00.
     */
    public double discountPercent()
    {
        return FormatUtils.roundByBranch(branch, sumDiscounts() * 100D / sumItemsGross(), 2);
    }

    /**
     * Works in two steps: the client's link rows give plan numbers, then the plans whose Ordem is
     * among them are read. A client must be set.
     */
    public List<PlanoPagamentoV2> getPaymentPlansForClient() throws SQLException
    {
        List<Cli_For_Planos_Pagamentos> l = databaseHelper()
                .getCliForPlanosPagamentosDao()
                .queryForEq("Ordem_Cli_For", client.getClientsId());
        List<Integer> planIds = new ArrayList<>();
        for (Cli_For_Planos_Pagamentos v : l)
        {
            planIds.add(v.getOrdemPlanoPagamento());
        }
        return databaseHelper()
                .getPlanoPagamentoV2Dao()
                .queryBuilder().where()
                .in("Ordem", planIds).query();
    }

    /**
     * Same two-step lookup, keyed by the price table of the first item, so the sale must have at
     * least one item.
     */
    public List<PlanoPagamentoV2> getPaymentPlansForTable() throws SQLException
    {
        List<Configuracoes_Tabelas_Planos_Pagamentos> l = databaseHelper()
                .getConfiguracoesTabelasPlanosPagamentosDao()
                .queryForEq("Ordem_Configuracoes_Tabelas", saleItems.get(0).getTabela());
        List<Integer> planIds = new ArrayList<>();
        for (Configuracoes_Tabelas_Planos_Pagamentos v : l)
        {
            planIds.add(v.getOrdemPlanoPagamento());
        }
        return databaseHelper()
                .getPlanoPagamentoV2Dao()
                .queryBuilder().where()
                .in("Ordem", planIds).query();
    }

    /**
     * Each item's quantity times price is rounded by branch before summing, the same per-item
     * gross that applyDiscountPercent uses.
     */
    public double sumItemsGross()
    {
        double sum = 0;
        for (SaleItems item : saleItems)
        {
            sum += FormatUtils.roundByBranch(branch, item.getQuantity() * item.getPrice(), 2);
        }
        return sum;
    }
}
