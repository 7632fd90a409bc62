/*
 * Replaces Umeng's MobclickAgent with a Robolectric shadow that records each call as a string. It
 * then checks that UmengController sends nothing before the activity exists, and forwards events
 * and the process end afterwards.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@Config(shadows = UmengControllerTest.ShadowMobclickAgent.class)
public class UmengControllerTest extends AppTestCase {

    /** Records what reaches Umeng's SDK. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Static and shared across tests, so the test clears it before use.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String event) {
            calls.add(event);
        }

        @Implementation
        protected static void onEventObject(Context context, String event, Map<String, Object> attributes) {
            // The attribute map is recorded through its own toString, as in {level=3}.
            calls.add(event + " " + attributes);
        }

        @Implementation
        protected static void onKillProcess(Context context) {
            calls.add("onKillProcess");
        }
    }

    @Test
    public void eventsReachUmengOnceTheAppHasStarted() {
        ShadowMobclickAgent.calls.clear();
        // Cleared by hand so the early event meets no activity, even if an earlier test left one.
        UmengController._activity = null;
        UmengController.trackEvent("too_early", null, null);
        assertTrue(ShadowMobclickAgent.calls.isEmpty());

        start();
        UmengController.trackEvent("level_up", "level", "3");
        // An event without key and value goes through onEvent, so only its name is recorded.
        UmengController.trackEvent("shop_open", null, null);
        app.pause().stop().destroy();
        assertEquals(Arrays.asList("level_up {level=3}", "shop_open", "onKillProcess"), ShadowMobclickAgent.calls);
    }
}
