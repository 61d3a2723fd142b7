/*
 * Static helpers shared by the sale tests. seed rebuilds the database and writes the rows
 * described in the class comment, and setting adds Configuracoes rows that single tests layer on
 * top before opening a screen. The other helpers drive MovimentoActivity under Robolectric: start
 * it, fill the start dialog, inject products through onActivityResult, and read or answer the
 * latest AlertDialog. Every helper goes through TestSupport.db(), so seed should run first in each
 * test. Most UI helpers end with idle, so posted main-looper work has run before the caller
 * asserts.
 */
package com.ralvazo.s9_mobile.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.j256.ormlite.dao.Dao;
import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.Accounts;
import com.ralvazo.s9_mobile.bean.Banks;
import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.Cli_For_Planos_Pagamentos;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.Configuracoes;
import com.ralvazo.s9_mobile.bean.Configuracoes_Tabelas_Planos_Pagamentos;
import com.ralvazo.s9_mobile.bean.ContasFiliais;
import com.ralvazo.s9_mobile.bean.ContasFuncionarios;
import com.ralvazo.s9_mobile.bean.EstoqueAtual;
import com.ralvazo.s9_mobile.bean.Operacoes;
import com.ralvazo.s9_mobile.bean.PlanoPagamentoDivisao;
import com.ralvazo.s9_mobile.bean.PlanoPagamentoV2;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.TabelasPreco;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import app.database.DatabaseHelper;
import app.dialogs.MovimentoInicioFragment;
import app.dialogs.ProductVariant;

/**
 * Local rows a sale needs, on top of TestSupport's licence and login rows: operations 1 VENDA
 * (moves money) and 2 BONIFICACAO (does not), clients 100 (limit 1000, 500 available, has an
 * account, payment plan 1) and 101, price tables A (ordem 1, cash discount capped at 2 %) and B
 * (ordem 2, max discount 5 %), product P1 (10.00 / 12.00, stock 50), plans 1 (client and table)
 * and 2 (table), bank 341 and account 7 of the employee and branch.
 */
public final class SaleFixtures {

    /**
     * Only static members; the class is never instantiated.
     */
    private SaleFixtures() {
    }

    public static void seed() throws Exception {
        // Order matters: reset, then licence, then login. Branch 1 is read right after and must
        // exist by then, or setTipoArredondamento throws on null.
        TestSupport.resetDatabase();
        TestSupport.seedLicence();
        TestSupport.seedLogin();
        DatabaseHelper db = TestSupport.db();
        Branches branch = db.getBranchesDao().queryForId("1");
        branch.setTipoArredondamento("A");
        db.getBranchesDao().update(branch);

        // Operation codes 1 and 2 are what start() types into the start dialog. Only VENDA is
        // flagged as moving money.
        operation(1, "VENDA", "VEN", true);
        operation(2, "BONIFICACAO", "BON", false);
        // Client ordems 10 and 11 are the table keys, and codes 100 and 101 are what users type.
        // saleWith always uses code 100.
        client(10, 100, "CLIENTE UM", "cli-10");
        client(11, 101, "CLIENTE DOIS", "cli-11");

        // Table A has a 100 % overall limit with per-form caps (cash capped at 2 in table()).
        // Table B has a 5 % limit and no per-form caps.
        table(1, "Tabela A", 100, true);
        table(2, "Tabela B", 5, false);

        Products p = new Products();
        p.setProductsId(1);
        p.setProductsCode("P1");
        p.setName("PRODUTO UM");
        p.setType("N");
        // Price1 is tied to table ordem 1 and price2 to ordem 2, so switching the sale to Tabela B
        // moves P1 from 10 to 12.
        p.setPrice1(10);
        p.setPrice2(12);
        p.setTabela1(1);
        p.setTabela2(2);
        p.setControlaEstoque(true);
        db.getProductsDao().create(p);
        // P1's only stock row here: 50 units in branch 1.
        EstoqueAtual stock = new EstoqueAtual();
        stock.setOrdem(1);
        stock.setBranchId(1);
        stock.setBranchCode(1);
        stock.setBranchName("Matriz");
        stock.setProductsId(1);
        stock.setStock(50);
        db.getEstoqueAtualDao().create(stock);

        // Plan 1 gets divisions 1 and 2, at 50 % each, due at 30 and 60 days. Plan 2 gets division
        // 3, at 100 %, due at 30 days.
        plan(1, "30/60", 1, 2);
        plan(2, "A VISTA", 3);
        // Links client ordem 10 (code 100) to plan 1. Client 101 gets no plan of its own.
        Cli_For_Planos_Pagamentos clientPlan = new Cli_For_Planos_Pagamentos();
        clientPlan.setOrdemClifor(10);
        clientPlan.setOrdemPlanoPagamento(1);
        db.getCliForPlanosPagamentosDao().create(clientPlan);
        // Both plans are allowed under table configuration 1.
        for (int ordemPlano : new int[] { 1, 2 }) {
            Configuracoes_Tabelas_Planos_Pagamentos tablePlan = new Configuracoes_Tabelas_Planos_Pagamentos();
            tablePlan.setOrdemConfiguracoesTabelas(1);
            tablePlan.setOrdemPlanoPagamento(ordemPlano);
            db.getConfiguracoesTabelasPlanosPagamentosDao().create(tablePlan);
        }

        // Bank id 5 is code 341. Account id 7 (code 70) is linked below to employee ordem 3 and to
        // branch 1.
        Banks bank = new Banks();
        bank.setBanksId(5);
        bank.setBanksCode(341);
        bank.setName("BANCO ITAU");
        db.getBanksDao().create(bank);
        Accounts account = new Accounts();
        account.setAccountsId(7);
        account.setAccountsCode(70);
        account.setName("CONTA COBRANCA");
        db.getAccountsDao().create(account);
        ContasFuncionarios ofEmployee = new ContasFuncionarios();
        ofEmployee.setOrdem(1);
        ofEmployee.setOrdemContaBancaria(7);
        ofEmployee.setOrdemFuncionario(3);
        db.getContasFuncionariosDao().create(ofEmployee);
        ContasFiliais ofBranch = new ContasFiliais();
        ofBranch.setOrdem("1");
        ofBranch.setOrdemContaBancaria(7);
        ofBranch.setOrdemFilial(1);
        db.getContasFiliaisDao().create(ofBranch);
    }

