package com.gmail.veesapplications.arganatural;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.support.design.widget.NavigationView;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Installs the resource shadow for every test here, so getIdentifier also resolves names that
 * begin with '@'.
 */
@Config(shadows = ShadowDeviceResources.class)
public class SignInAndHomeTest extends AppTest {

    /**
     * The full launch path: the launcher intent, a typed sign-in, then the home screen built from
     * the intent that login recorded.
     */
    @Test
    public void launcherSignsInAndHomeShowsTheUser() throws Exception {
        db("Users").child(ADMIN_UID).setValue(record("username", "Amina", "emailid", ADMIN, "usertype", "admin"));
        Context app = RuntimeEnvironment.getApplication();
        // Checks that the manifest's launcher entry is LoginActivity, rather than starting that
        // class by name.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        ((TextView) login.findViewById(R.id.login_Emailid)).setText(ADMIN);
        ((TextView) login.findViewById(R.id.login_password)).setText("secret");
        // The sign-in Task's result is handled on the main looper, so nothing finishes or starts
        // until idle runs.
        login.findViewById(R.id.login_button).performClick();
        idle();

        // Login ends itself and leaves the home intent queued; startNext builds MainActivity from
        // that intent.
        assertTrue(login.isFinishing());
        MainActivity home = startNext(login);
        NavigationView nav = home.findViewById(R.id.navigation_view);
        assertEquals("Amina", text(nav.getHeaderView(0), R.id.headerusernameName));
    }

