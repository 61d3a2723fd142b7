/*
 * Robolectric tests of the sale screen's PDF export from its "Mais" menu: option 2 renders an A4
 * order and option 3 a one-column receipt, both written to cache/pdfs/Pedido <id>.pdf and offered
 * through a chooser wrapping ACTION_SEND with a file-provider URI and the client's email. setUp
 * seeds data through SaleFixtures, gives client 10 an email and opens a sale on the screen;
 * saveSale then fills, pays and saves it. Page counts are read back from the written file with
 * PDFBox, and one test counts how often each item row is drawn across pages.
 */
package app.sales;

import static com.ralvazo.s9_mobile.activities.SaleFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.activities.MovimentoActivity;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.SaleItems;
import com.ralvazo.s9_mobile.bean.Tipo_Parcelamento;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dialogs.ProductVariant;

/** "Mais" → PDF A4 / 40 colunas of a saved sale: the file under cache/pdfs and the share intent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics, so rows take their printed height
public class SalesPdfTest {

    /**
     * The sale screen under test, shared by every helper; saveNewSale starts a fresh sale on it.
     */
    private MovimentoActivity activity;

    @Before
    public void setUp() throws Exception {
        seed();
        Clients client = TestSupport.db().getClientsDao().queryForEq("Ordem", 10).get(0);
        // This address is what shared() expects in EXTRA_EMAIL.
        client.setEmail("cliente@example.com");
        TestSupport.db().getClientsDao().update(client);
        activity = startActivity();
        start(activity, 1, 100);
    }

    /** Adds the items as "Últimas Compras" returns them, pays part in cash and the rest in two instalments, and saves. */
    private int saveSale(int items) throws Exception {
        Products p1 = TestSupport.db().getProductsDao().queryForEq("Ordem", 1).get(0);
        ArrayList<ProductVariant> variants = new ArrayList<>();
        for (int i = 0; i < items; i++) {
            variants.add(new ProductVariant(p1, null, null, 1));
        }
        activity.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("itens", variants));
        // Idling lets the items land on the sale before its total is halved below.
        idle();
        activity.getPagamentoController().addInstallmentPayments(activity.getVenda().getTotal() / 2, 2, null, "D", 30, Tipo_Parcelamento.CARTEIRA, null);
        // "android:switcher:<pager id>:1" is the tag FragmentPagerAdapter gives page 1, where the
        // cash button covers what the instalments left.
        activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1")
                .getView().findViewById(R.id.btnLancarDinheiro).performClick();
        activity.findViewById(R.id.btnPay).performClick();
        idle();
        // The saved row's id names both the PDF file and its content URI.
        return activity.getVenda().sale.get_id();
    }

    private void menu(int option) {
        activity.findViewById(R.id.btnMais).performClick();
        // Position in the "Mais" list: 2 opens the A4 PDF and 3 the receipt in these tests.
        shadowOf(latestDialog()).clickOnItem(option);
        idle();
    }

    private File pdf(int id) {
        return new File(activity.getCacheDir(), "pdfs/Pedido " + id + ".pdf");
    }

    /** Waits for the background render, then checks the chooser's ACTION_SEND and returns the page count. */
    private int shared(int id) throws Exception {
        // Rendering runs in the background, so the test polls until an activity start is queued.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The space in the file name appears as %20 in the provider URI.
        assertEquals("content://com.ralvazo.s9_mobile.fileprovider/pdfs/Pedido%20" + id + ".pdf", uri.toString());
        assertArrayEquals(new String[] { "cliente@example.com" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        try (PDDocument doc = Loader.loadPDF(pdf(id))) {
            return doc.getNumberOfPages();
        }
    }

    @Test
    public void a4PdfHasThePagesTheItemsNeed() throws Exception {
        int id = saveSale(3);
        menu(2);
        // Three items fit on a single A4 page.
        assertEquals(1, shared(id));

        id = saveNewSale(90); // about 60 rows fit on an A4 page
        menu(2);
        assertEquals(2, shared(id));
    }

    /** Each item row is drawn on exactly one page: the last page does not repeat rows of the one before. */
    @Test
    public void a4PdfDrawsEachRowOnce() throws Exception {
        saveSale(90);
        int[] drawn = new int[90];
        // An anonymous subclass wraps the real row adapter so that every row view carries a
        // counter of its own drawing.
        SalesOrderPdf pdf = new SalesOrderPdf(activity, activity.getVenda(), activity.getPagamentoController(), activity.getVenda().getSettings()) {
            @Override
            protected ListAdapter createAdapter(List<SaleItems> list) {
                ListAdapter rows = super.createAdapter(list);
                return new BaseAdapter() {
                    public int getCount() { return rows.getCount(); }
                    public Object getItem(int i) { return rows.getItem(i); }
                    public long getItemId(int i) { return i; }
                    public View getView(int i, View convertView, ViewGroup parent) {
                        View row = rows.getView(i, convertView, parent);
                        // A row scrolled to just above the page (bottom at 0) stays laid out but prints nothing.
                        row.setForeground(new ColorDrawable(Color.TRANSPARENT) {
                            @Override
                            public void draw(Canvas canvas) { if (row.getBottom() > 0) drawn[i]++; }
                        });
                        return row;
                    }
                };
            }
        };
        // Called directly instead of through the menu, so only the page drawing is exercised.
        pdf.renderPages(activity.getVenda().saleItems);
        for (int i = 0; i < drawn.length; i++) {
            // A count of 0 means a row fell between pages and 2 means it was printed twice.
            assertEquals("row " + i, 1, drawn[i]);
        }
    }

    private int saveNewSale(int items) throws Exception {
        // btnNovo starts a new sale so the second PDF gets its own id.
        activity.findViewById(R.id.btnNovo).performClick();
        idle();
        start(activity, 1, 100);
        return saveSale(items);
    }

    @Test
    public void receiptPdfIsOneColumnPage() throws Exception {
        int id = saveSale(20);
        menu(3);
        // 20 items still give one page in the receipt layout.
        assertEquals(1, shared(id));
    }

    @Test
    public void unsavedOrChangedSaleIsRefused() throws Exception {
        Products p1 = TestSupport.db().getProductsDao().queryForEq("Ordem", 1).get(0);
        ArrayList<ProductVariant> one = new ArrayList<>();
        one.add(new ProductVariant(p1, null, null, 1));
        activity.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("itens", one));
        idle();
        menu(2);
        // A sale with items that was never saved is refused with a message.
        assertEquals("Grave a saída antes de gerar o PDF.", latestMessage());

        int id = saveSale(1);
        // Adding an item after saving makes the sale differ from what was stored, so the receipt
        // is refused as well.
        activity.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("itens", one));
        idle();
        menu(3);
        assertEquals("Grave a saída antes de gerar o PDF.", latestMessage());
        // Refusal happens before rendering: neither the file nor a share intent appears.
        assertFalse(pdf(id).exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
