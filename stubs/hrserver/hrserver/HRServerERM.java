/*
 * Part of the HR server stand-in (not the real product): the ERM workspace routines. It lists the
 * user's company communications (site.json "documents" of the user's companies), personal
 * documents and notifications (erm.json), keeps the read and archived marks the app sends, serves
 * the health check configuration of the user's companies and keeps the health check answers the
 * app sends. The health check key it hands out is made when the server starts.
 */
package hrserver;

import com.renvalor.commonprotobuf.CommonBlocks;
import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.erm.CheckFormData;
import com.renvalor.hrprotobuf.erm.HrWsErmDocuments;
import com.renvalor.hrprotobuf.erm.HrWsErmGetCheckAnswers;
import com.renvalor.hrprotobuf.erm.HrWsErmGetCheckConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HRServerERM {
    static final String COMMUNICATIONS = "usws_fmogetcompanycommunications";
    static final String PERSONAL_DOCUMENTS = "usws_fmogetpersonaldocuments";
    static final String NOTIFICATIONS = "usws_fmogetusernotifications";

    private final JSONObject data;
    private final JSONArray communications;
    /** user name / kind / item id: {is_read, is_archived} */
    private final Map<String, JSONObject> marks = new HashMap<>();
    private final List<CheckFormData.CheckAnswerRecord> answers = new ArrayList<>();
    private final String checkKey = UUID.randomUUID().toString().replace("-", "");

    HRServerERM(JSONObject data, JSONArray communications) {
        this.data = data;
        this.communications = communications;
    }

    /** The health check answers received so far. */
    public List<CheckFormData.CheckAnswerRecord> getAnswers() {
        return new ArrayList<>(answers);
    }

    /** The marks of a user's document of a kind (CC, PD, UN), or null when the user sent none. */
    public JSONObject getMarks(String userName, String kind, int itemId) {
        return marks.get(userName.toLowerCase() + "/" + kind + "/" + itemId);
    }

    /** Withdraws a personal document: it is no longer listed, and its file is no longer served. */
    public void withdraw(int itemId) {
        JSONArray all = data.optJSONArray("personal_documents");
        for (int i = all.length() - 1; i >= 0; i--)
            if (all.optJSONObject(i).optInt("item_id") == itemId)
                all.remove(i);
    }

    private static String kindOf(String routine) {
        switch (routine) {
            case PERSONAL_DOCUMENTS:
            case "usws_fwbmarkpersonaldocuments":
                return "PD";
            case NOTIFICATIONS:
            case "usws_fwbmarkusernotifications":
                return "UN";
            default:
                return "CC";
        }
    }

    /** The documents of one kind that the user may see, with the user's marks. */
    JSONObject documents(String routine, JSONObject user) throws JSONException {
        String kind = kindOf(routine);
        JSONArray source;
        if (kind.equals("CC"))
            source = communications;
        else
            source = data.getJSONArray(kind.equals("PD") ? "personal_documents" : "notifications");
        JSONArray out = new JSONArray();
        for (int i = 0; i < source.length(); i++) {
            JSONObject d = source.getJSONObject(i);
            if (kind.equals("CC") ? !hasCompany(user, d.getString("company_id")) : !d.getString("user_name").equalsIgnoreCase(user.getString("user_name")))
                continue;
            JSONObject m = getMarks(user.getString("user_name"), kind, d.getInt("item_id"));
            out.put(new JSONObject()
                    .put("row_uid", kind + "-" + user.getInt("user_id") + "-" + d.getInt("item_id"))
                    .put("item_id", d.getInt("item_id"))
                    .put("title", d.getString("title"))
                    .put("description", d.optString("description"))
                    .put("datetime", d.getString("datetime"))
                    .put("payload_type", d.has("dms_id") ? 4 : 0)
                    .put("dms_id", d.optInt("dms_id"))
                    .put("ext", d.optString("ext"))
                    .put("is_read", m != null && m.getBoolean("is_read"))
                    .put("is_archived", m != null && m.getBoolean("is_archived")));
        }
        return new JSONObject().put("documents", out);
    }

    /** The user's personal documents, each with its file's text. */
    List<JSONObject> personalDocuments(JSONObject user) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = data.getJSONArray("personal_documents");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("user_name").equalsIgnoreCase(user.getString("user_name")))
                out.add(all.getJSONObject(i));
        return out;
    }

    /** Stores the marks sent; a document the user may not see is refused. */
    String mark(String routine, JSONObject user, String payload) throws Exception {
        String kind = kindOf(routine);
        HrWsErmDocuments.ERMMarkDocumentsParameter in = HrWsErmDocuments.ERMMarkDocumentsParameter.parseFrom(decode(payload));
        JSONArray visible = documents(kind.equals("PD") ? PERSONAL_DOCUMENTS : kind.equals("UN") ? NOTIFICATIONS : COMMUNICATIONS, user).getJSONArray("documents");
        HrWsErmDocuments.ERMMarkDocumentsResponse.Builder reply = HrWsErmDocuments.ERMMarkDocumentsResponse.newBuilder();
        for (HrWsErmDocuments.ERMDocumentMark item : in.getItemsList()) {
            boolean known = false;
            for (int i = 0; i < visible.length(); i++)
                known |= visible.getJSONObject(i).getString("row_uid").equals(item.getRowUid());
            boolean archiveOnly = routine.equals("usws_fwbarchivecompanycommunications");
            if (known) {
                String key = user.getString("user_name").toLowerCase() + "/" + kind + "/" + item.getItemId();
                JSONObject m = marks.getOrDefault(key, new JSONObject().put("is_read", false).put("is_archived", false));
                if (!archiveOnly)
                    m.put("is_read", item.getIsRead());
                m.put("is_archived", m.getBoolean("is_archived") || item.getIsArchived());
                marks.put(key, m);
            }
            reply.addErrors(answer(item.getRowUid(), known, known ? "" : "unknown document " + item.getItemId()));
        }
        return encode(reply.build().toByteArray());
    }

    /** The health check form and the settings of the user's companies, with the user's key. */
    String checkConfig(JSONObject user) throws JSONException {
        HrWsErmGetCheckConfig.GetCheckConfigResponse.Builder reply = HrWsErmGetCheckConfig.GetCheckConfigResponse.newBuilder();
        JSONArray questions = data.getJSONObject("check_form").getJSONArray("questions");
        CheckFormData.CheckForm.Builder form = CheckFormData.CheckForm.newBuilder().setFormId(data.getJSONObject("check_form").getString("form_id"));
        for (int i = 0; i < questions.length(); i++)
            form.addQuestions(CheckFormData.CheckQuestion.newBuilder()
                    .setQuestionId(questions.getJSONObject(i).getInt("question_id"))
                    .setWeight(questions.getJSONObject(i).getInt("weight"))
                    .setText(questions.getJSONObject(i).getString("text")));
        reply.setForm(form);
        JSONArray companies = data.getJSONArray("check_companies");
        for (int i = 0; i < companies.length(); i++) {
            JSONObject c = companies.getJSONObject(i);
            if (hasCompany(user, c.getString("company_id")))
                reply.addCompanies(HrWsErmGetCheckConfig.CheckCompanyConfig.newBuilder()
                        .setCompanyId(c.getString("company_id"))
                        .setEnabled(c.getBoolean("enabled"))
                        .setDisclaimerDmsId(c.getInt("disclaimer_dms_id")));
        }
        reply.setCheckKey(checkKey);
        return encode(reply.build().toByteArray());
    }

    /** The user's answers of the period. */
    String checkAnswers(JSONObject user, LocalDate from, LocalDate to) throws JSONException {
        HrWsErmGetCheckAnswers.GetCheckAnswersResponse.Builder reply = HrWsErmGetCheckAnswers.GetCheckAnswersResponse.newBuilder();
        for (CheckFormData.CheckAnswerRecord r : answers) {
            LocalDate day = dayOf(r.getKey().getDatetime());
            if (r.getKey().getUserId() == user.getInt("user_id") && !day.isBefore(from) && !day.isAfter(to))
                reply.addRecords(r);
        }
        return encode(reply.build().toByteArray());
    }

    /**
     * Stores the answers sent. Refused: an answer for an employee that is not the user's, for a
     * day after today, or a second answer of the same day.
     */
    String sendCheckAnswers(JSONObject user, String payload) throws Exception {
        HrWsErmDocuments.ERMSendCheckAnswersParameter in = HrWsErmDocuments.ERMSendCheckAnswersParameter.parseFrom(decode(payload));
        HrWsErmDocuments.ERMSendCheckAnswersResponse.Builder reply = HrWsErmDocuments.ERMSendCheckAnswersResponse.newBuilder();
        for (CheckFormData.CheckAnswerRecord r : in.getRecordsList()) {
            String refused = null;
            LocalDate day = dayOf(r.getKey().getDatetime());
            if (!isOwnEmployee(user, r.getData().getEmployeeId().getCompanyId(), r.getData().getEmployeeId().getEmployeeId()))
                refused = "employee " + r.getData().getEmployeeId().getEmployeeId() + " is not " + user.getString("user_name");
            else if (day.isAfter(LocalDate.now()))
                refused = "health check of " + day + " is in the future";
            else
                for (CheckFormData.CheckAnswerRecord a : answers)
                    if (a.getKey().getUserId() == user.getInt("user_id") && dayOf(a.getKey().getDatetime()).equals(day)
                            && !a.getRowUid().equals(r.getRowUid()))
                        refused = "health check of " + day + " already sent";
            if (refused == null) {
                answers.removeIf(a -> a.getRowUid().equals(r.getRowUid()));
                answers.add(r.toBuilder().setKey(r.getKey().toBuilder().setUserId(user.getInt("user_id"))).build());
            }
            reply.addErrors(answer(r.getRowUid(), refused == null, refused == null ? "" : refused));
        }
        return encode(reply.build().toByteArray());
    }

    // ---------------------------------------------------------------------------------------------

    private static WebServiceResponses.RecordErrorResponse answer(String rowUid, boolean accepted, String text) {
        return WebServiceResponses.RecordErrorResponse.newBuilder()
                .setIdentifier(rowUid)
                .setAccepted(accepted)
                .setLevel(accepted ? CommonEnums.ErrorLevel.SeverityNone : CommonEnums.ErrorLevel.SeverityError)
                .setErrorText(text)
                .build();
    }

    private static LocalDate dayOf(CommonBlocks.DateTime dt) {
        return LocalDate.of(dt.getYear(), dt.getMonth(), dt.getDay());
    }

    private static boolean hasCompany(JSONObject user, String companyId) throws JSONException {
        JSONArray emps = user.getJSONArray("employees");
        for (int i = 0; i < emps.length(); i++)
            if (emps.getJSONObject(i).getString("company_id").equals(companyId))
                return true;
        return false;
    }

    private static boolean isOwnEmployee(JSONObject user, String companyId, String empId) throws JSONException {
        JSONArray emps = user.getJSONArray("employees");
        for (int i = 0; i < emps.length(); i++)
            if (emps.getJSONObject(i).getString("company_id").equals(companyId) && emps.getJSONObject(i).getString("emp_id").equals(empId))
                return true;
        return false;
    }

    private static byte[] decode(String payload) {
        return Base64.getDecoder().decode(payload.startsWith("rpb:") ? payload.substring(4) : payload);
    }

    private static String encode(byte[] bytes) {
        return "rpb:" + Base64.getEncoder().encodeToString(bytes);
    }
}
