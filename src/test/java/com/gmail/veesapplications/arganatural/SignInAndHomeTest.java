package com.gmail.veesapplications.arganatural;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SignInAndHomeTest extends AppTest {

    @Test
    public void launcherSignsInAndHomeShowsTheUser() throws Exception {
        db("Users").child(ADMIN_UID).setValue(record("username", "Amina", "emailid", ADMIN, "usertype", "admin"));
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        ((TextView) login.findViewById(R.id.login_Emailid)).setText(ADMIN);
        ((TextView) login.findViewById(R.id.login_password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        idle();

        assertTrue(login.isFinishing());
        MainActivity home = startNext(login);
        NavigationView nav = home.findViewById(R.id.navigation_view);
        assertEquals("Amina", text(nav.getHeaderView(0), R.id.headerusernameName));
    }
}