    /**
     * Only the email is filled, so the empty-password check must fire before any sign-in call.
     */
    @Test
    public void loginRefusesEmptyFieldsAndLinksToForgotPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_Emailid)).setText(ADMIN);
        login.findViewById(R.id.login_button).performClick();
        idle();
        assertEquals("Please enter email address and password", ShadowToast.getTextOfLatestToast());
        // No next activity and no current user show that the click stopped at validation.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // The forgot-password link needs no sign-in; its intent is read without starting the
        // screen.
        login.findViewById(R.id.login_forgotpassword).performClick();
        assertEquals(forgot_password_Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordSendsMailOrShowsTheError() {
        // One form takes three addresses in turn: blank, malformed, then valid.
        forgot_password_Activity forgot = Robolectric.buildActivity(forgot_password_Activity.class).setup().get();
        TextView email = forgot.findViewById(R.id.reset_Emailid);
        // Two spaces count as empty, so the address is trimmed or checked for blanks before it is
        // sent.
        email.setText("  ");
        forgot.findViewById(R.id.reset_button).performClick();
        idle();
        assertEquals("Please enter email address", ShadowToast.getTextOfLatestToast());

        email.setText("not-an-address");
        forgot.findViewById(R.id.reset_button).performClick();
        idle();
        assertEquals("Malformed email address: not-an-address", ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());

        // A valid address finishes the form and queues a return to LoginActivity.
        email.setText(ADMIN);
        forgot.findViewById(R.id.reset_button).performClick();
        idle();
        assertEquals("Password reset email sent", ShadowToast.getTextOfLatestToast());
        assertTrue(forgot.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the home screen around one admin, then checks its header, drawer menu and token
     * write, a live update, and the silence after destroy.
     */
    @Test
    public void homeDrawerShowsUserProductsAndAdminEntry() {
        // The usertype " Admin " has spaces and a capital, yet the admin entry shows, so the home
        // screen accepts it in that form.
        signIn(ADMIN, " Admin ");
        ((GlobalVariables) RuntimeEnvironment.getApplication()).setgFirebaseTokenchanged("token-1");
        // p1 is there before the screen starts and p2 arrives after, so the submenu must take both
        // the first read and a later change.
        db("Products").child("p1").setValue(record("id", "p1", "productname", "Face Soap"));
        MainActivity home = started(MainActivity.class, null);
        db("Products").child("p2").setValue(record("id", "p2", "productname", "Hand Lotion"));
        idle();

        NavigationView nav = home.findViewById(R.id.navigation_view);
        assertEquals("Name of " + ADMIN, text(nav.getHeaderView(0), R.id.headerusernameName));
        assertEquals(ADMIN, text(nav.getHeaderView(0), R.id.headeruseremailid));
        // The user record has no picture field, so the header shows the placeholder drawable.
        assertEquals(R.drawable.no_image_available, shadowOf(((ImageView) nav.getHeaderView(0).findViewById(R.id.imageprofile)).getDrawable()).getCreatedFromResId());
        Menu menu = nav.getMenu();
        assertTrue(menu.findItem(R.id.menu_Additems).isVisible());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) titles.add(menu.getItem(i).getTitle().toString());
        assertEquals("[Add items, Our Products, Your List]", titles.toString());
        Menu products = menu.getItem(1).getSubMenu();
        // The last keyword that matches chooses the icon: SOAP after FACE, HAND after LOTION.
        assertEquals(R.drawable.ic_donut_large_black_24dp, shadowOf(products.getItem(0).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_pan_tool_black_24dp, shadowOf(products.getItem(1).getIcon()).getCreatedFromResId());
        assertEquals("Track Orders", menu.getItem(2).getSubMenu().getItem(0).getTitle().toString());
        assertEquals(ADMIN, ((GlobalVariables) home.getApplication()).getGuseremailid());
        assertEquals("token-1", snapshot("Users/" + ADMIN_UID + "/usertoken").getValue(String.class));

        // Removing usertype while the screen is open must hide the admin entry with no restart.
        db("Users").child(ADMIN_UID).child("usertype").removeValue();
        idle();
        assertFalse(menu.findItem(R.id.menu_Additems).isVisible());

        // The fragment is taken before destroy, because afterwards its data can no longer be
        // reached through the activity.
        MainActivity_Fragments grid = (MainActivity_Fragments) home.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container);
        // After destroy, the rename and p3 must not reach the header or the grid; the grid stays
        // at two products, p1 and p2.
        destroy(home);
        db("Users").child(ADMIN_UID).child("username").setValue("Renamed");
        db("Products").child("p3").setValue(record("id", "p3", "productname", "Kajal"));
        idle();
        assertEquals("Name of " + ADMIN, text(nav.getHeaderView(0), R.id.headerusernameName));
        assertEquals(2, grid.dataProviders.size());
    }

    /**
     * A plain user, two products, and one sub item under p2 only, with an empty discount.
     */
    private MainActivity homeWithProducts() {
        signIn(ADMIN, "user");
        db("Products").child("p1").setValue(record("id", "p1", "productname", "Argan Oil"));
        db("Products").child("p2").setValue(record("id", "p2", "productname", "Lip Balm"));
        db("SubItems").child("p2").child("s1").setValue(record("id", "s1", "productname", "MINT", "price", "20", "discountprice", "", "currency", "MAD"));
        MainActivity home = started(MainActivity.class, null);
        return home;
    }

    @Test
    public void homeGridCardOpensReadOnlySubItems() throws Exception {
        MainActivity home = homeWithProducts();
        // RecyclerView adds no rows until it is measured and laid out; 480 by 2000 leaves room for
        // both cards.
        RecyclerView grid = laidOut((RecyclerView) home.findViewById(R.id.recycleview_mainitem));
        assertEquals(2, grid.getChildCount());
        // Row 1 is Lip Balm because the rows follow key order, p1 then p2.
        assertEquals("Lip Balm", text(grid.getChildAt(1), R.id.main_itemname));

        grid.getChildAt(1).findViewById(R.id.id_cardview).performClick();
        Admin_Sub_itemsActivity subItems = startNext(home);
        assertEquals("Lip Balm", subItems.getSupportActionBar().getTitle());
        // For a plain user the sub-item screen hides its add button and, as checked below, a row
        // tap opens nothing.
        assertEquals(View.INVISIBLE, subItems.findViewById(R.id.fab).getVisibility());
        RecyclerView list = laidOut((RecyclerView) subItems.findViewById(R.id.recycleview_subitem));
        assertEquals("MINT", text(list.getChildAt(0), R.id.subitem_name));
        list.getChildAt(0).findViewById(R.id.subitem_cardview).performClick();
        assertNull(shadowOf(subItems).getNextStartedActivity());
    }

    @Test
    public void drawerProductOpensItsSubItems() throws Exception {
        MainActivity home = homeWithProducts();
        // Adding p0 named "Lip", a prefix of "Lip Balm", puts it first by key, so item 2 is Lip
        // Balm; the screen must open Lip Balm and not the shorter match.
        db("Products").child("p0").setValue(record("id", "p0", "productname", "Lip"));
        idle();
        MenuBuilder menu = (MenuBuilder) ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        // performItemAction runs the drawer's selection listener as a tap would.
        menu.performItemAction(menu.getItem(1).getSubMenu().getItem(2), 0);
        Admin_Sub_itemsActivity subItems = startNext(home);
        assertEquals("Lip Balm", subItems.getSupportActionBar().getTitle());
        assertEquals(View.INVISIBLE, subItems.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void drawerHeaderOpensMyAccount() throws Exception {
        MainActivity home = homeWithProducts();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0).performClick();
        MyAccountActivity account = startNext(home);
        assertEquals("Name of " + ADMIN, text(account.getWindow().getDecorView(), R.id.myaccount_username));
        assertEquals(ADMIN, text(account.getWindow().getDecorView(), R.id.myaccount_emailid));
        // After destroy the rename must not reach the account screen, so it stops listening when
        // it ends.
        destroy(account);
        db("Users").child(ADMIN_UID).child("username").setValue("Renamed");
        idle();
        assertEquals("Name of " + ADMIN, text(account.getWindow().getDecorView(), R.id.myaccount_username));
    }

    @Test
    public void homeAsksBeforeLeavingAndReportsWifiAndTurning() {
        signIn(ADMIN, "user");
        // With no active network the screen starts without any dialog showing; only the Wi-Fi
        // broadcast below brings up a message.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());

        // WIFI_STATE_DISABLED is enough to bring up the no-connection snackbar.
        home.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        idle();
        assertEquals("No internet connection!", text(home.getWindow().getDecorView(), R.id.snackbar_text));

        Configuration landscape = new Configuration(home.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The same instance after the change shows that the activity handles rotation itself,
        // toasting "landscape", and is not rebuilt.
        controller.configurationChange(landscape);
        assertEquals("landscape", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get() == home);

        // Back does not finish at once; only the dialog's positive button does.
        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit the application", shadowOf(exit).getMessage());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }
}
