/*
 * Stand-in for the company's HR server (not the real product): the GTL routines (production
 * stamps, timesheet and teamwork). Configuration, production quantities, reasons, entities, teamwork entities
 * (with their workflow groups and the users managing these) and timesheets come from stubs/hrserver/data/gtl.json (a day "T-3" is three days ago), the employees a user manages from users.json; the
 * timesheet rows the app sends replace the server's rows of their days and are served back by
 * the timesheet download; the teamwork diary of the target employees is served from gtl.json and
 * their diary locked for one user at a time; the teamwork rows are
 * checked and answered row by row; the other sends are kept as received.
 */
package hrserver;

import com.renvalor.commonprotobuf.CommonBlocks;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.HrEnums;
import com.renvalor.hrprotobuf.gtl.HrArrearsGtlTmw;
import com.renvalor.hrprotobuf.gtl.HrAttendanceDataGtl;
import com.renvalor.hrprotobuf.gtl.HrEntitiesGtl;
import com.renvalor.hrprotobuf.gtl.HrEntityNotesGtlTmw;
import com.renvalor.hrprotobuf.gtl.HrOtherAbsencesGtlTmw;
import com.renvalor.hrprotobuf.gtl.HrTeamworkRowsGtlTmw;
import com.renvalor.hrprotobuf.gtl.HrWsGtlGetTeamworkDiaryData2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class HRServerGTL {

    static final int ERR_MODULE_NOT_ENABLED = 1060;
    static final int ERR_NOT_YOUR_EMPLOYEE = 1061;

    private static final String SHARED_COMPANY = "000000";

    private HRServerGTL() {
    }

    /** Refuses a user that has none of the given modules. */
    static void checkModule(JSONObject user, String... modules) throws HRServer.Failure, JSONException {
        if (!hasModule(user, modules))
            throw new HRServer.Failure(ERR_MODULE_NOT_ENABLED, "Logical", "module not enabled for " + user.getString("user_name"));
    }

    private static boolean hasModule(JSONObject user, String... modules) throws JSONException {
        JSONArray own = user.getJSONArray("modules");
        for (int i = 0; i < own.length(); i++)
            for (String m : modules)
                if (m.equals(own.getString(i)))
                    return true;
        return false;
    }

    /** Whether the employee is the user's own or one the user manages ("company/employee" keys). */
    private static boolean isEmployeeOf(JSONObject user, String companyId, String empId) throws JSONException {
        JSONArray emps = user.getJSONArray("employees");
        for (int i = 0; i < emps.length(); i++) {
            JSONObject e = emps.getJSONObject(i);
            if (companyId.equals(e.optString("company_id")) && empId.equals(e.optString("emp_id")))
                return true;
        }
        JSONArray managed = user.optJSONArray("managed_employees");
        for (int i = 0; managed != null && i < managed.length(); i++)
            if ((companyId + "/" + empId).equals(managed.getString(i)))
                return true;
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
        out.put("server_sources", gtl.getJSONArray("server_sources"));
        JSONArray managedRows = new JSONArray();
        JSONArray managed = user.optJSONArray("managed_employees");
        for (int i = 0; managed != null && i < managed.length(); i++) {
            String[] key = managed.getString(i).split("/");
            managedRows.put(new JSONObject().put("user_id", user.getInt("user_id")).put("company_id", key[0]).put("emp_id", key[1])
                    .put("is_GTL", hasModule(user, "AP400", "AP401")).put("is_TSH", hasModule(user, "AP405")).put("is_TMW", hasModule(user, "TMWAPP")));
        }
        out.put("managed_employees", managedRows);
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

    /** htws_fmogetentities: the production and timesheet entities of the asked employee's company valid in the period, an array "e_<type>" per type. */
    static JSONObject entities(JSONObject gtl, JSONObject user, Map<String, String> p) throws HRServer.Failure, JSONException {
        checkModule(user, "AP400", "AP401", "AP405");
        String company = employee(user, p)[0];
        String from = p.getOrDefault("pDTSTART", ""), to = p.getOrDefault("pDTEND", "");
        JSONObject out = new JSONObject();
        JSONArray rows = gtl.getJSONArray("entities");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (company.equals(r.getString("idcompany")) && r.getString("dtstartvl").compareTo(to) <= 0 && r.getString("dtendvl").compareTo(from) >= 0)
                out.append("e_" + r.getInt("type"), r);
        }
        return out;
    }

    /**
     * htws_fmogetentitiestmw: the teamwork entities of the user's companies valid in the period, an array "e_<type>" per type,
     * each with its workflow groups ("wfgroups"), the teamwork workflow groups, those of the user's own and managed
     * employees and those the user manages.
     */
    static JSONObject entitiesTMW(JSONObject gtl, JSONObject user, Map<String, String> p) throws HRServer.Failure, JSONException {
        checkModule(user, "TMWAPP");
        String from = p.getOrDefault("pDTSTART", ""), to = p.getOrDefault("pDTEND", "");
        JSONObject out = new JSONObject();
        JSONArray rows = gtl.getJSONArray("tmw_entities");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (inCompanies(user, r.getString("idcompany")) && r.getString("dtstartvl").compareTo(to) <= 0 && r.getString("dtendvl").compareTo(from) >= 0)
                out.append("e_" + r.getInt("type"), r);
        }
        out.put("workflow_groups", gtl.getJSONArray("tmw_workflow_groups"));
        JSONArray members = new JSONArray();
        rows = gtl.getJSONArray("tmw_employee_workflow_groups");
        for (int i = 0; i < rows.length(); i++)
            if (isEmployeeOf(user, rows.getJSONObject(i).getString("company_id"), rows.getJSONObject(i).getString("emp_id")))
                members.put(rows.getJSONObject(i));
        out.put("employee_workflow_groups", members);
        JSONArray managed = new JSONArray();
        rows = gtl.getJSONArray("tmw_managed_workflow_groups");
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getInt("user_id") == user.getInt("user_id"))
                managed.put(rows.getJSONObject(i));
        return out.put("user_managed_workflow_groups", managed);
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
            JSONArray rows = HRServerHCF.resolved(gtl.getJSONArray(key));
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

    /** The employees of pTARGETS, each refused unless the user is or manages it. */
    private static JSONArray targets(JSONObject user, Map<String, String> p) throws HRServer.Failure, JSONException {
        JSONArray emps = new JSONObject(p.getOrDefault("pTARGETS", "{}")).optJSONArray("employees");
        if (emps == null)
            emps = new JSONArray();
        for (int i = 0; i < emps.length(); i++) {
            JSONObject e = emps.getJSONObject(i);
            if (!isEmployeeOf(user, e.getString("company_id"), e.getString("emp_id")))
                throw new HRServer.Failure(ERR_NOT_YOUR_EMPLOYEE, "Logical", "employee " + e.getString("company_id") + "/" + e.getString("emp_id") + " is not visible to " + user.getString("user_name"));
        }
        return emps;
    }

    /** The rows of a gtl.json list of the target employees with "day" in pDTSTART..pDTEND. */
    private static List<JSONObject> ofTargets(JSONObject gtl, String key, JSONArray targets, Map<String, String> p) throws JSONException {
        String from = p.getOrDefault("pDTSTART", "");
        String to = p.getOrDefault("pDTEND", "");
        List<JSONObject> out = new ArrayList<>();
        JSONArray rows = gtl.has(key) ? HRServerHCF.resolved(gtl.getJSONArray(key)) : null;
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            for (int j = 0; j < targets.length(); j++)
                if (ofEmployee(r, new String[]{targets.getJSONObject(j).getString("company_id"), targets.getJSONObject(j).getString("emp_id")})
                        && inRange(r.getString("day"), from.length() > 10 ? from.substring(0, 10) : from, to.length() > 10 ? to.substring(0, 10) : to))
                    out.add(r);
        }
        return out;
    }

    private static CommonBlocks.Date day(String iso) {
        LocalDate d = LocalDate.parse(iso);
        return CommonBlocks.Date.newBuilder().setYear(d.getYear()).setMonth(d.getMonthValue()).setDay(d.getDayOfMonth()).build();
    }

    private static CommonBlocks.Time time(int minutes) {
        return CommonBlocks.Time.newBuilder().setHour(minutes / 60).setMinute(minutes % 60).build();
    }

    private static HrEmployee.HREmployeeIdent emp(JSONObject r) throws JSONException {
        return HrEmployee.HREmployeeIdent.newBuilder().setCompanyId(r.getString("company")).setEmployeeId(r.getString("employee")).build();
    }

    /** The entities of a teamwork row ("ents") or of a timesheet row ("ent_<code>"). */
    private static List<HrEntitiesGtl.EntityIdent> entities(JSONObject r) throws JSONException {
        List<HrEntitiesGtl.EntityIdent> out = new ArrayList<>();
        JSONObject ents = r.optJSONObject("ents");
        for (int code = 1; code <= 20; code++) {
            String value = ents != null ? ents.optString(String.valueOf(code)) : r.optString("ent_" + code);
            if (!value.isEmpty())
                out.add(HrEntitiesGtl.EntityIdent.newBuilder().setTypeIdValue(code).setValue(value).build());
        }
        return out;
    }

    /**
     * htws_fmogetteamworkdiarydata2: the teamwork diary of the target employees in the period
     * (rows, attendances, arrears, other absences, entity notes, day checkcodes), as protobuf. The
     * rows are the employees' whole days: their timesheet rows come too, with their source.
     */
    static String teamwork(JSONObject gtl, JSONObject user, Map<String, String> p) throws HRServer.Failure, JSONException {
        checkModule(user, "TMWAPP");
        JSONArray targets = targets(user, p);
        HrWsGtlGetTeamworkDiaryData2.GetTeamworkDiaryData2Response.Builder reply = HrWsGtlGetTeamworkDiaryData2.GetTeamworkDiaryData2Response.newBuilder();
        for (JSONObject r : ofTargets(gtl, "teamwork", targets, p))
            reply.addTeamworkRows(HrTeamworkRowsGtlTmw.TeamworkData.newBuilder().setEmployee(emp(r)).setItemDate(day(r.getString("day"))).setItemDateZts(day(r.getString("day")))
                    .setStartTime(time(r.getInt("start"))).setEndTime(time(r.getInt("end"))).setWorkedDuration(r.getInt("minutes"))
                    .setWorkedTypeIdValue(r.optInt("type")).setHrReasonId(r.optString("reason")).addAllEntities(entities(r)).setNotes(r.optString("note"))
                    .setServerSource(HrEnums.TimesheetServerSource.ServerSourceTeamwork).setServerStatus("I").setServerDisabled(r.optBoolean("disabled"))
                    .setCrc(r.getString("crc")).setCprownum(r.getInt("cprownum")).setDbKey(r.optString("db_key")));
        for (JSONObject r : ofTargets(gtl, "timesheet", targets, p))
            reply.addTeamworkRows(HrTeamworkRowsGtlTmw.TeamworkData.newBuilder().setEmployee(emp(r)).setItemDate(day(r.getString("day"))).setItemDateZts(day(r.optString("day_zts", r.getString("day"))))
                    .setStartTime(time(r.getInt("hourstart"))).setEndTime(time(r.getInt("hourend"))).setWorkedDuration(r.getInt("minute"))
                    .setWorkedTypeIdValue("S".equals(r.optString("tpcaus")) ? 1 : 0).setHrReasonId(r.optString("idcaus")).addAllEntities(entities(r)).setNotes(r.optString("note"))
                    .setServerSource(HrEnums.TimesheetServerSource.ServerSourceTimesheet).setServerStatus(r.optString("stato")).setServerDisabled(r.optBoolean("disabled"))
                    .setCrc(r.optString("checkcode")).setCprownum(r.getInt("cprownum")).setDbKey(r.optString("db_key")));
        for (JSONObject r : ofTargets(gtl, "teamwork_attendances", targets, p))
            reply.addAttendances(HrAttendanceDataGtl.TimesheetAttendanceData.newBuilder().setEmployee(emp(r)).setItemDate(day(r.getString("day")))
                    .setRowNr(r.getInt("row_nr")).setStartTime(r.getInt("start")).setEndTime(r.getInt("end")));
        for (JSONObject r : ofTargets(gtl, "arrears", targets, p))
            reply.addArrears(HrArrearsGtlTmw.ArrearData.newBuilder().setEmployee(emp(r)).setCprownum(r.getInt("cprownum")).setItemNr(r.getInt("item_nr"))
                    .setItemDate(day(r.getString("day"))).setStartDate(day(r.getString("day"))).setEndDate(day(r.getString("day")))
                    .setWorkedDuration(r.getInt("minutes")).setNotes(r.optString("note")).addAllEntities(entities(r)));
        for (JSONObject r : ofTargets(gtl, "other_absences", targets, p))
            reply.addOtherAbsences(HrOtherAbsencesGtlTmw.OtherAbsenceData.newBuilder().setEmployee(emp(r)).setItemDate(day(r.getString("day")))
                    .setHrReasonId(r.getString("reason")).setDescription(r.getString("description")).setWorkedDuration(r.getInt("minutes")));
        for (JSONObject r : ofTargets(gtl, "teamwork_days", targets, p))
            reply.addTeamworkDates(HrWsGtlGetTeamworkDiaryData2.TeamworkDateCrc.newBuilder().setEmployee(emp(r)).setDate(day(r.getString("day")))
                    .setCrc(r.getString("crc")).setNotes(r.optString("note")));
        JSONArray notes = gtl.optJSONArray("entity_notes");
        String from = p.getOrDefault("pDTSTART", "");
        String to = p.getOrDefault("pDTEND", "");
        for (int i = 0; notes != null && i < notes.length(); i++) {
            JSONObject n = notes.getJSONObject(i);
            if (inCompanies(user, n.getString("company")) && inRange(n.getString("day"), from.length() > 10 ? from.substring(0, 10) : from, to.length() > 10 ? to.substring(0, 10) : to))
                reply.addEntityNotes(HrEntityNotesGtlTmw.TeamworkEntityNote.newBuilder().setCompanyId(n.getString("company"))
                        .setEntity(HrEntitiesGtl.EntityIdent.newBuilder().setTypeIdValue(n.getInt("type")).setValue(n.getString("value")))
                        .setItemDate(day(n.getString("day"))).setNotes(n.getString("note")));
        }
        return "rpb:" + Base64.getEncoder().encodeToString(reply.build().toByteArray());
    }

    /** htws_fmogetrequestsallowancetmw: the allowance requests of the target employees in the period. */
    static JSONObject allowanceRequests(JSONObject gtl, JSONObject user, Map<String, String> p) throws HRServer.Failure, JSONException {
        checkModule(user, "TMWAPP");
        JSONArray out = new JSONArray();
        for (JSONObject r : ofTargets(gtl, "allowance_requests", targets(user, p), p))
            out.put(new JSONObject(r.toString()).put("company_id", r.getString("company")).put("emp_id", r.getString("employee"))
                    .put("start_date", r.getString("day")).put("end_date", r.getString("day")));
        return new JSONObject().put("requests", out);
    }

    /**
     * htws_fmolockemployeestmw: locks (pACTION Lock) or unlocks the teamwork diary of the target
     * employees for the user; an employee locked by another user stays theirs. Answers the lock of
     * each target.
     */
    static JSONObject lock(JSONObject gtl, JSONObject user, Map<String, String> p) throws HRServer.Failure, JSONException {
        checkModule(user, "TMWAPP");
        JSONArray emps = targets(user, p);
        JSONObject locks = gtl.optJSONObject("locks");
        if (locks == null)
            gtl.put("locks", locks = new JSONObject());
        JSONArray out = new JSONArray();
        for (int i = 0; i < emps.length(); i++) {
            String key = emps.getJSONObject(i).getString("company_id") + "/" + emps.getJSONObject(i).getString("emp_id");
            int owner = locks.optInt(key, 0);
            if (owner == 0 || owner == user.getInt("user_id")) {
                if ("Lock".equals(p.get("pACTION")))
                    locks.put(key, owner = user.getInt("user_id"));
                else
                    locks.remove(key);
            }
            owner = locks.optInt(key, 0);
            out.put(new JSONObject().put("company_id", emps.getJSONObject(i).getString("company_id")).put("emp_id", emps.getJSONObject(i).getString("emp_id"))
                    .put("user_id", owner).put("is_locked", owner != 0));
        }
        return new JSONObject().put("locks", out);
    }
}
