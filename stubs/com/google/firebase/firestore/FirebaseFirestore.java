// Stand-in for Cloud Firestore, which no registry here serves: one in-memory document store per
// process. Writes land at once; snapshot listeners get the current result, then a new one after
// every write that changes it. Task results and snapshots reach their listeners on the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.Supplier;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** Document path ("users/u1/contacts/u2") to its fields; a stored map is never changed. */
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Listener<?>> listeners = new ArrayList<>();
    private long lastCommitTime;

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /**
     * No path check here; Firestore throws IllegalArgumentException when a collection path has an
     * even number of segments.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /** Stand-in only: drops every document and listener. */
    public synchronized void clear() {
        documents.clear();
        for (Listener<?> listener : new ArrayList<>(listeners)) listener.remove();
    }

    synchronized Map<String, Object> read(String path) {
        return documents.get(path);
    }

    /** The documents directly inside a collection, by id. */
    synchronized SortedMap<String, Map<String, Object>> children(String collectionPath) {
        TreeMap<String, Map<String, Object>> result = new TreeMap<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> entry : documents.subMap(prefix, collectionPath + "0").entrySet()) {
            String id = entry.getKey().substring(prefix.length());
            if (!id.contains("/")) result.put(id, entry.getValue());
        }
        return result;
    }

    /** Applies the writes together: path to an object or map to store, or to null to delete. */
    synchronized Task<Void> commit(Map<String, Object> writes) {
        // The server's clock: each commit gets a later time than the one before.
        lastCommitTime = Math.max(System.currentTimeMillis(), lastCommitTime + 1);
        // Server timestamps are filled in at commit, so listeners never see the null that
        // Firestore shows for them before the server confirms a write.
        Date now = new Date(lastCommitTime);
        for (Map.Entry<String, Object> write : writes.entrySet()) {
            if (write.getValue() == null) documents.remove(write.getKey());
            else documents.put(write.getKey(), DocumentMapper.toMap(write.getValue(), now));
        }
        for (Listener<?> listener : new ArrayList<>(listeners)) listener.refresh();
        return Tasks.forResult(null);
    }

    synchronized <T> ListenerRegistration listen(Supplier<T> query, EventListener<T> target) {
        Listener<T> listener = new Listener<>(query, target);
        listeners.add(listener);
        listener.refresh();
        return listener;
    }

    private final class Listener<T> implements ListenerRegistration {
        private final Supplier<T> query;
        private final EventListener<T> target;
        private volatile boolean active = true;
        private T last;

        Listener(Supplier<T> query, EventListener<T> target) {
            this.query = query;
            this.target = target;
        }

        void refresh() {
            T current = query.get();
            if (current.equals(last)) return;
            last = current;
            new Handler(Looper.getMainLooper()).post(() -> {
                // The error argument is always null here; Firestore passes a
                // FirebaseFirestoreException, such as a permission failure, with a null value.
                if (active) target.onEvent(current, null);
            });
        }

        @Override
        public void remove() {
            active = false;
            synchronized (FirebaseFirestore.this) {
                listeners.remove(this);
            }
        }
    }
}
