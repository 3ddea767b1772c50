/*
 * Holds one main product row: its id, name, image URL, stored image file name, and a screen type
 * that the main item adapter compares with "ADMIN" to choose between the admin menu and opening
 * the sub items directly.
 */
package com.gmail.veesapplications.arganatural;

public class DataProvider_Add_items {
    private  String id;
    private  String productname;
    private  String producturi;
    private  String imagefilename;
    /**
     * The admin product list sets this to "ADMIN".
     */
    private  String screentype;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getProducturi() {
        return producturi;
    }

    public void setProducturi(String producturi) {
        this.producturi = producturi;
    }

    public String getImagefilename() {
        return imagefilename;
    }

    public void setImagefilename(String imagefilename) {
        this.imagefilename = imagefilename;
    }

    public String getScreentype() {
        return screentype;
    }

    public void setScreentype(String screentype) {
        this.screentype = screentype;
    }

    public DataProvider_Add_items(String id, String productname,String producturi,String imagefilename,String screentype) {
        this.id = id;
        this.productname = productname;
        this.producturi = producturi;
        this.imagefilename = imagefilename;
        this.screentype = screentype;
    }
    /**
     * Creates an empty record whose fields stay null until the setters fill them.
     */
    public DataProvider_Add_items() {
    }

}
