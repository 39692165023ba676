/*
 * Test helper that idles the main looper so posted callbacks run, then reads the messages
 * UnityPlayer recorded and keeps those sent to one method, parsing each JSON payload. The whole
 * list is cleared afterwards, so each call sees only events since the last one.
 */
package com.teldetro.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads what the plugin sent to Unity's stand-in, after running the main looper. */
final class Unity {
    private Unity() {
    }

    static List<JSONObject> events(String method) throws JSONException {
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> events = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            if (message[1].equals(method)) {
                events.add(new JSONObject(message[2]));
            }
        }
        // Clears the messages of every method, not only the one asked for.
        UnityPlayer.messages.clear();
        return events;
    }

    static List<String> types(String method) throws JSONException {
        List<String> types = new ArrayList<>();
        for (JSONObject event : events(method)) {
            // An event without a placement stays a bare type such as "offers"; one with a
            // placement gives, for example, "ready credits".
            types.add(event.getString("type") + (event.optString("placement").isEmpty() ? "" : " " + event.getString("placement")));
        }
        return types;
    }
}
