package lordalin.studio.softwares.zoide;

import static lordalin.studio.softwares.zoide.TestSupport.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

/** Jobs 2 and 3: the game in MainActivity, and the sound setting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class GameTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = context.getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
    }

    private static GameView gameOf(ActivityController<MainActivity> controller) {
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        return (GameView) content.getChildAt(0);
    }

    private static ShadowSoundPool sounds(Object soundPlayer) {
        return shadowOf((SoundPool) field(soundPlayer, "soundPool"));
    }

    private static void tap(GameView game) {
        long now = SystemClock.uptimeMillis();
        game.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void playingScoresSpeedsUpEndsAtTheEdgeKeepsTheRecordAndRestarts() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        GameView game = gameOf(controller);
        ShadowSoundPool sounds = sounds(field(game, "soundPlayer"));

        tap(game);
        assertTrue(sounds.wasResourcePlayed(R.raw.wing));

        // Pipes this fast jump past the bird in one frame, so each one scores without a hit.
        Pipe.speed = 500;
        int frame = 0;
        while ((int) field(game, "score") < 5) {
            if (frame % 43 == 0) tap(game); // rises and falls back to the same height
            game.update();
            assertTrue("the bird died at frame " + frame, sounds.getResourcePlaybacks(R.raw.hit).isEmpty());
            assertTrue(++frame < 1000);
        }
        assertTrue(sounds.wasResourcePlayed(R.raw.point));
        assertEquals(501, Pipe.speed);
        assertEquals(6, GameView.backgroundSpeed);

        // Without flapping the bird falls past the bottom edge.
        for (int i = 0; i < 60; i++) game.update();
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.hit).size());
        assertEquals(5, prefs.getInt("highScore", 0));

        tap(game);
        assertEquals(0, (int) field(game, "score"));
        assertEquals(10, Pipe.speed);
        assertEquals(5, GameView.backgroundSpeed);
        assertEquals(5, (int) field(game, "highScore"));

        // The loop runs on its own thread from onResume to onPause. (Robolectric's SurfaceView has
        // no Surface, so a frame drawn there ends that thread early.)
        controller.resume();
        Thread loop = (Thread) field(game, "gameThread");
        assertTrue((boolean) field(game, "isPlaying"));
        controller.pause();
        assertFalse((boolean) field(game, "isPlaying"));
        assertFalse(loop.isAlive());
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void flyingIntoAPipeEndsTheRoundBeforeTheTopEdge() {
        GameView game = gameOf(Robolectric.buildActivity(MainActivity.class).create());
        ShadowSoundPool sounds = sounds(field(game, "soundPlayer"));
        // Flapping every frame lifts the bird 21 px a frame from y=1000: it would reach the top
        // edge on frame 48, but on this screen every gap starts below y=275, so a pipe is hit first.
        int frame = 0;
        while (sounds.getResourcePlaybacks(R.raw.hit).isEmpty()) {
            tap(game);
            game.update();
            frame++;
        }
        assertTrue("ended at frame " + frame, frame < 48);
        assertEquals(0, prefs.getInt("highScore", 0));
    }

    @Test
    public void soundSwitchIsKeptAndSilencesTheGame() {
        SoundPlayer player = new SoundPlayer(context);
        player.playHitSound();
        assertTrue(sounds(player).wasResourcePlayed(R.raw.hit));

        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        SwitchCompat sound = settings.get().findViewById(R.id.switchSound);
        assertEquals("Som do jogo", sound.getText().toString());
        assertTrue(sound.isChecked());
        sound.performClick();
        settings.pause().stop().destroy();

        sound = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.switchSound);
        assertFalse(sound.isChecked());
        SoundPlayer silent = new SoundPlayer(context);
        silent.playWingSound();
        silent.playPointSound();
        silent.playHitSound();
        assertTrue(sounds(silent).getResourcePlaybacks(R.raw.wing).isEmpty());
        assertTrue(sounds(silent).getResourcePlaybacks(R.raw.point).isEmpty());
        assertTrue(sounds(silent).getResourcePlaybacks(R.raw.hit).isEmpty());
    }
}
