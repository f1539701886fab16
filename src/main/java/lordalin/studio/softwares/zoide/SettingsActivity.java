package lordalin.studio.softwares.zoide;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Game settings: the game-sound switch, kept in the game's "GamePrefs".
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        SharedPreferences prefs = getSharedPreferences(SoundPlayer.PREFS_NAME, MODE_PRIVATE);
        SwitchCompat switchSound = findViewById(R.id.switchSound);
        switchSound.setChecked(prefs.getBoolean(SoundPlayer.PREF_SOUND_ENABLED, true));
        switchSound.setOnCheckedChangeListener((button, isChecked) ->
                prefs.edit().putBoolean(SoundPlayer.PREF_SOUND_ENABLED, isChecked).apply());
    }
}
