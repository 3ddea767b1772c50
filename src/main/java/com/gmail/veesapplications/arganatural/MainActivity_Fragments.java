/*
 * Shows every product as a two-column grid. onCreateView prepares the Products reference and keeps
 * it synced locally; onViewCreated creates the item list, passes it to
 * Firebase_DataAdapter_MainItem and attaches a value listener that refills that same list in place
 * on each change; onDestroyView detaches the listener. The listener must stay paired with the
 * view, since each new view adds its own.
 */
package com.gmail.veesapplications.arganatural;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class MainActivity_Fragments extends Fragment {

    RecyclerView recyclerView;
    Firebase_DataAdapter_MainItem FirebasedataAdapter;
    @Nullable
    List<DataProvider_Add_items> dataProviders;
    Context context;
    private FirebaseDatabase mdatabase;
    private DatabaseReference mref;
    private ProgressDialog mprogressdialog;
    private ValueEventListener mlistener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mprogressdialog=new ProgressDialog(getActivity());
        mdatabase = FirebaseDatabase.getInstance();
        mref = mdatabase.getReference("Products");
        // Keeps a local copy of Products fresh even while no listener is attached.
        mref.keepSynced(true);

        return inflater.inflate(R.layout.fragment_main,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try{

            // One list per view, created before the adapter so the adapter is given the object the
            // listener later fills.
            dataProviders = new ArrayList<>();

        recyclerView = view.findViewById(R.id.recycleview_mainitem);
        recyclerView.setHasFixedSize(true);
        // Two items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        FirebasedataAdapter = new Firebase_DataAdapter_MainItem(getActivity(), dataProviders);

        mprogressdialog.setMessage("Loading Data....");
        // Closed by either listener callback once the first result or an error arrives.
        mprogressdialog.show();

        mlistener = mref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared before refilling, so each snapshot replaces the whole list rather than
                // adding to it.
                dataProviders.clear();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    String id = postSnapshot.child("id").getValue(String.class);
                    String productname = postSnapshot.child("productname").getValue(String.class);
                    String producturi = postSnapshot.child("producturi").getValue(String.class);
                    String imagefilename = postSnapshot.child("imagefilename").getValue(String.class);
                    // Every item built here is marked as a "User" list item.
                    String myitemListType = "User";


                    DataProvider_Add_items dataProvider = new DataProvider_Add_items(id,productname, producturi,imagefilename,myitemListType);
                    dataProviders.add(dataProvider);
                }
                // Set again after every change, so the grid also shows an emptied list.
                recyclerView.setAdapter(FirebasedataAdapter);
                mprogressdialog.dismiss();
            }


            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A read failure closes the dialog and shows the database error.
                mprogressdialog.dismiss();
                Toast.makeText(getActivity(),databaseError.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
    }
    catch (Exception e){
        Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_LONG).show();
    }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onViewCreated adds a new listener for each view.
        mref.removeEventListener(mlistener);
    }

    /**
     * Called only for configuration changes the hosting activity is declared to handle; it toasts
     * the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(getActivity(), "landscape", Toast.LENGTH_SHORT).show();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(getActivity(), "portrait", Toast.LENGTH_SHORT).show();
        }

    }
}
