package com.renvalor.commonobjects.json;

import android.util.Base64;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.math.MathUtilities;
import com.renvalor.commonobjects.string.StringUtilities;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A JSONObject that also reads and writes the HR value types: dates and date-times as ISO 8601
 * text, geo points as objects, CRCs as hex text and binary payloads as Base64.
 */
public class JSONObjectExt extends JSONObject {

    public JSONObjectExt() {
        super();
    }

    public JSONObjectExt(String json) throws JSONException {
        super(json);
    }

    public static JSONObjectExt getCopy(JSONObject source) throws JSONException {
        JSONObjectExt copy = new JSONObjectExt();
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            copy.put(key, source.get(key));
        }
        return copy;
    }

    public IHRDate getHRDate(String name) throws JSONException {
        String value = getStringNullFiltered(name);
        return StringUtilities.isEmpty(value) ? HRDate.zero() : HRDate.parseISO8601(value);
    }

    public void putHRDate(String name, IHRDate value) throws JSONException {
        put(name, value == null || value.isZero() ? "" : value.toISO8601());
    }

    public HRDateTime getHRDateTime(String name) throws JSONException {
        String value = getStringNullFiltered(name);
        return StringUtilities.isEmpty(value) ? HRDateTime.zero() : HRDateTime.parseISO8601(value);
    }

    public void putHRDateTime(String name, IHRDateTime value) throws JSONException {
        put(name, value == null || value.isZero() ? "" : value.toISO8601());
    }

    public IGeoPoint getGeoPoint(String name) throws JSONException {
        GeoPoint point = new GeoPoint();
        point.fromJSON(getJSONObject(name));
        return point;
    }

    public void putGeoPoint(String name, IGeoPoint value) throws JSONException {
        put(name, value == null ? JSONObject.NULL : value.toJSON());
    }

    public long getHex(String name) throws JSONException {
        return Long.parseUnsignedLong(getString(name), 16);
    }

    public void putHex(String name, long value) throws JSONException {
        put(name, Long.toHexString(value));
    }

    /**
     * A flag as a JSON boolean, read back with getBoolean.
     */
    public void putHRboolean(String name, boolean value) throws JSONException {
        put(name, value);
    }

    public float getFloat(String name) throws JSONException {
        return (float) getDouble(name);
    }

    public void putFloat(String name, double value, int decimals) throws JSONException {
        put(name, MathUtilities.round(value, decimals));
    }

    /**
     * The string value, or "" where the key is missing or holds null.
     */
    public String getStringNullFiltered(String name) throws JSONException {
        if (isNull(name)) {
            return "";
        }
        return getString(name);
    }

    public byte[] getBytesBASE64(String name) throws JSONException {
        return Base64.decode(getString(name), Base64.DEFAULT);
    }
}
