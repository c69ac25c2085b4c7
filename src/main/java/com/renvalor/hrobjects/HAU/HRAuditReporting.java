/*
 * Maps one audit reporting row of table audit_reportings to and from the local database and the
 * web-service JSON, and derives its searchable columns from a JSON form payload. The payload holds
 * an array "values" of answers, each keyed by a question "UUID". The private getters re-parse that
 * payload on every call, and updCalculatedFieldsFromPayload copies the extracted answers into the
 * denormalised columns whenever the payload is loaded or replaced. Saving goes through doReplace,
 * which stamps the payload with the model's UUID, writes the per-user link row and then the
 * reporting itself; doSave and sync responses then rebuild the attachment rows from the DMS
 * answer. Static helpers build the filtered list, the type and company selection lists and the
 * pending-change count, each scoped to a user id through a user link table.
 */
package com.renvalor.hrobjects.HAU;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.UUIDUtils;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.frameworktypes.FrameworkTypes;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HAU.IHRAuditClickableListItem;
import com.renvalor.hrinterfaces.HAU.IHRAuditReporting;
import com.renvalor.hrinterfaces.enums.HRPriority;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HRCustomer;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.dms.HRDmsContainer;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;
import com.renvalor.zinterfaces.dms.IZDmsContainerProvider;
import com.renvalor.zinterfaces.dms.IZDmsLink;
import com.renvalor.zobjects.dms.ZDms;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HRAuditReporting extends HRBidirectionalQueuableDao
        implements IHRAuditReporting, IZDmsContainerProvider, IHRAuditClickableListItem {

    /**
     * Tag of the JSON array that carries these rows in web-service traffic; getJSONArrayTag
     * returns the same literal.
     */
    public  static final String JSON_ARRAY = "reportings";

    /**
     * Keys of the web-service JSON object; only these six columns plus the base-class fields are
     * exchanged, while the remaining columns are recomputed from the payload on arrival.
     */
    public  static final String JSON_row_uuid      = "row_uuid";
    private static final String JSON_status        = "status";
    private static final String JSON_creation_datetime = "creation_datetime";
    private static final String JSON_last_datetime = "last_datetime";
    private static final String JSON_send_date   = "send_date";
    private static final String JSON_payload       = "payload";

    /**
     * Question keys matched against the "UUID" of each answer in the payload; UUID_FORM is also
     * the top-level "UUID" that initPayload writes and getLinkedSectionUUID returns.
     */
    private static final String UUID_FORM = "00000001-0000-0000-0000-000000000000";
    private static final String UUID_COMPANY_ID = "00000000-0000-0000-0000-000000000010";
    private static final String UUID_CUSTOMER = "00000000-0000-0000-0000-000000000026";
    private static final String UUID_REPORTING_DATETIME = "00000000-0000-0000-0000-000000000002";
    private static final String UUID_PLACE = "00000000-0000-0000-0000-000000000005";
    private static final String UUID_DESCRIPTION = "00000000-0000-0000-0000-000000000007";
    private static final String UUID_DMS = "00000000-0000-0000-0000-000000000008";
    private static final String UUID_REPORTING_SUBTYPE = "00000000-0000-0000-0000-000000000015";
    private static final String UUID_REPORTING_TYPE = "00000000-0000-0000-0000-000000000011";
    private static final String UUID_PRIORITY = "00000000-0000-0000-0000-000000000013";

    /**
     * Composite primary key of the fixed model that getQuestionDescriptionSTATIC reads question
     * descriptions from.
     */
    private static final String DEFAULT_STATIC_MODEL_WEBAPP_ID = "REP";
    private static final String DEFAULT_STATIC_MODEL_COMPANY_ID = "REPORT";
    private static final String DEFAULT_STATIC_MODEL_ID = "REPORTINGS";

    /**
     * Lazily loaded model for the current reporting type; setReportingTypeId and doSave reset it
     * to null so that getModel looks it up again.
     */
    private HRAuditModel model_dao;
    /**
     * Attachment DAO and DMS helper used by DepTblUpd_record; both must be created by
     * DepTblUpd_initialize before a record is processed.
     */
    private HRAuditReportingAttach dao_attach;
    private ZDms dms;

    protected String row_uuid;
    protected Status status; //converted from character
    protected IHRDateTime creation_datetime;
    protected IHRDateTime last_datetime;
    protected IHRDate send_date;
    protected String payload;
    /**
     * Parsed payload cached by getPayloadJSON the first time it is asked for while the payload is
     * non-empty.
     */
    private JSONObjectExt payload_json;

    /**
     * Denormalised columns: each one is a copy of an answer in the payload, refreshed by
     * updCalculatedFieldsFromPayload or by the matching getter.
     */
    protected String priority_id;
    /**
     * Cached priority row, filled by getPriority on the first successful lookup.
     */
    private HRSafetyPriority priority;

    protected String reporting_type_id;
    /**
     * Cached reporting type row, reset together with model_dao when the type id or the payload
     * changes.
     */
    private HRAuditReportingType reporting_type;
    protected String reporting_company_id;
    protected String reporting_subtype_id;
    protected String reporting_desc;
    protected String reporting_place_desc;
    protected String customer_company_id;
    protected String customer_id;
    protected IHRDateTime reporting_datetime;

    /**
     * Link row for the logged user, set only inside doDelete so that it can be removed together
     * with the reporting.
     */
    private HRAuditUserReporting userDao = null;

    public int getFieldCount() { return getFieldCountSTATIC(); }
    public String getTableName() { return getTableNameSTATIC(); };
    public String getSelectString() { return getSelectStringSTATIC(); };


    public String getRowUuid() { return row_uuid; }
    public void setRowUuid(String v) { row_uuid = v; }

    public Status getStatus() { return status; }
    public void setStatus(Status v) { status = v; }

    public IHRDateTime getCreationDatetime() { return creation_datetime; }
    public void setCreationDatetime(IHRDateTime v) { creation_datetime = v; }

    public IHRDateTime getLastDatetime() { return last_datetime; }
    public void setLastDatetime(IHRDateTime v) { last_datetime = v; }

    public IHRDate getSendDate() { return send_date; }
    public void setSendDate(IHRDate v) { send_date = v; }

    public String getPayload() { return payload; }


    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo errInfo)
    {
        // Positions 1 to 18 follow the column list of getInsertString and getReplaceString
        // exactly; reordering either side corrupts every insert. status must be non-null because
        // its app code is read here.
        stmt.bind(row_uuid, 1, errInfo);
        stmt.bind(status.getAppCode(), 2, errInfo);
        stmt.bind(creation_datetime, 3, errInfo);
        stmt.bind(last_datetime, 4, errInfo);
        stmt.bind(send_date, 5, errInfo);
        stmt.bind(payload, 6, errInfo);
        stmt.bind(priority_id, 7, errInfo);
        stmt.bind(reporting_type_id, 8, errInfo);
        stmt.bind(reporting_company_id, 9, errInfo);
        stmt.bind(reporting_subtype_id, 10, errInfo);
        stmt.bind(reporting_desc, 11, errInfo);
        stmt.bind(reporting_place_desc, 12, errInfo);
        stmt.bind(customer_company_id, 13, errInfo);
        stmt.bind(customer_id, 14, errInfo);
        stmt.bind(reporting_datetime, 15, errInfo);
        stmt.bind(sync_stamp, 16, errInfo);
        stmt.bind(local_modified, 17, errInfo);
        stmt.bind(server_crc, 18, errInfo);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo errInfo)
    {
        // The single placeholder of getDeleteString and getExistenceQueryString is the row uuid.
        stmt.bind(row_uuid, 1, errInfo);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo errInfo)
    {
        // Binds the 17 SET columns in the order of getUpdateString, then row_uuid at position 18
        // for its WHERE clause.
        stmt.bind(status.getAppCode(), 1, errInfo);
        stmt.bind(creation_datetime, 2, errInfo);
        stmt.bind(last_datetime, 3, errInfo);
        stmt.bind(send_date, 4, errInfo);
        stmt.bind(payload, 5, errInfo);
        stmt.bind(priority_id, 6, errInfo);
        stmt.bind(reporting_type_id, 7, errInfo);
        stmt.bind(reporting_company_id, 8, errInfo);
        stmt.bind(reporting_subtype_id, 9, errInfo);
        stmt.bind(reporting_desc, 10, errInfo);
        stmt.bind(reporting_place_desc, 11, errInfo);
        stmt.bind(customer_company_id, 12, errInfo);
        stmt.bind(customer_id, 13, errInfo);
        stmt.bind(reporting_datetime, 14, errInfo);
        stmt.bind(sync_stamp, 15, errInfo);
        stmt.bind(local_modified, 16, errInfo);
        stmt.bind(server_crc, 17, errInfo);
        stmt.bind(row_uuid, 18, errInfo);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo errInfo)
    {
        // Query parameters are zero-based, unlike the one-based statement binds above.
        qry.setParameter(row_uuid, 0);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery dbQuery) { getDbValues(dbQuery, 0); }

    /**
     * startDbColumn lets a caller read this row out of a wider select in which these 18 columns
     * begin at some offset; iterateWebService selects a.* first, so offset 0 reads table a. String
     * columns are trimmed of surrounding whitespace.
     */
    public void getDbValues(DbBaseQuery dbQuery, int startDbColumn)
    {
        row_uuid         = dbQuery.getValue(startDbColumn + 0, row_uuid).trim();
        // The stored status is an app code, converted back through Status.fromAppCode; the web
        // service uses the separate HR code.
        status           = Status.fromAppCode(dbQuery.getValue(startDbColumn + 1, Status.getAppCodeTYPE()));
        creation_datetime  = dbQuery.getValue(startDbColumn + 2, creation_datetime);
        last_datetime    = dbQuery.getValue(startDbColumn + 3, last_datetime);
        send_date        = dbQuery.getValue(startDbColumn + 4, send_date);
        payload          = dbQuery.getValue(startDbColumn + 5, payload);
        priority_id      = dbQuery.getValue(startDbColumn + 6, priority_id).trim();
        reporting_type_id      = dbQuery.getValue(startDbColumn + 7, reporting_type_id).trim();
        reporting_company_id   = dbQuery.getValue(startDbColumn + 8, reporting_company_id).trim();
        reporting_subtype_id  = dbQuery.getValue(startDbColumn + 9, reporting_subtype_id).trim();
        reporting_desc   = dbQuery.getValue(startDbColumn + 10, reporting_desc).trim();
        reporting_place_desc   = dbQuery.getValue(startDbColumn + 11, reporting_place_desc).trim();
        customer_company_id   = dbQuery.getValue(startDbColumn + 12, customer_company_id).trim();
        customer_id   = dbQuery.getValue(startDbColumn + 13, customer_id).trim();
        reporting_datetime   = dbQuery.getValue(startDbColumn + 14, reporting_datetime);
        sync_stamp       = dbQuery.getValue(startDbColumn + 15, sync_stamp);
        local_modified   = dbQuery.getValue(startDbColumn + 16, local_modified);
        server_crc       = dbQuery.getValue(startDbColumn + 17, server_crc);
    }


    public DbDao factoryNew() { return new HRAuditReporting(); }

    @Override
    public void cloneValues(DbBidirectionalDao objToClone)
    {
        // Copies status, the three dates (as clones so the two objects do not share date
        // instances) and the payload, but not row_uuid. The source's dates must be non-null
        // because clone is called on each.
        HRAuditReporting typedObjectToClone = (HRAuditReporting) objToClone;
        this.status = typedObjectToClone.status;
        this.creation_datetime = typedObjectToClone.creation_datetime.clone();
        this.last_datetime = typedObjectToClone.last_datetime.clone();
        this.send_date = typedObjectToClone.send_date.clone();
        this.payload = typedObjectToClone.payload;
        // Recomputes the derived columns from the copied payload instead of copying them, so they
        // always match it.
        updCalculatedFieldsFromPayload();
    }

    /**
     * Re-parses the payload nine times, once per answer, and overwrites each derived column; on an
     * empty payload every string becomes "" and reporting_datetime becomes the zero datetime.
     */
    private void updCalculatedFieldsFromPayload()
    {
        priority_id = getPriorityId();
        reporting_type_id = getReportingTypeId();
        reporting_company_id = getReportingCompanyId();
        reporting_subtype_id = getReportingSubTypeId();
        reporting_desc = getReportingDesc();
        reporting_place_desc = getReportingPlaceDesc();
        customer_company_id = getCustomerCompanyId();
        customer_id = getCustomerId();
        reporting_datetime = getReportingDateTime();
    }

    private String getCustomerId()
    {
        // The customer answer is a tuple, so the customer id and its company id are read as named
        // fields of the same answer.
        customer_id = getStringAnswer(UUID_CUSTOMER, "customer_id");
        return customer_id;
    }
    private String getCustomerCompanyId()
    {
        customer_company_id = getStringAnswer(UUID_CUSTOMER, "company_id");
        return customer_company_id;
    }

    public void fromWebServiceValues(JSONObjectExt collValues) throws JSONException
    {
        // The base class reads its own sync fields first; the derived columns are then rebuilt
        // from the received payload rather than taken from the JSON.
        super.fromWebServiceValues(collValues);
        row_uuid         = collValues.getString(JSON_row_uuid);
        // The server sends the HR code of the status, which differs from the app code kept in the
        // database.
        status           = HRAuditReporting.Status.fromHRcode(collValues.getString(JSON_status));
        creation_datetime  = collValues.getHRDateTime(JSON_creation_datetime);
        last_datetime    = collValues.getHRDateTime(JSON_last_datetime);
        send_date        = collValues.getHRDate(JSON_send_date);
        payload          = collValues.getString(JSON_payload);
        updCalculatedFieldsFromPayload();
    }

    public void toWebServiceValues(JSONObjectExt collValues) throws JSONException
    {
        // The derived columns are not sent, since the receiver can read them from the payload.
        super.toWebServiceValues(collValues);
        collValues.put(JSON_row_uuid, row_uuid);
        collValues.put(JSON_status, status.getHRcode());
        collValues.putHRDateTime(JSON_creation_datetime, creation_datetime);
        collValues.putHRDateTime(JSON_last_datetime, last_datetime);
        collValues.putHRDate(JSON_send_date, send_date);
        collValues.put(JSON_payload, payload);
    }

    public void emptyValues()
    {
        // A new record starts as a Draft created and last modified now, with a zero send date and
        // an empty payload, so all derived fields reset to "" or zero.
        super.emptyValues();
        status = Status.Draft;
        creation_datetime = HRDateTime.now();
        last_datetime = HRDateTime.now();
        send_date = HRDate.zero();
        payload = "";
        updCalculatedFieldsFromPayload();
    }

    @Override
    public void setNextLocalDraftNumber(errorInfo errInfo)
    {
        // A draft's key is a random UUID generated locally, and the same value is used on the
        // server side (see the two primary-key setters below).
        row_uuid = UUIDUtils.getRandomUniqueIdentifier();
    }

    /**
     * The row uuid also identifies this item in the service queue.
     */
    @Override public String getServiceQueueId() { return row_uuid; }

    @Override
    public void setLocalPrimaryKeyFromWebServiceErrorItem(JSONObjectExt collJSONMySelf) throws JSONException
    {
        // Local and server keys are the same uuid, so both error-item handlers read the same
        // field.
        row_uuid = collJSONMySelf.getString(JSON_row_uuid);
    }

    @Override
    public void setServerPrimaryKeyFromWebServiceErrorItem(JSONObjectExt collJSONMySelf) throws JSONException
    {
        row_uuid = collJSONMySelf.getString(JSON_row_uuid);
    }

    @Override
    public boolean iterateWebService(DbIteratorContainer iteratorContainer, errorInfo errInfo)
    {
        // init
        if (!iteratorContainer.isInitialized())
        {
            StringBuilder sb = new StringBuilder();
            sb.append("select a.*, b.*");
            sb.append("\n from ").append(getTableNameSTATIC()).append(" a ");
            sb.append("\n inner join ").append(HRAuditUserReporting.getTableNameSTATIC()).append(" b on a.row_uuid = b.row_uuid");
            // Selects only rows with pending local changes (local_modified > 0) that belong to the
            // web-service user through the user link table.
            sb.append(" where a.local_modified > 0");
            sb.append(" and b.user_id = ?");

            iteratorContainer.setQryString(sb.toString());
            DbQuery dbSel = iteratorContainer.getStmtIterate();
            dbSel.setParameter(ws_user_id, 0);
            dbSel.open(errInfo);
        }

        return iterateOnSelf(iteratorContainer, errInfo);
    }

    private JSONArray getJsonAnswers()
    {
        // Returns null when the payload is empty, is not valid JSON or has no "values" array;
        // callers must test for null.
        JSONArray valuesArr = null;
        if (!StringUtilities.isEmpty(payload))
        {
            try
            {
                JSONObjectExt payloadObj = new JSONObjectExt(payload);
                valuesArr = payloadObj.getJSONArray("values");
            } catch (JSONException e) { }
        }
        return valuesArr;
    }


    /**
     * With no field name, getStringAnswer returns the first element of the answer's "values"
     * array.
     */
    private String getStringAnswer(String questionUUID) { return getStringAnswer(questionUUID, ""); }

    /**
     * Walks the answers and returns the first whose "UUID" equals questionUUID. Example: payload
     * {"values":[{"UUID":"q","values":["abc"]}]} gives "abc" for "q". A malformed answer throws
     * JSONException, is skipped, and the loop goes on; no match, an empty payload or no values
     * yields "".
     */
    private String getStringAnswer(String questionUUID, String fieldName)
    {
        JSONArray answers = getJsonAnswers();
        if (answers != null)
        {
            for (int i = 0; i < answers.length(); i++)
            {
                try
                {
                    JSONObject answer = answers.getJSONObject(i);
                    if (StringUtilities.Equal(answer.getString("UUID"), questionUUID)) {
                        // tuple answers are read by field name
                        return StringUtilities.isEmpty(fieldName) ?
                            answer.getJSONArray("values").getString(0) :
                            getTupleValue(answer.getJSONArray("values"), fieldName);
                    }
                }
                catch (JSONException e) { }
            }
        }
        // "" rather than null, so callers and the derived columns never hold null for a missing
        // answer.
        return "";
    }

    /**
     * Tuple answers store their fields as an array of {"name","value"} objects in values[0].
     * Example: values [[{"name":"customer_id","value":"7"}]] with fieldName "customer_id" gives
     * "7"; a missing name gives "".
     */
    private String getTupleValue(JSONArray values, String fieldName) throws JSONException
    {
        // values[0] must itself be a JSON array; the cast fails otherwise.
        JSONArray tuple = (JSONArray) values.get(0);
        for (int i=0; i<tuple.length(); i++)
            if (StringUtilities.Equal(tuple.getJSONObject(i).getString("name"), fieldName))
                return tuple.getJSONObject(i).getString("value");
        return "";
    }

    private IHRDateTime getReportingDateTime()
    {
        reporting_datetime = getDateTimeAnswer(UUID_REPORTING_DATETIME);
        return reporting_datetime;
    }

    /**
     * A missing or empty answer becomes the zero datetime, which getDatesDescription and
     * getBodyText test with isZero; any other text is parsed as ISO 8601.
     */
    private IHRDateTime getDateTimeAnswer(String questionUUID)
    {
        String date = getStringAnswer(questionUUID);
        if (StringUtilities.isEmpty(date))
            return HRDateTime.zero();

        return HRDateTime.parseISO8601(date);
    }

    /**
     * Reads the company answer as a plain value, without a field name.
     */
    public String getReportingCompanyId()
    {
        reporting_company_id = getStringAnswer(UUID_COMPANY_ID);
        return reporting_company_id;
    }


    public void setReportingCompanyId(String v)
    {
        // initPayload must run first so that setStringAnswer finds a "values" array; on an empty
        // payload getJsonAnswers would return null.
        initPayload();
        reporting_company_id = setStringAnswer(UUID_COMPANY_ID, "company_id", v);
    }

    /**
     * Replaces the values of the answer with questionUUID by the one-element array [value], or
     * appends a new answer with field, values, type and UUID when none matches, then writes the
     * whole answers array back into a freshly parsed payload. The value is returned even if a
     * JSONException is logged, so the derived column is set to it either way.
     */
    private String setStringAnswer(String questionUUID, String fieldName, String value)
    {
        try
        {
            boolean isAnswerPresent = false;
            JSONArray answers = getJsonAnswers();
            for (int i = 0; i < answers.length(); i++)
            {
                JSONObject answer = answers.getJSONObject(i);
                if (StringUtilities.Equal(answer.getString("UUID"), questionUUID))
                {
                    // Existing answers keep their other keys; only "values" is replaced.
                    answer.put("values", new JSONArray().put(value));
                    isAnswerPresent = true;
                    break;
                }
            }

            if (!isAnswerPresent) {
                JSONObjectExt answer = new JSONObjectExt();
                answer.put("field", fieldName);
                answer.put("values", new JSONArray().put(value));
                answer.put("type", FrameworkTypes.toString(0));
                answer.put("UUID", questionUUID);
                answers.put(answer);
            }

            // the payload is rewritten on every set
            JSONObjectExt payload_json = new JSONObjectExt(payload);
            // The local object shadows the payload_json field, so the cached object returned by
            // getPayloadJSON is not refreshed by this write.
            payload_json.put("values", answers);
            payload = payload_json.toString();
            return value;
        }
        catch (JSONException e) { Logger.Log(e); }
        return value;
    }


    private String getReportingDesc()
    {
        reporting_desc = getStringAnswer(UUID_DESCRIPTION);
        return reporting_desc;
    }

    private String getReportingPlaceDesc()
    {
        reporting_place_desc = getStringAnswer(UUID_PLACE);
        return reporting_place_desc;
    }

    public String getReportingTypeId()
    {
        reporting_type_id = getStringAnswer(UUID_REPORTING_TYPE);
        return reporting_type_id;
    }

    public void setReportingTypeId(String v)
    {
        initPayload();
        reporting_type_id = setStringAnswer(UUID_REPORTING_TYPE, "reporting_type_id", v);
        // The model and type depend on the type id, so both caches are dropped and reloaded on
        // next use.
        model_dao = null;
        reporting_type = null;
    }

    public String getReportingSubTypeId()
    {
        reporting_subtype_id = getStringAnswer(UUID_REPORTING_SUBTYPE);
        return reporting_subtype_id;
    }

    /**
     * Only an empty payload is initialised, to {"tag":"reporting","UUID":UUID_FORM,"values":[]};
     * an existing payload is left untouched.
     */
    private void initPayload()
    {
        if (StringUtilities.isEmpty(payload)) {
            try
            {
                JSONObjectExt answer = new JSONObjectExt();
                answer.put("tag", "reporting");
                answer.put("UUID", UUID_FORM);
                answer.put("values", new JSONArray());
                payload = answer.toString();
            } catch (JSONException e) { Logger.Log(e); }
        }
    }

    private String getPriorityId()
    {
        priority_id = getStringAnswer(UUID_PRIORITY);
        return priority_id;
    }

    /**
     * Fetches once and caches; when the lookup finds nothing or fails, the field stays null and
     * the next call tries again.
     */
    public HRAuditReportingType getReportingType(errorInfo errInfo)
    {
        if (reporting_type == null)
            reporting_type = fetchReportingType(errInfo);
        return reporting_type;
    }

    private HRAuditReportingType fetchReportingType(errorInfo errInfo)
    {
        HRAuditReportingType dao = new HRAuditReportingType();
        // The key is taken freshly from the payload rather than from the reporting_type_id column.
        dao.setReportingTypeId(getReportingTypeId());
        dao.emptyValues();
        // Accepts the row only when the read succeeds and errInfo holds no error.
        if (dao.getByPrimaryKey(errInfo) && errInfo.isAllOk())
            reporting_type = dao;
        return reporting_type;
    }

    /**
     * Same lazy pattern as getReportingType, but nothing in this class resets this cache.
     */
    public HRSafetyPriority getPriority(errorInfo errInfo)
    {
        if (priority == null)
            priority = fetchPriority(errInfo);
        return priority;
    }

    private HRSafetyPriority fetchPriority(errorInfo errInfo)
    {
        // getPriorityId reads the payload again; the id is set as the key of a fresh priority DAO
        // before the lookup.
        if (getPriorityId() != null)
        {
            HRSafetyPriority dao = new HRSafetyPriority();
            dao.setPriorityId(getPriorityId());
            dao.emptyValues();
            if (dao.getByPrimaryKey(errInfo) && errInfo.isAllOk())
                priority = dao;
        }
        return priority;
    }

    /**
     * Returns the logged-in user's reportings matching every filter, or null when any database
     * step fails. Each description filter is a case-insensitive substring match; an empty filter
     * also lets rows whose joined column is NULL through. Every filter string must be non-null,
     * since each is lower-cased when bound.
     */
    public static List<HRAuditReporting> list(
            int userId,
            IHRDateRange productionDates,
            String companyDesc,
            String reportingTypeDesc,
            String subTypeDesc,
            String reportingDesc,
            String reportingPlaceDesc,
            String customerDesc,
            String priorityDesc,
            errorInfo errInfo)
    {
        // Left joins keep reportings whose priority, type, subtype, company or customer row is
        // absent, so those columns can be NULL and are filtered through
        // appendNullableStringFilter.
        List<HRAuditReporting> daoList = new ArrayList<HRAuditReporting>();
        DbIteratorContainer iteratorContainer = new DbIteratorContainer();
        StringBuilder query = new StringBuilder();
        query.append("select reporting.*, user_reporting.*, priority.priority_desc, priority.priority_type, reporting_type.reporting_type_desc");
        query.append("\n from ").append(getTableNameSTATIC()).append(" reporting ");
        query.append("\n inner join ").append(HRAuditUserReporting.getTableNameSTATIC()).append(" user_reporting");
        query.append(" on reporting.row_uuid = user_reporting.row_uuid");
        query.append("\n left join ").append(HRSafetyPriority.getTableNameSTATIC()).append(" priority on reporting.priority_id = priority.priority_id ");
        query.append("\n left join ").append(HRAuditReportingType.getTableNameSTATIC()).append(" reporting_type on reporting.reporting_type_id = reporting_type.reporting_type_id ");
        query.append("\n left join ").append(HRAuditReportingSubType.getTableNameSTATIC()).append(" reporting_subtype on reporting.reporting_subtype_id = reporting_subtype.reporting_subtype_id ");
        query.append("\n left join ").append(HRCompany.getTableNameSTATIC()).append(" company on reporting.reporting_company_id = company.company_id ");
        query.append("\n left join ").append(HRCustomer.getTableNameSTATIC()).append(" customer on reporting.customer_company_id = customer.company_id and reporting.customer_id = customer.customer_id ");
        query.append("\n where user_reporting.user_id = ?");
        // Excludes rows whose local_modified is one of the two values bound at positions 1 and 2.
        query.append("\n and reporting.local_modified <> ? and reporting.local_modified <> ?");

        // Each call adds one placeholder; their order here (type, priority, description, place,
        // company, subtype, customer) must match the bind positions 3 to 9 below.
        appendNullableStringFilter(query, "reporting_type.reporting_type_desc", reportingTypeDesc);

        appendNullableStringFilter(query, "priority.priority_desc", priorityDesc);

        appendNullableStringFilter(query, "reporting.reporting_desc", reportingDesc);

        appendNullableStringFilter(query, "reporting.reporting_place_desc", reportingPlaceDesc);

        appendNullableStringFilter(query, "company.description", companyDesc);

        appendNullableStringFilter(query, "reporting_subtype.reporting_subtype_desc", subTypeDesc);

        appendNullableStringFilter(query, "customer.customer_desc", customerDesc);

        // The two date placeholders are added, and bound at positions 10 and 11, only when a range
        // is given.
        if (productionDates != null)
            query.append("\n and reporting.reporting_datetime between ? and ? ");
        // Sorts by status, then highest priority type first, then newest creation, then type
        // description.
        query.append("\n order by reporting.status, priority.priority_type desc, reporting.creation_datetime desc, reporting_type.reporting_type_desc");
        iteratorContainer.setQryString(query.toString());
        DbQuery dbSel = iteratorContainer.getStmtIterate();
        dbSel.setParameter(userId, 0);
        // The short type of these two binds is kept as written, matching the local_modified column
        // type.
        dbSel.setParameter((short) 3, 1);
        dbSel.setParameter((short) -8, 2);
        // Example: a type filter "Fire" binds "%fire%", matched against
        // lower(reporting_type_desc).
        dbSel.setParameter("%" + reportingTypeDesc.toLowerCase() + "%", 3);
        dbSel.setParameter("%" + priorityDesc.toLowerCase() + "%", 4);
        dbSel.setParameter("%" + reportingDesc.toLowerCase() + "%", 5);
        dbSel.setParameter("%" + reportingPlaceDesc.toLowerCase() + "%", 6);
        dbSel.setParameter("%" + companyDesc.toLowerCase() + "%", 7);
        dbSel.setParameter("%" + subTypeDesc.toLowerCase() + "%", 8);
        dbSel.setParameter("%" + customerDesc.toLowerCase() + "%", 9);

        if (productionDates != null) {
            dbSel.setParameter(productionDates.getStartDate().toDateTime(), 10);
            // end of the last day: next day minus one second
            dbSel.setParameter(productionDates.getEndDate().addDays(1).toDateTime().addSeconds(-1), 11);
        }

        dbSel.open(errInfo);

        HRAuditReporting objRead = new HRAuditReporting();
        while (true)
        {
            // iterateOnNew yields a new object per row and null after the last one; the loop stops
            // there or on the first error.
            objRead = (HRAuditReporting) objRead.iterateOnNew(iteratorContainer, errInfo);
            if (objRead == null || !errInfo.isAllOk())
                break;
            daoList.add(objRead);
        }

        // On any error the partial list is discarded and null returned, so callers must
        // distinguish null from an empty list.
        if (!errInfo.isAllOk())
            daoList = null;

        return daoList;
    }

    /**
     * Appends "and (lower(col) like ?" plus "or col IS NULL" when the filter is empty, then ")".
     * With an empty filter the bound pattern is "%%", so every row passes; with text, NULL columns
     * are excluded.
     */
    public static void appendNullableStringFilter(StringBuilder query, String logicalGlIdentifierName, String filter)
    {
        query.append("\n and (lower(").append(logicalGlIdentifierName).append(") like ?");
        if (StringUtilities.isEmpty(filter))
            query.append(" or ").append(logicalGlIdentifierName).append(" IS NULL");
        query.append(")");
    }

    //Documenti
    private HRDmsContainer<HRAuditReportingAttach> container = new HRDmsContainer<HRAuditReportingAttach>() {
        // Returns the new link, or null when the document id is already in the container, so a
        // document is never linked twice.
        @Override
        public IZDmsLink addDocument(int dmsId) {

            IZDmsLink link = null;
            if (!this.hasDocument(dmsId)) {
                HRAuditReportingAttach newLink = new HRAuditReportingAttach();
                // The link takes its parent key from the enclosing reporting, so row_uuid must be
                // set before documents are added.
                newLink.SetKeyForParent(HRAuditReporting.this);
                newLink.setDmsId(dmsId);
                this.addLink(newLink);

                link = newLink;
            }
            return link;
        }
    };

    @Override
    public IZDmsEntryContainer getDmsContainer() { return container; }

    @Override
    public void initContainer(errorInfo errInfo) {
        // The template link carries this reporting's key, which loadItems uses to load the links
        // of this reporting only.
        HRAuditReportingAttach daoLink = new HRAuditReportingAttach();
        daoLink.SetKeyForParent(this);
        container.loadItems(daoLink, errInfo);
    }

    @Override
    public void saveContainerDocuments(errorInfo errInfo) { container.saveItems(errInfo); }

    @Override
    public void  deleteContainerDocuments(errorInfo errInfo) {
        container.deleteItems(errInfo);
    }

    @Override
    protected void processDataFromWebServiceResponse_initialize(short dbProcessDataAction, DbSyncContext syncCtx, errorInfo errInfo) {
        // Creates the attachment DAO and DMS helper once per sync response, before
        // processDataFromWebServiceResponse_record calls DepTblUpd_record for each item.
        super.processDataFromWebServiceResponse_initialize(dbProcessDataAction, syncCtx, errInfo);
        DepTblUpd_initialize();

    }

    public void DepTblUpd_initialize() {
        dms = new ZDms();
        dao_attach = new HRAuditReportingAttach();
    }

    /**
     * Rebuilds this reporting's attachments from its payload: deletes the existing attachment
     * rows, then hands the first answer with the DMS question key to the shared dynamic-form
     * processor. Requires DepTblUpd_initialize first. Nothing happens when the payload has no
     * answers array.
     */
    public void DepTblUpd_record( errorInfo errInfo ) {
        // The logged user becomes the web-service user whose name is passed on to the attachment
        // processor.
        ws_user_id = HRAppBasket.get().getLoggedUser().getUserId();
        ws_username = HRAppBasket.get().getLoggedUser().getUserName();

        JSONArray answers = getJsonAnswers();
        if (answers != null)
        {
            dao_attach.SetKeyForParent( this );
            // Existing attachment rows are removed first, so re-processing replaces them rather
            // than duplicating them.
            dao_attach.DeleteItems( errInfo );
            // Attachments take their date from the reporting's creation datetime.
            dao_attach.setInferredDatetime( creation_datetime );

            if (errInfo.isAllOk())
            {
                for (int i = 0; i < answers.length(); i++)
                {
                    try
                    {
                        JSONObject answer = answers.getJSONObject(i);
                        if (StringUtilities.Equal(answer.getString("UUID"), UUID_DMS))
                        {

                            // A copy of the answer is passed, so the processor cannot alter the
                            // payload's own JSON.
                            HRAuditSurvey.ProcessDynamicFormAttachments(JSONObjectExt.getCopy(answer),
                                    dao_attach, dms,
                                    getWebServiceUsername(), false,
                                    errInfo);
                            // Only the first DMS answer is processed.
                            break;
                        }
                    }
                    catch (JSONException e)
                    {
                        // A malformed answer records an error but the loop continues with the next
                        // one.
                        errInfo.addError( e );
                    }
                }
            }
        }

    }

    @Override
    protected void processDataFromWebServiceResponse_record(JSONObjectExt currentItem, short dbProcessDataAction, DbSyncContext syncCtx, errorInfo errInfo) throws JSONException {
        super.processDataFromWebServiceResponse_record(currentItem, dbProcessDataAction, syncCtx, errInfo);
        // Runs only when the base-class processing succeeded; attachment errors go to a separate
        // errorInfo and do not reach the sync's errInfo.
        if( errInfo.isAllOk() ) {
            errorInfo errInfoDep = new errorInfo();
            DepTblUpd_record(errInfoDep);
        }
    }

    @Override
    public String getHeaderText(Context currContext) { return null; }

    @Override
    public String getToolbarTitle(Context currContext)
    {
        return currContext.getString(R.string.audit_reporting_detail_fragment_title);
    }

    @Override
    public String getToolbarSubtitle(Context currContext) {
        return null;
    }

    /**
     * Unknown when no priority row is found; the second getPriority call returns the cached row.
     */
    public HRPriority getPriorityType(errorInfo errInfo)
    {
        return getPriority(errInfo) != null ?
                getPriority(errInfo).getPriorityType() :
                HRPriority.Unknown;
    }

    /**
     * Finds the model through the type-to-model link table: takes the first link row for the
     * payload's reporting type id, then loads the model by its three-part key. The result is
     * cached; when no link or model is found it stays null and is looked up again next time.
     */
    public HRAuditModel getModel(errorInfo errInfo)
    {
        if (model_dao == null)
        {
            DbIteratorContainer iteratorContainer = new DbIteratorContainer();
            StringBuilder query = new StringBuilder();
            query.append("select a.*");
            query.append("\n from ").append(HRAuditLinkRepTypeModel.getTableNameSTATIC()).append(" a ");
            query.append("\n where a.reporting_type_id = ?");
            iteratorContainer.setQryString(query.toString());
            DbQuery dbSel = iteratorContainer.getStmtIterate();
            dbSel.setParameter(getReportingTypeId(), 0);
            dbSel.open(errInfo);

            // Only the first link row is read, even if several match the type.
            HRAuditLinkRepTypeModel link = (HRAuditLinkRepTypeModel) new HRAuditLinkRepTypeModel().iterateOnNew(iteratorContainer, errInfo);
            if (link != null && errInfo.isAllOk())
            {
                HRAuditModel typeDao = new HRAuditModel();
                typeDao.setModelWebappId(link.getModelWebappId());
                typeDao.setModelCompanyId(link.getModelCompanyId());
                typeDao.setModelId(link.getModelId());
                typeDao.emptyValues();

                if (typeDao.getByPrimaryKey(errInfo) && errInfo.isAllOk())
                    model_dao = typeDao;
            }
        }

        return model_dao;
    }


    /**
     * Returns null for an empty payload. Later changes to payload (setStringAnswer, doSave,
     * setPayloadUUID) do not reset this cache.
     */
    public JSONObjectExt getPayloadJSON() throws JSONException
    {
        if (payload_json == null && !StringUtilities.isEmpty(payload))
            payload_json = new JSONObjectExt(payload);

        return payload_json;
    }

    @Override
    public boolean canModify()
    {
        // Only a Sent reporting is read-only; every other status can be modified.
        return (this.getStatus() != Status.Sent);
    }

    @Override
    public boolean canLongPressItem()
    {
        return (canItemSent() || canItemDeleted());
    }

    @Override
    public UUID getLinkedSectionUUID() { return UUID.fromString(UUID_FORM); }

    @Override
    public String getPrimaryKey()
    {
        return getRowUuid();
    }

    /**
     * Replaces the whole payload with the edited form, drops the model and type caches, recomputes
     * the derived columns, marks the row as locally updated and saves. Only after a successful
     * save are the attachment rows rebuilt from the new payload.
     */
    @Override
    public void doSave(JSONObjectExt modifiedJsonValues, errorInfo errInfo)
    {
        payload = modifiedJsonValues.toString();
        model_dao = null;
        reporting_type = null;

        updCalculatedFieldsFromPayload();
        setLocalStatusUpdate();
        doReplace(errInfo);
        if (errInfo.isAllOk())
        {
            DepTblUpd_initialize();
            if (errInfo.isAllOk())
            {
                DepTblUpd_record(errInfo);
                if (errInfo.isAllOk()) { }
            }
        }
    }

    /**
     * Sending and deleting both need a modifiable (not yet Sent) reporting plus the matching
     * permission from the base class.
     */
    public boolean canItemSent() { return canModify() && canUpdate(); }

    public boolean canItemDeleted() { return canModify() && (canDelete() || canLocalDelete()); }

    @Override
    public boolean doDelete(errorInfo errInfo)
    {
        // The user link row is removed only when the reporting's own delete succeeded; errors from
        // that step go to errInfo, but the returned value is still the reporting's result.
        boolean deleted = super.doDelete(errInfo);

        if (deleted) {
            /*se è stata cancellata OK, allora cancello anche la userReporting corrispondente*/
            userDao = new HRAuditUserReporting();
            userDao.setRowUuid(this.row_uuid);
            // The link key is the row uuid plus the logged user's id, matching the key written by
            // doReplace.
            userDao.setUserId(HRAppBasket.get().getLoggedUser().getUserId());
            userDao.getByPrimaryKey(errInfo);
            userDao.doDelete(errInfo);
        }
        return deleted;
    }

    public void setItemDeleted(errorInfo errInfo)
    {
        if (canItemDeleted())
        {
            // physical delete when allowed locally, otherwise mark as logically deleted
            if (canLocalDelete())
            {
                doDelete(errInfo);
            }
            else
            {
                setLocalStatusDelete();
                doReplace(errInfo);
            }
        }
    }


    public void setItemSent(errorInfo errInfo)
    {
        if (canItemSent())
        {
            // After this save canModify returns false, so the reporting can no longer be edited,
            // sent or deleted.
            status = Status.Sent;
            setLocalStatusUpdate();
            doReplace(errInfo);
        }
    }

    @Override
    public String getTitle(Context currContext)
    {
        // Both the title and the footer show the description answer.
        return getReportingDesc();
    }

    @Override
    public String getTypeDesc(Context currContext)
    {
        // A separate errorInfo keeps a failed type lookup from reaching the caller; such a failure
        // yields "".
        errorInfo reportingTypeErrInfo = new errorInfo();
        HRAuditReportingType dao = getReportingType(reportingTypeErrInfo);
        return (reportingTypeErrInfo.isAllOk() && dao != null) ? dao.getReportingTypeDesc() : "";
    }

    @Override
    public String getDescription(Context currContext)
    {
        return getReportingPlaceDesc();
    }

    @Override
    public String getDatesDescription(Context currContext)
    {
        // With no reporting datetime in the payload only the creation date is shown; otherwise
        // both dates are formatted.
        IHRDate reportingDate = getReportingDateTime().getDate();
        IHRDate creationDate = getCreationDatetime().getDate();

        return reportingDate.isZero() ? currContext.getString(R.string.audit_reporting_created_date_formatted, creationDate.toShortString()) :
                currContext.getString(R.string.audit_reporting_dates_formatted, reportingDate.toShortString(), creationDate.toShortString());
    }

    @Override
    public HRPriority getPriority() {
        // The errorInfo is discarded, so a lookup failure shows up only as HRPriority.Unknown.
        return getPriorityType(new errorInfo());
    }

    @Override
    public String getStatusDescription(Context currContext) { return getStatus().toString(currContext); }

    @Override
    public int getStatusColor(Context currContext) { return getStatus().getColor(currContext); }

    @Override
    public String getBodyText(Context currContext) {
        String result = null;

        IHRDateTime itemDate = getReportingDateTime();
        // null is returned when the payload has no reporting datetime.
        if (itemDate != null && !itemDate.isZero()) {
            result = itemDate.getDate().toShortString();
        }

        return result;
    }

    @Override
    public String getFooterText(Context currContext) { return getReportingDesc(); }

    @Override
    public boolean hasPriorityValue() {
        return getPriority() != HRPriority.Unknown;
    }


    /**
     * Returns a copy of the payload whose "values" array holds only the answer with the given UUID
     * (no values when no answer matches).
     *
     * @param errInfo
     */
    public JSONObject getSingleAnswerPayloadJSON(UUID id, errorInfo errInfo) {
        JSONObjectExt result = null;
        try {

            // Falls back to an empty object when the payload is empty, so the result is never null
            // unless a JSONException is thrown mid-way, in which case the error is also added to
            // errInfo.
            JSONObjectExt payloadJSON = getPayloadJSON();
            result = payloadJSON != null ? JSONObjectExt.getCopy(payloadJSON) : new JSONObjectExt();
            // The copy's own answers are removed before only the matching one is put back; the
            // cached payload object is left unchanged.
            result.remove("values");

            JSONArray answers = getJsonAnswers();
            // Stops at the first matching answer; with no match the result has no "values" key at
            // all.
            for (int i = 0; answers != null && i < answers.length(); i++)
            {
                JSONObject answer = answers.getJSONObject(i);
                if (StringUtilities.Equal(answer.getString("UUID"), id.toString())) {
                    JSONArray values = new JSONArray();
                    values.put(JSONObjectExt.getCopy(answer));
                    result.put("values", values);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errInfo.addError(e);
        }
        return result;

    }

    /**
     * Lists the reporting types that the user may use and that are linked to the given company,
     * sorted case-insensitively by description. On a database error the loop stops and the rows
     * read so far are returned, not null.
     */
    public static List<IFilterableItem> zoomReportingTypes(int userId,
                                                           HRDate production,
                                                           HRCompany company,
                                                           errorInfo errInfo)
    {
        List<IFilterableItem> daoList = new ArrayList<IFilterableItem>();
        DbIteratorContainer iteratorContainer = new DbIteratorContainer();
        StringBuilder query = new StringBuilder();
        query.append("select a.*");
        query.append(" from ").append(HRAuditReportingType.getTableNameSTATIC()).append(" a");
        query.append(" inner join ").append(HRAuditUserReportingType.getTableNameSTATIC()).append(" b");
        query.append(" on a.reporting_type_id = b.reporting_type_id");
        query.append(" and b.user_id = ?");
        // Both literal placeholders are bound to true, so since AND binds tighter than OR the
        // condition reduces to b.ok_auispe or b.ok_auinci.
        query.append(" and ( b.ok_auispe and ( ? = 'true' ) or b.ok_auinci and ( ? = 'true' ) )");

        query.append(" inner join ").append(HRAuditLinkRepTypeCompany.getTableNameSTATIC()).append(" c");
        query.append(" on b.reporting_type_id = c.reporting_type_id");
        query.append(" where c.company_id = ?");

        query.append(" order by lower(a.reporting_type_desc)");
        iteratorContainer.setQryString(query.toString());
        DbQuery dbSel = iteratorContainer.getStmtIterate();
        dbSel.setParameter(userId, 0);
        dbSel.setParameterBooleanAsLiteral(true, 1);
        dbSel.setParameterBooleanAsLiteral(true, 2);
        // company must be non-null because its id is read here.
        dbSel.setParameter(company.getCompany_id(), 3);

        dbSel.open(errInfo);

        HRAuditReportingType objRead = new HRAuditReportingType();
        while (errInfo.isAllOk())
        {
            objRead = (HRAuditReportingType) objRead.iterateOnNew(iteratorContainer, errInfo);
            if (objRead == null)
                break;
            daoList.add(objRead);
        }

        return daoList;
    }

    /**
     * Lists the companies linked to the user whose ok_reporting flag is set, ordered
     * case-insensitively by description; like zoomReportingTypes it returns the partial list on
     * error.
     */
    public static List<IFilterableItem> zoomCompanies(int userId, errorInfo errInfo)
    {
        List<IFilterableItem> daoList = new ArrayList<>();
        DbIteratorContainer iteratorContainer = new DbIteratorContainer();
        StringBuilder query = new StringBuilder();
        query.append("select a.*");
        query.append(" from ").append(HRCompany.getTableNameSTATIC()).append(" a");
        query.append(" join ").append(HRAuditUserCompany.getTableNameSTATIC()).append(" b");
        query.append(" on a.company_id = b.company_id");
        query.append(" and b.user_id = ?");
        // The literal placeholder is bound to true, so the clause reduces to b.ok_reporting.
        query.append(" where b.ok_reporting and ( ? = 'true' )");
        query.append(" order by lower(a.description)");
        iteratorContainer.setQryString(query.toString());
        DbQuery dbSel = iteratorContainer.getStmtIterate();
        dbSel.setParameter(userId, 0);
        dbSel.setParameterBooleanAsLiteral(true, 1);

        dbSel.open(errInfo);

        HRCompany objRead = new HRCompany();
        while (errInfo.isAllOk()) {
            objRead = (HRCompany) objRead.iterateOnNew(iteratorContainer, errInfo);
            if (objRead == null)
                break;
            daoList.add(objRead);
        }

        return daoList;
    }

    @Override
    public boolean doReplace(errorInfo errInfo)
    {
        // Steps run in order and each runs only if the previous one succeeded: stamp the payload
        // UUID, write the user link row, then write the reporting. A failed model lookup therefore
        // saves nothing.
        boolean result = setPayloadUUID();

        if (result) {
            HRAuditUserReporting udlDao = new HRAuditUserReporting();
            udlDao.setRowUuid(this.getRowUuid());
            udlDao.setUserId(HRAppBasket.get().getLoggedUser().getUserId());
            // The link row takes the reporting's sync stamp.
            udlDao.setSyncStamp(getSyncStamp());
            result = udlDao.doReplace(errInfo);
        }

        if (result) {
            result = super.doReplace(errInfo);
        }
        return result;
    }

    /**
     * Sets the "UUID" field of the payload from the payload of the reporting type's model.
     *
     * @return
     */
    private boolean setPayloadUUID() {
        errorInfo modelErrInfo = new errorInfo();
        HRAuditModel modelDao = getModel(modelErrInfo);
        if (modelDao != null && modelErrInfo.isAllOk())
        {
           JSONObject modelPayload = modelDao.getPayloadJSON(modelErrInfo);
           if (modelPayload != null && modelErrInfo.isAllOk()) {
               try {
                   // The payload must be valid JSON here; an empty payload makes the parse fail
                   // and the save stop.
                   JSONObjectExt payloadJSON = new JSONObjectExt(payload);
                   payloadJSON.put("UUID", modelPayload.get("UUID"));
                   payload = payloadJSON.toString();
               } catch (JSONException e) {
                   modelErrInfo.addError(e);
                   Logger.Log(e);
               }
           }
        }
        return modelErrInfo.isAllOk();
    }

    /**
     * Counts the logged user's reportings with pending local changes (local_modified > 0). Returns
     * 0 when no user is logged in (id <= 0) or when the select fails.
     */
    public static int getCountOfPendingData(errorInfo errInfo)
    {
        int count = 0;
        int userId = HRAppBasket.get().getLoggedUser().getUserId();
        if (userId > 0)
        {
            StringBuilder query = new StringBuilder();
            query.append("select count(*) as nr");
            query.append(" from ").append(getTableNameSTATIC()).append(" a ");
            query.append(" inner join ").append(HRAuditUserReporting.getTableNameSTATIC()).append(" b on a.row_uuid = b.row_uuid");
            query.append(" where a.local_modified > 0");
            query.append(" and b.user_id = ?");
            DbSelect dbSel = DbSelector.get().createSelect();
            dbSel.setSqlString(query.toString());
            dbSel.setParameter(userId, 0);
            dbSel.select(errInfo);
            if (errInfo.isAllOk())
                count = dbSel.getValue(0, count);
            // The select is closed even when it failed.
            dbSel.close(errInfo);
        }

        return count;
    }

    /**
     * Shared across all instances; reloaded when it was never loaded or when its payload path is
     * empty.
     */
    private static HRAuditModel defaultStaticModelDao;
    /**
     * Looks up the "description" of the question whose "UUID" equals questionId in the default
     * model's "questions" array. Returns "" when the model cannot be read, the question is absent
     * or any exception occurs.
     */
    private static String getQuestionDescriptionSTATIC(String questionId)
    {
        errorInfo errInfo = new errorInfo();
        // A fresh errorInfo is used each call, so a cached model always passes the check below.
        if (defaultStaticModelDao == null || StringUtilities.isEmpty(defaultStaticModelDao.getPayloadPath()))
        {
            defaultStaticModelDao = new HRAuditModel();
            defaultStaticModelDao.setModelWebappId(DEFAULT_STATIC_MODEL_WEBAPP_ID);
            defaultStaticModelDao.setModelCompanyId(DEFAULT_STATIC_MODEL_COMPANY_ID);
            defaultStaticModelDao.setModelId(DEFAULT_STATIC_MODEL_ID);
            defaultStaticModelDao.emptyValues();
            defaultStaticModelDao.getByPrimaryKey(errInfo);
        }

        String result = "";
        if (errInfo.isAllOk())
        {
            try
            {
                // A model with an empty payload makes getPayloadJSON return null; the resulting
                // exception is logged and "" returned.
                JSONArray questions = defaultStaticModelDao.getPayloadJSON().getJSONArray("questions");
                for (int j = 0; j < questions.length(); j++)
                {
                    JSONObject question = questions.getJSONObject(j);
                    if (StringUtilities.Equal(question.getString("UUID"), questionId))
                    {
                        result = question.getString("description");
                        break;
                    }
                }
            }
            catch (Exception e) { Logger.Log(e); }
        }

        return result;
    }

    public static String getReportingTypeDescriptionSTATIC()
    {
        return getQuestionDescriptionSTATIC(UUID_REPORTING_TYPE);
    }

    public static String getCompanyDescriptionSTATIC()
    {
        return getQuestionDescriptionSTATIC(UUID_COMPANY_ID);
    }

    /**************************************************************************************************************
     *
     * MACHINE GENERATED CODE - DO NOT CHANGE MANUALLY !!!
     *
     **************************************************************************************************************/
    public static final int getFieldCountSTATIC() { return 18; }
    /**
     * The column order here is the order read by getDbValues, offsets 0 to 17.
     */
    public static final String getSelectStringSTATIC() {
        return "select row_uuid, status, creation_datetime, last_datetime, send_date, payload, priority_id, reporting_type_id, reporting_company_id, reporting_subtype_id, reporting_desc, reporting_place_desc, customer_company_id, customer_id, reporting_datetime, sync_stamp, local_modified, server_crc from audit_reportings ";
    }
    public static final String getTableNameSTATIC() { return "audit_reportings"; }
    @Override
    protected boolean bindFullIterator(DbBaseQuery qry, errorInfo errInfo) { return true; }
    @Override
    protected String getDeleteString() {
        return "delete from audit_reportings where row_uuid = ? ";
    }
    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from audit_reportings where row_uuid = ?  limit 1)";
    }

    @Override
    protected String getFullIteratorString(){
        return "select row_uuid, status, creation_datetime, last_datetime, send_date, payload, priority_id, reporting_type_id, reporting_company_id, reporting_subtype_id, reporting_desc, reporting_place_desc, customer_company_id, customer_id, reporting_datetime, sync_stamp, local_modified, server_crc from audit_reportings";
    }
    @Override
    protected String getInsertString() {
        return "insert into audit_reportings(row_uuid, status, creation_datetime, last_datetime, send_date, payload, priority_id, reporting_type_id, reporting_company_id, reporting_subtype_id, reporting_desc, reporting_place_desc, customer_company_id, customer_id, reporting_datetime, sync_stamp, local_modified, server_crc) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    public String getJSONArrayTag() { return "reportings"; }
    @Override
    protected String getReplaceString() {
        // Replace inserts or overwrites by row_uuid and uses the same 18 binds as the insert.
        return "replace into audit_reportings(row_uuid, status, creation_datetime, last_datetime, send_date, payload, priority_id, reporting_type_id, reporting_company_id, reporting_subtype_id, reporting_desc, reporting_place_desc, customer_company_id, customer_id, reporting_datetime, sync_stamp, local_modified, server_crc) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select row_uuid, status, creation_datetime, last_datetime, send_date, payload, priority_id, reporting_type_id, reporting_company_id, reporting_subtype_id, reporting_desc, reporting_place_desc, customer_company_id, customer_id, reporting_datetime, sync_stamp, local_modified, server_crc from audit_reportings where row_uuid = ? ";
    }
    @Override
    protected String getUpdateString() {
        return "update audit_reportings set status = ?,  creation_datetime = ?,  last_datetime = ?,  send_date = ?,  payload = ?,  priority_id = ?,  reporting_type_id = ?,  reporting_company_id = ?,  reporting_subtype_id = ?,  reporting_desc = ?,  reporting_place_desc = ?,  customer_company_id = ?,  customer_id = ?,  reporting_datetime = ?,  sync_stamp = ?,  local_modified = ?,  server_crc = ? where row_uuid = ? ";
    }

}
