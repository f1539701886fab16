/*
 * Plays a remote audio message as soon as the screen opens and closes the screen when playback
 * ends. The URL, message id, chat room id and sender id all come from intent extras. On destroy
 * the player is released. If the current Firebase user is not the sender, the message document in
 * Firestore is then rewritten so its text reads as heard and its mediaUrl is cleared.
 */
package lordalin.studio.softwares.zoide;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.IOException;

public class AudioViewerActivity extends AppCompatActivity {
    private String chatRoomId;
    private MediaPlayer mediaPlayer;
    private String messageId;
    private String senderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_viewer);
        String audioUrl = getIntent().getStringExtra("AUDIO_URL");
        this.messageId = getIntent().getStringExtra("MESSAGE_ID");
        this.chatRoomId = getIntent().getStringExtra("CHAT_ROOM_ID");
        this.senderId = getIntent().getStringExtra("SENDER_ID");
        if (audioUrl != null) {
            playAudio(audioUrl);
        } else {
            Toast.makeText(this, "Erro ao carregar áudio.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * prepareAsync returns at once and prepares in the background. The prepared listener starts
     * playback, and the completion listener finishes the activity, which leads to onDestroy.
     */
    private void playAudio(String url) {
        this.mediaPlayer = new MediaPlayer();
        try {
            this.mediaPlayer.setDataSource(url);
            this.mediaPlayer.prepareAsync();
            this.mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
            });
            this.mediaPlayer.setOnCompletionListener(mp -> {
                finish();
            });
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Não foi possível tocar o áudio.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        // A receiver leaving the viewer consumes the view-once audio: the media link is cleared
        if (this.messageId != null && this.chatRoomId != null && this.senderId != null) {
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            if (currentUser != null && !currentUser.getUid().equals(this.senderId)) {
                FirebaseFirestore db = FirebaseFirestore.getInstance();
                db.collection("chats").document(this.chatRoomId).collection("messages").document(this.messageId).update("content", "🎵 Áudio ouvido", "mediaUrl", null).addOnSuccessListener(aVoid -> {
                    Log.d("AudioViewer", "Mensagem de áudio marcada como vista.");
                }).addOnFailureListener(e -> {
                    Log.e("AudioViewer", "Erro ao marcar msg como vista.", e);
                });
            }
        }
    }
}
