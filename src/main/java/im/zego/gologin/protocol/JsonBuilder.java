/*
 * Fluent builder that collects fields into one JSONObject and serializes it with build; a List
 * value is copied into a JSON array.
 */
package im.zego.gologin.protocol;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {
    private JSONObject jsonObject;

    public JsonBuilder() {
        jsonObject = new JSONObject();
    }

    public <T> JsonBuilder addParams(String key, T value){
        try {
            if (!(value instanceof List)) {
                // A later call with the same key replaces the earlier value; a value org.json
                // rejects, such as a NaN double, is printed and skipped while the chain goes on.
                jsonObject.put(key, value);
            } else {
                JSONArray jsonArray = new JSONArray();
                for (Object item : (List) value) {
                    jsonArray.put(item);
                }
                jsonObject.put(key, jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String build(){
        return jsonObject.toString();
    }
}
