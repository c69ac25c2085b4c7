package com.renvalor.commoninterfaces.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object that writes itself as a JSON object.
 */
public interface JSONSerializable
{
    JSONObject toJSON() throws JSONException;
}
