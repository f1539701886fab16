package lordalin.studio.softwares.zoide;

import static lordalin.studio.softwares.zoide.TestSupport.idle;
import static lordalin.studio.softwares.zoide.TestSupport.layOut;
import static lordalin.studio.softwares.zoide.TestSupport.putUser;
import static lordalin.studio.softwares.zoide.TestSupport.signInFresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/** Jobs 5 and 8: a conversation between a (signed in) and b, and how its messages show. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    static final String ROOM = "b_a";
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private final CollectionReference messages = db.collection("chats").document(ROOM).collection("messages");

    @Before
    public void setUp() {
        signInFresh("a");
        putUser("b");
    }

    static ConversationActivity open(String partnerUid) {
        return started(partnerUid).get();
    }

    static ActivityController<ConversationActivity> started(String partnerUid) {
        Intent intent = new Intent().putExtra("USER_UID", partnerUid);
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        idle();
        return controller;
    }

    static View row(ConversationActivity activity, int position) {
        idle();
        RecyclerView list = activity.findViewById(R.id.recyclerViewMessages);
        layOut(list, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<DocumentSnapshot> stored() {
        return FirebaseFirestore.getInstance().collection("chats").document(ROOM).collection("messages")
                .orderBy("timestamp", com.google.firebase.firestore.Query.Direction.ASCENDING).get().getResult().getDocuments();
    }

    private static int bubbleGravity(View row) {
        return ((FrameLayout.LayoutParams) ((FrameLayout) row).getChildAt(0).getLayoutParams()).gravity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int iconOf(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sendsShowsAndDeletesTextMessages() {
        ActivityController<ConversationActivity> controller = started("b");
        ConversationActivity activity = controller.get();
        assertEquals("User b", activity.getSupportActionBar().getTitle().toString());
        db.collection("users").document("b").update("displayName", "Bea");
        idle();
        assertEquals("Bea", activity.getSupportActionBar().getTitle().toString());

        EditText input = activity.findViewById(R.id.editTextMessage);
        ImageButton send = activity.findViewById(R.id.buttonSend);
        assertEquals(R.drawable.ic_mic, iconOf(send));
        input.setText("Olá ");
        assertEquals(R.drawable.ic_send, iconOf(send));
        long now = SystemClock.uptimeMillis();
        send.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();

        assertEquals("", input.getText().toString());
        DocumentSnapshot sent = stored().get(0);
        assertEquals("Olá", sent.getString("content"));
        assertEquals("a", sent.getString("senderId"));
        assertEquals("TEXT", sent.getString("messageType"));
        DocumentSnapshot mine = db.collection("users").document("a").collection("conversations").document("b").get().getResult();
        DocumentSnapshot theirs = db.collection("users").document("b").collection("conversations").document("a").get().getResult();
        assertEquals("Olá", mine.getString("lastMessage"));
        assertEquals("Bea", mine.getString("partnerName"));
        assertEquals("User a", theirs.getString("partnerName"));

        View sentRow = row(activity, 0);
        assertEquals("Olá", text(sentRow, R.id.textViewMessage));
        assertEquals(Gravity.END, bubbleGravity(sentRow));
        String hhmm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(sent.toObject(Message.class).getTimestamp());
        assertEquals(hhmm, text(sentRow, R.id.textViewTimestamp));

        messages.document().set(new Message("Oi", "b", "TEXT", false));
        View receivedRow = row(activity, 1);
        assertEquals("Oi", text(receivedRow, R.id.textViewMessage));
        assertEquals(Gravity.START, bubbleGravity(receivedRow));

        // Long-press on b's message does nothing; on a's own it asks, and "Sim" deletes it.
        receivedRow.performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
        row(activity, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, stored().size());
        assertEquals("Oi", stored().get(0).getString("content"));
        assertEquals("Mensagem excluída.", ShadowToast.getTextOfLatestToast());

        // Once the screen is gone its list no longer follows the messages.
        RecyclerView.Adapter<?> shown = ((RecyclerView) activity.findViewById(R.id.recyclerViewMessages)).getAdapter();
        controller.pause().stop().destroy();
        messages.document().set(new Message("Tchau", "b", "TEXT", false));
        idle();
        assertEquals(1, shown.getItemCount());
    }

    @Test
    public void unknownPartnerShowsTheSaveContactBarUntilSaved() {
        ConversationActivity activity = open("b");
        View bar = activity.findViewById(R.id.new_contact_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        activity.findViewById(R.id.button_add_contact).performClick();
        idle();
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(db.collection("users").document("a").collection("contacts").document("b").get().getResult().exists());

        assertEquals(View.GONE, open("b").findViewById(R.id.new_contact_bar).getVisibility());
    }

    @Test
    public void closesWithoutPartnerOrUser() {
        assertTrue(open(null).isFinishing());
        assertEquals("Erro: Não foi possível identificar o contato.", ShadowToast.getTextOfLatestToast());
        com.google.firebase.auth.FirebaseAuth.getInstance().setCurrentUser(null);
        assertTrue(open("b").isFinishing());
    }

    @Test
    public void viewOnceAndAudioRows() {
        Message once = new Message("📷 Foto · Toque para ver", "b", "IMAGE", true);
        once.setMediaUrl("http://localhost/once.jpg");
        messages.document("m1").set(once);
        Message mineOnce = new Message("📷 Foto · Toque para ver", "a", "IMAGE", true);
        mineOnce.setMediaUrl("http://localhost/mine.jpg");
        messages.document("m2").set(mineOnce);
        String audioUrl = "http://localhost/voice.3gp";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
        messages.document("m3").set(new Message(audioUrl, "b", "AUDIO", false));
        ConversationActivity activity = open("b");

        View onceRow = row(activity, 0);
        assertEquals("📷 Foto · Toque para ver", text(onceRow, R.id.textViewMessage));
        assertEquals(View.GONE, onceRow.findViewById(R.id.imageViewMessage).getVisibility());
        onceRow.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("http://localhost/once.jpg", viewer.getStringExtra("IMAGE_URL"));
        assertEquals("m1", viewer.getStringExtra("MESSAGE_ID"));
        assertEquals(ROOM, viewer.getStringExtra("CHAT_ROOM_ID"));
        assertEquals("b", viewer.getStringExtra("SENDER_ID"));

        View mineRow = row(activity, 1);
        assertEquals("📷 Foto (Vis. Única Enviada)", text(mineRow, R.id.textViewMessage));
        mineRow.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        ImageButton play = row(activity, 2).findViewById(R.id.button_play_pause);
        assertEquals(R.drawable.ic_play_arrow, iconOf(play));
        play.performClick();
        idle();
        play = row(activity, 2).findViewById(R.id.button_play_pause);
        assertEquals(R.drawable.ic_pause, iconOf(play));
        play.performClick();
        assertEquals(R.drawable.ic_play_arrow, iconOf(row(activity, 2).findViewById(R.id.button_play_pause)));
        assertFalse(activity.isFinishing());
    }
}
