/*
 * Renders a sale receipt as a single-page PDF whose page is as tall as its content. renderPages
 * inflates a layout and stacks the header, one row per sale item and the footer in it. It then
 * measures and lays out the whole tree off-screen and draws it onto one page of the inherited
 * document. The footer is filled from the inherited sale, payment totals and settings, with zero
 * payment rows and an empty discount hidden.
 */
package app.sales;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.SaleItems;

import adapters.Pdf40ItemAdapter;
import adapters.BaseSaleItemAdapter;
import app.util.FormatUtils;

import java.util.List;

/**
 * PdfDocument needs API level 19, hence the KitKat target.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class ReceiptPdfPrinter extends SalePdfBase {

    public ReceiptPdfPrinter(Context context, SaleManager saleManager, PaymentManager totals, SettingsRepository settings) {
        super(context, saleManager, totals, settings);
    }

    @SuppressLint("InflateParams")
    @Override
    public void renderPages(List<SaleItems> items) {

        // Width and height are upper bounds for measuring; the page itself takes the measured
        // size, so a short receipt gives a short page.
        int pageWidth = 280;
        int pageHeight = 5000;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent because the view is never shown on screen, only measured and
        // drawn.
        View pageView = inflater.inflate(R.layout.pdf40, null);
        LinearLayout containerPdf = (LinearLayout) pageView.findViewById(R.id.linear);

        View header = createHeaderView();
        View footer = createFooterView();
        containerPdf.addView(header);

        Adapter itemsAdapter = createAdapter(items);
        for (int i = 0; i < items.size(); i++) {
            // Each row gets a fresh view with no recycled view, because every row must stay
            // attached to the layout at the same time.
            containerPdf.addView(itemsAdapter.getView(i, null, containerPdf));
        }
        if (footer != null) {
            containerPdf.addView(footer);
        }

        pageView.invalidate();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(pageWidth, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(pageHeight, View.MeasureSpec.AT_MOST);
        // Must run before layout and draw, since an unmeasured view has zero size and would draw
        // nothing. With AT_MOST the measured height cannot exceed 5000, so a longer receipt is cut
        // off at that height.
        pageView.measure(widthSpec, heightSpec);
        int totalHeight = pageView.getMeasuredHeight();
        int totalWidth = pageView.getMeasuredWidth();
        pageView.layout(0, 0, totalWidth, totalHeight);
        // The page is created from the measured size, for example 280 by 1240 for a receipt that
        // measured 1240 tall, and is numbered 1.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(totalWidth, totalHeight, 1).create();
        // Drawing must happen between startPage and finishPage; the page's canvas is not valid
        // after finishing.
        PdfDocument.Page page = document.startPage(pageInfo);
        pageView.draw(page.getCanvas());
        document.finishPage(page);
    }

    @Override
    protected PdfDocument createDocument() {
        return new PdfDocument();
    }

    @Override
    protected int footerLayoutId() { return R.layout.footer_pdf40_pedido; }

    @Override
    protected View createFooterView() {

        // Inflated fresh on each call and returned to renderPages, which appends it after the item
        // rows.
        LayoutInflater inflater = LayoutInflater.from(context);
        View footer = inflater.inflate(footerLayoutId(), null);
        TextView txtTotalProdutosLancados = (TextView) footer.findViewById(R.id.txtTotalProdutosLancados);
        TextView txtTotalSaida = (TextView) footer.findViewById(R.id.txtTotalSaida);
        TextView txtDescontoTotal = (TextView) footer.findViewById(R.id.txtDescontoTotal);
        TextView txtTotalDinheiro = (TextView) footer.findViewById(R.id.txtTotalDinheiro);
        TextView txtTotalCheque = (TextView) footer.findViewById(R.id.txtTotalCheque);
        TextView txtTotalContaDoCliente = (TextView) footer.findViewById(R.id.txtTotalContaDoCliente);
        TextView txtTotalBoleto = (TextView) footer.findViewById(R.id.txtTotalBoleto);
        TextView txtTotalCarne = (TextView) footer.findViewById(R.id.txtTotalCarne);
        TextView txtTotalCarteira = (TextView) footer.findViewById(R.id.txtTotalCarteira);
        TextView txtRodape = (TextView) footer.findViewById(R.id.txtRodape);
        ViewGroup containerDinheiro = (ViewGroup) footer.findViewById(R.id.containerDinheiro);
        ViewGroup containerBoleto = (ViewGroup) footer.findViewById(R.id.containerBoleto);
        ViewGroup containerCarne = (ViewGroup) footer.findViewById(R.id.containerCarne);
        ViewGroup containerCarteira = (ViewGroup) footer.findViewById(R.id.containerCarteira);
        ViewGroup containerContaCliente = (ViewGroup) footer.findViewById(R.id.containerContaCliente);
        ViewGroup containerCheque = (ViewGroup) footer.findViewById(R.id.containerCheque);
        ViewGroup containerDesconto = (ViewGroup) footer.findViewById(R.id.containerDesconto);
        ViewGroup containerObservacao = (ViewGroup) footer.findViewById(R.id.containerObservacao);
        TextView txtObservacao = (TextView) footer.findViewById(R.id.txtObservacao);

        // Quantities use sale.maxFractionQty() decimal places, while money amounts always use two
        // decimals with an R$ prefix.
        txtTotalProdutosLancados.setText(FormatUtils.formatDecimalPlaces(sale.sumQuantities(), sale.maxFractionQty()));
        txtTotalSaida.setText("R$ " + FormatUtils.formatDecimalPlaces(sale.sale.getPreco_Final(), 2));
        txtDescontoTotal.setText("R$ " + FormatUtils.formatDecimalPlaces(sale.sumDiscounts(), 2));
        txtTotalDinheiro.setText("R$ " + FormatUtils.formatDecimalPlaces(totals.getCashTotal(), 2));
        txtTotalCheque.setText("R$ " + FormatUtils.formatDecimalPlaces(totals.getCheckTotal(), 2));
        txtTotalContaDoCliente.setText("R$ " + FormatUtils.formatDecimalPlaces(totals.getLedgerTotal(), 2));
        txtTotalBoleto.setText("R$ " + FormatUtils.formatDecimalPlaces(totals.getBoletoTotal(), 2));
        txtTotalCarne.setText("R$ " + FormatUtils.formatDecimalPlaces(totals.getCarneTotal(), 2));
        txtTotalCarteira.setText("R$ " + FormatUtils.formatDecimalPlaces(totals.getWalletTotal(), 2));
        txtRodape.setText(settings.getPdfPrintFooter());

        // A payment row is shown only for a total above zero, so a sale paid fully in cash shows
        // only the cash row.
        containerDinheiro.setVisibility(totals.getCashTotal() > 0 ? View.VISIBLE : View.GONE);
        containerBoleto.setVisibility(totals.getBoletoTotal() > 0 ? View.VISIBLE : View.GONE);
        containerCarne.setVisibility(totals.getCarneTotal() > 0 ? View.VISIBLE : View.GONE);
        containerCarteira.setVisibility(totals.getWalletTotal() > 0 ? View.VISIBLE : View.GONE);
        containerContaCliente.setVisibility(totals.getLedgerTotal() > 0 ? View.VISIBLE : View.GONE);
        containerCheque.setVisibility(totals.getCheckTotal() > 0 ? View.VISIBLE : View.GONE);
        containerDesconto.setVisibility(sale.sumDiscounts() > 0 ? View.VISIBLE : View.GONE);

        // The observation row needs both the print setting enabled and a non-empty observation;
        // its text is set even when the row stays hidden.
        if (settings.isPdfPrintObservation()) {
            containerObservacao.setVisibility(TextUtils.isEmpty(sale.sale.getObservacao()) ? View.GONE : View.VISIBLE);
            txtObservacao.setText(sale.sale.getObservacao());
        } else {
            containerObservacao.setVisibility(View.GONE);
        }

        return footer;
    }

    @Override
    protected BaseSaleItemAdapter createItemAdapter(List<SaleItems> items) {
        return new Pdf40ItemAdapter(context, items);
    }

    @Override
    protected int headerLayoutId() {
        return R.layout.header_pdf40_pedido;
    }
}
