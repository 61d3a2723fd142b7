/*
 * Robolectric tests of the sale lookups against a seeded database: product search by code,
 * barcode, composite code and grid barcode; quantity price tiers; and tax class matching. setUp
 * stores one product (id 10, code ABC123, barcode 789000, tax class 4), color 2 with code "12",
 * size 3 with code "5", and a grid row joining them with barcode 555. A miss is reported as the
 * repository's shared none object, checked by identity with assertSame.
 */
package app.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.ClasseImposto;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.Colors;
import com.ralvazo.s9_mobile.bean.Operacoes;
import com.ralvazo.s9_mobile.bean.PrecoFaixaQtde;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.ProductsGrid;
import com.ralvazo.s9_mobile.bean.Sizes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ProductLookupTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Products product;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        DatabaseHelper db = TestSupport.db();
        product = new Products();
        product.setProductsId(10);
        product.setProductsCode("ABC123");
        product.setCodigoBarras("789000");
        product.setOrdemClasseImposto(4);
        db.getProductsDao().create(product);
        Colors color = new Colors();
        color.setColorsId(2);
        color.setColorsCode("12");
        db.getColorsDao().create(color);
        Sizes size = new Sizes();
        size.setSizesId(3);
        size.setSizesCode("5");
        db.getSizesDao().create(size);
        ProductsGrid grid = new ProductsGrid();
        grid.setProductsId(10);
        grid.setColorsId(2);
        grid.setSizesId(3);
        grid.setCodigoBarras("555");
        db.getProductsGridDao().create(grid);
    }

    @Test
    public void productCodeFieldFindsByCodeBarcodeCompositeAndGridCodes() {
        ProductRepository products = new ProductRepository(context);
        // Code matching ignores case: "abc123" finds the product stored as "ABC123".
        assertEquals(10, products.findProduct("abc123").product.getProductsId());
        assertEquals(10, products.findProduct("789000").product.getProductsId());

        // Traced from the seeded codes: "ABC123" is the product code, "005" is size code "5"
        // padded to three digits and "012" is color code "12", giving size 3 and color 2.
        ProductRepository.ProductMatch composite = products.findProduct("ABC123005012");
        assertEquals(10, composite.product.getProductsId());
        assertEquals(3, composite.size.getSizesId());
        assertEquals(2, composite.color.getColorsId());

        // 555 is the grid row's barcode, so the match carries that row's color and size.
        ProductRepository.ProductMatch grid = products.findProduct("555");
        assertEquals(2, grid.color.getColorsId());
        assertEquals(3, grid.size.getSizesId());

        // Re-launching a last purchase searches the product code only.
        assertSame(products.none, products.searchProduct("789000", false));
        // The size part "009" matches no stored size code, so the whole composite lookup misses.
        assertSame(products.none, products.findProduct("ABC123009012"));
        // An empty code finds nothing rather than matching every product.
        assertSame(products.none, products.findProduct(""));
    }

    @Test
    public void compositeCodeWithAQuoteIsLookedUpAsText() throws Exception {
        // The doubled quote in the raw SQL stores the code D'AGUA; the lookup must treat the quote
        // as text and still split off "005" and "012".
        TestSupport.db().getProductsDao().executeRaw("UPDATE Products SET Codigo = 'D''AGUA' WHERE Ordem = 10");
        ProductRepository.ProductMatch composite = new ProductRepository(context).findProduct("D'AGUA005012");
        assertEquals(10, composite.product.getProductsId());
        assertEquals(3, composite.size.getSizesId());
    }

    @Test
    public void tierPricesAreListedFromTheLowestQuantity() throws Exception {
        // Each array holds from, to and price; the 10–99 tier is inserted first, so getting the
        // 1–9 tier at index 0 shows the list is ordered by quantity, not insert order.
        for (double[] range : new double[][]{{10, 99, 9.0}, {1, 9, 10.0}}) {
            PrecoFaixaQtde tier = new PrecoFaixaQtde();
            tier.setOrdemProdServ(10);
            tier.setDe(range[0]);
            tier.setAte(range[1]);
            tier.setPreco(range[2]);
            TestSupport.db().getPrecoFaixaQtdeDao().create(tier);
        }
        PriceRangeRepository ranges = new PriceRangeRepository(context);
        assertEquals(2, ranges.findPriceRanges(10).size());
        assertEquals(10.0, ranges.findPriceRanges(10).get(0).getPreco(), 0);
        assertNotNull(ranges.findFirstPriceRange(10));
        // Product 11 has no tiers, giving null.
        assertNull(ranges.findFirstPriceRange(11));
    }

    @Test
    public void taxClassMatchesProductClassOperationAndClientState() throws Exception {
        ClasseImposto tax = new ClasseImposto();
        tax.setOrdemClasseImposto(4);
        tax.setOrdemOperacao(1);
        // The row matches tax class 4 and operation 1; Estados is a comma list, so a client in RJ
        // matches and one in MG does not.
        tax.setEstados("SP,RJ");
        TestSupport.db().getClasseImpostoDao().create(tax);
        Operacoes operation = new Operacoes();
        operation.setOrdem(1);
        Clients client = new Clients();
        client.setStateProvince("RJ");

        TaxClassRepository taxes = new TaxClassRepository(context);
        assertNotNull(taxes.findTaxClass(client, operation, product));
        client.setStateProvince("MG");
        assertNull(taxes.findTaxClass(client, operation, product));
    }
}
