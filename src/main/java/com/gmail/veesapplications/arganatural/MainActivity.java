/*
 * Runs the main screen: a toolbar, a navigation drawer and a fragment container that
 * MainActivity_Fragments fills with the product grid. onCreate shows a shared loading dialog,
 * wires the drawer, then PopulateHeaderview attaches two Realtime Database listeners: one on Users
 * fills the drawer header and decides admin status, and one on Products rebuilds the product
 * submenus, each dismissing the dialog when its data arrives or fails. The signed-in user's email
 * and admin flag are copied into the GlobalVariables application object, and a Wi-Fi receiver
 * registered between onStart and onStop shows an offline snackbar.
 */
package com.gmail.veesapplications.arganatural;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MainActivity extends AppCompatActivity  {


    DrawerLayout drawerLayout;
    NavigationView navigationView;
    TextView txtUserEmailAddress, txtUserName;
    ImageView imageprofile;

    private FirebaseAuth mauth;
    private FirebaseDatabase mdatabase;
    private DatabaseReference mref;
    private DatabaseReference mrefMenu;
    private StorageReference mstorage;
    private ProgressDialog mprogressdialog;
    /**
     * Set from the user's "profilepicture" value; only whether it is null matters, as it decides
     * if "profileuri" is read at all.
     */
    String ProfileFileName;
    /**
     * Trimmed usertype of the signed-in user, empty until the Users data first arrives; both the
     * drawer check and UpdateGlobal compare it upper-cased against "ADMIN".
     */
    String txtUsertype="";
    /**
     * Mirrors the admin decision made in the Users listener, true only when txtUsertype
     * upper-cases to "ADMIN".
     */
    Boolean misUserAdmin=false;
    private WifiManager wifiManager;
    /**
     * The drawer menu captured by the Products listener; addSubmenus adds to it, so it must be set
     * before addSubmenus runs.
     */
    Menu MyNavigationmenu;
    private Handler mHandler = new Handler();
    /**
     * Scratch drawable id, reset to the default arrow for each product and then possibly
     * overwritten by keyword checks.
     */
    private int resMenuID;
    /** Group of the "Our Products" and "Your List" submenus, which each product load rebuilds. */
    private static final int PRODUCTS_MENU_GROUP = 1;

    /**
     * Product id to product name, cleared and refilled on each Products change; the submenu click
     * handlers search it by name to recover the id.
     */
    Map<String, String> myMenuMap = new HashMap<String, String>();
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Kept so onDestroy can detach both database listeners.
     */
    private ValueEventListener mUserListener, mMenuListener;



    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An exception at any step is shown as a toast and the steps after it are skipped.
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            mauth = FirebaseAuth.getInstance();
            mdatabase = FirebaseDatabase.getInstance();
            mref = mdatabase.getReference("Users");
            mrefMenu = mdatabase.getReference("Products");
            mstorage = FirebaseStorage.getInstance().getReference();
            mprogressdialog = new ProgressDialog(this);
            wifiManager =  (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);


            // Shown before the listeners attach; each listener callback, and the offline branch in
            // PopulateHeaderview, dismisses it.
            mprogressdialog.setMessage("Loading Data....");
            mprogressdialog.show();


            drawerLayout = findViewById(R.id.drawer_layout);
            navigationView = findViewById(R.id.navigation_view);

            ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this , drawerLayout,  toolbar, R.string.open_drawer, R.string.close_drawer);
            drawerLayout.addDrawerListener(actionBarDrawerToggle);

            // Makes the toolbar's drawer indicator match the drawer's current open or closed
            // state.
            actionBarDrawerToggle.syncState();
            SetupDrawerContent(navigationView);

            // Needs navigationView, so it must follow the findViewById calls above.
            PopulateHeaderview();
            PopulateItems();
            // Writes a pending refreshed messaging token to the user's record, if GlobalVariables
            // holds one.
            UpdateFirebaseToken();
        }
        catch (Exception e){
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
        }

    }

    private void SetupDrawerContent(NavigationView navigationView) {
        // Returning true marks the tapped item as the selected drawer entry.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                        SelectedItemDrawer(menuItem);
                        return true;
                    }
                });
    }

    /**
     * Only the admin "Add items" entry is handled here; product entries return false from their
     * own click listeners, so their clicks also reach this method, which ignores them because
     * their ids differ.
     */
    public void SelectedItemDrawer(MenuItem menuItem) {
        if (menuItem.getItemId()==R.id.menu_Additems)
        {
            drawerLayout.closeDrawers();
            startActivity(new Intent(getApplicationContext(),Admin_Main_itemsActivity.class));
        }
    }
    private void PopulateHeaderview() {
        try{
            // Listeners are attached only when a connection is present; otherwise nothing is
            // loaded for this activity's lifetime.
            if (GlobalVariables.isConnectedtoInternet(getBaseContext()))
            {
                final View headerView = navigationView.getHeaderView(0);
                imageprofile = headerView.findViewById(R.id.imageprofile);
                txtUserName = headerView.findViewById(R.id.headerusernameName);
                txtUserEmailAddress = headerView.findViewById(R.id.headeruseremailid);

                // Tapping anywhere on the drawer header opens the account screen.
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getApplicationContext(), MyAccountActivity.class);
                        startActivity(i);

                    }
                });

                // Listens to the whole Users node, so a change to any user's record re-runs this
                // callback, which then reads only the signed-in user's child.
                mUserListener = mref.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Requires a signed-in user, since the uid is read from getCurrentUser()
                        // on every callback.
                        String LoggedinUserid = mauth.getCurrentUser().getUid();
                        // Later uses of mref see the user's own node, while this listener stays
                        // attached to the Users node it was added to.
                        mref = FirebaseDatabase.getInstance().getReference().child("Users").child(LoggedinUserid);

                        txtUserName.setText(dataSnapshot.child(LoggedinUserid).child("username").getValue(String.class));
                        txtUserEmailAddress.setText(dataSnapshot.child(LoggedinUserid).child("emailid").getValue(String.class));
                        ProfileFileName = dataSnapshot.child(LoggedinUserid).child("profilepicture").getValue(String.class);
                        // Picture choice: no "profilepicture" gives the placeholder; otherwise an
                        // empty "profileuri" gives the placeholder and a non-empty one is loaded
                        // by Picasso.
                        if (ProfileFileName == null) {
                            imageprofile.setImageResource(R.drawable.no_image_available);
                        }
                        else {
                            // Relies on "profileuri" being present whenever "profilepicture" is,
                            // because isEmpty is called on it directly.
                            if (dataSnapshot.child(LoggedinUserid).child("profileuri").getValue(String.class).isEmpty()){
                                imageprofile.setImageResource(R.drawable.no_image_available);
                            }
                            else {
                                Picasso.get().load(dataSnapshot.child(LoggedinUserid).child("profileuri").getValue(String.class)).into(imageprofile);
                            }
                        }

                        // If the user is an admin then allow to add items
                        // A record without usertype counts as an ordinary user.
                        String usertype = dataSnapshot.child(LoggedinUserid).child("usertype").getValue(String.class);
                        txtUsertype = usertype == null ? "" : usertype.trim();
                        // Reads the email from txtUserEmailAddress, so it must run after the
                        // setText calls above.
                        UpdateGlobal();
                        // The check ignores case and surrounding spaces, so a usertype of " admin
                        // " shows the Add items entry and "user" hides it.
                        if (txtUsertype.toUpperCase().equals("ADMIN")){misUserAdmin=true;navigationView.getMenu().findItem(R.id.menu_Additems).setVisible(true);}
                        else{misUserAdmin=false;navigationView.getMenu().findItem(R.id.menu_Additems).setVisible(false);}

                        // Closes the loading dialog for this half of the load; the Products
                        // listener closes it for its half.
                        mprogressdialog.dismiss();


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        mprogressdialog.dismiss();
                        Toast.makeText(getApplicationContext(),databaseError.getMessage(),Toast.LENGTH_LONG).show();
                    }
                });
                mMenuListener = mrefMenu.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Each Products change shows the dialog again while the menu is rebuilt.
                        mprogressdialog.show();
                        // Cleared so products deleted on the server leave no stale id for the
                        // click handlers.
                        myMenuMap.clear();
                        MyNavigationmenu = navigationView.getMenu();
                        // The submenus of the previous load go first, so they are replaced rather
                        // than added again.
                        MyNavigationmenu.removeGroup(PRODUCTS_MENU_GROUP);
                        final SubMenu subMenu = MyNavigationmenu.addSubMenu(PRODUCTS_MENU_GROUP, Menu.NONE, Menu.NONE, "Our Products");

                        // One submenu entry is added per product child, in the order the snapshot
                        // returns them.
                        for (DataSnapshot productSnapshot:dataSnapshot.getChildren())
                        {
                            String id = productSnapshot.child("id").getValue(String.class);
                            final String productname = productSnapshot.child("productname").getValue(String.class);
                            // A repeated id overwrites the earlier entry's name, leaving one map
                            // entry for that id.
                            myMenuMap.put(id,productname);

                            // Default icon for names that match none of the keywords below.
                            resMenuID = getResources().getIdentifier("@drawable/ic_arrow_forward_black_24dp", null, "com.gmail.veesapplications.arganatural");

                            // The checks run in order and do not stop, so the last matching
                            // keyword sets the icon: "Hand Lotion" matches LOTION and then HAND
                            // and ends with the pan-tool icon, and "Face Soap" ends with the soap
                            // icon.
                            if (productname.toUpperCase().contains("SOUP")) { resMenuID = getResources().getIdentifier("@drawable/ic_face_black_24dp", null, "com.gmail.veesapplications.arganatural");  }
                            if (productname.toUpperCase().contains("LIP")) { resMenuID = getResources().getIdentifier("@drawable/ic_opacity_black_24dp", null, "com.gmail.veesapplications.arganatural"); }
                            if (productname.toUpperCase().contains("LOTION")) { resMenuID = getResources().getIdentifier("@drawable/ic_bubble_chart_black_24dp", null, "com.gmail.veesapplications.arganatural");}
                            if (productname.toUpperCase().contains("HAND")) { resMenuID = getResources().getIdentifier("@drawable/ic_pan_tool_black_24dp", null, "com.gmail.veesapplications.arganatural");}
                            if (productname.toUpperCase().contains("KAJAL")) { resMenuID = getResources().getIdentifier("@drawable/ic_whatshot_black_24dp", null, "com.gmail.veesapplications.arganatural");}
                            if (productname.toUpperCase().contains("FACE")) { resMenuID = getResources().getIdentifier("@drawable/ic_face_black_24dp", null, "com.gmail.veesapplications.arganatural");}
                            if (productname.toUpperCase().contains("SHAMPOO")) { resMenuID = getResources().getIdentifier("@drawable/ic_shopping_basket_black_24dp", null, "com.gmail.veesapplications.arganatural");}
                            if (productname.toUpperCase().contains("EYE")) { resMenuID = getResources().getIdentifier("@drawable/ic_gesture_black_24dp", null, "com.gmail.veesapplications.arganatural");}
                            if (productname.toUpperCase().contains("SOAP")) { resMenuID = getResources().getIdentifier("@drawable/ic_donut_large_black_24dp", null, "com.gmail.veesapplications.arganatural");}
                            // Entries are added by title only, so they carry no item id for
                            // SelectedItemDrawer to match.
                            subMenu.add(productname).setIcon(resMenuID).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem menuItem) {
                                    // Scans the map for the first key whose name equals this
                                    // entry's name; with two products of the same name, HashMap
                                    // iteration order picks which id opens.
                                    Iterator<String> keyIterator = myMenuMap.keySet().iterator();
                                    while(keyIterator.hasNext()) {

                                        String Key = keyIterator.next();
                                        String value = myMenuMap.get(Key);
                                        // The whole name must match, so "Soap Bar" never opens
                                        // under the key of "Soap".
                                        if (productname.equals(value)){

                                            // Opens the sub-items screen for the product, passing
                                            // its id and name and asking it to hide its floating
                                            // button.
                                            Intent i= new Intent(getApplicationContext(),Admin_Sub_itemsActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("SelectedID",Key);
                                            bundle.putString("SelectedProductName",value);
                                            bundle.putString("FloatingButtonStatus","HIDE");
                                            i.putExtras(bundle);
                                            startActivity(i);
                                            break;

                                        }
                                    }

                                    // Returning false lets the click continue to the drawer's own
                                    // listener.
                                    return false;
                                }
                            });



                        }
                        // Added after the products so "Your List" sits below "Our Products"; it
                        // shares their group, so the next reload removes it too.
                        addSubmenus();
                        mprogressdialog.dismiss();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // On a read failure the dialog is closed and the database error is shown.
                        mprogressdialog.dismiss();
                        Toast.makeText(getApplicationContext(),databaseError.getMessage(),Toast.LENGTH_LONG).show();
                    }
                });






            }
            else {
                // Offline: nothing will arrive to close the loading dialog.
                mprogressdialog.dismiss();
            }}
        catch (Exception e)
        {

            // Any exception while wiring the header or listeners is reported as an indefinite "No
            // internet connection!" snackbar with a red RETRY action.
            Snackbar snackbar=
                    Snackbar.make(findViewById(android.R.id.content), "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                            .setAction("RETRY", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
            snackbar.setActionTextColor(Color.RED);
            View snackbarView = snackbar.getView();
            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    /**
     * Adds the fixed "Your List" entries; they have no click listeners of their own, so taps only
     * reach SelectedItemDrawer, which ignores them.
     */
    private void addSubmenus() {
        SubMenu subMenu2 = MyNavigationmenu.addSubMenu(PRODUCTS_MENU_GROUP, Menu.NONE, Menu.NONE, "Your List");
        subMenu2.add("Track Orders").setIcon(R.drawable.ic_assignment_turned_in_black_24dp);
        subMenu2.add("My accoun").setIcon(R.drawable.ic_assignment_ind_black_24dp);
        subMenu2.add("News feed").setIcon(R.drawable.ic_announcement_black_24dp);
        subMenu2.add("Wish List").setIcon(R.drawable.ic_favorite_border_black_24dp);
    }

    /**
     * Replaces whatever is in the fragment container with a new product-grid fragment each time
     * onCreate runs.
     */
    private void PopulateItems() {

        try{

            MainActivity_Fragments mainActivity_fragments = new MainActivity_Fragments();

            if (mainActivity_fragments != null) {
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.detail_fragment_container, mainActivity_fragments);
                transaction.commit();
            }
        }
        catch (Exception e){
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Copies the header email and the admin flag into the application object so other screens can
     * read them.
     */
    private void UpdateGlobal(){
        ((GlobalVariables)getApplication()).setGuseremailid(txtUserEmailAddress.getText().toString());

                if (txtUsertype.toUpperCase().equals("ADMIN")){
                   ((GlobalVariables)getApplication()).setAdmin(true);
                }
                else{
                    ((GlobalVariables)getApplication()).setAdmin(false);
                }

    }

    /**
     * Does not call super, so back always asks first; Yes finishes this activity and those below
     * it in the task, No or tapping outside just closes the dialog.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Do you want to exit the application");
        builder1.setCancelable(true);

        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finishAffinity();
                    }
                });

        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    @Override
    protected void onDestroy() {
        // Only listeners that were attached are removed; they stay null when PopulateHeaderview
        // took its offline branch.
        super.onDestroy();
        // Removed from a fresh Users reference: the listener's callback re-points mref.
        if (mUserListener != null) mdatabase.getReference("Users").removeEventListener(mUserListener);
        if (mMenuListener != null) mrefMenu.removeEventListener(mMenuListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Registered on every start and unregistered on every stop, so the two calls must stay
        // paired.
        super.onStart();

        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, filter);

    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(wifiStateReceiver);
    }

    /**
     * Two separate checks run on each Wi-Fi state change: a disabled Wi-Fi radio closes the
     * loading dialog and shows a snackbar, and a missing connection of any kind shows another one
     * with a RETRY action.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Snackbar snackbar = null;
            View contextView =findViewById(android.R.id.content);
            try {
                // A broadcast without the state extra counts as WIFI_STATE_UNKNOWN and so does not
                // trigger the disabled branch.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    mprogressdialog.dismiss();
                    snackbar = Snackbar.make(contextView, "No internet connection!", Snackbar.LENGTH_INDEFINITE);
                    View sbView = snackbar.getView();
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.YELLOW);
                    snackbar.show();
                }

                if(!GlobalVariables.isConnectedtoInternet(getBaseContext())){

                    snackbar=
                            Snackbar.make(contextView, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                    .setAction("RETRY", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                    View sbView = snackbar.getView();

                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.YELLOW);


                    snackbar.show();
                }
            }
            catch (Exception e){
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
            }

        }
    };

    /**
     * Writes the refreshed token stored in GlobalVariables to Users/<uid>/usertoken; a null token
     * means nothing changed and no write happens, and a write needs a signed-in user.
     */
    private  void UpdateFirebaseToken()
    {
        String refreshedToken;
        refreshedToken = ((GlobalVariables) getApplicationContext()).getgFirebaseTokenchanged();
        // If access token reset , Update with the fresh access token
        if (refreshedToken != null) {
            mauth = FirebaseAuth.getInstance();
            mdatabase = FirebaseDatabase.getInstance();

            String CurrentUserID = mauth.getCurrentUser().getUid();

            // Set new token to current user
            DatabaseReference myRefUpdateToken = mdatabase.getReference().child("Users").child(CurrentUserID);
            myRefUpdateToken.child("usertoken").setValue(refreshedToken);
        }
    }

    /**
     * Called only for configuration changes the activity is declared to handle itself; it just
     * toasts the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
        }
    }
    }
