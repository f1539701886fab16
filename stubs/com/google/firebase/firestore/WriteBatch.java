// Stand-in for Cloud Firestore (see FirebaseFirestore): writes that land together on commit.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

public class WriteBatch {

    private final FirebaseFirestore firestore;
    private final Map<String, Object> writes = new LinkedHashMap<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch set(DocumentReference documentRef, Object data) {
        writes.put(documentRef.path, data);
        return this;
    }

    public Task<Void> commit() {
        // Committing again resends the same writes here, while Firestore throws
        // IllegalStateException once a batch has been committed.
        return firestore.commit(writes);
    }
}
