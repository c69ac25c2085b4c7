/*
 * Stand-in for the audit (HAU) routines of the company's HR server (not the real product): the
 * user's audit profile, the dictionaries, the audit rules and surveys of a period, the safety
 * reportings, and the upload of rules, surveys and reportings with their attached document ids.
 * Its data come from stubs/hrserver/data/hau.json; what the app sends is stored and served back.
 */
package hrserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class HRServerHAU {
    private static final String UUID_REPORTING_TYPE = "00000000-0000-0000-0000-000000000011";

    private final JSONObject data;
    private final List<JSONObject> rules = new ArrayList<>();
    private final List<JSONObject> surveys = new ArrayList<>();
    private final List<JSONObject> reportings = new ArrayList<>();

    HRServerHAU(File dataDir) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "hau.json").toPath()), StandardCharsets.UTF_8));
        LocalDate today = LocalDate.now();
        for (JSONObject r : list(data.getJSONArray("rules")))
            rules.add(r.put("first_reference_date", today.plusDays(r.getInt("first_reference_offset")).toString()));
        for (JSONObject s : list(data.getJSONArray("surveys"))) {
            JSONObject rule = rule(s.getInt("user_id"), s.getString("model_webapp_id"), s.getString("model_company_id"), s.getString("model_id"), s.getInt("rule_row_nr"));
            LocalDate reference = today.plusDays(s.getInt("reference_offset"));
            surveys.add(s.put("reference_date", reference.toString())
                    .put("expire_date", reference.plusDays(rule.optBoolean("has_duration") ? rule.getInt("duration_amount") - 1 : 0).toString()));
        }
        for (JSONObject r : list(data.getJSONArray("reportings"))) {
            String created = today.plusDays(r.getInt("creation_offset")) + "T08:30:00";
            reportings.add(r.put("creation_datetime", created).put("last_datetime", created)
                    .put("send_date", r.has("send_offset") ? today.plusDays(r.getInt("send_offset")).toString() : ""));
        }
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            items.add(array.getJSONObject(i));
        return items;
    }

    private static JSONArray of(List<JSONObject> items) {
        JSONArray array = new JSONArray();
        for (JSONObject item : items)
            array.put(item);
        return array;
    }

    private JSONObject rule(int userId, String webapp, String company, String model, int rowNr) throws JSONException {
        for (JSONObject r : rules)
            if (r.getInt("user_id") == userId && r.getString("model_webapp_id").equals(webapp) && r.getString("model_company_id").equals(company)
                    && r.getString("model_id").equals(model) && r.getInt("row_nr") == rowNr)
                return r;
        return null;
    }

    private static JSONObject byUuid(List<JSONObject> items, String uuid) throws JSONException {
        for (JSONObject item : items)
            if (item.getString("row_uuid").equals(uuid))
                return item;
        return null;
    }

    /** The user's audit profile (hiws_fmogetconfig). */
    JSONObject config(JSONObject user) throws JSONException {
        for (JSONObject profile : list(data.getJSONArray("user_profiles")))
            if (profile.getInt("user_id") == user.getInt("user_id"))
                return new JSONObject().put("user_profile", profile);
        return new JSONObject().put("user_profile", new JSONObject().put("user_id", user.getInt("user_id")));
    }

    /** Every dictionary, each in its array (hiws_fmogetdictionaries). */
    JSONObject dictionaries() throws JSONException {
        return new JSONObject(data.getJSONObject("dictionaries").toString());
    }

    /**
     * The user's rules and the surveys of the period (hiws_fmogetsurveys); with pGETEXPIRED also
     * the expired surveys not completed, the latest pLIMITEXPIRED of them (0 = all).
     */
    JSONObject surveys(JSONObject user, Map<String, String> p) throws JSONException {
        int userId = user.getInt("user_id");
        LocalDate start = LocalDate.parse(p.get("pDTSTART").substring(0, 10));
        LocalDate end = LocalDate.parse(p.get("pDTEND").substring(0, 10));
        boolean expired = "1".equals(p.get("pGETEXPIRED"));
        int limit = Integer.parseInt(p.getOrDefault("pLIMITEXPIRED", "0"));
        JSONArray userRules = new JSONArray();
        for (JSONObject r : rules)
            if (r.getInt("user_id") == userId)
                userRules.put(r);
        List<JSONObject> found = new ArrayList<>();
        List<JSONObject> late = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (JSONObject s : surveys) {
            if (s.getInt("user_id") != userId)
                continue;
            LocalDate reference = LocalDate.parse(s.getString("reference_date"));
            if (!reference.isBefore(start) && !reference.isAfter(end))
                found.add(s);
            else if (expired && LocalDate.parse(s.getString("expire_date")).isBefore(today) && !s.getBoolean("confirmed") && !s.getBoolean("canceled"))
                late.add(s);
        }
        late.sort((a, b) -> b.optString("expire_date").compareTo(a.optString("expire_date")));
        for (int i = 0; i < late.size() && (limit <= 0 || i < limit); i++)
            found.add(late.get(i));
        return new JSONObject().put("rules", userRules).put("surveys", of(found));
    }

    /** The user's safety reportings (hiws_fmogetreportings). */
    JSONObject reportings(JSONObject user) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : reportings)
            if (r.getInt("user_id") == user.getInt("user_id"))
                found.add(r);
        return new JSONObject().put("reportings", of(found));
    }

    /**
     * Stores the sent reportings (hiws_fsendreportings): a reporting needs its reporting type; a
     * sent one gets today's send date; a deleted one is removed.
     */
    JSONObject sendReportings(JSONObject user, String operations) throws JSONException {
        JSONArray answers = new JSONArray();
        JSONArray sent = new JSONObject(operations).getJSONArray("operations");
        for (JSONObject op : list(sent)) {
            JSONObject answer = new JSONObject(op.toString());
            JSONObject stored = byUuid(reportings, op.getString("row_uuid"));
            if (stored != null && stored.getInt("user_id") != user.getInt("user_id")) {
                answers.put(answer.put("accepted", false).put("message", "the reporting belongs to another user"));
                continue;
            }
            if (op.getInt("local_modified") == 3) {
                reportings.remove(stored);
                answers.put(answer.put("accepted", true));
                continue;
            }
            if (!hasAnswer(op.getString("payload"), UUID_REPORTING_TYPE)) {
                answers.put(answer.put("accepted", false).put("message", "the reporting type is missing"));
                continue;
            }
            if (stored != null)
                reportings.remove(stored);
            answer.put("user_id", user.getInt("user_id"));
            if ("S".equals(op.getString("status")) && op.optString("send_date").isEmpty())
                answer.put("send_date", LocalDate.now().toString());
            reportings.add(new JSONObject(answer.toString()));
            answers.put(answer.put("accepted", true));
        }
        return new JSONObject().put("operations", answers);
    }

    private static boolean hasAnswer(String payload, String uuid) throws JSONException {
        if (payload.isEmpty())
            return false;
        JSONArray values = new JSONObject(payload).optJSONArray("values");
        for (int i = 0; values != null && i < values.length(); i++) {
            JSONObject answer = values.getJSONObject(i);
            JSONArray v = answer.optJSONArray("values");
            if (uuid.equals(answer.optString("UUID")) && v != null && v.length() > 0 && !v.optString(0).isEmpty())
                return true;
        }
        return false;
    }

    /**
     * Stores the sent rules and surveys (hiws_fsendsurveys). A new rule (negative local row
     * number) gets the next row number of its model; a survey is taken when its rule is the user's
     * and the survey is not already confirmed or canceled on the server.
     */
    JSONObject sendSurveys(JSONObject user, String operations) throws JSONException {
        int userId = user.getInt("user_id");
        JSONObject payload = new JSONObject(operations);
        JSONArray ruleAnswers = new JSONArray();
        Map<String, Integer> renumbered = new java.util.HashMap<>();
        for (JSONObject op : list(payload.optJSONArray("operations") == null ? new JSONArray() : payload.getJSONArray("operations"))) {
            JSONObject answer = new JSONObject(op.toString());
            int localRowNr = op.getInt("local_row_nr");
            JSONObject stored = rule(userId, op.getString("model_webapp_id"), op.getString("model_company_id"), op.getString("model_id"), localRowNr);
            if (op.getInt("user_id") != userId || (stored != null && !stored.getBoolean("allow_modify"))) {
                ruleAnswers.put(answer.put("accepted", false).put("message", "the rule may not be changed"));
                continue;
            }
            int rowNr = localRowNr;
            if (localRowNr < 0) {
                rowNr = 0;
                for (JSONObject r : rules)
                    if (r.getString("model_id").equals(op.getString("model_id")))
                        rowNr = Math.max(rowNr, r.getInt("row_nr"));
                rowNr++;
                renumbered.put(op.getString("model_id") + "/" + localRowNr, rowNr);
            } else if (stored != null) {
                rules.remove(stored);
            }
            answer.put("row_nr", rowNr).put("server_row_nr", rowNr);
            answer.remove("local_modified");
            rules.add(new JSONObject(answer.toString()));
            ruleAnswers.put(answer.put("accepted", true));
        }
        JSONArray surveyAnswers = new JSONArray();
        for (JSONObject op : list(payload.optJSONArray("operations_d") == null ? new JSONArray() : payload.getJSONArray("operations_d"))) {
            JSONObject answer = new JSONObject(op.toString());
            Integer ruleRowNr = renumbered.get(op.getString("model_id") + "/" + op.getInt("rule_row_nr"));
            if (ruleRowNr != null)
                op.put("rule_row_nr", ruleRowNr);
            answer.put("rule_row_nr", op.getInt("rule_row_nr"));
            JSONObject stored = byUuid(surveys, op.getString("row_uuid"));
            JSONObject rule = rule(userId, op.getString("model_webapp_id"), op.getString("model_company_id"), op.getString("model_id"), op.getInt("rule_row_nr"));
            if (rule == null || op.getInt("user_id") != userId) {
                surveyAnswers.put(answer.put("accepted", false).put("message", "unknown audit rule"));
            } else if (stored != null && (stored.getBoolean("confirmed") || stored.getBoolean("canceled"))) {
                surveyAnswers.put(answer.put("accepted", false).put("message", "the survey is already closed"));
            } else {
                if (stored != null)
                    surveys.remove(stored);
                answer.remove("local_modified");
                answer.put("last_datetime", LocalDate.now() + "T12:00:00");
                surveys.add(new JSONObject(answer.toString()));
                surveyAnswers.put(answer.put("accepted", true));
            }
        }
        return new JSONObject().put("operations", ruleAnswers).put("operations_d", surveyAnswers);
    }
}
