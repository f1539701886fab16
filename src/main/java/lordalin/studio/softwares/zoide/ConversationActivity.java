/*
 * Runs a one-to-one chat between the signed-in user and the partner whose uid arrives in the
 * USER_UID extra. Both uids are combined into one room id, and a Firestore snapshot listener on
 * that room keeps the message list and adapter in sync. A second listener keeps the partner's name
 * and photo current for the title and for outgoing writes. Text, recorded audio, images and videos
 * all end in sendMessage, which writes the message and both users' conversation summaries in one
 * batch. Media first passes through a preview activity that returns a download URL.
 */
package lordalin.studio.softwares.zoide;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.WriteBatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter calls back into onMessageLongClicked through the listener interface this activity
 * implements.
 */
public class ConversationActivity extends BaseActivity implements MessageAdapter.OnMessageInteractionListener {

    // Variáveis de estado do Chat
    private String chatRoomId;
    /**
     * Uid of the signed-in user, set in onCreate; every Firestore path below is built from it and
     * chatPartnerUid.
     */
    private String currentUserId;
    /**
     * Partner fields: the uid comes from the launching intent, and the name and photo are filled
     * in by the partner snapshot listener.
     */
    private String chatPartnerUid;
    private String chatPartnerName;
    private String chatPartnerPhotoUrl;

    // Componentes de UI
    private EditText editTextMessage;
    private ImageButton buttonSend;
    private RecyclerView recyclerViewMessages;

    // Gerenciamento de Dados
    private MessageAdapter messageAdapter;
    private List<Message> messageList;

    // Firebase
    private FirebaseFirestore db;
    private FirebaseAuth mAuth;

    // Gravação e Mídia
    private MediaRecorder mediaRecorder;
    /**
     * Set by startRecording and read by stopRecording to hand the recorded file to the audio
     * preview.
     */
    private String audioFilePath = null;
    /**
     * True only between a successful start() and stopRecording, so an ACTION_UP after a press that
     * never started recording (for example, with permission missing) does not try to stop.
     */
    private boolean isRecording = false;
    private ActivityResultLauncher<String> requestPermissionLauncher;
    private ActivityResultLauncher<Intent> imagePickerLauncher;
    private ActivityResultLauncher<Intent> videoPickerLauncher;
    /**
     * Shared by the image and video pickers: both forward their picked URI here with a different
     * MEDIA_TYPE.
     */
    private ActivityResultLauncher<Intent> mediaPreviewLauncher;
    private ActivityResultLauncher<Intent> audioPreviewLauncher;
    /**
     * Both registrations are removed in onDestroy.
     */
    private ListenerRegistration partnerDetailsListener;
    private ListenerRegistration messagesListener;

    // Componentes da barra de "Salvar Contato"
    private View newContactBar;
    private Button buttonAddContact;

    private ProgressBar progressBar;
    private ImageButton buttonAttach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

        // registerForActivityResult must run before the activity reaches STARTED, so the launchers
        // are created first, before any early finish().
        initializeLaunchers();

        Toolbar toolbar = findViewById(R.id.toolbarConversation);
        setSupportActionBar(toolbar);

        db = FirebaseFirestore.getInstance();
        mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();

        // Without a signed-in user there is no uid to build paths from, so the screen closes
        // before any Firestore reference is made.
        if (currentUser == null) { finish(); return; }
        currentUserId = currentUser.getUid();

