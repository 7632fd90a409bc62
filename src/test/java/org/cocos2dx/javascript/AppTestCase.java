package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the app the way Android does and reads what the script and the services were handed. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    ActivityController<AppActivity> app;
    AppActivity activity;

    void start() {
        // setup() runs create, start, postCreate, resume and visible, like a real launch.
        app = Robolectric.buildActivity(AppActivity.class).setup();
        activity = app.get();
        idle();
    }

    static void idle() {
        // Runs every task due on the main looper, including ones posted while it runs, such as the
        // stub store's answers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The scripts handed to the game's JavaScript, in order. */
    static List<String> scripts() {
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }
}
