package com.renvalor.commoninterfaces.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object that reads itself from a JSON object; fromJSON tells whether it succeeded.
 */
public interface JSONDeserializable
{
    boolean fromJSON(JSONObject json) throws JSONException;
}
