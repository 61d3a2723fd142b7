package app.dialogs;

import com.ralvazo.s9_mobile.bean.Colors;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.Sizes;

import java.io.Serializable;

/**
 * A product with one color, size and quantity. Serializing it also requires Products, Colors and
 * Sizes to be serializable.
 */
public class ProductVariant implements Serializable {

    public final Products products;
    public final Colors colors;
    public final Sizes sizes;
    public final double quantity;

    public ProductVariant(Products products, Colors colors, Sizes sizes, double quantity) {
        this.products = products;
        this.colors = colors;
        this.sizes = sizes;
        this.quantity = quantity;
    }
}
