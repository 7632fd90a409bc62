/*
 * Connects Google Sign-In and Firebase Analytics to the Cocos JavaScript layer. The constructor
 * stores the activity in a static field and builds the analytics instance and sign-in client that
 * the static methods use, so it must run first; until then getUserInfo, login and trackEvent
 * return without doing anything because _activity is null. login either reports an account that is
 * already signed in right away, or opens the sign-in screen, whose result comes back through
 * onActivityResult to handleSignInResult. Every result goes back to JavaScript as a
 * GlobalInterface call evaluated on the GL thread, and the flag passed to login is echoed in each
 * login callback.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;
import com.toywx.battlepuzzle.match3.gp.R;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * All state is held in static fields, so building a second instance replaces the activity,
 * analytics instance and client that every static method sees.
 */
public class GoogleController {

    private static final String TAG = "GoogleController";
    // 用户请求标志
    private static String _flag;
    // 登录请求码
    private static final int RC_SIGN_IN = 777;
    /**
     * Stays null until the constructor runs, and the static entry points check it before doing any
     * work.
     */
    public static AppActivity _activity = null;
    // firebase
    private static FirebaseAnalytics _mFirebaseAnalytics;
    /**
     * Built once in the constructor; signOut dereferences it without a null check, so the
     * constructor must have run before signOut is called.
     */
    private static GoogleSignInClient _googleSignInClient;

    public GoogleController(AppActivity activity) {
        _activity = activity;
        _mFirebaseAnalytics = FirebaseAnalytics.getInstance(_activity);
        // 获取自定义配置
        _activity.getResources().getString(R.string.b);
        _activity.getResources().getString(R.string.a);
        //配置Google登录参数，这里我们请求用户的邮箱信息，以便应用程序可以使用它。如果你应用需要更多的用户信息，那么就在这里添加相应的请求
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        _googleSignInClient = GoogleSignIn.getClient(_activity, gso);
    }

    // 转义反斜杠和单引号，避免拼接进 JS 字符串时出错
    private static String escapeJs(String value) {
        // A null name stays null, and String.format then writes it as the text null inside the
        // quotes, for example 'null'.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again: O'Brien becomes O\'Brien, while the reverse order would give
        // O\\'Brien and close the JS string early.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Reads the cached signed-in account without showing any UI; when no account is cached,
     * nothing is sent to JavaScript.
     */
    public static void getUserInfo() {
        //获取已登录用户的帐户信息
        if (_activity != null) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(_activity);
            if (account != null) {
                final String personName = account.getDisplayName();
                final String personGivenName = account.getGivenName();
                final String personFamilyName = account.getFamilyName();
                final String personEmail = account.getEmail();
                final String personId = account.getId();
                final Uri personPhoto = account.getPhotoUrl();

                Log.d(TAG, "personName = " + personName);
                Log.d(TAG, "personGivenName = " + personGivenName);
                Log.d(TAG, "personFamilyName = " + personFamilyName);
                Log.d(TAG, "personEmail = " + personEmail);
                Log.d(TAG, "personId = " + personId);
                Log.d(TAG, "personPhoto = " + personPhoto);

                JSPluginUtil.runOnGLThread(new Runnable() {
                    public void run() {
                        // With a null argument, %s writes the bare word null, so JavaScript
                        // receives a real null for the photo; the next step swaps in a quoted URL
                        // when there is one.
                        String script = String.format("GlobalInterface.googleUserInfo('%s', %s)", escapeJs(personName), null);
                        if (personPhoto != null) {
                            script = String.format("GlobalInterface.googleUserInfo('%s', '%s')", escapeJs(personName), personPhoto.toString());
                        }
                        // The script is evaluated inside the Runnable that runOnGLThread queues,
                        // not on the calling thread.
                        Cocos2dxJavascriptJavaBridge.evalString(script);
                    }
                });
            }
        }
    }

