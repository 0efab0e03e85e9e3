// Stand-in for the remote-config ConfigContainer: parameter values with the time they were
// fetched, stored as JSON.
package com.google.firebase.remoteconfig.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class ConfigContainer {

    public final JSONObject configs;
    public final long fetchTime;

    private ConfigContainer(JSONObject configs, long fetchTime) {
        this.configs = configs;
        this.fetchTime = fetchTime;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    static ConfigContainer parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return new ConfigContainer(object.getJSONObject("configs"), object.getLong("fetch_time"));
    }

    @Override
    public String toString() {
        try {
            // This stub stores only configs and fetch time under "configs" and "fetch_time"; the
            // library's container also stores experiments, with keys ending in "_key".
            return new JSONObject().put("configs", configs).put("fetch_time", fetchTime).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private Map<String, String> values = new HashMap<>();

        public Builder replaceConfigsWith(Map<String, String> values) {
            this.values = values;
            return this;
        }

        public ConfigContainer build() throws JSONException {
            JSONObject configs = new JSONObject();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                configs.put(entry.getKey(), entry.getValue());
            }
            return new ConfigContainer(configs, System.currentTimeMillis());
        }
    }
}
