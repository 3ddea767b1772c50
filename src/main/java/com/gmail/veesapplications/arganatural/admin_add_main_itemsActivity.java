/*
 * Runs a product form through pick, check and save. A camera or gallery picture becomes a local
 * JPEG file whose Uri is kept in mprofileuri. The fab checks the fields and calls SaveRecord,
 * which sends the database write first, then uploads to Photos/ProductFileName in Storage and
 * stores the file's name and download URL. In edit mode a live listener on the product's record
 * fills the form and ProductFileName, so a new picture replaces the old object; onDestroy detaches
 * that listener. Success finishes the screen, while an upload failure leaves it open with a toast.
 */
package com.gmail.veesapplications.arganatural;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Admin screen that adds a new product or edits an existing one, as admin_add_sub_itemsActivity
 * does for sub items. SelectedID "ADD NEW RECORDS" selects add mode, and any other value selects
 * edit mode for that product id.
 */
public class admin_add_main_itemsActivity extends AppCompatActivity {
    /**
     * Request codes matched again in onActivityResult to tell a camera result from a gallery one,
     * so the two must differ.
     */
    Integer REQUEST_CAMERA = 1, SELECT_FILE = 0;
    /**
     * The SelectedID extra is required: equals() on a missing one throws in onCreate.
     */
    String mSelected_id;
    /**
     * Set only when a picture comes back from the camera or the gallery. Add mode refuses to save
     * until it is set.
     */
    Uri mprofileuri;
    ImageView mProductImage;
    EditText mItemName;
    private DatabaseReference mref;
    private StorageReference mstorage;
    private ProgressDialog mprogressdialog;
    boolean mAddMode;
    /**
     * In edit mode it holds the stored "imagefilename", so a new upload overwrites the same
     * storage object.
     */
    String ProductFileName = "";
    /**
     * Prefix of a new picture's storage name, giving names such as <email>_<millis>.jpg.
     */
    String memailaddress = "";
    private ValueEventListener meditlistener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_add_main_items);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mstorage = FirebaseStorage.getInstance().getReference();
        mref = FirebaseDatabase.getInstance().getReference("Products");
        // If any of the three permissions is missing, all three are requested in one prompt and
        // the loop stops, so the prompt appears once; the result is not waited for.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 1);
                break;
            }
        }

        mProductImage = findViewById(R.id.mainitem_productimage);
        mItemName = findViewById(R.id.newmainitem_name);
        mSelected_id = getIntent().getStringExtra("SelectedID");
        mAddMode = mSelected_id.equals("ADD NEW RECORDS");
        memailaddress = ((GlobalVariables) this.getApplication()).getGuseremailid();
        mprogressdialog = new ProgressDialog(this);

        mProductImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(admin_add_main_itemsActivity.this)
                        .setTitle("Picture Option")
                        .setMessage("Select Picture Mode")
                        .setCancelable(true)
                        .setPositiveButton("CAMERA", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With no output location given, the camera app hands back only a
                                // small bitmap in the "data" extra, which onActivityResult reads.
                                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                            }
                        })
                        .setNegativeButton("GALLERY", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                            }
                        })
                        .create().show();
            }
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: in add mode the picture is checked before the name, so an empty
                // form shows the picture message first. Edit mode may save with no new picture and
                // keeps the stored one.
                if (mprofileuri == null && mAddMode) {
                    Toast.makeText(getApplicationContext(), "Please select the picture", Toast.LENGTH_LONG).show();
                    return;
                }
                if (mItemName.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter product name", Toast.LENGTH_LONG).show();
                    return;
                }
                SaveRecord();
            }
        });
        // Edit mode only. The form is filled from Products/<id> until onDestroy removes the listener.
        if (!mAddMode) {
            meditlistener = mref.child(mSelected_id).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Runs on the first read and on every later change, including this screen's
                    // own writes, so the name field is refilled with the stored value each time.
                    mItemName.setText(dataSnapshot.child("productname").getValue(String.class));
                    ProductFileName = dataSnapshot.child("imagefilename").getValue(String.class);
                    Picasso.get().load(dataSnapshot.child("producturi").getValue(String.class)).into(mProductImage);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Writes the name (a new record also gets its id), then uploads the picture when one was
     * picked and adds imagefilename and producturi once its download URL arrives.
     */
    private void SaveRecord() {
        mprogressdialog.setMessage("Uploading Data....");
        mprogressdialog.show();
        // push() creates a new unique key on the device without a network round trip; edit mode
        // reuses the id it was opened with.
        final String key = mAddMode ? mref.push().getKey() : mSelected_id;
        final DatabaseReference current_db = mref.child(key);
        if (mAddMode) {
            // setValue replaces the whole node with these two fields, and the picture fields are
            // added only after the upload. Edit mode writes just productname, leaving
            // imagefilename and producturi as they were.
            Map newPost = new HashMap();
            newPost.put("id", key);
            newPost.put("productname", mItemName.getText().toString());
            current_db.setValue(newPost);
            // Fixed before the upload starts, so the callbacks store the same name that was
            // uploaded.
            ProductFileName = memailaddress + "_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        } else {
            current_db.child("productname").setValue(mItemName.getText().toString());
        }
        // Only edit mode gets here with no picture, since the fab refuses add mode without one;
        // the name write is sent and the screen closes.
        if (mprofileuri == null) {
            mprogressdialog.dismiss();
            finish();
            return;
        }
        final StorageReference filepath = mstorage.child("Photos").child(ProductFileName);
        filepath.putFile(mprofileuri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // The download URL exists only once the upload has finished, so it is asked for
                // inside the success callback.
                filepath.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        // Both writes are sent, not awaited, before the screen finishes.
                        current_db.child("imagefilename").setValue(ProductFileName);
                        current_db.child("producturi").setValue(uri.toString());
                        mprogressdialog.dismiss();
                        finish();
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // On upload failure the dialog closes and the form stays open. The name write
                // above has already been sent, so in add mode a record with id and name but no
                // picture remains.
                mprogressdialog.dismiss();
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery leaves mprofileuri and the shown picture as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                Bitmap bmp = (Bitmap) data.getExtras().get("data");
                mProductImage.setImageBitmap(bmp);
                // getImageUri writes the bitmap to a cache JPEG and returns its file Uri, which
                // putFile can upload.
                mprofileuri = ((GlobalVariables) this.getApplication()).getImageUri(getApplicationContext(), bmp);
            } else if (requestCode == SELECT_FILE) {
                // compressImage scales the picked picture so its longer side is at most 1024
                // pixels, so 3000x2000 becomes 1024x683 at scale 1024/3000. It returns the cache
                // file's path, and the preview and the upload both use that file.
                String imageFromGalleryPathName = ((GlobalVariables) this.getApplication()).compressImage(data.getData().toString());
                mProductImage.setImageURI(Uri.parse(imageFromGalleryPathName));
                mprofileuri = Uri.fromFile(new File(imageFromGalleryPathName));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only edit mode registered a listener, so add mode skips this.
        if (meditlistener != null) mref.child(mSelected_id).removeEventListener(meditlistener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the form without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
