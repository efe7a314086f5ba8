/*
 * Plain stand-in for Unity's Android player class (com.unity3d.player.UnityPlayer from the Unity
 * engine's classes.jar). It is not Unity's code: it only holds the current Activity and records,
 * and prints, the messages the SDK sends to the game.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent to the game, in order: {gameObject, methodName, message}. */
    public static final List<String[]> sentMessages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        sentMessages.add(new String[]{gameObject, methodName, message});
        System.out.println("UnitySendMessage " + gameObject + "." + methodName + ": " + message);
    }
}
