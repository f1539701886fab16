/*
 * Checks the view-once viewers from the receiver's side. setUp signs in as b and points at message
 * m1 in chat b_a. open() stores a's view-once message there and builds the viewer with the extras
 * it reads, and afterLeaving() runs the viewer to destruction and reads the document back. A
 * consumed message has its content replaced by a seen text and its mediaUrl gone, while the sender
 * opening its own message leaves both as stored. The image viewer must also mark its window secure
 * and refuse non-http URLs.
 */
package lordalin.studio.softwares.zoide;

import static lordalin.studio.softwares.zoide.TestSupport.idle;
import static lordalin.studio.softwares.zoide.TestSupport.signInFresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Jobs 9 to 11: b opens a's view-once image, video or audio; leaving the viewer consumes it. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * One fixed string, used both as the stored mediaUrl and as the viewer's URL extra, so the
     * tests can check whether it survives.
     */
    private static final String URL = "http://localhost/media/once";
    private DocumentReference message;

    @Before
    public void setUp() {
        signInFresh("b");
        message = FirebaseFirestore.getInstance().collection("chats").document("b_a").collection("messages").document("m1");
    }

    /** a's view-once message of the given type, opened by the signed-in user through the viewer. */
    private <T extends Activity> ActivityController<T> open(Class<T> viewer, String mediaType, String urlExtra) {
        // Its content reads "hint" and its sender is a, which is what theSenderOpeningItsOwn
        // checks is left untouched.
        Message once = new Message("hint", "a", mediaType, true);
        once.setMediaUrl(URL);
        message.set(once);
        Intent intent = new Intent().putExtra(urlExtra, URL).putExtra("MESSAGE_ID", "m1")
                .putExtra("CHAT_ROOM_ID", "b_a").putExtra("SENDER_ID", "a").putExtra("MEDIA_TYPE", mediaType);
        return Robolectric.buildActivity(viewer, intent).setup();
    }

    private DocumentSnapshot afterLeaving(ActivityController<?> controller) {
        // Destroying the activity runs every leaving callback, whichever one consumes the message;
        // idle() then runs whatever the viewer posted to the main thread before the document is
        // read.
        controller.pause().stop().destroy();
        idle();
        // DocumentReference.get() completes at once here, so getResult() can be read without
        // waiting.
        return message.get().getResult();
    }

    @Test
    public void imageIsSecureAndMarkedSeenByTheReceiver() {
        ActivityController<ImageViewerActivity> controller = open(ImageViewerActivity.class, "IMAGE", "IMAGE_URL");
        int flags = controller.get().getWindow().getAttributes().flags;
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        DocumentSnapshot seen = afterLeaving(controller);
        assertEquals("📷 Foto visualizada", seen.getString("content"));
        assertNull(seen.getString("mediaUrl"));
    }

    @Test
    public void videoIsMarkedSeenByTheReceiver() {
        DocumentSnapshot seen = afterLeaving(open(VideoViewerActivity.class, "VIDEO", "VIDEO_URL"));
        assertEquals("🎥 Vídeo visualizado", seen.getString("content"));
        assertNull(seen.getString("mediaUrl"));
    }

    @Test
    public void audioPlaysClosesWhenDoneAndIsMarkedHeard() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(500, 0));
        ActivityController<AudioViewerActivity> controller = open(AudioViewerActivity.class, "AUDIO", "AUDIO_URL");
        // Advancing the clock by a second passes the clip's 500 ms length, so completion fires and
        // the viewer closes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(controller.get().isFinishing());
        DocumentSnapshot heard = afterLeaving(controller);
        assertEquals("🎵 Áudio ouvido", heard.getString("content"));
        assertNull(heard.getString("mediaUrl"));
    }

    @Test
    public void theSenderOpeningItsOwnLeavesItUnchanged() {
        // Replaces b, whom setUp signed in, with a, the message's sender.
        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser("a", "a@zoide.test", "User a", null));
        DocumentSnapshot kept = afterLeaving(open(ImageViewerActivity.class, "IMAGE", "IMAGE_URL"));
        assertEquals("hint", kept.getString("content"));
        assertEquals(URL, kept.getString("mediaUrl"));
    }

    @Test
    public void imageViewerLoadsOnlyHttpUrls() {
        // A file: URL must be refused: the viewer finishes during setup and shows its error toast.
        Intent intent = new Intent().putExtra("IMAGE_URL", "file:///sdcard/secret.jpg");
        assertTrue(Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get().isFinishing());
        assertEquals("Erro ao carregar imagem.", ShadowToast.getTextOfLatestToast());
    }
}
