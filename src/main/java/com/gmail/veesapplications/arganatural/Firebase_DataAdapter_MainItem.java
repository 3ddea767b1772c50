/*
 * Binds product records to cards in the main item grid, loads each product image from its URL with
 * Picasso, and handles taps on the cards. A tap copies the row's id, name, image URL and screen
 * type into adapter fields, which the dialog buttons read later. Rows tagged "ADMIN" open a dialog
 * to edit the product, delete it or manage its sub items. Other rows go straight to the sub item
 * screen in read-only mode. Deletion removes the stored image first, then the product's record
 * under "Products".
 */
package com.gmail.veesapplications.arganatural;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Firebase_DataAdapter_MainItem extends RecyclerView.Adapter<Firebase_DataAdapter_MainItem.ProductViewHolder> {
    private Context context;
    /**
     * The selected* fields are shared by all rows and overwritten on each tap. Every dialog button
     * reads them when pressed, so they always describe the most recently tapped card.
     */
    private String selectedproductid="";
    private String selectedproductname="";
    private String selectedimageurl="";
    private String selectedscreen="";
    /**
     * The same list object the activity refills, so the adapter sees new data without being
     * rebuilt.
     */
    private List<DataProvider_Add_items> dataProviders;
    /**
     * Assigned only when an image deletion succeeds, pointing at the "Products" node.
     */
    private DatabaseReference current_db;

    public Firebase_DataAdapter_MainItem(Context context, List<DataProvider_Add_items> dataProviders) {
        this.context = context;
        this.dataProviders = dataProviders;
    }


    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the layout attributes on the root of main_items are dropped, since
        // there is no parent to build layout parameters from.
        View v= LayoutInflater.from(context).inflate(R.layout.main_items,null);
        return new ProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        final DataProvider_Add_items firebase_dataProvider=dataProviders.get(position);
        // Writes the adapter position as text, e.g. "0" for the first card.
        holder.id_Position.setText(String.valueOf(position));
        holder.product_id.setText(firebase_dataProvider.getId());
        holder.productname.setText(firebase_dataProvider.getProductname());
        holder.imagefilename.setText(firebase_dataProvider.getImagefilename());
        holder.ScreenType.setText(firebase_dataProvider.getScreentype());
        // Picasso loads the image asynchronously from the stored URL and fills the ImageView when
        // the image arrives.
        Picasso.get()
                .load(firebase_dataProvider.getProducturi())
                .into(holder.productimage);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped row is copied into the shared fields before any dialog appears,
                // because the dialog callbacks read those fields, not the row.
                selectedimageurl=firebase_dataProvider.getProducturi();
                selectedproductid=firebase_dataProvider.getId();
                selectedproductname=firebase_dataProvider.getProductname();
                selectedscreen=firebase_dataProvider.getScreentype();
                // screentype must be non-null here. Only the exact, case-sensitive "ADMIN" opens
                // the admin menu; any other value opens the read-only sub item list.
                if(selectedscreen.equals("ADMIN"))
                {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
//set title
                    alertDialogBuilder.setTitle("Option");

//set dialog message
                    alertDialogBuilder
                            .setMessage("Select option")
                            .setCancelable(true)
                            .setPositiveButton("Edit Record",new DialogInterface.OnClickListener() {
                                // Edit reuses the add screen, passing the real product id under
                                // SelectedID where the main activity's button passes "ADD NEW
                                // RECORDS".
                                public void onClick(DialogInterface dialog,int id) {
                                    Intent intent=new Intent(context,admin_add_main_itemsActivity.class );
                                    Bundle bundle = new Bundle();
                                    bundle.putString("SelectedID", selectedproductid);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                }
                            })
                            .setNegativeButton("Delete Record",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {

                                    // A second confirmation dialog comes before the permanent
                                    // deletion.
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                    alertDialogBuilder
                                            .setMessage("Record will be deleted permanently ?")
                                            .setCancelable(true)
                                            .setPositiveButton("DELETE",new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,int id) {
                                                    FirebaseStorage mStorage = FirebaseStorage.getInstance();
                                                    // selectedimageurl must be a Firebase Storage URL,
                                                    // since getReferenceFromUrl rejects other URLs with
                                                    // an exception.
                                                    StorageReference photoRef = mStorage.getReferenceFromUrl(selectedimageurl);
                                                    // The database record is removed only after the
                                                    // stored image is deleted. If the image delete
                                                    // fails, the product stays listed and the error
                                                    // is shown.
                                                    photoRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                                        @Override
                                                        public void onSuccess(Void aVoid) {
                                                            // File deleted successfully
                                                            current_db = FirebaseDatabase.getInstance().getReference().child("Products");
                                                            // Removing the record triggers the main activity's
                                                            // value listener, which rebuilds the grid without
                                                            // this product.
                                                            current_db.child(selectedproductid).removeValue();
                                                        }
                                                    }).addOnFailureListener(new OnFailureListener() {
                                                        @Override
                                                        public void onFailure(@NonNull Exception e) {
                                                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                                                        }
                                                    });
                                                }
                                            })
                                            .setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,int id) {
                                                    // Cancel leaves both the image and the record
                                                    // untouched.
                                                    dialog.cancel();
                                                }
                                            });
                                    alertDialogBuilder.create().show();


                                }
                            })
                            .setNeutralButton("Add Sub items",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    // With "SHOW", the sub item screen keeps its add button
                                    // visible and tags its rows "ADMIN".
                                    Intent intent=new Intent(context,Admin_Sub_itemsActivity.class );
                                    Bundle bundle = new Bundle();
                                    bundle.putString("SelectedID", selectedproductid);
                                    bundle.putString("SelectedProductName", selectedproductname);
                                    bundle.putString("FloatingButtonStatus","SHOW");
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                }
                            });

// create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
// show it
                    alertDialog.show();

                }
                else
                {
                    // Non-admin rows skip the menu. With "HIDE", the sub item screen hides its add
                    // button and tags its rows "User".
                    Intent intent=new Intent(context,Admin_Sub_itemsActivity.class );
                    Bundle bundle = new Bundle();
                    bundle.putString("SelectedID", selectedproductid);
                    bundle.putString("SelectedProductName", selectedproductname);
                    bundle.putString("FloatingButtonStatus","HIDE");
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so the number of cards follows each refill the activity makes.
        return dataProviders.size();
    }

    /**
     * Looks up each card's views once so that onBindViewHolder can reuse them when rows are
     * recycled.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView id_Position;
        CardView cardView;
        TextView product_id,productname,imagefilename,ScreenType;
        ImageView productimage;

        public ProductViewHolder(View itemView){
            super(itemView);
            id_Position= itemView.findViewById(R.id.main_idposition);
            cardView = itemView.findViewById(R.id.id_cardview);
            product_id= itemView.findViewById(R.id.main_Recordid);
            productname= itemView.findViewById(R.id.main_itemname);
            productimage= itemView.findViewById(R.id.main_item_Picture);
            imagefilename= itemView.findViewById(R.id.main_picture_filename);
            ScreenType= itemView.findViewById(R.id.main_screentype);
        }
    }
}
