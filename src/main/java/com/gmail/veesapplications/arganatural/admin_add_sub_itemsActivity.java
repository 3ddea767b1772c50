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
import android.text.InputFilter;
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
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class admin_add_sub_itemsActivity extends AppCompatActivity {
    /**
     * Request codes for askForPermission; onCreate passes only CAMERA, READ_EXST and WRITE_EXST.
     */
    static final Integer LOCATION = 0x1;
    static final Integer CALL = 0x2;
    static final Integer WRITE_EXST = 0x3;
    static final Integer READ_EXST = 0x4;
    static final Integer CAMERA = 0x5;
    static final Integer ACCOUNTS = 0x6;
    static final Integer GPS_SETTINGS = 0x7;
    /**
     * Request codes for startActivityForResult, checked again in onActivityResult to tell a camera
     * shot (1) from a gallery pick (0).
     */
    Integer REQUEST_CAMERA = 1, SELECT_FILE = 0;
    String mSelected_id;
    String mSelected_Parentid;
    String mSelectedProductname;
    /**
     * Local URI of the captured or picked picture; null until onActivityResult sets it, and
     * UpdateFirebase uploads only when it is non-null.
     */
    Uri mprofileuri;
    ImageView mProductImage;
    EditText mItemName;
    EditText mItemDescription;
    EditText mcurrency;
    EditText mprice;
    EditText mdiscountprice;
    EditText mstockinhand;
    private FirebaseDatabase mdatabase;
    private FirebaseFirestore mfirestore;
    private DatabaseReference mref;
    private StorageReference mstorage;
    private Uri productImageUrl;
    String key;
    private ProgressDialog mprogressdialog;
    /**
     * Set by onActivityResult once a picture is chosen; ValidateEntries requires it only in add
     * mode.
     */
    boolean mimagechanged = false;
    /**
     * Output of ValidateEntries; the fab click clears it before each validation.
     */
    boolean mValidationError = false;
    /**
     * Record key used by UpdateFirebase and its upload callback.
     */
    String key1 = "";
    private DatabaseReference current_db;
    /**
     * Storage object name under Photos/; in edit mode it is read from the record, so a new upload
     * replaces the same object, and in add mode AddRecordToFirebase builds it while it is empty.
     */
    String ProductFileName = "";
    String memailaddress = "";
    /**
     * Kept so onDestroy can detach the edit-mode listener; stays null in add mode.
     */
    private ValueEventListener meditlistener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_add_sub_items);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mdatabase = FirebaseDatabase.getInstance();
        mstorage = FirebaseStorage.getInstance().getReference();
        mref = mdatabase.getReference("SubItems");
        mref.keepSynced(true);

        // Each permission not yet granted is requested, and the form is set up without waiting for
        // the answers.
        askForPermission(Manifest.permission.CAMERA,CAMERA);
        askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE,READ_EXST);
        askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,WRITE_EXST);

        mProductImage = findViewById(R.id.subitem_productimage);
        mItemName  = findViewById(R.id.newsubitem_name);
        // Item name and currency get an all-caps filter; the same one-element array is passed to
        // both fields.
        InputFilter[] edittextFilters = new InputFilter[1];
        edittextFilters[0] = new InputFilter.AllCaps();
        mItemName.setFilters(edittextFilters);
        mItemDescription= findViewById(R.id.newsubitem_description);
        mcurrency= findViewById(R.id.newsubitem_currency);
        edittextFilters[0] = new InputFilter.AllCaps();
        mcurrency.setFilters(edittextFilters);
        mprice= findViewById(R.id.newsubitem_amount);
        mdiscountprice= findViewById(R.id.newsubitem_discountamount);
        mstockinhand= findViewById(R.id.newsubitem_stockinhand);
        Intent intentobj = getIntent();
        // The intent supplies the parent key, the record key (empty when adding) and the toolbar
        // title.
        mSelected_Parentid = intentobj.getStringExtra("ParentID");
        mSelected_id =intentobj.getStringExtra("SelectedID");
        mSelectedProductname = intentobj.getStringExtra("SelectedProductName");

        getSupportActionBar().setTitle(mSelectedProductname);
        memailaddress = ((GlobalVariables)this.getApplication()).getGuseremailid();
        mprogressdialog = new ProgressDialog(this);
        SetupPictureClickListener();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared first so a failure from an earlier click does not block this one.
                mValidationError = false;
                ValidateEntries();
                if(mValidationError)
                    return;
                // An empty SelectedID marks add mode.
                if(mSelected_id.isEmpty())
                {
                    AddRecordToFirebase();
                    Toast.makeText(getApplicationContext(),"Adding New Records...", Toast.LENGTH_LONG).show();
                }
                else
                {
                    UpdateFirebase();
                    Toast.makeText(getApplicationContext(),"Updating Selected Records...", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Edit mode only. The form is refilled from SubItems/<parent>/<id> each time anything
        // under SubItems changes, until onDestroy removes the listener.
        if(!mSelected_id.isEmpty()){
            meditlistener = mref.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Each field reads SubItems/<parent>/<id>/<child>; a missing child gives null,
                    // which setText shows as empty text.
                    mItemName.setText(dataSnapshot.child(mSelected_Parentid).child(mSelected_id).child("productname").getValue(String.class));
                    mItemDescription.setText(dataSnapshot.child(mSelected_Parentid).child(mSelected_id).child("productdescription").getValue(String.class));
                    mcurrency.setText(dataSnapshot.child(mSelected_Parentid).child(mSelected_id).child("currency").getValue(String.class));
                    mprice.setText(dataSnapshot.child(mSelected_Parentid).child(mSelected_id).child("price").getValue(String.class));
                    mdiscountprice.setText(dataSnapshot.child(mSelected_Parentid).child(mSelected_id).child("discountprice").getValue(String.class));
                    mstockinhand.setText(dataSnapshot.child(mSelected_Parentid).child(mSelected_id).child("stockinhand").getValue(String.class));
                    // Kept so UpdateFirebase uploads a new picture under the same storage name.
                    ProductFileName = dataSnapshot.child(mSelected_Parentid).child(mSelected_id).child("imagefilename").getValue(String.class);
                    Picasso.get().load(dataSnapshot.child(mSelected_Parentid).child(mSelected_id).child("producturi").getValue(String.class)).into(mProductImage);
                }
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }
    private void SetupPictureClickListener(){
        mProductImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user choose the source: the positive button opens the camera and the
                // negative button opens the gallery.
                AlertDialog.Builder builder = new AlertDialog.Builder(admin_add_sub_itemsActivity.this);
                builder.setTitle("Picture Option");
                builder.setMessage("Select Picture Mode");
                builder.setCancelable(true);
                builder.setPositiveButton("CAMERA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OpenCameraModule();
                    }
                });
                builder.setNegativeButton("GALLERY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OpenGallery();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }
    private void AddRecordToFirebase(){
        // The same validation guard again, so a call after a failed ValidateEntries writes
        // nothing.
        if(mValidationError)
            return;
        try {
            mprogressdialog.setMessage("Uploading Data....");
            mprogressdialog.show();
            // push() only generates a unique key locally; the record itself is written below at
            // SubItems/<parent>/<key>.
            key = mref.child("SubItems").push().getKey();
            DatabaseReference current_db = FirebaseDatabase.getInstance().getReference().child("SubItems").child(mSelected_Parentid).child(key);
            // In add mode the name is still empty, so it is built from the user's email and the
            // current time; for example, 1700000000000 ms gives <email>_1700000000000.jpg.
            if(ProductFileName.trim().isEmpty())
                ProductFileName = memailaddress+"_"+ String.valueOf(System.currentTimeMillis()) +".jpg";
            final StorageReference filepath = mstorage.child("Photos").child(ProductFileName);
            // The upload runs asynchronously, so the text record below is written first, and the
            // callbacks later add imagefilename and producturi to the same node.
            filepath.putFile(mprofileuri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    filepath.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            productImageUrl = uri;
                            // Only after the download URL resolves are both image fields saved and
                            // the screen closed; until then the progress dialog stays up.
                            mref.child(mSelected_Parentid).child(key).child("imagefilename").setValue(ProductFileName);
                            mref.child(mSelected_Parentid).child(key).child("producturi").setValue(productImageUrl.toString());
                            mprogressdialog.dismiss();
                            finish();
                        }
                    });
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    mprogressdialog.dismiss();
                    // On upload failure the record keeps empty image fields, and the activity
                    // stays open with the error shown.
                    mref.child(mSelected_Parentid).child(key).child("imagefilename").setValue("");
                    mref.child(mSelected_Parentid).child(key).child("producturi").setValue("");
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
            // Every value is stored as a string, price and stock included; id repeats the node
            // key.
            Map newPost = new HashMap();
            newPost.put("id", key);
            newPost.put("productname", mItemName.getText().toString());
            newPost.put("productdescription", mItemDescription.getText().toString());
            newPost.put("currency", mcurrency.getText().toString());
            newPost.put("price", mprice.getText().toString());
            newPost.put("discountprice", mdiscountprice.getText().toString());
            newPost.put("stockinhand", mstockinhand.getText().toString());

            // setValue replaces the whole node with these fields.
            current_db.setValue(newPost);
            Toast.makeText(getApplicationContext(),"Saving...", Toast.LENGTH_LONG).show();
        }
        catch(Exception ex)
        {
            // Any exception thrown while starting the writes is only shown as a toast.
            Toast.makeText(getApplicationContext(),ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void UpdateFirebase(){
                mprogressdialog.setMessage("Uploading Data....");
                mprogressdialog.show();
                // getKey() returns the last path segment, so key1 equals mSelected_id.
                key1 = FirebaseDatabase.getInstance().getReference().child("SubItems").child(mSelected_Parentid).child(mSelected_id).getKey();
                current_db = FirebaseDatabase.getInstance().getReference().child("SubItems").child(mSelected_Parentid).child(key1);
                // Each field is a separate write, so other children such as id, imagefilename and
                // producturi keep their values.
                current_db.child("productname").setValue(mItemName.getText().toString());

                current_db.child("productdescription").setValue(mItemDescription.getText().toString());
                current_db.child("currency").setValue(mcurrency.getText().toString());
                current_db.child("price").setValue(mprice.getText().toString());
                current_db.child("discountprice").setValue(mdiscountprice.getText().toString());
                current_db.child("stockinhand").setValue(mstockinhand.getText().toString());

                // A picture is uploaded only if one was taken or picked on this screen; the dialog
                // then stays up until the new URL is saved.
                if (mprofileuri != null) {
                    final StorageReference filepath = mstorage.child("Photos").child(ProductFileName);
                    filepath.putFile(mprofileuri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            filepath.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    productImageUrl = uri;
                                    // Only producturi changes, because the upload reused the
                                    // stored file name.
                                    mref.child(mSelected_Parentid).child(key1).child("producturi").setValue(productImageUrl.toString());
                                    mprogressdialog.dismiss();
                                    finish();
                                }
                            });
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // The text fields are saved already; the stored picture stays.
                            mprogressdialog.dismiss();
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // With no picture to wait for, the screen closes at once; the text writes are
                    // already queued.
                    mprogressdialog.dismiss();
                    finish();

                }

    }
    private void ValidateEntries(){
        // Checks run in order and stop at the first missing value, showing one toast. A picture is
        // required only when adding, and discount price and stock are not checked.
        if(!mimagechanged && mSelected_id.isEmpty()) {
            Toast.makeText(getApplicationContext(),"Please select the picture",Toast.LENGTH_LONG).show();
            mValidationError = true;
            return;
        }
        if(mItemName.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(),"Please enter item name",Toast.LENGTH_LONG).show();
            mValidationError = true;
            return;
        }
        if(mItemDescription.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(),"Please enter the discription",Toast.LENGTH_LONG).show();
            mValidationError = true;
            return;
        }
        if(mcurrency.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(),"Please enter the currency",Toast.LENGTH_LONG).show();
            mValidationError = true;
            return;
        }
        if(mprice.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(),"Please enter the price",Toast.LENGTH_LONG).show();
            mValidationError = true;
            return;
        }
    }
    public void OpenGallery() {
        // Picks an image from the device's shared media store through a chooser; the result comes
        // back with SELECT_FILE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }
    public void OpenCameraModule() {
        // With no output URI given, the camera returns only a small bitmap in the result extras,
        // which onActivityResult reads.
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePicture, REQUEST_CAMERA);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current picture and mimagechanged unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                Bundle bundle = data.getExtras();
                final Bitmap bmp = (Bitmap) bundle.get("data");
                mProductImage.setImageBitmap(bmp);
                // GlobalVariables turns the bitmap into a URI so putFile can upload it.
                mprofileuri =  ((GlobalVariables)this.getApplication()).getImageUri(getApplicationContext(),bmp);
                mimagechanged = true;
            }
            else if (requestCode == SELECT_FILE) {
                // The placeholder shows first; the compressed copy's path then replaces it and
                // becomes the upload source.
                mProductImage.setImageResource(R.drawable.no_image_available);
                Uri selectedImageUri = data.getData();
                String imageFromGalleryPathName = ((GlobalVariables)this.getApplication()).compressImage(selectedImageUri.toString());
                mProductImage.setImageURI(Uri.parse(imageFromGalleryPathName));
                mprofileuri = Uri.fromFile(new File(imageFromGalleryPathName));
                mimagechanged = true;
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the live edit listener so it stops filling the views of a destroyed screen.
        if (meditlistener != null) mref.removeEventListener(meditlistener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen like the back button.
            case android.R.id.home:
                // handle back button press
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private void askForPermission(String permission, Integer requestCode) {
        // Only missing permissions are requested; both branches make the same request, so no
        // rationale is shown.
        if (ContextCompat.checkSelfPermission(admin_add_sub_itemsActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(admin_add_sub_itemsActivity.this, permission)) {
                ActivityCompat.requestPermissions(admin_add_sub_itemsActivity.this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(admin_add_sub_itemsActivity.this, new String[]{permission}, requestCode);
            }
        }
    }
}
