/*
 * Turns the JSON user-info payload into local rows: one user, one subject, and one employee row
 * for each element of employees, each stamped by the sync context and written with doReplace. The
 * writes run in that order and stop once pErr reports a failure, yet the company preferences and
 * the two flags are still set afterwards. The caller reads the flags through their getters after
 * parseResponse.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrremotedatalib.ws.HRwsERMGetUserInfoResponse;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.webservices.ZWebServiceParser;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the logged user's info: the user with the modules, licences and features the server
 * grants (and the password of this login, for the offline login), its subject and employments,
 * the company logo and help mail. Tells whether the password must be changed and the user's image
 * downloaded.
 */
public class HRwsERMGetUserInfoParser extends ZWebServiceParser<HRwsERMGetUserInfoResponse> {
    public static final String JSON_USER = "user";
    public static final String JSON_SUBJECT = "subject";
    public static final String JSON_EMPLOYEES = "employees";
    public static final String JSON_MODULES = "modules";
    public static final String JSON_LICENSES = "licenses";
    public static final String JSON_FEATURES = "features";
    public static final String JSON_MUST_CHANGE_PASSWORD = "must_change_password";
    public static final String JSON_USER_IMAGE = "user_image";

    /**
     * Both flags start false and stay false when the payload leaves their keys out or parsing
     * returns early.
     */
    private boolean userMustChangePassword = false;
    private boolean needUserImageDownload = false;

    @Override
    public void parseResponse(HRwsERMGetUserInfoResponse pResponse, DbSyncContext pSyncContext, IProgressPublisher pProgressPublisherDW, errorInfo pErr) throws Exception {
        // If the base parser reports an error, nothing here is stored and both flags keep their
        // previous values.
        super.parseResponse(pResponse, pSyncContext, pProgressPublisherDW, pErr);
        if (!pErr.isAllOk())
            return;
        JSONObjectExt payload = pResponse.getPayload();

        JSONObjectExt jUser = JSONObjectExt.getCopy(payload.getJSONObject(JSON_USER));
        HRUser user = new HRUser();
        user.emptyValues();
        user.setUserId(jUser.getInt("user_id"));
        user.setUserName(jUser.getString("user_name"));
        // The password is not in the payload: the site password held in ZPrefsContext is stored
        // with the user.
        user.setPassword(ZPrefsContext.get().getSitePassword());
        user.setModules(strings(payload.getJSONArray(JSON_MODULES)));
        user.setLicenses(strings(payload.getJSONArray(JSON_LICENSES)));
        user.setFeatures(strings(payload.getJSONArray(JSON_FEATURES)));
        pSyncContext.setSyncStamp(user);
        user.doReplace(pErr);

        JSONObjectExt jSubject = JSONObjectExt.getCopy(payload.getJSONObject(JSON_SUBJECT));
        HRSubject subject = new HRSubject();
        subject.emptyValues();
        subject.setCompanyId(jSubject.getString("company_id"));
        subject.setSubjectId(jSubject.getString("subject_id"));
        // The subject takes its user id from the user row just built, not from the subject JSON.
        subject.setUserId(user.getUserId());
        // Name, surname and national identifier are read with optString, unlike the ids, which use
        // getString.
        subject.setName(jSubject.optString("name"));
        subject.setSurname(jSubject.optString("surname"));
        subject.setNationalIdentifier(jSubject.optString("national_identifier"));
        pSyncContext.setSyncStamp(subject);
        // The subject is written only if storing the user did not fail.
        if (pErr.isAllOk())
            subject.doReplace(pErr);

        JSONArray employees = payload.getJSONArray(JSON_EMPLOYEES);
        // One employee object is reused for every element and filled afresh on each pass; the loop
        // stops after the first element whose write reports an error.
        HREmployee employee = new HREmployee();
        for (int i = 0; i < employees.length() && pErr.isAllOk(); i++) {
            JSONObjectExt jEmp = JSONObjectExt.getCopy(employees.getJSONObject(i));
            employee.emptyValues();
            employee.setCompanyId(jEmp.getString("company_id"));
            employee.setEmpId(jEmp.getString("emp_id"));
            employee.setCompanySbjId(jEmp.getString("company_sbj_id"));
            employee.setSubjectId(jEmp.getString("subject_id"));
            // An absent or empty hire date becomes HRDate.zero() through date().
            employee.setHireDate(date(jEmp.optString("hire_date")));
            // An empty resign date is stored as the maximum date instead of going through date(),
            // which would give zero as it does for the hire date.
            employee.setResignDate(jEmp.optString("resign_date").isEmpty() ? HRvalues.DateTime.getMaxDate() : date(jEmp.optString("resign_date")));
            pSyncContext.setSyncStamp(employee);
            employee.doReplace(pErr);
        }

        // The logo URL and help mail default to empty strings and are saved even when an earlier
        // write failed.
        HRPrefsContext.get().SaveFromUserInfo(payload.optString("company_logo_url", ""), payload.optString("help_mail", ""));
        userMustChangePassword = payload.optBoolean(JSON_MUST_CHANGE_PASSWORD, false);
        needUserImageDownload = payload.optBoolean(JSON_USER_IMAGE, false);
    }

    /**
     * Copies the array's elements in order; an empty array gives an empty list.
     */
    private static List<String> strings(JSONArray array) throws Exception {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            list.add(array.getString(i));
        return list;
    }

    /** A yyyy-MM-dd date; an empty one is no date (zero). */
    private static HRDate date(String iso) {
        // Null and empty both map to zero, so optString results can be passed straight in; any
        // other value must parse as ISO 8601.
        return iso == null || iso.isEmpty() ? HRDate.zero() : HRDate.parseISO8601(iso);
    }

    public boolean getUserMustChangePassword() {
        return userMustChangePassword;
    }

    public boolean isNeedUserImageDownload() {
        return needUserImageDownload;
    }
}
