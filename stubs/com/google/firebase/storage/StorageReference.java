// Stand-in for Firebase Storage (see FirebaseStorage): a path in the stored files.
package com.google.firebase.storage;

import android.app.Application;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        // Slashes are joined as given, while Firebase trims leading and trailing ones and
        // collapses repeats, so child("/a/") names "a" there.
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Uploads the bytes behind a file: or content: Uri to this path. */
    public UploadTask putFile(Uri uri) {
        try (InputStream in = open(uri)) {
            File file = new File(storage.root, path);
            file.getParentFile().mkdirs();
            return new UploadTask(Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING), null);
        } catch (Exception e) {
            return new UploadTask(0, e);
        }
    }

    public Task<Uri> getDownloadUrl() {
        if (!new File(storage.root, path).isFile()) {
            // A missing object fails with FileNotFoundException here, while Firebase fails with a
            // StorageException.
            return Tasks.forException(new FileNotFoundException("No object at " + path));
        }
        return Tasks.forResult(Uri.parse(storage.urlOf(path)));
    }

    private static InputStream open(Uri uri) throws IOException, ReflectiveOperationException {
        if ("file".equals(uri.getScheme())) return new FileInputStream(uri.getPath());
        // Like the real SDK, which starts with the app, content: Uris are read through the app's
        // ContentResolver.
        Application app = (Application) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        InputStream in = app.getContentResolver().openInputStream(uri);
        if (in == null) throw new FileNotFoundException(uri.toString());
        return in;
    }
}
