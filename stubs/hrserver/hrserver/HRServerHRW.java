/*
 * Stand-in for the company's HR server (not the real product): the routines of the attendance
 * workflow (HRW). Configuration, workflow groups, reasons, requests and timecards come from
 * stubs/hrserver/data/hrw.json, with days given as offsets from today; a user sees the data of the
 * own employee and, as an approver, of the employees of the workflow groups the user manages. The
 * requests and actions the app sends are kept as received.
 */
package hrserver;

import com.renvalor.commonprotobuf.CommonBlocks;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.HrCommonData;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class HRServerHRW {

    private static final String COMPANY = "000001";
    private static final String MODULE = "HRW";

    private final JSONObject data;
    private final List<JSONObject> received = new ArrayList<>();

    HRServerHRW(JSONObject data) {
        this.data = data;
    }

    JSONObject getData() {
        return data;
    }

    /** What the app sent, in order: one object with "routine", "user" and "payload" per call. */
    List<JSONObject> getReceived() {
        return new ArrayList<>(received);
    }

    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    private static String ownEmployee(JSONObject user) throws JSONException {
        return user.getJSONArray("employees").getJSONObject(0).getString("emp_id");
    }

    /** The employees of the groups the user manages, the user's own employee left out. */
    private Set<String> managedEmployees(JSONObject user) throws JSONException {
        Set<String> groups = new HashSet<>();
        JSONArray managed = data.getJSONArray("user_managed_workflow_groups");
        for (int i = 0; i < managed.length(); i++)
            if (managed.getJSONObject(i).getInt("user_id") == user.getInt("user_id"))
                groups.add(managed.getJSONObject(i).getString("process_id") + "/" + managed.getJSONObject(i).getString("group_id"));
        Set<String> out = new HashSet<>();
        JSONArray members = data.getJSONArray("employee_workflow_groups");
        for (int i = 0; i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            if (groups.contains(m.getString("process_id") + "/" + m.getString("group_id")))
                out.add(m.getString("emp_id"));
        }
        out.remove(ownEmployee(user));
        return out;
    }

    /** The employees a call is about: the user's own, or those an approver manages. */
    private Set<String> employees(JSONObject user, Map<String, String> p) throws JSONException {
        if ("1".equals(p.getOrDefault("pAPPROVER", "0")))
            return managedEmployees(user);
        Set<String> own = new HashSet<>();
        own.add(ownEmployee(user));
        return own;
    }

    private static boolean inPeriod(String day, Map<String, String> p) {
        String from = HRServer.dayPart(p.getOrDefault("pDTSTART", "0000-01-01"));
        String to = HRServer.dayPart(p.getOrDefault("pDTEND", "9999-12-31"));
        return day.compareTo(from) >= 0 && day.compareTo(to) <= 0;
    }

    /** hwws_fmogetconfig: the user's rights, the settings and the workflow groups. */
    JSONObject config(JSONObject user) throws HRServer.Failure, JSONException {
        HRServerGTL.checkModule(user, "AP100", "AP110");
        JSONObject out = new JSONObject();
        JSONArray userConfig = new JSONArray();
        JSONArray rows = data.getJSONArray("user_config");
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getInt("user_id") == user.getInt("user_id"))
                userConfig.put(rows.getJSONObject(i));
        out.put("user_config", userConfig);
        out.put("company_config", data.getJSONArray("company_config"));
        Set<String> visible = managedEmployees(user);
        visible.add(ownEmployee(user));
        JSONArray employeeConfig = new JSONArray();
        rows = data.getJSONArray("employee_config");
        for (int i = 0; i < rows.length(); i++)
            if (visible.contains(rows.getJSONObject(i).getString("emp_id")))
                employeeConfig.put(rows.getJSONObject(i));
        out.put("employee_config", employeeConfig);
        out.put("workflow_groups", data.getJSONArray("workflow_groups"));
        JSONArray members = new JSONArray();
        rows = data.getJSONArray("employee_workflow_groups");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (visible.contains(r.getString("emp_id")))
                members.put(new JSONObject().put("company_id", r.getString("company_id")).put("emp_id", r.getString("emp_id"))
                        .put("process_id", r.getString("process_id")).put("group_id", r.getString("group_id"))
                        .put("start_date", day(r.getInt("from"))).put("end_date", day(r.getInt("to"))));
        }
        out.put("employee_workflow_groups", members);
        JSONArray managed = new JSONArray();
        rows = data.getJSONArray("user_managed_workflow_groups");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (r.getInt("user_id") == user.getInt("user_id"))
                managed.put(new JSONObject().put("user_id", r.getInt("user_id")).put("wf_module_id", MODULE)
                        .put("process_id", r.getString("process_id")).put("group_id", r.getString("group_id"))
                        .put("start_date", day(r.getInt("from"))).put("end_date", day(r.getInt("to"))).put("level", r.getInt("level")));
        }
        out.put("user_managed_workflow_groups", managed);
        return out;
    }

    /** hwws_fmogetrequests: the requests of the period, one array per kind, with the approver's actions. */
    JSONObject requests(JSONObject user, Map<String, String> p) throws HRServer.Failure, JSONException {
        boolean approver = "1".equals(p.getOrDefault("pAPPROVER", "0"));
        HRServerGTL.checkModule(user, approver ? "AP110" : "AP100");
        Set<String> employees = employees(user, p);
        JSONObject out = new JSONObject();
        for (String kind : new String[]{"justification", "missingstamp", "changeshift", "cancel"})
            out.put(kind + "_requests", new JSONArray());
        JSONArray rows = data.getJSONArray("requests");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            String start = r.has("start_date") ? r.getString("start_date") : day(r.getInt("from"));
            String end = r.has("end_date") ? r.getString("end_date") : day(r.getInt("to"));
            if (!employees.contains(r.getString("employee")) || !(end.compareTo(HRServer.dayPart(p.getOrDefault("pDTSTART", "0000-01-01"))) >= 0
                    && start.compareTo(HRServer.dayPart(p.getOrDefault("pDTEND", "9999-12-31"))) <= 0))
                continue;
            JSONObject item = item(r, start, end, approver, user);
            out.getJSONArray(r.getString("kind") + "_requests").put(item);
        }
        return out;
    }

    /** A request as the downloads give it, with the approver's action when the user approves. */
    private static JSONObject item(JSONObject r, String start, String end, boolean approver, JSONObject user) throws JSONException {
        boolean pending = "P".equals(r.getString("status"));
        JSONObject item = new JSONObject()
                .put("request_id", r.getInt("request_id"))
                .put("company_id", COMPANY)
                .put("employee_id", r.getString("employee"))
                .put("status", r.getString("status"))
                .put("start_date", start)
                .put("end_date", end)
                .put("notes", r.optString("notes", ""))
                .put("allow_modify", pending && !approver)
                .put("allow_cancel", pending && !approver)
                .put("row_uid", "HRW-" + r.getInt("request_id"))
                .put("workflow_level", r.getInt("workflow_level"))
                .put("processed", r.getBoolean("processed"))
                .put("reason_id", r.optString("reason_id", ""));
        if ("missingstamp".equals(r.getString("kind")))
            item.put("time", r.getString("time")).put("is_pre_not", false).put("is_post_not", false)
                    .put("direction", r.getString("direction"));
        JSONArray actions = new JSONArray();
        if (approver)
            actions.put(new JSONObject().put("user_id", user.getInt("user_id")).put("row_id", 1)
                    .put("allow_approve", pending).put("allow_reject", pending).put("allow_cancel", false));
        item.put("actions", actions);
        return item;
    }

    private static final String[] KINDS = {"", "justification", "missingstamp", "changeshift", "cancel", "cancel"};

    /**
     * hwws_fwbsendrequests: each sent request is accepted when it is of the user's own employee,
     * its period is valid and, for a justification, the employee has its reason; an accepted new
     * request gets the server's number and waits for approval. The answer holds one row per
     * request and the accepted requests as the download gives them.
     */
    JSONObject sendRequests(JSONObject user, String payload) throws HRServer.Failure, JSONException {
        HRServerGTL.checkModule(user, "AP100");
        received.add(new JSONObject().put("routine", "hwws_fwbsendrequests").put("user", user.getString("user_name")).put("payload", payload));
        JSONObject out = new JSONObject().put("rows", new JSONArray());
        for (int k = 1; k < 5; k++)
            out.put(KINDS[k] + "_requests", new JSONArray());
        JSONArray sent = new JSONObject(payload).getJSONArray("requests");
        JSONArray stored = data.getJSONArray("requests");
        for (int i = 0; i < sent.length(); i++) {
            JSONObject r = sent.getJSONObject(i);
            int type = r.getInt("request_type");
            String kind = type > 0 && type < KINDS.length ? KINDS[type] : "";
            String start = HRServer.dayPart(r.getString("start_date"));
            String end = HRServer.dayPart(r.getString("end_date"));
            String refusal = null;
            if (kind.isEmpty())
                refusal = "unknown request type " + type;
            else if (!ownEmployee(user).equals(r.getString("employee_id")))
                refusal = "employee " + r.getString("employee_id") + " is not yours";
            else if (start.isEmpty() || end.compareTo(start) < 0)
                refusal = "invalid period";
            else if (kind.equals("justification") && !hasReason(r.getString("employee_id"), r.optString("reason_id", "")))
                refusal = "reason " + r.optString("reason_id", "") + " is not available";
            JSONObject row = new JSONObject().put("row_uid", r.getString("row_uid")).put("accepted", refusal == null);
            if (refusal != null) {
                out.getJSONArray("rows").put(row.put("level", "E").put("text", refusal));
                continue;
            }
            out.getJSONArray("rows").put(row);
            int number = 700 + stored.length();
            JSONObject request = new JSONObject().put("kind", kind).put("request_id", number)
                    .put("employee", r.getString("employee_id")).put("status", "P")
                    .put("start_date", start).put("end_date", end).put("reason_id", r.optString("reason_id", ""))
                    .put("notes", r.optString("notes", "")).put("workflow_level", 1).put("processed", false);
            if (kind.equals("missingstamp"))
                request.put("time", r.getString("time")).put("direction", r.getString("direction"));
            stored.put(request);
            out.getJSONArray(kind + "_requests").put(item(request, start, end, false, user));
        }
        return out;
    }

    private String reasonDescription(String employee, String reasonId) throws JSONException {
        JSONArray rows = data.getJSONArray("reasons");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (employee.equals(r.getString("employee")) && reasonId.equals(r.optString("reason_id")))
                return r.getString("description");
        }
        return "";
    }

    private boolean hasReason(String employee, String reasonId) throws JSONException {
        return !reasonDescription(employee, reasonId).isEmpty();
    }

    /** hwws_fmogetreasons: the reasons the employees may use, valid in the whole period. */
    JSONObject reasons(JSONObject user, Map<String, String> p) throws HRServer.Failure, JSONException {
        HRServerGTL.checkModule(user, "AP100", "AP110");
        Set<String> employees = employees(user, p);
        JSONObject out = new JSONObject().put("justification_reasons", new JSONArray())
                .put("missingstamp_reasons", new JSONArray()).put("changeshift_reasons", new JSONArray());
        JSONArray range = new JSONArray().put(new JSONObject().put("start_date", day(-400)).put("end_date", day(400)));
        JSONArray deadlines = new JSONArray();
        for (int level = 0; level < 2; level++)
            deadlines.put(new JSONObject().put("level", level).put("grace_days", 5)
                    .put("use_working_days", false).put("start_date", day(-400)).put("end_date", day(400)));
        JSONArray rows = data.getJSONArray("reasons");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (!employees.contains(r.getString("employee")))
                continue;
            JSONObject item = new JSONObject().put("company_id", COMPANY).put("employee_id", r.getString("employee"))
                    .put("ok_pre_not", false).put("ok_post_not", false).put("listed_causes", false)
                    .put("process_id", "DEFAULT").put("ranges", range).put("deadlines", deadlines);
            if ("missingstamp".equals(r.getString("kind"))) {
                item.put("enabled", true).put("allow_future", false).put("mandatory_cause", false);
                out.getJSONArray("missingstamp_reasons").put(item);
            } else {
                item.put("reason_id", r.getString("reason_id")).put("description", r.getString("description"))
                        .put("timesheet_usage", "").put("type", "I").put("typems", "").put("reason_type_id", "")
                        .put("notes", "")
                        .put("ok_whole_day", r.optBoolean("ok_whole_day")).put("ok_half_day", r.optBoolean("ok_half_day"))
                        .put("ok_interval", r.optBoolean("ok_interval")).put("ok_recurring_interval", false)
                        .put("ok_long_interval", false).put("check_overlap", false).put("check_unique", false)
                        .put("mandatory_cause_send", false).put("mandatory_cause_reject", false).put("order_by", i);
                out.getJSONArray("justification_reasons").put(item);
            }
        }
        return out;
    }

    /** The hour group an employee belongs to today: [plant table, presence group], or null. */
    private String[] hourGroup(String employee) throws JSONException {
        JSONArray groups = data.getJSONArray("hour_groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            if (employee.equals(g.getString("employee")) && g.getInt("from") <= 0 && g.getInt("to") >= 0)
                return new String[] { g.getString("plantb_id"), g.getString("presgrp_id") };
        }
        return null;
    }

    private static CommonBlocks.Date date(int offset) {
        LocalDate d = LocalDate.now().plusDays(offset);
        return CommonBlocks.Date.newBuilder().setYear(d.getYear()).setMonth(d.getMonthValue()).setDay(d.getDayOfMonth()).build();
    }

    /**
     * hwws_fmogetreasonsdiff: the reasons of the user's own employee (AP100) and of the employees he
     * manages (AP110), with the hour groups of the employees and the deadlines of each reason of a
     * group (levels 0 and 1, as hwws_fmogetreasons gives them). The server keeps no state of the
     * device: every reply is the whole data, one page, asking for a resync.
     */
    String reasonsDiff(JSONObject user) throws HRServer.Failure, JSONException {
        HRServerGTL.checkModule(user, "AP100", "AP110");
        Set<String> employees = new HashSet<>();
        String modules = user.getJSONArray("modules").toString();
        if (modules.contains("\"AP100\""))
            employees.add(ownEmployee(user));
        if (modules.contains("\"AP110\""))
            employees.addAll(managedEmployees(user));
        HrWsHrwGetReasons.GetReasonsResponse.Payload.Builder payload = HrWsHrwGetReasons.GetReasonsResponse.Payload.newBuilder();
        Set<String> deadlines = new HashSet<>();
        JSONArray rows = data.getJSONArray("reasons");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            String[] group = hourGroup(r.getString("employee"));
            if (!employees.contains(r.getString("employee")) || group == null)
                continue;
            HrEmployee.HREmployeeIdent emp = HrEmployee.HREmployeeIdent.newBuilder().setCompanyId(COMPANY).setEmployeeId(r.getString("employee")).build();
            String reasonId = "~~~~MS~~~~";
            if ("missingstamp".equals(r.getString("kind"))) {
                payload.addMissingStampReasons(HrWsHrwGetReasons.GetReasonsResponse.Payload.MissingStampReason.newBuilder()
                        .setKey(emp).setStatus(WebServiceResponses.RecordStatus.RecordStatusInserted)
                        .setData(HrWsHrwGetReasons.GetReasonsResponse.Payload.MissingStampReason.Data.newBuilder()
                                .setEnabled(true).setProcessId("DEFAULT").setPlantbId(group[0]).setPresgrpId(group[1])));
            } else {
                reasonId = r.getString("reason_id");
                payload.addJustificationReasons(HrWsHrwGetReasons.GetReasonsResponse.Payload.JustificationReason.newBuilder()
                        .setKey(HrCommonData.EmployeeReasonIdent.newBuilder().setEmployee(emp).setReasonId(reasonId))
                        .setStatus(WebServiceResponses.RecordStatus.RecordStatusInserted)
                        .setData(HrWsHrwGetReasons.GetReasonsResponse.Payload.JustificationReason.Data.newBuilder()
                                .setDescription(r.getString("description")).setType("I").setProcessId("DEFAULT")
                                .setPlantbId(group[0]).setPresgrpId(group[1]).setOrderBy(i)
                                .setOkWholeDay(r.optBoolean("ok_whole_day")).setOkHalfDay(r.optBoolean("ok_half_day"))
                                .setOkInterval(r.optBoolean("ok_interval"))));
            }
            if (!deadlines.add(group[0] + "/" + group[1] + "/" + reasonId))
                continue;
            for (int level = 0; level < 2; level++)
                payload.addReasonDeadlines(HrWsHrwGetReasons.GetReasonsResponse.Payload.ReasonDeadline.newBuilder()
                        .setKey(HrWsHrwGetReasons.GetReasonsResponse.Payload.ReasonGroupIdent.newBuilder()
                                .setCompanyId(COMPANY).setPlantbId(group[0]).setPresgrpId(group[1]).setReasonId(reasonId))
                        .setRowNr(level + 1).setLevel(level).setGraceDays(5).setStartDate(date(-400)).setEndDate(date(400)));
        }
        JSONArray groups = data.getJSONArray("hour_groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            if (employees.contains(g.getString("employee")))
                payload.addHourGroup(HrWsHrwGetReasons.GetReasonsResponse.Payload.HourGroup.newBuilder()
                        .setEmployee(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId(COMPANY).setEmployeeId(g.getString("employee")))
                        .setPlantbId(g.getString("plantb_id")).setPresgrpId(g.getString("presgrp_id"))
                        .setStartDate(date(g.getInt("from"))).setEndDate(date(g.getInt("to")))
                        .setStatus(WebServiceResponses.RecordStatus.RecordStatusInserted));
        }
        HrWsHrwGetReasons.GetReasonsResponse reply = HrWsHrwGetReasons.GetReasonsResponse.newBuilder()
                .setData(payload).setServerResync(true).setEndOfData(true).build();
        return "rpb:" + Base64.getEncoder().encodeToString(reply.toByteArray());
    }

    private static JSONObject onDay(JSONObject r, Map<String, String> p) throws JSONException {
        String d = day(r.getInt("day"));
        if (!inPeriod(d, p))
            return null;
        return new JSONObject().put("company_id", COMPANY).put("employee_id", r.getString("employee")).put("date", d).put("day", d);
    }

    /** hwws_fmogettimecard: shifts, stamps, anomalies and overtimes of the period. */
    JSONObject timecard(JSONObject user, Map<String, String> p) throws HRServer.Failure, JSONException {
        boolean approver = "1".equals(p.getOrDefault("pAPPROVER", "0"));
        HRServerGTL.checkModule(user, approver ? "AP110" : "AP100");
        Set<String> employees = employees(user, p);
        JSONObject out = new JSONObject();
        for (String key : new String[]{"shifts", "unmodified_stamps", "rounded_stamps", "justifications", "anomalies", "overtimes", "holidays"})
            out.put(key, new JSONArray());
        JSONArray rows = data.getJSONArray("shifts");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            JSONObject item = employees.contains(r.getString("employee")) ? onDay(r, p) : null;
            if (item == null)
                continue;
            item.put("shift_id", r.getString("shift_id")).put("shift_description", r.getString("shift_description"))
                    .put("has_stamps_forced", false);
            JSONArray planned = r.getJSONArray("planned");
            for (int k = 0; k < 8; k++)
                item.put("planned_hhmm_" + (k + 1), k < planned.length() ? planned.getInt(k) : 0);
            out.getJSONArray("shifts").put(item);
        }
        rows = data.getJSONArray("stamps");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            JSONObject item = employees.contains(r.getString("employee")) ? onDay(r, p) : null;
            if (item == null)
                continue;
            item.put("instant", item.getString("date") + "T" + r.getString("time") + ":00").put("ref_date", item.getString("date"))
                    .put("direction", r.getString("direction")).put("station_id", "").put("source_id", "2")
                    .put("cause_id", "").put("geofence_id", "").put("datetime_validated", true);
            out.getJSONArray("unmodified_stamps").put(item);
        }
        for (String key : new String[]{"anomalies", "overtimes"}) {
            rows = data.getJSONArray(key);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject r = rows.getJSONObject(i);
                JSONObject item = employees.contains(r.getString("employee")) ? onDay(r, p) : null;
                if (item == null)
                    continue;
                item.put("reason_id", r.getString("reason_id")).put("description", reasonDescription(r.getString("employee"), r.getString("reason_id")))
                        .put("time_start", r.getString("time_start")).put("time_end", r.getString("time_end"))
                        .put("is_pre_not", false).put("is_post_not", false).put("duration", r.getDouble("duration")).put("format", 0);
                if (key.equals("anomalies"))
                    item.put("anomaly_id", r.getString("anomaly_id")).put("level", r.getString("level")).put("target_reason_type_id", "");
                else
                    item.put("overtime_id", r.getString("overtime_id"));
                out.getJSONArray(key).put(item);
            }
        }
        return out;
    }

    /** The sends (requests, approver actions): kept as received. */
    JSONObject store(JSONObject user, String routine, String payload) throws HRServer.Failure, JSONException {
        HRServerGTL.checkModule(user, "AP100", "AP110");
        received.add(new JSONObject().put("routine", routine).put("user", user.getString("user_name")).put("payload", payload));
        return new JSONObject().put("received", true);
    }
}