    /**
     * Ordem and codigo both take code, so the number typed in the start dialog and the row key are
     * the same.
     */
    private static void operation(int code, String name, String tipo, boolean movesMoney) throws Exception {
        Operacoes op = new Operacoes();
        op.setOrdem(code);
        op.setCodigo(code);
        op.setNome(name);
        op.setTipo(tipo);
        op.setMovimentaDinheiro(movesMoney);
        TestSupport.db().getOperacoesDao().create(op);
    }

    /**
     * Every client gets an account, a 1000 limit with 500 available, and state SP. The tax-class
     * tests rely on SP through ClasseImposto.setEstados.
     */
    private static void client(int ordem, long code, String name, String rowKey) throws Exception {
        Clients c = new Clients();
        c.setClientsId(ordem);
        c.setClientsCode(code);
        c.setName(name);
        c.setRowKey(rowKey);
        c.setTemConta(true);
        c.setLimiteCredito(1000);
        c.setLimiteCreditoDisponivel(500);
        c.setStateProvince("SP");
        TestSupport.db().getClientsDao().create(c);
    }

    /** A price table listed on the spinner as NOME_TABELA_n / ORDEM_TABELA_n, allowing every payment form. */
    private static void table(int n, String name, double maxDiscount, boolean discountPerForm) throws Exception {
        // The table's name and ordem are stored as two settings. The ordem sits in the money
        // field, so table 2 has ORDEM_TABELA_2 = 2.0.
        setting("NOME_TABELA_" + n, name, false, 0);
        setting("ORDEM_TABELA_" + n, "", false, n);
        TabelasPreco t = new TabelasPreco();
        t.setOrdem(n);
        t.setNome(name);
        t.setDescontoMaximo(maxDiscount);
        t.setutilizar_Desconto_Formas_Recebi(discountPerForm);
        // Cash discount is capped at 2 % and every other form at 100 %. The 2 % cap only applies
        // where discountPerForm is true, as in Tabela A.
        t.setPerc_Max_Desconto_Dinheiro(2);
        t.setPerc_Max_Desconto_Boleto(100);
        t.setPerc_Max_Desconto_Carne(100);
        t.setPerc_Max_Desconto_Carteira(100);
        t.setPerc_Max_Desconto_Cheque(100);
        t.setPerc_Max_Desconto_Conta_Cliente(100);
        // Every instalment form is allowed, with up to 3 instalments within 90 days.
        t.setParcelamentoBoleto(true);
        t.setParcelamentoCarne(true);
        t.setParcelamentoCarteira(true);
        t.setParcelamentoChequePre(true);
        t.setPermiteCheque(true);
        t.setPrazoParcelamentoBoleto(90);
        t.setPrazoParcelamentoCarne(90);
        t.setPrazoParcelamentoCarteira(90);
        t.setPrazoChequePre(90);
        t.setQtdeParcelamentoBoleto(3);
        t.setQtdeParcelamentoCarne(3);
        t.setQtdeParcelamentoCarteira(3);
        t.setQtdeParcelamentoChequePre(3);
        TestSupport.db().getTabelasPrecoDao().create(t);
    }

