// Stand-in for Cloud Firestore (see FirebaseFirestore): a document as it was when read.
package com.google.firebase.firestore;

import java.util.Map;
import java.util.Objects;

/**
 * A field that holds a non-string value makes getString throw ClassCastException here, where
 * Firestore throws a RuntimeException naming the field.
 */
public class DocumentSnapshot {

    private final String id;
    final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return id;
    }

    public String getString(String field) {
        return data == null ? null : (String) data.get(field);
    }

    /** The document as an object of the given class, or null when it does not exist. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : DocumentMapper.toObject(data, valueType);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentSnapshot && id.equals(((DocumentSnapshot) other).id)
                && Objects.equals(data, ((DocumentSnapshot) other).data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, data);
    }
}
