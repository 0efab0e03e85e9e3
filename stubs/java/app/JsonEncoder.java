// Stand-in for the JSON serializer the app calls JsonEncoder: Gson's toJson under another name.
package app;

import com.google.gson.Gson;

public final class JsonEncoder {

    public String serialize(Object value) {
        return new Gson().toJson(value);
    }
}
