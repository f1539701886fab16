// Stand-in for Cloud Firestore (see FirebaseFirestore): one document, read and written in memory.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        // Complete at once, where Firestore reads asynchronously.
        return Tasks.forResult(snapshot());
    }

    /** Replaces the whole document. */
    public Task<Void> set(Object data) {
        return firestore.commit(Collections.singletonMap(path, data));
    }

    /** Changes the given fields (field, value, field, value, …); fails when the document is missing. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        synchronized (firestore) {
            Map<String, Object> existing = firestore.read(path);
            if (existing == null) {
                return Tasks.forException(new FirebaseFirestoreException("No document to update: " + path));
            }
            Map<String, Object> updated = new HashMap<>(existing);
            // Dotted names become flat keys and an unpaired last argument is dropped, where
            // Firestore nests the path and throws IllegalArgumentException.
            updated.put(field, value);
            for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
                updated.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
            }
            return firestore.commit(Collections.singletonMap(path, updated));
        }
    }

    public Task<Void> delete() {
        return firestore.commit(Collections.singletonMap(path, null));
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.listen(this::snapshot, listener);
    }

    private DocumentSnapshot snapshot() {
        return new DocumentSnapshot(path.substring(path.lastIndexOf('/') + 1), firestore.read(path));
    }
}
