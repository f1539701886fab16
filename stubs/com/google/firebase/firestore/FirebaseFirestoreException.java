// Stand-in for Cloud Firestore (see FirebaseFirestore): a failed read or write.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    /**
     * Firestore's constructors also take a Code, which getCode() returns; neither exists here.
     */
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
