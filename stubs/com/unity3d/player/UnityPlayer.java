/*
 * Stand-in for Unity's UnityPlayer, which comes with the Unity engine and is not to be had here:
 * just the members this plug-in uses. A message sent to Unity is only logged, under "Unity".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
