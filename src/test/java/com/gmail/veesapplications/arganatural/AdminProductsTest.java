/*
 * Drives the admin product screens under Robolectric: the grid reached from the home screen,
 * adding a product with a gallery or camera picture, editing a product's name and picture, and
 * deleting with and without confirmation. Most tests seed Products records, then click views and
 * dialog buttons and check the stored records, picture files and rendered cards. pickPicture and
 * chooseOption wrap the picture and card dialogs on top of clickDialogButton. Several checks rely
 * on idle() or waitForPicasso() being called first.
 */
package com.gmail.veesapplications.arganatural;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.database.DataSnapshot;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdminProductsTest extends AppTest {

    /**
     * Clicks a button of the latest AlertDialog, then calls idle() so its effects run before the
     * caller asserts.
     */
    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    @Test
    public void addItemsShowsEveryProductAndReportsWifi() throws Exception {
        signIn(ADMIN, "admin");
        db("Products").child("p1").setValue(record("id", "p1", "productname", "Argan Oil", "producturi", storedPicture("p1.png")));
        db("Products").child("p2").setValue(record("id", "p2", "productname", "Lip Balm"));
        MainActivity home = started(MainActivity.class, null);
        // Reaches the product grid through the home screen's navigation menu.
        home.navigationView.getMenu().performIdentifierAction(R.id.menu_Additems, 0);
        Admin_Main_itemsActivity admin = startNext(home);

        RecyclerView grid = laidOut((RecyclerView) admin.findViewById(R.id.recycleview_mainitem));
        assertEquals(2, grid.getChildCount());
        // Cards follow the key order, p1 then p2.
        assertEquals("Lip Balm", text(grid.getChildAt(1), R.id.main_itemname));
        ImageView picture = grid.getChildAt(0).findViewById(R.id.main_item_Picture);
        waitForPicasso();
        // Only p1 has a producturi, so its card holds a loaded bitmap once Picasso has finished.
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);

        // A Wi-Fi disabled broadcast is expected to make the grid screen show a snackbar with this
        // text.
        admin.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        idle();
        assertEquals("No internet connection!", text(admin.getWindow().getDecorView(), R.id.snackbar_text));
    }

    /** Taps the picture, picks CAMERA or GALLERY and delivers what that returns. */
    static void pickPicture(Activity form, int imageId, boolean camera) throws Exception {
        form.findViewById(imageId).performClick();
        clickDialogButton(camera ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
        Intent asked = shadowOf(form).getNextStartedActivity();
        Intent result = new Intent();
        // The camera branch mimics the camera's bitmap in "data"; the gallery branch returns a
        // file Uri, which compressImage can open.
        if (camera) result.putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        else result.setData(Uri.fromFile(pictureFile()));
        // Answers the exact intent the form started, so onActivityResult sees the matching request
        // code.
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, result);
    }

    @Test
    public void adminAddsProductsFromGalleryAndCameraAndRefusesMissingFields() throws Exception {
        ((GlobalVariables) RuntimeEnvironment.getApplication()).setGuseremailid(ADMIN);
        Admin_Main_itemsActivity admin = started(Admin_Main_itemsActivity.class, null);
        // Runs the gallery round first and the camera round second, each in a fresh form.
        for (boolean camera : new boolean[]{false, true}) {
            admin.findViewById(R.id.fab).performClick();
            admin_add_main_itemsActivity form = startNext(admin);
            form.findViewById(R.id.fab).performClick();
            assertEquals("Please select the picture", ShadowToast.getTextOfLatestToast());
            pickPicture(form, R.id.mainitem_productimage, camera);
            form.findViewById(R.id.fab).performClick();
            assertEquals("Please enter product name", ShadowToast.getTextOfLatestToast());
            // Refused saves write nothing: the count is 0 in the gallery round and 1 in the camera
            // round, which sees the first round's product.
            assertEquals(camera ? 1 : 0, size(snapshot("Products")));
            ((EditText) form.findViewById(R.id.newmainitem_name)).setText(camera ? "Hand Cream" : "Face Soap");
            form.findViewById(R.id.fab).performClick();
            // Lets the upload and download URL callbacks run so the form can finish.
            idle();
            assertTrue(form.isFinishing());
        }
        assertEquals(2, size(snapshot("Products")));
        int count = 0;
        for (DataSnapshot product : snapshot("Products").getChildren()) {
            String name = product.child("productname").getValue(String.class);
            // push() keys sort by creation time, so the gallery product comes first.
            assertEquals(count++ == 0 ? "Face Soap" : "Hand Cream", name);
            // The stored id must equal the node's own key.
            assertEquals(name, snapshot("Products/" + product.child("id").getValue(String.class) + "/productname").getValue(String.class));
            String file = product.child("imagefilename").getValue(String.class);
            assertTrue(file.startsWith(ADMIN + "_"));
            File stored = new File(Uri.parse(product.child("producturi").getValue(String.class)).getPath());
            // The download URL's path ends in Photos/<imagefilename>, matching the name SaveRecord
            // chose.
            assertEquals("Photos/" + file, stored.getParentFile().getName() + "/" + stored.getName());
            assertTrue(stored.length() > 0);
        }
        RecyclerView grid = laidOut((RecyclerView) admin.findViewById(R.id.recycleview_mainitem));
        ImageView picture = grid.getChildAt(1).findViewById(R.id.main_item_Picture);
        waitForPicasso();
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
    }

    /** Taps the first card of the admin grid and picks one of its options. */
    static void chooseOption(Admin_Main_itemsActivity admin, int which) {
        // Taps the first card; these tests use the positive button for edit and the negative one
        // for delete.
        laidOut((RecyclerView) admin.findViewById(R.id.recycleview_mainitem)).getChildAt(0).findViewById(R.id.id_cardview).performClick();
        clickDialogButton(which);
    }

    @Test
    public void adminEditsProductNameAndPicture() throws Exception {
        String uri = storedPicture("p1.jpg");
        db("Products").child("p1").setValue(record("id", "p1", "productname", "Argan Oil", "imagefilename", "p1.jpg", "producturi", uri));
        File stored = new File(Uri.parse(uri).getPath());
        // Kept to show later that the same storage file was overwritten.
        long before = stored.length();
        Admin_Main_itemsActivity admin = started(Admin_Main_itemsActivity.class, null);
        chooseOption(admin, AlertDialog.BUTTON_POSITIVE);
        admin_add_main_itemsActivity form = startNext(admin);
        EditText name = form.findViewById(R.id.newmainitem_name);
        // Filled by the form's edit-mode listener.
        assertEquals("Argan Oil", name.getText().toString());

        name.setText("Argan Oil Gold");
        pickPicture(form, R.id.mainitem_productimage, true);
        form.findViewById(R.id.fab).performClick();
        idle();
        assertTrue(form.isFinishing());
        assertEquals(1, size(snapshot("Products")));
        assertEquals("Argan Oil Gold", snapshot("Products/p1/productname").getValue(String.class));
        // The same storage object was written, so the download URL is unchanged while the file's
        // length differs.
        assertEquals(uri, snapshot("Products/p1/producturi").getValue(String.class));
        assertTrue(stored.length() != before);
        // After destroy the listener is gone, so a later rename must not reach the field.
        destroy(form);
        db("Products/p1/productname").setValue("Renamed");
        idle();
        assertEquals("Argan Oil Gold", name.getText().toString());
    }

    @Test
    public void adminDeletesProductAndItsPictureUnlessCancelled() throws Exception {
        String uri = storedPicture("p1.jpg");
        db("Products").child("p1").setValue(record("id", "p1", "productname", "Argan Oil", "imagefilename", "p1.jpg", "producturi", uri));
        db("Products").child("p2").setValue(record("id", "p2", "productname", "Lip Balm", "producturi", storedPicture("p2.jpg")));
        File stored = new File(Uri.parse(uri).getPath());
        Admin_Main_itemsActivity admin = started(Admin_Main_itemsActivity.class, null);

        chooseOption(admin, AlertDialog.BUTTON_NEGATIVE);
        // The second dialog confirms the delete; its negative button cancels, leaving the file and
        // both records.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(stored.exists());
        assertEquals(2, size(snapshot("Products")));

        chooseOption(admin, AlertDialog.BUTTON_NEGATIVE);
        // Confirming removes the stored picture and the record, and the grid drops to the
        // remaining card.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(stored.exists());
        assertNull(snapshot("Products/p1").getValue(Object.class));
        RecyclerView grid = laidOut((RecyclerView) admin.findViewById(R.id.recycleview_mainitem));
        assertEquals(1, grid.getChildCount());
        assertEquals("Lip Balm", text(grid.getChildAt(0), R.id.main_itemname));

        // p2 has no imagefilename, yet deleting it still empties the grid.
        chooseOption(admin, AlertDialog.BUTTON_NEGATIVE);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, laidOut(grid).getChildCount());
    }
}
