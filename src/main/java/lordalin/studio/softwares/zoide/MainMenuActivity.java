/*
 * Shows the start menu with an animated bird and two buttons: one opens MainActivity and the other
 * opens SettingsActivity. The frame animation runs only while the activity is visible: it starts
 * in onStart and stops in onStop.
 */
package lordalin.studio.softwares.zoide;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

public class MainMenuActivity extends BaseActivity {

    private AnimationDrawable birdAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        // Animação do pássaro
        ImageView animatedBird = findViewById(R.id.animated_bird);
        animatedBird.setBackgroundResource(R.drawable.bird_animation);
        // The cast works only because the background was just set from the bird_animation
        // resource, which must be a frame animation.
        birdAnimation = (AnimationDrawable) animatedBird.getBackground();

        // Botões do menu
        Button buttonPlay = findViewById(R.id.buttonPlay);
        Button buttonSettings = findViewById(R.id.buttonSettings);

        // Ação do botão Jogar
        buttonPlay.setOnClickListener(v -> {
            Intent intent = new Intent(MainMenuActivity.this, MainActivity.class);
            startActivity(intent);
        });

        // Ação do botão Configurações
         buttonSettings.setOnClickListener(v -> {
              Intent intent = new Intent(this, SettingsActivity.class);
             startActivity(intent);
         });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate, so birdAnimation is already set here.
        birdAnimation.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        birdAnimation.stop();
    }
}
