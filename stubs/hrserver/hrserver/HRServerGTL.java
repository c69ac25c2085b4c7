/*
 * Stand-in for the company's HR server (not the real product): the GTL routines (production
 * stamps, timesheet and teamwork). Configuration, production quantities, reasons and timesheets
 * come from stubs/hrserver/data/gtl.json; the timesheet rows the app sends replace the server's
 * rows of their days and are served back by the timesheet download; the teamwork rows are
 * checked and answered row by row; the other sends are kept as received.
 */
package hrserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class HRServerGTL {

    static final int ERR_MODULE_NOT_ENABLED = 1060;
    static final int ERR_NOT_YOUR_EMPLOYEE = 1061;

    private static final String SHARED_COMPANY = "000000";

    private HRServerGTL() {
    }

    /** Refuses a user that has none of the given modules. */
    static void checkModule(JSONObject user, String... modules) throws HRServer.Failure, JSONException {
        JSONArray own = user.getJSONArray("modules");
        for (int i = 0; i < own.length(); i++)
            for (String m : modules)
                if (m.equals(own.getString(i)))
                    return;
        throw new HRServer.Failure(ERR_MODULE_NOT_ENABLED, "Logical", "module not enabled for " + user.getString("user_name"));
    }

    private static boolean isEmployeeOf(JSONObject user, String companyId, String empId) throws JSONException {
        for (String key : new String[]{"employees", "managed_employees"}) {
            JSONArray emps = user.optJSONArray(key);
            for (int i = 0; emps != null && i < emps.length(); i++) {
                JSONObject e = emps.getJSONObject(i);
                if (companyId.equals(e.optString("company_id")) && empId.equals(e.optString("emp_id")))
                    return true;
            }
        }
        return false;
    }

    /** The employee of pIDCOMPANY / pIDEMPLOY, refused unless the user is or manages it. */
    private static String[] employee(JSONObject user, Map<String, String> p) throws HRServer.Failure, JSONException {
        String company = p.getOrDefault("pIDCOMPANY", "");
        String emp = p.getOrDefault("pIDEMPLOY", "");
        if (!isEmployeeOf(user, company, emp))
            throw new HRServer.Failure(ERR_NOT_YOUR_EMPLOYEE, "Logical", "employee " + company + "/" + emp + " is not visible to " + user.getString("user_name"));
        return new String[]{company, emp};
    }

    private static boolean inCompanies(JSONObject user, String companyId) throws JSONException {
        JSONArray emps = user.getJSONArray("employees");
        for (int i = 0; i < emps.length(); i++)
            if (companyId.equals(emps.getJSONObject(i).optString("company_id")))
                return true;
        return false;
    }

    /** htws_fmogetconfig: the GTL settings of the user, its companies and employees. */
    static JSONObject config(JSONObject gtl, JSONObject user) throws HRServer.Failure, JSONException {
        checkModule(user, "AP400", "AP401", "AP405", "TMWAPP");
        JSONObject out = new JSONObject();
        JSONArray userConfig = new JSONArray();
        JSONArray rows = gtl.getJSONArray("user_config");
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getInt("user_id") == user.getInt("user_id"))
                userConfig.put(rows.getJSONObject(i));
        out.put("user_config", userConfig);
        for (String key : new String[]{"company_config", "company_config_tmw", "production_quantities"}) {
            JSONArray list = new JSONArray();
            rows = gtl.getJSONArray(key);
            for (int i = 0; i < rows.length(); i++) {
                String company = rows.getJSONObject(i).getString("company_id");
                if (inCompanies(user, company) || (key.equals("production_quantities") && SHARED_COMPANY.equals(company)))
                    list.put(rows.getJSONObject(i));
            }
            out.put(key, list);
        }
        JSONArray employeeConfig = new JSONArray();
        rows = gtl.getJSONArray("employee_config");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (isEmployeeOf(user, r.getString("company_id"), r.getString("emp_id")))
                employeeConfig.put(r);
        }
        out.put("employee_config", employeeConfig);
        out.put("unit_measures", gtl.getJSONArray("unit_measures"));
        return out;
    }

    /** htws_fmogetreasonlist: the timesheet reasons of the employee's company. */
    static JSONObject reasons(JSONObject gtl, JSONObject user, Map<String, String> p) throws HRServer.Failure, JSONException {
        checkModule(user, "AP405", "TMWAPP");
        String[] emp = employee(user, p);
        JSONArray list = new JSONArray();
        JSONArray rows = gtl.getJSONArray("reasons");
        for (int i = 0; i < rows.length(); i++)
            if (emp[0].equals(rows.getJSONObject(i).getString("company_id")))
                list.put(new JSONObject(rows.getJSONObject(i).toString()));
        return new JSONObject().put("reasons", list);
    }

    /**
     * htws_fmogetreasonlisttmw: the teamwork allowance reasons of the employees the user manages,
     * limited to the targets (pTARGETS) when it names employees.
     */
    static JSONObject reasonsTMW(JSONObject gtl, JSONObject user, Map<String, String> p) throws HRServer.Failure, JSONException {
        checkModule(user, "TMWAPP");
        JSONArray targets = null;
        String text = p.getOrDefault("pTARGETS", "");
        if (!text.isEmpty())
            targets = new JSONObject(text).optJSONArray("employees");
        JSONArray list = new JSONArray();
        JSONArray managed = user.optJSONArray("managed_employees");
        JSONArray rows = gtl.getJSONArray("tmw_reasons");
        for (int e = 0; managed != null && e < managed.length(); e++) {
            JSONObject emp = managed.getJSONObject(e);
            if (targets != null && targets.length() > 0 && !contains(targets, emp))
                continue;
            for (int i = 0; i < rows.length(); i++) {
                JSONObject r = rows.getJSONObject(i);
                if (r.getString("company_id").equals(emp.getString("company_id")))
                    list.put(new JSONObject(r.toString()).put("emp_id", emp.getString("emp_id")));
            }
        }
        return new JSONObject().put("reasons", list);
    }

    private static boolean contains(JSONArray emps, JSONObject emp) throws JSONException {
        for (int i = 0; i < emps.length(); i++) {
            JSONObject e = emps.getJSONObject(i);
            if (e.optString("company_id").equals(emp.getString("company_id")) && e.optString("emp_id").equals(emp.getString("emp_id")))
                return true;
        }
        return false;
    }

    private static boolean inRange(String day, String from, String to) {
        return day.compareTo(from) >= 0 && day.compareTo(to) <= 0;
    }

    private static boolean ofEmployee(JSONObject r, String[] emp) {
        return emp[0].equals(r.optString("company")) && emp[1].equals(r.optString("employee"));
    }

    /** htws_fmogettimesheetdata: the employee's timesheet rows, days and attendances in the period. */
    static JSONObject timesheet(JSONObject gtl, JSONObject user, Map<String, String> p) throws HRServer.Failure, JSONException {
        checkModule(user, "AP405");
        String[] emp = employee(user, p);
        String from = p.getOrDefault("pDTSTART", "");
        String to = p.getOrDefault("pDTEND", "");
        JSONObject out = new JSONObject();
        for (String key : new String[]{"timesheet", "days", "attendances"}) {
            JSONArray list = new JSONArray();
            JSONArray rows = gtl.getJSONArray(key);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject r = rows.getJSONObject(i);
                if (ofEmployee(r, emp) && inRange(r.getString("day"), from, to))
                    list.put(r);
            }
            out.put(key, list);
        }
        return out;
    }

    /**
     * htws_fmosendtimesheet: the rows sent replace the server's rows of the same employee and day;
     * rows of other users' employees are refused.
     */
    static JSONObject storeTimesheet(JSONObject gtl, JSONObject user, String payload) throws HRServer.Failure, JSONException {
        checkModule(user, "AP405");
        JSONArray in = new JSONObject(payload).getJSONArray("timesheet");
        JSONArray rows = gtl.getJSONArray("timesheet");
        for (int i = 0; i < in.length(); i++) {
            JSONObject r = in.getJSONObject(i);
            if (!isEmployeeOf(user, r.getString("company"), r.getString("employee")))
                throw new HRServer.Failure(ERR_NOT_YOUR_EMPLOYEE, "Logical", "employee " + r.getString("company") + "/" + r.getString("employee") + " is not visible to " + user.getString("user_name"));
        }
        JSONArray kept = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            boolean replaced = false;
            for (int j = 0; j < in.length() && !replaced; j++) {
                JSONObject s = in.getJSONObject(j);
                replaced = r.getString("company").equals(s.getString("company")) && r.getString("employee").equals(s.getString("employee"))
                        && r.getString("day").equals(s.getString("day"));
            }
            if (!replaced)
                kept.put(r);
        }
        int next = 0;
        for (int i = 0; i < rows.length(); i++)
            next = Math.max(next, rows.getJSONObject(i).optInt("cprownum"));
        for (int i = 0; i < in.length(); i++) {
            JSONObject s = new JSONObject(in.getJSONObject(i).toString());
            if (s.optInt("cprownum") == 0)
                s.put("cprownum", ++next);
            s.put("stato", "I").put("orig", "TSH").put("modified", false);
            kept.put(s);
        }
        gtl.put("timesheet", kept);
        return new JSONObject().put("stored", in.length());
    }

    /**
     * htws_fwbsendteamworkquantities, htws_fwbsendarrearstmw, htws_fwbsendrequestsallowancetmw: the
     * rows sent (array "rows") are kept; a row of an employee the user does not manage, or a
     * quantity the company does not count in its teamwork, is refused. The answer gives each row
     * back with "accepted", "level" and "message".
     */
    static JSONObject storeRows(JSONObject gtl, JSONObject user, String routine, String payload) throws HRServer.Failure, JSONException {
        checkModule(user, "TMWAPP");
        JSONArray in = new JSONObject(payload).getJSONArray("rows");
        JSONArray answer = new JSONArray();
        JSONObject received = gtl.optJSONObject("received");
        if (received == null)
            gtl.put("received", received = new JSONObject());
        JSONArray kept = received.optJSONArray(routine);
        if (kept == null)
            received.put(routine, kept = new JSONArray());
        for (int i = 0; i < in.length(); i++) {
            JSONObject r = in.getJSONObject(i);
            String refused = null;
            String company = r.optString("company_id");
            String emp = r.optString("emp_id");
            if (!emp.isEmpty() && !isEmployeeOf(user, company, emp))
                refused = "employee " + company + "/" + emp + " is not managed by " + user.getString("user_name");
            else if (r.has("quantity_id") && !isTeamworkQuantity(gtl, company, r.getString("quantity_id")))
                refused = "quantity " + r.getString("quantity_id") + " is not counted in the teamwork of " + company;
            JSONObject a = new JSONObject(r.toString()).put("accepted", refused == null)
                    .put("level", refused == null ? "" : "E").put("message", refused == null ? "" : refused);
            if (refused == null)
                kept.put(r);
            answer.put(a);
        }
        return new JSONObject().put("rows", answer);
    }

    private static boolean isTeamworkQuantity(JSONObject gtl, String companyId, String quantityId) throws JSONException {
        JSONArray rows = gtl.getJSONArray("production_quantities");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject q = rows.getJSONObject(i);
            if (quantityId.equals(q.getString("quantity_id")) && q.optBoolean("is_tmw")
                    && (companyId.equals(q.getString("company_id")) || SHARED_COMPANY.equals(q.getString("company_id"))))
                return true;
        }
        return false;
    }

    /** The other GTL sends: the payload is kept as received under the routine's name. */
    static JSONObject storePayload(JSONObject gtl, JSONObject user, String routine, String payload) throws HRServer.Failure, JSONException {
        checkModule(user, "AP400", "AP401", "AP405", "TMWAPP");
        JSONObject received = gtl.optJSONObject("received");
        if (received == null)
            gtl.put("received", received = new JSONObject());
        JSONArray list = received.optJSONArray(routine);
        if (list == null)
            received.put(routine, list = new JSONArray());
        list.put(new JSONObject(payload).put("user_name", user.getString("user_name")));
        return new JSONObject().put("stored", list.length());
    }
}
