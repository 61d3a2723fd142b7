/*
 * Robolectric tests of the products page inside a sale on MovimentoActivity. Each test seeds extra
 * products and rules, opens a sale for operation 1 and client 100, then types into the page's
 * fields and checks the derived texts, refusal messages and activity.getVenda().saleItems. The
 * view helper searches page 0 of the pager first and falls back to the activity. type requests
 * focus before writing, because the page reacts when focus leaves a field. Money and percentage
 * texts are compared in comma-decimal form, such as "21,00" and "5,0000".
 */
package com.ralvazo.s9_mobile.activities;

import static com.ralvazo.s9_mobile.activities.SaleFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.ClasseImposto;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.EstoqueAtual;
import com.ralvazo.s9_mobile.bean.Operacoes;
import com.ralvazo.s9_mobile.bean.PrecoFaixaQtde;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.ProdutosPromocao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.HashMap;

import app.database.DatabaseHelper;

/** The products page of a sale: lookup, discounts in step, the add checks, edit and removal. */
@RunWith(RobolectricTestRunner.class)
public class SaleProductFragmentTest {

    /**
     * Set after seed; the tests use it to change rows before calling open.
     */
    private DatabaseHelper db;
    /**
     * Assigned by open. Every view helper dereferences it.
     */
    private MovimentoActivity activity;

    /** On top of SaleFixtures' P1 (10.00, stock 50): P2 on promotion (20.00 → 15.00), P3 priced by quantity range, P4 sold in multiples of 6, P5 without price. */
    @Before
    public void setUp() throws Exception {
        // seed rebuilds the database, so it runs before the products below are created.
        seed();
        db = TestSupport.db();
        // P2 at 20 with 10 in stock, P3 at 30, P4 at 5, and P5 at 0. The last three have 100 in
        // stock each.
        product(2, "P2", 20, 10);
        product(3, "P3", 30, 100);
        product(4, "P4", 5, 100);
        product(5, "P5", 0, 100);
        // P2's promotion under branch 1 and table 1 runs from 86,400,000 ms (one day) before now
        // to one day after, at 15.00. It is active whenever the test runs.
        ProdutosPromocao promo = new ProdutosPromocao();
        promo.setOrdem(1);
        promo.setOrdemFilial(1);
        promo.setOrdemTabelaPreco(1);
        promo.setOrdemProdServ(2);
        promo.setDataInicial(new Date(System.currentTimeMillis() - 86_400_000L));
        promo.setDataFinal(new Date(System.currentTimeMillis() + 86_400_000L));
        promo.setValor(15);
        db.getProdutosPromocaoDao().create(promo);
        // P3's tiers: 1–9 at 9.50 and 10–99 at 9.00. A quantity of 12 falls in the second, which
        // gives "9,00".
        for (double[] range : new double[][] { { 1, 9, 9.5 }, { 10, 99, 9 } }) {
            PrecoFaixaQtde tier = new PrecoFaixaQtde();
            tier.setOrdemProdServ(3);
            tier.setDe(range[0]);
            tier.setAte(range[1]);
            tier.setPreco(range[2]);
            db.getPrecoFaixaQtdeDao().create(tier);
        }
        // The quantity-tier setting is stored true. The tier check in the first test expects it.
        setting("EXPORTA_FAIXA_QUANTIDADE", "", true, 0);
        // Direct SQL gives P4 a minimum of 6 with multiples enforced. The add-checks test expects
        // 4 refused as below the minimum and 8 refused as not a multiple of 6.
        db.getProductsDao().executeRaw("UPDATE Products SET Vendido_Quantidade_Minima = 1, Quantidade_Minima_Valor = 6,"
                + " Quantidade_Minima_Multiplicador = 1 WHERE Ordem = 4");
    }

