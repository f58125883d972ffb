// Stand-in for Firebase Remote Config's container of config values, which no registry here serves.
package com.google.firebase.remoteconfig.internal;

import org.json.JSONException;
import org.json.JSONObject;

public final class b_2 {

    public final JSONObject configs;

    private b_2(JSONObject configs) throws JSONException {
        // A copy, so later changes to the builder's object don't reach the container.
        this.configs = new JSONObject(configs.toString());
    }

    public static b_3 b() {
        return new b_3();
    }

    public static final class b_3 {
        public JSONObject a = new JSONObject();

        public b_2 a() throws JSONException {
            return new b_2(a);
        }
    }
}
