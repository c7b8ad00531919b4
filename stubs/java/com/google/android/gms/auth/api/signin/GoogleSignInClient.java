/*
 * Stand-in for Google sign-in's GoogleSignInClient (play-services-auth): the sign-in screen's intent
 * and signing out of the stand-in's account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Starts the stand-in's sign-in screen, SignInActivity; its result goes to getSignedInAccountFromIntent. */
    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class)
                .putExtra(SignInActivity.EXTRA_CLIENT_ID, options.serverClientId);
    }

    public void signOut() {
        GoogleSignIn.prefs(context).edit().clear().apply();
    }
}
