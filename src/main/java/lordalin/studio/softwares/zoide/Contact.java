package lordalin.studio.softwares.zoide;

/**
 * An entry of a user's contacts, stored at users/{uid}/contacts/{contactUid}: a copy of that
 * contact's profile.
 */
public class Contact extends User {

    public Contact() {
        // Needed by Firestore's toObject.
    }

    public Contact(String uid, String email, String displayName, String profileImageUrl) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.profileImageUrl = profileImageUrl;
    }
}