        chatPartnerUid = getIntent().getStringExtra("USER_UID");
        if (chatPartnerUid == null || chatPartnerUid.isEmpty()) {
            Toast.makeText(this, "Erro: Não foi possível identificar o contato.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        if (getSupportActionBar() != null) { getSupportActionBar().setTitle("A carregar..."); }

        // Computed before setupUI and listenForMessages because both read chatRoomId.
        chatRoomId = getChatRoomId(currentUserId, chatPartnerUid);

        setupUI();
        setupSendAndRecordButton();
        setupAttachButton();
        listenForMessages();
        setupTextWatcher();
        checkIfContactExists();

        // Replaces the placeholder title once the partner document arrives.
        fetchPartnerDetails();
    }

    private void initializeLaunchers() {
        // Only denial gets feedback. After a grant the user repeats the action (presses the mic
        // again or picks the attachment type again) for it to proceed.
        requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            if (!isGranted) Toast.makeText(this, "Permissão negada.", Toast.LENGTH_SHORT).show();
        });
        // The lambda reads mediaPreviewLauncher when the result arrives, after all launchers are
        // assigned, so the forward reference is resolved by then.
        imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                Uri mediaUri = result.getData().getData();
                if (mediaUri != null) {
                    Intent intent = new Intent(this, MediaPreviewActivity.class);
                    intent.putExtra("MEDIA_URI", mediaUri.toString());
                    intent.putExtra("MEDIA_TYPE", "IMAGE");
                    mediaPreviewLauncher.launch(intent);
                }
            }
        });
        videoPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                Uri mediaUri = result.getData().getData();
                if (mediaUri != null) {
                    Intent intent = new Intent(this, MediaPreviewActivity.class);
                    intent.putExtra("MEDIA_URI", mediaUri.toString());
                    intent.putExtra("MEDIA_TYPE", "VIDEO");
                    mediaPreviewLauncher.launch(intent);
                }
            }
        });
        // The preview returns DOWNLOAD_URL, MEDIA_TYPE and IS_VIEW_ONCE. Only a non-null URL leads
        // to a message, so a cancelled preview sends nothing.
        mediaPreviewLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                String downloadUrl = result.getData().getStringExtra("DOWNLOAD_URL");
                String mediaType = result.getData().getStringExtra("MEDIA_TYPE");
                boolean isViewOnce = result.getData().getBooleanExtra("IS_VIEW_ONCE", false);
                if (downloadUrl != null) sendMessage(downloadUrl, mediaType, isViewOnce);
            }
        });
        // Audio previews return no type; the message is always sent as AUDIO.
        audioPreviewLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                String downloadUrl = result.getData().getStringExtra("DOWNLOAD_URL");
                boolean isViewOnce = result.getData().getBooleanExtra("IS_VIEW_ONCE", false);
                if (downloadUrl != null) sendMessage(downloadUrl, "AUDIO", isViewOnce);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (messageAdapter != null) {
            // Halts any voice message the adapter is playing when the screen is no longer visible.
            messageAdapter.stopAudio();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both listeners stops snapshot callbacks from reaching this activity after it is
        // destroyed.
        if (partnerDetailsListener != null) {
            partnerDetailsListener.remove();
        }
        if (messagesListener != null) messagesListener.remove();
    }

    // Método para buscar dados atuais do parceiro
    private void fetchPartnerDetails() {
        if (chatPartnerUid == null) return;

        DocumentReference partnerRef = db.collection("users").document(chatPartnerUid);
        // The listener stays active until onDestroy, so later profile edits update the title and
        // the values sendMessage writes. Until the first snapshot, both fields are null.
        partnerDetailsListener = partnerRef.addSnapshotListener((snapshot, e) -> {
            if (e != null) {
                Log.w("ConvActivity", "Listen failed.", e);
                return;
            }

            // If the document is missing, the previous name and photo are kept.
            if (snapshot != null && snapshot.exists()) {
                // Atualiza as variáveis locais com os dados frescos
                chatPartnerName = snapshot.getString("displayName");
                chatPartnerPhotoUrl = snapshot.getString("profileImageUrl");

                // Atualiza a Toolbar/Título da tela
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(chatPartnerName);
                }
            }
        });
    }

    private void setupUI() {
        editTextMessage = findViewById(R.id.editTextMessage);
        buttonSend = findViewById(R.id.buttonSend);
        buttonAttach = findViewById(R.id.buttonAttach);
        recyclerViewMessages = findViewById(R.id.recyclerViewMessages);
        progressBar = findViewById(R.id.progressBar);
        newContactBar = findViewById(R.id.new_contact_bar);
        buttonAddContact = findViewById(R.id.button_add_contact);

        // This list object is handed to the adapter, and listenForMessages refills it in place
        // rather than replacing it.
        messageList = new ArrayList<>();
        // Passando "this" como o listener
        messageAdapter = new MessageAdapter(messageList, this);
        messageAdapter.setChatRoomId(chatRoomId);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Anchors a short conversation to the bottom of the screen, next to the input bar.
        layoutManager.setStackFromEnd(true);
        recyclerViewMessages.setLayoutManager(layoutManager);
        recyclerViewMessages.setAdapter(messageAdapter);

        final View rootView = findViewById(R.id.main_container);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (view, insets) -> {
            // The IME bottom inset is the keyboard height, or 0 when it is hidden. Padding the
            // root by it keeps the input bar above the keyboard.
            int keyboardBottomPadding = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), keyboardBottomPadding);
            if (keyboardBottomPadding > 0 && messageAdapter.getItemCount() > 0) {
                // post() defers the scroll until the layout with the new padding has run, so the
                // last message ends up visible.
                recyclerViewMessages.post(() -> recyclerViewMessages.scrollToPosition(messageAdapter.getItemCount() - 1));
            }
            return insets;
        });
    }

    private void setupTextWatcher() {
        editTextMessage.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon mirrors what the touch listener will do: whitespace-only text counts as
                // empty, so " " shows the mic.
                buttonSend.setImageResource(s.toString().trim().isEmpty() ? R.drawable.ic_mic : R.drawable.ic_send);
            }
            @Override public void afterTextChanged(Editable s) {}
        });
    }

    private void setupSendAndRecordButton() {
        // Returning true consumes every touch event, so press-and-hold drives recording. With an
        // empty field, DOWN starts and UP stops; with text "hi", DOWN is ignored and UP sends
        // "hi".
        buttonSend.setOnTouchListener((v, event) -> {
            if (editTextMessage.getText().toString().trim().isEmpty()) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // When permission is missing, the request is launched instead and nothing is
                    // recorded on this press.
                    if (checkRecordPermission()) startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isRecording) stopRecording();
                }
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The field is cleared only after the batch commits, in sendMessage's success
                    // listener.
                    sendMessage(editTextMessage.getText().toString().trim(), "TEXT", false);
                }
            }
            return true;
        });
    }

    private boolean checkRecordPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            requestPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
            return false;
        }
    }

    private void startRecording() {
        try {
            // The file name is fixed in the external cache dir, so each recording overwrites the
            // previous one.
            audioFilePath = getExternalCacheDir().getAbsolutePath() + "/audiorecord.3gp";
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder needs source, then output format, then encoder and output file, all
            // set before prepare(); reordering them makes the setters throw.
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(audioFilePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            isRecording = true;
            Toast.makeText(this, "A gravar...", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.e("Recording", "prepare() failed", e);
            // Frees the native recorder after a failed prepare; isRecording is still false, so the
            // later ACTION_UP skips stopRecording.
            mediaRecorder.release();
            mediaRecorder = null;
            Toast.makeText(this, "Falha na gravação.", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecording() {
        if (mediaRecorder != null) {
            // stop() throws RuntimeException when nothing usable was recorded, for example after a
            // very short press. The recorder is released either way, and no preview opens then.
            boolean recorded = true;
            try { mediaRecorder.stop(); }
            catch (RuntimeException stopException) { Log.e("Recording", "Stop failed", stopException); recorded = false; }
            mediaRecorder.release();
            mediaRecorder = null;
            isRecording = false;
            Toast.makeText(this, recorded ? "Gravação finalizada." : "Falha na gravação.", Toast.LENGTH_SHORT).show();
            if (!recorded) return;
            // The preview receives the local file path; its result comes back through
            // audioPreviewLauncher as a download URL.
            Intent intent = new Intent(this, AudioPreviewActivity.class);
            intent.putExtra("AUDIO_FILE_PATH", audioFilePath);
            audioPreviewLauncher.launch(intent);
        }
    }

    private void setupAttachButton() {
        buttonAttach.setOnClickListener(v -> {
            // Item index 0 is image and 1 is video; each picks its own MIME filter and launcher.
            new AlertDialog.Builder(this)
                    .setTitle("Enviar Mídia")
                    .setItems(new CharSequence[]{"Imagem", "Vídeo"}, (dialog, which) -> {
                        if (which == 0) checkPermissionAndOpenGallery("image/*", imagePickerLauncher);
                        else checkPermissionAndOpenGallery("video/*", videoPickerLauncher);
                    }).show();
        });
    }

    private void checkPermissionAndOpenGallery(String mimeType, ActivityResultLauncher<Intent> launcher) {
        String permission;
        if (mimeType.startsWith("image")) {
            // From TIRAMISU on, reading media needs the per-type permission; earlier releases use
            // READ_EXTERNAL_STORAGE for both types.
            permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        } else {
            permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        // If permission is missing, it is requested and the gallery stays closed; the user chooses
        // the attachment again after granting.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) openGallery(mimeType, launcher);
        else requestPermissionLauncher.launch(permission);
    }

    private void openGallery(String mimeType, ActivityResultLauncher<Intent> launcher) {
        // ACTION_PICK filtered by MIME type; the chosen URI arrives in the launcher's callback and
        // goes on to the media preview.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(mimeType);
        launcher.launch(intent);
    }

    /**
     * Called from the send button and from the preview callbacks. For media, content is a download
     * URL; for TEXT, it is the trimmed text. It returns silently when either uid or the auth user
     * is missing.
     */
    public void sendMessage(String content, String messageType, boolean isViewOnce) {
        if (currentUserId == null || chatPartnerUid == null) return;

        FirebaseUser currentFirebaseUser = mAuth.getCurrentUser();
        if (currentFirebaseUser == null) return;

        // 1. Pegar dados locais (Cache)
        String myName = (currentFirebaseUser.getDisplayName() != null && !currentFirebaseUser.getDisplayName().isEmpty())
                ? currentFirebaseUser.getDisplayName()
                : currentFirebaseUser.getEmail();

        // An empty string is stored when the account has no photo.
        String myPhoto = currentFirebaseUser.getPhotoUrl() != null
                ? currentFirebaseUser.getPhotoUrl().toString()
                : "";

        // Dados do parceiro carregados por fetchPartnerDetails
        String partnerName = this.chatPartnerName;
        String partnerPhoto = this.chatPartnerPhotoUrl;

        Message message = new Message(content, currentUserId, messageType, isViewOnce);
        // For view-once media, the visible content becomes a label and the real URL moves to
        // mediaUrl. For example, an IMAGE URL becomes content "📷 Foto · Toque para ver" with
        // mediaUrl set to that URL.
        if (isViewOnce) {
            String previewText;
            if ("IMAGE".equals(messageType)) {
                previewText = "📷 Foto · Toque para ver";
            } else if ("VIDEO".equals(messageType)) {
                previewText = "🎥 Vídeo · Toque para ver";
            } else if ("AUDIO".equals(messageType)) {
                previewText = "🎵 Áudio · Toque para ouvir";
            } else {
                previewText = "Mídia (Vis. Única)";
            }
            message.setContent(previewText);
            message.setMediaUrl(content);
        }

        CollectionReference messagesRef = db.collection("chats").document(chatRoomId).collection("messages");
        // The summary shown in conversation lists depends only on the type, not on view-once:
        // media gets a fixed label, while TEXT and any other type keep the content, so "hi" stays
        // "hi".
        String lastMessageText = switch (messageType) {
            case "IMAGE" -> "📷 Imagem";
            case "VIDEO" -> "🎥 Vídeo";
            case "AUDIO" -> "🎵 Áudio";
            default -> content;
        };

        // Each side's summary describes the other person: the sender's document holds the
        // partner's uid, name and photo, and the receiver's holds the sender's.
        Map<String, Object> lastMessageInfoForSender = new HashMap<>();
        lastMessageInfoForSender.put("lastMessage", lastMessageText);
        // The server fills in this timestamp at commit, so both summaries get the server's time
        // rather than the device's.
        lastMessageInfoForSender.put("timestamp", FieldValue.serverTimestamp());
        lastMessageInfoForSender.put("partnerId", chatPartnerUid);
        lastMessageInfoForSender.put("partnerName", partnerName);
        lastMessageInfoForSender.put("partnerProfileUrl", partnerPhoto);

        Map<String, Object> lastMessageInfoForReceiver = new HashMap<>();
        lastMessageInfoForReceiver.put("lastMessage", lastMessageText);
        lastMessageInfoForReceiver.put("timestamp", FieldValue.serverTimestamp());
        lastMessageInfoForReceiver.put("partnerId", currentUserId);
        lastMessageInfoForReceiver.put("partnerName", myName);
        lastMessageInfoForReceiver.put("partnerProfileUrl", myPhoto);

        // 2. Referências
        DocumentReference myConvRef = db.collection("users").document(currentUserId).collection("conversations").document(chatPartnerUid);
        // The paths mirror each other: users/{me}/conversations/{partner} and
        // users/{partner}/conversations/{me}.
        DocumentReference partnerConvRef = db.collection("users").document(chatPartnerUid).collection("conversations").document(currentUserId);

        // 3. Batch Write
        WriteBatch batch = db.batch();
        // document() assigns a new auto id. The three writes commit all together or not at all,
        // and set() replaces each conversation document entirely.
        batch.set(messagesRef.document(), message);
        batch.set(myConvRef, lastMessageInfoForSender);
        batch.set(partnerConvRef, lastMessageInfoForReceiver);

        batch.commit().addOnSuccessListener(aVoid -> {
            // Only text messages clear the input; media sends leave whatever was typed.
            if (messageType.equals("TEXT")) {
                editTextMessage.setText("");
            }
        }).addOnFailureListener(e -> {
            Toast.makeText(this, "Falha ao enviar.", Toast.LENGTH_SHORT).show();
        });
    }
    private void listenForMessages() {
        CollectionReference messagesRef = db.collection("chats").document(chatRoomId).collection("messages");
        // Messages are ordered oldest first by their timestamp field. Firestore leaves out
        // documents that lack the field being ordered on.
        messagesListener = messagesRef.orderBy("timestamp", Query.Direction.ASCENDING).addSnapshotListener((snapshots, e) -> {
            if (e != null) { Log.w("ConvActivity", "Listen failed.", e); return; }
            if (snapshots != null) {
                // Each snapshot carries the full result set, so the list is rebuilt instead of
                // patched. The document id is stored on each message so deletion can locate it.
                messageList.clear();
                for (QueryDocumentSnapshot doc : snapshots) {
                    Message message = doc.toObject(Message.class);
                    message.setMessageId(doc.getId());
                    messageList.add(message);
                }
                messageAdapter.notifyDataSetChanged();
                // After every change the view jumps to the newest message.
                if (!messageList.isEmpty()) recyclerViewMessages.scrollToPosition(messageList.size() - 1);
            }
        });
    }

    private String getChatRoomId(String uid1, String uid2) {
        if (uid1 == null || uid2 == null) return "";
        // The larger uid always comes first, so both users get the same id. With uids "a" and "b",
        // either order returns "b_a".
        return uid1.compareTo(uid2) > 0 ? uid1 + "_" + uid2 : uid2 + "_" + uid1;
    }

    private void checkIfContactExists() {
        if (currentUserId == null || chatPartnerUid == null) return;
        db.collection("users").document(currentUserId).collection("contacts").document(chatPartnerUid).get()
                .addOnCompleteListener(task -> {
                    // The bar also appears when the read fails, and the add handler is attached
                    // only in that case.
                    if (task.isSuccessful() && task.getResult() != null && task.getResult().exists()) {
                        newContactBar.setVisibility(View.GONE);
                    } else {
                        newContactBar.setVisibility(View.VISIBLE);
                        buttonAddContact.setOnClickListener(v -> addCurrentPartnerAsContact());
                    }
                });
    }

    private void addCurrentPartnerAsContact() {
        if (currentUserId == null || chatPartnerUid == null) return;
        // Reads the partner's stored profile, so the contact holds the user document's fields
        // rather than the values cached by the snapshot listener.
        db.collection("users").document(chatPartnerUid).get().addOnSuccessListener(doc -> {
            if (doc.exists()) {
                User partnerUser = doc.toObject(User.class);
                if (partnerUser == null) return;
                Contact newContact = new Contact(partnerUser.getUid(), partnerUser.getEmail(), partnerUser.getDisplayName(), partnerUser.getProfileImageUrl());
                // The contact document is keyed by the uid read from the user document, matching
                // the path checkIfContactExists looks up.
                db.collection("users").document(currentUserId).collection("contacts").document(partnerUser.getUid()).set(newContact)
                        .addOnSuccessListener(aVoid -> {
                            Toast.makeText(this, "Contato salvo!", Toast.LENGTH_SHORT).show();
                            newContactBar.setVisibility(View.GONE);
                        });
            }
        });
    }

    // --- MÉTODOS DA INTERFACE ---

    @Override
    public void onMessageLongClicked(Message message) {
        // Mostra um diálogo simples para confirmar a exclusão
        new AlertDialog.Builder(this)
                .setTitle("Excluir Mensagem")
                .setMessage("Tem certeza de que quer excluir esta mensagem?")
                .setPositiveButton("Sim", (dialog, which) -> {
                    // Se o usuário confirmar, chama o método de exclusão
                    deleteMessageFromFirestore(message);
                })
                .setNegativeButton("Não", null)
                .show();
    }

    /**
     * No local list edit is made: the deletion reaches the screen through the messages snapshot
     * listener, which rebuilds the list.
     */
    private void deleteMessageFromFirestore(Message message) {
        // Garante que temos o IDs necessários para encontrar o documento
        if (message.getMessageId() == null || chatRoomId == null) {
            return;
        }

        // Encontra o documento da mensagem usando seu ID e o ID da conversa
        db.collection("chats").document(chatRoomId)
                .collection("messages").document(message.getMessageId())
                .delete() // Apaga o documento do Firestore
                .addOnSuccessListener(aVoid -> {
                    // Se a exclusão for bem-sucedida, dá um feedback para o usuário
                    Toast.makeText(this, "Mensagem excluída.", Toast.LENGTH_SHORT).show();
                })
                .addOnFailureListener(e -> {
                    // Se falhar, avisa o usuário
                    Toast.makeText(this, "Falha ao excluir.", Toast.LENGTH_SHORT).show();
                });
    }
}
