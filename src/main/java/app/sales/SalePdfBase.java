/*
 * Fills the header and footer views shared by sale PDFs from the sale, its payment totals and the
 * PDF settings. Subclasses supply the layout ids and the item adapter. A subclass's renderPages
 * uses createHeaderView and createFooterView to frame the item list. Both methods inflate a new
 * view on every call, with no parent.
 */
package app.sales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import adapters.BaseSaleItemAdapter;

import app.util.FormatUtils;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.SaleItems;

import java.util.List;

@SuppressLint("InflateParams")
public abstract class SalePdfBase extends PdfBuilder<SaleItems> {

    protected final SaleManager sale;
    protected final PaymentManager totals;
	protected final SettingsRepository settings;

    public SalePdfBase(Context context, SaleManager sale, PaymentManager totals, SettingsRepository settings) {
        super(context);
        this.sale = sale;
        this.totals = totals;
		this.settings = settings;
    }

    protected abstract int headerLayoutId();
    protected abstract int footerLayoutId();
    protected abstract BaseSaleItemAdapter createItemAdapter(List<SaleItems> list);

    /**
     * Hook for the list adapter; by default it is the item adapter from createItemAdapter, and a
     * subclass may override it to wrap or replace that adapter.
     */
    protected ListAdapter createAdapter(List<SaleItems> list) {
        return createItemAdapter(list);
    }

    /**
     * The footer layout must contain every id looked up below; a missing one gives a null view and
     * setText then throws.
     */
    protected View createFooterView() {
        View footer = LayoutInflater.from(context).inflate(footerLayoutId(), null);

        TextView totalProdutosLancados = (TextView) footer.findViewById(R.id.txtTotalProdutosLancados);
        TextView totalSaida = (TextView) footer.findViewById(R.id.txtTotalSaida);
        TextView descontoTotal = (TextView) footer.findViewById(R.id.txtDescontoTotal);
        TextView totalDinheiro = (TextView) footer.findViewById(R.id.txtTotalDinheiro);
        TextView totalCheque = (TextView) footer.findViewById(R.id.txtTotalCheque);
        TextView totalContaDoCliente = (TextView) footer.findViewById(R.id.txtTotalContaDoCliente);
        TextView totalBoleto = (TextView) footer.findViewById(R.id.txtTotalBoleto);
        TextView totalCarne = (TextView) footer.findViewById(R.id.txtTotalCarne);
        TextView totalCarteira = (TextView) footer.findViewById(R.id.txtTotalCarteira);
        TextView txtRodape = (TextView) footer.findViewById(R.id.txtRodape);
        ViewGroup observacaoContainer = (ViewGroup) footer.findViewById(R.id.containerObservacao);
        TextView txtObservacao = (TextView) footer.findViewById(R.id.txtObservacao);

        // The quantity total uses as many decimal places as maxFractionQty reports for the sale's
        // quantities, while every money amount below is shown with 2 decimal places.
        totalProdutosLancados.setText(FormatUtils.formatDecimalPlaces(sale.sumQuantities(), sale.maxFractionQty()));
        totalSaida.setText(FormatUtils.formatDecimalPlaces(sale.sale.getPreco_Final(), 2));
        descontoTotal.setText(FormatUtils.formatDecimalPlaces(sale.sumDiscounts(), 2));
        totalDinheiro.setText(FormatUtils.formatDecimalPlaces(totals.getCashTotal(), 2));
        totalCheque.setText(FormatUtils.formatDecimalPlaces(totals.getCheckTotal(), 2));
        // The ledger total is converted to double before formatting, unlike the other totals.
        totalContaDoCliente.setText(FormatUtils.formatDecimalPlaces(totals.getLedgerTotal().doubleValue(), 2));
        totalBoleto.setText(FormatUtils.formatDecimalPlaces(totals.getBoletoTotal(), 2));
        totalCarne.setText(FormatUtils.formatDecimalPlaces(totals.getCarneTotal(), 2));
        totalCarteira.setText(FormatUtils.formatDecimalPlaces(totals.getWalletTotal(), 2));
        txtRodape.setText(settings.getPdfPrintFooter());

		// The observation block is shown only when the setting is on and the sale's observation is
		// non-empty; TextUtils.isEmpty treats null as empty, so a null observation hides it too.
		if(settings.isPdfPrintObservation()) {
			observacaoContainer.setVisibility(!TextUtils.isEmpty(sale.sale.getObservacao()) ? View.VISIBLE : View.GONE);
			txtObservacao.setText(sale.sale.getObservacao());
		} else {
			observacaoContainer.setVisibility(View.GONE);
		}

        return footer;
    }

    /**
     * Each party line joins a numeric code and a name, so code 12 with name Ana gives "12 - Ana".
     */
    protected View createHeaderView() {
        View header = LayoutInflater.from(context).inflate(headerLayoutId(), null);

        TextView txtFilial = (TextView) header.findViewById(R.id.txtFilial);
        TextView txtCliente = (TextView) header.findViewById(R.id.txtCliente);
        TextView txtVendedor = (TextView) header.findViewById(R.id.txtVendedor);
        TextView txtData = (TextView) header.findViewById(R.id.txtData);
        TextView txtHeader = (TextView) header.findViewById(R.id.txtHeader);

        txtFilial.setText(String.valueOf(sale.branch.getBranchCode()) + " - " + sale.branch.getName());
        txtCliente.setText(String.valueOf(sale.client.getClientsCode()) + " - " + sale.client.getName());
        txtVendedor.setText(String.valueOf(sale.employee.getEmployeesCode()) + " - " + sale.employee.getNickname());
        txtData.setText(FormatUtils.formatDateTime(sale.sale.getDate()));
        // The title line comes from the settings rather than from the sale.
        txtHeader.setText(settings.getPdfPrintTitle());

        return header;
    }
}