    /**
     * Both price columns get the same price, so the table choice does not change these products'
     * base price. The stock row is in branch 1 and keyed by the product's ordem.
     */
    private void product(int ordem, String code, double price, double stock) throws Exception {
        Products p = new Products();
        p.setProductsId(ordem);
        p.setProductsCode(code);
        p.setName("PRODUTO " + code);
        p.setType("N");
        p.setPrice1(price);
        p.setPrice2(price);
        // Ties price1 and price2 to table ordems 1 and 2, as seed does for P1.
        p.setTabela1(1);
        p.setTabela2(2);
        p.setPrecoFracionado(2);
        db.getProductsDao().create(p);
        EstoqueAtual s = new EstoqueAtual();
        s.setOrdem(ordem);
        s.setBranchId(1);
        s.setProductsId(ordem);
        s.setStock(stock);
        db.getEstoqueAtualDao().create(s);
    }

    /**
     * Operation 1 (VENDA) and client code 100 are the fixture's.
     */
    private void open() {
        activity = startActivity();
        start(activity, 1, 100);
    }

    /** A view of the products page (page 0 of the pager), else of the activity (the header shares some ids). */
    private <T extends View> T view(int id) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, so this reaches the products page's own view tree.
        View page = activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
        T found = page.findViewById(id);
        // Falls back to the activity when an id sits in the shared header rather than on the page.
        return found != null ? found : activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String value) {
        EditText field = view(id);
        // Taking focus first moves it off the previous field, which fires that field's focus-out
        // handling before the new text arrives.
        field.requestFocus();
        field.setText(value);
    }

    /** Types the code, then moves on to the quantity as the user does (the lookup runs on focus-out). */
    private void lookUp(String code, String quantity) {
        // Focusing the quantity field takes focus from the code field, and that focus change is
        // what triggers the lookup.
        type(R.id.txtProductCode, code);
        type(R.id.txtQuantity, quantity);
        idle();
    }

    /**
     * lookUp and then the add button, with an idle so any refusal dialog or toast is showing when
     * the caller reads it.
     */
    private void add(String code, String quantity) {
        lookUp(code, quantity);
        view(R.id.btnAddProduct).performClick();
        idle();
    }

    @Test
    public void codeFindsPriceOfTablePromotionAndRangeWithTaxesAndStock() throws Exception {
        // With fiscal modules on for branch 1, lookups read a ClasseImposto row for the operation
        // and the client's state.
        Branches branch = db.getBranchesDao().queryForId("1");
        branch.setUtilizoModulosFiscais(true);
        db.getBranchesDao().update(branch);
        // Class 0 for operation 1 in SP: ICMS substitution on at 10 % and IPI at 5 %.
        ClasseImposto tax = new ClasseImposto();
        tax.setOrdemClasseImposto(0);
        tax.setOrdemOperacao(1);
        tax.setEstados("SP");
        tax.setIcmsCalculaSubs(true);
        tax.setIcmsSubstPerc(10);
        tax.setIpiPerc(5);
        db.getClasseImpostoDao().create(tax);
        open();

        // "p1" in lower case still finds P1, at 10 and with 50 in stock.
        lookUp("p1", "2");
        assertEquals("PRODUTO UM", text(R.id.lblProductName));
        assertEquals("10", text(R.id.txtPrice));
        assertEquals("50", text(R.id.txtEstoqueTotal));
        // For 2 × 10.00 the ST value expected is 2,00 (10 % of 20.00), with IPI at 5 % and a final
        // price of 21,00.
        assertEquals("10,0000", text(R.id.txtIcmsPerc));
        assertEquals("2,00", text(R.id.txtIcmsStValor));
        assertEquals("5,0000", text(R.id.txtIpiPerc));
        assertEquals("21,00", text(R.id.txtPrecoFinal));
        assertEquals(View.GONE, view(R.id.imgPromo).getVisibility());

        // P2's active promotion replaces its 20.00 with 15,00 and shows the promo icon. P1's row
        // above has no promotion, so its icon stays GONE.
        lookUp("P2", "1");
        assertEquals("15,00", text(R.id.txtPrice));
        assertEquals(View.VISIBLE, view(R.id.imgPromo).getVisibility());

        lookUp("P3", "12");
        // Returning focus to the code field takes it off the quantity field, so the typed 12 is
        // applied and P3's tier price of 9,00 replaces its 30.
        view(R.id.txtProductCode).requestFocus();
        idle();
        assertEquals(View.VISIBLE, view(R.id.lblTemFaixa).getVisibility());
        assertEquals("9,00", text(R.id.txtPrice));

        ((Spinner) view(R.id.spnTabelaPreco)).setSelection(1);
        // The spinner now points at index 1, Tabela B, so P1 shows its price2 of 12.
        lookUp("P1", "1");
        assertEquals("12", text(R.id.txtPrice));

        // An unknown code opens the not-found dialog and leaves the fields from the previous
        // lookup in place.
        lookUp("X9", "1");
        assertEquals(activity.getString(R.string.texto_dialog_produto_nao_encontrado), latestMessage());
        answer(DialogInterface.BUTTON_POSITIVE); // the code field takes focus back; the price stays
        assertEquals("12", text(R.id.txtPrice));
    }

    @Test
    public void quantityAndBothDiscountsKeepEachOtherInStep() {
        open();
        // P2 at its promotional 15.00 × 4 gives 60,00.
        lookUp("P2", "4");
        assertEquals("60,00", text(R.id.txtPrecoFinal));
        // 10 % of 60.00 fills the value field with 6,00 and leaves 54,00.
        type(R.id.txtDiscount, "10");
        assertEquals("6,00", text(R.id.txtDiscountRs));
        assertEquals("54,00", text(R.id.txtPrecoFinal));
        // Typing a value of 3 recomputes the percentage as 3 / 60 = 5 %, for a final of 57,00.
        type(R.id.txtDiscountRs, "3");
        assertEquals("5,0000", text(R.id.txtDiscount));
        assertEquals("57,00", text(R.id.txtPrecoFinal));
        // A new quantity keeps the 5 % and rescales the value: 2 × 15.00 = 30.00, so 1,50 off and
        // 28,50 final.
        type(R.id.txtQuantity, "2");
        assertEquals("1,50", text(R.id.txtDiscountRs));
        assertEquals("28,50", text(R.id.txtPrecoFinal));
    }

    @Test
    public void addRefusesEachFailedCheckWithItsMessage() throws Exception {
        // Three refusal rules switched on: zero price, duplicate line and missing stock. The
        // operation below adds the minimum/multiple rule.
        setting("NAO_PERMITIR_LANCAR_PRODUTO_COM_PRECO_ZERO", "", true, 0);
        setting("NAO_PERMITIR_LANCAMENTO_DUPLICADO", "", true, 0);
        setting("NAO_LANCAR_PRODUTOS_SEM_ESTOQUE", "", true, 0);
        Operacoes op = db.getOperacoesDao().queryForEq("Ordem", 1).get(0);
        op.setUsaQtdeMinimaMultiplicidade(true);
        db.getOperacoesDao().update(op);
        open();

        // Quantity with no product code: the add is refused with a toast, not a dialog.
        type(R.id.txtQuantity, "1");
        view(R.id.btnAddProduct).performClick();
        assertEquals(activity.getString(R.string.error_text_product), ShadowToast.getTextOfLatestToast());
        // A zero quantity is also refused with a toast.
        add("P1", "0");
        assertEquals(activity.getString(R.string.error_text_quantity), ShadowToast.getTextOfLatestToast());
        // P5 has price 0, refused under the zero-price setting.
        add("P5", "1");
        assertEquals("Este módulo está configurado para não permitir lançar produtos com preço igual a zero.", latestMessage());
        // 11 units of P2 exceed its stock of 10.
        add("P2", "11");
        assertEquals("Não existe estoque suficiente para completar esta venda.", latestMessage());
        // 4 is below P4's minimum of 6. 8 is above the minimum but not a multiple of 6, which
        // produces the second message.
        add("P4", "4");
        assertEquals("A quantidade mínima para movimentar esse produto é 6. Favor corrigir.", latestMessage());
        add("P4", "8");
        assertEquals("O produto está configurado para movimentar apenas quantidades múltiplas de 6. Favor corrigir.", latestMessage());
        // A 12 % discount on P1 is above the employee's limit of 10 %, the figure the message
        // shows. No check so far has added anything.
        lookUp("P1", "1");
        type(R.id.txtDiscount, "12");
        view(R.id.btnAddProduct).performClick();
        assertEquals("O desconto máximo permitido para o funcionário é de 10,00%.", latestMessage());
        assertEquals(0, activity.getVenda().saleItems.size());

        add("P1", "1");
        assertEquals(1, activity.getVenda().saleItems.size());
        add("P1", "1");
        assertEquals("A tela esta configurada para não permitir lançar o mesmo item mais de uma vez. Esse produto já está adicionado na linha 1.", latestMessage());

        ((Spinner) view(R.id.spnTabelaPreco)).setSelection(1);
        // Under Tabela B, 7 % is over the table's 5 % maximum, so the list stays at one item.
        lookUp("P3", "1");
        type(R.id.txtDiscount, "7");
        view(R.id.btnAddProduct).performClick();
        assertEquals("O desconto máximo permitido para a tabela de preço é de 5,00%.", latestMessage());
        assertEquals(1, activity.getVenda().saleItems.size());
    }

    @Test
    public void itemsAreAddedEditedAndRemoved() {
        open();
        // 2 × 10.00 for P1 plus 1 × 15.00 for P2 makes a total of 35,00.
        add("P1", "2");
        add("P2", "1");
        assertEquals(2, activity.getVenda().saleItems.size());
        assertEquals("35,00", text(R.id.txtTotal));

        // The list holds one row per sale item in the order they were added, so position 0 is P1
        // here.
        ListView list = view(R.id.lstSaleDetails);
        list.setItemChecked(0, true);
        // Editing loads P1 back into the fields and removes it from the sale: one item is left and
        // the total is 15,00.
        view(R.id.btnEditarItem).performClick();
        idle();
        assertEquals("P1", text(R.id.txtProductCode));
        assertEquals("2", text(R.id.txtQuantity));
        assertEquals(1, activity.getVenda().saleItems.size());
        assertEquals("15,00", text(R.id.txtTotal));
        // Re-adding with quantity 3 appends P1 after P2, at index 1, with a final price of 3 ×
        // 10.00 = 30.
        type(R.id.txtQuantity, "3");
        view(R.id.btnAddProduct).performClick();
        idle();
        assertEquals(30.0, activity.getVenda().saleItems.get(1).getFinalPrice(), 0.001);

        // P2 is now at position 0, so removing the checked row leaves only P1.
        list.setItemChecked(0, true);
        view(R.id.btnRemoverItens).performClick();
        idle();
        assertEquals(1, activity.getVenda().saleItems.size());
        assertEquals("P1", activity.getVenda().saleItems.get(0).getCodigoCompleto());

        // Removing all asks for confirmation first. Only the positive answer empties the sale and
        // resets the total to 0,00.
        view(R.id.btnRemoverTodosItens).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, activity.getVenda().saleItems.size());
        assertEquals("0,00", text(R.id.txtTotal));
    }

    @Test
    public void productSearchResultsReachThePageAndBatchErrorsNameTheLimit() throws Exception {
        // Client 100 gets a 15 % discount. The batch below expects it to be refused against the
        // employee's 10 % limit.
        Clients client = db.getClientsDao().queryForEq("Ordem", 10).get(0);
        client.setDesconto(15);
        db.getClientsDao().update(client);
        open();
        // The typed code is handed to the search screen as "busca_inicial".
        type(R.id.txtProductCode, "P");
        view(R.id.imgBtnSearchProduct).performClick();
        // The search button starts ProductActivity for a result. Its intent is captured here and
        // reused for both simulated replies.
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ProductActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("P", search.getStringExtra("busca_inicial"));

        // A RESULT_OK reply with one product fills the page as a lookup would: P2 at its
        // promotional 15,00.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("product", db.getProductsDao().queryForEq("Ordem", 2).get(0)));
        idle();
        assertEquals("P2", text(R.id.txtProductCode));
        assertEquals("15,00", text(R.id.txtPrice));

        HashMap<Integer, Double> quantities = new HashMap<>();
        quantities.put(1, 3.0);
        ProductActivity.selectedPrices = quantities; // the search screen's selection, which the error list reads
        // Result code 2 carries the same product-to-quantity map the search screen returns. Every
        // product that fails a check goes to an error list instead of the sale.
        shadowOf(activity).receiveResult(search, 2, new Intent().putExtra("produtosLancarVarios", quantities));
        idle();
        ListAdapter errors = latestDialog().getListView().getAdapter();
        // The error list fills after the dialog opens, so the test waits until it has rows.
        TestSupport.idleUntil(() -> errors.getCount() > 0);
        View row = errors.getView(0, null, latestDialog().getListView());
        assertEquals("O desconto máximo permitido para o funcionário é de 10,00%.",
                ((TextView) row.findViewById(R.id.txtDesc)).getText().toString());
        assertEquals(0, activity.getVenda().saleItems.size());
    }

    @Test
    public void productWithoutTaxClassIsRefusedAloneAndReportedInABatch() throws Exception {
        // Fiscal modules on again, with a class row for operation 1 and SP that sets no ordem or
        // rates.
        Branches branch = db.getBranchesDao().queryForId("1");
        branch.setUtilizoModulosFiscais(true);
        db.getBranchesDao().update(branch);
        ClasseImposto tax = new ClasseImposto();
        tax.setOrdemOperacao(1);
        tax.setEstados("SP");
        db.getClasseImpostoDao().create(tax); // class 0: every product but P1
        // P1 now points at class 9, which has no row, so P1 alone gets the no-tax message. P2
        // still uses class 0.
        db.getProductsDao().executeRaw("UPDATE Products SET Ordem_Classe_Imposto = 9 WHERE Ordem = 1");
        String noTax = "Classe de imposto não encontrada ou não definida para o estado do cliente.";
        open();

        // The lookup itself shows the message, before any add.
        lookUp("P1", "1");
        assertEquals(noTax, latestMessage());
        latestDialog().cancel(); // closed with Back: the focus stays on the quantity
        // Pressing add after the dialog is cancelled adds nothing.
        view(R.id.btnAddProduct).performClick();
        idle();
        assertEquals(0, activity.getVenda().saleItems.size());

        // A batch whose last product is added still reports the earlier refusal.
        view(R.id.imgBtnSearchProduct).performClick();
        // The search intent is captured so the batch reply below can be delivered against it.
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        HashMap<Integer, Double> quantities = new HashMap<>();
        quantities.put(1, 1.0);
        quantities.put(2, 1.0);
        ProductActivity.selectedPrices = quantities;
        // A batch of P1 and P2, one of each. Only P2 passes the tax check.
        shadowOf(activity).receiveResult(search, 2, new Intent().putExtra("produtosLancarVarios", quantities));
        idle();
        // One item in the sale, P2, even though the batch also held P1.
        assertEquals(1, activity.getVenda().saleItems.size());
        ListAdapter errors = latestDialog().getListView().getAdapter();
        // The error list waits for two rows: P2's entry and P1's refusal.
        TestSupport.idleUntil(() -> errors.getCount() == 2);
        View row = errors.getView(1, null, latestDialog().getListView()); // by name: PRODUTO P2, PRODUTO UM
        assertEquals(noTax, ((TextView) row.findViewById(R.id.txtDesc)).getText().toString());
    }
}
