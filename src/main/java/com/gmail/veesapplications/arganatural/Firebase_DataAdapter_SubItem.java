/*
 * Turns a list of DataProvider_Sub_items into cards in a RecyclerView. onCreateViewHolder inflates
 * the sub_items layout and SubItemViewHolder finds its views once. onBindViewHolder copies the
 * row's texts into those views, shows the row's picture through Picasso or a placeholder, and sets
 * the card's tap handler. The row count and each row's contents are read from the shared list at
 * the moment of each call.
 */
package com.gmail.veesapplications.arganatural;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows sub items as cards. A tap on an "ADMIN" row opens it in the edit screen; other rows are
 * read-only.
 */
public class Firebase_DataAdapter_SubItem extends RecyclerView.Adapter<Firebase_DataAdapter_SubItem.SubItemViewHolder> {
    /**
     * Used both to inflate cards and to start the edit screen.
     */
    private Context context;
    /**
     * This is the caller's list, not a copy, as in Firebase_DataAdapter_MainItem.
     */
    private List<DataProvider_Sub_items> dataProviders;

    public Firebase_DataAdapter_SubItem(Context context, List<DataProvider_Sub_items> dataProviders) {
        this.context = context;
        this.dataProviders = dataProviders;
    }

    @NonNull
    @Override
    public SubItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.sub_items, null);
        return new SubItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SubItemViewHolder holder, int position) {
        // Final so the click listener below captures this row; position is read only here, at bind
        // time.
        final DataProvider_Sub_items firebase_dataProvider = dataProviders.get(position);
        holder.productname.setText(firebase_dataProvider.getProductname());
        holder.productdescription.setText(firebase_dataProvider.getProductdescription());
        holder.price.setText(firebase_dataProvider.getPrice());
        holder.discountprice.setText(firebase_dataProvider.getDiscountprice());
        holder.discountpercentage.setText(firebase_dataProvider.getDiscountpercentage());
        holder.stockinhand.setText(firebase_dataProvider.getStockinhand());
        // A failed upload leaves producturi empty, and Picasso refuses an empty path.
        if (TextUtils.isEmpty(firebase_dataProvider.getProducturi())) {
            holder.productimage.setImageResource(R.drawable.no_image_available);
        } else {
            Picasso.get()
                    .load(firebase_dataProvider.getProducturi())
                    .into(holder.productimage);
        }

        // A new listener is set on every bind and replaces the one a recycled card held, so a tap
        // opens the row shown now rather than an earlier one.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exact, case-sensitive match: "ADMIN" opens the editor, while "admin" or "USER"
                // falls through and the tap does nothing.
                if (firebase_dataProvider.getScreentype().equals("ADMIN")) {
                    Intent intent = new Intent(context, admin_add_sub_itemsActivity.class);
                    Bundle bundle = new Bundle();
                    // These three key names are what admin_add_sub_itemsActivity receives;
                    // renaming one here needs the same change where it is read.
                    bundle.putString("ParentID", firebase_dataProvider.getParentid());
                    bundle.putString("SelectedID", firebase_dataProvider.getId());
                    bundle.putString("SelectedProductName", firebase_dataProvider.getProductname());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read from the caller's list on each call, so the count is whatever that list holds when
        // the RecyclerView asks.
        return dataProviders.size();
    }

    /**
     * Holds the card's views, found once per inflated layout, so rebinding a recycled card does no
     * lookups.
     */
    class SubItemViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView productname, productdescription, price, discountprice, discountpercentage, stockinhand;
        ImageView productimage;

        public SubItemViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.subitem_cardview);
            productname = itemView.findViewById(R.id.subitem_name);
            productdescription = itemView.findViewById(R.id.subitem_description);
            price = itemView.findViewById(R.id.subitem_price);
            discountprice = itemView.findViewById(R.id.subitem_discountprice);
            discountpercentage = itemView.findViewById(R.id.subitem_percentage);
            stockinhand = itemView.findViewById(R.id.subitem_stockinhand);
            productimage = itemView.findViewById(R.id.subitem_picture);
        }
    }
}
