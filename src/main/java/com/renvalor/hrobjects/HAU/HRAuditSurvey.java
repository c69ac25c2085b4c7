/*
 * Holds one audit survey row and syncs it with the web service as a queueable bidirectional DAO.
 * The row carries its row_uuid key, the owning user_id, the rule identity (model triple and
 * rule_row_nr), dates, progress, the confirm and cancel flags, the payload and last_datetime.
 * factorySurvey builds new surveys for a rule and date, and calcIsExpired derives is_expired and
 * timeline_date, which getStatus and the timeline read but which are never stored. Sending picks
 * rows with local_modified > 0 for the web service user, and customSyncTable prunes the logged
 * user's stale rows after a download. DepTblUpd_initialize must run before DepTblUpd_record, which
 * rebuilds the document links from the payload's attachment answers.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.UUIDUtils;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.frameworktypes.FrameworkTypes;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HAU.IHRAuditSurvey;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.hrobjects.dms.HRDmsLinkDao;
import com.renvalor.zobjects.dms.ZDms;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An audit survey (audit_surveys): one inspection of a rule on its reference date, to be
 * completed by its expiry date. The payload holds the filled form; its answers of attachment type
 * carry the ids of the documents linked to the survey (audit_surveys_attach).
 */
public class HRAuditSurvey extends HRBidirectionalQueuableDao implements IHRAuditSurvey {
    public static final String JSON_ARRAY = "surveys";

    protected String row_uuid;
    protected int user_id;
    protected String model_webapp_id;
    protected String model_company_id;
    protected String model_id;
    protected int rule_row_nr;
    protected IHRDate reference_date;
    protected IHRDate expire_date;
    /**
     * Stored as its app code; a code that matches no Completion reads back as NotStarted through
     * completionOf.
     */
    protected Completion progress_type;
    protected boolean confirmed;
    protected boolean canceled;
    protected String payload;
    protected IHRDateTime last_datetime;

    /** Calculated: not completed by its expiry date (see calcIsExpired). */
    protected boolean is_expired;
    /** Calculated: where the timeline shows the survey (today when expired). */
    protected IHRDate timeline_date;
    /**
     * The cached rule, filled by factorySurvey, setRule or the first successful getRule(err)
     * lookup.
     */
    protected HRAuditRule rule_dao;

    /**
     * Created only by DepTblUpd_initialize. DepTblUpd_record uses them without null checks, so
     * that call must come first.
     */
    private ZDms dms;
    private HRAuditSurveyAttach dao_attach;

    @Override public String getTableName() { return getTableNameSTATIC(); }
    @Override public String getSelectString() { return getSelectStringSTATIC(); }
    @Override public DbDao factoryNew() { return new HRAuditSurvey(); }

    public String getRowUuid() { return row_uuid; }
    public void setRowUuid(String v) { row_uuid = v; }
    public int getUserId() { return user_id; }
    public IHRDate getReferenceDate() { return reference_date; }
    public IHRDate getExpireDate() { return expire_date; }
    public Completion getProgressType() { return progress_type; }
    public String getPayload() { return payload; }
    public IHRDate getTimelineDate() { return timeline_date; }
    public boolean isExpired() { return is_expired; }

    public HRAuditRuleIdent getRuleIdent() {
        // Builds a new ident on each call; because equality is by value, two calls give equal
        // keys.
        return new HRAuditRuleIdent(model_webapp_id, model_company_id, model_id, rule_row_nr);
    }

    public HRAuditRule getRule() { return rule_dao; }

    public void setRule(HRAuditRule rule) { rule_dao = rule; }

    /** The survey's rule, read once from the local rules when it is not set. */
    public HRAuditRule getRule(errorInfo err) {
        if (rule_dao == null) {
            HRAuditRule rule = new HRAuditRule();
            rule.setModelWebappId(model_webapp_id);
            rule.setModelCompanyId(model_company_id);
            rule.setModelId(model_id);
            rule.setRowNr(rule_row_nr);
            rule.emptyValues();
            // Only a successful lookup is cached. A failed one leaves rule_dao null, so this call
            // returns null and the next call queries again.
            if (rule.getByPrimaryKey(err) && err.isAllOk())
                rule_dao = rule;
        }
        return rule_dao;
    }

