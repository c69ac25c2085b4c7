/*
 * Part of the HR server stand-in (not the real product): the car fleet routines (HCF). It serves
 * the fleet, its dictionaries and the garages (hcf.json), the cars assigned to the user, the events
 * of the cars the user drove in a period (the fines charged to him), the cars he may book, and it
 * keeps the records the app sends. Dates in hcf.json are days from today ("T-3").
 */
package hrserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Map;

class HRServerHCF {
    private static final String[][] EVENT_DATES = {
            {"car_fleet_refuels", "refuel_date"}, {"car_fleet_telemetries", "detection_date"},
            {"car_fleet_maintenances", "delivery_date"}, {"car_fleet_deadlines", "deadline_date"},
            {"car_fleet_accidents", "event_date"}, {"car_fleet_failures", "event_date"},
            {"car_fleet_fines", "event_date"}, {"car_fleet_tolls", "event_date"},
            {"car_fleet_consumptions", "detection_date"}, {"car_booking_reservations", "pickup_date"}};
    private static final String[] DICTIONARIES = {"car_types", "car_makers", "car_models", "car_versions", "car_categories",
            "fuel_types", "viacard", "telepass", "car_maintenance_types", "garages", "cars"};

    private HRServerHCF() {
    }

    /** The fleet, its dictionaries and the garages, with the garages available to the user. */
    static JSONObject dictionaries(JSONObject hcf, JSONObject user) throws HRServer.Failure, JSONException {
        HRServerGTL.checkModule(user, "CARAPP");
        JSONObject out = new JSONObject();
        for (String name : DICTIONARIES)
            out.put(name, resolved(hcf.getJSONArray(name)));
        out.put("garages_user_availability", ofUser(hcf.getJSONArray("garages_user_availability"), user, null, null));
        return out;
    }

    /** The cars assigned to the user in the period. */
    static JSONObject assignedCars(JSONObject hcf, JSONObject user, Map<String, String> p) throws HRServer.Failure, JSONException {
        HRServerGTL.checkModule(user, "CARAPP");
        return new JSONObject().put("assigned_cars", ofUser(hcf.getJSONArray("assigned_cars"), user, from(p), to(p)));
    }

    /** The cars the user may book in the period. */
    static JSONObject userAvailability(JSONObject hcf, JSONObject user, Map<String, String> p) throws HRServer.Failure, JSONException {
        HRServerGTL.checkModule(user, "CARAPP");
        return new JSONObject().put("car_booking_user_availability", ofUser(hcf.getJSONArray("car_booking_user_availability"), user, from(p), to(p)));
    }

    /**
     * The events of the period of the cars assigned to the user in the period; fines only when
     * charged to the user's subject.
     */
    static JSONObject carFleetData(JSONObject hcf, JSONObject user, Map<String, String> p) throws HRServer.Failure, JSONException {
        HRServerGTL.checkModule(user, "CARAPP");
        LocalDate from = from(p);
        LocalDate to = to(p);
        JSONArray assigned = ofUser(hcf.getJSONArray("assigned_cars"), user, from, to);
        JSONObject subject = user.getJSONObject("subject");
        JSONObject events = hcf.getJSONObject("events");
        JSONObject out = new JSONObject();
        for (String[] table : EVENT_DATES) {
            JSONArray rows = resolved(events.optJSONArray(table[0]) != null ? events.getJSONArray(table[0]) : new JSONArray());
            JSONArray sent = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                LocalDate day = LocalDate.parse(row.getString(table[1]));
                if (day.isBefore(from) || day.isAfter(to))
                    continue;
                boolean mine = row.has("subject_id")
                        ? row.getString("sbj_company_id").equals(subject.getString("company_id")) && row.getString("subject_id").equals(subject.getString("subject_id"))
                        : hasCar(assigned, row.getString("company_id"), row.getString("car_id"));
                if (mine)
                    sent.put(row);
            }
            out.put(table[0], sent);
        }
        return out;
    }

    /** Keeps the records the app sends, per routine, and tells how many it holds. */
    static JSONObject store(JSONObject hcf, JSONObject user, String routine, String payload) throws HRServer.Failure, JSONException {
        HRServerGTL.checkModule(user, "CARAPP");
        JSONObject received = hcf.optJSONObject("received");
        if (received == null)
            hcf.put("received", received = new JSONObject());
        JSONArray list = received.optJSONArray(routine);
        if (list == null)
            received.put(routine, list = new JSONArray());
        list.put(new JSONObject(payload).put("user_name", user.getString("user_name")));
        return new JSONObject().put("stored", list.length());
    }

    private static boolean hasCar(JSONArray assigned, String companyId, String carId) throws JSONException {
        for (int i = 0; i < assigned.length(); i++) {
            JSONObject a = assigned.getJSONObject(i);
            if (a.getString("company_id").equals(companyId) && a.getString("car_id").equals(carId))
                return true;
        }
        return false;
    }

    /** The rows of the user; with a period, those whose start_date..end_date meets it. */
    private static JSONArray ofUser(JSONArray rows, JSONObject user, LocalDate from, LocalDate to) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray all = resolved(rows);
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (row.getInt("user_id") != user.getInt("user_id"))
                continue;
            if (from != null && (LocalDate.parse(row.getString("end_date")).isBefore(from) || LocalDate.parse(row.getString("start_date")).isAfter(to)))
                continue;
            out.put(row);
        }
        return out;
    }

    /** A copy of the rows with each "T±n" value turned into the date n days from today. */
    static JSONArray resolved(JSONArray rows) throws JSONException {
        JSONArray out = new JSONArray(rows.toString());
        for (int i = 0; i < out.length(); i++) {
            JSONObject row = out.getJSONObject(i);
            for (java.util.Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object v = row.get(key);
                if (v instanceof String && ((String) v).matches("T[-+]\\d+"))
                    row.put(key, LocalDate.now().plusDays(Integer.parseInt(((String) v).substring(1).replace("+", ""))).toString());
            }
        }
        return out;
    }

    private static LocalDate from(Map<String, String> p) throws HRServer.Failure {
        return day(p, "pDTSTART");
    }

    private static LocalDate to(Map<String, String> p) throws HRServer.Failure {
        return day(p, "pDTEND");
    }

    private static LocalDate day(Map<String, String> p, String name) throws HRServer.Failure {
        String v = p.get(name);
        if (v == null)
            throw new HRServer.Failure(HRServer.ERR_BAD_PARAMETER, "Logical", "missing parameter " + name);
        return LocalDate.parse(HRServer.dayPart(v));
    }
}
