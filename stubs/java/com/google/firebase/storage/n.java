// Stand-in for Firebase Storage's upload snapshot, not the real SDK: c() is the download URL of
// the uploaded file.
package com.google.firebase.storage;

import android.net.Uri;

public class n {

    private final Uri downloadUrl;

    n(Uri downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public Uri c() {
        return downloadUrl;
    }
}
