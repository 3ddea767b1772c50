/*
 * Shows every record under the database's "Products" node as a two-column grid for an
 * administrator, and lets them open the screen that adds a product. onCreate sets up the toolbar,
 * points mref at "Products" and calls PopulateItems. PopulateItems registers a listener that
 * refills the shared dataProviders list and reattaches the adapter on each change, and onDestroy
 * removes that listener. Between onStart and onStop, a broadcast receiver watches Wi-Fi state
 * changes and shows a persistent yellow "No internet connection!" snackbar when Wi-Fi turns off or
 * the device reports no connection.
 */
package com.gmail.veesapplications.arganatural;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class Admin_Main_itemsActivity extends AppCompatActivity {
    Dialog mydialog;
    boolean mimagechanged = false;
    List<DataProvider_Add_items> dataProviders;
    RecyclerView recyclerView;
    Firebase_DataAdapter_MainItem FirebasedataAdapter;
    private FirebaseDatabase mdatabase;
    /**
     * Points at the "Products" node. onCreate sets it before PopulateItems, which attaches its
     * listener here, and onDestroy uses it again to detach that listener.
     */
    private DatabaseReference mref;
    private ProgressDialog mprogressdialog;
    /**
     * Kept so onDestroy can detach exactly this listener from mref. It stays null if PopulateItems
     * fails before registering.
     */
    private ValueEventListener mlistener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is caught below and shown as a long toast, so the screen
        // stays open with whatever was built before the failure.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_admin__main_items);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mydialog = new Dialog(this);
            mimagechanged = false;
            mdatabase = FirebaseDatabase.getInstance();
            mref = mdatabase.getReference("Products");
            // keepSynced keeps a local copy of "Products" current, so the listener can be served
            // cached data while offline.
            mref.keepSynced(true);
            mprogressdialog = new ProgressDialog(this);

            // Must run after mref is assigned, because PopulateItems registers its listener on it.
            PopulateItems();

            FloatingActionButton fab = findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getApplicationContext(),admin_add_main_itemsActivity.class );
                    Bundle bundle = new Bundle();
                    // Passes the fixed text "ADD NEW RECORDS" under SelectedID. The adapter's Edit
                    // Record option fills the same key with a real product id, so the add screen
                    // gets a marker here in place of an id.
                    bundle.putString("SelectedID", "ADD NEW RECORDS");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void PopulateItems() {
        try {
            // The adapter is built over this same list object, so whatever the listener puts into
            // it is what the grid shows. Assigning a new list later would leave the adapter
            // holding the old one.
            dataProviders = new ArrayList<>();
            recyclerView = findViewById(R.id.recycleview_mainitem);
            recyclerView.setHasFixedSize(true);
            // Lays products out two per row.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            FirebasedataAdapter = new Firebase_DataAdapter_MainItem(this, dataProviders);
            // Rebuild the product list whenever the "Products" node changes
            mlistener = mref.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Clearing first keeps a refresh from stacking a second copy of every product.
                    // An empty node leaves the list empty, and the grid shows it so.
                    dataProviders.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        String id = snapshot.child("id").getValue(String.class);
                        String item_name = snapshot.child("productname").getValue(String.class);
                        String uri = snapshot.child("producturi").getValue(String.class);
                        String imagefilename = snapshot.child("imagefilename").getValue(String.class);
                        // Every row is tagged "ADMIN", which makes the adapter open its edit,
                        // delete and sub item menu on tap instead of going straight to the sub
                        // items.
                        DataProvider_Add_items dataProvider = new DataProvider_Add_items(id, item_name, uri, imagefilename, "ADMIN");
                        dataProviders.add(dataProvider);
                    }
                    // Setting the adapter again after each refill makes the RecyclerView redraw
                    // from the updated list. The adapter instance itself is reused.
                    recyclerView.setAdapter(FirebasedataAdapter);

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed or cancelled read only shows its message. The list keeps its last
                    // contents.
                    Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            });



        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mlistener is null when PopulateItems failed before registering, so the check skips
        // removal in that case.
        if (mlistener != null) mref.removeEventListener(mlistener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow just finishes this screen, returning to whatever started it.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Registered in onStart and unregistered in onStop, so it reacts only while the screen is
     * visible.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            View contextview = findViewById(android.R.id.content);
            try {
                // A missing extra reads as WIFI_STATE_UNKNOWN, which skips the Wi-Fi-disabled
                // branch.
                int wifiStateExtra = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                // wifi status change
                if (wifiStateExtra == WifiManager.WIFI_STATE_DISABLED) {
                    // Closes the progress dialog before the warning is shown.
                    mprogressdialog.dismiss();
                    final Snackbar snackBar = Snackbar.make(contextview, "No internet connection!", Snackbar.LENGTH_INDEFINITE);
                    TextView tv = snackBar.getView().findViewById(R.id.snackbar_text);
                    tv.setTextColor(Color.YELLOW);
                    snackBar.show();
                }
                // system wide connectivity
                if (!GlobalVariables.isConnectedtoInternet(getBaseContext())) {
                    final Snackbar snackBar = Snackbar.make(contextview, "No internet connection!", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    TextView tv = snackBar.getView().findViewById(R.id.snackbar_text);
                    tv.setTextColor(Color.YELLOW);
                    snackBar.show();
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Paired with unregisterReceiver in onStop. Android raises an error when unregistering a
        // receiver that is not registered, so the two calls must stay balanced.
        registerReceiver(wifiStateReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(wifiStateReceiver);
    }
}
