// Stand-in for Cloud Firestore (see FirebaseFirestore): a value that the store fills in on write.
package com.google.firebase.firestore;

public final class FieldValue {

    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    /** Becomes the commit time (a java.util.Date) when written. */
    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
