/*
 * Reuses the purchase-history screen as a picker: products tapped in a past purchase are checked
 * against the catalog and the tax rules, given a quantity, and collected into a list returned to
 * the caller. start launches it for a result with the client, operation and branch.
 * onProductSelected validates each tap and opens a quantity dialog whose confirm adds a
 * ProductVariant to selectedItems. The items button shows the collected list and confirms it back
 * as the "itens" extra, and the list survives recreation through the saved instance state.
 */
package com.ralvazo.s9_mobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.Colors;
import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.Operacoes;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.Sizes;
import com.ralvazo.s9_mobile.bean.UltimasComprasProdutos;

import app.sales.TaxClassRepository;
import app.sales.ProductRepository;
import app.sales.CharReplaceWatcher;
import app.dialogs.ProductVariant;
import adapters.ResultadoComprasAdapter;
import app.util.FormatUtils;
import filters.DecimalInputFilter;

import java.util.ArrayList;

public class UltimasComprasMovimentoActivity extends UltimasComprasActivity
{
    protected static String OPERATION_KEY = "operacao";
    protected static String BRANCH_KEY = "filial";

    /**
     * Products picked so far, in the order chosen; picking the same product twice gives two
     * entries. Returned by confirmSelection and saved under "PRODUTOS".
     */
    private final ArrayList<ProductVariant> selectedItems = new ArrayList<>();

    private Operacoes operation;
    private Branches branch;
    private TaxClassRepository taxHelper;
    private ProductRepository productLookup;

    /**
     * Hidden when empty, singular text for one item, otherwise the count; for example 3 items show
     * "3 produtos".
     */
    private void updateItemCount() {
        itemsButton.setVisibility(View.VISIBLE);
        if (selectedItems.size() == 0) {
            itemsButton.setVisibility(View.GONE);
        } else if (selectedItems.size() == 1) {
            itemsButton.setText("1 produto");
        } else {
            itemsButton.setText(selectedItems.size() + " produtos");
        }
    }

    /**
     * Ends the screen with RESULT_OK and the whole list as "itens", delivered to the caller under
     * the request code used in start.
     */
    private void confirmSelection() {
        Intent intent = new Intent();
        intent.putExtra("itens", selectedItems);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public static void start(final Activity activity, final Clients client, final Operacoes operacoes, final Branches branches) {
        final Intent intent = new Intent(activity, UltimasComprasMovimentoActivity.class);
        intent.putExtra(CLIENT_KEY, client);
        intent.putExtra(OPERATION_KEY, operacoes);
        intent.putExtra(BRANCH_KEY, branches);
        activity.startActivityForResult(intent, Holder.ULTIMAS_COMPRAS_MOVIMENTO_ACTIVIY);
    }

    @Override
    protected void onProductSelected(ListView parent, View view, int position, long id) {
        super.onProductSelected(parent, view, position, id);

        final UltimasComprasProdutos produto = (UltimasComprasProdutos) parent.getAdapter().getItem(position);

        // Looks up the purchased item's product code in the catalog; the match carries the product
        // and possibly a colour and a size.
        final ProductRepository.ProductMatch match = productLookup.searchProduct(produto.getCodigoProdServ(), false);
        if (match.product == null) {
            FormatUtils.showError(this, "O produto não foi encontrado.");
            return;
        }

        // Products of type "G" also need both a colour and a size from the match; other types go
        // on with whatever the match holds.
        if (match.product.getType().equals("G") && (match.color == null || match.size == null)) {
            FormatUtils.showError(this, "Não foi encontrada a combinação de tamanho / cor.");
            return;
        }

        final Products products = match.product;
        final Colors colors = match.color;
        final Sizes sizes = match.size;

        // A tax class is required only when the branch uses fiscal modules and the operation does
        // not skip tax checks; otherwise the short-circuit skips findTaxClass entirely.
        if (branch.isUtilizoModulosFiscais() && !operation.getNaoVerificaImpostos() && taxHelper.findTaxClass(clients, operation, products) == null) {
            FormatUtils.showError(this, "Classe de imposto não encontrada ou não definida para o estado do cliente.");
            return;
        }

        // ############### CRIA TELA DE INSERIR QUANTIDADE ###############

        final View dialogView = LayoutInflater.from(this).inflate(R.layout.fragment_quantidade_ultimascompras,  parent, false);
        final EditText quantityField = (EditText)dialogView.findViewById(R.id.txtQuantidade);

        // Allows at most 9 digits, with as many decimal places as the product's fractional
        // quantity setting.
        final DecimalInputFilter decimalFilter = new DecimalInputFilter();
        decimalFilter.setMaxDigits(9);
        decimalFilter.setDecimalPlaces(products.getQtdeFracionada());

        quantityField.setFilters(new InputFilter[] { decimalFilter });
        // The filter and the dot-to-comma watcher are attached before setText, so the quantity
        // prefilled from the past purchase passes through them too.
        quantityField.addTextChangedListener(new CharReplaceWatcher(quantityField, '.', ','));
        quantityField.setText(FormatUtils.formatDecimals(produto.getQuantidade(), products.getQtdeFracionada()));

        // The positive button gets no listener here. One is set after show, because getButton
        // returns null before the dialog is shown, and a listener set that way does not dismiss
        // the dialog by itself, so the dialog can stay open on a zero quantity.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setTitle(products.getProductsCode() + " - " + products.getName())
                .setPositiveButton( "Lançar", null)
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obtem o valor digitado
                Double quantity = FormatUtils.parseDouble(quantityField.getText().toString());
                // verifica se foi informada uma quantidade
                if (quantity == 0.0) {
                    // Dismissing this prompt moves focus back to the quantity field while the
                    // quantity dialog stays open.
                    FormatUtils.showDialog(UltimasComprasMovimentoActivity.this, "Informe uma quantidade.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            quantityField.requestFocus();
                        }
                    });
                    return;
                }
                // Each confirm appends a new entry and refreshes the button text before closing.
                selectedItems.add(new ProductVariant(products, colors, sizes, quantity));
                updateItemCount();
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Base setup runs first: it loads the purchases and wires the views this class relies on.
        super.onCreate(savedInstanceState);

        taxHelper = new TaxClassRepository(this);
        productLookup = new ProductRepository(this);
        operation = (Operacoes) getIntent().getExtras().getSerializable(OPERATION_KEY);
        branch = (Branches) getIntent().getExtras().getSerializable(BRANCH_KEY);

        // Looked up again because the base onCreate returns before assigning itemsButton when the
        // client id is 0.
        itemsButton = (Button) findViewById(R.id.btnItens);
        itemsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is shown with the first row checked and no selection listener, so the
                // dialog only displays the items; Confirmar returns them all.
                AlertDialog.Builder dialog = new AlertDialog.Builder(UltimasComprasMovimentoActivity.this)
                        .setTitle("Produtos Escolhidos")
                        .setSingleChoiceItems(new ResultadoComprasAdapter(UltimasComprasMovimentoActivity.this, selectedItems), 0, null)
                        .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                confirmSelection();
                            }
                        })
                        .setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // selectedItems is final, so the saved items are appended to the list that onCreate left
        // empty.
        selectedItems.addAll((ArrayList<ProductVariant>)savedInstanceState.getSerializable("PRODUTOS"));
        updateItemCount();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written as a Serializable, so every ProductVariant in the list must be serializable for
        // the state to save and restore.
        outState.putSerializable("PRODUTOS", selectedItems);
    }
}