    /** A carteira plan with one 30-day-spaced division per given division ordem, splitting evenly. */
    private static void plan(int ordem, String name, int... divisions) throws Exception {
        PlanoPagamentoV2 plan = new PlanoPagamentoV2();
        plan.setOrdem(ordem);
        plan.setCodigo(ordem);
        plan.setNome(name);
        plan.setFormaPagamentoPadrao("R");
        TestSupport.db().getPlanoPagamentoV2Dao().create(plan);
        // One division per entry in divisions, and the entry becomes that division's ordem.
        for (int i = 0; i < divisions.length; i++) {
            PlanoPagamentoDivisao d = new PlanoPagamentoDivisao();
            d.setOrdem(divisions[i]);
            d.setOrdemPlanoPagamento(ordem);
            d.setParcela(i + 1);
            // Splits evenly by count: two divisions give 50.0 each. Three would give 33.33… each,
            // whose sum need not be exactly 100 in double.
            d.setPercentual(100.0 / divisions.length);
            // The due offset grows by 30 per instalment (30, 60, …), with interval type "D".
            d.setQtde(30 * (i + 1));
            d.setTipoIntervalo("D");
            TestSupport.db().getPlanoPagamentoDivisaoDao().create(d);
        }
    }

    /**
     * Each call creates one Configuracoes row keyed by funcao. Only configuracao1,
     * configuracaoBool1 and configuracaoMoney1 are filled.
     */
    public static void setting(String funcao, String text, boolean flag, double money) throws Exception {
        Configuracoes c = new Configuracoes();
        c.setFuncao(funcao);
        c.setConfiguracao1(text);
        c.setConfiguracaoBool1(flag);
        c.setConfiguracaoMoney1(money);
        TestSupport.db().getConfiguracoesDao().create(c);
    }

    /**
     * Runs every task already due on the main looper without moving the clock. Delayed tasks, such
     * as the product search's 400 ms pause, need idleFor instead.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MovimentoActivity startActivity() {
        MovimentoActivity activity = Robolectric.buildActivity(MovimentoActivity.class).setup().get();
        // setup() posts work that is not yet done when it returns. Idling lets the start dialog
        // settle before callers look it up.
        idle();
        return activity;
    }

    /**
     * Looks up the start fragment by tag in the framework fragment manager. It returns null if no
     * fragment has that tag.
     */
    public static MovimentoInicioFragment inicio(Activity activity) {
        return (MovimentoInicioFragment) activity.getFragmentManager().findFragmentByTag("Inicio");
    }

    /** Types the codes into the start dialog and presses Iniciar. */
    public static void start(MovimentoActivity activity, int operationCode, long clientCode) {
        View root = inicio(activity).getView();
        ((EditText) root.findViewById(R.id.codigoOperacao)).setText(String.valueOf(operationCode));
        ((EditText) root.findViewById(R.id.codigoCliente)).setText(String.valueOf(clientCode));
        // Pressing Iniciar opens the sale with the codes typed above. The idle lets the rest of
        // the start flow run.
        root.findViewById(R.id.btnIniciar).performClick();
        idle();
    }

    /** Opens a sale and adds qty of P1, as products chosen on "Últimas Compras" come back (request 3). */
    public static MovimentoActivity saleWith(int operationCode, double qty) throws Exception {
        // The client is fixed to code 100, CLIENTE UM, whose limit and plan come from seed.
        MovimentoActivity activity = startActivity();
        start(activity, operationCode, 100);
        addProduct(activity, qty);
        return activity;
    }

    public static void addProduct(MovimentoActivity activity, double qty) throws Exception {
        Dao<Products, String> products = TestSupport.db().getProductsDao();
        ArrayList<ProductVariant> items = new ArrayList<>();
        // The single variant is P1 with no colour or size. get(0) throws if P1 has not been
        // seeded.
        items.add(new ProductVariant(products.queryForEq("Ordem", 1).get(0), null, null, qty));
        // Calls the activity's result handler directly with request code 3, RESULT_OK and an
        // ArrayList under "itens". No other screen is started.
        activity.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("itens", items));
        idle();
    }

    /**
     * Robolectric's most recently shown AlertDialog. It may be null if none was shown.
     */
    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * String.valueOf turns a null message into the text "null" instead of throwing.
     */
    public static String latestMessage() {
        return String.valueOf(shadowOf(latestDialog()).getMessage());
    }

    /** Clicks the latest dialog's button (AlertDialog.BUTTON_POSITIVE / NEGATIVE) and idles. */
    public static void answer(int button) {
        // getButton takes the constants AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE, and the
        // idle lets the click's handlers run.
        latestDialog().getButton(button).performClick();
        idle();
    }
}
