/*
 * Helpers that post Runnables either to the Cocos2d-x GL (JavaScript) thread or to the Android UI
 * thread of the current Cocos2dxActivity.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class JSPluginUtil {


	public static Activity getActivity() {
        return (Activity) Cocos2dxActivity.getContext();
	}

    /**运行在JS线程--GL线程*/
	public static void runOnGLThread(Runnable r) {
		// Any exception, such as the context not being a Cocos2dxActivity, is printed and the
		// runnable is dropped.
		try {
			((Cocos2dxActivity) getActivity()).runOnGLThread(r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void runOnUiThread(Runnable r) {
		try {
			getActivity().runOnUiThread(r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
