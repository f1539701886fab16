package lordalin.studio.softwares.zoide;

import android.os.Bundle;

/**
 * Hosts the game. The game loop runs only while the screen is in the foreground.
 */
public class MainActivity extends BaseActivity {

    private GameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameView = new GameView(this);
        setContentView(gameView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameView.pause();
    }
}
