// Stand-in for the Cocos2d-x engine's script bridge: there is no script VM here, so each script
// handed to the game's JavaScript is logged under this class's tag instead of being evaluated.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.d(TAG, script);
    }
}
