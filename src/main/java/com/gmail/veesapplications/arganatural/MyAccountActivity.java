/*
 * Attaches a listener to the signed-in user's record and rewrites the two text views on the first
 * read and on every later change; onDestroy detaches that same listener. The Up arrow finishes the
 * screen.
 */
package com.gmail.veesapplications.arganatural;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Shows the signed-in user's name and email from Users/<uid>.
 */
public class MyAccountActivity extends AppCompatActivity {
    TextView txtUserName, txtUserEmailAddress;
    private DatabaseReference mref;
    private ValueEventListener mlistener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtUserName = findViewById(R.id.myaccount_username);
        txtUserEmailAddress = findViewById(R.id.myaccount_emailid);
        // Needs a signed-in user: with none, getCurrentUser() returns null and this line throws.
        String LoggedinUserid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        mref = FirebaseDatabase.getInstance().getReference("Users").child(LoggedinUserid);
        // The returned listener is kept in mlistener because removeEventListener needs that exact
        // object.
        mlistener = mref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing child yields null, which leaves the text view empty rather than
                // failing.
                txtUserName.setText(dataSnapshot.child("username").getValue(String.class));
                txtUserEmailAddress.setText(dataSnapshot.child("emailid").getValue(String.class));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the listener would stay attached and keep firing into the views of a closed
        // screen.
        mref.removeEventListener(mlistener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
