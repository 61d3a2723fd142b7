/*
 * Lays out a sales order on A4 pages and draws it into a PrintedPdfDocument. renderPages inflates
 * a view holding a ListView, puts the sale header above the items and two footers below them. It
 * then sizes and shows or hides the header columns according to which of the three optional
 * columns (ICMS-ST, manufacturer, family) the settings enable. Next it measures the view at the
 * page size and, pass by pass, draws what is on screen and scrolls the list past the rows already
 * drawn. It stops once the last list entry is visible. createDocument fixes the page size,
 * resolution, colour mode and zero margins.
 */
package app.sales;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import adapters.PdfItemAdapter;
import adapters.BaseSaleItemAdapter;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.SaleItems;

import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class SalesOrderPdf extends SalePdfBase {
    /**
     * Column header views from the inflated header, resized and hidden by renderPages.
     */
    private View headerCodigo;
    private View headerNome;
    private View headerQtde;
    private View headerPrecoUnit;
    private View headerDesc;
    private View headerPrecoFinal;
    private View headerIcmsSt;
    private View headerFabricante;
    private View headerFamilia;

    public SalesOrderPdf(Context context, SaleManager sale, PaymentManager totals, SettingsRepository settings) {
        super(context, sale, totals, settings);
    }

    @SuppressLint("InflateParams")
    @Override
    public void renderPages(List<SaleItems> list) {
        final View v = LayoutInflater.from(context).inflate(R.layout.pdf, null);
        final ListView lv = (ListView) v.findViewById(R.id.lista);
        View header = createHeaderView();
        View footer = createFooterView();
        // The cast relies on createDocument returning a PrintedPdfDocument, which supplies the
        // page width and height used for measuring.
        PrintedPdfDocument document = (PrintedPdfDocument) this.document;

        // As a list header it scrolls with the rows, so it is drawn at the top of the first page
        // instead of repeating on every page.
        lv.addHeaderView(header);
        // These ids must exist in the header layout, and the TextView casts in the branches below
        // assume each is a TextView.
        headerCodigo = header.findViewById(R.id.headerColunaCode);
        headerNome = header.findViewById(R.id.headerColunaNome);
        headerQtde = header.findViewById(R.id.headerColunaQtde);
        headerPrecoUnit = header.findViewById(R.id.headerColunaPrecoUnit);
        headerDesc = header.findViewById(R.id.headerColunaDesc);
        headerPrecoFinal = header.findViewById(R.id.headerColunaPrecoFinal);
        headerIcmsSt = header.findViewById(R.id.headerColunaICMSST);
        headerFabricante = header.findViewById(R.id.headerColunaFabricante);
        headerFamilia = header.findViewById(R.id.headerColunaFamilia);

        // Widths are set straight on the layout params in pixels, and text sizes use px units.
        // Branches run from most optional columns to fewest; each sizes the visible columns and
        // hides the rest. With all three on, nine columns total 70+80+30+45+35+50+55+60+65 = 490
        // px at 8 px text.
        if(settings.isIncludeIcmsStColumnA4() && settings.isIncludeManufacturerColumnA4() && settings.isIncludeFamilyColumnA4()){
            headerCodigo.getLayoutParams().width = 70;
            ((TextView)headerCodigo).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

            headerNome.getLayoutParams().width = 80;
            ((TextView)headerNome).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

            headerQtde.getLayoutParams().width = 30;
            ((TextView)headerQtde).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

            headerPrecoUnit.getLayoutParams().width = 45;
            ((TextView)headerPrecoUnit).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

            headerDesc.getLayoutParams().width = 35;
            ((TextView)headerDesc).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

            headerPrecoFinal.getLayoutParams().width = 50;
            ((TextView)headerPrecoFinal).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);
            headerIcmsSt.getLayoutParams().width = 55;
            ((TextView)headerIcmsSt).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

            headerFabricante.getLayoutParams().width = 60;
            ((TextView)headerFabricante).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

            headerFamilia.getLayoutParams().width = 65;
            ((TextView)headerFamilia).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

            // Every branch sets all three optional columns' visibility explicitly, so the result
            // does not depend on the layout's defaults.
            headerIcmsSt.setVisibility(View.VISIBLE);
            headerFabricante.setVisibility(View.VISIBLE);
            headerFamilia.setVisibility(View.VISIBLE);

        }else{
            // ICMS-ST and manufacturer only: 70+90+40+55+45+60+60+70 = 490 px. Family is hidden,
            // so its width stays as in the layout.
            if(settings.isIncludeIcmsStColumnA4() && settings.isIncludeManufacturerColumnA4()){
                headerCodigo.getLayoutParams().width = 70;
                ((TextView)headerCodigo).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                headerNome.getLayoutParams().width = 90;
                ((TextView)headerNome).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                headerQtde.getLayoutParams().width = 40;
                ((TextView)headerQtde).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                headerPrecoUnit.getLayoutParams().width = 55;
                ((TextView)headerPrecoUnit).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                headerDesc.getLayoutParams().width = 45;
                ((TextView)headerDesc).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                headerPrecoFinal.getLayoutParams().width = 60;
                ((TextView)headerPrecoFinal).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);
                headerIcmsSt.getLayoutParams().width = 60;
                ((TextView)headerIcmsSt).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                headerFabricante.getLayoutParams().width = 70;
                ((TextView)headerFabricante).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                headerIcmsSt.setVisibility(View.VISIBLE);
                headerFabricante.setVisibility(View.VISIBLE);
                headerFamilia.setVisibility(View.GONE);
            }else{
                // ICMS-ST and family only: 70+90+30+55+45+60+65+75 = 490 px, with manufacturer
                // hidden.
                if(settings.isIncludeIcmsStColumnA4() && settings.isIncludeFamilyColumnA4()){
                    headerCodigo.getLayoutParams().width = 70;
                    ((TextView)headerCodigo).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                    headerNome.getLayoutParams().width = 90;
                    ((TextView)headerNome).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                    headerQtde.getLayoutParams().width = 30;
                    ((TextView)headerQtde).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                    headerPrecoUnit.getLayoutParams().width = 55;
                    ((TextView)headerPrecoUnit).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                    headerDesc.getLayoutParams().width = 45;
                    ((TextView)headerDesc).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                    headerPrecoFinal.getLayoutParams().width = 60;
                    ((TextView)headerPrecoFinal).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);
                    headerIcmsSt.getLayoutParams().width = 65;
                    ((TextView)headerIcmsSt).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                    headerFamilia.getLayoutParams().width = 75;
                    ((TextView)headerFamilia).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                    headerIcmsSt.setVisibility(View.VISIBLE);
                    headerFabricante.setVisibility(View.GONE);
                    headerFamilia.setVisibility(View.VISIBLE);
                }else{
                    // Manufacturer and family only: 70+110+30+50+40+55+70+75 = 500 px, with
                    // ICMS-ST hidden.
                    if(settings.isIncludeManufacturerColumnA4() && settings.isIncludeFamilyColumnA4()){
                        headerCodigo.getLayoutParams().width = 70;
                        ((TextView)headerCodigo).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                        headerNome.getLayoutParams().width = 110;
                        ((TextView)headerNome).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                        headerQtde.getLayoutParams().width = 30;
                        ((TextView)headerQtde).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                        headerPrecoUnit.getLayoutParams().width = 50;
                        ((TextView)headerPrecoUnit).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                        headerDesc.getLayoutParams().width = 40;
                        ((TextView)headerDesc).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                        headerPrecoFinal.getLayoutParams().width = 55;
                        ((TextView)headerPrecoFinal).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                        headerFabricante.getLayoutParams().width = 70;
                        ((TextView)headerFabricante).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                        headerFamilia.getLayoutParams().width = 75;
                        ((TextView)headerFamilia).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);

                        headerIcmsSt.setVisibility(View.GONE);
                        headerFabricante.setVisibility(View.VISIBLE);
                        headerFamilia.setVisibility(View.VISIBLE);
                    }else{
                        // ICMS-ST alone: 80+130+40+70+40+70+55 = 485 px. It is the only branch
                        // that uses 10 px text.
                        if(settings.isIncludeIcmsStColumnA4()){
                            headerCodigo.getLayoutParams().width = 80;
                            ((TextView)headerCodigo).setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f);
                            headerNome.getLayoutParams().width = 130;
                            ((TextView)headerNome).setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f);
                            headerQtde.getLayoutParams().width = 40;
                            ((TextView)headerQtde).setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f);
                            headerPrecoUnit.getLayoutParams().width = 70;
                            ((TextView)headerPrecoUnit).setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f);
                            headerDesc.getLayoutParams().width = 40;
                            ((TextView)headerDesc).setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f);
                            headerPrecoFinal.getLayoutParams().width = 70;
                            ((TextView)headerPrecoFinal).setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f);
                            headerIcmsSt.getLayoutParams().width = 55;
                            ((TextView)headerIcmsSt).setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f);
                            headerIcmsSt.setVisibility(View.VISIBLE);
                            headerFabricante.setVisibility(View.GONE);
                            headerFamilia.setVisibility(View.GONE);
                        }else{
                            // Manufacturer alone: 80+95+35+55+65+60+100 = 490 px at 8 px text.
                            if(settings.isIncludeManufacturerColumnA4()){
                                headerCodigo.getLayoutParams().width = 80;
                                ((TextView)headerCodigo).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);
                                headerNome.getLayoutParams().width = 95;
                                ((TextView)headerNome).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);
                                headerQtde.getLayoutParams().width = 35;
                                ((TextView)headerQtde).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);
                                headerPrecoUnit.getLayoutParams().width = 55;
                                ((TextView)headerPrecoUnit).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);
                                headerDesc.getLayoutParams().width = 65;
                                ((TextView)headerDesc).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);
                                headerPrecoFinal.getLayoutParams().width = 60;
                                ((TextView)headerPrecoFinal).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);
                                headerFabricante.getLayoutParams().width = 100;
                                ((TextView)headerFabricante).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);
                                headerIcmsSt.setVisibility(View.GONE);
                                headerFabricante.setVisibility(View.VISIBLE);
                                headerFamilia.setVisibility(View.GONE);
                            }else{
                                // Family alone: 80+120+40+60+50+60+90 = 500 px at 8 px text.
                                if(settings.isIncludeFamilyColumnA4()){
                                    headerCodigo.getLayoutParams().width = 80;
                                    ((TextView)headerCodigo).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);
                                    headerNome.getLayoutParams().width = 120;
                                    ((TextView)headerNome).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);
                                    headerQtde.getLayoutParams().width = 40;
                                    ((TextView)headerQtde).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);
                                    headerPrecoUnit.getLayoutParams().width = 60;
                                    ((TextView)headerPrecoUnit).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);
                                    headerDesc.getLayoutParams().width = 50;
                                    ((TextView)headerDesc).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);
                                    headerPrecoFinal.getLayoutParams().width = 60;
                                    ((TextView)headerPrecoFinal).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);
                                    headerFamilia.getLayoutParams().width = 90;
                                    ((TextView)headerFamilia).setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f);
                                    headerIcmsSt.setVisibility(View.GONE);
                                    headerFabricante.setVisibility(View.GONE);
                                    headerFamilia.setVisibility(View.VISIBLE);
                                }else{
                                    // No optional column: the six base columns keep their layout
                                    // widths and text sizes, and only the three optional ones are
                                    // hidden.
                                    headerIcmsSt.setVisibility(View.GONE);
                                    headerFabricante.setVisibility(View.GONE);
                                    headerFamilia.setVisibility(View.GONE);
                                }
                            }

                        }
                    }
                }
            }
        }

        // createFooterView as defined in SalePdfBase always returns a view, so this check matters
        // only if an override returns null.
        if (footer != null) {
            lv.addFooterView(footer);
        }
        // The footer_pdf view goes after the totals footer, since footers stay in the order they
        // were added.
        View footerPdf = LayoutInflater.from(context).inflate(R.layout.footer_pdf, null);
        lv.addFooterView(footerPdf);

        // Once headers or footers exist, the list wraps this adapter, so the count below includes
        // them. For example, 20 items give 23 entries, and lastPosition 22 is the footer_pdf view.
        lv.setAdapter(createAdapter(list));

        // PrintedPdfDocument reports page size in PostScript points. A4 gives about 595 by 842,
        // and the column totals of 485 to 500 above are below that width.
        final int widthSpec = MeasureSpec.makeMeasureSpec(document.getPageWidth(), MeasureSpec.EXACTLY);
        final int heightSpec = MeasureSpec.makeMeasureSpec(document.getPageHeight(), MeasureSpec.EXACTLY);
        final int lastPosition = lv.getAdapter().getCount() - 1;

        // scrollOffset carries, from one pass to the next, how far to scroll the list before
        // drawing the next page.
        int page = 1;
        int scrollOffset = 0;
        // One PDF page per pass; the list is scrolled so a partly cut last row starts the next page
        do {
            // The view is measured and laid out again on each pass before scrolling, so the list's
            // children reflect the previous scroll.
            v.invalidate();
            v.measure(widthSpec, heightSpec);
            int measuredHeight = v.getMeasuredHeight();
            v.layout(0, 0, v.getMeasuredWidth(), measuredHeight);
            // From page 2 on, the list is scrolled by the offset saved in the last pass: the top
            // of a cut row, or the bottom of the last full row. Drawing then resumes right after
            // what the previous page showed.
            if (page > 1) {
                lv.scrollListBy(scrollOffset);
            }
            // getChildAt counts only on-screen children, hence the position difference. With
            // positions 10 to 24 visible, child 14 is the last one.
            View lastItem = lv.getChildAt(lv.getLastVisiblePosition() - lv.getFirstVisiblePosition());
            View partItem = null;
            if (lastItem != null) {
                // scrollOffset first holds the bottom edge of the last laid-out row. It becomes the
                // scroll distance for the next page.
                scrollOffset = lastItem.getBottom();
                int lastItemTop = lastItem.getTop();
                // A row whose bottom passes the list's height is cut off, so it is hidden on this
                // page and the next scroll stops at its top. For example, a row spanning 780 to
                // 830 in an 800-high list sets scrollOffset to 780.
                if (scrollOffset > lv.getHeight()) {
                    scrollOffset = lastItemTop;
                    partItem = lastItem;
                    partItem.setVisibility(View.INVISIBLE);
                }
            }
            // Each pass draws the whole view, at its current scroll position, onto a new page
            // numbered from 1.
            PdfDocument.Page p = document.startPage(page);
            v.draw(p.getCanvas());
            document.finishPage(p);
            // The hidden row is shown again so it is drawn normally at the top of the next page.
            if (partItem != null) {
                partItem.setVisibility(View.VISIBLE);
            }
            // Being a do-while, the loop draws at least one page even for an empty list. It ends
            // once the last adapter position is on screen.
            page++;
        } while (lv.getLastVisiblePosition() != lastPosition);
    }

    @Override
    protected PdfDocument createDocument() {
        // Zero minimum margins let the laid-out view cover the whole A4 page, and the page size
        // set here is what renderPages measures against.
        PrintAttributes.Builder attrs = new PrintAttributes.Builder();
        attrs.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        attrs.setResolution(new PrintAttributes.Resolution("id", "print", 300, 300));
        attrs.setColorMode(PrintAttributes.COLOR_MODE_COLOR);
        attrs.setMinMargins(new PrintAttributes.Margins(0, 0, 0, 0));
        return new PrintedPdfDocument(context, attrs.build());
    }

    @Override
    protected int footerLayoutId() {
        // Totals footer layout inflated by createFooterView in SalePdfBase.
        return R.layout.footer_pdf_pedido;
    }

    @Override
    protected BaseSaleItemAdapter createItemAdapter(List<SaleItems> list) {
        // Item rows come from PdfItemAdapter, which is also given the settings.
        return new PdfItemAdapter(context, list, settings);
    }

    @Override
    protected int headerLayoutId() {
        // Header layout that must hold the txt and headerColuna ids looked up in SalePdfBase and
        // renderPages.
        return R.layout.header_pdf_pedido;
    }
}
