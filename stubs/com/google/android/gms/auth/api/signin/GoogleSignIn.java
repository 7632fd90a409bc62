// Stand-in for Google sign-in's GoogleSignIn (the sign-in service can't be had here). The sign-in
// screen's answer carries the chosen account as the extras named here; an answer without an
// account id is a cancelled sign-in. The account signed in last is kept until sign-out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    public static final String EXTRA_ID = "googleSignIn.id";
    public static final String EXTRA_EMAIL = "googleSignIn.email";
    public static final String EXTRA_DISPLAY_NAME = "googleSignIn.displayName";
    public static final String EXTRA_GIVEN_NAME = "googleSignIn.givenName";
    public static final String EXTRA_FAMILY_NAME = "googleSignIn.familyName";
    public static final String EXTRA_PHOTO_URL = "googleSignIn.photoUrl";

    /** The sign-in service's status code for a sign-in the user cancelled */
    public static final int SIGN_IN_CANCELLED = 12501;

    /**
     * Held in memory only, so it is lost with the process; Google sign-in keeps it stored across
     * restarts.
     */
    static GoogleSignInAccount lastSignedInAccount = null;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        lastSignedInAccount = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_GIVEN_NAME), data.getStringExtra(EXTRA_FAMILY_NAME),
                photo == null ? null : Uri.parse(photo));
        return Tasks.forResult(lastSignedInAccount);
    }
}
