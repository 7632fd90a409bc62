/*
 * Sends custom analytics events to Umeng (MobclickAgent), using an activity that the constructor
 * stores in a static field.
 */
package org.cocos2dx.javascript;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengController
{
    private static final String TAG = "UmengController";

    /**
     * Static so that the static trackEvent can be called from anywhere once an instance exists;
     * before that, trackEvent returns without sending anything.
     */
    public static AppActivity _activity = null;

    public UmengController(AppActivity activity)
    {
        _activity = activity;
    }

    public static void trackEvent(String events, String key, String content)
    {
        if (_activity == null)
        {
            return;
        }

        // If key or content is null, a bare event is sent; otherwise the single key and content
        // pair is attached as the event's attribute map.
        if (key == null || content == null)
        {
            MobclickAgent.onEvent(_activity, events);
        }
        else
        {
            Map<String, Object> map = new HashMap<String,Object>();
            map.put(key, content);
            MobclickAgent.onEventObject(_activity, events, map);
        }
    }

    public void onKillProcess()
    {
        if (_activity != null)
        {
            MobclickAgent.onKillProcess(_activity);
        }
    }
}
