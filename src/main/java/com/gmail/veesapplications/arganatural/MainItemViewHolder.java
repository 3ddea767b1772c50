/*
 * Holds one cell of the product grid and fills its name, picture and record-id views when the
 * adapter asks. Each setter looks its view up in the cell's layout on every call.
 */
package com.gmail.veesapplications.arganatural;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class MainItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
View mView;
    View.OnClickListener itemClickListener;
    public MainItemViewHolder(View itemView) {
        super(itemView);
        mView = itemView;

    }
    public void setTitle(String title){
        TextView itemname = mView.findViewById(R.id.main_itemname);
        itemname.setText(title);
    }
    /**
     * Picasso loads the uri in the background and puts the picture into the cell's image view.
     */
    public void setImage(Context context, String uri){
        ImageView itemPicture = mView.findViewById(R.id.main_item_Picture);
        Picasso.get().load(uri).into(itemPicture);
    }
    public void setID(String id){
        TextView Txtid = mView.findViewById(R.id.main_Recordid);
        Txtid.setText(id);
    }

    /**
     * Stores the listener for the cell.
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    @Override
    public void onClick(View v) {

    }
}
