// Stand-in for Unity's player, the host that loads this plugin: it keeps and prints each message.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public final class UnityPlayer {
    /** Each message as {gameObject, methodName, message}, in the order sent. */
    public static final List<String[]> messages = new ArrayList<>();

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        messages.add(new String[] {gameObject, methodName, message});
        System.out.println(gameObject + "." + methodName + " " + message);
    }
}
