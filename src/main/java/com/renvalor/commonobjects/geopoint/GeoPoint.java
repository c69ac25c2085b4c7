/*
 * Holds a latitude/longitude pair with a validity flag per axis and converts it to and from
 * Android Location, ISO 6709-style strings, readable degree/minute/second text, Parcel and JSON.
 * Every write goes through setLatitude/setLongitude, which store the raw value and mark it valid
 * only inside ±90 or ±180. The getters return 0.0 for an invalid axis, and string output is empty
 * unless the needed axes are valid. Parcel and JSON output write the sentinel 999 for an invalid
 * axis; the range check marks it invalid again on reading, so validity survives a round trip.
 * Distances come either from a haversine formula on a fixed Earth radius or from
 * Location.distanceBetween.
 */
package com.renvalor.commonobjects.geopoint;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class GeoPoint implements IGeoPoint
{
    /**
     * Sentinel written for an invalid axis; it lies outside both ranges, so reading it back leaves
     * the axis invalid.
     */
    private static final double LATITUDE_INVALID = 999.0f;
    private static final double LONGITUDE_INVALID = LATITUDE_INVALID;

    /**
     * Radii used by getHaversineDistance and by the kilometre offset methods.
     */
    public static final double EarthRadiusKM = 6372.8;
    public static final double EarthRadiusMiles = 3960.0;

    private double latitude;
    private double longitude;
    /**
     * Stay false until a setter sees an in-range value, so a point from the no-argument
     * constructor is inconsistent and prints as empty.
     */
    private boolean ok_latitude = false;
    private boolean ok_longitude = false;

    //------------------------------------------------------------------------------------

    public GeoPoint()
    {
        super();
    }

    public GeoPoint(double lat, double lng)
    {
        this();
        setLatitude(lat);
        setLongitude(lng);
    }

    public GeoPoint(Location location)
    {
        this();
        if(location != null) {
            // A mocked fix is only logged, leaving both axes invalid.
            if (location.isFromMockProvider()) {
                Logger.LogWarning("LOG_TAG_UI", String.format("attempt to build a GeoPoint from mocked Location (%s %s)", GeoPoint.getLatitudeISO6709(location.getLatitude()), GeoPoint.getLongitudeISO6709(location.getLongitude())));
            }
            else {
                setLatitude(location.getLatitude());
                setLongitude(location.getLongitude());
            }
        }
    }

    public static IGeoPoint GeoPointZero()
    {
        return new GeoPoint(0.0, 0.0);
    }

    //------------------------------------------------------------------------------------

    public boolean isConsistent()
    {
        return ok_latitude && ok_longitude;
    }

    public double getLatitude()
    {
        // An invalid axis reads as 0.0, so only isConsistent() tells it apart from a real zero.
        return ok_latitude ? latitude : 0.0;
    }

    private void setLatitude(double value)
    {
        latitude = value;
        // The check is inclusive, and NaN fails both comparisons, so NaN is marked invalid; the
        // raw value is stored either way.
        ok_latitude = (latitude >= -90.0) && (latitude <= 90.0);
    }

    public double getLongitude()
    {
        return ok_longitude ? longitude : 0.0;
    }

    private void setLongitude(double value)
    {
        longitude = value;
        ok_longitude = (longitude >= -180.0) && (longitude <= 180.0);
    }

    //------------------------------------------------------------------------------------

    private static DecimalFormat buildFormatter(int INT, int DEC)
    {
        final char decSeparator = '.';
        // The decimal separator is forced to '.' so the output does not follow a locale that uses
        // a comma.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(decSeparator);

        // The pattern has INT required integer digits and, when DEC > 0, one required and DEC-1
        // optional fraction digits; e.g. INT=2 and DEC=6 give "00.0#####", which formats 5.5 as
        // "05.5".
        StringBuilder format = new StringBuilder();
        format.append(StringUtilities.repeat("0", INT));
        if(DEC > 0) {
            format.append(".");
            format.append("0").append(StringUtilities.repeat("#", DEC - 1));
        }
        return new DecimalFormat(format.toString(), symbols);
    }

    private static String formatValue(double value, int INT, int DEC)
    {
        // Formats the magnitude only; callers add the sign separately.
        return buildFormatter(INT, DEC).format(Math.abs(value));
    }

    private static char formatSign(double value, char signPos, char signNeg)
    {
        // Zero and -0.0 both take the positive symbol, since neither is < 0.
        return (value < 0) ? signNeg : signPos;
    }

    // format: 0 = decimal degrees, 1 = degrees/minutes, 2 = degrees/minutes/seconds; any other value yields ""
    private static String formatHR(double value, int format, int INT, char signPos, char signNeg)
    {
        StringBuilder s2 = new StringBuilder();
        double value_abs = Math.abs(value);

        switch(format) {
        case 0:
            s2.append(formatValue(value_abs,INT, COORD_DEG_DEC)).append(COORD_SYMBOL_DEG_HR);
            break;
        case 1:
            // e.g. latitude 45.5 gives d=45 and min=30.0, printed as "45°30.0'" before the
            // hemisphere letter.
            double d = Math.floor(value_abs);
            double min = (value_abs - d) * 60.0;
            s2.append(formatValue(d, INT, 0)).append(COORD_SYMBOL_DEG_HR);
            s2.append(formatValue(min, COORD_MIN_INT, COORD_MIN_DEC)).append(COORD_SYMBOL_MIN_HR);
            break;
        case 2:
            // Despite its name, sec holds whole minutes and dec holds seconds; e.g. 45.375 gives
            // 45°, min=22.5, so sec=22 and dec=30.0, printed as "45°22'30.0"".
            d = Math.floor(value_abs);
            min = (value_abs - d) * 60.0;
            double sec = Math.floor(min);
            double dec = (min - sec) * 60.0;
            s2.append(formatValue(d, INT, 0)).append(COORD_SYMBOL_DEG_HR);
            s2.append(formatValue(sec, COORD_MIN_INT, 0)).append(COORD_SYMBOL_MIN_HR);
            s2.append(formatValue(dec, COORD_SEC_INT, COORD_SEC_DEC)).append(COORD_SYMBOL_SEC_HR);
            break;
        }
        // The sign letter is added only when a format matched, so an unknown format stays empty
        // and the callers fall back to ISO 6709.
        if(s2.length() > 0) {
            s2.append(formatSign(value, signPos, signNeg));
        }
        return s2.toString();
    }

    //------------------------------------------------------------------------------------

    public double getHaversineDistance(IGeoPoint p2, boolean isKM)
    {
        // Reads through the getters, so an invalid axis on either point counts as 0.0; e.g. points
        // one degree of latitude apart give 6372.8 × π/180 ≈ 111.2 km.
        double dLat = Math.toRadians(p2.getLatitude() - getLatitude());
        double dLon = Math.toRadians(p2.getLongitude() - getLongitude());

        double lat1 = Math.toRadians(getLatitude());
        double lat2 = Math.toRadians(p2.getLatitude());

        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.pow(Math.sin(dLon / 2), 2) * Math.cos(lat1) * Math.cos(lat2);
        double c = 2 * Math.asin(Math.sqrt(a));
        return c * (isKM ? EarthRadiusKM : EarthRadiusMiles);
    }

    public boolean isGeoPointWithinDistance(IGeoPoint p2, double maxDistance)
    {
        float distances[] = new float[1];
        // distanceBetween puts the distance in metres into distances[0], so maxDistance is in
        // metres, unlike the km/miles choice in getHaversineDistance.
        Location.distanceBetween(getLatitude(), getLongitude(), p2.getLatitude(), p2.getLongitude(), distances);
        return (distances[0] <= maxDistance);
    }

    public float getGeoPointDistance(IGeoPoint p2)
    {
        float distances[] = new float[1];
        Location.distanceBetween(getLatitude(), getLongitude(), p2.getLatitude(), p2.getLongitude(), distances);
        return distances[0];
    }

    void copyTo(GeoPoint gp)
    {
        // Copying through the setters recomputes the target's validity flags from the raw values.
        gp.setLatitude(latitude);
        gp.setLongitude(longitude);
    }

    public double addKilometersToLatitude(double kilometers)
    {
        // Kilometres become degrees as km/radius radians, so about 111.2 km adds one degree;
        // passing ±90 marks the latitude invalid instead of wrapping it.
        setLatitude(latitude + (kilometers / EarthRadiusKM) * (180.0 / Math.PI));
        return latitude;
    }

    public double addKilometersToLongitude(double kilometers)
    {
        // Dividing by cos(latitude) widens the step as meridians converge: at latitude 60 the same
        // distance adds twice the degrees. Near a pole the result can grow past ±180 and be marked
        // invalid.
        setLongitude(longitude + (kilometers / EarthRadiusKM) * (180.0 / Math.PI) / Math.cos(latitude * Math.PI / 180.0));
        return longitude;
    }

    //------------------------------------------------------------------------------------

    private static String getLatitudeISO6709(double value)
    {
        // Sign character followed by the zero-padded magnitude; e.g. latitude -33.5 gives "-33.5"
        // and longitude 5.25 gives "+005.25".
        return formatSign(value, COORD_SIGN_POS_ISO6709, COORD_SIGN_NEG_ISO6709) + formatValue(value, COORD_DEG_INT_LATITUDE, COORD_DEG_DEC);
    }

    private static String getLongitudeISO6709(double value)
    {
        return formatSign(value, COORD_SIGN_POS_ISO6709, COORD_SIGN_NEG_ISO6709) + formatValue(value, COORD_DEG_INT_LONGITUDE, COORD_DEG_DEC);
    }

    public String toISO6709()
    {
        String s = "";
        if(ok_latitude && ok_longitude) {
            // The two parts are joined by one space, e.g. "+45.5 -073.25".
            s = getLatitudeISO6709(latitude) + COORDINATES_SEPARATOR_ISO6709 + getLongitudeISO6709(longitude);
        }
        return s;
    }

    public String toDbField()
    {
        return toISO6709();
    }

    public static GeoPoint parseISO6709(String iso)
    {
        GeoPoint gp = new GeoPoint();
        if (! iso.isEmpty()) {
            try {
                // parseDouble accepts the leading '+'. Any parse error or missing second part is
                // swallowed, leaving the unset axis invalid, while an axis parsed before the
                // failure stays set.
                String[] strs = iso.split(COORDINATES_SEPARATOR_ISO6709);
                gp.setLatitude(Double.parseDouble(strs[0]));
                gp.setLongitude(Double.parseDouble(strs[1]));
            }
            catch (Exception ignore) {}
        }
        return gp;
    }

    public static GeoPoint buildFromDbField(String value)
    {
        return parseISO6709(value);
    }

    public static GeoPoint fromLocation(Location location)
    {
        return new GeoPoint(location);
    }

    @Override
    public String toString()
    {
        return toISO6709();
    }

    //------------------------------------------------------------------------------------

    public String getLatitudeString(int type)
    {
        String s = "";
        if(ok_latitude) {
            // An unknown type makes formatHR return empty, so the ISO 6709 form is used instead.
            s = formatHR(latitude, type, COORD_DEG_INT_LATITUDE, COORD_SIGN_POS_HR_LATITUDE, COORD_SIGN_NEG_HR_LATITUDE);
            if(s.isEmpty()) {
                s = getLatitudeISO6709(latitude);
            }
        }
        return s;
    }

    public String getLongitudeString(int type)
    {
        String s = "";
        if(ok_longitude) {
            s = formatHR(longitude, type, COORD_DEG_INT_LONGITUDE, COORD_SIGN_POS_HR_LONGITUDE, COORD_SIGN_NEG_HR_LONGITUDE);
            if(s.isEmpty()) {
                s = getLongitudeISO6709(longitude);
            }
        }
        return s;
    }

    public String toString(int type)
    {
        String s = "";
        if(ok_latitude && ok_longitude) {
            // e.g. type 0 gives "45.5°N, 073.25°W".
            s = getLatitudeString(type) + COORDINATES_SEPARATOR_HR + getLongitudeString(type);
        }
        return s;
    }

    //------------------------------------------------------------------------------------

    public int describeContents()
    {
        return 0;
    }

    public IGeoPoint clone()
    {
        // Building from the raw values recomputes validity, so the copy's flags match the
        // original.
        return new GeoPoint(latitude, longitude);
    }

    //------------------------------------------------------------------------------------

    public static final Parcelable.Creator<GeoPoint> CREATOR
            = new Parcelable.Creator<GeoPoint>() {
        public GeoPoint createFromParcel(Parcel in) { return new GeoPoint(in); }
        public GeoPoint[] newArray(int size) { return new GeoPoint[size]; }
    };

    protected GeoPoint(Parcel in)
    {
        this();
        setLatitude(in.readDouble());
        setLongitude(in.readDouble());
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        // Latitude is written before longitude, the order the Parcel constructor reads them.
        dest.writeDouble(ok_latitude ? latitude : LATITUDE_INVALID);
        dest.writeDouble(ok_longitude ? longitude : LONGITUDE_INVALID);
    }

    //------------------------------------------------------------------------------------

    private static final String JSON_LATITUDE = "latitude";
    private static final String JSON_LONGITUDE = "longitude";

    public boolean fromJSON(JSONObject jo) throws JSONException
    {
        // getDouble throws JSONException when a key is missing or not numeric, so true is returned
        // only after both reads succeed; a failed longitude read leaves the new latitude in place.
        setLatitude(jo.getDouble(JSON_LATITUDE));
        setLongitude(jo.getDouble(JSON_LONGITUDE));
        return true;
    }

    public JSONObject toJSON() throws JSONException
    {
        JSONObject jo = new JSONObject();
        jo.put(JSON_LATITUDE, ok_latitude ? latitude : LATITUDE_INVALID);
        jo.put(JSON_LONGITUDE, ok_longitude ? longitude : LONGITUDE_INVALID);
        return jo;
    }

    //------------------------------------------------------------------------------------

    private static final int COORD_DEG_INT_LATITUDE = 2;
    private static final int COORD_DEG_INT_LONGITUDE = 3;
    /**
     * Fraction counts are the most digits printed, with one always shown; integer counts set zero
     * padding, two digits for latitude and three for longitude.
     */
    private static final int COORD_DEG_DEC = 6;
    private static final int COORD_MIN_INT = 2;
    private static final int COORD_MIN_DEC = 4;
    private static final int COORD_SEC_INT = 2;
    private static final int COORD_SEC_DEC = 3;

    private static final char COORD_DECIMAL_SEPARATOR = '.';

    private static final char COORD_SIGN_POS_HR_LATITUDE = 'N';
    private static final char COORD_SIGN_NEG_HR_LATITUDE = 'S';
    private static final char COORD_SIGN_POS_HR_LONGITUDE = 'E';
    private static final char COORD_SIGN_NEG_HR_LONGITUDE = 'W';
    /**
     * Unicode degree sign.
     */
    private static final char COORD_SYMBOL_DEG_HR = (char)0x00b0;
    private static final char COORD_SYMBOL_MIN_HR = '\'';
    private static final char COORD_SYMBOL_SEC_HR = '"';
    private static final String COORDINATES_SEPARATOR_HR = ", ";

    private static final char COORD_SIGN_POS_ISO6709 = '+';
    private static final char COORD_SIGN_NEG_ISO6709 = '-';
    private static final String COORDINATES_SEPARATOR_ISO6709 = " ";
}
