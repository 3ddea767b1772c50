/*
 * Sends a Firebase Authentication password-reset email to the address typed on this screen. A
 * blank entry is stopped on the device with a toast. Otherwise the request runs asynchronously:
 * success closes this screen and opens LoginActivity, and failure shows the error message.
 */
package com.gmail.veesapplications.arganatural;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

public class forgot_password_Activity extends AppCompatActivity {
    private TextView mtvEmailAddress;
    private Button mbtnresetpassword;
    private FirebaseAuth firebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mtvEmailAddress = findViewById(R.id.reset_Emailid);
        mbtnresetpassword = findViewById(R.id.reset_button);
        firebaseAuth = FirebaseAuth.getInstance();
        mbtnresetpassword.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Trimmed, so an entry of only spaces counts as empty.
                String emailAddress = mtvEmailAddress.getText().toString().trim();

                if (emailAddress.isEmpty()) {
                    Toast.makeText(getApplicationContext(),"Please enter email address", Toast.LENGTH_LONG).show();
                    return;
                }

                firebaseAuth.sendPasswordResetEmail(emailAddress)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // A failed task does nothing here; its message comes from the
                                // failure listener below.
                                if (task.isSuccessful()) {
                                    Toast.makeText(getApplicationContext(),"Password reset email sent", Toast.LENGTH_LONG).show();
                                    // finish() removes this screen from the back stack, so
                                    // pressing back from the login screen does not return here.
                                    finish();
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Shows the error returned by Firebase, and the user stays on this screen
                        // to try again.
                        Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
