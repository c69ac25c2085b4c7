/*
 * Stores one corrective action recorded against an audit survey row, keyed by the pair
 * survey_row_uuid and action_id, and shows it as a clickable list item and toolbar. The bind
 * methods and getDbValues fill or read columns by position, so their order must match the SQL
 * strings at the end of the class. Attachments sit in a DMS container whose add and remove checks
 * go through canModify, and so through the survey that getSurvey loads lazily and caches. getJSON
 * writes the action as a list of field objects, updateFromJSON reads that same shape back, and
 * list runs one large join that fills each action, its survey, rule and related companies from
 * column offsets.
 */
package com.renvalor.hrobjects.HAU;

import android.content.Context;
import android.graphics.Color;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.frameworktypes.FrameworkTypes;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HAU.IHRAuditClickableListItem;
import com.renvalor.hrinterfaces.HAU.IHRAuditRule;
import com.renvalor.hrinterfaces.enums.HRPriority;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HRCustomer;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.dms.HRDmsContainer;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;
import com.renvalor.zinterfaces.dms.IZDmsContainerProvider;
import com.renvalor.zinterfaces.dms.IZDmsLink;
import com.renvalor.zobjects.dms.ZDms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 점검 중 발견된 미흡 사항에 대한 조치 정보.
 */
