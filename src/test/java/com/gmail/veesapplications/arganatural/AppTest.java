package com.gmail.veesapplications.arganatural;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.PicassoProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The host's part for every test: a fresh Firebase, Picasso's provider, the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String ADMIN = "admin@shop.com", ADMIN_UID = "admin_shop_com";
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    @Before
    public void freshHost() throws Exception {
        // The stand-ins are singletons that outlive a test, with the listeners of its screens.
        for (Class<?> c : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class, FirebaseStorage.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "com.gmail.veesapplications.arganatural.com.squareup.picasso");
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** What the database holds at path now. */
    static DataSnapshot snapshot(String path) {
        final DataSnapshot[] read = new DataSnapshot[1];
        db(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return read[0];
    }

    static int size(DataSnapshot node) {
        int size = 0;
        for (DataSnapshot child : node.getChildren()) size++;
        return size;
    }

    static String topLevelKeys() {
        return snapshot("").getValue(Map.class).keySet().toString();
    }

    static Map<String, String> record(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }

    /** Puts an account in place as the Firebase console would, and signs it in. */
    static void signIn(String email, String usertype) {
        db("Users").child(email.replaceAll("[^a-z0-9]", "_")).setValue(record("username", "Name of " + email, "emailid", email, "usertype", usertype));
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret");
    }

    /** A new picture file, as a gallery or a device would hold it. */
    static File pictureFile() throws Exception {
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Puts a picture in the storage stand-in under Photos/name, as the console would; returns its URL. */
    static String storedPicture(String name) throws Exception {
        StorageReference photo = FirebaseStorage.getInstance().getReference().child("Photos").child(name);
        photo.putFile(Uri.fromFile(pictureFile()));
        return photo.getDownloadUrl().getResult().toString();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Starts the activity that from asked for last, as the host would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startNext(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return started((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    static <T extends Activity> T started(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** Ends a screen that started gave, as the host does when the user leaves it. */
    static void destroy(Activity activity) {
        controllers.remove(activity).pause().stop().destroy();
        idle();
    }

    static RecyclerView laidOut(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 2000);
        return recyclerView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Picasso delivers on its own threads and only when the clock moves. */
    static void waitForPicasso() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }
}
