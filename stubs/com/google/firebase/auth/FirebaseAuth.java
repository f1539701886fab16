// Stand-in for Firebase Auth, which no registry here serves: a sign-in service is not rebuilt.
// It starts signed out; setCurrentUser signs a user in (or out, with null) for a test or a try.
package com.google.firebase.auth;

public class FirebaseAuth {

    /**
     * Needs no FirebaseApp setup, unlike the real getInstance().
     */
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null when signed out. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Stand-in only: signs the given user in, or signs out with null. */
    public void setCurrentUser(FirebaseUser user) {
        currentUser = user;
    }
}