    /**
     * A survey is expired when its expiry date is before the given day and it was neither
     * confirmed nor canceled; an expired survey is shown on that day.
     */
    public void calcIsExpired(IHRDate today) {
        // Example: expiry 10 March, today 12 March, neither confirmed nor canceled gives expired,
        // shown on 12 March. If it were confirmed it would not be expired and would show on its
        // reference date.
        is_expired = expire_date.before(today) && !confirmed && !canceled;
        timeline_date = is_expired ? today : reference_date;
    }

    public Status getStatus() {
        // The order settles overlaps. A canceled survey is Canceled even when finished, and a
        // confirmed or finished one is Completed even after its expiry. Expired applies only if
        // calcIsExpired has run; otherwise is_expired stays false from emptyValues or loading.
        if (canceled)
            return Status.Canceled;
        if (confirmed || progress_type == Completion.Finished)
            return Status.Completed;
        if (is_expired)
            return Status.Expired;
        return progress_type == Completion.InProgress ? Status.InProgress : Status.ToDo;
    }

    /** A survey can be filled in while it is neither confirmed nor canceled. */
    @Override
    public boolean canUpdate() {
        // The inherited check must pass as well; confirming or canceling locks the survey.
        return super.canUpdate() && !confirmed && !canceled;
    }

    /**
     * The survey of a rule on one of its dates, not yet stored: it expires after the rule's
     * duration (on its reference date without one).
     */
    public static HRAuditSurvey factorySurvey(HRAuditRule rule, IHRDate reference, IHRDate today, int user_id) {
        HRAuditSurvey survey = new HRAuditSurvey();
        survey.emptyValues();
        // A fresh random key, so two calls for the same rule and date give distinct surveys.
        survey.row_uuid = UUIDUtils.getRandomUniqueIdentifier();
        survey.user_id = user_id;
        survey.model_webapp_id = rule.getModelWebappId();
        survey.model_company_id = rule.getModelCompanyId();
        survey.model_id = rule.getModelId();
        survey.rule_row_nr = rule.getRowNr();
        // Keeps its own instances through clone() rather than holding the caller's reference.
        survey.reference_date = reference.clone();
        // Example: reference 1 March with a 7-day duration expires on 8 March; without a duration
        // it expires on 1 March.
        survey.expire_date = rule.getHasDuration() ? reference.addDays(rule.getDurationAmount()) : reference.clone();
        survey.rule_dao = rule;
        // Runs last, once both dates are set, so the calculated fields are already valid on
        // return.
        survey.calcIsExpired(today);
        return survey;
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        user_id = 0;
        model_webapp_id = "";
        model_company_id = "";
        model_id = "";
        rule_row_nr = 0;
        reference_date = HRDate.zero();
        expire_date = HRDate.zero();
        progress_type = Completion.NotStarted;
        confirmed = false;
        canceled = false;
        payload = "";
        last_datetime = HRDateTime.zero();
        is_expired = false;
        timeline_date = HRDate.zero();
    }

    @Override
    public void cloneValues(DbBidirectionalDao source) {
        super.cloneValues(source);
        // A source that is not an HRAuditSurvey throws ClassCastException. The calculated fields
        // and rule_dao are not copied, so run calcIsExpired on the copy before reading its status.
        HRAuditSurvey s = (HRAuditSurvey) source;
        user_id = s.user_id;
        model_webapp_id = s.model_webapp_id;
        model_company_id = s.model_company_id;
        model_id = s.model_id;
        rule_row_nr = s.rule_row_nr;
        reference_date = s.reference_date.clone();
        expire_date = s.expire_date.clone();
        progress_type = s.progress_type;
        confirmed = s.confirmed;
        canceled = s.canceled;
        payload = s.payload;
        last_datetime = s.last_datetime.clone();
    }

