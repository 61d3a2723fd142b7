/*
 * Manages the app's single SQLite database through ORMLite. A shared helper hands out one DAO per
 * entity class, each fetched on first request and kept in a field of the helper. onCreate builds
 * the tables and indexes for a new database; the Configuracoes table is the exception and is
 * created by its DAO getter instead. onUpgrade walks an ordered chain of version steps that add
 * tables, columns and indexes to databases left by older builds. The clear methods empty single
 * tables, and resetProductsTable drops and rebuilds Products through the same createProductsTable
 * hook that onCreate uses.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvazo.s9_mobile.bean.Accounts;
import com.ralvazo.s9_mobile.bean.Banks;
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
import com.ralvazo.s9_mobile.bean.ContasFiliais;
import com.ralvazo.s9_mobile.bean.ContasFuncionarios;
import com.ralvazo.s9_mobile.bean.Employees;
import com.ralvazo.s9_mobile.bean.EstoqueAtual;
import com.ralvazo.s9_mobile.bean.Log;
import com.ralvazo.s9_mobile.bean.Operacoes;
import com.ralvazo.s9_mobile.bean.PlanoPagamentoDivisao;
import com.ralvazo.s9_mobile.bean.PlanoPagamentoV2;
import com.ralvazo.s9_mobile.bean.PrecoFaixaQtde;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.ProductsGrid;
import com.ralvazo.s9_mobile.bean.ProdutosPromocao;
import com.ralvazo.s9_mobile.bean.SaleItems;
import com.ralvazo.s9_mobile.bean.Sales;
import com.ralvazo.s9_mobile.bean.SalesPayments;
import com.ralvazo.s9_mobile.bean.Sizes;
import com.ralvazo.s9_mobile.bean.TabelasPreco;
import com.ralvazo.s9_mobile.bean.UltimasCompras;
import com.ralvazo.s9_mobile.bean.UltimasComprasProdutos;
import com.ralvazo.s9_mobile.bean.VisitaCheckIn;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import app.util.FormatUtils;

/**
 * Extends ORMLite's SQLite open helper, which supplies getDao, getConnectionSource and the
 * onCreate and onUpgrade callbacks. Those callbacks receive both the raw SQLiteDatabase and an
 * ORMLite ConnectionSource. The raw handle carries the hand-written SQL (ALTER TABLE, CREATE
 * INDEX, row-by-row updates), and the ConnectionSource carries the TableUtils calls driven by the
 * entity classes.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    // region Helper/instance

    private static final String DATABASE_NAME = "S9Mobile.db";
    /**
     * SQLiteOpenHelper stores this number in the database file; when the stored number is lower,
     * onUpgrade runs with oldVer set to the stored number and newVer set to this one. A new
     * upgrade step only runs once this value reaches its target: a step guarded by oldVer <= 310
     * && newVer >= 311 needs 311 here. Raising the value without adding a step only moves the
     * stored number.
     */
    private static final int DATABASE_VERSION = 310;

    /**
     * Process-wide cache for getInstance; once set, it is returned to every caller for the life of
     * the process, whatever Context they pass.
     */
    private static DatabaseHelper instance;

    /**
     * Asks ORMLite's OpenHelperManager for a helper only while the cached field is still null, so
     * only the first caller's context takes part in building it. Later calls skip
     * OpenHelperManager entirely and return the cached object without going through its use count.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        return instance;
    }

    // endregion

    // region Constructor

    public DatabaseHelper(Context context) {
        // Passes a null cursor factory, so SQLite uses its default cursors. The constructor stays
        // public and takes just a Context because OpenHelperManager builds the helper by
        // reflection through that signature.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // endregion

    // region Daos

    // region Company

    private Dao<Company, String> companyDao = null;

    /**
     * Every DAO getter follows this pattern: the first call asks ORMLite's getDao for the entity
     * class and stores the result in the field beside it, and later calls return the stored DAO.
     * The DAOs are typed with String ids, so lookups by id take the key as text. The Company table
     * is created in onCreate, and no step in onUpgrade alters it.
     */
    public Dao<Company, String> getCompanyDao() throws SQLException {
        if (companyDao == null) {
            companyDao = getDao(Company.class);
        }
        return companyDao;
    }

    /**
     * Like every DAO field, it stays null until its getter succeeds; if getDao throws, nothing is
     * stored and the next call tries again.
     */
    private Dao<CompanyDevices, String> companyDevicesDao = null;

    /**
     * Like Company, the CompanyDevices table is created only in onCreate, and onUpgrade has no
     * step that creates or alters it.
     */
    public Dao<CompanyDevices, String> getCompanyDevicesDao() throws SQLException {
        if (companyDevicesDao == null) {
            companyDevicesDao = getDao(CompanyDevices.class);
        }
        return companyDevicesDao;
    }

    // endregion

    // region Clients

    private Dao<Clients, String> clientsDao = null;

    /**
     * Clients gets more upgrade steps than any other table here, from Tem_Conta (48 to 49) through
     * Tipo_Padrao_Plano_Pagamento (301 to 302). They include the Nome_Sem_Acento backfill and the
     * CPF and CNPJ indexes.
     */
    public Dao<Clients, String> getClientsDao() throws SQLException {
        if (clientsDao == null) {
            clientsDao = getDao(Clients.class);
        }
        return clientsDao;
    }

    // endregion

    // region Products

    private Dao<Products, String> productsDao = null;

    /**
     * The Products table is built through createProductsTable, both in onCreate and in
     * resetProductsTable. resetProductsTable does not clear this cached field, so the same DAO
     * object keeps serving the rebuilt table.
     */
    public Dao<Products, String> getProductsDao() throws SQLException {
        if (productsDao == null) {
            productsDao = getDao(Products.class);
        }
        return productsDao;
    }

    // endregion

    // region ProductsGrid

    private Dao<ProductsGrid, String> productsGridDao = null;

    /**
     * ProductsGrid gains Estoque_Atual in step 50 to 51. In step 65 to 66 it gains the
     * Codigo_Adicional1 to 5 and Codigo_Barras columns that Products received one step earlier.
     */
    public Dao<ProductsGrid, String> getProductsGridDao() throws SQLException {
        if (productsGridDao == null) {
            productsGridDao = getDao(ProductsGrid.class);
        }
        return productsGridDao;
    }

    // endregion

    // region Colors

    private Dao<Colors, String> colorsDao = null;

    /**
     * The Colors table is created only in onCreate and emptied by clearColors; no upgrade step
     * touches it.
     */
    public Dao<Colors, String> getColorsDao() throws SQLException {
        if (colorsDao == null) {
            colorsDao = getDao(Colors.class);
        }
        return colorsDao;
    }

    // endregion

    // region Sizes

    private Dao<Sizes, String> sizesDao = null;

    /**
     * Same lazy caching as the other getters; like Colors, the Sizes table has no upgrade step and
     * is emptied by clearSizes.
     */
    public Dao<Sizes, String> getSizesDao() throws SQLException {
        if (sizesDao == null) {
            sizesDao = getDao(Sizes.class);
        }
        return sizesDao;
    }

    // endregion

    // region Banks

    private Dao<Banks, String> banksDao = null;

    /**
     * Banks is one of the five tables whose rows received a Nome_Sem_Acento value in step 62 to
     * 63, computed from each row's Nome.
     */
    public Dao<Banks, String> getBanksDao() throws SQLException {
        if (banksDao == null) {
            banksDao = getDao(Banks.class);
        }
        return banksDao;
    }

    // endregion

    // region Accounts

    private Dao<Accounts, String> accountsDao = null;

    /**
     * Accounts also took part in the Nome_Sem_Acento backfill of step 62 to 63; clearAccounts
     * empties it.
     */
    public Dao<Accounts, String> getAccountsDao() throws SQLException {
        if (accountsDao == null) {
            accountsDao = getDao(Accounts.class);
        }
        return accountsDao;
    }

    //endregion

    // region ContasFiliais

    private Dao<ContasFiliais, String> contasFiliaisDao = null;

    /**
     * ContasFiliais and ContasFuncionarios are created together, both in onCreate and in step 106
     * to 107. A database upgraded from 106 or lower therefore ends up with the same two tables as
     * a new one.
     */
    public Dao<ContasFiliais, String> getContasFiliaisDao() throws SQLException {
        if (contasFiliaisDao == null) {
            contasFiliaisDao = getDao(ContasFiliais.class);
        }
        return contasFiliaisDao;
    }

    //endregion

    // region ContasFuncionarios

    private Dao<ContasFuncionarios, String> contasFuncionariosDao = null;

    /**
     * Paired with ContasFiliais at creation; each table has its own clear method that prints
     * errors instead of rethrowing them.
     */
    public Dao<ContasFuncionarios, String> getContasFuncionariosDao() throws SQLException {
        if (contasFuncionariosDao == null) {
            contasFuncionariosDao = getDao(ContasFuncionarios.class);
        }
        return contasFuncionariosDao;
    }

    //endregion

    // region Sales

    private Dao<Sales, String> salesDao = null;

    /**
     * Upgrade steps add Observacao, Ordem_Operacao, Utilizou_Tabela_Padrao_Cli_For, Mac_Address
     * and Venda_Pendente to Sales. The helper has no clear method for this table.
     */
    public Dao<Sales, String> getSalesDao() throws SQLException {
        if (salesDao == null) {
            salesDao = getDao(Sales.class);
        }
        return salesDao;
    }

    // endregion

    // region SaleItems

    private Dao<SaleItems, String> saleItemsDao = null;

    /**
     * SaleItems receives its ICMS and IPI value and percentage columns in steps 68 to 70 and 83 to
     * 84. It shares the RowKey and Ordenacao steps with SalesPayments.
     */
    public Dao<SaleItems, String> getSaleItemsDao() throws SQLException {
        if (saleItemsDao == null) {
            saleItemsDao = getDao(SaleItems.class);
        }
        return saleItemsDao;
    }

    // endregion

    // region SalesPayments

    private Dao<SalesPayments, String> salesPaymentsDao = null;

    /**
     * SalesPayments changes only in steps 74 to 75 and 75 to 76. Each adds one column to it and
     * the same column to SaleItems inside a single try.
     */
    public Dao<SalesPayments, String> getSalesPaymentsDao() throws SQLException {
        if (salesPaymentsDao == null) {
            salesPaymentsDao = getDao(SalesPayments.class);
        }
        return salesPaymentsDao;
    }

    // endregion

    // region Employees

    private Dao<Employees, String> employeesDao = null;

    /**
     * Employees gets new columns in steps 70 to 71, 90 to 91, 97 to 98 and 302 to 303. The 97 to
     * 98 column defaults to 1, the text columns default to an empty string, and the 70 to 71
     * column has no default.
     */
    public Dao<Employees, String> getEmployeesDao() throws SQLException {
        if (employeesDao == null) {
            employeesDao = getDao(Employees.class);
        }
        return employeesDao;
    }

    // endregion

    // region Branches

    private Dao<Branches, String> branchesDao = null;

    /**
     * Branches changes in a single step, 47 to 48, which adds Utilizo_Modulos_Fiscais and sets it
     * to 1 on existing rows.
     */
    public Dao<Branches, String> getBranchesDao() throws SQLException {
        if (branchesDao == null) {
            branchesDao = getDao(Branches.class);
        }
        return branchesDao;
    }

    // endregion

    // region ClasseImposto

    private Dao<ClasseImposto, String> classeImpostoDao = null;

    /**
     * ClasseImposto is extended in steps 55 to 56, 68 to 69 and 84 to 85. The last adds every
     * column with DEFAULT 0, so existing rows need no separate UPDATE.
     */
    public Dao<ClasseImposto, String> getClasseImpostoDao() throws SQLException {
        if (classeImpostoDao == null) {
            classeImpostoDao = getDao(ClasseImposto.class);
        }
        return classeImpostoDao;
    }

    // endregion

    // region Configuracoes

    private Dao<Configuracoes, String> configuracoesDao = null;

    /**
     * Unlike the other getters, this one creates its table on first use, because onCreate does not
     * create Configuracoes; on a new database the table first appears here. createTableIfNotExists
     * does nothing when the table is already there. It runs only while the field is still null.
     */
    public Dao<Configuracoes, String> getConfiguracoesDao() throws SQLException {
        if (configuracoesDao == null) {
            TableUtils.createTableIfNotExists(getConnectionSource(), Configuracoes.class);
            configuracoesDao = getDao(Configuracoes.class);
        }
        return configuracoesDao;
    }

    // endregion

    // region EstoqueAtual

    private Dao<EstoqueAtual, String> estoqueAtualDao = null;

    /**
     * EstoqueAtual is created in step 53 to 54 and dropped and rebuilt in 54 to 55. It gets its
     * composite index in 61 to 62 and Codigo_Filial and Nome_Filial in 63 to 64. onCreate builds
     * the table and the same named index directly.
     */
    public Dao<EstoqueAtual, String> getEstoqueAtualDao() throws SQLException {
        if (estoqueAtualDao == null) {
            estoqueAtualDao = getDao(EstoqueAtual.class);
        }
        return estoqueAtualDao;
    }

    // endregion

    // region UltimasCompras

    private Dao<UltimasCompras, String> ultimasComprasDao = null;

    /**
     * UltimasCompras enters upgraded databases in step 54 to 55, alongside ContasAReceber and
     * Operacoes.
     */
    public Dao<UltimasCompras, String> getUltimasComprasDao() throws SQLException {
        if (ultimasComprasDao == null) {
            ultimasComprasDao = getDao(UltimasCompras.class);
        }
        return ultimasComprasDao;
    }

    // endregion

    // region UltimasComprasProdutos

    private Dao<UltimasComprasProdutos, String> ultimasComprasProdutosDao = null;

    /**
     * UltimasComprasProdutos is created in step 56 to 57, then dropped and recreated in 58 to 59,
     * which discards any rows it held at that point.
     */
    public Dao<UltimasComprasProdutos, String> getUltimasComprasProdutosDao() throws SQLException {
        if (ultimasComprasProdutosDao == null) {
            ultimasComprasProdutosDao = getDao(UltimasComprasProdutos.class);
        }
        return ultimasComprasProdutosDao;
    }

    // endregion

    // region ContasAReceber

    private Dao<ContasAReceber, String> contasAReceberDao = null;

    /**
     * ContasAReceber is created in step 54 to 55 and emptied through the shared clearTable helper.
     */
    public Dao<ContasAReceber, String> getContasAReceberDao() throws SQLException {
        if (contasAReceberDao == null) {
            contasAReceberDao = getDao(ContasAReceber.class);
        }
        return contasAReceberDao;
    }

    // endregion

    // region Operacoes

    private Dao<Operacoes, String> operacoesDao = null;

    /**
     * Operacoes is created in step 54 to 55. It then gains Nome_Sem_Acento (62 to 63),
     * Usa_Qtde_Minima_Multiplicidade (89 to 90) and Nao_Verificar_Impostos (107 to 108).
     */
    public Dao<Operacoes, String> getOperacoesDao() throws SQLException {
        if (operacoesDao == null) {
            operacoesDao = getDao(Operacoes.class);
        }
        return operacoesDao;
    }

    // endregion

    // region Log

    private Dao<Log, String> logDao = null;

    /**
     * Log here is the class imported from the bean package. Because it takes the simple name Log,
     * Android's logger has to be written as android.util.Log in onUpgrade. Its table appears in
     * step 72 to 73.
     */
    public Dao<Log, String> getLogDao() throws SQLException {
        if (logDao == null) {
            logDao = getDao(Log.class);
        }
        return logDao;
    }

    // endregion

    // region TabelasPreco

    private Dao<TabelasPreco, String> tabelasPrecoDao = null;

    /**
     * TabelasPreco is created in step 78 to 79 and then extended by steps 96 to 97, 115 to 116,
     * 299 to 300, 308 to 309 and 309 to 310.
     */
    public Dao<TabelasPreco, String> getTabelasPrecoDao() throws SQLException {
        if (tabelasPrecoDao == null) {
            tabelasPrecoDao = getDao(TabelasPreco.class);
        }
        return tabelasPrecoDao;
    }

    // endregion

    // region ProdutosPromocao

    private Dao<ProdutosPromocao, String> produtosPromocaoDao = null;

    /**
     * ProdutosPromocao is created in step 79 to 80 and indexed as IX_ProdutosPromocao in 108 to
     * 109. It gets Ordem_Cor and Ordem_Tamanho in 307 to 308.
     */
    public Dao<ProdutosPromocao, String> getProdutosPromocaoDao() throws SQLException {
        if (produtosPromocaoDao == null) {
            produtosPromocaoDao = getDao(ProdutosPromocao.class);
        }
        return produtosPromocaoDao;
    }

    // endregion

    // region VisitaCheckIn

    private Dao<VisitaCheckIn, String> visitaCheckInDao = null;

    /**
     * VisitaCheckIn and its index on Finalizado are created in step 87 to 88; onCreate creates the
     * same index under the same name.
     */
    public Dao<VisitaCheckIn, String> getVisitaCheckInDao() throws SQLException {
        if (visitaCheckInDao == null) {
            visitaCheckInDao = getDao(VisitaCheckIn.class);
        }
        return visitaCheckInDao;
    }

    // endregion

    // region PrecoFaixaQtde

    private Dao<PrecoFaixaQtde, String> precoFaixaQtdeDao = null;

    /**
     * PrecoFaixaQtde appears in step 306 to 307 through createTableIfNotExists, so that step
     * succeeds even when the table is already present.
     */
    public Dao<PrecoFaixaQtde, String> getPrecoFaixaQtdeDao() throws SQLException {
        if (precoFaixaQtdeDao == null) {
            precoFaixaQtdeDao = getDao(PrecoFaixaQtde.class);
        }
        return precoFaixaQtdeDao;
    }

    // endregion

    // region Configuracoes_Divisao_Cli_For_Plano_Pagamento

    private Dao<Configuracoes_Divisao_Cli_For_Plano_Pagamento, String> configuracoesDivisaoCliForPlanoPagamentoDao = null;

    /**
     * This table is created both in onCreate and in step 103 to 104.
     */
    public Dao<Configuracoes_Divisao_Cli_For_Plano_Pagamento, String> getConfiguracoesDivisaoCliForPlanoPagamentoDao() throws SQLException {
        if (configuracoesDivisaoCliForPlanoPagamentoDao == null) {
            configuracoesDivisaoCliForPlanoPagamentoDao = getDao(Configuracoes_Divisao_Cli_For_Plano_Pagamento.class);
        }
        return configuracoesDivisaoCliForPlanoPagamentoDao;
    }

    // endregion

    // region Configuracoes_Divisao_Tabelas_Plano_Pagamento

    private Dao<Configuracoes_Divisao_Tabelas_Plano_Pagamento, String> configuracoesDivisaoTabelasPlanoPagamentoDao = null;

    /**
     * Created in step 104 to 105, one step after its Cli_For counterpart, and in onCreate.
     */
    public Dao<Configuracoes_Divisao_Tabelas_Plano_Pagamento, String> getConfiguracoesDivisaoTabelasPlanoPagamentoDao() throws SQLException {
        if (configuracoesDivisaoTabelasPlanoPagamentoDao == null) {
            configuracoesDivisaoTabelasPlanoPagamentoDao = getDao(Configuracoes_Divisao_Tabelas_Plano_Pagamento.class);
        }
        return configuracoesDivisaoTabelasPlanoPagamentoDao;
    }

    // endregion

    // region PlanoPagamentoV2

    private Dao<PlanoPagamentoV2, String> planoPagamentoV2Dao = null;

    /**
     * PlanoPagamentoV2, PlanoPagamentoDivisao, Cli_For_Planos_Pagamentos and
     * Configuracoes_Tabelas_Planos_Pagamentos all arrive together in step 305 to 306.
     */
    public Dao<PlanoPagamentoV2, String> getPlanoPagamentoV2Dao() throws SQLException {
        if (planoPagamentoV2Dao == null) {
            planoPagamentoV2Dao = getDao(PlanoPagamentoV2.class);
        }
        return planoPagamentoV2Dao;
    }

    // endregion

    // region PlanoPagamentoDivisao

    private Dao<PlanoPagamentoDivisao, String> planoPagamentoDivisaoDao = null;

    /**
     * Part of the four-table group created in step 305 to 306; emptied by
     * clearPlanoPagamentoDivisao.
     */
    public Dao<PlanoPagamentoDivisao, String> getPlanoPagamentoDivisaoDao() throws SQLException {
        if (planoPagamentoDivisaoDao == null) {
            planoPagamentoDivisaoDao = getDao(PlanoPagamentoDivisao.class);
        }
        return planoPagamentoDivisaoDao;
    }

    // endregion

    // region Cli_For_Planos_Pagamentos

    private Dao<Cli_For_Planos_Pagamentos, String> cliForPlanosPagamentosDao = null;

    /**
     * Also created in step 305 to 306 with createTableIfNotExists, and in onCreate.
     */
    public Dao<Cli_For_Planos_Pagamentos, String> getCliForPlanosPagamentosDao() throws SQLException {
        if (cliForPlanosPagamentosDao == null) {
            cliForPlanosPagamentosDao = getDao(Cli_For_Planos_Pagamentos.class);
        }
        return cliForPlanosPagamentosDao;
    }

    // endregion

    // region Configuracoes_Tabelas_Planos_Pagamentos

    private Dao<Configuracoes_Tabelas_Planos_Pagamentos, String> configuracoesTabelasPlanosPagamentosDao = null;

    /**
     * Last table of the 305 to 306 group; emptied through
     * clearConfiguracoesTabelasPlanosPagamentos.
     */
    public Dao<Configuracoes_Tabelas_Planos_Pagamentos, String> getConfiguracoesTabelasPlanosPagamentosDao() throws SQLException {
        if (configuracoesTabelasPlanosPagamentosDao == null) {
            configuracoesTabelasPlanosPagamentosDao = getDao(Configuracoes_Tabelas_Planos_Pagamentos.class);
        }
        return configuracoesTabelasPlanosPagamentosDao;
    }

    // endregion

    // region Clear

    public void clearAccounts() {
        // Deletes every row of Accounts through TableUtils.clearTable but keeps the table and its
        // schema. An SQLException is printed and swallowed, so the caller cannot tell a failed
        // clear from a successful one.
        try {
            TableUtils.clearTable(getConnectionSource(), Accounts.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Written out in full rather than through clearTable, with the same outcome: rows gone, table
     * kept, errors only printed.
     */
    public void clearBanks() {
        try {
            TableUtils.clearTable(getConnectionSource(), Banks.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same direct clear for ClasseImposto; its columns added by upgrade steps stay in place.
     */
    public void clearClasseImposto() {
        try {
            TableUtils.clearTable(getConnectionSource(), ClasseImposto.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties Colors, whose table exists on every database because onCreate creates it.
     */
    public void clearColors() {
        try {
            TableUtils.clearTable(getConnectionSource(), Colors.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties Configuracoes through clearTable, without first creating the table the way
     * getConfiguracoesDao does.
     */
    public void clearConfiguracoes() {
        clearTable(Configuracoes.class);
    }

    /**
     * Delegates to clearTable, so any error is printed and not rethrown.
     */
    public void clearConfiguracoesDivisaoCliForPlanoPagamento() {
        clearTable(Configuracoes_Divisao_Cli_For_Plano_Pagamento.class);
    }

    /**
     * Same delegation for the Tabelas counterpart of the table above.
     */
    public void clearConfiguracoesDivisaoTabelasPlanoPagamento() {
        clearTable(Configuracoes_Divisao_Tabelas_Plano_Pagamento.class);
    }

    /**
     * Unlike clearProducts, which keeps the table, this drops Products and recreates it from the
     * current entity class through createProductsTable. ignoreErrors is true, so a missing table
     * is not an error. The rebuilt columns and defaults come from the class alone, not from the
     * ALTER statements in onUpgrade. Dropping must come first, since creating an existing table
     * fails. If the create throws, the error is printed and no Products table remains.
     */
    public void resetProductsTable() {
        try {
            TableUtils.dropTable(getConnectionSource(), Products.class, true);
            createProductsTable(getConnectionSource());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties ContasAReceber through the shared helper.
     */
    public void clearContasAReceber() {
        clearTable(ContasAReceber.class);
    }

    /**
     * Direct clear of ContasFiliais; errors are printed only.
     */
    public void clearContasFiliais() {
        try {
            TableUtils.clearTable(getConnectionSource(), ContasFiliais.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Direct clear of ContasFuncionarios, mirroring clearContasFiliais.
     */
    public void clearContasFuncionarios() {
        try {
            TableUtils.clearTable(getConnectionSource(), ContasFuncionarios.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties Cli_For_Planos_Pagamentos through clearTable.
     */
    public void clearCliForPlanosPagamentos() {
        clearTable(Cli_For_Planos_Pagamentos.class);
    }

    /**
     * Empties Configuracoes_Tabelas_Planos_Pagamentos through clearTable.
     */
    public void clearConfiguracoesTabelasPlanosPagamentos() {
        clearTable(Configuracoes_Tabelas_Planos_Pagamentos.class);
    }

    /**
     * Only rows are deleted, so the composite index on EstoqueAtual survives the clear.
     */
    public void clearEstoqueAtual() {
        try {
            TableUtils.clearTable(getConnectionSource(), EstoqueAtual.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties Operacoes; its Nome_Sem_Acento column stays, now with no rows.
     */
    public void clearOperacoes() {
        clearTable(Operacoes.class);
    }

    /**
     * Empties PlanoPagamentoV2 through clearTable.
     */
    public void clearPlanoPagamentoV2() {
        clearTable(PlanoPagamentoV2.class);
    }

    /**
     * Empties PlanoPagamentoDivisao through clearTable.
     */
    public void clearPlanoPagamentoDivisao() {
        clearTable(PlanoPagamentoDivisao.class);
    }

    /**
     * Empties PrecoFaixaQtde through clearTable.
     */
    public void clearPrecoFaixaQtde() {
        clearTable(PrecoFaixaQtde.class);
    }

    /**
     * Empties Products but keeps its structure, in contrast to resetProductsTable.
     */
    public void clearProducts() {
        try {
            TableUtils.clearTable(getConnectionSource(), Products.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties ProductsGrid; Products itself is untouched.
     */
    public void clearProductsGrid() {
        try {
            TableUtils.clearTable(getConnectionSource(), ProductsGrid.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows go, and IX_ProdutosPromocao remains.
     */
    public void clearProdutosPromocao() {
        clearTable(ProdutosPromocao.class);
    }

    /**
     * Direct clear of Sizes with printed errors.
     */
    public void clearSizes() {
        try {
            TableUtils.clearTable(getConnectionSource(), Sizes.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties TabelasPreco through clearTable.
     */
    public void clearTabelasPreco() {
        clearTable(TabelasPreco.class);
    }

    /**
     * Empties UltimasCompras through clearTable.
     */
    public void clearUltimasCompras() {
        clearTable(UltimasCompras.class);
    }

    /**
     * Empties UltimasComprasProdutos through clearTable.
     */
    public void clearUltimasComprasProdutos() {
        clearTable(UltimasComprasProdutos.class);
    }

    /**
     * Shared body for most clear methods: any entity class can be passed, TableUtils.clearTable
     * deletes its rows, and an SQLException is printed to standard error and not rethrown.
     */
    private <T> void clearTable(Class<T> type) {
        try {
            TableUtils.clearTable(getConnectionSource(), type);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // endregion

    // endregion

    // region OrmLiteSqliteOpenHelper methods

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Runs only when the database file is new; SQLiteOpenHelper then stores DATABASE_VERSION,
        // so no onUpgrade step runs on a fresh install. This method alone must yield the current
        // schema: a table or index added by a new upgrade step also belongs here. Columns come
        // from the entity classes, so a column added only by an ALTER step exists on new installs
        // only if its class declares it.
        try {
            TableUtils.createTable(connectionSource, Company.class);
            TableUtils.createTable(connectionSource, CompanyDevices.class);
            TableUtils.createTable(connectionSource, Clients.class);
            // Goes through the overridable hook so that onCreate and resetProductsTable build
            // Products the same way.
            createProductsTable(connectionSource);
            TableUtils.createTable(connectionSource, ProductsGrid.class);
            TableUtils.createTable(connectionSource, Banks.class);
            TableUtils.createTable(connectionSource, Accounts.class);
            TableUtils.createTable(connectionSource, Colors.class);
            TableUtils.createTable(connectionSource, Sizes.class);
            TableUtils.createTable(connectionSource, Sales.class);
            TableUtils.createTable(connectionSource, SaleItems.class);
            TableUtils.createTable(connectionSource, SalesPayments.class);
            TableUtils.createTable(connectionSource, Employees.class);
            TableUtils.createTable(connectionSource, Branches.class);
            TableUtils.createTable(connectionSource, ClasseImposto.class);
            TableUtils.createTable(connectionSource, EstoqueAtual.class);
            TableUtils.createTable(connectionSource, UltimasCompras.class);
            TableUtils.createTable(connectionSource, ContasAReceber.class);
            TableUtils.createTable(connectionSource, Operacoes.class);
            TableUtils.createTable(connectionSource, UltimasComprasProdutos.class);
            TableUtils.createTable(connectionSource, Log.class);
            TableUtils.createTable(connectionSource, TabelasPreco.class);
            TableUtils.createTable(connectionSource, ProdutosPromocao.class);
            TableUtils.createTable(connectionSource, VisitaCheckIn.class);
            TableUtils.createTable(connectionSource, Configuracoes_Divisao_Cli_For_Plano_Pagamento.class);
            TableUtils.createTable(connectionSource, Configuracoes_Divisao_Tabelas_Plano_Pagamento.class);
            TableUtils.createTable(connectionSource, ContasFuncionarios.class);
            TableUtils.createTable(connectionSource, ContasFiliais.class);
            TableUtils.createTable(connectionSource, PlanoPagamentoV2.class);
            TableUtils.createTable(connectionSource, Cli_For_Planos_Pagamentos.class);
            TableUtils.createTable(connectionSource, Configuracoes_Tabelas_Planos_Pagamentos.class);
            TableUtils.createTable(connectionSource, PlanoPagamentoDivisao.class);
            TableUtils.createTable(connectionSource, PrecoFaixaQtde.class);

            // Indexes come after the tables because CREATE INDEX needs its table. The table name
            // is built from the class's simple name, so the SQL relies on the entity's table
            // carrying that name; SQLite compares identifiers regardless of case. This index name
            // matches the one step 61 to 62 creates.
            database.execSQL("CREATE INDEX estoqueatual_Ordem_Filial_Ordem_Prod_Serv_idx ON " + EstoqueAtual.class.getSimpleName() + " (Ordem_Filial, Ordem_Prod_Serv);");
            // Same statement, with IF NOT EXISTS, as step 87 to 88.
            database.execSQL("CREATE INDEX IF NOT EXISTS IX_VisitaCheckIn_Finalizado ON " + VisitaCheckIn.class.getSimpleName() + " (Finalizado)");
            // Same index name and columns as step 108 to 109.
            database.execSQL("CREATE INDEX IX_ProdutosPromocao ON " + ProdutosPromocao.class.getSimpleName() + " (Ordem_Filial, Ordem_Prod_Serv);");
        } catch (SQLException e) {
            // Rethrowing lets the failure escape onCreate. SQLiteOpenHelper then rolls back its
            // transaction, so no half-built schema is kept and the next open runs onCreate again.
            throw new RuntimeException(e);
        }
    }

    /**
     * Each block is guarded by oldVer <= N && newVer >= N + 1, so it runs exactly when the upgrade
     * crosses N to N + 1, and blocks run top to bottom. For a device at 305 opening with 310, only
     * steps 305 to 306 through 309 to 310 pass, so five blocks run; a device at 47 runs every
     * block. Later steps depend on earlier ones, e.g. EstoqueAtual exists from 53 to 54 before it
     * is indexed and altered.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer, int newVer) {
        // These early steps have no try block. An android.database.SQLException from execSQL is
        // unchecked and leaves onUpgrade, so the upgrade transaction rolls back and the stored
        // version stays at oldVer. ADD COLUMN without a DEFAULT leaves existing rows NULL, hence
        // the UPDATE after each ALTER.
        if (oldVer <= 47 && newVer >= 48) {
            String tableName = Branches.class.getSimpleName();
            database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Utilizo_Modulos_Fiscais BOOLEAN");
            database.execSQL("UPDATE " + tableName + " SET Utilizo_Modulos_Fiscais = 1");
        }

        // Backfills Tem_Conta with 0 on every existing client.
        if (oldVer <= 48 && newVer >= 49) {
            String tableName = Clients.class.getSimpleName();
            database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Tem_Conta BOOLEAN");
            database.execSQL("UPDATE " + tableName + " SET Tem_Conta = 0");
        }

        // Backfills an empty string rather than leaving Observacao NULL on existing sales.
        if (oldVer <= 49 && newVer >= 50) {
            String tableName = Sales.class.getSimpleName();
            database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Observacao TEXT");
            database.execSQL("UPDATE " + tableName + " SET Observacao = ''");
        }

        // Existing grid rows start with Estoque_Atual 0.
        if (oldVer <= 50 && newVer >= 51) {
            String tableName = ProductsGrid.class.getSimpleName();
            database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Estoque_Atual REAL");
            database.execSQL("UPDATE " + tableName + " SET Estoque_Atual = 0");
        }

        // Existing products start with Controla_Estoque 0.
        if (oldVer <= 51 && newVer >= 52) {
            String tableName = Products.class.getSimpleName();
            database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Controla_Estoque BOOLEAN");
            database.execSQL("UPDATE " + tableName + " SET Controla_Estoque = 0");
        }

        // Two columns in one step, each followed by its own backfill to 0.
        if (oldVer <= 52 && newVer >= 53) {
            String tableName = Clients.class.getSimpleName();
            database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Limite_Credito_Disponivel REAL");
            database.execSQL("UPDATE " + tableName + " SET Limite_Credito_Disponivel = 0");
            database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Limite_Credito REAL");
            database.execSQL("UPDATE " + tableName + " SET Limite_Credito = 0");
        }

        if (oldVer <= 53 && newVer >= 54) {
            try {
                // createTable, not the IfNotExists form, throws if EstoqueAtual already exists.
                // The SQLException becomes a RuntimeException so it leaves onUpgrade and the whole
                // upgrade rolls back.
                TableUtils.createTable(this.connectionSource, EstoqueAtual.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        if (oldVer <= 54 && newVer >= 55) {
            try {
                // Drops EstoqueAtual, ignoring a missing table, and recreates it from the current
                // entity class. A database at 53 or lower creates the table in the block above and
                // rebuilds it here, and any rows the table held are lost.
                TableUtils.dropTable(this.connectionSource, EstoqueAtual.class, true);
                TableUtils.createTable(this.connectionSource, EstoqueAtual.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        // Same guard as the block above, so both run for any upgrade crossing 54 to 55, this one
        // after the EstoqueAtual rebuild.
        if (oldVer <= 54 && newVer >= 55) {
            try {
                TableUtils.createTable(connectionSource, ContasAReceber.class);
                TableUtils.createTable(connectionSource, UltimasCompras.class);
                TableUtils.createTable(connectionSource, Operacoes.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        // Existing ClasseImposto rows get Ordem_Operacao 0.
        if (oldVer <= 55 && newVer >= 56) {
            String tableName = ClasseImposto.class.getSimpleName();
            database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Ordem_Operacao int");
            database.execSQL("UPDATE " + tableName + " SET Ordem_Operacao = 0");
        }

        // Any createTable failure here aborts the upgrade through the RuntimeException.
        if (oldVer <= 56 && newVer >= 57) {
            try {
                TableUtils.createTable(connectionSource, UltimasComprasProdutos.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        // Like the EstoqueAtual rebuild, this recreates UltimasComprasProdutos from its class and
        // discards its rows. No block is guarded by oldVer <= 57, so crossing 57 to 58 changes
        // nothing by itself.
        if (oldVer <= 58 && newVer >= 59) {
            try {
                TableUtils.dropTable(this.connectionSource, UltimasComprasProdutos.class, true);
                TableUtils.createTable(this.connectionSource, UltimasComprasProdutos.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        // The catch discards the exception without logging. An ALTER that fails, e.g. because
        // Ordem_Operacao already exists, leaves the UPDATE unrun, and the upgrade goes on.
        if (oldVer <= 60 && newVer >= 61) {
            try {
                String tableName = Sales.class.getSimpleName();
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Ordem_Operacao int");
                database.execSQL("UPDATE " + tableName + " SET Ordem_Operacao = 0");
            } catch (Exception ignored) {

            }
        }

        if (oldVer <= 61 && newVer >= 62) {
            try {
                // Creates the composite index that onCreate also builds, then runs ANALYZE to
                // refresh SQLite's planner statistics. Failures are logged at debug level under
                // the tag Atualizacao and the upgrade continues, as in most later blocks. A
                // failing statement skips the rest of its block, yet the version still ends at
                // newVer.
                database.execSQL("CREATE INDEX estoqueatual_Ordem_Filial_Ordem_Prod_Serv_idx ON " + EstoqueAtual.class.getSimpleName() + " (Ordem_Filial, Ordem_Prod_Serv);");
                database.execSQL("ANALYZE " + EstoqueAtual.class.getSimpleName());
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 62 && newVer >= 63) {
            // Adds an accent-free name column to five tables and fills it row by row. There is no
            // try block, so an error here leaves onUpgrade and rolls back the upgrade.
            String[] tables = new String[]{
                    Accounts.class.getSimpleName(),
                    Banks.class.getSimpleName(),
                    Clients.class.getSimpleName(),
                    Operacoes.class.getSimpleName(),
                    Products.class.getSimpleName(),
            };

            for (String table : tables) {
                database.execSQL("ALTER TABLE " + table + " ADD COLUMN Nome_Sem_Acento TEXT");
                // The projection fixes the order, so index 0 below is Nome and index 1 is Codigo.
                Cursor cursor = database.query(table, new String[]{"Nome", "Codigo"}, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    String nome = cursor.getString(0);
                    String codigo = cursor.getString(1);
                    ContentValues values = new ContentValues();
                    // Stores whatever FormatUtils.removeAccents returns for the row's Nome; a row
                    // with Codigo "7" and Nome "Café" is updated with removeAccents("Café").
                    values.put("Nome_Sem_Acento", FormatUtils.removeAccents(nome));

                    // Each update is keyed by Codigo, so rows sharing a Codigo all end with the
                    // value computed from the last of them read. The loop issues one UPDATE per
                    // row.
                    database.update(table, values, "Codigo = ?", new String[]{codigo});
                }
                // The cursor is closed after each table so one cursor at most stays open across
                // the loop.
                cursor.close();
            }
        }

        if (oldVer <= 63 && newVer >= 64) {
            try {
                String tableName = EstoqueAtual.class.getSimpleName();

                // Both EstoqueAtual columns start NULL on existing rows.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + "Codigo_Filial" + " INT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Nome_Filial TEXT");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 64 && newVer >= 65) {
            try {
                String tableName = Products.class.getSimpleName();

                // Steps 64 to 65 and 65 to 66 add the same six columns, here to Products and there
                // to ProductsGrid, with no defaults.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Codigo_Adicional1 TEXT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Codigo_Adicional2 TEXT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Codigo_Adicional3 TEXT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Codigo_Adicional4 TEXT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Codigo_Adicional5 TEXT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Codigo_Barras TEXT");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 65 && newVer >= 66) {
            try {
                String tableName = ProductsGrid.class.getSimpleName();

                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Codigo_Adicional1 TEXT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Codigo_Adicional2 TEXT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Codigo_Adicional3 TEXT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Codigo_Adicional4 TEXT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Codigo_Adicional5 TEXT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Codigo_Barras TEXT");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 66 && newVer >= 67) {
            try {
                String tableName = Products.class.getSimpleName();

                // Three Products columns, all NULL on existing rows.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Codigo_Unidade_Venda INT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Nome_Unidade_Venda TEXT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Ordem_Unidade_Venda INT");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 67 && newVer >= 68) {
            try {
                String tableName = Products.class.getSimpleName();

                // Adds Ordem_Tabela_4 to 10 and Preco4 to Preco10, seven of each, all NULL on
                // existing rows.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Ordem_Tabela_4 INT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Ordem_Tabela_5 INT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Ordem_Tabela_6 INT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Ordem_Tabela_7 INT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Ordem_Tabela_8 INT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Ordem_Tabela_9 INT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Ordem_Tabela_10 INT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Preco4 REAL");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Preco5 REAL");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Preco6 REAL");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Preco7 REAL");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Preco8 REAL");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Preco9 REAL");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Preco10 REAL");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 68 && newVer >= 69) {
            try {
                String tableName = ClasseImposto.class.getSimpleName();

                // Seven ICMS columns with no defaults; if one ALTER fails, the ones after it are
                // not added.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ICMS_Subs_Pauta_Ordem_Tabela_Preco INT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + "ICMS_Subs_Pauta_Tabela_Preco" + " BOOLEAN");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ICMS_Subs_Pauta_Valor_Fixo REAL");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ICMS_Perc REAL");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ICMS_Subtrair_ICMS_Normal_Apos_Valor_Calculado_Subs BOOLEAN");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ICMS_Subst_Modalidade_Base INT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ICMS_Calcula_Subs BOOLEAN");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        // Same guard as the block above, so both run when crossing 68 to 69. Being a separate try,
        // it still runs if the ClasseImposto block fails.
        if (oldVer <= 68 && newVer >= 69) {
            try {
                String tableName = SaleItems.class.getSimpleName();

                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ICMS_Norm_Valor REAL");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 69 && newVer >= 70) {
            try {
                String tableName = SaleItems.class.getSimpleName();

                // Three percentage columns on SaleItems in one try.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ICMS_Norm_Perc REAL");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ICMS_Subs_Perc REAL");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN IPI_Perc REAL");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 70 && newVer >= 71) {
            try {
                String tableName = Employees.class.getSimpleName();
                // Permite_Alterar_Preco_Unitario has no default, so existing employees hold NULL.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Permite_Alterar_Preco_Unitario BOOLEAN");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 71 && newVer >= 72) {
            try {
                String tableName = Products.class.getSimpleName();
                // Three Products columns in one try.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Codigo_Fabricante INT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Nome_Fabricante TEXT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Ordem_Fabricante INT");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 72 && newVer >= 73) {
            try {
                // createTable fails if Log already exists; here the failure is only logged.
                TableUtils.createTable(connectionSource, Log.class);
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 74 && newVer >= 75) {
            try {
                // No block is guarded by oldVer <= 73, so this follows 72 to 73 directly. Both
                // ALTERs share one try, so a failure on SaleItems also skips SalesPayments.
                database.execSQL("ALTER TABLE " + SaleItems.class.getSimpleName() + " ADD COLUMN RowKey TEXT");
                database.execSQL("ALTER TABLE " + SalesPayments.class.getSimpleName() + " ADD COLUMN RowKey TEXT");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 75 && newVer >= 76) {
            try {
                // Ordenacao follows the same pairing as RowKey.
                database.execSQL("ALTER TABLE " + SaleItems.class.getSimpleName() + " ADD COLUMN Ordenacao INT");
                database.execSQL("ALTER TABLE " + SalesPayments.class.getSimpleName() + " ADD COLUMN Ordenacao INT");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 76 && newVer >= 77) {
            try {
                String tableName = Clients.class.getSimpleName();
                // Two Clients columns, NULL on existing rows.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Ordem_Tabela_Preco INT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Nome_Tabela_Preco TEXT");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 77 && newVer >= 78) {
            try {
                String tableName = Sales.class.getSimpleName();
                // As in step 60 to 61, failures here are swallowed without a log entry.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Utilizou_Tabela_Padrao_Cli_For BOOLEAN");
            } catch (Exception ignored) {

            }
        }

        if (oldVer <= 78 && newVer >= 79) {
            try {
                // TabelasPreco, and next ProdutosPromocao, rethrow as RuntimeException, so a
                // failure rolls back the whole upgrade instead of being logged.
                TableUtils.createTable(connectionSource, TabelasPreco.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        if (oldVer <= 79 && newVer >= 80) {
            try {
                // Same rethrow rule as the step above.
                TableUtils.createTable(connectionSource, ProdutosPromocao.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        if (oldVer <= 81 && newVer >= 82) {
            try {
                String tableName = Clients.class.getSimpleName();
                // No block handles 80 to 81. Eight Clients columns, including ContemV2 and the
                // Empr_ ones, all without defaults.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ContemV2 BOOLEAN");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Empr_Data_Fundacao DATE");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Empr_Capital_Social REAL");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Empr_Quadro_Societario TEXT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Empr_Clientes_Fornec TEXT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Empr_Consulta_Credito TEXT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Empr_Outras_Informacoes TEXT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Email TEXT");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 82 && newVer >= 83) {
            try {
                String tableName = Clients.class.getSimpleName();
                // SQLite applies an ADD COLUMN default to rows already present, so every existing
                // client gets Tipo 'C'.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Tipo TEXT DEFAULT 'C'");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 83 && newVer >= 84) {
            try {
                String tableName = SaleItems.class.getSimpleName();
                // From here on, columns usually carry a DEFAULT in the ALTER itself, replacing the
                // separate UPDATE of the early steps.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + "ICMS_Normal_Subtrair_Valor_Desonerado_Total_Nota" + " BOOLEAN DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ICMS_Desonerado_Valor REAL DEFAULT 0");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 84 && newVer >= 85) {
            try {
                String tableName = ClasseImposto.class.getSimpleName();

                // Ten ClasseImposto columns, booleans and reals alike defaulting to 0.
                // ICMS_Normal_Subtrair_Valor_Desonerado_Total_Nota also exists on SaleItems from
                // step 83 to 84.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ICMS_Subs_MVA BOOLEAN DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ICMS_Valor_Base_Subs_MVA REAL DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ICMS_Base_Subs_Reduzida BOOLEAN DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ICMS_Base_Subs_Reduzida_Para BOOLEAN DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ICMS_Valor_Base_Subs_Reduzida REAL DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ICMS_Valor_Base_Subs_Reduzida_Para REAL DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ICMS_Base_Subst_Substrair_Desoneracao BOOLEAN DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ICMS_Normal_Percentual_Desoneracao REAL DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ICMS_Normal_Subtrair_Valor_Desonerado_Total_Nota BOOLEAN DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ICMS_Normal_Calcular_Desoneracao BOOLEAN DEFAULT 0");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 85 && newVer >= 86) {
            try {
                // Lookup indexes on CPF and CNPJ, followed by ANALYZE.
                database.execSQL("CREATE INDEX clients_cpf_idx ON " + Clients.class.getSimpleName() + " (CPF);");
                database.execSQL("CREATE INDEX clients_cnpj_idx ON " + Clients.class.getSimpleName() + " (CNPJ);");
                database.execSQL("ANALYZE " + Clients.class.getSimpleName());
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 86 && newVer >= 87) {
            try {
                // Existing Configuracoes rows get an empty Configuracao_Texto1.
                database.execSQL("ALTER TABLE " + Configuracoes.class.getSimpleName() + " ADD COLUMN Configuracao_Texto1 TEXT DEFAULT ''");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 87 && newVer >= 88) {
            try {
                String tableName = VisitaCheckIn.class.getSimpleName();

                // IF NOT EXISTS lets the index statement succeed even when the index is already
                // there.
                TableUtils.createTable(connectionSource, VisitaCheckIn.class);
                database.execSQL("CREATE INDEX IF NOT EXISTS IX_VisitaCheckIn_Finalizado ON " + tableName + " (Finalizado)");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 88 && newVer >= 89) {
            try {
                String tableName = Products.class.getSimpleName();
                // Three Products columns defaulting to 0.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Vendido_Quantidade_Minima BOOLEAN DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Quantidade_Minima_Multiplicador BOOLEAN DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Quantidade_Minima_Valor REAL DEFAULT 0");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 89 && newVer >= 90) {
            try {
                String tableName = Operacoes.class.getSimpleName();
                // Existing Operacoes rows get 0.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Usa_Qtde_Minima_Multiplicidade BOOLEAN DEFAULT 0");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 90 && newVer >= 91) {
            try {
                String tableName = Employees.class.getSimpleName();
                // Existing employees get an empty Filiais_Permitidas.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Filiais_Permitidas TEXT DEFAULT ''");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 91 && newVer >= 92) {
            try {
                String tableName = Clients.class.getSimpleName();
                // Seven _Entr text columns defaulting to an empty string, plus ContemV3 defaulting
                // to 0.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Bairro_Entr TEXT DEFAULT ''");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN CEP_Entr TEXT DEFAULT ''");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Cidade_Entr TEXT DEFAULT ''");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Complemento_Entr TEXT DEFAULT ''");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Endereco_Entr TEXT DEFAULT ''");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Estado_Entr TEXT DEFAULT ''");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Numero_Entr TEXT DEFAULT ''");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ContemV3 BOOLEAN DEFAULT 0");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 92 && newVer >= 93) {
            try {
                String tableName = Clients.class.getSimpleName();
                // Existing clients get an empty Rua_Proxima_1.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Rua_Proxima_1 TEXT DEFAULT ''");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 93 && newVer >= 94) {
            try {
                String tableName = Products.class.getSimpleName();
                // Campo_Extra_1 to 3 have no default and start NULL.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Campo_Extra_1 TEXT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Campo_Extra_2 TEXT");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Campo_Extra_3 TEXT");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 94 && newVer >= 95) {
            try {
                String tableName = Clients.class.getSimpleName();
                // Texto_Venda starts NULL on existing clients.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Texto_Venda TEXT");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 95 && newVer >= 96) {
            try {
                String tableName = Clients.class.getSimpleName();
                // Ordem_Conta_Cobranca is declared REAL.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Ordem_Conta_Cobranca REAL");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 96 && newVer >= 97) {
            try {
                String tableName = TabelasPreco.class.getSimpleName();
                // Desconto_Maximo starts NULL on existing rows.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Desconto_Maximo REAL");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 97 && newVer >= 98) {
            try {
                String tableName = Employees.class.getSimpleName();
                // DEFAULT 1 gives existing employees the value 1, unlike most boolean columns
                // here, which default to 0.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Permite_Editar_Cliente_Sincronizado BOOLEAN DEFAULT 1");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 98 && newVer >= 99) {
            try {
                String tableName = SaleItems.class.getSimpleName();
                // Existing sale items get 0.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Utilizou_Preco_Promocional BOOLEAN DEFAULT 0");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 99 && newVer >= 100) {
            try {
                String tableName = SaleItems.class.getSimpleName();
                // The SaleItems copy of Nome_Unidade_Venda starts NULL.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Nome_Unidade_Venda TEXT");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 101 && newVer >= 102) {
            try {
                String tableName = Clients.class.getSimpleName();
                // No block handles 100 to 101.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Ordem_Filial_Alteracao REAL");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 103 && newVer >= 104) {
            try {
                // No block handles 102 to 103. Steps 103 to 104 and 104 to 105 each create one
                // Configuracoes_Divisao table.
                TableUtils.createTable(connectionSource, Configuracoes_Divisao_Cli_For_Plano_Pagamento.class);
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 104 && newVer >= 105) {
            try {
                TableUtils.createTable(connectionSource, Configuracoes_Divisao_Tabelas_Plano_Pagamento.class);
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 105 && newVer >= 106) {
            try {
                String tableName = Sales.class.getSimpleName();
                // Mac_Address starts NULL on existing sales.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Mac_Address TEXT");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 106 && newVer >= 107) {
            try {
                // Both tables share one try; if ContasFuncionarios already exists, createTable
                // throws and ContasFiliais is not created here.
                TableUtils.createTable(connectionSource, ContasFuncionarios.class);
                TableUtils.createTable(connectionSource, ContasFiliais.class);
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 107 && newVer >= 108) {
            try {
                // By SQLite's affinity rules, BIT, like BOOLEAN, gives the column NUMERIC
                // affinity.
                database.execSQL("ALTER TABLE " + Operacoes.class.getSimpleName() + " ADD COLUMN Nao_Verificar_Impostos BIT");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 108 && newVer >= 109) {
            try {
                // No IF NOT EXISTS here, so an existing index of this name makes the step log and
                // move on.
                database.execSQL("CREATE INDEX IX_ProdutosPromocao ON " + ProdutosPromocao.class.getSimpleName() + " (Ordem_Filial, Ordem_Prod_Serv);");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 109 && newVer >= 110) {
            try {
                String tableName = Clients.class.getSimpleName();
                // Existing clients get Desconto 0.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Desconto REAL DEFAULT 0");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 115 && newVer >= 116) {
            try {
                String tableName = TabelasPreco.class.getSimpleName();

                // No blocks cover 110 to 115. This step adds sixteen TabelasPreco columns, each
                // with a DEFAULT, then runs one UPDATE. A row existing before the step ends with
                // Prazo_Parcelamento_Boleto 9999 and Parcelamento_Boleto 1, the same values as the
                // column defaults.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Prazo_Parcelamento_Boleto INT DEFAULT 9999");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Prazo_Parcelamento_Carne INT DEFAULT 9999");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Prazo_Parcelamento_Carteira INT DEFAULT 9999");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Prazo_Cheque_Pre INT DEFAULT 9999");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Parcelamento_Boleto BOOLEAN DEFAULT 1");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Qtde_Parcelamento_Boleto INT DEFAULT 9999");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Valor_Minimo_Parcela_Parcelamento_Boleto REAL DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Parcelamento_Carne BOOLEAN DEFAULT 1");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Qtde_Parcelamento_Carne INT DEFAULT 9999");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Valor_Minimo_Parcela_Parcelamento_Carne REAL DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Parcelamento_Carteira BOOLEAN DEFAULT 1");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Qtde_Parcelamento_Carteira INT DEFAULT 9999");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Valor_Minimo_Parcela_Parcelamento_Carteira REAL DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Cheque_Pre BOOLEAN DEFAULT 1");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Qtde_Parcela_Cheque_Pre INT DEFAULT 9999");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Valor_Minimo_Parcela_Cheque_Pre REAL DEFAULT 0");

                // The concatenated pieces form a single SET list; only some commas are followed by
                // a space, which SQL ignores.
                database.execSQL("UPDATE " + tableName + " SET " +
                        "Prazo_Parcelamento_Boleto" + " = 9999, " +
                        "Prazo_Parcelamento_Carne" + " = 9999," +
                        "Prazo_Parcelamento_Carteira" + " = 9999," +
                        "Prazo_Cheque_Pre" + " = 9999," +
                        "Parcelamento_Boleto" + " = 1," +
                        "Qtde_Parcelamento_Boleto" + " = 9999," +
                        "Valor_Minimo_Parcela_Parcelamento_Boleto" + " = 0," +
                        "Parcelamento_Carne" + " = 1," +
                        "Qtde_Parcelamento_Carne" + " = 9999," +
                        "Valor_Minimo_Parcela_Parcelamento_Carne" + " = 0," +
                        "Parcelamento_Carteira" + " = 1," +
                        "Qtde_Parcelamento_Carteira" + " = 9999," +
                        "Valor_Minimo_Parcela_Parcelamento_Carteira" + " = 0," +
                        "Cheque_Pre" + " = 1," +
                        "Qtde_Parcela_Cheque_Pre" + " = 9999," +
                        "Valor_Minimo_Parcela_Cheque_Pre" + " = 0");

            } catch (Exception e) {
                // A failing ALTER above also skips this UPDATE.
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 299 && newVer >= 300) {
            try {
                String tableName = Clients.class.getSimpleName();
                // Guards jump from 115 to 116 straight to 299 to 300, so a database anywhere from
                // 116 to 299 runs both 299 to 300 blocks next.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN DataAniversario DATE");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        // Second block under the same guard; the UPDATE repeats what DEFAULT 1 already gave
        // existing rows.
        if (oldVer <= 299 && newVer >= 300) {
            try {
                String tableName = TabelasPreco.class.getSimpleName();
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Cheque BOOLEAN DEFAULT 1");
                database.execSQL("UPDATE " + tableName + " SET Cheque = 1");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 300 && newVer >= 301) {
            try {
                String tableName = Products.class.getSimpleName();
                // The Products copy of Observacao starts NULL.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Observacao TEXT");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 301 && newVer >= 302) {
            try {
                String tableName = Clients.class.getSimpleName();
                // Tipo_Padrao_Plano_Pagamento starts NULL on existing clients.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Tipo_Padrao_Plano_Pagamento TEXT");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 302 && newVer >= 303) {
            try {
                String tableName = Employees.class.getSimpleName();
                // Existing employees get an empty Tabelas_Preco_Permitidas.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Tabelas_Preco_Permitidas TEXT DEFAULT ''");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 303 && newVer >= 304) {
            try {
                String tableName = Sales.class.getSimpleName();
                // Existing sales get Venda_Pendente 0.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Venda_Pendente BOOLEAN DEFAULT 0");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 304 && newVer >= 305) {
            try {
                String tableName = Products.class.getSimpleName();
                // Existing products get an empty Codigo_Nome_Familia.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Codigo_Nome_Familia TEXT DEFAULT ''");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 305 && newVer >= 306) {
            try {
                // createTableIfNotExists lets each creation succeed even when the table is
                // present, unlike the createTable calls of earlier steps. All four share one try,
                // so a failure stops the ones after it.
                TableUtils.createTableIfNotExists(connectionSource, PlanoPagamentoV2.class);
                TableUtils.createTableIfNotExists(connectionSource, PlanoPagamentoDivisao.class);
                TableUtils.createTableIfNotExists(connectionSource, Cli_For_Planos_Pagamentos.class);
                TableUtils.createTableIfNotExists(connectionSource, Configuracoes_Tabelas_Planos_Pagamentos.class);
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 306 && newVer >= 307) {
            try {
                // Same IfNotExists form for the single table of this step.
                TableUtils.createTableIfNotExists(connectionSource, PrecoFaixaQtde.class);
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 307 && newVer >= 308) {
            try {
                String tableName = ProdutosPromocao.class.getSimpleName();
                // Both columns get INTEGER affinity from int and start at 0.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Ordem_Cor int DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Ordem_Tamanho int DEFAULT 0");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 308 && newVer >= 309) {
            try {
                String tableName = TabelasPreco.class.getSimpleName();
                // Eleven Perc_Max_Desconto_ columns declared double, which SQLite maps to REAL
                // affinity, all defaulting to 0.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Perc_Max_Desconto_Conta_Cliente double DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Perc_Max_Desconto_Cartao_Debito double DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Perc_Max_Desconto_Cartao_Credito double DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Perc_Max_Desconto_Cartao_Convenio double DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Perc_Max_Desconto_Boleto double DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Perc_Max_Desconto_Carne double DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Perc_Max_Desconto_Carteira double DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Perc_Max_Desconto_Cheque double DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Perc_Max_Desconto_Cheque_Pre double DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Perc_Max_Desconto_Dinheiro double DEFAULT 0");
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Perc_Max_Desconto_Conta_Bancaria double DEFAULT 0");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }

        if (oldVer <= 309 && newVer >= 310) {
            try {
                String tableName = TabelasPreco.class.getSimpleName();
                // Latest step, matching DATABASE_VERSION 310; the next step needs the guard oldVer
                // <= 310 and a raised constant.
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Utilizar_Desconto_Formas_Recebimento BOOLEAN DEFAULT 0");
            } catch (Exception e) {
                android.util.Log.d("Atualizacao", e.getMessage(), e);
            }
        }
    }

    // endregion

    protected void createProductsTable(ConnectionSource connectionSource) throws SQLException {
        // Overridable hook that onCreate and resetProductsTable both call, so a subclass changes
        // Products creation in one place. Errors propagate: in onCreate they become a
        // RuntimeException, and in resetProductsTable they are printed.
        TableUtils.createTable(connectionSource, Products.class);
    }

}
