/*
 * Tests Google sign-in, user info, sign-out and Firebase events through GoogleController's static
 * entry points. Every test starts signed out with an empty log. Login is driven through
 * Robolectric's record of the started sign-in activity, a result is fed back into the activity,
 * and the scripts sent to the game are compared.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

public class GoogleControllerTest extends AppTestCase {

    /**
     * Signing out here keeps an earlier test's account from answering login at once, and clearing
     * the log drops the sign-out script.
     */
    @Before
    public void startSignedOut() {
        start();
        AppActivity.googleSignOut();
        idle();
        ShadowLog.clear();
    }

    /** Login answered by the sign-in screen; its account's fields come back as the result's extras. */
    private void loginAnswered(String flag, Intent answer) {
        GoogleController.login(flag);
        // Login must start the sign-in screen for a result with request code 777, which the
        // activity then hands on to GoogleController.
        ShadowActivity.IntentForResult signInScreen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(777, signInScreen.requestCode);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signInScreen.intent.getAction());
        // A null answer returns RESULT_CANCELED with no data, as when the user backs out.
        shadowOf(activity).receiveResult(signInScreen.intent, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        idle();
    }

    private static Intent account(String name, String photo) {
        // The extras carry the account's id, name and photo; the login callback passes them on in
        // the order name, photo, id.
        return new Intent().putExtra(GoogleSignIn.EXTRA_ID, "1001").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name)
                .putExtra(GoogleSignIn.EXTRA_PHOTO_URL, photo);
    }

    @Test
    public void loginThroughTheSignInScreen() {
        loginAnswered("menu", account("Ann", "https://photos.test/ann.png"));
        assertEquals(Arrays.asList("GlobalInterface.googleLoginCallback(1, 'menu', 'Ann', 'https://photos.test/ann.png', '1001')"), scripts());
    }

    @Test
    public void userInfoOfTheSignedInUser() {
        loginAnswered("menu", account("Ann", "https://photos.test/ann.png"));
        ShadowLog.clear();
        GoogleController.getUserInfo();
        idle();
        assertEquals(Arrays.asList("GlobalInterface.googleUserInfo('Ann', 'https://photos.test/ann.png')"), scripts());
    }

    @Test
    public void signOutThenLoginAsksAgain() {
        loginAnswered("menu", account("Ann", null));
        ShadowLog.clear();
        AppActivity.googleSignOut();
        idle();
        assertEquals(Arrays.asList("GlobalInterface.signOutSuccess()"), scripts());
        // loginAnswered fails unless a sign-in screen is started, so this proves that sign-out
        // dropped the cached account.
        loginAnswered("menu", account("Bob", null));
    }

    @Test
    public void firebaseEventWithItsOneParameter() {
        GoogleController.trackEvent("level_up", "level", "3");
        // A null key and value send the event with no parameters.
        GoogleController.trackEvent("shop_open", null, null);
        assertEquals(Arrays.asList("level_up {level=3}", "shop_open {}"), logs("FirebaseAnalytics"));
    }

    @Test
    public void loginAnswers() {
        loginAnswered("cancelled", null);
        // A cancelled login reports status 0 with the flag, and null for name, photo and id.
        assertEquals("GlobalInterface.googleLoginCallback(0, 'cancelled', null, null, null)", scripts().get(0));

        // a quote in the name is escaped, a missing photo is null
        loginAnswered("first", account("O'Neil", null));
        assertEquals("GlobalInterface.googleLoginCallback(1, 'first', 'O\\'Neil', null, '1001')", scripts().get(1));

        // signed in before: answered at once, without the sign-in screen
        GoogleController.login("again");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("GlobalInterface.googleLoginCallback(1, 'again', 'O\\'Neil', null, '1001')", scripts().get(2));
        GoogleController.getUserInfo();
        idle();
        // subList(3, 4) picks only the fourth script: the user-info answer after the three login
        // callbacks.
        assertEquals(Collections.singletonList("GlobalInterface.googleUserInfo('O\\'Neil', null)"), scripts().subList(3, 4));
    }
}
