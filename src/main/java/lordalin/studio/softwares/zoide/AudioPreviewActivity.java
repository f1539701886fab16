/*
 * Lets the user listen to a recorded local audio file and then send it. The file path comes from
 * the "AUDIO_FILE_PATH" intent extra, the play button toggles a MediaPlayer that is built only
 * when first needed, and the send button uploads the file to Firebase Storage. Once the upload
 * succeeds, a second request fetches the file's download link. That link goes back to the calling
 * screen as the activity result, together with the view-once checkbox state. The player is
 * released whenever the screen stops, so the next tap on play builds a fresh one.
 */
package lordalin.studio.softwares.zoide;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class AudioPreviewActivity extends AppCompatActivity {
    private String audioFilePath;
    private ImageButton buttonPlayPreview;
    private CheckBox checkBoxViewOnce;
    private FloatingActionButton fabSendAudio;
    private MediaPlayer mediaPlayer;
    private ProgressBar progressBar;
    private FirebaseStorage storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_preview);
        this.storage = FirebaseStorage.getInstance();
        this.audioFilePath = getIntent().getStringExtra("AUDIO_FILE_PATH");
        this.checkBoxViewOnce = findViewById(R.id.checkbox_view_once_audio);
        this.fabSendAudio = findViewById(R.id.fab_send_audio);
        this.progressBar = findViewById(R.id.progressBarAudioPreview);
        this.buttonPlayPreview = findViewById(R.id.button_play_preview);
        // Without a path there is nothing to play or upload, so the screen closes before any click
        // listener is attached.
        if (this.audioFilePath == null) {
            Toast.makeText(this, "Erro ao carregar o áudio.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.buttonPlayPreview.setOnClickListener(v -> {
            togglePlay();
        });
        this.fabSendAudio.setOnClickListener(v -> {
            uploadAudioToFirebase();
        });
    }

    /**
     * Handles three cases and sets the button icon to match each. A playing player is paused. A
     * missing player is built and prepared synchronously from the file path. Otherwise the
     * existing paused or finished player is started again.
     */
    private void togglePlay() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.buttonPlayPreview.setImageResource(R.drawable.ic_play_arrow);
            return;
        }
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            try {
                this.mediaPlayer.setDataSource(this.audioFilePath);
                this.mediaPlayer.prepare();
                this.mediaPlayer.setOnCompletionListener(mp -> {
                    this.buttonPlayPreview.setImageResource(R.drawable.ic_play_arrow);
                });
            } catch (IOException e) {
                e.printStackTrace();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
                Toast.makeText(this, "Não foi possível reproduzir o áudio.", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        this.mediaPlayer.start();
        this.buttonPlayPreview.setImageResource(R.drawable.ic_pause);
    }

    private void uploadAudioToFirebase() {
        // Both buttons stay disabled until a failure re-enables them, so the same recording cannot
        // be sent twice while a request is running.
        this.progressBar.setVisibility(View.VISIBLE);
        this.fabSendAudio.setEnabled(false);
        this.buttonPlayPreview.setEnabled(false);
        Toast.makeText(this, "A enviar áudio...", Toast.LENGTH_SHORT).show();
        Uri fileUri = Uri.fromFile(new File(this.audioFilePath));
        // The random UUID name keeps each upload from overwriting another file under chat_audio.
        String fileName = UUID.randomUUID().toString() + ".3gp";
        StorageReference fileRef = this.storage.getReference().child("chat_audio").child(fileName);
        // A failed upload and a failed link fetch both let the user play and send again.
        OnFailureListener onFailure = e -> {
            Toast.makeText(this, "Falha no upload do áudio.", Toast.LENGTH_SHORT).show();
            this.progressBar.setVisibility(View.GONE);
            this.fabSendAudio.setEnabled(true);
            this.buttonPlayPreview.setEnabled(true);
        };
        // The link can only be requested after putFile succeeds, hence the nested listener; only
        // on that second success does the screen close with RESULT_OK.
        fileRef.putFile(fileUri).addOnSuccessListener(taskSnapshot -> {
            fileRef.getDownloadUrl().addOnSuccessListener(uri -> {
                String downloadUrl = uri.toString();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("DOWNLOAD_URL", downloadUrl);
                resultIntent.putExtra("IS_VIEW_ONCE", this.checkBoxViewOnce.isChecked());
                setResult(RESULT_OK, resultIntent);
                finish();
            }).addOnFailureListener(onFailure);
        }).addOnFailureListener(onFailure);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the player when the screen leaves view; togglePlay builds a new one on the next
        // tap.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }
}
