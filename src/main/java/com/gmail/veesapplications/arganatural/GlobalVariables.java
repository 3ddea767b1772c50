package com.gmail.veesapplications.arganatural;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The application object. It holds the signed-in user's email, the admin flag and the push token
 * for every screen, and prepares pictures for upload.
 */
public class GlobalVariables extends Application {
    /**
     * Pictures picked from the gallery are scaled down so that their longer side is at most this
     * many pixels.
     */
    private static final int MAX_PICTURE_SIDE = 1024;
    private String guseremailid;
    private boolean admin;
    /**
     * Handed on by the push-token service when the token changes. MainActivity stores it under
     * the signed-in user.
     */
    private String gFirebaseTokenchanged;

    public static boolean isConnectedtoInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public String getGuseremailid() {
        return guseremailid;
    }

    public void setGuseremailid(String guseremailid) {
        this.guseremailid = guseremailid;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public String getgFirebaseTokenchanged() {
        return gFirebaseTokenchanged;
    }

    public void setgFirebaseTokenchanged(String gFirebaseTokenchanged) {
        this.gFirebaseTokenchanged = gFirebaseTokenchanged;
    }

    /**
     * Saves the camera's bitmap as a JPEG file in the cache folder and returns its file Uri.
     */
    public Uri getImageUri(Context context, Bitmap bitmap) {
        return Uri.fromFile(saveJpeg(context, bitmap));
    }

    /**
     * Reads the picture that uri names, scales it down when it is larger than MAX_PICTURE_SIDE
     * and writes it as a JPEG file in the cache folder. Returns that file's path.
     */
    public String compressImage(String uri) {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(uri))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        float scale = Math.min(1f, (float) MAX_PICTURE_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        return saveJpeg(this, bitmap).getPath();
    }

    private static File saveJpeg(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
