/*
 * Previews an image or a video whose URI arrives in the intent, then uploads it to Firebase
 * Storage when the send button is tapped. Images are first compressed on a single background
 * thread and the upload is posted back to the main thread. Videos skip compression. After a
 * successful upload the download URL, the media type and the view-once checkbox state go back to
 * the calling activity as a RESULT_OK result. Any failure re-enables the button.
 */
package lordalin.studio.softwares.zoide;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaPreviewActivity extends AppCompatActivity {

    private Uri mediaUri;
    private String mediaType;
    private FirebaseStorage storage;

    // Views da UI
    private ImageView imageView;
    private VideoView videoView;
    private CheckBox checkBoxViewOnce;
    private FloatingActionButton fabSendMedia;
    private ProgressBar progressBar;

    // Executor para trabalhos em segundo plano
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so background work can hand results back to code that touches
     * views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_preview);

        storage = FirebaseStorage.getInstance();
        imageView = findViewById(R.id.preview_image);
        videoView = findViewById(R.id.preview_video);
        checkBoxViewOnce = findViewById(R.id.checkbox_view_once);
        fabSendMedia = findViewById(R.id.fab_send_media);
        progressBar = findViewById(R.id.progressBarPreview);

        String uriString = getIntent().getStringExtra("MEDIA_URI");
        mediaType = getIntent().getStringExtra("MEDIA_TYPE");

        if (uriString != null) {
            mediaUri = Uri.parse(uriString);

            if ("IMAGE".equals(mediaType)) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(this).load(mediaUri).into(imageView);
            } else if ("VIDEO".equals(mediaType)) {
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoURI(mediaUri);
                MediaController mc = new MediaController(this);
                videoView.setMediaController(mc);
                mc.setAnchorView(videoView);
                videoView.start();
            }

            // The send button is wired only when a URI was given; otherwise the activity has
            // already closed.
            fabSendMedia.setOnClickListener(v -> {
                if (mediaUri != null) {
                    prepareAndUploadMedia();
                }
            });
        } else {
            Toast.makeText(this, "Erro ao carregar mídia.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void prepareAndUploadMedia() {
        progressBar.setVisibility(View.VISIBLE);
        // Disabling the button stops a second tap from starting a second upload while this one
        // runs.
        fabSendMedia.setEnabled(false);

        // Anything that is not "IMAGE", including a missing type, is uploaded unchanged.
        if (!"IMAGE".equals(mediaType)) {
            Toast.makeText(this, "A enviar vídeo...", Toast.LENGTH_SHORT).show();
            startFirebaseUpload(mediaUri);
            return;
        }

        Toast.makeText(this, "A comprimir imagem...", Toast.LENGTH_SHORT).show();
        executor.execute(() -> {
            try {
                // FileUtil.from is given the content URI and a File comes back, which the
                // compressor needs as its input.
                File actualImageFile = FileUtil.from(this, mediaUri);
                // Shrinks the image to fit within 1080x1080 at quality 80.
                File compressedImageFile = new Compressor(this)
                        .setMaxWidth(1080)
                        .setMaxHeight(1080)
                        .setQuality(80)
                        .compressToFile(actualImageFile);

                // Posted to the main thread because startFirebaseUpload shows a toast and changes
                // views.
                handler.post(() -> startFirebaseUpload(Uri.fromFile(compressedImageFile)));

            } catch (IOException e) {
                // If copying or compressing fails, the original URI is uploaded instead, so
                // sending still works.
                handler.post(() -> startFirebaseUpload(mediaUri));
                e.printStackTrace();
            }
        });
    }

    private void startFirebaseUpload(Uri uriToUpload) {
        Toast.makeText(this, "A enviar...", Toast.LENGTH_SHORT).show();
        // Folder and extension follow the media type: "IMAGE" gives chat_images/<uuid>.jpg and
        // anything else gives chat_videos/<uuid>.mp4. The random UUID keeps names from colliding.
        String folder = "IMAGE".equals(mediaType) ? "chat_images" : "chat_videos";
        String fileExtension = "IMAGE".equals(mediaType) ? ".jpg" : ".mp4";
        String fileName = UUID.randomUUID().toString() + fileExtension;
        StorageReference fileRef = storage.getReference().child(folder).child(fileName);

        // A failed upload and a failed link fetch both let the user send again.
        OnFailureListener onFailure = e -> {
            Toast.makeText(this, "Falha no upload.", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            fabSendMedia.setEnabled(true);
        };
        fileRef.putFile(uriToUpload)
                .addOnProgressListener(snapshot -> {
                    // Percentage sent, for example 512 of 2048 bytes gives 25.
                    double progress = (100.0 * snapshot.getBytesTransferred()) / snapshot.getTotalByteCount();
                    progressBar.setProgress((int) progress);
                })
                .addOnSuccessListener(taskSnapshot -> {
                    // The upload result alone carries no public link, so a second request fetches
                    // the download URL before anything is returned.
                    fileRef.getDownloadUrl().addOnSuccessListener(uri -> {
                        String downloadUrl = uri.toString();
                        // Prepara a resposta para devolver à activity que abriu esta
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("DOWNLOAD_URL", downloadUrl);
                        resultIntent.putExtra("MEDIA_TYPE", mediaType); // Envia o tipo de mídia de volta
                        resultIntent.putExtra("IS_VIEW_ONCE", checkBoxViewOnce.isChecked()); // Envia se é "visualizar uma vez"
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish(); // Fecha a activity e devolve o resultado
                    }).addOnFailureListener(onFailure);
                })
                .addOnFailureListener(onFailure);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the executor from taking new tasks; a compression already running still finishes
        // and posts its upload.
        executor.shutdown();
    }
}
