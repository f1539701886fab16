// Stand-in for Cloud Firestore (see FirebaseFirestore): a snapshot listener that can be removed.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
