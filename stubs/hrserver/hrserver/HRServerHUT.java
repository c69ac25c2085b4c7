/*
 * Part of the HR server stand-in (not the real product): the planning routines (HUT). It serves
 * the planning settings, the scheduling groups the user works in or plans, the shifts of their
 * companies, the plans of those groups and the shifts planned for their operators in a period, and
 * the user's shift-swap requests (hut.json), publishes a plan for the planner of its group, and keeps
 * the requests the app sends. A plan whose period reaches into the company's closed attendance is
 * not published to attendance. Dates in hut.json are days from today ("T-3").
 */
package hrserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class HRServerHUT {
    static final int ERR_NOT_PLANNER = 1070;
    static final int ERR_NO_PLAN = 1071;
    static final int ERR_ATTENDANCE_CLOSED = 1072;

    private HRServerHUT() {
    }

    /** The user's scheduling groups, the shifts of their companies and their plans that meet the period; user_schd_groups
     *  lists the groups the user plans. */
    static JSONObject planning(JSONObject hut, JSONObject user, Map<String, String> p) throws HRServer.Failure, JSONException {
        HRServerGTL.checkModule(user, "SCHEDAPP", "SCHEDMP");
        LocalDate from = LocalDate.parse(HRServer.dayPart(param(p, "pDTSTART")));
        LocalDate to = LocalDate.parse(HRServer.dayPart(param(p, "pDTEND")));
        JSONArray mine = new JSONArray();
        Set<String> groups = new HashSet<>();
        Set<String> companies = new HashSet<>();
        JSONArray links = HRServerHCF.resolved(hut.getJSONArray("user_schd_groups"));
        for (int i = 0; i < links.length(); i++) {
            JSONObject l = links.getJSONObject(i);
            if (l.getInt("user_id") != user.getInt("user_id") || !meets(l, from, to))
                continue;
            if (l.optBoolean("planner"))
                mine.put(l);
            groups.add(l.getString("schd_group_company_id") + "/" + l.getString("schd_group_id"));
            companies.add(l.getString("schd_group_company_id"));
        }
        JSONArray planned = new JSONArray();
        JSONArray rows = HRServerHCF.resolved(hut.getJSONArray("planning_shifts"));
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            LocalDate day = LocalDate.parse(r.getString("item_date"));
            if (groups.contains(r.getString("plan_company_id") + "/" + r.getString("schd_group_id")) && !day.isBefore(from) && !day.isAfter(to))
                planned.put(r);
        }
        return new JSONObject()
                .put("user_schd_groups", mine)
                .put("schd_groups", filter(hut.getJSONArray("schd_groups"), groups, null, null))
                .put("shifts", filter(hut.getJSONArray("shifts"), null, companies, null))
                .put("published_plans", filter(HRServerHCF.resolved(hut.getJSONArray("plans")), groups, null, new LocalDate[]{from, to}))
                .put("planning_shifts", planned)
                .put("requests", ofUser(hut.getJSONArray("requests"), user.getInt("user_id")))
                .put("request_details", ofUser(hut.getJSONArray("request_details"), user.getInt("user_id")));
    }

    /** huws_fmogetconfig: the user's planning settings and those of the companies. */
    static JSONObject config(JSONObject hut, JSONObject user) throws HRServer.Failure, JSONException {
        HRServerGTL.checkModule(user, "SCHEDAPP", "SCHEDMP", "WFSCHE", "WFSCHEAPP");
        JSONArray mine = new JSONArray();
        JSONArray rows = hut.getJSONArray("user_config");
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getInt("user_id") == user.getInt("user_id"))
                mine.put(rows.getJSONObject(i));
        return new JSONObject().put("user_config", mine).put("company_config", hut.getJSONArray("company_config"));
    }

    /** The rows of the planning requests kept for the user (user_id): his own and those he received. */
    private static JSONArray ofUser(JSONArray rows, int userId) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray resolved = HRServerHCF.resolved(rows);
        for (int i = 0; i < resolved.length(); i++)
            if (resolved.getJSONObject(i).getInt("user_id") == userId)
                out.put(resolved.getJSONObject(i));
        return out;
    }

    /**
     * Publishes the plan of the group that starts on pDTSTARTVL to the targets asked for; only the
     * group's planner may, and only a plan after the company's closed attendance reaches attendance.
     */
    static JSONObject publish(JSONObject hut, JSONObject user, Map<String, String> p) throws HRServer.Failure, JSONException {
        HRServerGTL.checkModule(user, "SCHEDMP");
        String company = param(p, "pIDCOMPANY");
        String group = param(p, "pIDDEPT");
        String start = HRServer.dayPart(param(p, "pDTSTARTVL"));
        if (!isPlanner(hut, user, company, group))
            throw new HRServer.Failure(ERR_NOT_PLANNER, "Logical", "the user does not plan group " + group);
        JSONArray plans = hut.getJSONArray("plans");
        JSONArray resolved = HRServerHCF.resolved(plans);
        for (int i = 0; i < plans.length(); i++) {
            JSONObject plan = resolved.getJSONObject(i);
            if (!plan.getString("company_id").equals(company) || !plan.getString("schd_group_id").equals(group) || !plan.getString("start_date").equals(start))
                continue;
            boolean attendance = "1".equals(p.get("pPUBLISH_ATTENDANCE"));
            LocalDate closed = LocalDate.parse(HRServerHCF.resolved(new JSONArray().put(hut.getJSONObject("attendance_closed_until"))).getJSONObject(0).getString(company));
            if (attendance && !LocalDate.parse(plan.getString("start_date")).isAfter(closed))
                throw new HRServer.Failure(ERR_ATTENDANCE_CLOSED, "Logical", "attendance is closed until " + closed + ": the plan cannot reach it");
            JSONObject stored = plans.getJSONObject(i);
            stored.put("published_0", "1".equals(p.get("pPUBLISH_OPERATORS")))
                    .put("published_1", attendance)
                    .put("published_2", "1".equals(p.get("pPUBLISH_TIMESHEET")));
            return new JSONObject().put("published", true);
        }
        throw new HRServer.Failure(ERR_NO_PLAN, "Logical", "no plan of group " + group + " starts on " + start);
    }

    /** Keeps the requests the app sends, per routine, and tells how many it holds. */
    static JSONObject store(JSONObject hut, JSONObject user, String routine, String payload) throws HRServer.Failure, JSONException {
        HRServerGTL.checkModule(user, "SCHEDAPP", "SCHEDMP", "WFSCHE", "WFSCHEAPP");
        JSONObject received = hut.optJSONObject("received");
        if (received == null)
            hut.put("received", received = new JSONObject());
        JSONArray list = received.optJSONArray(routine);
        if (list == null)
            received.put(routine, list = new JSONArray());
        list.put(new JSONObject(payload).put("user_name", user.getString("user_name")));
        return new JSONObject().put("stored", list.length());
    }

    private static boolean isPlanner(JSONObject hut, JSONObject user, String company, String group) throws JSONException {
        JSONArray links = hut.getJSONArray("user_schd_groups");
        for (int i = 0; i < links.length(); i++) {
            JSONObject l = links.getJSONObject(i);
            if (l.getInt("user_id") == user.getInt("user_id") && l.getString("schd_group_company_id").equals(company)
                    && l.getString("schd_group_id").equals(group) && l.optBoolean("planner"))
                return true;
        }
        return false;
    }

    private static boolean meets(JSONObject row, LocalDate from, LocalDate to) throws JSONException {
        return !LocalDate.parse(row.getString("end_date")).isBefore(from) && !LocalDate.parse(row.getString("start_date")).isAfter(to);
    }

    /** The rows of the given groups, or of the given companies, and, with a period, that meet it. */
    private static JSONArray filter(JSONArray rows, Set<String> groups, Set<String> companies, LocalDate[] period) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (groups != null && !groups.contains(r.getString("company_id") + "/" + r.getString("schd_group_id")))
                continue;
            if (companies != null && !companies.contains(r.getString("company_id")))
                continue;
            if (period != null && !meets(r, period[0], period[1]))
                continue;
            out.put(r);
        }
        return out;
    }

    private static String param(Map<String, String> p, String name) throws HRServer.Failure {
        String v = p.get(name);
        if (v == null)
            throw new HRServer.Failure(HRServer.ERR_BAD_PARAMETER, "Logical", "missing parameter " + name);
        return v;
    }
}
