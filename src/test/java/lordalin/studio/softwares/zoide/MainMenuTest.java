/*
 * Checks the app's entry point in Robolectric. The launch intent resolved from the manifest must
 * name MainMenuActivity, and the menu built from that intent must run its two-frame bird animation
 * and label its two buttons. Clicking the buttons must start MainActivity and SettingsActivity,
 * and the animation must stop once the menu is paused and stopped. The controller carries the one
 * activity through the lifecycle, so the animation can be checked both before and after the menu
 * is left.
 */
package lordalin.studio.softwares.zoide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 1, and the app's start: the manifest's launcher activity opens the menu. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void launcherOpensMenuWhoseButtonsStartGameAndSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Null unless the manifest declares a MAIN/LAUNCHER activity, in which case the next line
        // fails with a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainMenuActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class, launch).setup();
        MainMenuActivity menu = controller.get();
        AnimationDrawable bird = (AnimationDrawable) ((ImageView) menu.findViewById(R.id.animated_bird)).getBackground();
        assertEquals(2, bird.getNumberOfFrames());
        assertTrue(bird.isRunning());

        Button play = menu.findViewById(R.id.buttonPlay);
        Button settings = menu.findViewById(R.id.buttonSettings);
        System.out.println(app.getString(R.string.app_name) + " menu: [" + play.getText() + "] [" + settings.getText() + "]");
        assertEquals("Jogar", play.getText().toString());
        assertEquals("Configurações", settings.getText().toString());

        play.performClick();
        // getNextStartedActivity removes the intent it returns, so the settings check below sees
        // the second start and not the first one again.
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        settings.performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        controller.pause().stop();
        assertFalse(bird.isRunning());
    }
}