    // ---------------------------------------------------------------------------------------------
    // web service

    @Override public String getJSONArrayTag() { return JSON_ARRAY; }

    /**
     * The queue id is the same value as the primary key.
     */
    @Override public String getServiceQueueId() { return row_uuid; }

    @Override
    protected void setNextLocalDraftNumber(errorInfo err) {
        // Keeps a key that is already set and assigns one only when row_uuid is blank, so a draft
        // gets its key once.
        if (StringUtilities.isEmpty(row_uuid))
            row_uuid = UUIDUtils.getRandomUniqueIdentifier();
    }

    @Override
    public void setLocalPrimaryKeyFromWebServiceErrorItem(JSONObjectExt json) throws JSONException {
        fromWebServiceValues_key(json);
    }

    public void fromWebServiceValues_key(JSONObjectExt json) throws JSONException {
        // getString throws JSONException when row_uuid is missing, unlike the opt methods.
        row_uuid = json.getString("row_uuid");
    }

    public void fromWebServiceValues_data(JSONObjectExt json) throws JSONException {
        // Every field but payload uses a get method, so a missing key aborts with JSONException.
        // Fields assigned before the failing one keep their new values.
        user_id = json.getInt("user_id");
        model_webapp_id = json.getString("model_webapp_id");
        model_company_id = json.getString("model_company_id");
        model_id = json.getString("model_id");
        rule_row_nr = json.getInt("rule_row_nr");
        reference_date = json.getHRDate("reference_date");
        expire_date = json.getHRDate("expire_date");
        progress_type = completionOf(json.getInt("progress_type"));
        confirmed = json.getBoolean("confirmed");
        canceled = json.getBoolean("canceled");
        payload = json.optString("payload", "");
        last_datetime = json.getHRDateTime("last_datetime");
        // Zero keeps the row out of iterateWebService and getCountOfPendingData, which both select
        // local_modified > 0.
        local_modified = 0;
    }

    @Override
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException {
        // The inherited values come first, then the key, then the data fields.
        super.fromWebServiceValues(json);
        fromWebServiceValues_key(json);
        fromWebServiceValues_data(json);
    }

    @Override
    public void toWebServiceValues(JSONObjectExt json) throws JSONException {
        super.toWebServiceValues(json);
        json.put("row_uuid", row_uuid);
        json.put("user_id", user_id);
        json.put("model_webapp_id", model_webapp_id);
        json.put("model_company_id", model_company_id);
        json.put("model_id", model_id);
        json.put("rule_row_nr", rule_row_nr);
        json.putHRDate("reference_date", reference_date);
        json.putHRDate("expire_date", expire_date);
        // Sent as the app code, the same integer that completionOf maps back on receipt.
        json.put("progress_type", progress_type.getAppCode());
        json.put("confirmed", confirmed);
        json.put("canceled", canceled);
        json.put("payload", payload);
        json.putHRDateTime("last_datetime", last_datetime);
    }

    private static Completion completionOf(int app_code) {
        // A linear search over the enum. An unknown code gives NotStarted instead of an exception.
        for (Completion c : Completion.values())
            if (c.getAppCode() == app_code)
                return c;
        return Completion.NotStarted;
    }

    /** The surveys to send: the pending ones of the web service user. */
    @Override
    public boolean iterateWebService(DbIteratorContainer container, errorInfo err) {
        // The query is set up and opened only on the first call; later calls continue the iterator
        // that is already open.
        if (!container.isInitialized()) {
            container.setQryString(getSelectStringSTATIC() + " where local_modified > 0 and user_id = ?");
            DbQuery qry = container.getStmtIterate();
            // Filters by ws_user_id, the inherited web service user, whereas getCountOfPendingData
            // uses the logged user.
            qry.setParameter(ws_user_id, 0);
            qry.open(err);
        }
        return iterateOnSelf(container, err);
    }

