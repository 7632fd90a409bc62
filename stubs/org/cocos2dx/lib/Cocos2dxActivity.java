// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: the engine (its GL view, renderer and
// script VM) is not part of this project. It keeps the running activity for getContext() and runs
// the engine thread's work on the main looper, as there is no GL thread without a renderer.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

    private static Context sContext = null;

    private final Handler glThread = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public void runOnGLThread(Runnable runnable) {
        glThread.post(runnable);
    }
}