public class HRAuditAction extends DbSyncableDao
    implements IZDmsContainerProvider,
               IHRAuditClickableListItem {

    // [Foreign keys]
    protected String survey_row_uuid; // AuditSurveyRowUUID
    // [end of Foreign keys]

    // [PK]
    protected String action_id;
    // [end of PK]

    protected String action_notes;
    protected String priority_id;
    /**
     * The zero value set by emptyValues means "no date": getJSON leaves the field out, and the
     * list and toolbar date texts return null.
     */
    protected IHRDateTime action_datetime;
    protected String resolutive_notes;
    protected String reporting_type_id;

    // Foreign objects
    private HRAuditSurvey survey_dao = null;

    /**
     * Filled only by list() from the joined priority table; an action loaded any other way keeps
     * the empty string.
     */
    private String priority_desc = "";			// 표시용
    /**
     * Set only by list() from priority.priority_type; otherwise it stays null, which makes
     * hasPriorityValue false.
     */
    private HRPriority priority_type;

    /**
     * Filled only by list() from the joined reporting type table.
     */
    private String reporting_type_desc;			// 표시용

    /**
     * Anonymous container subclass that adds the survey's update permission to the base checks, so
     * attachments can be added or removed only while canModify holds.
     */
    private HRDmsContainer<HRAuditActionAttach> container = new HRDmsContainer<HRAuditActionAttach>() {
        public boolean canAddDocument() {return HRAuditAction.this.canModify() && super.canAddDocument();}
        public boolean canRemoveDocument(int dms_id) {
            return  HRAuditAction.this.canModify() && super.canRemoveDocument(dms_id);
        }
        // Returns null when dms_id is already linked. Otherwise it creates an attach row keyed to
        // this action and registers it in the container; nothing is written until
        // saveContainerDocuments.
        public IZDmsLink addDocument(int dms_id) {
            if (!hasDocument(dms_id)) {
                HRAuditActionAttach actAttc = new HRAuditActionAttach();
                actAttc.SetKeyForParent(HRAuditAction.this);
                actAttc.setDmsId(dms_id);
                addLink(actAttc);
                return actAttc;
            }
            return null;
        }
    };

    // Getters
    @Override public String getTableName() {return HRAuditAction.getTableNameSTATIC();}
    @Override public String getSelectString() {return HRAuditAction.getSelectStringSTATIC();}

    public String getSurveyRowUuid()        {return survey_row_uuid;}
    public void setSurveyRowUuid(String v)   {survey_row_uuid = v;}

    public String getActionId()             {return action_id;}
    public void setActionId(String q)       {action_id = q;}
    public String getActionNotes()          {return action_notes;}
    public void setActionNotes(String d)    {action_notes= d;}
    public String getPriorityId()           {return priority_id;}
    public void setPriorityId(String p)     {priority_id = p;}
    public IHRDateTime getActionDatetime()  {return action_datetime;}
    public void setActionDatetime(IHRDateTime dt) {action_datetime = dt;}
    public String getResolutiveNotes()      {return resolutive_notes;}
    public void setResolutiveNotes(String n) {resolutive_notes = n;}
    public String getReportingTypeId()      {return reporting_type_id;}
    public void setReportingTypeId(String p) { reporting_type_id = p;}

    public String getPriorityDesc()			{return priority_desc;}
    public HRPriority getPriorityType()	    {return priority_type;}

    /**
     * Placeholders 1 to 8 follow the column list of getInsertString and getReplaceString. The
     * method returns true even when a bind fails; failures are recorded only in err.
     */
    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {

        stmt.bind(survey_row_uuid, 1, err)
            .bind(action_id        , 2, err)
            .bind(action_notes     , 3, err)
            .bind(priority_id      , 4, err)
            .bind(action_datetime  , 5, err)
            .bind(resolutive_notes , 6, err)
            .bind(reporting_type_id, 7, err)
            .bind(sync_stamp       , 8, err);
        return true;
    }

    /**
     * Fills the two key placeholders in the same order as the where clauses of getDeleteString,
     * getExistenceQueryString and getSelectByPrimaryKeyString.
     */
    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(survey_row_uuid, 1, err)
            .bind(action_id, 2, err);
        return true;
    }

    /**
     * The six SET values come first and the two key columns last, matching the placeholder order
     * of getUpdateString.
     */
    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(action_notes     , 1, err)
            .bind(priority_id      , 2, err)
            .bind(action_datetime  , 3, err)
            .bind(resolutive_notes , 4, err)
            .bind(reporting_type_id, 5, err)
            .bind(sync_stamp       , 6, err)
            .bind(survey_row_uuid  , 7, err)
            .bind(action_id        , 8, err);
        return true;
    }

    /**
     * Query parameters here are zero-based, while statement binds use positions starting at 1.
     */
    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo err) {
        qry.setParameter(survey_row_uuid, 0);
        qry.setParameter(action_id, 1);
        return true;
    }

    /**
     * Binds only the survey key, so the full iterator walks every action of one survey.
     */
    @Override
    protected boolean bindFullIterator(DbBaseQuery qry, errorInfo err) {
        qry.setParameter(survey_row_uuid, 0);
        return true;
    }

    /**
     * Reads the eight columns in getSelectStringSTATIC order, one index per column, matching
     * getFieldCount. list() depends on this reading exactly the first eight columns of action.*.
     * Key and code columns are trimmed; the free-text notes are kept as stored.
     */
    @Override
    protected void getDbValues(DbBaseQuery qry) {
        int fldIdx = 0;
        survey_row_uuid  = qry.getValue(fldIdx++, survey_row_uuid ).trim();
        action_id        = qry.getValue(fldIdx++, action_id       ).trim();
        action_notes     = qry.getValue(fldIdx++, action_notes    );
        priority_id      = qry.getValue(fldIdx++, priority_id     ).trim();
        action_datetime  = qry.getValue(fldIdx++, action_datetime );
        resolutive_notes = qry.getValue(fldIdx++, resolutive_notes);
        reporting_type_id= qry.getValue(fldIdx++, reporting_type_id).trim();
        sync_stamp       = qry.getValue(fldIdx++, sync_stamp      );
    }

    @Override
    public DbDao factoryNew() {
        return new HRAuditAction();
    }

    /**
     * Resets only the non-key fields and leaves survey_row_uuid and action_id as set by the
     * caller. The datetime becomes the zero value rather than null.
     */
    @Override
    public void emptyValues() {
        super.emptyValues();
        action_notes	 = "";
        priority_id		 = "";
        action_datetime  = HRDateTime.zero();
        resolutive_notes = "";
        reporting_type_id= "";
    }

    @Override
    public IZDmsEntryContainer getDmsContainer() {
        return container;
    }

    @Override
    public void initContainer(errorInfo err) {
        // A blank attach row keyed to this action serves as the query template for loading its
        // links. getJSON calls this again on every serialisation.
        HRAuditActionAttach q = new HRAuditActionAttach();
        q.SetKeyForParent(this);
        container.loadItems(q, err);
    }

    @Override
    public void saveContainerDocuments(errorInfo err) {
        container.saveItems(err);
    }

    @Override
    public void deleteContainerDocuments(errorInfo err) {
        container.deleteItems(err);
    }

    /**
     * Removes every action of one survey with a single statement.
     */
    private static void DeleteActionsBySurvey(String rowUuid, errorInfo err) {
        StringBuilder b = new StringBuilder();
        b.append("delete from ").append(HRAuditAction.getTableNameSTATIC())
         .append(" where survey_row_uuid = ?");
        DbStatement stmt = DbContext.get().createStatement();
        stmt.setSqlString(b.toString());
        stmt.bind(rowUuid, 1, err);
        stmt.executeUpdateDelete(err);
    }

    /**
     * Attachment rows carry the same survey_row_uuid column, so one statement clears them for the
     * whole survey.
     */
    private static void DeleteActionsAttachBySurvey(String rowUuid, errorInfo err) {
        StringBuilder b = new StringBuilder();
        b.append("delete from ").append(HRAuditActionAttach.getTableNameSTATIC())
         .append(" where survey_row_uuid = ?");
        DbStatement stmt = DbContext.get().createStatement();
        stmt.setSqlString(b.toString());
        stmt.bind(rowUuid, 1, err);
        stmt.executeUpdateDelete(err);
    }

    /**
     * Deletes attachments first and actions second. Each step runs only while err is still ok, so
     * a failed attachment delete leaves the actions in place.
     */
    public static void DeleteBySurvey(String rowUuid, errorInfo err) {
        if (err.isAllOk()) {
            HRAuditAction.DeleteActionsAttachBySurvey(rowUuid, err);
        }
        if (err.isAllOk()) {
            HRAuditAction.DeleteActionsBySurvey(rowUuid, err);
        }
    }

    //------------------------------------------------------------------------------------------

    public HRAuditSurvey getSurvey(errorInfo err) {
        // The fetch is retried on every call while the cache is null. Expiry is recalculated
        // against today's date each time, including for a cached survey.
        if (survey_dao == null) {
            survey_dao = fetchSurvey(err);
        }
        if (survey_dao != null) {
            survey_dao.calcIsExpired(HRDate.today());
        }
        return survey_dao;
    }

    /**
     * Always queries by the stored survey key. On success it replaces the cache; on failure it
     * returns whatever was cached before, which may be null.
     */
    public HRAuditSurvey fetchSurvey(errorInfo err) {
        HRAuditSurvey survey = new HRAuditSurvey();
        survey.setRowUuid(this.getSurveyRowUuid());
        survey.emptyValues();
        if (survey.getByPrimaryKey(err) && err.isAllOk()) {
            survey_dao = survey;
        }
        return survey_dao;
    }

    @Override
    public boolean canModify() {
        // Errors are caught in a throwaway errorInfo. A survey that cannot be loaded makes the
        // action read-only.
        HRAuditSurvey survey = getSurvey(new errorInfo());
        return  (survey!=null) && survey.canUpdate();
    }

    //#region IHRAuditClickableListItem implementation

    @Override
    public UUID getLinkedSectionUUID() {
        // action_id must be a UUID string; UUID.fromString throws IllegalArgumentException
        // otherwise.
        return UUID.fromString(this.getActionId());
    }

    @Override
    public String getPrimaryKey() {
        return this.getActionId();
    }

    @Override
    public void doSave(JSONObjectExt entity, errorInfo err) {

        // Reloads the survey instead of using the cache, so the survey's current state receives
        // the update. If the survey is not found, nothing is saved.
        HRAuditSurvey survey = this.fetchSurvey(err);
        if (err.isAllOk() && survey != null) {
            survey.updateFromActionJSON(entity, err);
        }
    }

    /**
     * @return 리스트 아이템 UI에 표시할 제목
     */
    @Override
    public String getTitle(Context ctx) {
        return this.getActionNotes();
    }

    /**
     * @return 리스트 아이템 UI에 표시할 유형
     */
    @Override
    public String getTypeDesc(Context ctx) {
        // Looks the survey up up to three times through the cache. It returns an empty string when
        // either the survey or its rule is unavailable.
        errorInfo err = new errorInfo();
        if (getSurvey(err)!=null && getSurvey(err).getRule(err)!=null) {
            return String.format(ctx.getString(R.string.audit_action_title),
                                 getSurvey(err).getRule().getTargetDescription(ctx));
        }
        return "";
    }

    /**
     * @return 리스트 아이템 UI에 표시할 상세
     */
    @Override
    public String getDescription(Context ctx) {
        return this.getResolutiveNotes();
    }

    /**
     * @return 리스트 아이템 UI에 표시할 기간
     */
    @Override
    public String getDatesDescription(Context ctx) {
        // Returns null, not an empty string, when there is no date, whether the value is null or
        // zero.
        if (this.getActionDatetime() == null || this.getActionDatetime().isZero()) return null;
        return String.format(ctx.getString(R.string.audit_action_subtitle),
                this.getActionDatetime().getDate().toLongString());
    }

    /**
     * @return 이 조치의 조건에 따른 HRPriority.
     */
    @Override
    public HRPriority getPriority() {
        return this.getPriorityType();
    }

    /**
     * 리스트에 표시 할 현재 조치 상태
     */
    @Override
    public String getStatusDescription(Context ctx) {
        // Status text and colour come from the survey, not from the action; without a survey they
        // fall back to an empty string and a transparent colour.
        HRAuditSurvey survey = this.getSurvey(new errorInfo());
        return (survey != null) ? survey.getStatus().toString(ctx) : "";
    }

    @Override
    public int getStatusColor(Context ctx) {
        HRAuditSurvey survey = this.getSurvey(new errorInfo());
        return (survey != null) ? survey.getStatus().getColor(ctx) : Color.TRANSPARENT;
    }

    /**
     * @return 리스트 아이템 본문에 표시할 조치 날짜 (짧은 형식)
     */
    @Override
    public String getBodyText(Context ctx) {
        // Same missing-date rule as getDatesDescription, but in the short date form.
        if (this.getActionDatetime() == null || this.getActionDatetime().isZero()) return null;
        return this.getActionDatetime().getDate().toShortString();
    }

    /**
     * @return 리스트 아이템 하단에 표시할 조치 사항
     */
    @Override
    public String getFooterText(Context ctx) {
        return this.getActionNotes();
    }

    @Override
    public boolean hasPriorityValue() {
        // Both null and Unknown count as having no priority, so only rows loaded through list()
        // can return true.
        return this.getPriority() != null && this.getPriority() != HRPriority.Unknown;
    }
    //#endregion IHRAuditClickableListItem implementation

    //==========================================================================================

    /**
     * @return 필드 이름을 키로 하고 빈 UUID를 값으로 하는 맵을 만들어 반환한다.
     */
    public static Map<String, String> factoryUUIDmap() {
        // Every key maps to an empty string for callers to fill. getJsonActionField checks only
        // that a key exists, so an unfilled entry is written out as an empty "UUID".
        Map<String, String> uuids = new HashMap<>();
        uuids.put(HRAuditAction.jsField_dms_id,           "");
        uuids.put(HRAuditAction.jsField_action_notes,     "");
        uuids.put(HRAuditAction.jsField_priority_id,      "");
        uuids.put(HRAuditAction.jsField_action_datetime,  "");
        uuids.put(HRAuditAction.jsField_resolutive_notes, "");
        uuids.put(HRAuditAction.jsField_reporting_type_id,"");
        return uuids;
    }

    public static final String jsField_dms_id           = "dms_id";
    public static final String jsField_action_notes     = "action_notes";
    public static final String jsField_priority_id      = "priority_id";
    public static final String jsField_action_datetime  = "action_datetime";
    public static final String jsField_resolutive_notes = "resolutive_notes";
    public static final String jsField_reporting_type_id= "reporting_type_id";

    /**
     * A key missing from the map makes uuids.get return null, which raises an exception. For
     * example, a map without "dms_id" fails only when the action has at least one attachment.
     */
    private static JSONObjectExt getJsonActionField(String jsFieldName, String type, JSONArray values, Map<String, String> uuids)
            throws JSONException, Exception {
        String uuid = uuids.get(jsFieldName);
        if (uuid==null) throw new Exception("field " + StringUtilities.quoteDouble(jsFieldName) + " not found in UUID map");
        JSONObjectExt field = new JSONObjectExt();
        field.put("field" , jsFieldName)
             .put("type"  , type)
             .put("values", values)
             .put("UUID"  , uuid);
        return field;
    }

    /**
     * @param uuids  필드별 UUID Map
     * @return  AUDIT_ACTIONS JSONObjectExt, 오류 발생시 null
     */
    public JSONObjectExt getJSON(Map<String, String> uuids, errorInfo err) throws JSONException, Exception {
        // Each non-empty field becomes an object with "field", "type", a one-element "values"
        // array and "UUID". The action object itself carries its own action_id as "UUID" and a
        // fixed "reporting" tag.
        JSONObjectExt jsAction = new JSONObjectExt();
        JSONArray jsActionFields = new JSONArray();

        jsAction.put("UUID", action_id);
        jsAction.put("tag" , "reporting");

        // Empty text fields are left out entirely, not sent as empty values; updateFromJSON leaves
        // fields that are absent unchanged.
        if (!StringUtilities.isEmpty(action_notes)) {
            JSONArray jsValues = new JSONArray();
            jsValues.put(this.action_notes);
            jsActionFields.put(HRAuditAction.getJsonActionField(HRAuditAction.jsField_action_notes, FrameworkTypes.toString(0), jsValues, uuids));
        }
        if (!StringUtilities.isEmpty(resolutive_notes)) {
            JSONArray jsValues = new JSONArray();
            jsValues.put(this.resolutive_notes);
            jsActionFields.put(HRAuditAction.getJsonActionField(HRAuditAction.jsField_resolutive_notes, FrameworkTypes.toString(0), jsValues, uuids));
        }
        if (!StringUtilities.isEmpty(priority_id)) {
            JSONArray jsValues = new JSONArray();
            jsValues.put(this.priority_id);
            jsActionFields.put(HRAuditAction.getJsonActionField(HRAuditAction.jsField_priority_id, FrameworkTypes.toString(0), jsValues, uuids));
        }
        // The datetime is sent as an ISO 8601 string under a different FrameworkTypes type code
        // from the text fields.
        if (!this.action_datetime.isZero()) {
            JSONArray jsValues = new JSONArray();
            jsValues.put(this.action_datetime.toISO8601());
            jsActionFields.put(HRAuditAction.getJsonActionField(HRAuditAction.jsField_action_datetime, FrameworkTypes.toString(9), jsValues, uuids));
        }
        if (!StringUtilities.isEmpty(reporting_type_id)) {
            JSONArray jsValues = new JSONArray();
            jsValues.put(this.reporting_type_id);
            jsActionFields.put(HRAuditAction.getJsonActionField(HRAuditAction.jsField_reporting_type_id, FrameworkTypes.toString(0), jsValues, uuids));
        }

        // Attachments are reloaded here. If that fails, the whole result becomes null and the
        // fields already built are dropped.
        initContainer(err);
        if (err.isAllOk()) {
            JSONArray values_attc = new JSONArray();
            // All attachment ids go into one "dms_id" field with a multi-element values array,
            // unlike the single-value fields above.
            for (IZDmsLink attc : container.getLinks()) {
                values_attc.put(attc.getDmsId());
            }
            if (values_attc.length() > 0) {
                jsActionFields.put(HRAuditAction.getJsonActionField(
                        HRAuditAction.jsField_dms_id, FrameworkTypes.toString(3), values_attc, uuids));
            }
            jsAction.put("values", jsActionFields);
        } else {
            jsAction = null;
        }
        return jsAction;
    }

    /**
     * 조건에 부합하는 조치 목록을 반환한다.
     * @param userId 현재 사용자 ID
     * @param dateRange 조치 날짜 범위 (양 끝 포함), null이면 제한 없음
     * @param executorFilter 점검 수행사
     * @param reporting_type_desc 보고 구분 상세명
     * @param corporateFilter 협력사
     * @param actionNotesFilter 조치 사항
     * @param contractorFilter 도급사
     * @param customerFilter 고객사
     * @param priorityFilter 조치 중요도
     * @param err 오류 정보
     * @return 지정된 필터에 맞는 조치 목록 또는 오류 발생시 null
     */
    public static List<HRAuditAction> list(int userId,
                                           IHRDateRange dateRange,
                                           String executorFilter,
                                           String reporting_type_desc,
                                           String corporateFilter,
                                           String actionNotesFilter,
                                           String contractorFilter,
                                           String customerFilter,
                                           String priorityFilter,
                                           errorInfo err) {
        // Returns an empty list, not null, when the corporate or contractor filter is set, before
        // any query runs. It returns null only when the query or iteration fails.
        List<HRAuditAction> list = new ArrayList<>();
        if (!StringUtilities.isEmpty(corporateFilter) || !StringUtilities.isEmpty(contractorFilter)) {
            // 협력사 또는 도급사 필터가 있으면 빈 목록을 반환한다.
            return list;
        }

        DbIteratorContainer itc = new DbIteratorContainer();
        StringBuilder bSql = new StringBuilder();
        // Column order is action.*, survey.*, rule.*, three named lookup columns,
        // target_description, then executor.*, customer.*, corporate.* and contractor.*. The
        // decoding loop walks the same offsets, so each table's column count must equal its
        // getFieldCount value.
        bSql.append("select action.*, survey.*, rule.*, priority.priority_desc, priority.priority_type, reporting_type.reporting_type_desc,")
            .append("\n coalesce(")
            .append("\n CASE rule.insp_type")
            .append("\n WHEN " + IHRAuditRule.InspType.Company.getAppCode()   + " THEN target.description")
            .append("\n WHEN " + IHRAuditRule.InspType.Customer.getAppCode()  + " THEN customer.customer_desc")
            .append("\n WHEN " + IHRAuditRule.InspType.Corporate.getAppCode() + " THEN corporate.corporate_desc")
            .append("\n WHEN " + IHRAuditRule.InspType.Contractor.getAppCode()+ " THEN contractor.contractor_desc")
            .append("\n END")
            .append("\n ,'') as target_description")
            .append("\n, executor.*, customer.*, corporate.*, contractor.* ")
            .append("\n from " + HRAuditAction.getTableNameSTATIC()         + " action ")
            .append("\n inner join " + HRAuditSurvey.getTableNameSTATIC()   + " survey on action.survey_row_uuid = survey.row_uuid")
            .append("\n inner join " + HRAuditRule.getTableNameSTATIC()     + " rule on survey.model_webapp_id = rule.model_webapp_id and survey.model_company_id = rule.model_company_id and survey.model_company_id = rule.model_company_id and survey.model_id = rule.model_id and survey.rule_row_nr = rule.row_nr")
            .append("\n left join " + HRSafetyPriority.getTableNameSTATIC() + " priority on action.priority_id = priority.priority_id ")
            .append("\n left join " + HRAuditReportingType.getTableNameSTATIC() + " reporting_type on action.reporting_type_id = reporting_type.reporting_type_id ")
            .append("\n left join " + HRCompany.getTableNameSTATIC()        + " target on rule.insp_company_id = target.company_id ")
            .append("\n left join " + HRCompany.getTableNameSTATIC()        + " executor on rule.executor_company_id = executor.company_id ")
            .append("\n left join " + HRCustomer.getTableNameSTATIC()       + " customer on rule.customer_company_id = customer.company_id and rule.customer_id = customer.customer_id ")
            .append("\n left join " + HRAuditCorporate.getTableNameSTATIC() + " corporate on rule.corporate_company_id = corporate.company_id and rule.corporate_id = corporate.corporate_id ")
            .append("\n left join " + HRSafetyContractor.getTableNameSTATIC() + " contractor on rule.contractor_id = contractor.contractor_id ")
            .append("\n where" +
                    " survey.user_id = ? and" +
                    " survey.local_modified <> ? and survey.local_modified <> ?")
            .append("\n and" +
                    " rule.local_modified <> ? and rule.local_modified <> ?");
        // The order of these five calls fixes the order of parameters 5 to 9 below. The bound
        // values are lower-cased and wrapped in % for a substring match.
        HRAuditReporting.appendNullableStringFilter(bSql, "reporting_type.reporting_type_desc", reporting_type_desc);
        HRAuditReporting.appendNullableStringFilter(bSql, "action.action_notes"  , actionNotesFilter);
        HRAuditReporting.appendNullableStringFilter(bSql, "priority.priority_desc"   , priorityFilter);
        HRAuditReporting.appendNullableStringFilter(bSql, "executor.description" , executorFilter);
        HRAuditReporting.appendNullableStringFilter(bSql, "customer.customer_desc"     , customerFilter);
        // The date bounds come after the five filter parameters, so they take indices 10 and 11.
        if (dateRange != null) {
            bSql.append("\n and action.action_datetime between ? and ? ");
        }
        // Sorts by priority type, highest first, then by newest date, then by notes text.
        bSql.append("\n order by priority.priority_type desc, action.action_datetime desc, action.action_notes");
        itc.setQryString(bSql.toString());

        DbQuery qry = itc.getStmtIterate();
        // Parameters 1 to 4 pair two excluded local_modified values, the same two for the survey
        // and then for the rule.
        qry.setParameter(userId                    , 0) // user_id
           .setParameter((short) 3 , 1)
           .setParameter((short) -8, 2)
           .setParameter((short) 3 , 3)
           .setParameter((short) -8, 4)
           // 미흡 조치 검색 조건:
           .setParameter("%" + reporting_type_desc.toLowerCase() + "%", 5)
           .setParameter("%" + actionNotesFilter.toLowerCase() + "%"  , 6)
           .setParameter("%" + priorityFilter.toLowerCase() + "%"     , 7)
           .setParameter("%" + executorFilter.toLowerCase() + "%"  , 8)
           .setParameter("%" + customerFilter.toLowerCase() + "%"      , 9);
        // The end bound is the day after the end date minus one second. For a range from the 3rd
        // to the 5th, this gives the 3rd at 00:00:00 through the 5th at 23:59:59, so the whole end
        // day falls inside BETWEEN.
        if (dateRange != null) {
            qry.setParameter(dateRange.getStartDate().toDateTime()    , 10) // 이미 자정부터이지만 적용
               .setParameter(dateRange.getEndDate().addDays(1).toDateTime().addSeconds(-1), 11); // 23:59:59 초
        }

        qry.open(err);
        HRAuditAction obj = new HRAuditAction();
        // Each row fills the object returned by iterateOnNew, and that object is the one added.
        // The loop stops on null or as soon as err reports an error.
        while ((obj = (HRAuditAction)obj.iterateOnNew(itc, err)) != null
                && err.isAllOk()) {

            HRAuditSurvey survey = new HRAuditSurvey();
            HRAuditRule rule = new HRAuditRule();

            // The survey block starts right after the action's own eight columns, and the rule
            // block right after the survey's columns.
            int fieldIdx = 0;
            fieldIdx += HRAuditAction.getFieldCount();
            survey.getDbValues(qry, fieldIdx);
            fieldIdx += HRAuditSurvey.getFieldCount();
            rule.getDbValues(qry, fieldIdx);
            fieldIdx += HRAuditRule.getFieldCount();
            // Assigning the survey directly means later getSurvey calls on this action use it
            // without querying, though they still recalculate its expiry.
            survey.setRule(rule);

            obj.survey_dao      = survey;
            // The four named columns are read in their SELECT order, and fieldIdx is advanced past
            // each one.
            obj.priority_desc   = qry.getValue(fieldIdx++, "");
            obj.priority_type   = HRPriority.fromAppCode(qry.getValue(fieldIdx++, HRPriority.getAppCodeTYPE()));
            obj.reporting_type_desc = qry.getValue(fieldIdx++, "");
            rule.target_description = qry.getValue(fieldIdx++, "");

            // An empty first column in a left-joined block means no matching row, so no object is
            // attached. The block's width is skipped either way to keep later offsets aligned.
            String executor_code = qry.getValue(fieldIdx, "");
            if (!StringUtilities.isEmpty(executor_code)) {
                HRCompany executor = new HRCompany();
                executor.getDbValues(qry, fieldIdx);
                rule.executor_dao = executor;
            }
            fieldIdx += HRCompany.getFieldCountSTATIC();

            // Customer, corporate and contractor blocks follow the same rule: check the first
            // column, optionally decode, then advance by the table's field count.
            String customer_id = qry.getValue(fieldIdx, "");
            if (!StringUtilities.isEmpty(customer_id)) {
                HRCustomer customer = new HRCustomer();
                customer.getDbValues(qry, fieldIdx);
                rule.customer_dao = customer;
            }
            fieldIdx += HRCustomer.getFieldCountSTATIC();
            String corporate_id = qry.getValue(fieldIdx, "");
            if (!StringUtilities.isEmpty(corporate_id)) {
                HRAuditCorporate corp = new HRAuditCorporate();
                corp.getDbValues(qry, fieldIdx);
                rule.audit_corporate_dao = corp;
            }
            fieldIdx += HRAuditCorporate.getFieldCountSTATIC();
            String contractor_id = qry.getValue(fieldIdx, "");
            if (!StringUtilities.isEmpty(contractor_id)) {
                HRSafetyContractor contractor = new HRSafetyContractor();
                contractor.getDbValues(qry, fieldIdx);
                rule.safety_contractor_dao = contractor;
            }
            fieldIdx += HRSafetyContractor.getFieldCountSTATIC();

            list.add(obj);
        }
        // On any error the partly filled list is dropped and null is returned.
        if (!err.isAllOk()) list = null;
        return list;
    }

    /////// JSON 메시지를 받아 update하는 인터페이스 //////////////////

    public void updateFromJSON(JSONObjectExt jsAction,
                               HRAuditSurveyAttach atcSurvey,
                               HRAuditActionAttach atcAction,
                               ZDms doc,
                               String companyId,
                               errorInfo err) throws JSONException {
        // The attach template is keyed to this action before anything else. Its inferred datetime
        // comes from the survey's reference date.
        atcAction.SetKeyForParent(this);
        atcAction.setInferredDatetime(this.getSurvey(err).getReferenceDate().toDateTime());
        if (err.isAllOk()) {
            // Existing attachments of this action are removed first, so the dms_id field below
            // replaces the attachment set rather than adding to it.
            atcAction.DeleteItems(err); // 현재 조치에 연결된 첨부를 먼저 지운다
            if (err.isAllOk()) {
                JSONArray fields = jsAction.getJSONArray("values");
                // An empty "values" array means the action is removed: its attachment row first,
                // then the action itself.
                if (fields.length() == 0) {
                    // 값이 없으면 조치와 첨부를 삭제한다
                    atcAction.doDelete(err);
                    if (err.isAllOk()) {
                        this.doDelete(err);
                        // Returns early only on success. If a delete fails, the method ends
                        // without saving, and the error stays in err.
                        if (err.isAllOk()) return;
                    }
                } else {
                    // Entries without a "field" key and unknown field names are ignored. Only the
                    // first element of a field's "values" array is used for scalar fields.
                    for (int k = 0; k < fields.length(); k++) {
                        JSONObjectExt jsField = JSONObjectExt.getCopy(fields.getJSONObject(k));
                        if (jsField.has("field")) {
                            String fieldName = jsField.getString("field");
                            switch (fieldName) {
                                case HRAuditAction.jsField_action_datetime:
                                    this.setActionDatetime(
                                            HRDateTime.parseISO8601(
                                                    jsField.getJSONArray("values").getString(0)));
                                    break;
                                case HRAuditAction.jsField_action_notes:
                                    this.setActionNotes(jsField.getJSONArray("values").getString(0));
                                    break;
                                case HRAuditAction.jsField_reporting_type_id:
                                    this.setReportingTypeId(jsField.getJSONArray("values").getString(0));
                                    break;
                                case HRAuditAction.jsField_resolutive_notes:
                                    this.setResolutiveNotes(jsField.getJSONArray("values").getString(0));
                                    break;
                                case HRAuditAction.jsField_priority_id:
                                    this.setPriorityId(jsField.getJSONArray("values").getString(0));
                                    break;
                                case HRAuditAction.jsField_dms_id:
                                    // 조치 첨부로 처리
                                    HRAuditSurvey.ProcessDynamicFormAttachments(jsField, atcAction, doc, companyId, false, err);
                                    // 설문 첨부로 처리
                                    HRAuditSurvey.ProcessDynamicFormAttachments(jsField, atcSurvey, doc, companyId, true, err);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // Writes the whole row with "replace into", inserting a new row or overwriting
                    // the one with the same key. Fields missing from the JSON keep their earlier
                    // values.
                    this.doReplace(err);
                }
            }
        }
    }

    // ToolBar용 interfaces
    @Override
    public String getToolbarTitle(Context ctx) {

        // Builds the same text as getTypeDesc and returns an empty string when the survey or its
        // rule cannot be loaded.
        errorInfo err = new errorInfo();
        if (getSurvey(err)!=null && getSurvey(err).getRule(err)!=null) {
            return String.format(ctx.getString(R.string.audit_action_title), getSurvey(err).getRule().getTargetDescription(ctx));
        }
        return "";
    }

    @Override
    public String getToolbarSubtitle(Context ctx) {
        // Returns null for a missing or zero date, like getDatesDescription.
        if (this.getActionDatetime() == null || this.getActionDatetime().isZero()) return null;
        return String.format(ctx.getString(R.string.audit_action_subtitle), this.getActionDatetime().getDate().toLongString());
    }
    //======== end of ToolBar용 interfaces ====================================================

    public static int getFieldCount() {return 8;}
    /**
     * The column order here fixes the read order in getDbValues. The trailing space lets callers
     * append a WHERE clause directly.
     */
    public static final String getSelectStringSTATIC() {
        return "select survey_row_uuid, action_id, action_notes, priority_id, action_datetime, " +
               "resolutive_notes, reporting_type_id, sync_stamp from " + HRAuditAction.getTableNameSTATIC() + " ";
    }
    public static final String getTableNameSTATIC() {return "audit_actions";}

    /**
     * Action list items cannot be deleted, sent or long-pressed, so the matching setters below do
     * nothing.
     */
    @Override
    public boolean canItemDeleted() {
        return false;
    }

    @Override
    public boolean canItemSent() {
        return false;
    }

    @Override
    public boolean canLongPressItem() {
        return false;
    }

    @Override
    public void setItemDeleted(errorInfo err) {

    }

    @Override
    public void setItemSent(errorInfo err) {

    }

    /**
     * Deletes by the composite key; bindStatementByPrimaryKey supplies the two values in this
     * order.
     */
    @Override
    protected String getDeleteString() {
        StringBuilder b = new StringBuilder();
        b.append("delete from ");
        b.append(this.getTableName());
        b.append(" where");
        b.append(" survey_row_uuid = ? AND ");
        b.append(" action_id = ? ");
        return b.toString();
    }

    /**
     * Returns a single 0 or 1 row, using the same two key placeholders as the delete.
     */
    @Override
    protected String getExistenceQueryString() {
        StringBuilder b = new StringBuilder();
        b.append("select exists(");
        b.append("select 1 from ");
        b.append(this.getTableName());
        b.append(" where");
        b.append(" survey_row_uuid = ? AND ");
        b.append(" action_id = ? ");
        b.append(" limit 1)");
        return b.toString();
    }

    @Override
    protected String getFullIteratorString() {
        StringBuilder b = new StringBuilder();
        b.append(this.getSelectString());
        b.append("WHERE survey_row_uuid = ? ");
        return b.toString();
    }

    @Override
    public String getHeaderText(Context ctx) {
        return null;
    }

    /**
     * The eight placeholders match bindAllColumns positions 1 to 8.
     */
    @Override
    protected String getInsertString() {
        StringBuilder b = new StringBuilder();
        b.append("insert into ");
        b.append(this.getTableName());
        b.append("(survey_row_uuid, action_id, action_notes, priority_id, action_datetime, resolutive_notes, reporting_type_id, sync_stamp)");
        b.append(" values(?, ?, ?, ?, ?, ?, ?, ?)");
        return b.toString();
    }

    /**
     * Same column list as the insert, so bindAllColumns serves both statements.
     */
    @Override
    protected String getReplaceString() {
        StringBuilder b = new StringBuilder();
        b.append("replace into ");
        b.append(this.getTableName());
        b.append("(survey_row_uuid, action_id, action_notes, priority_id, action_datetime, resolutive_notes, reporting_type_id, sync_stamp)" );
        b.append(" values(?, ?, ?, ?, ?, ?, ?, ?)");
        return b.toString();
    }

    /**
     * Appends the key condition to the shared select string, bound by bindStatementByPrimaryKey.
     */
    @Override
    protected String getSelectByPrimaryKeyString() {
        StringBuilder b = new StringBuilder();
        b.append(this.getSelectString());
        b.append("where");
        b.append(" survey_row_uuid = ? AND ");
        b.append(" action_id = ? ");
        return b.toString();
    }

    @Override
    protected String getUpdateString() {
        // The SET list excludes the key columns, which go only in the WHERE clause, matching
        // bindForFullUpdate's order.
        StringBuilder b = new StringBuilder();
        b.append("update ");
        b.append(this.getTableName());
        b.append(" set");
        b.append(" action_notes = ?, ");
        b.append(" priority_id = ?, ");
        b.append(" action_datetime = ?, ");
        b.append(" resolutive_notes = ?, ");
        b.append(" reporting_type_id = ?, ");
        b.append(" sync_stamp = ? ");
        b.append("where");
        b.append(" survey_row_uuid = ? AND ");
        b.append(" action_id = ? ");
        return b.toString();
    }
}
