/*
 * Shows one received image full screen from the URL in its intent and blocks screenshots of the
 * window. When the activity is destroyed and the current user is not the sender, it rewrites that
 * message in Firestore: the content becomes a "viewed" label and the media URL is cleared. The
 * message, chat and sender ids come from the same intent.
 */
package lordalin.studio.softwares.zoide;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

public class ImageViewerActivity extends AppCompatActivity {

    private String messageId;
    private String chatRoomId;
    private String senderId;
    private String mediaType; // Variável para guardar o tipo de mídia

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and out of non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_image_viewer);

        ImageView fullscreenImage = findViewById(R.id.fullscreen_image);
        String imageUrl = getIntent().getStringExtra("IMAGE_URL");

        messageId = getIntent().getStringExtra("MESSAGE_ID");
        chatRoomId = getIntent().getStringExtra("CHAT_ROOM_ID");
        senderId = getIntent().getStringExtra("SENDER_ID");
        mediaType = getIntent().getStringExtra("MEDIA_TYPE"); // Recebemos o tipo de mídia

        // Only URLs starting with "http" are loaded; any other value, or none, shows an error
        // toast and closes the viewer.
        if (imageUrl != null && imageUrl.startsWith("http")) {
            Glide.with(this).load(imageUrl).into(fullscreenImage);
        } else {
            Toast.makeText(this, "Erro ao carregar imagem.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Atualiza a mensagem para "vista" quando a activity é destruída
        if (messageId != null && chatRoomId != null && senderId != null) {
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            if (currentUser != null && !currentUser.getUid().equals(senderId)) {

                // Any media type other than "IMAGE", including a missing one, gets the video
                // label.
                String viewedContent = "IMAGE".equals(mediaType) ? "📷 Foto visualizada" : "🎥 Vídeo visualizado";

                // Setting mediaUrl to null removes the link from the message, so it no longer
                // points at the media. The write is not awaited, because the activity is already
                // going away.
                FirebaseFirestore.getInstance().collection("chats").document(chatRoomId)
                        .collection("messages").document(messageId)
                        .update("content", viewedContent, "mediaUrl", null)
                        .addOnSuccessListener(aVoid -> Log.d("ViewerActivity", "Mensagem marcada como vista."))
                        .addOnFailureListener(e -> Log.e("ViewerActivity", "Erro ao marcar msg como vista.", e));
            }
        }
    }
}
