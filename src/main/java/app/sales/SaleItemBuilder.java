package app.sales;

import com.ralvazo.s9_mobile.bean.Colors;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.Sizes;

/**
 * Mutable holder for one sale line. Each setter returns this so calls can be chained, and none
 * checks its input. Fields never set stay null, zero or false, so an item is not promotional
 * until setPromotional(true) is called.
 */
public class SaleItemBuilder {
    private Products product;
    private Colors color;
    private Sizes size;
    /**
     * Discount, quantity and price are stored exactly as given, with no rule on range or unit.
     */
    private double discount;
    private double quantity;
    private double price;
    private int priceTable;
    private boolean promotional;

    public Colors getColor() {
        return color;
    }

    public double getDiscount() {
        return discount;
    }

    public int getPriceTable() {
        return priceTable;
    }

    public double getPrice() {
        return price;
    }

    public Products getProduct() {
        return product;
    }

    public double getQuantity() {
        return quantity;
    }

    public Sizes getSize() {
        return size;
    }

    public boolean isPromotional() {
        return promotional;
    }

    public SaleItemBuilder setColor(Colors color) {
        this.color = color;
        return this;
    }

    public SaleItemBuilder setDiscount(double discount) {
        this.discount = discount;
        return this;
    }

    public SaleItemBuilder setPriceTable(int priceTable) {
        this.priceTable = priceTable;
        return this;
    }

    public SaleItemBuilder setPrice(double price) {
        this.price = price;
        return this;
    }

    public SaleItemBuilder setProduct(Products product) {
        this.product = product;
        return this;
    }

    public SaleItemBuilder setQuantity(double quantity) {
        this.quantity = quantity;
        return this;
    }

    public SaleItemBuilder setSize(Sizes size) {
        this.size = size;
        return this;
    }

    public SaleItemBuilder setPromotional(boolean promotional) {
        this.promotional = promotional;
        return this;
    }

    // Fluent names used by SaleProductFragment and SaleFragment.
    public SaleItemBuilder product(Products product) {
        return setProduct(product);
    }

    public SaleItemBuilder color(Colors color) {
        return setColor(color);
    }

    public SaleItemBuilder size(Sizes size) {
        return setSize(size);
    }

    public SaleItemBuilder discount(double discount) {
        return setDiscount(discount);
    }

    public SaleItemBuilder quantity(double quantity) {
        return setQuantity(quantity);
    }

    public SaleItemBuilder price(double price) {
        return setPrice(price);
    }

    public SaleItemBuilder priceTable(int priceTable) {
        return setPriceTable(priceTable);
    }

    public SaleItemBuilder promotional(boolean promotional) {
        return setPromotional(promotional);
    }
}
