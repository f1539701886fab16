package lordalin.studio.softwares.zoide;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens: an AppCompatActivity, for the support action bar and the
 * activity-result API.
 */
public class BaseActivity extends AppCompatActivity {
}
