/*
 * Plays a video whose URL arrives in the launching intent, with the window flagged secure so its
 * contents cannot be captured. When the screen is destroyed and the message identifiers are
 * present, a viewer who is not the sender marks the message as seen. It does this by overwriting
 * the message's content with a viewed label and clearing its mediaUrl, so the media cannot be
 * opened again.
 */
package lordalin.studio.softwares.zoide;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

public class VideoViewerActivity extends AppCompatActivity {

    private String messageId;
    private String chatRoomId;
    private String senderId;
    private String mediaType; // TIPO DE MÍDIA

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so the secure flag is already in place when anything
        // is drawn.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_video_viewer);

        VideoView videoView = findViewById(R.id.fullscreen_video);

        String videoUrl = getIntent().getStringExtra("VIDEO_URL");
        this.messageId = getIntent().getStringExtra("MESSAGE_ID");
        this.chatRoomId = getIntent().getStringExtra("CHAT_ROOM_ID");
        this.senderId = getIntent().getStringExtra("SENDER_ID");
        this.mediaType = getIntent().getStringExtra("MEDIA_TYPE"); // LÊ O TIPO DE MÍDIA DA INTENT

        if (videoUrl != null) {
            Uri videoUri = Uri.parse(videoUrl);
            videoView.setVideoURI(videoUri);

            MediaController mediaController = new MediaController(this);
            videoView.setMediaController(mediaController);
            mediaController.setAnchorView(videoView);

            // Playback starts on its own as soon as the player is prepared, without waiting for a
            // tap.
            videoView.setOnPreparedListener(mp -> mp.start());

        } else {
            Toast.makeText(this, "Erro ao carregar vídeo.", Toast.LENGTH_SHORT).show();
            // Finishing still runs onDestroy, so a message can be marked as viewed even when no
            // URL was supplied.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // If any identifier is missing, nothing is written.
        if (messageId == null || chatRoomId == null || senderId == null) return;

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        // Neither a signed-out viewer nor the sender opening their own media consumes the message.
        if (currentUser == null || currentUser.getUid().equals(senderId)) {
            return;
        }

        // VERIFICA O TIPO DE MÍDIA ANTES DE ATUALIZAR
        String viewedContent;
        // A null media type or any value other than IMAGE gets the video label.
        if ("IMAGE".equals(mediaType)) {
            viewedContent = "📷 Foto visualizada";
        } else {
            viewedContent = "🎥 Vídeo visualizado";
        }

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The update is fired after the activity is already gone, so its outcome is only logged;
        // it fails if the message document no longer exists.
        db.collection("chats").document(chatRoomId)
                .collection("messages").document(messageId)
                .update("content", viewedContent, "mediaUrl", null)
                .addOnSuccessListener(aVoid -> Log.d("ViewerActivity", "Mensagem marcada como vista."))
                .addOnFailureListener(e -> Log.e("ViewerActivity", "Erro ao marcar msg como vista.", e));
    }
}
