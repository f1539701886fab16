package lordalin.studio.softwares.zoide;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Plays the game's short sounds. The sound switch in GamePrefs is read on every play, so a change
 * made in the settings counts at once.
 */
public class SoundPlayer {

    /** The game's SharedPreferences file: the sound switch and the high score. */
    public static final String PREFS_NAME = "GamePrefs";
    /** Key of the game-sound switch in PREFS_NAME; on by default. */
    public static final String PREF_SOUND_ENABLED = "soundEnabled";

    private final SoundPool soundPool;
    private final SharedPreferences prefs;
    private final int wingSound;
    private final int pointSound;
    private final int hitSound;

    public SoundPlayer(Context context) {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder().setMaxStreams(3).setAudioAttributes(attributes).build();
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        wingSound = soundPool.load(context, R.raw.wing, 1);
        pointSound = soundPool.load(context, R.raw.point, 1);
        hitSound = soundPool.load(context, R.raw.hit, 1);
    }

    public void playWingSound() {
        play(wingSound);
    }

    public void playPointSound() {
        play(pointSound);
    }

    public void playHitSound() {
        play(hitSound);
    }

    private void play(int soundId) {
        if (prefs.getBoolean(PREF_SOUND_ENABLED, true)) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
