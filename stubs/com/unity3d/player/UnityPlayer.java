package com.unity3d.player;

/**
 * Stand-in for the Unity engine's message entry: each message that would reach a game object is
 * printed as one line.
 */
public class UnityPlayer {

    /**
     * Prints only; Unity's own method calls the named method on the named GameObject with the
     * message.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        System.out.println(object + "." + method + ": " + message);
    }
}
