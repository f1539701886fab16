/*
 * Drives the attach and voice-clip flows of a's conversation with b end to end in Robolectric.
 * pick answers the attach dialog and the gallery, and the preview screen is then built from the
 * intent the conversation starts. resultOf waits for that screen to finish, and the download URL
 * it returns is fetched back and handed to the conversation, which stores the message read through
 * stored(). setUp empties the store first, so the sent message is always at index 0.
 * FailingRecorder replaces the recorder shadow in one test to force failures.
 */
package lordalin.studio.softwares.zoide;

import static lordalin.studio.softwares.zoide.ConversationTest.open;
import static lordalin.studio.softwares.zoide.ConversationTest.stored;
import static lordalin.studio.softwares.zoide.TestSupport.field;
import static lordalin.studio.softwares.zoide.TestSupport.idle;
import static lordalin.studio.softwares.zoide.TestSupport.putUser;
import static lordalin.studio.softwares.zoide.TestSupport.signInFresh;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Jobs 6 and 7: sending an image, a video and a voice clip from a's conversation with b. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        signInFresh("a");
        putUser("b");
    }

    /** Attach, pick the given choice, and answer the gallery with the given bytes. */
    private IntentForResult pick(ConversationActivity conversation, int choice, String permission, byte[] media) {
        // Granted before the click, so no permission request stands between the attach choice and
        // the gallery pick asserted below.
        shadowOf(app).grantPermissions(permission);
        // The list position clicked in the dialog is the choice: the tests use 0 for an image and
        // 1 for a video.
        conversation.findViewById(R.id.buttonAttach).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        IntentForResult gallery = shadowOf(conversation).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/external/file/" + choice);
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(media));
        // Delivers the pick to the conversation as if the gallery had returned it, matched to the
        // request the gallery intent was started with.
        shadowOf(conversation).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult preview = shadowOf(conversation).getNextStartedActivityForResult();
        assertEquals(picked.toString(), preview.intent.getStringExtra("MEDIA_URI"));
        return preview;
    }

    /** Waits for the upload (images are compressed on a thread of their own) and returns the result. */
    private static Intent resultOf(Activity preview) throws InterruptedException {
        // Polls for up to 60 seconds of wall time. The sleep gives the compressing thread time to
        // run, and idle() runs what it and the upload post to the main thread, until the preview
        // finishes itself. If the deadline passes, the check below fails, because an unfinished
        // activity still holds RESULT_CANCELED.
        for (long end = System.currentTimeMillis() + 60_000; !preview.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        return shadowOf(preview).getResultIntent();
    }

    /**
     * Reads the uploaded bytes back over HTTP from the localhost URL that the upload returned, so
     * the test checks what was stored rather than what was sent.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void imageIsCompressedUploadedAndSentViewOnce() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 1200 by 900 all-black RGB image, encoded as PNG so that the JPEG check below shows the
        // app re-encoded it.
        ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "png", png);
        ConversationActivity conversation = open("b");
        IntentForResult preview = pick(conversation, 0, Manifest.permission.READ_MEDIA_IMAGES, png.toByteArray());
        assertEquals("IMAGE", preview.intent.getStringExtra("MEDIA_TYPE"));

        MediaPreviewActivity screen = Robolectric.buildActivity(MediaPreviewActivity.class, preview.intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.preview_image).getVisibility());
        ((CheckBox) screen.findViewById(R.id.checkbox_view_once)).setChecked(true);
        screen.findViewById(R.id.fab_send_media).performClick();
        Intent result = resultOf(screen);
        // The bar is read after the screen has finished, so it must be left at 100 once the upload
        // completes.
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.progressBarPreview)).getProgress());

        String url = result.getStringExtra("DOWNLOAD_URL");
        // A random UUID name under chat_images with a .jpg extension, even though a PNG was
        // picked.
        assertTrue(url, url.matches("http://localhost:\\d+/chat_images/[0-9a-f-]+\\.jpg"));
        byte[] uploaded = fetch(url);
        // The picked PNG went up as Compressor's JPEG, not as it was.
        assertEquals((byte) 0xFF, uploaded[0]);
        // FF D8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xD8, uploaded[1]);

        // The preview's result goes back to the conversation under the preview intent's request,
        // and only then is the message stored.
        shadowOf(conversation).receiveResult(preview.intent, Activity.RESULT_OK, result);
        idle();
        DocumentSnapshot sent = stored().get(0);
        assertEquals("IMAGE", sent.getString("messageType"));
        // For an image the content is a fixed hint and the URL sits in mediaUrl; for a video,
        // below, the content is the URL itself.
        assertEquals("📷 Foto · Toque para ver", sent.getString("content"));
        assertEquals(url, sent.getString("mediaUrl"));
    }

    @Test
    public void videoIsUploadedAsItIsAndSent() throws Exception {
        // Any bytes will do, because the array check after the fetch requires the video to be
        // uploaded byte for byte.
        byte[] video = "not really a video, but bytes to keep".getBytes();
        ConversationActivity conversation = open("b");
        IntentForResult preview = pick(conversation, 1, Manifest.permission.READ_MEDIA_VIDEO, video);
        assertEquals("VIDEO", preview.intent.getStringExtra("MEDIA_TYPE"));

        MediaPreviewActivity screen = Robolectric.buildActivity(MediaPreviewActivity.class, preview.intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.preview_video).getVisibility());
        screen.findViewById(R.id.fab_send_media).performClick();
        String url = resultOf(screen).getStringExtra("DOWNLOAD_URL");
        assertTrue(url, url.matches("http://localhost:\\d+/chat_videos/[0-9a-f-]+\\.mp4"));
        assertArrayEquals(video, fetch(url));

        shadowOf(conversation).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        idle();
        assertEquals("VIDEO", stored().get(0).getString("messageType"));
        assertEquals(url, stored().get(0).getString("content"));
    }

    @Test
    public void heldMicRecordsAndTheClipIsPreviewedUploadedAndSent() throws Exception {
        ConversationActivity conversation = open("b");
        View mic = conversation.findViewById(R.id.buttonSend);
        // Without RECORD_AUDIO the first press only asks for it; the next press, once the
        // permission is granted, starts recording.
        touch(mic, MotionEvent.ACTION_DOWN);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(conversation).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        touch(mic, MotionEvent.ACTION_DOWN);
        assertEquals("A gravar...", ShadowToast.getTextOfLatestToast());
        // Releasing the button ends the recording and starts the audio preview with the clip's
        // file path.
        touch(mic, MotionEvent.ACTION_UP);
        IntentForResult preview = shadowOf(conversation).getNextStartedActivityForResult();
        String path = preview.intent.getStringExtra("AUDIO_FILE_PATH");
        byte[] clip = "recorded voice".getBytes();
        Files.write(new File(path).toPath(), clip); // Robolectric's recorder writes nothing
        // Lets the shadow player open the clip's path: 1000 ms long and prepared with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));

        AudioPreviewActivity screen = Robolectric.buildActivity(AudioPreviewActivity.class, preview.intent).setup().get();
        ImageButton play = screen.findViewById(R.id.button_play_preview);
        play.performClick();
        // The play button toggles, showing pause while playing and play again after the second
        // click.
        assertEquals(R.drawable.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.ic_play_arrow, shadowOf(play.getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.fab_send_audio).performClick();
        Intent result = resultOf(screen);
        String url = result.getStringExtra("DOWNLOAD_URL");
        // Voice clips go under chat_audio with a .3gp extension and are stored byte for byte.
        assertTrue(url, url.matches("http://localhost:\\d+/chat_audio/[0-9a-f-]+\\.3gp"));
        assertArrayEquals(clip, fetch(url));

        shadowOf(conversation).receiveResult(preview.intent, Activity.RESULT_OK, result);
        idle();
        assertEquals("AUDIO", stored().get(0).getString("messageType"));
        assertEquals(url, stored().get(0).getString("content"));
    }

    @Test
    public void aLinkThatCannotBeFetchedLetsTheUserSendAgain() {
        Uri picked = Uri.parse("content://media/external/file/9");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("clip".getBytes()));
        Intent intent = new Intent().putExtra("MEDIA_URI", picked.toString()).putExtra("MEDIA_TYPE", "VIDEO");
        // The preview is opened straight from an intent, with no conversation behind it.
        MediaPreviewActivity screen = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();
        View send = screen.findViewById(R.id.fab_send_media);
        // The click must already have written the upload under chat_videos in the storage's root
        // folder, because listFiles() below gives null for a missing folder and the loop would
        // then throw.
        send.performClick();
        // The upload is stored, but it is gone again before its link is asked for.
        for (File stored : new File((File) field(FirebaseStorage.getInstance(), "root"), "chat_videos").listFiles()) {
            stored.delete();
        }
        // Only now do the queued callbacks run, so the request for the link finds the file gone.
        idle();
        assertEquals("Falha no upload.", ShadowToast.getTextOfLatestToast());
        // On failure the screen stays open, with the bar hidden and send enabled again, so the
        // user can retry.
        assertEquals(View.GONE, screen.findViewById(R.id.progressBarPreview).getVisibility());
        assertTrue(send.isEnabled());
        assertFalse(screen.isFinishing());
    }

    /** A recorder whose prepare() fails while failPrepare is set, and whose stop() always fails. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        /**
         * Static so the test can set it before the app creates its recorder; it must be cleared
         * again before a later prepare() can succeed.
         */
        static boolean failPrepare;
        /**
         * Set at the top of prepare(), before any failure, so the test can check the state of a
         * recorder whose prepare() threw.
         */
        static FailingRecorder last;

        @Implementation
        @Override
        protected void prepare() {
            last = this;
            // MediaRecorder.prepare() declares IOException, which this override cannot declare;
            // sneakyThrow throws it anyway, so the app sees the checked exception the real method
            // declares.
            if (failPrepare) MediaTest.<RuntimeException>sneakyThrow(new IOException("prepare failed"));
            super.prepare();
        }

        @Implementation
        @Override
        protected void stop() {
            // Mirrors the RuntimeException that a real MediaRecorder.stop() throws when nothing
            // valid was recorded.
            throw new RuntimeException("stop failed");
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Exception> void sneakyThrow(Exception e) throws E {
        // The cast is erased at run time, so the original exception is thrown unchanged. The
        // caller picks RuntimeException for E, so no throws clause is needed.
        throw (E) e;
    }

    @Test
    @Config(shadows = FailingRecorder.class)
    public void aFailedRecordingIsReleasedAndNotPreviewed() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConversationActivity conversation = open("b");
        View mic = conversation.findViewById(R.id.buttonSend);
        FailingRecorder.failPrepare = true;
        touch(mic, MotionEvent.ACTION_DOWN);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, FailingRecorder.last.getState());
        assertEquals("Falha na gravação.", ShadowToast.getTextOfLatestToast());

        // A press too short for stop() to succeed.
        FailingRecorder.failPrepare = false;
        touch(mic, MotionEvent.ACTION_DOWN);
        assertEquals("A gravar...", ShadowToast.getTextOfLatestToast());
        touch(mic, MotionEvent.ACTION_UP);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, FailingRecorder.last.getState());
        assertEquals("Falha na gravação.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(conversation).getNextStartedActivityForResult());
    }

    @Test
    public void previewsWithoutMediaClose() {
        // With no extras at all, each preview finishes itself during setup and shows its error
        // toast.
        assertTrue(Robolectric.buildActivity(MediaPreviewActivity.class).setup().get().isFinishing());
        assertEquals("Erro ao carregar mídia.", ShadowToast.getTextOfLatestToast());
        assertTrue(Robolectric.buildActivity(AudioPreviewActivity.class).setup().get().isFinishing());
        assertEquals("Erro ao carregar o áudio.", ShadowToast.getTextOfLatestToast());
    }
}
