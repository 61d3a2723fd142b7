/*
 * Resolves a typed or scanned code to a product, and where possible a size and color, by trying
 * several lookups in turn and returning the first hit. The order is: the product's main code; the
 * product's barcode and five extra codes; a composite of product, size and color codes; and last,
 * the barcode and extra codes of a grid row. A failed search yields the shared none match rather
 * than null, and database errors surface as RuntimeException.
 */
package app.sales;

import android.content.Context;
import android.text.TextUtils;

import com.ralvazo.s9_mobile.bean.Colors;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.ProductsGrid;
import com.ralvazo.s9_mobile.bean.Sizes;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import app.database.DatabaseHelper;
import app.util.FormatUtils;

import java.sql.SQLException;
import java.util.List;

public class ProductRepository {

    public class ProductMatch {

        public final Products product;
        public final Colors color;
        public final Sizes size;

        public ProductMatch(Products product) {
            this(product, null, null);
        }

        /**
         * Arguments run size then color, the opposite of the field order above.
         */
        protected ProductMatch(Products product, Sizes size, Colors color) {
            this.product = product;
            this.color = color;
            this.size = size;
        }
    }

    private Context context;
    /**
     * Sentinel with all fields null, returned for empty input and for codes that nothing matches.
     */
    public final ProductMatch none = new ProductMatch(null, null, null);

    private Dao<Sizes, String> sizeDao = null;
    private Dao<Products, String> productDao = null;
    private Dao<ProductsGrid, String> gridDao = null;
    private Dao<Colors, String> colorDao = null;

    public ProductRepository(Context context) {
        this.context = context;
        try {
            colorDao = database().getColorsDao();
            sizeDao = database().getSizesDao();
            gridDao = database().getProductsGridDao();
            productDao = database().getProductsDao();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private DatabaseHelper database() {
        return DatabaseHelper.getInstance(context);
    }

    public ProductMatch findProduct(String code) {
        return searchProduct(code, true);
    }

    /**
     * Passing false for searchExtraCodes skips both barcode-style lookups and leaves only the
     * main-code and composite forms.
     */
    public ProductMatch searchProduct(String code, boolean searchExtraCodes) {

        if (TextUtils.isEmpty(code)) {
            return none;
        }

        try {

            // SelectArg passes the code as a bound parameter; when several products share the
            // code, only the first row is used.
            List<Products> found = productDao.queryForEq("Codigo", new SelectArg(code));
            if (!found.isEmpty()) {
                return new ProductMatch(found.get(0));
            }

            if (searchExtraCodes) {

                found = productDao.queryBuilder().
                        where().
                        eq("Codigo_Barras", new SelectArg(code)).
                        or().
                        eq("Codigo_Adicional1", new SelectArg(code)).
                        or().
                        eq("Codigo_Adicional2", new SelectArg(code)).
                        or().
                        eq("Codigo_Adicional3", new SelectArg(code)).
                        or().
                        eq("Codigo_Adicional4", new SelectArg(code)).
                        or().
                        eq("Codigo_Adicional5", new SelectArg(code)).
                        query();

                if (!found.isEmpty()) {
                    return new ProductMatch(found.get(0));
                }
            }

            // Composite code: product code, then 3 characters of size code, then 3 characters of color code.
            if (code.length() >= 10) {
                // For a 12-character code such as PROD01005012, the color part is 012 and the size
                // part is 005, both passed through stripLeadingZeros, and the product part is
                // PROD01. Ten characters is the minimum, which leaves four for the product.
                String color = FormatUtils.stripLeadingZeros(code.substring(code.length() - 3));
                String size = FormatUtils.stripLeadingZeros(code.substring(code.length() - 6, code.length() - 3));
                String product = code.substring(0, code.length() - 6);

                for (Products products : productDao.queryForEq("Codigo", new SelectArg(product))) {
                    // Every product with that code and every grid row of each is tried; the first
                    // row whose size and color both match the parsed parts wins.
                    for (ProductsGrid productsGrid : gridDao.queryForEq("Ordem_Prod_Serv", products.getProductsId())) {
                        Sizes sizes;
                        Colors colors;

                        // The size must carry the parsed code and also be this grid row's own
                        // size, so a size code from another grid row does not match.
                        sizes = sizeDao.queryBuilder().
                                where().
                                eq("Codigo", new SelectArg(size)).
                                and().eq("Ordem", productsGrid.getSizesId()).
                                queryForFirst();

                        colors = colorDao.queryBuilder().
                                where().
                                eq("Codigo", new SelectArg(color)).
                                and().eq("Ordem", productsGrid.getColorsId()).
                                queryForFirst();

                        if (sizes != null && colors != null) {
                            return new ProductMatch(products, sizes, colors);
                        }
                    }
                }
            }

            if (searchExtraCodes) {

                // Barcode and extra codes stored on individual grid rows, for codes that name one
                // size and color variant.
                List<ProductsGrid> grids = gridDao.queryBuilder().
                        where().
                        eq("Codigo_Barras", new SelectArg(code)).
                        or().
                        eq("Codigo_Adicional1", new SelectArg(code)).
                        or().
                        eq("Codigo_Adicional2", new SelectArg(code)).
                        or().
                        eq("Codigo_Adicional3", new SelectArg(code)).
                        or().
                        eq("Codigo_Adicional4", new SelectArg(code)).
                        or().
                        eq("Codigo_Adicional5", new SelectArg(code)).
                        query();

                if (grids.size() > 0) {

                    // Only the first matching grid row is considered, even when several carry the
                    // code.
                    ProductsGrid grid = grids.get(0);
                    Sizes sizes;
                    Colors colors;

                    // The grid's product id is matched against Ordem here, the same value the
                    // composite path matches against Ordem_Prod_Serv.
                    List<Products> productsList = productDao.queryForEq("Ordem", grid.getProductsId());
                    if (!productsList.isEmpty()) {

                        sizes = sizeDao.queryBuilder().
                                where().
                                eq("Ordem", grid.getSizesId()).
                                queryForFirst();

                        colors =  colorDao.queryBuilder().
                                where().
                                eq("Ordem", grid.getColorsId()).
                                queryForFirst();

                        // If the grid row's size or color is missing from its table, the search
                        // ends with none.
                        if (sizes != null && colors != null) {
                            return new ProductMatch(productsList.get(0), sizes, colors);
                        }
                    }
                }
            }

            return none;

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
