/*
 * Adapts sale items to rows of an A4 PDF item table, building on BaseSaleItemAdapter and supplying
 * item_pdf as its layout id. When a row is new, it reads three A4 settings (ICMS ST, manufacturer
 * and family columns) and, for the combination enabled, shows or hides those three optional
 * columns and sets pixel widths and text sizes on each column it keeps. Recycled rows are returned
 * as they come from the base class, keeping the sizes set when they were first built.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.SaleItems;

import app.sales.SettingsRepository;

import java.util.List;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

public class PdfItemAdapter extends BaseSaleItemAdapter {
    /**
     * Read only when configuring a freshly created row; a recycled row keeps the layout chosen
     * when it was built, even if these settings have changed since.
     */
    private final SettingsRepository settings;

    public PdfItemAdapter(Context context, List<SaleItems> objects, SettingsRepository settings) {
        super(context, objects);
        this.settings = settings;
    }

    @Override
    protected int getLayoutId() {
        // Layout id handed to BaseSaleItemAdapter; getView below expects it to contain all nine
        // column ids.
        return R.layout.item_pdf;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Captured before calling the base class, since a null convertView is the only sign that
        // this row has not been sized yet; recycled rows already carry the widths and visibility
        // set on their first pass.
        boolean render = convertView == null;
        // super.getView supplies the row for this position; the code below only adjusts its
        // columns.
        View view = super.getView(position, convertView, parent);
        if(render) {
            // findViewById returns null for a missing id, so the layout needs all nine; outside
            // the final else they are also cast to TextView, so each must be one.
            View codigo = view.findViewById(R.id.txtProductCode);
            View nome = view.findViewById(R.id.txtProductName);
            View quantidade = view.findViewById(R.id.txtProductQtde);
            View valor = view.findViewById(R.id.txtProductUnit);
            View desconto = view.findViewById(R.id.txtProductDescPerc);
            View total = view.findViewById(R.id.txtProductTotal);
            View icmsSt = view.findViewById(R.id.txtICMSST);
            View txtNomeFabricante = view.findViewById(R.id.txtNomeFabricante);
            View txtCodigoNomeFamilia = view.findViewById(R.id.txtCodigoNomeFamilia);

            // The all-three case must be tested first: each later branch checks only a subset of
            // the flags, so a two-flag branch placed earlier would catch this case and hide a
            // column. Widths are layout-parameter pixels and text size is in raw pixels; here nine
            // columns share 70+80+30+45+35+50+55+60+65 = 490 px at size 8.
            if(settings.isIncludeIcmsStColumnA4() && settings.isIncludeManufacturerColumnA4() && settings.isIncludeFamilyColumnA4()) {
                codigo.getLayoutParams().width = 70;
                ((TextView)codigo).setTextSize(COMPLEX_UNIT_PX, 8);
                nome.getLayoutParams().width = 80;
                ((TextView)nome).setTextSize(COMPLEX_UNIT_PX, 8);
                quantidade.getLayoutParams().width = 30;
                ((TextView)quantidade).setTextSize(COMPLEX_UNIT_PX, 8);
                // Unit value and discount get their narrowest widths of any branch here, 45 and
                // 35.
                valor.getLayoutParams().width = 45;
                ((TextView)valor).setTextSize(COMPLEX_UNIT_PX, 8);
                desconto.getLayoutParams().width = 35;
                ((TextView)desconto).setTextSize(COMPLEX_UNIT_PX, 8);
                total.getLayoutParams().width = 50;
                ((TextView)total).setTextSize(COMPLEX_UNIT_PX, 8);
                icmsSt.getLayoutParams().width = 55;
                ((TextView)icmsSt).setTextSize(COMPLEX_UNIT_PX, 8);
                txtNomeFabricante.getLayoutParams().width = 60;
                ((TextView)txtNomeFabricante).setTextSize(COMPLEX_UNIT_PX, 8);
                txtCodigoNomeFamilia.getLayoutParams().width = 65;
                ((TextView)txtCodigoNomeFamilia).setTextSize(COMPLEX_UNIT_PX, 8);
                // Every branch, the final else included, sets the visibility of all three optional
                // columns, so a row never depends on the layout's default for them.
                icmsSt.setVisibility(View.VISIBLE);
                txtNomeFabricante.setVisibility(View.VISIBLE);
                txtCodigoNomeFamilia.setVisibility(View.VISIBLE);
            } else if(settings.isIncludeIcmsStColumnA4() && settings.isIncludeManufacturerColumnA4()) {
                codigo.getLayoutParams().width = 70;
                ((TextView)codigo).setTextSize(COMPLEX_UNIT_PX, 8);
                nome.getLayoutParams().width = 90;
                ((TextView)nome).setTextSize(COMPLEX_UNIT_PX, 8);
                quantidade.getLayoutParams().width = 40;
                ((TextView)quantidade).setTextSize(COMPLEX_UNIT_PX, 8);
                valor.getLayoutParams().width = 55;
                ((TextView)valor).setTextSize(COMPLEX_UNIT_PX, 8);
                desconto.getLayoutParams().width = 45;
                ((TextView)desconto).setTextSize(COMPLEX_UNIT_PX, 8);
                total.getLayoutParams().width = 60;
                ((TextView)total).setTextSize(COMPLEX_UNIT_PX, 8);
                icmsSt.getLayoutParams().width = 60;
                ((TextView)icmsSt).setTextSize(COMPLEX_UNIT_PX, 8);
                txtNomeFabricante.getLayoutParams().width = 70;
                ((TextView)txtNomeFabricante).setTextSize(COMPLEX_UNIT_PX, 8);
                icmsSt.setVisibility(View.VISIBLE);
                txtNomeFabricante.setVisibility(View.VISIBLE);
                txtCodigoNomeFamilia.setVisibility(View.GONE);
            } else if(settings.isIncludeIcmsStColumnA4() && settings.isIncludeFamilyColumnA4()) {
                codigo.getLayoutParams().width = 70;
                ((TextView)codigo).setTextSize(COMPLEX_UNIT_PX, 8);
                nome.getLayoutParams().width = 90;
                ((TextView)nome).setTextSize(COMPLEX_UNIT_PX, 8);
                quantidade.getLayoutParams().width = 30;
                ((TextView)quantidade).setTextSize(COMPLEX_UNIT_PX, 8);
                valor.getLayoutParams().width = 55;
                ((TextView)valor).setTextSize(COMPLEX_UNIT_PX, 8);
                desconto.getLayoutParams().width = 45;
                ((TextView)desconto).setTextSize(COMPLEX_UNIT_PX, 8);
                total.getLayoutParams().width = 60;
                ((TextView)total).setTextSize(COMPLEX_UNIT_PX, 8);
                icmsSt.getLayoutParams().width = 65;
                ((TextView)icmsSt).setTextSize(COMPLEX_UNIT_PX, 8);
                txtCodigoNomeFamilia.getLayoutParams().width = 75;
                ((TextView)txtCodigoNomeFamilia).setTextSize(COMPLEX_UNIT_PX, 8);
                icmsSt.setVisibility(View.VISIBLE);
                txtNomeFabricante.setVisibility(View.GONE);
                txtCodigoNomeFamilia.setVisibility(View.VISIBLE);
            } else if(settings.isIncludeManufacturerColumnA4() && settings.isIncludeFamilyColumnA4()) {
                codigo.getLayoutParams().width = 70;
                ((TextView)codigo).setTextSize(COMPLEX_UNIT_PX, 8);
                nome.getLayoutParams().width = 110;
                ((TextView)nome).setTextSize(COMPLEX_UNIT_PX, 8);
                quantidade.getLayoutParams().width = 30;
                ((TextView)quantidade).setTextSize(COMPLEX_UNIT_PX, 8);
                valor.getLayoutParams().width = 50;
                ((TextView)valor).setTextSize(COMPLEX_UNIT_PX, 8);
                desconto.getLayoutParams().width = 40;
                ((TextView)desconto).setTextSize(COMPLEX_UNIT_PX, 8);
                total.getLayoutParams().width = 55;
                ((TextView)total).setTextSize(COMPLEX_UNIT_PX, 8);
                txtNomeFabricante.getLayoutParams().width = 70;
                ((TextView)txtNomeFabricante).setTextSize(COMPLEX_UNIT_PX, 8);
                txtCodigoNomeFamilia.getLayoutParams().width = 75;
                ((TextView)txtCodigoNomeFamilia).setTextSize(COMPLEX_UNIT_PX, 8);
                icmsSt.setVisibility(View.GONE);
                txtNomeFabricante.setVisibility(View.VISIBLE);
                txtCodigoNomeFamilia.setVisibility(View.VISIBLE);
            } else if(settings.isIncludeIcmsStColumnA4()) {
                codigo.getLayoutParams().width = 80;
                ((TextView)codigo).setTextSize(COMPLEX_UNIT_PX, 10);
                nome.getLayoutParams().width = 130;
                ((TextView)nome).setTextSize(COMPLEX_UNIT_PX, 10);
                quantidade.getLayoutParams().width = 40;
                ((TextView)quantidade).setTextSize(COMPLEX_UNIT_PX, 10);
                valor.getLayoutParams().width = 70;
                ((TextView)valor).setTextSize(COMPLEX_UNIT_PX, 10);
                desconto.getLayoutParams().width = 40;
                ((TextView)desconto).setTextSize(COMPLEX_UNIT_PX, 10);
                total.getLayoutParams().width = 70;
                ((TextView)total).setTextSize(COMPLEX_UNIT_PX, 10);
                icmsSt.getLayoutParams().width = 55;
                ((TextView)icmsSt).setTextSize(COMPLEX_UNIT_PX, 10);
                icmsSt.setVisibility(View.VISIBLE);
                txtNomeFabricante.setVisibility(View.GONE);
                txtCodigoNomeFamilia.setVisibility(View.GONE);
            } else if(settings.isIncludeManufacturerColumnA4()) {
                codigo.getLayoutParams().width = 80;
                ((TextView)codigo).setTextSize(COMPLEX_UNIT_PX, 8);
                nome.getLayoutParams().width = 95;
                ((TextView)nome).setTextSize(COMPLEX_UNIT_PX, 8);
                quantidade.getLayoutParams().width = 35;
                ((TextView)quantidade).setTextSize(COMPLEX_UNIT_PX, 8);
                valor.getLayoutParams().width = 55;
                ((TextView)valor).setTextSize(COMPLEX_UNIT_PX, 8);
                desconto.getLayoutParams().width = 65;
                ((TextView)desconto).setTextSize(COMPLEX_UNIT_PX, 8);
                total.getLayoutParams().width = 60;
                ((TextView)total).setTextSize(COMPLEX_UNIT_PX, 8);
                txtNomeFabricante.getLayoutParams().width = 100;
                ((TextView)txtNomeFabricante).setTextSize(COMPLEX_UNIT_PX, 8);
                icmsSt.setVisibility(View.GONE);
                txtNomeFabricante.setVisibility(View.VISIBLE);
                txtCodigoNomeFamilia.setVisibility(View.GONE);
            } else if(settings.isIncludeFamilyColumnA4()) {
                codigo.getLayoutParams().width = 80;
                ((TextView)codigo).setTextSize(COMPLEX_UNIT_PX, 8);
                nome.getLayoutParams().width = 120;
                ((TextView)nome).setTextSize(COMPLEX_UNIT_PX, 8);
                quantidade.getLayoutParams().width = 40;
                ((TextView)quantidade).setTextSize(COMPLEX_UNIT_PX, 8);
                valor.getLayoutParams().width = 60;
                ((TextView)valor).setTextSize(COMPLEX_UNIT_PX, 8);
                desconto.getLayoutParams().width = 50;
                ((TextView)desconto).setTextSize(COMPLEX_UNIT_PX, 8);
                total.getLayoutParams().width = 60;
                ((TextView)total).setTextSize(COMPLEX_UNIT_PX, 8);
                txtCodigoNomeFamilia.getLayoutParams().width = 90;
                ((TextView)txtCodigoNomeFamilia).setTextSize(COMPLEX_UNIT_PX, 8);
                icmsSt.setVisibility(View.GONE);
                txtNomeFabricante.setVisibility(View.GONE);
                txtCodigoNomeFamilia.setVisibility(View.VISIBLE);
            } else {
                icmsSt.setVisibility(View.GONE);
                txtNomeFabricante.setVisibility(View.GONE);
                txtCodigoNomeFamilia.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
