package lordalin.studio.softwares.zoide;

/**
 * A user's profile, stored at users/{uid}.
 */
public class User {

    protected String uid;
    protected String email;
    protected String displayName;
    protected String profileImageUrl;

    public User() {
        // Needed by Firestore's toObject.
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