    //用户Google登录
    public static void login(String flag) {
        Log.d(TAG, "Google登录中");
        if (_activity != null) {
            // Stored before either branch so that the immediate callback and the later
            // handleSignInResult both echo it; because it is static, a second login before the
            // first finishes overwrites it for both.
            _flag = flag;
            //调起用户授权窗口
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(_activity);
            // With no cached account, the sign-in screen is launched with RC_SIGN_IN, and the
            // result only arrives through onActivityResult.
            if (account == null) {
                Log.d(TAG, "该用户未登录过");
                Intent signInIntent = _googleSignInClient.getSignInIntent();
                safedkStartActivityForResult(_activity, signInIntent, RC_SIGN_IN);
            } else {
                Log.d(TAG, "该用户已经登录过");

                final String personName = account.getDisplayName();
                final String personGivenName = account.getGivenName();
                final String personFamilyName = account.getFamilyName();
                final String personEmail = account.getEmail();
                final String personId = account.getId();
                final Uri personPhoto = account.getPhotoUrl();

                Log.d(TAG, "personName = " + personName);
                Log.d(TAG, "personGivenName = " + personGivenName);
                Log.d(TAG, "personFamilyName = " + personFamilyName);
                Log.d(TAG, "personEmail = " + personEmail);
                Log.d(TAG, "personId = " + personId);
                Log.d(TAG, "personPhoto = " + personPhoto);

                JSPluginUtil.runOnGLThread(new Runnable() {
                    public void run() {
                        // The leading 1 marks success; handleSignInResult sends the same shape on
                        // success and sends 0 with null fields on failure.
                        String script = String.format("GlobalInterface.googleLoginCallback(1, '%s', '%s', %s, '%s')", _flag, escapeJs(personName), null, personId);
                        if (personPhoto != null) {
                            script = String.format("GlobalInterface.googleLoginCallback(1, '%s', '%s', '%s', '%s')", _flag, escapeJs(personName), personPhoto.toString(), personId);
                        }
                        Cocos2dxJavascriptJavaBridge.evalString(script);
                    }
                });
            }
        }
    }

    /**
     * The parameter is added only when key and value are both non-null; otherwise the event is
     * logged with an empty Bundle.
     */
    public static void trackEvent(String event, String key, String value) {
        if (_activity != null) {
            //收集用户数据示例
            Bundle params = new Bundle();
            if (key != null && value != null) {
                params.putString(key, value);
            }
            _mFirebaseAnalytics.logEvent(event, params);
        }
    }

    /**
     * Only results carrying RC_SIGN_IN (777) are handled; any other request code is ignored here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // The Task passed on here is already complete, so handleSignInResult can read its
            // result synchronously.
            handleSignInResult(task);
        }
    }

    /**
     * The listener does not look at the task, so signOutSuccess is sent to JavaScript whether or
     * not the sign-out succeeded.
     */
    public void signOut() {
        _googleSignInClient.signOut().addOnCompleteListener(_activity, new OnCompleteListener() {
            public void onComplete(Task task) {
                JSPluginUtil.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("GlobalInterface.signOutSuccess()");
                    }
                });
            }
        });
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, and control
            // jumps straight to the catch block without reading any account fields.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Signed in successfully, show authenticated UI.
            Log.d(TAG, "Google登录成功");

            final String personName = account.getDisplayName();
            final String personGivenName = account.getGivenName();
            final String personFamilyName = account.getFamilyName();
            final String personEmail = account.getEmail();
            final String personId = account.getId();
            final Uri personPhoto = account.getPhotoUrl();

            Log.d(TAG, "personName = " + personName);
            Log.d(TAG, "personGivenName = " + personGivenName);
            Log.d(TAG, "personFamilyName = " + personFamilyName);
            Log.d(TAG, "personEmail = " + personEmail);
            Log.d(TAG, "personId = " + personId);
            Log.d(TAG, "personPhoto = " + personPhoto);

            JSPluginUtil.runOnGLThread(new Runnable() {
                public void run() {
                    // Same callback format as the already-signed-in path in login, so JavaScript
                    // handles both cases alike.
                    String script = String.format("GlobalInterface.googleLoginCallback(1, '%s', '%s', %s, '%s')", _flag, escapeJs(personName), null, personId);
                    if (personPhoto != null) {
                        script = String.format("GlobalInterface.googleLoginCallback(1, '%s', '%s', '%s', '%s')", _flag, escapeJs(personName), personPhoto.toString(), personId);
                    }
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.d(TAG, "Google登录失败1 = " + e);
            Log.d(TAG, "Google登录失败2 code = " + e.getStatusCode());
            JSPluginUtil.runOnGLThread(new Runnable() {
                public void run() {
                    // Failure sends 0, the stored flag and three unquoted nulls in place of name,
                    // photo and id.
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("GlobalInterface.googleLoginCallback(0, '%s', %s, %s, %s)", _flag, null, null, null));
                }
            });
        }
    }

    /**
     * Logs the call, returns without launching anything when the intent is null, and passes the
     * intent to BrandSafetyUtils.detectAdClick before starting it with the given request code.
     */
    public static void safedkStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) return;
        BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
        activity.startActivityForResult(intent, requestCode);
    }

}
