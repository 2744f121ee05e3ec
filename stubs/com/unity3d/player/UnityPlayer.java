// Stand-in for the Unity engine's player (the engine is not rebuilt): a plain view, and
// UnitySendMessage logs each message as it would reach the game's scripts.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public UnityPlayer(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	/**
	 * Only logs, like resume; Unity's player pauses and resumes its engine.
	 */
	public void pause() {
		Log.i("Unity", "pause");
	}

	public void resume() {
		Log.i("Unity", "resume");
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + " " + method + " " + message);
	}
}
