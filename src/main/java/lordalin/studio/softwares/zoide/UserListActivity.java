/*
 * Shows the signed-in user's contacts and keeps the list live from the Firestore subcollection
 * users/{uid}/contacts. Each contact document becomes a User carrying only its uid, placed in a
 * list that the adapter shares. The floating button opens an e-mail dialog. That e-mail is looked
 * up in the users collection, and the match is written back as a contact document. Tapping a row
 * opens ConversationActivity for that uid. The snapshot listener attached in onCreate is detached
 * in onDestroy.
 */
package lordalin.studio.softwares.zoide;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.ArrayList;
import java.util.List;

public class UserListActivity extends BaseActivity implements UserAdapter.OnUserClickListener {

    private RecyclerView recyclerView;
    private UserAdapter userAdapter;
    private FirebaseFirestore db;
    private FirebaseAuth mAuth;
    /**
     * The same list instance is handed to the adapter, so the snapshot callback clears and refills
     * it in place; reassigning it would leave the adapter showing a stale list.
     */
    private List<User> contactList;
    /**
     * Kept so onDestroy can detach the listener; stays null when nobody was signed in at creation.
     */
    private ListenerRegistration contactsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Meus Contatos");
        }

        db = FirebaseFirestore.getInstance();
        mAuth = FirebaseAuth.getInstance();
        contactList = new ArrayList<>();

        userAdapter = new UserAdapter(contactList, this);
        recyclerView = findViewById(R.id.recyclerViewUsers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(userAdapter);

        FloatingActionButton fabAddContact = findViewById(R.id.fab_add_contact);
        fabAddContact.setOnClickListener(v -> showAddContactDialog());

        // Called only after the adapter exists, because the snapshot callback calls
        // notifyDataSetChanged on it.
        fetchContacts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userAdapter != null) {
            userAdapter.clearListeners();
        }
        // Without removal the snapshot callback would keep firing and touching the adapter after
        // the screen is gone.
        if (contactsListener != null) contactsListener.remove();
    }

    private void fetchContacts() {
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // With no signed-in user no listener is attached and the list stays empty.
        if (currentUser == null) return;

        contactsListener = db.collection("users").document(currentUser.getUid()).collection("contacts")
                .addSnapshotListener((snapshots, e) -> {
                    if (e != null) {
                        Log.w("UserListActivity", "Listen failed.", e);
                        return;
                    }

                    if (snapshots != null) {
                        // Each snapshot holds the full result set, so the list is rebuilt from
                        // scratch; with three contact documents it ends with exactly three
                        // entries, whatever it held before.
                        contactList.clear();
                        for (QueryDocumentSnapshot doc : snapshots) {
                            Contact contact = doc.toObject(Contact.class);
                            // Only the uid is copied over; the other fields stored in the contact
                            // document are not carried into the User.
                            User userStub = new User();
                            userStub.setUid(contact.getUid());
                            contactList.add(userStub);
                        }
                        userAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void showAddContactDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Adicionar Contato por E-mail");
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setHint("email@exemplo.com");
        builder.setView(input);
        builder.setPositiveButton("Adicionar", (dialog, which) -> {
            String email = input.getText().toString().trim();
            // Blank or whitespace-only input is ignored without any message.
            if (!email.isEmpty()) {
                findAndAddUserByEmail(email);
            }
        });
        builder.setNegativeButton("Cancelar", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    private void findAndAddUserByEmail(String email) {
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser == null) return;
        // The trimmed input is compared exactly, character for character, with the account's own
        // e-mail.
        if (email.equals(currentUser.getEmail())) {
            Toast.makeText(this, "Você não pode adicionar a si mesmo.", Toast.LENGTH_SHORT).show();
            return;
        }
        db.collection("users").whereEqualTo("email", email).get().addOnCompleteListener(task -> {
            // A failed query and a query with no match both lead to the same not-found toast.
            if (task.isSuccessful() && !task.getResult().isEmpty()) {
                // If several user documents share the e-mail, the first one returned is used.
                User userToAdd = task.getResult().getDocuments().get(0).toObject(User.class);
                addContact(userToAdd);
            } else {
                Toast.makeText(this, "Nenhum usuário encontrado com este e-mail.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void addContact(User user) {
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // The user can be null when the matched document cannot be turned into a User.
        if (currentUser == null || user == null) return;

        Contact newContact = new Contact(user.getUid(), user.getEmail(), user.getDisplayName(), user.getProfileImageUrl());

        // The document id is the contact's uid, so adding the same person twice replaces that one
        // document instead of creating a duplicate.
        db.collection("users").document(currentUser.getUid()).collection("contacts").document(user.getUid())
                .set(newContact)
                .addOnSuccessListener(aVoid -> Toast.makeText(this, user.getDisplayName() + " adicionado(a)!", Toast.LENGTH_SHORT).show())
                .addOnFailureListener(e -> Toast.makeText(this, "Erro ao adicionar contato.", Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onUserClick(User user) {
        Intent intent = new Intent(UserListActivity.this, ConversationActivity.class);
        // The contact's uid is passed under the USER_UID key.
        intent.putExtra("USER_UID", user.getUid());
        startActivity(intent);
    }

    @Override
    public void onUserLongClick(User user) {
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }
}
