// Stand-in for Firebase Storage's FirebaseStorage, not the real SDK: the bucket is a folder in the
// app's files dir.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.content.Context;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        Context context = ActivityThread.currentApplication();
        return new StorageReference(context, new File(context.getFilesDir(), "storage"));
    }
}
