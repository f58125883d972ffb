// Stand-in for Firebase Remote Config's container of config values, which no registry here serves.
package com.google.firebase.remoteconfig.internal;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigContainer {

    public final JSONObject configs;

    private ConfigContainer(JSONObject configs) throws JSONException {
        // A copy, so later changes to the builder's object don't reach the container.
        this.configs = new JSONObject(configs.toString());
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public JSONObject configs = new JSONObject();

        public ConfigContainer build() throws JSONException {
            return new ConfigContainer(configs);
        }
    }
}
