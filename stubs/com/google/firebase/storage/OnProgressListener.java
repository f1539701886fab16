// Stand-in for Firebase Storage (see FirebaseStorage): told how far an upload has got.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
