/*
 * Tests the last-purchases picker opened from a sale with client, operation and branch extras
 * taken from rows that SaleFixtures.seed stores. It stores one past purchase of client 10 with one
 * product, picks the purchase and then the product, and works the quantity dialog. The dialog
 * starts at the bought quantity, refuses zero and accepts a new value. Confirming the items button
 * then ends the screen with RESULT_OK and an "itens" list of ProductVariant carrying the product
 * and the chosen quantity.
 */
package com.ralvazo.s9_mobile.activities;

import static com.ralvazo.s9_mobile.activities.SaleFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.UltimasCompras;
import com.ralvazo.s9_mobile.bean.UltimasComprasProdutos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.dialogs.ProductVariant;

/** "Últimas Compras" from a sale: a past product is picked with a quantity and returned as "itens". */
@RunWith(RobolectricTestRunner.class)
public class UltimasComprasMovimentoActivityTest {

    @Test
    public void pickedProductsReturnWithTheirQuantities() throws Exception {
        // seed() stores the client with Ordem 10, the operation with Ordem 1 and the branch that
        // the intent extras below read back.
        seed();
        UltimasCompras purchase = new UltimasCompras();
        purchase.setOrdem(1);
        purchase.setOrdemCliFor(10);
        purchase.setSequencia(5);
        purchase.setValor(20.0);
        purchase.setData(new java.util.Date());
        TestSupport.db().getUltimasComprasDao().create(purchase);
        UltimasComprasProdutos bought = new UltimasComprasProdutos();
        bought.setOrdem(1);
        // OrdemMovimento 1 links the bought product to purchase Ordem 1.
        bought.setOrdemMovimento(1);
        bought.setCodigoProdServ("P1");
        bought.setNomeProdServ("PRODUTO UM");
        bought.setQuantidade(2);
        TestSupport.db().getUltimasComprasProdutosDao().create(bought);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UltimasComprasMovimentoActivity.class)
                .putExtra("client", TestSupport.db().getClientsDao().queryForEq("Ordem", 10).get(0))
                .putExtra("operacao", TestSupport.db().getOperacoesDao().queryForEq("Ordem", 1).get(0))
                .putExtra("filial", TestSupport.db().getBranchesDao().queryForAll().get(0));
        UltimasComprasMovimentoActivity a = Robolectric.buildActivity(UltimasComprasMovimentoActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> a.getListView().getAdapter() != null);
        shadowOf(a.getListView()).performItemClick(0);
        // The first click opens the purchase's products; clicking its only product opens the
        // quantity dialog.
        shadowOf((ListView) a.findViewById(R.id.lstProdutos)).performItemClick(0);

        AlertDialog quantity = latestDialog();
        EditText field = quantity.findViewById(R.id.txtQuantidade);
        // The field starts with the bought quantity, 2.
        assertEquals("2", field.getText().toString());
        // Zero is refused with a message and nothing is added; the same dialog is then used with
        // 3.
        field.setText("0");
        quantity.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Informe uma quantidade.", latestMessage());
        field.setText("3");
        quantity.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the items button update its label to the one picked product.
        idle();
        Button items = a.findViewById(R.id.btnItens);
        assertEquals("1 produto", items.getText().toString());

        items.performClick();
        // The items button asks for confirmation; a positive answer ends the activity with its
        // result.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ArrayList<?> itens = (ArrayList<?>) shadowOf(a).getResultIntent().getSerializableExtra("itens");
        ProductVariant picked = (ProductVariant) itens.get(0);
        // The bought code P1 comes back as the catalogue product with id 1, carrying the quantity
        // typed in, 3, not the bought 2.
        assertEquals(1, picked.products.getProductsId());
        assertEquals(3.0, picked.quantity, 0);
    }
}
