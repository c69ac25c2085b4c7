package com.renvalor.dynamicforms.answers;

import com.renvalor.dynamicforms.DynamicFormAnswers;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * The answers of a linked section, carried between screens as a JSON object by question id.
 */
public class DynamicLinkedSectionAnswer extends DynamicFormAnswers {

    /**
     * Reads the values of the JSON object; true when it held any.
     */
    public boolean fromJSON(JSONObject json) throws JSONException {
        getValues().clear();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(key, json.isNull(key) ? null : json.get(key));
        }
        return hasValues();
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : getValues().entrySet()) {
            json.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
        }
        return json;
    }

    /**
     * True when at least one question has a value.
     */
    public boolean hasValues() {
        for (Object value : getValues().values()) {
            if (value != null)
                return true;
        }
        return false;
    }
}
