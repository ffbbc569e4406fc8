// Stand-in for Firebase Storage's StorageReference, not the real SDK: an upload copies the data to
// this reference's file in the app's files dir, whose file:// address is the download URL.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the data on the calling thread and returns an already finished Task, where Firebase
 * uploads in the background and returns an UploadTask with progress, pause and cancel; a source
 * that can't be read or a folder that can't be made gives a failed Task.
 */
public class StorageReference {

    private final Context context;
    private final File file;

    StorageReference(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    public StorageReference child(String path) {
        File child = file;
        for (String part : path.split("/")) {
            if (part.length() > 0 && !part.equals(".") && !part.equals("..")) {
                child = new File(child, part);
            }
        }
        return new StorageReference(context, child);
    }

    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new FileNotFoundException(String.valueOf(uri));
            }
            return put(in);
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    public Task<UploadTask.TaskSnapshot> putBytes(byte[] bytes) {
        try {
            return put(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    private Task<UploadTask.TaskSnapshot> put(InputStream in) throws IOException {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return Tasks.forResult(new UploadTask.TaskSnapshot(Uri.fromFile(file)));
    }
}
