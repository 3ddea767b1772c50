package com.gmail.veesapplications.arganatural;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SubItemsTest extends AppTest {
    /**
     * The text fields in the order the form checks them after the picture; the values arrays below
     * line up with this order.
     */
    private static final int[] FIELDS = {R.id.newsubitem_name, R.id.newsubitem_description, R.id.newsubitem_currency, R.id.newsubitem_amount};

    /** Opens product p1's sub items the admin way: its card, then "Add Sub items". */
    private Admin_Sub_itemsActivity adminSubItems() throws Exception {
        db("Products").child("p1").setValue(record("id", "p1", "productname", "Argan Oil"));
        Admin_Main_itemsActivity admin = started(Admin_Main_itemsActivity.class, null);
        AdminProductsTest.chooseOption(admin, AlertDialog.BUTTON_NEUTRAL);
        return startNext(admin);
    }

    private static void save(Activity form) {
        // The form's save is its floating button; idle lets the checks, the upload and the write
        // finish.
        form.findViewById(R.id.fab).performClick();
        idle();
    }

    @Test
    public void adminListShowsPricesWithCurrencyAndPercentageOff() throws Exception {
        // Price 200 with discount 150 gives (200 - 150) / 200 = 25% off.
        db("SubItems/p1/s1").setValue(record("id", "s1", "productname", "OIL 50ML", "productdescription", "Pure", "price", "200", "discountprice", "150", "currency", "MAD", "stockinhand", "7"));
        // s2 has an empty discount and empty stock, to show that both leave their fields blank.
        db("SubItems/p1/s2").setValue(record("id", "s2", "productname", "OIL 100ML", "productdescription", "Pure", "price", "300", "discountprice", "", "currency", "MAD", "stockinhand", ""));
        Admin_Sub_itemsActivity subItems = adminSubItems();
        assertEquals("Argan Oil", subItems.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, subItems.findViewById(R.id.fab).getVisibility());

        RecyclerView list = laidOut((RecyclerView) subItems.findViewById(R.id.recycleview_subitem));
        View row = list.getChildAt(0);
        assertEquals("OIL 50ML", text(row, R.id.subitem_name));
        assertEquals("Pure", text(row, R.id.subitem_description));
        // Price and currency are joined by two spaces.
        assertEquals("200  MAD", text(row, R.id.subitem_price));
        assertEquals("150  MAD", text(row, R.id.subitem_discountprice));
        assertEquals("  25% OFF  ", text(row, R.id.subitem_percentage));
        assertEquals("7", text(row, R.id.subitem_stockinhand));
        assertEquals("300  MAD", text(list.getChildAt(1), R.id.subitem_price));
        assertEquals("", text(list.getChildAt(1), R.id.subitem_discountprice));
        assertEquals("", text(list.getChildAt(1), R.id.subitem_percentage));

        // Removing the product's whole node must empty the open list.
        db("SubItems/p1").removeValue();
        idle();
        assertEquals(0, laidOut(list).getChildCount());
    }

    @Test
    public void adminAddsSubItemAndEachMissingFieldIsRefused() throws Exception {
        Admin_Sub_itemsActivity subItems = adminSubItems();
        subItems.findViewById(R.id.fab).performClick();
        admin_add_sub_itemsActivity form = startNext(subItems);
        // The five refusals come in the order the form checks them: picture, name, description,
        // currency, price.
        String[] refusals = {"Please select the picture", "Please enter item name", "Please enter the discription", "Please enter the currency", "Please enter the price"};
        String[] values = {"ARGAN SOAP", "Soft", "MAD", "40"};
        // Each pass saves while one field is still missing, expects its refusal and an untouched
        // tree, then fills that field: pass 0 picks the picture and pass i fills FIELDS[i - 1];
        // pass 4 sees the price refusal and then sets "40".
        for (int i = 0; i < refusals.length; i++) {
            save(form);
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            assertNull(snapshot("SubItems").getValue(Object.class));
            if (i == 0) AdminProductsTest.pickPicture(form, R.id.subitem_productimage, false);
            else ((EditText) form.findViewById(FIELDS[i - 1])).setText(values[i - 1]);
        }
        save(form);
        assertTrue(form.isFinishing());

        // The new item's key is a push key, so the test takes the only child rather than naming
        // it.
        DataSnapshot item = snapshot("SubItems/p1").getChildren().iterator().next();
        assertEquals("ARGAN SOAP", item.child("productname").getValue(String.class));
        assertEquals("Soft", item.child("productdescription").getValue(String.class));
        assertEquals("MAD", item.child("currency").getValue(String.class));
        assertEquals("40", item.child("price").getValue(String.class));
        // Fields the form left empty are stored as empty strings, not left out.
        assertEquals("", item.child("discountprice").getValue(String.class));
        assertEquals("", item.child("stockinhand").getValue(String.class));
        // producturi points to the stored file, which must carry the recorded file name and hold
        // the picture's bytes.
        File stored = new File(Uri.parse(item.child("producturi").getValue(String.class)).getPath());
        assertEquals(item.child("imagefilename").getValue(String.class), stored.getName());
        assertTrue(stored.length() > 0);
        assertEquals("ARGAN SOAP", text(laidOut((RecyclerView) subItems.findViewById(R.id.recycleview_subitem)).getChildAt(0), R.id.subitem_name));
    }

    @Test
    public void adminEditsSubItemWithAndWithoutNewPicture() throws Exception {
        // The picture is put in storage first, so that a new picture's upload can be seen changing
        // the same file.
        String uri = storedPicture("s1.jpg");
        db("SubItems/p1/s1").setValue(record("id", "s1", "productname", "OIL 50ML", "productdescription", "Pure", "price", "200", "discountprice", "150", "currency", "MAD", "stockinhand", "7", "imagefilename", "s1.jpg", "producturi", uri));
        Admin_Sub_itemsActivity subItems = adminSubItems();
        admin_add_sub_itemsActivity form = null;
        // The first pass edits only the price, from 200 to 180, so the file keeps its length; the
        // second starts from 180, sets 190 and picks a new picture, so the file at the same uri
        // changes.
        for (boolean newPicture : new boolean[]{false, true}) {
            laidOut((RecyclerView) subItems.findViewById(R.id.recycleview_subitem)).getChildAt(0).findViewById(R.id.subitem_cardview).performClick();
            form = startNext(subItems);
            EditText price = form.findViewById(R.id.newsubitem_amount);
            assertEquals(newPicture ? "180" : "200", price.getText().toString());
            assertEquals("OIL 50ML", ((EditText) form.findViewById(R.id.newsubitem_name)).getText().toString());
            price.setText(newPicture ? "190" : "180");
            long before = new File(Uri.parse(uri).getPath()).length();
            if (newPicture) AdminProductsTest.pickPicture(form, R.id.subitem_productimage, true);
            save(form);
            assertTrue(form.isFinishing());
            assertEquals(newPicture, new File(Uri.parse(uri).getPath()).length() != before);
            // Each form is destroyed before the next opens; form keeps the second one for the
            // check below.
            destroy(form);
        }
        laidOut((RecyclerView) subItems.findViewById(R.id.recycleview_subitem)).getChildAt(0).findViewById(R.id.subitem_cardview).performClick();
        // A third edit whose picked picture is deleted before save, so the upload fails.
        admin_add_sub_itemsActivity failing = startNext(subItems);
        AdminProductsTest.pickPicture(failing, R.id.subitem_productimage, false);
        new File(failing.mprofileuri.getPath()).delete();
        ((EditText) failing.findViewById(R.id.newsubitem_amount)).setText("195");
        save(failing);
        // The toast names the missing file's path and the progress dialog is closed.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(failing.mprofileuri.getPath()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The destroyed second form still shows 190, while the tree has the 195 from the failed
        // edit.
        assertEquals("190", ((EditText) form.findViewById(R.id.newsubitem_amount)).getText().toString());
        assertEquals("195", snapshot("SubItems/p1/s1/price").getValue(String.class));
        assertEquals("Pure", snapshot("SubItems/p1/s1/productdescription").getValue(String.class));
        // The failed upload keeps the old description and uri and still writes the new price.
        assertEquals(uri, snapshot("SubItems/p1/s1/producturi").getValue(String.class));
        // Edits add no top-level node and no second item; s1 keeps its nine fields.
        assertEquals("[Products, SubItems]", topLevelKeys());
        assertEquals(1, size(snapshot("SubItems/p1")));
        assertEquals(9, size(snapshot("SubItems/p1/s1")));
    }

    /**
     * A new item whose picture file is gone before save is still written, with its picture fields
     * left empty.
     */
    @Test
    public void failedUploadClearsThePictureFieldsOfTheNewSubItem() throws Exception {
        Admin_Sub_itemsActivity subItems = adminSubItems();
        subItems.findViewById(R.id.fab).performClick();
        admin_add_sub_itemsActivity form = startNext(subItems);
        AdminProductsTest.pickPicture(form, R.id.subitem_productimage, false);
        new File(form.mprofileuri.getPath()).delete();
        String[] values = {"ARGAN SOAP", "Soft", "MAD", "40"};
        for (int i = 0; i < FIELDS.length; i++) ((EditText) form.findViewById(FIELDS[i])).setText(values[i]);
        save(form);

        assertTrue(ShadowToast.getTextOfLatestToast().contains(form.mprofileuri.getPath()));
        DataSnapshot item = snapshot("SubItems/p1").getChildren().iterator().next();
        assertEquals("ARGAN SOAP", item.child("productname").getValue(String.class));
        assertEquals("", item.child("imagefilename").getValue(String.class));
        assertEquals("", item.child("producturi").getValue(String.class));
        // Only p1 holds sub items, so the failed upload left no other node.
        assertEquals(1, size(snapshot("SubItems")));
    }
}
