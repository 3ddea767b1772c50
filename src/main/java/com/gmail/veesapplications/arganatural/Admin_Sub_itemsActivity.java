/*
 * Lists, in one column, the sub items stored under "SubItems/<product id>" for the product chosen
 * in the main grid, and offers administrators a button that opens the add sub item screen. The
 * caller's extras decide the screen's behaviour: SelectedID picks the database node, and
 * SelectedProductName becomes the toolbar title. If FloatingButtonStatus contains "HIDE", the add
 * button is hidden and every row is tagged "User" in place of "ADMIN". PopulateItems registers a
 * listener that rebuilds the list with formatted price, discount price and discount percentage on
 * each change, and onDestroy removes it.
 */
package com.gmail.veesapplications.arganatural;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class Admin_Sub_itemsActivity extends AppCompatActivity {
    List<DataProvider_Sub_items> dataProviders;
    RecyclerView recyclerView;
    Firebase_DataAdapter_SubItem FirebasedataAdapter;
    String mSelected_id,mSelectedProductname;
    private ProgressDialog mprogressdialog;
    private FirebaseDatabase mdatabase;
    private String FloatingButtonStatus;
    private DatabaseReference mref;
    /**
     * Defaults to "ADMIN". onCreate switches it to "User" for the read-only view.
     */
    private String UserScreentype="ADMIN";
    private ValueEventListener mlistener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__sub_items);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // SelectedID names the product whose sub items are shown, and it is passed on as ParentID
        // when adding.
        mSelected_id = intent.getStringExtra("SelectedID");
        mSelectedProductname = intent.getStringExtra("SelectedProductName");
        // The main item adapter sends either "SHOW" or "HIDE" here. It is read with contains
        // below, so it must not be null.
        FloatingButtonStatus=intent.getStringExtra("FloatingButtonStatus");
        getSupportActionBar().setTitle(mSelectedProductname);
        mdatabase= FirebaseDatabase.getInstance();
        // Each product has its own child under "SubItems", keyed by the product id.
        mref= mdatabase.getReference("SubItems").child(mSelected_id);
        mref.keepSynced(true);

        mprogressdialog=new ProgressDialog(this);
        PopulateItems();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),admin_add_sub_itemsActivity.class );
                Bundle bundle = new Bundle();
                bundle.putString("ParentID", mSelected_id);
                // Sends the product as ParentID along with an empty SelectedID, so the add screen
                // gets a parent but no sub item id.
                bundle.putString("SelectedID", "");
                bundle.putString("SelectedProductName", mSelectedProductname);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        // This runs after the listener is registered. The listener reads the UserScreentype field
        // at the moment each snapshot is handled, not when it is registered, so rows built from
        // later snapshots carry the "User" tag.
        if(FloatingButtonStatus.contains("HIDE"))
        {
            fab.setVisibility(View.INVISIBLE);
            UserScreentype="User";
        }
    }

    private void PopulateItems(){
        try
        {
            dataProviders   = new ArrayList<DataProvider_Sub_items>();
            recyclerView    = findViewById(R.id.recycleview_subitem);
            recyclerView.setHasFixedSize(true);
            // One sub item per row.
            recyclerView.setLayoutManager(new GridLayoutManager(this,1));
            FirebasedataAdapter=new Firebase_DataAdapter_SubItem(this,dataProviders);
            // Rebuild the sub item list whenever this product's sub items change
            mlistener = mref.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Clearing first keeps a refresh from duplicating rows. An empty node leaves
                    // the list empty, and the list shows it so.
                    dataProviders.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                        String pricewithrupees="";
                        String discountpricewithrupees="";
                        String discountpercentage="";
                        String id = snapshot.child("id").getValue(String.class);
                        String productname = snapshot.child("productname").getValue(String.class);
                        String productdescription = snapshot.child("productdescription").getValue(String.class);
                        // price must hold an integer string. A value of 0 or less leaves the price
                        // text empty; price "250" becomes "250", two spaces, then the currency.
                        if(Integer.parseInt(snapshot.child("price").getValue(String.class))>0)
                              pricewithrupees=snapshot.child("price").getValue(String.class)+"  "+ snapshot.child("currency").getValue(String.class);
                        // discountprice must be present, since isEmpty is called on it. An empty
                        // string means no discount, and both discount texts stay empty.
                        if(!snapshot.child("discountprice").getValue(String.class).isEmpty()) {
                            discountpricewithrupees = snapshot.child("discountprice").getValue(String.class) + "  " + snapshot.child("currency").getValue(String.class);
                            // Percent off is one minus the discount-to-price ratio, times 100:
                            // price 200 and discount 150 give (1 - 0.75) * 100 = 25. With price 0
                            // the division gives no usable number, which is why the text below
                            // depends on a non-empty price.
                            Double offerPercentage = (1 - Double.parseDouble(snapshot.child("discountprice").getValue(String.class)) / Double.parseDouble(snapshot.child("price").getValue(String.class))) * 100;
                            // No percentage without a price above 0.
                            if(!pricewithrupees.isEmpty())
                                discountpercentage = "  " + String.format("%.0f", offerPercentage) + "% OFF  ";
                        }
                        String producturi = snapshot.child("producturi").getValue(String.class);
                        String imagefilename = snapshot.child("imagefilename").getValue(String.class);
                        String stockinhand = snapshot.child("stockinhand").getValue(String.class);


                        // Rows receive display-ready strings, with empty strings where a price,
                        // discount or percentage is absent. mSelected_id is stored as each row's
                        // parent.
                        DataProvider_Sub_items dataProvider = new DataProvider_Sub_items(id,mSelected_id,productname,productdescription,pricewithrupees,discountpricewithrupees,discountpercentage,producturi,imagefilename, UserScreentype,stockinhand);
                        dataProviders.add(dataProvider);
                    }
                    // Setting the same adapter again after each refill redraws the list from the
                    // updated dataProviders.
                    recyclerView.setAdapter(FirebasedataAdapter);

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

        }catch (Exception ex)
        {}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener registered in PopulateItems. It is null when setup failed before
        // registering.
        if (mlistener != null) mref.removeEventListener(mlistener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Up navigation just finishes, returning to whichever screen started this one.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
