/*
 * Static helpers that the tests share. field() reads private state by reflection, and layOut() and
 * idle() drive views and the main looper. signInFresh() and putUser() set up the signed-in user
 * and the stored profiles in the in-memory Firestore.
 */
package lordalin.studio.softwares.zoide;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Helpers shared by the tests. */
final class TestSupport {

    private TestSupport() {
    }

    /** Reads a private field, for state that the app keeps to itself. */
    static Object field(Object owner, String name) {
        // Walks up from the runtime class, so a field declared in a superclass is found, and a
        // subclass's field of the same name wins.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("No field " + name);
    }

    /** Measures and lays out a view 480 px wide and the given height, so a list binds its rows. */
    static void layOut(View view, int height) {
        // EXACTLY specs fix the size at 480 by height, whatever the content asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    /** Runs what is queued on the main thread (task and snapshot listeners). */
    static void idle() {
        // Runs only what is due now; delayed posts need idleFor, as in ViewerTest.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Empties the store, signs in as the given uid, and stores that user's profile. */
    static void signInFresh(String uid) {
        // Clears every collection, so profiles and messages from a previous test are gone; it must
        // come before putUser, or the new profile would be wiped too.
        FirebaseFirestore.getInstance().clear();
        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser(uid, uid + "@zoide.test", "User " + uid, null));
        putUser(uid);
    }

    /** Stores users/{uid} with e-mail uid@zoide.test and the name "User uid". */
    static void putUser(String uid) {
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        user.put("email", uid + "@zoide.test");
        user.put("displayName", "User " + uid);
        FirebaseFirestore.getInstance().collection("users").document(uid).set(user);
    }
}
