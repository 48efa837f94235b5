// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship.push;

import android.os.Bundle;

import com.urbanairship.actions.ActionValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A received push, read from its extras. */
public final class PushMessage {

    static final String EXTRA_ACTIONS = "com.urbanairship.actions";

    private final Bundle extras;

    public PushMessage(Bundle extras) {
        this.extras = extras;
    }

    /** getActions: the JSON object under "com.urbanairship.actions", by action name. */
    public Map<String, ActionValue> d() {
        Map<String, ActionValue> actions = new HashMap<>();
        String json = extras.getString(EXTRA_ACTIONS);
        if (json == null) {
            return actions;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                actions.put(key, new ActionValue(object.get(key)));
            }
        } catch (JSONException e) {
            return actions;
        }
        return actions;
    }

    /** getExtra */
    public String h(String key) {
        return extras.getString(key);
    }

    /** getPushBundle */
    public Bundle w() {
        return extras;
    }
}
