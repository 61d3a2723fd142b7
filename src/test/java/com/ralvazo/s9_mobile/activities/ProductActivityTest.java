/*
 * Robolectric tests that drive the product search screen against a real database. setUp seeds the
 * sale base rows through SaleFixtures.seed and then adds products, stock in two branches, colours
 * and a size. Each test opens the activity with an Intent, types a search and waits for the list,
 * then works on rows and dialogs. The helpers search, row and codes all read the activity field,
 * so open must run before them. Outcomes are read from the activity's result code and result
 * intent, which carry either one chosen product (with colour and size) or a map of quantities.
 */
package com.ralvazo.s9_mobile.activities;

import static com.ralvazo.s9_mobile.activities.SaleFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.Colors;
import com.ralvazo.s9_mobile.bean.EstoqueAtual;
import com.ralvazo.s9_mobile.bean.PrecoFaixaQtde;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.ProductsGrid;
import com.ralvazo.s9_mobile.bean.Sizes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import app.database.DatabaseHelper;

/** Product search: code/name, options, grid colour/size, multi-add, stock per branch, photos. */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    /**
     * Assigned after seed, because seed rebuilds the database. The tests that add rows before
     * calling open also use it.
     */
    private DatabaseHelper db;
    /**
     * Only open assigns this. list, codes, search and row dereference it, so calling any of them
     * before open throws a NullPointerException.
     */
    private ProductActivity activity;

    /** SaleFixtures' P1 (stock 50 here, 7 in a second branch), L1 "LÁPIS PRETO", grid G1 (AZUL/VERDE, size M), S1 without stock. */
    @Before
    public void setUp() throws Exception {
        // seed begins with TestSupport.resetDatabase, so every row below is written on top of its
        // fixtures and not wiped by it.
        seed();
        db = TestSupport.db();
        // These ordems follow P1, which is ordem 1. Type "G" marks G1 as the product whose tap
        // opens the colour/size picker in gridProductAsksColourAndSize; the others are "N".
        product(2, "L1", "LÁPIS PRETO", "N");
        product(3, "G1", "CAMISA", "G");
        product(4, "S1", "SEM ESTOQUE", "N");
        // P1 gets 7 units in branch 2 next to the fixture's 50 in branch 1, L1 gets 5, and G1 gets
        // 4 for colour 1 / size 1. S1 gets no stock row, so the default search hides it.
        stock(11, 2, 1, 0, 0, 7);
        stock(12, 1, 2, 0, 0, 5);
        stock(13, 1, 3, 1, 1, 4);
        // A second branch, so the stock-per-branch dialog in showsStockPerBranchAndPhotos has two
        // rows.
        Branches other = new Branches();
        other.setBranchId(2);
        other.setBranchCode(2);
        other.setName("Filial 2");
        db.getBranchesDao().create(other);
        // Each pass creates one colour (1 AZUL, 2 VERDE) and one grid row pairing it with product
        // 3 and size 1. That gives the picker exactly two entries.
        for (int i = 1; i <= 2; i++) {
            Colors c = new Colors();
            c.setColorsId(i);
            c.setColorsCode(String.valueOf(i));
            c.setName(i == 1 ? "AZUL" : "VERDE");
            db.getColorsDao().create(c);
            ProductsGrid g = new ProductsGrid();
            g.setProductsId(3);
            g.setColorsId(i);
            g.setSizesId(1);
            db.getProductsGridDao().create(g);
        }
        Sizes s = new Sizes();
        s.setSizesId(1);
        s.setSizesCode("1");
        s.setName("M");
        db.getSizesDao().create(s);
        // Written with its flag true before any test opens the screen, so every test here runs
        // with this setting on.
        setting("PERMITE_LANCAR_A_PARTIR_TELA_DE_BUSCA", "", true, 0);
    }

    /**
     * ordem becomes the products id. Every product made here is priced 5 in price1.
     */
    private void product(int ordem, String code, String name, String type) throws Exception {
        Products p = new Products();
        p.setProductsId(ordem);
        p.setProductsCode(code);
        p.setName(name);
        p.setType(type);
        p.setPrice1(5);
        db.getProductsDao().create(p);
    }

    /**
     * The branch id and code are both set from branch. The name is "Matriz" for branch 1 and
     * "Filial 2" for any other, matching the Branches row made in setUp.
     */
    private void stock(int ordem, int branch, int product, int color, int size, double qty) throws Exception {
        EstoqueAtual s = new EstoqueAtual();
        s.setOrdem(ordem);
        s.setBranchId(branch);
        s.setBranchCode(branch);
        s.setBranchName(branch == 1 ? "Matriz" : "Filial 2");
        s.setProductsId(product);
        s.setColorsId(color);
        s.setSizesId(size);
        s.setStock(qty);
        db.getEstoqueAtualDao().create(s);
    }

    /**
     * setup() takes the activity through create, start and resume. The intent's extras choose the
     * mode: no extras in the first test, "tabela" 0 in the others.
     */
    private void open(Intent intent) {
        activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
    }

    private ListView list() {
        return activity.findViewById(R.id.lstProdutos);
    }

    /**
     * Each adapter item is an Object[] whose element 0 is read as the product code. The list is
     * built in adapter order, so the comparison in search is order-sensitive.
     */
    private List<String> codes() {
        List<String> codes = new ArrayList<>();
        ListAdapter adapter = list().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            codes.add((String) ((Object[]) adapter.getItem(i))[0]);
        }
        return codes;
    }

    /** Types the search text; the search runs after the typing pause, in the background. */
    private void search(String text, String... expected) throws Exception {
        ((EditText) activity.findViewById(R.id.buscaProdutos)).setText(text);
        // Advancing the main looper clock by 400 ms lets the delayed search fire. idleUntil then
        // waits until the codes match the expected list exactly, so search("s1") with no expected
        // codes waits for an empty list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        TestSupport.idleUntil(() -> codes().equals(List.of(expected)));
    }

    /**
     * idle first so the list has laid out its children. getChildAt counts from the first visible
     * row, so the position is shifted by getFirstVisiblePosition.
     */
    private View row(int position) {
        idle();
        return list().getChildAt(position - list().getFirstVisiblePosition());
    }

    @Test
    public void searchesByCodeOrNameWithItsOptions() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class));
        // A blank search lists G1, L1 and P1 but not S1, because S1 has no stock and hiding
        // products without stock is on by default.
        search("", "G1", "L1", "P1");
        // "l1" finds code L1 regardless of case. "lapis" finds "LÁPIS PRETO" without its accent.
        search("l1", "L1");
        search("lapis", "L1");
        search("s1");

        // The options dialog's checkboxes take effect on the next search: unchecking the stock
        // filter lets S1 appear, and unchecking the photo option shows row photos.
        activity.findViewById(R.id.btnOpcoes).performClick();
        AlertDialog options = latestDialog();
        ((CheckBox) options.findViewById(R.id.naoMostrarProdutosSemEstoque)).setChecked(false);
        ((CheckBox) options.findViewById(R.id.ocultarFotos)).setChecked(false);
        search("s1", "S1");
        // The unchecked stock filter is persisted in the "Buscar_Produtos" preferences as
        // Ocultar_Sem_Estoque false. The default passed here is true, so only a written value
        // makes this pass.
        assertFalse(activity.getSharedPreferences("Buscar_Produtos", Activity.MODE_PRIVATE).getBoolean("Ocultar_Sem_Estoque", true));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.holderLocalFoto).getVisibility());

        // No extras (as SaleFragment starts it): a tap returns the plain product.
        list().performItemClick(row(0), 0, 0);
        // Without extras, the tap finishes with RESULT_OK and the whole Products object under
        // "product". Here that is S1, id 4.
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(4, ((Products) shadow.getResultIntent().getSerializableExtra("product")).getProductsId());
    }

    @Test
    public void gridProductAsksColourAndSize() throws Exception {
        // With the "tabela" extra, tapping G1 opens a picker instead of returning at once. Its
        // adapter has one item per grid row (AZUL/M, VERDE/M).
        open(new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("tabela", 0));
        search("G1", "G1");
        list().performItemClick(row(0), 0, 0);
        AlertDialog picker = latestDialog();
        assertEquals(2, picker.getListView().getAdapter().getCount());
        // Clicking item 1 returns product 3 with the colour under "cor" and the size under
        // "tamanho", and the activity finishes.
        shadowOf(picker).clickOnItem(1);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(3, ((Products) result.getSerializableExtra("product")).getProductsId());
        assertEquals("VERDE", ((Colors) result.getSerializableExtra("cor")).getName());
        assertEquals("M", ((Sizes) result.getSerializableExtra("tamanho")).getName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void multiAddReturnsTheQuantities() throws Exception {
        // The net count for P1 after add, add, subtract, add is 2. The button label counts
        // distinct products, so it shows (1), not (2).
        open(new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("tabela", 0));
        search("P1", "P1");
        row(0).findViewById(R.id.btnAdicionar).performClick();
        row(0).findViewById(R.id.btnAdicionar).performClick();
        row(0).findViewById(R.id.btnSubtrair).performClick();
        row(0).findViewById(R.id.btnAdicionar).performClick();
        Button selected = activity.findViewById(R.id.btnItensLancados);
        assertEquals("Visualizar Itens (1)", selected.getText().toString());

        selected.performClick();
        AlertDialog items = latestDialog();
        // Builds row 0 straight from the dialog's adapter instead of waiting for the dialog list
        // to lay it out.
        View line = items.getListView().getAdapter().getView(0, null, items.getListView());
        assertEquals("P1", ((TextView) line.findViewById(R.id.txtProductCode)).getText().toString());
        // Confirming finishes with result code 2 (not RESULT_OK) and a HashMap from product id to
        // quantity: {1: 2.0}.
        items.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadowOf(activity).getResultCode());
        HashMap<?, ?> quantities = (HashMap<?, ?>) shadowOf(activity).getResultIntent().getSerializableExtra("produtosLancarVarios");
        assertEquals(2.0, (Double) quantities.get(1), 0);
        assertEquals(1, quantities.size());
    }

    @Test
    public void quantityOutsideEveryRangeKeepsTheListedPrice() throws Exception {
        // A single tier for P1 covers quantity 1 to 1 at 4.00. After two adds the quantity is 2,
        // outside every tier, so the unit price in the dialog must equal the price text listed on
        // the row.
        PrecoFaixaQtde tier = new PrecoFaixaQtde();
        tier.setOrdemProdServ(1);
        tier.setDe(1);
        tier.setAte(1);
        tier.setPreco(4);
        db.getPrecoFaixaQtdeDao().create(tier);
        open(new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("tabela", 0));
        search("P1", "P1");
        String listed = ((TextView) row(0).findViewById(R.id.lblProductPrice)).getText().toString();
        row(0).findViewById(R.id.btnAdicionar).performClick();
        row(0).findViewById(R.id.btnAdicionar).performClick();

        activity.findViewById(R.id.btnItensLancados).performClick();
        AlertDialog items = latestDialog();
        View line = items.getListView().getAdapter().getView(0, null, items.getListView());
        assertEquals(listed, ((TextView) line.findViewById(R.id.txtValorUnitario)).getText().toString());
    }

    @Test
    public void tableValidationWithoutAnEmployeeRowStillOpens() throws Exception {
        // Table validation is on and every employee row is deleted. The test passes as long as the
        // screen opens and the search still lists P1.
        setting("VALIDAR_TABELAS_PERMITIDAS_FUNC", "", true, 0);
        db.getEmployeesDao().deleteBuilder().delete();
        open(new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("tabela", 0));
        search("P1", "P1");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the photo file as the device does
    public void showsStockPerBranchAndPhotos() throws Exception {
        // Writes one 4×4 JPEG named 1_0.jpg into files/fotosProdutos. The gallery check below
        // expects this one file to give P1 a single page.
        File photos = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fotosProdutos");
        photos.mkdirs();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", new File(photos, "1_0.jpg"));
        // Photos are switched on in the preferences before open, so the screen reads the value
        // when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("Buscar_Produtos", Activity.MODE_PRIVATE)
                .edit().putBoolean("Ocultar_Fotos", false).commit();
        open(new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("tabela", 0));
        search("P1", "P1");

        // The stock label opens a dialog with one row per branch holding P1. Row 1 is branch 2
        // with the 7 units seeded in setUp.
        row(0).findViewById(R.id.lblEstoque2).performClick();
        ListAdapter branches = latestDialog().getListView().getAdapter();
        assertEquals(2, branches.getCount());
        View filial = branches.getView(1, null, latestDialog().getListView());
        assertEquals("Filial 2", ((TextView) filial.findViewById(R.id.txtNomeFilial)).getText().toString());
        assertEquals("7", ((TextView) filial.findViewById(R.id.txtEstoque)).getText().toString());

        // Tapping the photo opens a gallery titled "code - name", with a ViewPager of one page for
        // the one file written above.
        row(0).findViewById(R.id.imgProduct).performClick();
        AlertDialog gallery = latestDialog();
        assertEquals("P1 - PRODUTO UM", ((TextView) gallery.findViewById(R.id.titulo)).getText().toString());
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) gallery.findViewById(R.id.viewPager)).getAdapter().getCount());
    }
}
