// Stand-in for the remote-config ConfigContainer (obfuscated name agn): parameter values with the
// time they were fetched, stored as JSON.
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class agn {

    public final JSONObject configs;
    public final long fetchTime;

    private agn(JSONObject configs, long fetchTime) {
        this.configs = configs;
        this.fetchTime = fetchTime;
    }

    /** newBuilder */
    public static Builder a() {
        return new Builder();
    }

    static agn parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return new agn(object.getJSONObject("configs"), object.getLong("fetch_time"));
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("configs", configs).put("fetch_time", fetchTime).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private Map<String, String> values = new HashMap<>();

        /** replaceConfigsWith */
        public Builder a(Map<String, String> values) {
            this.values = values;
            return this;
        }

        /** build */
        public agn a() throws JSONException {
            JSONObject configs = new JSONObject();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                configs.put(entry.getKey(), entry.getValue());
            }
            return new agn(configs, System.currentTimeMillis());
        }
    }
}
