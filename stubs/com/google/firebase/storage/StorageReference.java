/* Stand-in for Firebase Storage (see FirebaseStorage): one file in its folder. */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(new File(file, pathString));
    }

    /** Copies the local file that uri names; fails when it can't be read. */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        // Copies at once and returns a finished Task, unlike Firebase, whose putFile uploads in
        // the background.
        file.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(uri.getPath()); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return Tasks.forResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Uri> getDownloadUrl() {
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file)) : Tasks.<Uri>forException(new FileNotFoundException(file.getPath()));
    }

    public Task<Void> delete() {
        return file.delete() ? Tasks.<Void>forResult(null) : Tasks.<Void>forException(new FileNotFoundException(file.getPath()));
    }
}
