package lordalin.studio.softwares.zoide;

import static lordalin.studio.softwares.zoide.TestSupport.idle;
import static lordalin.studio.softwares.zoide.TestSupport.layOut;
import static lordalin.studio.softwares.zoide.TestSupport.putUser;
import static lordalin.studio.softwares.zoide.TestSupport.signInFresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Job 4: the contacts list in UserListActivity. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private final CollectionReference contactsOfA = db.collection("users").document("a").collection("contacts");

    @Before
    public void setUp() {
        signInFresh("a");
        for (String uid : new String[]{"b", "c", "d"}) putUser(uid);
        contactsOfA.document("b").set(new Contact("b", "b@zoide.test", "User b", null));
        contactsOfA.document("c").set(new Contact("c", "c@zoide.test", "User c", null));
    }

    private static RecyclerView rows(UserListActivity activity) {
        idle();
        RecyclerView list = activity.findViewById(R.id.recyclerViewUsers);
        layOut(list, 800);
        idle();
        return list;
    }

    private static String nameIn(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.textViewName)).getText().toString();
    }

    /** Opens the + dialog, types the address and presses "Adicionar". */
    private static void addByEmail(UserListActivity activity, String email) {
        activity.findViewById(R.id.fab_add_contact).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        firstEditText(dialog.getWindow().getDecorView()).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private int contactCount() {
        return contactsOfA.get().getResult().getDocuments().size();
    }

    @Test
    public void listsContactsLiveOpensAConversationAndAddsByEmail() {
        ActivityController<UserListActivity> controller = Robolectric.buildActivity(UserListActivity.class).setup();
        UserListActivity activity = controller.get();
        RecyclerView list = rows(activity);
        assertEquals(2, list.getChildCount());
        assertEquals("User b", nameIn(list, 0));
        assertEquals("User c", nameIn(list, 1));

        db.collection("users").document("b").update("displayName", "Bea");
        idle();
        assertEquals("Bea", nameIn(list, 0));

        list.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("b", opened.getStringExtra("USER_UID"));

        addByEmail(activity, " d@zoide.test ");
        assertEquals("User d adicionado(a)!", ShadowToast.getTextOfLatestToast());
        assertEquals("d@zoide.test", contactsOfA.document("d").get().getResult().getString("email"));
        assertEquals(3, rows(activity).getChildCount());

        // Once the screen is gone its rows no longer follow the users.
        controller.pause().stop().destroy();
        db.collection("users").document("c").update("displayName", "Cris");
        idle();
        assertEquals("User c", nameIn(list, 1));
        contactsOfA.document("b").delete();
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void addingRefusesOwnUnknownAndBlankAddresses() {
        UserListActivity activity = Robolectric.buildActivity(UserListActivity.class).setup().get();

        addByEmail(activity, "a@zoide.test");
        assertEquals("Você não pode adicionar a si mesmo.", ShadowToast.getTextOfLatestToast());
        addByEmail(activity, "nobody@zoide.test");
        assertEquals("Nenhum usuário encontrado com este e-mail.", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        addByEmail(activity, "   ");
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(2, contactCount());
    }

    @Test
    public void signedOutTheListStaysEmpty() {
        FirebaseAuth.getInstance().setCurrentUser(null);
        UserListActivity activity = Robolectric.buildActivity(UserListActivity.class).setup().get();
        assertEquals(0, rows(activity).getChildCount());
        assertFalse(activity.isFinishing());
    }
}
