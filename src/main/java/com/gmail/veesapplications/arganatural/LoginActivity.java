/*
 * Checks that both fields are filled, then passes them to FirebaseAuth and handles the result in
 * callbacks. A successful sign-in closes this screen and starts MainActivity, so Back does not
 * return to the form. A failure shows the exception's message as a toast and leaves the form as it
 * was. A separate link opens forgot_password_Activity on top of this screen.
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
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Launcher screen. Signs in with Firebase email and password and opens the home screen.
 */
public class LoginActivity extends AppCompatActivity {
    private TextView mtvEmailAddress, mtvPassword;
    private Button mbtnlogin;
    private FirebaseAuth firebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mtvEmailAddress = findViewById(R.id.login_Emailid);
        mtvPassword = findViewById(R.id.login_password);
        mbtnlogin = findViewById(R.id.login_button);
        firebaseAuth = FirebaseAuth.getInstance();
        mbtnlogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the email is trimmed; spaces in a password are kept, since they can be part
                // of it.
                String emailAddress = mtvEmailAddress.getText().toString().trim();
                String password = mtvPassword.getText().toString();

                // Checked after trimming, so an email of three spaces counts as empty and no
                // request is sent.
                if (emailAddress.isEmpty() || password.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter email address and password", Toast.LENGTH_LONG).show();
                    return;
                }

                firebaseAuth.signInWithEmailAndPassword(emailAddress, password)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                // A failed task reaches both listeners; this one ignores it, and
                                // the failure listener below shows the message.
                                if (task.isSuccessful()) {
                                    // finish() first removes the login screen from the back stack;
                                    // the start that follows still runs.
                                    finish();
                                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        findViewById(R.id.login_forgotpassword).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), forgot_password_Activity.class));
            }
        });
    }
}
