// Stand-in for Cloud Firestore (see FirebaseFirestore): a collection, queried as a whole.
package com.google.firebase.firestore;

import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path + "/" + documentPath);
    }

    /** A reference to a new document with a random id. */
    public DocumentReference document() {
        // Hex-only ids, unlike Firestore's 20-character mixed-case alphanumeric auto-ids.
        return document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
    }
}