    /** The surveys of the logged user waiting to be sent. */
    public static int getCountOfPendingData(errorInfo err) {
        int userId = HRAppBasket.get().getLoggedUser().getUserId();
        int nr = 0;
        // Without a positive logged user id, the method returns 0 and sends no query.
        if (userId > 0) {
            DbSelect sel = DbSelector.get().createSelect();
            sel.setSqlString("select count(*) as nr from " + getTableNameSTATIC() + " where local_modified > 0 and user_id = ?");
            sel.setParameter(userId, 0);
            // The count is read only after a successful select, and close runs in either case.
            if (sel.select(err) && err.isAllOk())
                nr = sel.getValue(0, nr);
            sel.close(err);
        }
        return nr;
    }

    /**
     * Deletes the logged user's surveys of the period that this sync did not bring and that are
     * not waiting to be sent; expired ones only when the download asked for them too.
     */
    public static int customSyncTable(IHRDateRange range, boolean getExpired, int limitExpired, DbSyncContext sc, errorInfo err) {
        StringBuilder query = new StringBuilder();
        // AND binds tighter than OR, so the expired branch needs all three of its conditions. The
        // outer parentheses keep the user, sync_stamp and local_modified filters over both
        // branches. Example: a non-pending row with an old sync_stamp, a reference date outside
        // the range and an unconfirmed past expiry is deleted only when getExpired is true.
        query.append("delete from ").append(getTableNameSTATIC())
             .append(" where user_id = ? and sync_stamp < ? and local_modified <= 0")
             .append(" and (reference_date between ? and ?");
        if (getExpired)
            query.append(" or expire_date < ? and not confirmed and not canceled");
        query.append(")");
        DbStatement stm = DbContext.get().createStatement();
        stm.setSqlString(query.toString());
        // Placeholders 1 to 4 are always bound; 5 exists only in the expired branch, so it is
        // bound only then, which keeps the bind count equal to the placeholders.
        stm.bind(HRAppBasket.get().getLoggedUser().getUserId(), 1, err)
           .bind(sc.getSyncLevel(err), 2, err)
           .bind(range.getStartDate(), 3, err)
           .bind(range.getEndDate(), 4, err);
        if (getExpired)
            stm.bind(HRDate.today(), 5, err);
        // The result of executeUpdateDelete is returned unchanged.
        return stm.executeUpdateDelete(err);
    }

    // ---------------------------------------------------------------------------------------------
    // attachments

    public void DepTblUpd_initialize(errorInfo err) {
        // Fresh instances on every call, so each round of records starts without state from a
        // previous one.
        dms = new ZDms();
        dao_attach = new HRAuditSurveyAttach();
    }

    /**
     * Rebuilds the survey's document links from the attachment answers of its payload.
     */
    public void DepTblUpd_record(errorInfo err) {
        // The key is set first so that DeleteItems removes only this survey's links. Deletion
        // comes before the payload check, so an empty payload or an earlier error leaves the
        // survey with no links.
        dao_attach.SetKeyForParent(this);
        dao_attach.DeleteItems(err);
        // The reference date becomes the link's inferred datetime, which
        // ProcessDynamicFormAttachments passes on to each DMS entry.
        dao_attach.setInferredDatetime(reference_date.toDateTime());
        if (!err.isAllOk() || StringUtilities.isEmpty(payload))
            return;
        try {
            // The payload must be a JSON object, with the answers under "values". If that array is
            // absent, the loop does not run.
            JSONArray answers = new JSONObjectExt(payload).optJSONArray("values");
            String attachmentType = FrameworkTypes.toString(3);
            // The loop stops at the first answer that leaves an error in err.
            for (int i = 0; answers != null && i < answers.length() && err.isAllOk(); i++) {
                JSONObject answer = answers.getJSONObject(i);
                // With the links deleted above, keepExisting skips only a document id that appears
                // again later in the payload, so each id is linked and registered once.
                if (StringUtilities.Equal(answer.optString("type"), attachmentType))
                    ProcessDynamicFormAttachments(JSONObjectExt.getCopy(answer), dao_attach, dms, getWebServiceUsername(), true, err);
            }
        } catch (JSONException e) {
            // A parse failure is recorded in err; links already deleted stay deleted.
            err.addError(e);
        }
    }

