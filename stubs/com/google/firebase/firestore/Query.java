// Stand-in for Cloud Firestore (see FirebaseFirestore): the documents of a collection, filtered by
// exact field values and sorted by one field (documents without that field are left out).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    private final Map<String, Object> equalities;
    private final String orderField;
    private final Direction direction;

    Query(FirebaseFirestore firestore, String path) {
        this(firestore, path, new LinkedHashMap<>(), null, Direction.ASCENDING);
    }

    private Query(FirebaseFirestore firestore, String path, Map<String, Object> equalities, String orderField, Direction direction) {
        this.firestore = firestore;
        this.path = path;
        this.equalities = equalities;
        this.orderField = orderField;
        this.direction = direction;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new LinkedHashMap<>(equalities);
        more.put(field, value);
        return new Query(firestore, path, more, orderField, direction);
    }

    public Query orderBy(String field, Direction direction) {
        // A second orderBy replaces the first here, while Firestore keeps both and uses the later
        // one to break ties.
        return new Query(firestore, path, equalities, field, direction);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(run());
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(this::run, listener);
    }

    private QuerySnapshot run() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> doc : firestore.children(path).entrySet()) {
            Map<String, Object> data = doc.getValue();
            boolean matches = orderField == null || data.get(orderField) != null;
            for (Map.Entry<String, Object> equality : equalities.entrySet()) {
                matches &= data.containsKey(equality.getKey()) && Objects.equals(data.get(equality.getKey()), equality.getValue());
            }
            if (matches) found.add(new QueryDocumentSnapshot(doc.getKey(), data));
        }
        if (orderField != null) {
            // Documents come by id, and the sort is stable, so equal values stay in id order.
            Comparator<QueryDocumentSnapshot> byField = Comparator.comparing(
                    snapshot -> (Comparable<Object>) snapshot.data.get(orderField));
            // With DESCENDING, equal values still stay in ascending id order here, while Firestore
            // orders their ids descending too.
            found.sort(direction == Direction.ASCENDING ? byField : byField.reversed());
        }
        return new QuerySnapshot(found);
    }
}
