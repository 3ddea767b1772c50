/*
 * Carries one sub item's eleven text fields from the code that builds the list to
 * Firebase_DataAdapter_SubItem, which reads them through the getters while binding a card; there
 * are no setters, so a row changes only by building a new one.
 */
package com.gmail.veesapplications.arganatural;

/**
 * Holds one sub item row. The price texts already carry their currency. screentype "ADMIN" makes
 * the adapter open the edit screen on tap; any other value leaves the row read-only.
 */
public class DataProvider_Sub_items {
    /**
     * Sent as SelectedID, with parentid as ParentID, when an ADMIN row is tapped.
     */
    private String id;
    private String parentid;
    private String productname;
    private String productdescription;
    private String price;
    private String discountprice;
    private String discountpercentage;
    private String producturi;
    private String imagefilename;
    private String screentype;
    private String stockinhand;

    /**
     * All eleven arguments are strings taken by position, so swapping two, such as price and
     * discountprice, still compiles but shows the wrong text; stockinhand comes last, after
     * screentype.
     */
    public DataProvider_Sub_items(String id, String parentid, String productname, String productdescription, String price, String discountprice, String discountpercentage, String producturi, String imagefilename, String screentype, String stockinhand) {
        this.id = id;
        this.parentid = parentid;
        this.productname = productname;
        this.productdescription = productdescription;
        this.price = price;
        this.discountprice = discountprice;
        this.discountpercentage = discountpercentage;
        this.producturi = producturi;
        this.imagefilename = imagefilename;
        this.screentype = screentype;
        this.stockinhand = stockinhand;
    }

    public String getId() {
        return id;
    }

    public String getParentid() {
        return parentid;
    }

    public String getProductname() {
        return productname;
    }

    public String getProductdescription() {
        return productdescription;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscountprice() {
        return discountprice;
    }

    public String getDiscountpercentage() {
        return discountpercentage;
    }

    public String getProducturi() {
        return producturi;
    }

    public String getScreentype() {
        return screentype;
    }

    public String getStockinhand() {
        return stockinhand;
    }
}