    /**
     * Links the documents whose ids are the values of a dynamic-form answer through the given link
     * (keyed to its parent), and registers each as a known DMS entry from the given source. With
     * keepExisting a document already linked is left as it is.
     */
    public static void ProcessDynamicFormAttachments(JSONObjectExt answer, HRDmsLinkDao link, ZDms dms, String source, boolean keepExisting, errorInfo err) throws JSONException {
        JSONArray values = answer.optJSONArray("values");
        for (int i = 0; values != null && i < values.length() && err.isAllOk(); i++) {
            // Each value must be an integer; anything else throws JSONException to the caller.
            int dmsId = values.getInt(i);
            // The same link object is reused for every value: only the DMS id changes, and the
            // parent key set by the caller stays.
            link.setDmsId(dmsId);
            if (keepExisting && link.getByPrimaryKey(err))
                continue;
            link.doReplace(err);
            if (err.isAllOk())
                dms.createKnownDmsEntry(dmsId, null, source, link.getInferredDatetime(), err);
        }
    }

    /**
     * Applies a corrective action edited on its form (the action's JSON, keyed by its UUID): the
     * action and its documents are stored with the survey, which is then to be sent again.
     */
    public void updateFromActionJSON(JSONObjectExt jsAction, errorInfo err) {
        try {
            HRAuditAction action = new HRAuditAction();
            // The survey's row_uuid and the "UUID" value from the JSON together give the action
            // key that getByPrimaryKey looks up.
            action.setSurveyRowUuid(row_uuid);
            action.setActionId(jsAction.getString("UUID"));
            action.emptyValues();
            // The boolean result is not checked; only err decides whether the update goes ahead.
            action.getByPrimaryKey(err);
            HRAuditSurveyAttach surveyAttach = new HRAuditSurveyAttach();
            surveyAttach.SetKeyForParent(this);
            // The action's documents are linked to the survey with the survey's reference date as
            // their datetime.
            surveyAttach.setInferredDatetime(reference_date.toDateTime());
            if (err.isAllOk())
                action.updateFromJSON(jsAction, surveyAttach, new HRAuditActionAttach(), new ZDms(), model_company_id, err);
            if (err.isAllOk()) {
                // The survey is stamped and marked through setLocalStatusUpdate only after the
                // action succeeded. doReplace then writes the whole row.
                last_datetime = HRDateTime.now();
                setLocalStatusUpdate();
                doReplace(err);
            }
        } catch (JSONException e) {
            err.addError(e);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // database

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        // Sixteen binds in COLUMNS order, with progress stored as its app code; they must stay
        // aligned with the insert and replace placeholders.
        stmt.bind(row_uuid, 1, err)
            .bind(user_id, 2, err)
            .bind(model_webapp_id, 3, err)
            .bind(model_company_id, 4, err)
            .bind(model_id, 5, err)
            .bind(rule_row_nr, 6, err)
            .bind(reference_date, 7, err)
            .bind(expire_date, 8, err)
            .bind(progress_type.getAppCode(), 9, err)
            .bind(confirmed, 10, err)
            .bind(canceled, 11, err)
            .bind(payload, 12, err)
            .bind(last_datetime, 13, err)
            .bind(sync_stamp, 14, err)
            .bind(local_modified, 15, err)
            .bind(server_crc, 16, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(row_uuid, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        // Fifteen set-list values first, then row_uuid at position 16 for the where clause.
        stmt.bind(user_id, 1, err)
            .bind(model_webapp_id, 2, err)
            .bind(model_company_id, 3, err)
            .bind(model_id, 4, err)
            .bind(rule_row_nr, 5, err)
            .bind(reference_date, 6, err)
            .bind(expire_date, 7, err)
            .bind(progress_type.getAppCode(), 8, err)
            .bind(confirmed, 9, err)
            .bind(canceled, 10, err)
            .bind(payload, 11, err)
            .bind(last_datetime, 12, err)
            .bind(sync_stamp, 13, err)
            .bind(local_modified, 14, err)
            .bind(server_crc, 15, err)
            .bind(row_uuid, 16, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo err) {
        qry.setParameter(row_uuid, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery qry, errorInfo err) { return true; }

    @Override
    protected void getDbValues(DbBaseQuery qry) { getDbValues(qry, 0); }

    /** Reads the survey's columns from startPos on, so that it can follow other rows of a join. */
    public void getDbValues(DbBaseQuery qry, int startPos) {
        // String columns are trimmed, and progress is read as an integer defaulting to 0, which
        // completionOf maps back to a Completion.
        row_uuid = qry.getValue(startPos, row_uuid).trim();
        user_id = qry.getValue(startPos + 1, user_id);
        model_webapp_id = qry.getValue(startPos + 2, model_webapp_id).trim();
        model_company_id = qry.getValue(startPos + 3, model_company_id).trim();
        model_id = qry.getValue(startPos + 4, model_id).trim();
        rule_row_nr = qry.getValue(startPos + 5, rule_row_nr);
        reference_date = qry.getValue(startPos + 6, reference_date);
        expire_date = qry.getValue(startPos + 7, expire_date);
        progress_type = completionOf(qry.getValue(startPos + 8, 0));
        confirmed = qry.getValue(startPos + 9, confirmed);
        canceled = qry.getValue(startPos + 10, canceled);
        payload = qry.getValue(startPos + 11, payload);
        last_datetime = qry.getValue(startPos + 12, last_datetime);
        sync_stamp = qry.getValue(startPos + 13, sync_stamp);
        local_modified = qry.getValue(startPos + 14, local_modified);
        server_crc = qry.getValue(startPos + 15, server_crc);
        // The calculated fields are not stored: timeline starts at the reference date and
        // is_expired is left as it was, so calcIsExpired must run after loading.
        timeline_date = reference_date;
    }

    /**
     * Must equal the sixteen names in COLUMNS and the placeholders of the insert and replace
     * strings.
     */
    public static int getFieldCount() { return 16; }

    public static String getTableNameSTATIC() { return "audit_surveys"; }

    private static final String COLUMNS = "row_uuid, user_id, model_webapp_id, model_company_id, model_id, rule_row_nr,"
            + " reference_date, expire_date, progress_type, confirmed, canceled, payload, last_datetime, sync_stamp,"
            + " local_modified, server_crc";

    /**
     * The trailing space lets getSelectByPrimaryKeyString append "where" without its own leading
     * space.
     */
    public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from audit_surveys "; }

    @Override
    protected String getInsertString() {
        return "insert into audit_surveys(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into audit_surveys(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getUpdateString() {
        return "update audit_surveys set user_id = ?, model_webapp_id = ?, model_company_id = ?, model_id = ?, rule_row_nr = ?,"
                + " reference_date = ?, expire_date = ?, progress_type = ?, confirmed = ?, canceled = ?, payload = ?, last_datetime = ?,"
                + " sync_stamp = ?, local_modified = ?, server_crc = ? where row_uuid = ?";
    }

    @Override
    protected String getDeleteString() { return "delete from audit_surveys where row_uuid = ?"; }

    @Override
    protected String getExistenceQueryString() { return "select exists(select 1 from audit_surveys where row_uuid = ? limit 1)"; }

    @Override
    protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where row_uuid = ?"; }

    @Override
    protected String getFullIteratorString() { return getSelectStringSTATIC(); }
}
