// Stand-in for Firebase Storage (see FirebaseStorage): a finished upload, its progress reported in
// steps of 64 KiB and its outcome handed on as a play-services Task.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class UploadTask {

    private static final long STEP = 64 * 1024;

    private final long totalBytes;
    private final Task<TaskSnapshot> task;

    UploadTask(long totalBytes, Exception failure) {
        this.totalBytes = totalBytes;
        this.task = failure == null ? Tasks.forResult(new TaskSnapshot(totalBytes, totalBytes)) : Tasks.forException(failure);
    }

    public UploadTask addOnProgressListener(OnProgressListener<TaskSnapshot> listener) {
        if (task.isSuccessful()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (long sent = Math.min(STEP, totalBytes); ; sent = Math.min(sent + STEP, totalBytes)) {
                    listener.onProgress(new TaskSnapshot(sent, totalBytes));
                    if (sent == totalBytes) break;
                }
            });
        }
        return this;
    }

    public Task<TaskSnapshot> addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        // This returns the inner Task rather than this UploadTask, unlike Firebase, so a progress
        // listener can't be chained after it.
        return task.addOnSuccessListener(listener);
    }

    public Task<TaskSnapshot> addOnFailureListener(OnFailureListener listener) {
        return task.addOnFailureListener(listener);
    }

    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
