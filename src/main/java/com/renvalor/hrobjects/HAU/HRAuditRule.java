/*
 * Holds one audit rule row, keyed by model_webapp_id, model_company_id, model_id and row_nr, and
 * moves it between the local audit_rules table, the web-service JSON and the screens that edit it.
 * The bind methods and getDbValues write and read the same 38 columns, in the order of the SQL
 * strings at the bottom, so any new column has to be added to every list in step. Permission
 * checks combine the allow_modify flag, ownership by the logged user and a survey counter. Related
 * records are kept in cached fields that setTarget fills, the clear methods reset and the
 * get...Dao methods load lazily. The rule also acts as an IEventRecurrence, so
 * RecurringEventResolver can turn it into survey dates, and static zoom queries list the
 * companies, customers and other targets a user may pick.
 */
package com.renvalor.hrobjects.HAU;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IFilterable;
import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.datetime.IEventRecurrence;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.UUIDUtils;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.RecurringEventResolver;
import com.renvalor.commonobjects.error.errorInfo;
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
import com.renvalor.hrinterfaces.HAU.IHRAuditRule;
import com.renvalor.hrinterfaces.enums.HREventWindow;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HRCustomer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/** questa classe rappresenta una regola di pianificazione visite
*
*/
public class HRAuditRule extends HRBidirectionalQueuableDao implements IHRAuditRule, IFilterable, IEventRecurrence {

    // pubblico

    public HRAuditRule() {
    }

    /**
     * Delegates to the static name so instance code and the static queries further down always
     * refer to the same table, "audit_rules".
     */
    public  String getTableName() { return getTableNameSTATIC(); }

    /**
     * The column order of this string is the order getDbValues reads by offset, and
     * iterateWebService appends its where clause to it.
     */
    public  String getSelectString() {
        return getSelectStringSTATIC();
    }

    public String getModelWebappId() {
        return model_webapp_id;
    }

    public void setModelWebappId(String s) {
        model_webapp_id = s;
    }
    public String getModelCompanyId() {
        return model_company_id;
    }

    public void setModelCompanyId(String s) {
        model_company_id = s;
    }
    public String getModelId() {
        return model_id;
    }

    public void setModelId(String s) {
        model_id = s;
    }
    /**
     * row_nr is the last part of the primary key and can be negative: setNextLocalDraftNumber
     * assigns negative numbers to rows created locally.
     */
    public int getRowNr() {
        return row_nr;
    }

    public void setRowNr(int i) {
        row_nr = i;
    }
    public int getUserId() {
        return user_id;
    }

    public void setUserId(int i) {
        user_id = i;
    }
    /**
     * Stored in the table as the enum's app code and sent to the web service as its HR code.
     */
    public ElemType getElemType() {
        return elem_type;
    }

    public void setElemType(ElemType e) {
        elem_type = e;
    }
    public String getElemCompanyId() {
        return elem_company_id;
    }

    public void setElemCompanyId(String s) {
        elem_company_id = s;
    }
    public String getElemId() {
        return elem_id;
    }

    public void setElemId(String s) {
        elem_id = s;
    }
    public String getElemDesc() {
        return elem_desc;
    }

    public void setElemDesc(String s) {
        elem_desc = s;
    }
    /**
     * Used by getEventDate as the anchor of the recurrence, shifted back when the rule has a
     * duration.
     */
    public IHRDate getFirstReferenceDate() {
        return first_reference_date;
    }

    public void setFirstReferenceDate(IHRDate d) {
        first_reference_date = d;
    }
    /**
     * Also returned by getExpirationDate, and used by customSyncTable to decide whether a row
     * overlaps the synced range.
     */
    public IHRDate getPeriodEndDate() {
        return period_end_date;
    }

    public void setPeriodEndDate(IHRDate d) {
        period_end_date = d;
    }
    public boolean getIsFromSafety() {
        return is_from_safety;
    }

    public void setIsFromSafety(boolean b) {
        is_from_safety = b;
    }
    /**
     * Returned as hasRecurrence; canUpdateOnlyExpirationDate also requires it.
     */
    public boolean getHasPeriod() {
        return has_period;
    }

    public void setHasPeriod(boolean b) {
        has_period = b;
    }
    public HREventWindow getPeriodType() {
        return period_type;
    }

    public void setPeriodType(HREventWindow ew) {
        period_type = ew;
    }
    /**
     * Returned as getRecurrenceCounter, paired with the frequency behaviour of period_type.
     */
    public int getPeriodAmount() {
        return period_amount;
    }

    public void setPeriodAmount(int i) {
        period_amount = i;
    }
    /**
     * When true, getEventDate moves the start back by duration_amount - 1 days, and
     * mustMaterializeAllInThePast can be true.
     */
    public boolean getHasDuration() {
        return has_duration;
    }

    public void setHasDuration(boolean b) {
        has_duration = b;
    }
    public int getDurationAmount() {
        return duration_amount;
    }

    public void setDurationAmount(int i) {
        duration_amount = i;
    }
    public String getInspCompanyId() {
        return insp_company_id;
    }

    public void setInspCompanyId(String s) {
        insp_company_id = s;
    }
    public String getInspTitle() {
        return insp_title;
    }

    public void setInspTitle(String s) {
        insp_title = s;
    }
    /**
     * A canceled inspection makes allowSurveysMaterialization return false whatever the model's
     * state.
     */
    public boolean getInspCanceled() {
        return insp_canceled;
    }

    public void setInspCanceled(boolean b) {
        insp_canceled = b;
    }
    /**
     * One of the two conditions checked by isModifiable; CreateLocalDraft sets it to true.
     */
    public boolean getAllowModify() {
        return allow_modify;
    }

    public void setAllowModify(boolean b) {
        allow_modify = b;
    }
    public String getProdunitCompanyId() {
        return produnit_company_id;
    }

    public void setProdunitCompanyId(String s) {
        produnit_company_id = s;
    }
    public String getProdunitId() {
        return produnit_id;
    }

    public void setProdunitId(String s) {
        produnit_id = s;
    }
    public String getProdareaCompanyId() {
        return prodarea_company_id;
    }

    public void setProdareaCompanyId(String s) {
        prodarea_company_id = s;
    }
    public String getProdareaId() {
        return prodarea_id;
    }

    public void setProdareaId(String s) {
        prodarea_id = s;
    }
    public String getSectorCompanyId() {
        return sector_company_id;
    }

    public void setSectorCompanyId(String s) {
        sector_company_id = s;
    }
    public String getSectorId() {
        return sector_id;
    }

    public void setSectorId(String s) {
        sector_id = s;
    }
    public String getCustomerCompanyId() {
        return customer_company_id;
    }

    public void setCustomerCompanyId(String s) {
        customer_company_id = s;
    }
    public String getCustomerId() {
        return customer_id;
    }

    public void setCustomerId(String s) {
        customer_id = s;
    }
    public String getCorporateCompanyId() {
        return corporate_company_id;
    }

    public void setCorporateCompanyId(String s) {
        corporate_company_id = s;
    }
    public String getCorporateId() {
        return corporate_id;
    }

    public void setCorporateId(String s) {
        corporate_id = s;
    }
    /**
     * Decides what getTargetDescription returns and which of the lazy customer and production-unit
     * lookups run; it must not be null when getTargetDescription switches on it.
     */
    public InspType getInspType() {
        return insp_type;
    }

    public void setInspType(InspType t) {
        insp_type = t;
    }
    public String getExecutorCompanyId() {
        return executor_company_id;
    }

    public void setExecutorCompanyId(String s) {
        executor_company_id = s;
    }
    public String getContractorId() {
        return contractor_id;
    }

    public void setContractorId(String s) {
        contractor_id = s;
    }
    public String getRowUuid() {
        return row_uuid;
    }

    public void setRowUuid(String s) {
        row_uuid = s;
    }

    /**
     * Returns only the cached model and never queries the database; use getModel(errorInfo) to
     * load it when the cache is empty.
     */
    public HRAuditModel getModel() {
        return model_dao;
    }

    /**
     * Copies the model's three key parts into this rule so the rule's key prefix always matches
     * the attached model; the argument is dereferenced, so null is not accepted.
     */
    public void setModel(HRAuditModel model_dao){
        this.model_dao = model_dao;
        setModelWebappId(model_dao.getModelWebappId());
        setModelCompanyId(model_dao.getModelCompanyId());
        setModelId(model_dao.getModelId());
    }

    /**
     * For the four target kinds with a selected record, returns the text stored by setTarget; that
     * text is not saved to the table, so after loading a row it stays "" until setTarget runs.
     * Every other inspection type falls back to the localized name of insp_type.
     */
    public String getTargetDescription(Context context) {
        switch (insp_type) {
            case Company:
            case Customer:
            case Corporate:
            case Contractor:
                return target_description;
            default:
                return insp_type.toString(context);
        }
    }

    // protetto

    protected  boolean bindAllColumns( DbStatement stm, errorInfo einfo ) {
        // Binds all 38 columns with 1-based positions in the column order of getInsertString and
        // getReplaceString. The three enums go in as their app codes, and the inherited sync
        // fields fill positions 36 to 38. It always returns true, and any bind problem is left in
        // einfo.
        stm.bind(model_webapp_id, 1, einfo);
        stm.bind(model_company_id, 2, einfo);
        stm.bind(model_id, 3, einfo);
        stm.bind(row_nr, 4, einfo);
        stm.bind(user_id, 5, einfo);
        stm.bind(elem_type.getAppCode(), 6, einfo);
        stm.bind(elem_company_id, 7, einfo);
        stm.bind(elem_id, 8, einfo);
        stm.bind(elem_desc, 9, einfo);
        stm.bind(first_reference_date, 10, einfo);
        stm.bind(period_end_date, 11, einfo);
        stm.bind(is_from_safety, 12, einfo);
        stm.bind(has_period, 13, einfo);
        stm.bind(period_type.getAppCode(), 14, einfo);
        stm.bind(period_amount, 15, einfo);
        stm.bind(has_duration, 16, einfo);
        stm.bind(duration_amount, 17, einfo);
        stm.bind(insp_company_id, 18, einfo);
        stm.bind(insp_title, 19, einfo);
        stm.bind(insp_canceled, 20, einfo);
        stm.bind(allow_modify, 21, einfo);
        stm.bind(produnit_company_id, 22, einfo);
        stm.bind(produnit_id, 23, einfo);
        stm.bind(prodarea_company_id, 24, einfo);
        stm.bind(prodarea_id, 25, einfo);
        stm.bind(sector_company_id, 26, einfo);
        stm.bind(sector_id, 27, einfo);
        stm.bind(customer_company_id, 28, einfo);
        stm.bind(customer_id, 29, einfo);
        stm.bind(corporate_company_id, 30, einfo);
        stm.bind(corporate_id, 31, einfo);
        stm.bind(insp_type.getAppCode(), 32, einfo);
        stm.bind(executor_company_id, 33, einfo);
        stm.bind(contractor_id, 34, einfo);
        stm.bind(row_uuid, 35, einfo);
        stm.bind(sync_stamp, 36, einfo);
        stm.bind(local_modified, 37, einfo);
        stm.bind(server_crc, 38, einfo);
        return true;
    }
    /**
     * Binds only the four key parts, matching the placeholders of the delete, existence and
     * select-by-key strings.
     */
    protected  boolean bindStatementByPrimaryKey( DbStatement stm, errorInfo einfo ) {
        stm.bind(model_webapp_id, 1, einfo);
        stm.bind(model_company_id, 2, einfo);
        stm.bind(model_id, 3, einfo);
        stm.bind(row_nr, 4, einfo);
        return true;
    }
    /**
     * Follows getUpdateString: the 34 non-key columns fill the set list at positions 1 to 34, and
     * the key goes last at 35 to 38 for the where clause. The key itself is therefore never
     * changed by an update.
     */
    protected  boolean bindForFullUpdate( DbStatement stm, errorInfo einfo ) {
        stm.bind(user_id, 1, einfo);
        stm.bind(elem_type.getAppCode(), 2, einfo);
        stm.bind(elem_company_id, 3, einfo);
        stm.bind(elem_id, 4, einfo);
        stm.bind(elem_desc, 5, einfo);
        stm.bind(first_reference_date, 6, einfo);
        stm.bind(period_end_date, 7, einfo);
        stm.bind(is_from_safety, 8, einfo);
        stm.bind(has_period, 9, einfo);
        stm.bind(period_type.getAppCode(), 10, einfo);
        stm.bind(period_amount, 11, einfo);
        stm.bind(has_duration, 12, einfo);
        stm.bind(duration_amount, 13, einfo);
        stm.bind(insp_company_id, 14, einfo);
        stm.bind(insp_title, 15, einfo);
        stm.bind(insp_canceled, 16, einfo);
        stm.bind(allow_modify, 17, einfo);
        stm.bind(produnit_company_id, 18, einfo);
        stm.bind(produnit_id, 19, einfo);
        stm.bind(prodarea_company_id, 20, einfo);
        stm.bind(prodarea_id, 21, einfo);
        stm.bind(sector_company_id, 22, einfo);
        stm.bind(sector_id, 23, einfo);
        stm.bind(customer_company_id, 24, einfo);
        stm.bind(customer_id, 25, einfo);
        stm.bind(corporate_company_id, 26, einfo);
        stm.bind(corporate_id, 27, einfo);
        stm.bind(insp_type.getAppCode(), 28, einfo);
        stm.bind(executor_company_id, 29, einfo);
        stm.bind(contractor_id, 30, einfo);
        stm.bind(row_uuid, 31, einfo);
        stm.bind(sync_stamp, 32, einfo);
        stm.bind(local_modified, 33, einfo);
        stm.bind(server_crc, 34, einfo);
        stm.bind(model_webapp_id, 35, einfo);
        stm.bind(model_company_id, 36, einfo);
        stm.bind(model_id, 37, einfo);
        stm.bind(row_nr, 38, einfo);
        return true;
    }
    /**
     * Query parameters are 0-based, unlike the 1-based statement binds above, while the key order
     * is the same.
     */
    protected  boolean bindQueryByPrimaryKey( DbBaseQuery qry, errorInfo einfo ) {
        qry.setParameter(model_webapp_id, 0);
        qry.setParameter(model_company_id, 1);
        qry.setParameter(model_id, 2);
        qry.setParameter(row_nr, 3);
        return true;
    }
    /**
     * Binds only the three model key parts, so the full iterator returns every rule of one model,
     * whatever its row_nr.
     */
    protected  boolean bindFullIterator( DbBaseQuery qry, errorInfo einfo ) {
        qry.setParameter(model_webapp_id, 0);
        qry.setParameter(model_company_id, 1);
        qry.setParameter(model_id, 2);
        return true;
    }
    /**
     * Reads the 38 columns starting at startpos, in the order of the select strings, so the same
     * code can read a row whose columns do not start at index 0. The type of the current field
     * value picks the typed getValue to call. Strings are trimmed, and enum columns are read as
     * app codes and mapped back with fromAppCode.
     */
    protected  void getDbValues(DbBaseQuery qry, int startpos) {
        model_webapp_id = qry.getValue(startpos + 0, model_webapp_id).trim();
        model_company_id = qry.getValue(startpos + 1, model_company_id).trim();
        model_id = qry.getValue(startpos + 2, model_id).trim();
        row_nr = qry.getValue(startpos + 3, row_nr);
        user_id = qry.getValue(startpos + 4, user_id);
        elem_type = ElemType.fromAppCode(qry.getValue(startpos + 5,ElemType.getAppCodeTYPE()));
        elem_company_id = qry.getValue(startpos + 6, elem_company_id).trim();
        elem_id = qry.getValue(startpos + 7, elem_id).trim();
        elem_desc = qry.getValue(startpos + 8, elem_desc).trim();
        first_reference_date = qry.getValue(startpos + 9, first_reference_date);
        period_end_date = qry.getValue(startpos + 10, period_end_date);
        is_from_safety = qry.getValue(startpos + 11, is_from_safety);
        has_period = qry.getValue(startpos + 12, has_period);
        period_type = HREventWindow.fromAppCode(qry.getValue(startpos + 13,HREventWindow.getAppCodeTYPE()));
        period_amount = qry.getValue(startpos + 14, period_amount);
        has_duration = qry.getValue(startpos + 15, has_duration);
        duration_amount = qry.getValue(startpos + 16, duration_amount);
        insp_company_id = qry.getValue(startpos + 17, insp_company_id).trim();
        insp_title = qry.getValue(startpos + 18, insp_title).trim();
        insp_canceled = qry.getValue(startpos + 19, insp_canceled);
        allow_modify = qry.getValue(startpos + 20, allow_modify);
        produnit_company_id = qry.getValue(startpos + 21, produnit_company_id).trim();
        produnit_id = qry.getValue(startpos + 22, produnit_id).trim();
        prodarea_company_id = qry.getValue(startpos + 23, prodarea_company_id).trim();
        prodarea_id = qry.getValue(startpos + 24, prodarea_id).trim();
        sector_company_id = qry.getValue(startpos + 25, sector_company_id).trim();
        sector_id = qry.getValue(startpos + 26, sector_id).trim();
        customer_company_id = qry.getValue(startpos + 27, customer_company_id).trim();
        customer_id = qry.getValue(startpos + 28, customer_id).trim();
        corporate_company_id = qry.getValue(startpos + 29, corporate_company_id).trim();
        corporate_id = qry.getValue(startpos + 30, corporate_id).trim();
        insp_type = InspType.fromAppCode(qry.getValue(startpos + 31,InspType.getAppCodeTYPE()));
        executor_company_id = qry.getValue(startpos + 32, executor_company_id).trim();
        contractor_id = qry.getValue(startpos + 33, contractor_id).trim();
        row_uuid = qry.getValue(startpos + 34, row_uuid).trim();
        sync_stamp = qry.getValue(startpos + 35, sync_stamp);
        local_modified = qry.getValue(startpos + 36, local_modified);
        server_crc = qry.getValue(startpos + 37, server_crc);
    }
    /**
     * Plain case where the rule's columns start at index 0 of the result.
     */
    protected  void getDbValues( DbBaseQuery qry ) {
        getDbValues(qry, 0);
    }

    /**
     * The first three key parts identify the owning model; setModel and the model loader keep them
     * in step with model_dao.
     */
    protected String model_webapp_id;
    protected String model_company_id;
    protected String model_id;
    protected int row_nr;
    protected int user_id;
    /**
     * Enum fields are saved as app codes and exchanged with the server as HR codes; emptyValues
     * sets them to Unspecified.
     */
    protected ElemType elem_type;
    protected String elem_company_id;
    protected String elem_id;
    protected String elem_desc;
    protected IHRDate first_reference_date;
    protected IHRDate period_end_date;
    protected boolean is_from_safety;
    protected boolean has_period;
    protected HREventWindow period_type;
    protected int period_amount;
    protected boolean has_duration;
    protected int duration_amount;
    protected String insp_company_id;
    protected String insp_title;
    protected boolean insp_canceled;
    protected boolean allow_modify;
    protected String produnit_company_id;
    protected String produnit_id;
    protected String prodarea_company_id;
    protected String prodarea_id;
    protected String sector_company_id;
    protected String sector_id;
    protected String customer_company_id;
    protected String customer_id;
    protected String corporate_company_id;
    protected String corporate_id;
    protected InspType insp_type;
    protected String executor_company_id;
    protected String contractor_id;
    /**
     * Filled with a random identifier by CreateLocalDraft when it is empty, and exchanged with the
     * server unchanged.
     */
    protected String row_uuid;

    /**
     * These cached related records are never written to the table. setTarget and setExecutor fill
     * them, the clear methods null them, and the get...Dao methods load them on demand from the id
     * fields.
     */
    protected HRAuditModel model_dao;
    protected HRAuditCorporate audit_corporate_dao;
    protected HRCustomer customer_dao;
    protected HRCompany executor_dao;
    protected HRCompany insp_company_dao;
    protected HRSafetyContractor safety_contractor_dao;
    protected HRSafetyProdArea safety_prod_area_dao;
    protected HRSafetyProdUnit safety_prod_unit_dao;
    protected HRSafetySector safety_sector_dao;

    @Override
    public DbDao factoryNew()
    {
        // Gives the generic iterate and sync code a blank instance of this type to fill.
        return new HRAuditRule();
    }

    @Override
    public void cloneValues(DbBidirectionalDao sourceDAO)
    {
        // Copies the data fields from another rule but leaves this object's key, row_uuid and sync
        // columns as they are. Both dates are cloned, so changing one rule's date object does not
        // change the other, and the source's dates must not be null.
        HRAuditRule source = (HRAuditRule)sourceDAO;
        this.user_id = source.user_id;
        this.elem_type = source.elem_type;
        this.elem_company_id = source.elem_company_id;
        this.elem_id = source.elem_id;
        this.elem_desc = source.elem_desc;
        this.first_reference_date = source.first_reference_date.clone();
        this.period_end_date = source.period_end_date.clone();
        this.is_from_safety = source.is_from_safety;
        this.has_period = source.has_period;
        this.period_type = source.period_type;
        this.period_amount = source.period_amount;
        this.has_duration = source.has_duration;
        this.duration_amount = source.duration_amount;
        this.insp_company_id = source.insp_company_id;
        this.insp_title = source.insp_title;
        this.insp_canceled = source.insp_canceled;
        this.allow_modify = source.allow_modify;
        this.produnit_company_id = source.produnit_company_id;
        this.produnit_id = source.produnit_id;
        this.prodarea_company_id = source.prodarea_company_id;
        this.prodarea_id = source.prodarea_id;
        this.sector_company_id = source.sector_company_id;
        this.sector_id = source.sector_id;
        this.customer_company_id = source.customer_company_id;
        this.customer_id = source.customer_id;
        this.corporate_company_id = source.corporate_company_id;
        this.corporate_id = source.corporate_id;
        this.insp_type = source.insp_type;
        this.executor_company_id = source.executor_company_id;
        this.contractor_id = source.contractor_id;
    }

    @Override
    public void setLocalPrimaryKeyFromWebServiceErrorItem(JSONObjectExt jobject) throws JSONException {
        // Restores the key from a web-service error entry; the row number comes from the
        // local_row_nr field, the same field that toWebServiceValues writes on upload.
        this.model_webapp_id = jobject.getString(JSON_model_webapp_id);
        this.model_company_id = jobject.getString(JSON_model_company_id);
        this.model_id = jobject.getString(JSON_model_id);
        this.row_nr = jobject.getInt(JSON_row_nr_UPLOAD_LOCAL);
    }

    @Override
    public void setServerPrimaryKeyFromWebServiceErrorItem(JSONObjectExt jobject) throws JSONException {
        // Same as the local variant, but it takes the row number from server_row_nr, so the rule
        // ends up with the number the server assigned.
        this.model_webapp_id = jobject.getString(JSON_model_webapp_id);
        this.model_company_id = jobject.getString(JSON_model_company_id);
        this.model_id = jobject.getString(JSON_model_id);
        this.row_nr = jobject.getInt(JSON_row_nr_UPLOAD_SERVER);
    }

    @Override
    protected void setNextLocalDraftNumber(errorInfo info){
        StringBuilder qryString = new StringBuilder();
        // coalesce turns "no negative rows yet" into 0, so the first draft gets -1; for example,
        // if the model already has rows -1 and -3, min is -3 and the new draft gets -4.
        qryString.append("select coalesce(min(row_nr),0)-1 as nr")
                 .append(" from ").append(getTableNameSTATIC())
                 .append(" where model_webapp_id = ? and model_company_id = ? and model_id = ? and row_nr < 0");
        DbSelect sel = DbContext.get().createSelect();
        sel.setSqlString(qryString.toString());
        // The model key must already be set on this object, because the numbering is counted
        // separately for each model.
        sel.setParameter(this.model_webapp_id,0).setParameter(this.model_company_id,1).setParameter(this.model_id,2);
        // If the select fails, row_nr keeps its previous value; the select is closed on both
        // paths.
        if (sel.select(info) && info.isAllOk())
            this.row_nr = sel.getValue(0, this.row_nr);
        sel.close(info);
    }

    @Override
    public boolean CreateLocalDraft(errorInfo info){
        // The base class creates the draft first; only a successful creation gets a generated
        // row_uuid, and an existing one is kept.
        boolean ok = super.CreateLocalDraft(info);

        if(ok){
            if( StringUtilities.isEmpty( this.row_uuid ) )
                this.row_uuid = UUIDUtils.getRandomUniqueIdentifier();
        }

        // This runs whether or not the draft was created, so a fresh local rule passes the
        // allow_modify half of isModifiable.
        this.allow_modify = true;

        return ok;
    }

    @Override
    public void fromWebServiceValues(JSONObjectExt jobject) throws JSONException {
        // Downloaded rows carry their row number under "row_nr", while uploads use "local_row_nr".
        // The enums are parsed from HR codes, and period_type uses the HAU-specific mapping.
        super.fromWebServiceValues(jobject);
        this.model_webapp_id = jobject.getString(JSON_model_webapp_id);
        this.model_company_id = jobject.getString(JSON_model_company_id);
        this.model_id = jobject.getString(JSON_model_id);
        this.row_nr = jobject.getInt(JSON_row_nr_DOWNLOAD);
        this.user_id = jobject.getInt(JSON_user_id);
        this.elem_type = ElemType.fromHRcode(jobject.getString(JSON_elem_type));
        this.elem_company_id = jobject.getString(JSON_elem_company_id);
        this.elem_id = jobject.getString(JSON_elem_id);
        this.elem_desc = jobject.getString(JSON_elem_desc);
        this.first_reference_date = jobject.getHRDate(JSON_first_reference_date);
        this.period_end_date = jobject.getHRDate(JSON_period_end_date);
        this.is_from_safety = jobject.getBoolean(JSON_is_from_safety);
        this.has_period = jobject.getBoolean(JSON_has_period);
        this.period_type = HREventWindow.fromHRcodeHAU(jobject.getString(JSON_period_type));
        this.period_amount = jobject.getInt(JSON_period_amount);
        this.has_duration = jobject.getBoolean(JSON_has_duration);
        this.duration_amount = jobject.getInt(JSON_duration_amount);
        this.insp_company_id = jobject.getString(JSON_insp_company_id);
        this.insp_title = jobject.getString(JSON_insp_title);
        this.insp_canceled = jobject.getBoolean(JSON_insp_canceled);
        this.allow_modify = jobject.getBoolean(JSON_allow_modify);
        this.produnit_company_id = jobject.getString(JSON_produnit_company_id);
        this.produnit_id = jobject.getString(JSON_produnit_id);
        this.prodarea_company_id = jobject.getString(JSON_prodarea_company_id);
        this.prodarea_id = jobject.getString(JSON_prodarea_id);
        this.sector_company_id = jobject.getString(JSON_sector_company_id);
        this.sector_id = jobject.getString(JSON_sector_id);
        this.customer_company_id = jobject.getString(JSON_customer_company_id);
        this.customer_id = jobject.getString(JSON_customer_id);
        this.corporate_company_id = jobject.getString(JSON_corporate_company_id);
        this.corporate_id = jobject.getString(JSON_corporate_id);
        this.insp_type = InspType.fromHRcode(jobject.getString(JSON_insp_type));
        this.executor_company_id = jobject.getString(JSON_executor_company_id);
        this.contractor_id = jobject.getString(JSON_contractor_id);
        this.row_uuid = jobject.getString(JSON_row_uuid);
    }

    @Override
    public void toWebServiceValues(JSONObjectExt jobject) throws JSONException {
        // Writes the row number under local_row_nr rather than row_nr; error replies send it back
        // under that field, and setLocalPrimaryKeyFromWebServiceErrorItem reads it. Enums go out
        // as HR codes, which fromWebServiceValues maps back.
        super.toWebServiceValues(jobject);
        jobject.put(JSON_model_webapp_id, this.model_webapp_id);
        jobject.put(JSON_model_company_id, this.model_company_id);
        jobject.put(JSON_model_id, this.model_id);
        jobject.put(JSON_row_nr_UPLOAD_LOCAL, this.row_nr);
        jobject.put(JSON_user_id, this.user_id);
        jobject.put(JSON_elem_type, this.elem_type.getHRcode());
        jobject.put(JSON_elem_company_id, this.elem_company_id);
        jobject.put(JSON_elem_id, this.elem_id);
        jobject.put(JSON_elem_desc, this.elem_desc);
        jobject.putHRDate(JSON_first_reference_date, this.first_reference_date);
        jobject.putHRDate(JSON_period_end_date, this.period_end_date);
        jobject.put(JSON_is_from_safety, this.is_from_safety);
        jobject.put(JSON_has_period, this.has_period);
        jobject.put(JSON_period_type, this.period_type.getHRCodeHAU());
        jobject.put(JSON_period_amount, this.period_amount);
        jobject.put(JSON_has_duration, this.has_duration);
        jobject.put(JSON_duration_amount, this.duration_amount);
        jobject.put(JSON_insp_company_id, this.insp_company_id);
        jobject.put(JSON_insp_title, this.insp_title);
        jobject.put(JSON_insp_canceled, this.insp_canceled);
        jobject.put(JSON_allow_modify, this.allow_modify);
        jobject.put(JSON_produnit_company_id, this.produnit_company_id);
        jobject.put(JSON_produnit_id, this.produnit_id);
        jobject.put(JSON_prodarea_company_id, this.prodarea_company_id);
        jobject.put(JSON_prodarea_id, this.prodarea_id);
        jobject.put(JSON_sector_company_id, this.sector_company_id);
        jobject.put(JSON_sector_id, this.sector_id);
        jobject.put(JSON_customer_company_id, this.customer_company_id);
        jobject.put(JSON_customer_id, this.customer_id);
        jobject.put(JSON_corporate_company_id, this.corporate_company_id);
        jobject.put(JSON_corporate_id, this.corporate_id);
        jobject.put(JSON_insp_type, this.insp_type.getHRcode());
        jobject.put(JSON_executor_company_id, this.executor_company_id);
        jobject.put(JSON_contractor_id, this.contractor_id);
        jobject.put(JSON_row_uuid, this.row_uuid);
    }

    @Override
    public void emptyValues() {
        // Resets every non-key field but leaves the four key parts alone, so a caller can set the
        // key, empty the rest and then load by key. The dates become HRDate.zero() rather than
        // null, which getEventDate and cloneValues rely on.
        super.emptyValues();
        this.user_id = 0;
        this.elem_type = ElemType.Unspecified;
        this.elem_company_id = "";
        this.elem_id = "";
        this.elem_desc = "";
        this.first_reference_date = HRDate.zero();
        this.period_end_date = HRDate.zero();
        this.is_from_safety = false;
        this.has_period = false;
        this.period_type = HREventWindow.Unspecified;
        this.period_amount = 0;
        this.has_duration = false;
        this.duration_amount = 0;
        this.insp_company_id = "";
        this.insp_title = "";
        this.insp_canceled = false;
        this.allow_modify = false;
        this.produnit_company_id = "";
        this.produnit_id = "";
        this.prodarea_company_id = "";
        this.prodarea_id = "";
        this.sector_company_id = "";
        this.sector_id = "";
        this.customer_company_id = "";
        this.customer_id = "";
        this.corporate_company_id = "";
        this.corporate_id = "";
        this.insp_type = InspType.Unspecified;
        this.executor_company_id = "";
        this.contractor_id = "";
        this.row_uuid = "";
    }

    @Override
    protected void processDataFromWebServiceResponse_processAdditionalArrays(
            JSONObjectExt jResponseSync, short execMode, boolean isTable,
            DbSyncContext syncContext, errorInfo einfo) throws JSONException {
        // After the base class has handled the rules array, a full-table response also feeds an
        // HRAuditSurvey with the same user id and username, so surveys are synced in the same pass
        // as their rules.
        super.processDataFromWebServiceResponse_processAdditionalArrays(jResponseSync, execMode, isTable, syncContext, einfo);
        if(isTable) {
            HRAuditSurvey survey = new HRAuditSurvey();
            survey.setWebServiceUserId(this.getWebServiceUserId());
            survey.setWebServiceUsername(this.getWebServiceUsername());
            survey.processDataFromWebServiceResponse(jResponseSync, execMode, isTable, syncContext, einfo);
        }
    }

    /**
     * A rule is editable only when allow_modify is set and its owner is the logged-in user; the
     * app basket must have a logged user when this runs.
     */
    private boolean isModifiable(){
        return allow_modify
                && user_id == HRAppBasket.get().getLoggedUser().getUserId();
    }

    @Override
    public boolean canUpdate(){
        // Also refuses updates while active_surveys_count is 1 or more; its initial value, -1,
        // passes this check.
        return super.canUpdate() && isModifiable() &&
                this.active_surveys_count < 1;
    }

    @Override
    public boolean canDelete(){
        return super.canDelete() && isModifiable() &&
                this.active_surveys_count < 1;
    }

    @Override
    public boolean canLocalDelete(){
        return super.canLocalDelete() && isModifiable() &&
                this.active_surveys_count < 1;
    }

    /**
     * The queue id is the text form of the four-part key, so queued work is grouped per rule.
     */
    @Override
    public String getServiceQueueId() {
        return getRuleIdent().toString();
    }

    /**
     * Unlike canUpdate, this ignores active_surveys_count, so canceling stays possible even when
     * surveys exist.
     */
    public boolean canSetInspCanceled(){
        return super.canUpdate() && isModifiable();
    }

    /**
     * Used for rules with a period; like canSetInspCanceled, it does not look at the survey
     * counter.
     */
    public boolean canUpdateOnlyExpirationDate(){
        return super.canUpdate() && isModifiable() && this.has_period;
    }

    public boolean allowSurveysMaterialization(){
        // Uses the cached model only: if getModel(errorInfo) has not loaded it yet,
        // materialization is refused.
        return !insp_canceled && getModel() != null
                && !getModel().getCanceled();
    }

    public HRAuditModel getModel(errorInfo info){
        // Loads the model by key only once. A failed load leaves the cache null, so the next call
        // tries again. emptyValues runs after the key is set, which works because it keeps the
        // key.
        if(model_dao == null) {
            HRAuditModel AuditModel = new HRAuditModel();
            AuditModel.setModelWebappId(this.model_webapp_id);
            AuditModel.setModelCompanyId(this.model_company_id);
            AuditModel.setModelId(this.model_id);
            AuditModel.emptyValues();
            if (AuditModel.getByPrimaryKey(info) && info.isAllOk())
                model_dao = AuditModel;
        }
        return this.model_dao;
    }

    public HRAuditRuleIdent getRuleIdent(){
        // Builds a new key object on each call from the four key parts.
        return new HRAuditRuleIdent(this.model_webapp_id, this.model_company_id, this.model_id, this.row_nr);
    }

    // statico

    /**
     * costante per le regole di AUDIT
     */
    public static final String JSON_row_nr_UPLOAD_LOCAL = "local_row_nr";
    public static final String JSON_elem_type = "elem_type";
    public static final String JSON_row_uuid = "row_uuid";
    public static final String JSON_is_from_safety = "is_from_safety";
    public static final String JSON_insp_canceled = "insp_canceled";
    public static final String JSON_model_company_id = "model_company_id";
    public static final String JSON_insp_company_id = "insp_company_id";
    public static final String JSON_prodarea_id = "prodarea_id";
    /**
     * Only downloads use this plain key; uploads and error replies use the local_row_nr and
     * server_row_nr variants.
     */
    public static final String JSON_row_nr_DOWNLOAD = "row_nr";
    public static final String JSON_corporate_company_id = "corporate_company_id";
    public static final String JSON_elem_id = "elem_id";
    public static final String JSON_duration_amount = "duration_amount";
    public static final String JSON_corporate_id = "corporate_id";
    public static final String JSON_produnit_id = "produnit_id";
    public static final String JSON_model_id = "model_id";
    public static final String JSON_first_reference_date = "first_reference_date";
    public static final String JSON_customer_company_id = "customer_company_id";
    public static final String JSON_elem_desc = "elem_desc";
    public static final String JSON_allow_modify = "allow_modify";
    public static final String JSON_user_id = "user_id";
    public static final String JSON_sector_company_id = "sector_company_id";
    public static final String JSON_period_end_date = "period_end_date";
    public static final String JSON_sector_id = "sector_id";
    public static final String JSON_executor_company_id = "executor_company_id";
    public static final String JSON_contractor_id = "contractor_id";
    public static final String JSON_has_duration = "has_duration";
    public static final String JSON_customer_id = "customer_id";
    public static final String JSON_row_nr_UPLOAD_SERVER = "server_row_nr";
    public static final String JSON_elem_company_id = "elem_company_id";
    public static final String JSON_model_webapp_id = "model_webapp_id";
    public static final String JSON_produnit_company_id = "produnit_company_id";
    public static final String JSON_insp_type = "insp_type";
    public static final String JSON_period_amount = "period_amount";
    public static final String JSON_insp_title = "insp_title";
    public static final String JSON_prodarea_company_id = "prodarea_company_id";
    public static final String JSON_has_period = "has_period";
    public static final String JSON_period_type = "period_type";
    /**
     * Name of the JSON array that holds the rules in sync messages; getJSONArrayTag returns it.
     */
    public static final String JSON_ARRAY = "rules";

    public static final String getTableNameSTATIC( ){
        return "audit_rules";
    }

    /**
     * restituisce la query da utilizzare per la selezione di un oggetto dati <code>HRAuditRule</code>
     * dal database locale
     **/
    public static final String getSelectStringSTATIC() {
        // Has no where clause, so callers such as iterateWebService can append their own
        // conditions.
        return "select model_webapp_id, model_company_id, model_id, row_nr, user_id, elem_type, elem_company_id,"
             + " elem_id, elem_desc, first_reference_date, period_end_date, is_from_safety, has_period,"
             + " period_type, period_amount, has_duration, duration_amount, insp_company_id, insp_title, "
             + "insp_canceled, allow_modify, produnit_company_id, produnit_id, prodarea_company_id, prodarea_id,"
             + " sector_company_id, sector_id, customer_company_id, customer_id, corporate_company_id, corporate_id,"
             + " insp_type, executor_company_id, contractor_id, row_uuid, sync_stamp, local_modified, server_crc"
             + " from audit_rules ";
    }
    @Override
    protected String getDeleteString(){
      // The four placeholders are filled by bindStatementByPrimaryKey, in key order.
      return "delete from audit_rules where model_webapp_id = ? AND  model_company_id = ? "
           + "AND  model_id = ? AND  row_nr = ? ";
    }
    @Override
    protected String getExistenceQueryString(){
      // Returns a single boolean-like value telling whether a row with this key exists, bound in
      // the same key order.
      return "select exists(select 1 from audit_rules where model_webapp_id = ? AND  model_company_id = ? "
           + "AND  model_id = ? AND  row_nr = ?  limit 1)";
    }
    @Override
    protected String getFullIteratorString(){
      // The three placeholders match bindFullIterator, so it returns all rules of one model.
      return "select model_webapp_id, model_company_id, model_id, row_nr, user_id, elem_type, elem_company_id, "
           + "elem_id, elem_desc, first_reference_date, period_end_date, is_from_safety, has_period, period_type, "
           + "period_amount, has_duration, duration_amount, insp_company_id, insp_title, insp_canceled, allow_modify, "
           + "produnit_company_id, produnit_id, prodarea_company_id, prodarea_id, sector_company_id, sector_id, "
           + "customer_company_id, customer_id, corporate_company_id, corporate_id, insp_type, executor_company_id, "
           + "contractor_id, row_uuid, sync_stamp, local_modified, server_crc from audit_rules "
           + "WHERE model_webapp_id = ? AND  model_company_id = ? AND  model_id = ? ";
    }
    @Override
    protected String getInsertString(){
      // Uses 38 placeholders, filled by bindAllColumns in this exact column order.
      return "insert into audit_rules(model_webapp_id, model_company_id, model_id, row_nr, user_id, elem_type, "
           + "elem_company_id, elem_id, elem_desc, first_reference_date, period_end_date, is_from_safety, has_period,"
           + " period_type, period_amount, has_duration, duration_amount, insp_company_id, insp_title, "
           + "insp_canceled, allow_modify, produnit_company_id, produnit_id, prodarea_company_id, prodarea_id, "
           + "sector_company_id, sector_id, customer_company_id, customer_id, corporate_company_id, corporate_id, "
           + "insp_type, executor_company_id, contractor_id, row_uuid, sync_stamp, local_modified, "
           + "server_crc) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
           + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    @Override
    protected String getReplaceString(){
      // SQLite "replace into" overwrites a row with the same key instead of failing on the
      // duplicate, using the same binds as the insert.
      return "replace into audit_rules(model_webapp_id, model_company_id, model_id, row_nr, user_id, elem_type, "
           + "elem_company_id, elem_id, elem_desc, first_reference_date, period_end_date, is_from_safety, has_period,"
           + " period_type, period_amount, has_duration, duration_amount, insp_company_id, insp_title, "
           + "insp_canceled, allow_modify, produnit_company_id, produnit_id, prodarea_company_id, prodarea_id, "
           + "sector_company_id, sector_id, customer_company_id, customer_id, corporate_company_id, corporate_id, "
           + "insp_type, executor_company_id, contractor_id, row_uuid, sync_stamp, local_modified, server_crc)"
           + " values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
           + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    @Override
    protected String getSelectByPrimaryKeyString(){
      // Same column list as the select string, which getDbValues reads, plus the four key
      // placeholders.
      return "select model_webapp_id, model_company_id, model_id, row_nr, user_id, elem_type, elem_company_id, "
           + "elem_id, elem_desc, first_reference_date, period_end_date, is_from_safety, has_period, period_type, "
           + "period_amount, has_duration, duration_amount, insp_company_id, insp_title, insp_canceled, allow_modify, "
           + "produnit_company_id, produnit_id, prodarea_company_id, prodarea_id, sector_company_id, sector_id, "
           + "customer_company_id, customer_id, corporate_company_id, corporate_id, insp_type, executor_company_id, "
           + "contractor_id, row_uuid, sync_stamp, local_modified, server_crc "
           + "from audit_rules where model_webapp_id = ? AND  model_company_id = ? "
           + "AND  model_id = ? AND  row_nr = ? ";
    }
    @Override
    protected String getUpdateString(){
      // The set list has 34 columns, and the key in the where clause takes positions 35 to 38, as
      // bindForFullUpdate expects.
      return "update audit_rules set user_id = ?,  elem_type = ?,  elem_company_id = ?,  elem_id = ?,  elem_desc = ?,"
           + "  first_reference_date = ?,  period_end_date = ?,  is_from_safety = ?,  has_period = ?,"
           + "  period_type = ?,  period_amount = ?,  has_duration = ?,"
           + "  duration_amount = ?,  insp_company_id = ?,  insp_title = ?,  insp_canceled = ?,  allow_modify = ?,"
           + "  produnit_company_id = ?,  produnit_id = ?,  prodarea_company_id = ?,  prodarea_id = ?,"
           + "  sector_company_id = ?,  sector_id = ?,  customer_company_id = ?,  customer_id = ?,"
           + "  corporate_company_id = ?,  corporate_id = ?,  insp_type = ?,  executor_company_id = ?,"
           + "  contractor_id = ?,"
           + "  row_uuid = ?,  sync_stamp = ?,  local_modified = ?,  server_crc = ? "
           + "where model_webapp_id = ? AND  model_company_id = ? AND  model_id = ? AND  row_nr = ? ";
    }

    /**
     * Matches the number of columns in every select string and the number of offsets read by
     * getDbValues.
     */
    public static int getFieldCount( ) {
        return 38;
    }

    /**
     * Display text for the chosen target, kept only in memory: setTarget fills it, clearTarget
     * empties it, and getTargetDescription and getFilterTarget read it.
     */
    protected String target_description = "";
    /**
     * Compared against 1 in the canUpdate, canDelete and canLocalDelete checks; while it stays at
     * -1 those checks pass.
     */
    protected int active_surveys_count = -1; //deve esser unset

    @Override
    public String getJSONArrayTag(){
        return JSON_ARRAY;
    }

    @Override
    public String getFilterTarget() {

        // Builds the text searched by list filters from the executor's description, the target
        // text, the title and the cached model's own filter text, joined by join4filter.
        ArrayList<String> joinLst = new ArrayList<>();
        errorInfo info = new errorInfo();
        // The first call may load the executor from the database, and the second call then returns
        // the cached object; failures are only recorded in the local errorInfo, which is not
        // checked.
        if (this.getExecutorDao(info) != null)
            joinLst.add(this.getExecutorDao(info).getDescription());
        joinLst.add(this.target_description);
        joinLst.add(this.insp_title);
        // Only a model that is already cached contributes; this method never loads one.
        HRAuditModel auditModel = this.getModel();
        if(auditModel != null)
            joinLst.add(auditModel.getFilterTarget());

        return StringUtilities.join4filter(joinLst);
    }

    @Override
    public IHRDate getEventDate() {
        // With a duration, the event starts duration_amount - 1 days before first_reference_date,
        // so the reference date is its last day. For example, a reference day of 10 with a
        // duration of 3 gives a start on day 8 (days 8, 9 and 10); a duration of 1 keeps day 10.
        IHRDate date = this.first_reference_date;
        if(this.has_duration)
            return date.addDays(-(duration_amount - 1));
        return date;
    }

    @Override
    public boolean hasRecurrence() {
        return has_period;
    }

    @Override
    public int getFrequencyBehaviour() {
        // The frequency comes from the period type; getAllowedHREventWindows offers Daily, Monthly
        // and Yearly.
        return period_type.getFrequencyBehaviour();
    }

    @Override
    public IHRDate getExpirationDate() {
        // The resolver stops recurrences at period_end_date; getMaterializationInstances also caps
        // the range at the model's end date.
        return period_end_date;
    }

    @Override
    public int getExpirationCounter() {
        // This and the following behaviour values are constants, not taken from the rule's fields;
        // only the counter and the frequency vary per rule.
        return 0;
    }

    @Override
    public int getExpirationBehaviour() {
        return 1;
    }

    @Override
    public int getRecurrenceBehaviour() {
        return 1;
    }

    @Override
    public int getRecurrenceCounter() {
        // period_amount is used as the recurrence counter, together with the frequency behaviour
        // of period_type.
        return period_amount;
    }

    @Override
    public int getMonthlyFrequencyIntervalCalculationBehaviour() {
        return 9;
    }

    @Override
    public List<Integer> getRecurrenceList() {
        // Returns no explicit list of recurrence values; the recurrence is described only by the
        // counter and frequency above.
        return null;
    }



    public static List<HREventWindow> getAllowedHREventWindows() {
        // Builds a new list on each call, so a caller may change it without affecting later calls.
        List<HREventWindow> retLst = new ArrayList<>();
        retLst.add( HREventWindow.Daily );
        retLst.add( HREventWindow.Monthly );
        retLst.add( HREventWindow.Yearly );

        return retLst;
    }



    public static List<InspType> getAllowedInspTypes() {
        // Lists the five inspection types that can be chosen; Unspecified, the value set by
        // emptyValues, is not among them.
        List<InspType> retLst = new ArrayList<>();
        retLst.add( InspType.Company );
        retLst.add( InspType.Customer );
        retLst.add( InspType.Corporate );
        retLst.add( InspType.Contractor );
        retLst.add( InspType.Other );

        return retLst;
    }



    private static List<HRCompany> zoomCompanies(int user_id, boolean is_exec, boolean is_insp, errorInfo info) {
        List<HRCompany> ret = new ArrayList<>();
        DbIteratorContainer iterc = new DbIteratorContainer();
        StringBuilder sb = new StringBuilder();
        // The two booleans are bound as literals and compared with 'true', which switches each
        // half of the where clause on or off. With is_exec=true and is_insp=false it becomes
        // "b.ok_executor and true or b.ok_insp and false", so only companies linked with
        // ok_executor are returned, sorted by description.
        sb  .append("select a.*")
            .append(" from ").append(HRCompany.getTableNameSTATIC()).append(" a")
            .append(" join ").append(HRAuditUserCompany.getTableNameSTATIC()).append(" b")
            .append(" on a.company_id = b.company_id")
            .append(" and b.user_id = ?")
            .append(" where ( b.ok_executor and ( ? = \'true\' ) or b.ok_insp and ( ? = \'true\' ) )")
            .append(" order by a.description");

        iterc.setQryString(sb.toString());
        DbQuery qry = iterc.getStmtIterate();
        qry.setParameter(user_id,0).setParameterBooleanAsLiteral(is_exec,1).setParameterBooleanAsLiteral(is_insp,2);
        qry.open(info);
        // carico i dati
        HRCompany work = new HRCompany();
        // Each iterateOnNew call returns the next row as an object, or null at the end; if an
        // error occurs, the rows read so far are returned and the error stays in info.
        while (info.isAllOk()) {
            work = (HRCompany)work.iterateOnNew(iterc, info);
            if (work == null) break;
            ret.add(work);
        }
        return ret;
    }

    /**
     * restituisce la lista delle ditte abilitate per questo utente utilizzabili come esecutrici delle visite
     *
     * @param user_id id dell'utente
     * @param info object container per errori ed informazioni
     * @return lista ditte ricercate
     */
    public static List<HRCompany> zoomExecutorCompanies(int user_id, errorInfo info){
        // Executor mode: selects companies whose link for this user has ok_executor set.
        return zoomCompanies(user_id, true, false, info);
    }

    /**
     * zooma sulle ditte target
     *
     * @param user_id id utente ditta
     * @param einfo contenitore d'errore
     * @return lista delle ditte
     */
    public static List<HRCompany> zoomTargetCompanies(int user_id, errorInfo einfo){
        // Target mode: selects companies whose link for this user has ok_insp set.
        return zoomCompanies(user_id, false, true, einfo);
    }

    /**
     * zooma sulla tabella corporate
     *
     * @param user_id id utente
     * @param einfo contenitore d'errore
     * @return lista dei corporate
     */
    public static List<HRAuditCorporate> zoomCorporates(int user_id, errorInfo einfo){
        List<HRAuditCorporate> ret = new ArrayList<>();
        DbIteratorContainer iterc = new DbIteratorContainer();
        StringBuilder sb = new StringBuilder();
        // Joins on both company and corporate id and keeps only links with ok_auispe = 1; there is
        // no date filter and no sort order.
        sb  .append("select a.*")
            .append(" from ").append(HRAuditCorporate.getTableNameSTATIC()).append(" a")
            .append(" join ").append(HRAuditUserCorporate.getTableNameSTATIC()).append(" b")
            .append(" on a.company_id = b.company_id and a.corporate_id = b.corporate_id")
            .append(" and b.user_id = ?")
            .append(" and b.ok_auispe = 1");

        iterc.setQryString(sb.toString());
        DbQuery q = iterc.getStmtIterate();
        q.setParameter(user_id, 0);
        q.open(einfo);
        // carico i dati
        HRAuditCorporate work = new HRAuditCorporate();
        // Stops at the end of the rows or at the first error, returning what was read so far.
        while (einfo.isAllOk()) {
            work = (HRAuditCorporate)work.iterateOnNew(iterc, einfo);
            if (work == null) break;
            ret.add(work);
        }
        return ret;

    }

    /**
     * zooma sulla tabella dei contractors
     *
     * @param user_id id dell'utente
     * @param einfo error container
     * @return lista dei contractor legati all'utente
     */
    public static List<HRSafetyContractor> zoomContractors(int user_id, errorInfo einfo){
        List<HRSafetyContractor> ret = new ArrayList<>();
        DbIteratorContainer iterc = new DbIteratorContainer();
        StringBuilder sb = new StringBuilder();
        // Contractors are matched on contractor_id alone, with no company column in the join.
        sb  .append("select a.*")
            .append(" from ").append(HRSafetyContractor.getTableNameSTATIC()).append(" a")
            .append(" join ").append(HRSafetyUserContractor.getTableNameSTATIC()).append(" b")
            .append(" on a.contractor_id = b.contractor_id")
            .append(" and b.user_id = ?")
            .append(" and b.ok_auispe = 1");

        iterc.setQryString(sb.toString());
        DbQuery q = iterc.getStmtIterate();
        q.setParameter(user_id, 0);
        q.open(einfo);
        // carico i dati
        HRSafetyContractor work = new HRSafetyContractor();
        while (einfo.isAllOk()) {
            work = (HRSafetyContractor)work.iterateOnNew(iterc, einfo);
            if (work == null) break;
            ret.add(work);
        }
        return ret;
    }

    /**
     * restituisce la lista di customers legati all'utente
     *
     * @param user_id id utente
     * @param current_date data di riferimento
     * @param einfo contenitore d'errore
     * @return lista di customers
     */
    public static List<HRCustomer> zoomCustomers(int user_id, IHRDate current_date, errorInfo einfo){
        List<HRCustomer> ret = new ArrayList<>();
        DbIteratorContainer iterc = new DbIteratorContainer();
        StringBuilder sb = new StringBuilder();
        // BETWEEN includes both ends, so a customer is listed on its start and end dates too; it
        // also needs is_HAU = 1.
        sb  .append("select a.*")
            .append(" from ").append(HRCustomer.getTableNameSTATIC()).append(" a")
            .append(" join ").append(HRAuditUserCustomer.getTableNameSTATIC()).append(" b")
            .append(" on a.company_id = b.company_id and a.customer_id = b.customer_id")
            .append(" and b.user_id = ?")
            .append(" and b.ok_auispe = 1")
            .append(" where ? between a.start_date and a.end_date and a.is_HAU = 1");

        iterc.setQryString(sb.toString());
        DbQuery q = iterc.getStmtIterate();
        q.setParameter(user_id, 0).setParameter(current_date, 1);
        q.open(einfo);
        // carico i dati
        HRCustomer work = new HRCustomer();
        while (einfo.isAllOk()) {
            work = (HRCustomer)work.iterateOnNew(iterc, einfo);
            if (work == null) break;
            ret.add(work);
        }
        return ret;
    }

    public static List<HRSafetyProdUnit> zoomSafetyProdUnits(int user_id, IHRDate current_date, HRCompany executor, errorInfo einfo){
        List<HRSafetyProdUnit> ret = new ArrayList<>();
        DbIteratorContainer iterc = new DbIteratorContainer();
        StringBuilder sb = new StringBuilder();
        // Limited to the executor's company, so executor must not be null; only units valid on
        // current_date are returned.
        sb  .append("select a.*")
            .append(" from ").append(HRSafetyProdUnit.getTableNameSTATIC()).append(" a")
            .append(" join ").append(HRSafetyUserProdUnit.getTableNameSTATIC()).append(" b")
            .append(" on a.company_id = b.company_id and a.produnit_id = b.produnit_id")
            .append(" and b.user_id = ?")
            .append(" and b.ok_auispe = 1")
            .append(" where ? between a.start_date and a.end_date")
            .append(" and a.company_id = ?");

        iterc.setQryString(sb.toString());
        DbQuery q = iterc.getStmtIterate();
        // The executor's company id fills the third placeholder, which ties production units to
        // the company that performs the visit.
        q.setParameter(user_id, 0).setParameter(current_date, 1).setParameter(executor.getCompany_id(), 2);
        q.open(einfo);
        // carico i dati
        HRSafetyProdUnit work = new HRSafetyProdUnit();
        while (einfo.isAllOk()) {
            work = (HRSafetyProdUnit)work.iterateOnNew(iterc, einfo);
            if (work == null) break;
            ret.add(work);
        }
        return ret;
    }

    public static List<HRSafetyProdArea> zoomSafetyProdAreas(int user_id, IHRDate current_date, HRSafetyProdUnit produnit, errorInfo einfo){
        List<HRSafetyProdArea> ret = new ArrayList<>();
        DbIteratorContainer iterc = new DbIteratorContainer();
        StringBuilder sb = new StringBuilder();
        // Needs the user link with ok_auispe = 1 and a unit-to-area link for the given unit;
        // distinct removes duplicate areas when several link rows match.
        sb  .append("select distinct a.*")
            .append(" from ").append(HRSafetyProdArea.getTableNameSTATIC()).append(" a")
            .append(" join ").append(HRSafetyUserProdArea.getTableNameSTATIC()).append(" b")
            .append(" on a.company_id = b.company_id and a.prodarea_id = b.prodarea_id and b.user_id = ?")
            .append(" and b.ok_auispe = 1")
            .append(" join ").append(HRSafetyLinkUnitArea.getTableNameSTATIC()).append(" c")
            .append(" on a.company_id = c.area_company_id and a.prodarea_id = c.prodarea_id")
            .append(" and c.unit_company_id = ? and c.produnit_id = ?")
            .append(" where ? between a.start_date and a.end_date")
            .append(" and ? between c.start_date and c.end_date");

        iterc.setQryString(sb.toString());
        DbQuery q = iterc.getStmtIterate();
        // current_date is bound twice because both the area and the link row must be valid on that
        // date.
        q.setParameter(user_id, 0)
         .setParameter(produnit.getCompanyId(), 1).setParameter(produnit.getProdunitId(), 2)
         .setParameter(current_date, 3).setParameter(current_date, 4);
        q.open( einfo );
        // carico i dati
        HRSafetyProdArea work = new HRSafetyProdArea();
        while (einfo.isAllOk()) {
            work = (HRSafetyProdArea) work.iterateOnNew(iterc, einfo);
            if (work == null) break;
            ret.add(work);
        }
        return ret;
    }

    public static List<HRSafetySector> zoomSafetySectors(int user_id, IHRDate current_date, HRSafetyProdArea prodarea, errorInfo einfo){
        List<HRSafetySector> ret = new ArrayList<>();
        DbIteratorContainer iterc = new DbIteratorContainer();
        StringBuilder sb = new StringBuilder();
        // Same pattern as the areas, one level down: it follows the area-to-sector link of the
        // given area, and current_date must fall in both the sector's and the link's validity
        // windows.
        sb  .append("select distinct a.*")
            .append(" from ").append(HRSafetySector.getTableNameSTATIC()).append(" a")
            .append(" join ").append(HRSafetyUserSector.getTableNameSTATIC()).append(" b")
            .append(" on a.company_id = b.company_id and a.sector_id = b.sector_id and b.user_id = ?")
            .append(" and b.ok_auispe = 1")
            .append(" join ").append(HRSafetyLinkAreaSect.getTableNameSTATIC()).append(" c")
            .append(" on a.company_id = c.sector_company_id and a.sector_id = c.sector_id")
            .append(" and c.area_company_id = ? and c.prodarea_id = ?")
            .append(" where ? between a.start_date and a.end_date")
            .append(" and ? between c.start_date and c.end_date");

        iterc.setQryString(sb.toString());
        DbQuery q = iterc.getStmtIterate();
        q.setParameter(user_id, 0)
         .setParameter(prodarea.getCompanyId(), 1).setParameter(prodarea.getProdareaId(), 2)
         .setParameter(current_date, 3).setParameter(current_date, 4);
        q.open( einfo );
        // carico i dati
        HRSafetySector work = new HRSafetySector();
        while (einfo.isAllOk()) {
            work = (HRSafetySector) work.iterateOnNew(iterc, einfo);
            if (work == null) break;
            ret.add(work);
        }
        return ret;
    }

    @Override
    public boolean iterateWebService(DbIteratorContainer iterc, errorInfo einfo) {
        // Only the first call builds and opens the query for locally modified rows owned by
        // ws_user_id; later calls just move to the next row through iterateOnSelf.
        if( !iterc.isInitialized() ){
            StringBuilder sb = new StringBuilder();
            sb  .append(this.getSelectString())
                .append(" where local_modified > 0")
                .append(" and user_id = ?");
            iterc.setQryString( sb.toString() );
            DbQuery qry = iterc.getStmtIterate();
            qry.setParameter( this.ws_user_id , 0 );
            qry.open( einfo );
        }
        return iterateOnSelf(iterc, einfo);
    }

    public static int customSyncTable(IHRDateRange range, DbSyncContext sc, errorInfo info){
        DbStatement stm = DbContext.get().createStatement();
        StringBuilder query = new StringBuilder();
        // Deletes the logged user's rows that are older than the current sync level and whose
        // period overlaps the range. For example, with a range of days 10 to 20, a rule running
        // from day 5 to day 12 overlaps and is removed if stale, while one from day 21 to day 30
        // is kept.
        query   .append("delete from ").append(getTableNameSTATIC())
                .append(" where user_id = " + HRAppBasket.get().getLoggedUser().getUserId() )
                .append(" and sync_stamp < ?")
                .append(" and period_end_date >= ? and first_reference_date <= ?");

        stm.setSqlString(query.toString());
        // Statement positions are 1-based and follow the three placeholders in order: sync level,
        // range start, range end.
        int pnr = 1;
        stm.bind( sc.getSyncLevel(info), pnr++, info);
        stm.bind(range.getStartDate(), pnr++, info);
        stm.bind(range.getEndDate(), pnr++, info);

        // Returns the number of deleted rows, as reported by executeUpdateDelete.
        return stm.executeUpdateDelete(info);
    }



    public void clearTarget(InspType insp_type) {
        // A null type is treated as Unspecified, so it falls to the default branch and every
        // target kind is cleared.
        switch ((insp_type == null) ? InspType.Unspecified : insp_type) {
            // Each branch keeps the ids of the selected target kind and clears the others; for
            // Company, the inspected company id stays.
            case Company:
                clearContractor();
                clearCorporate();
                clearCustomer();
                break;
            case Customer:
                clearContractor();
                clearCorporate();
                clearInspCompany();
                break;
            case Corporate:
                clearContractor();
                clearCustomer();
                clearInspCompany();
                break;
            case Contractor:
                clearCorporate();
                clearCustomer();
                clearInspCompany();
                break;
            default:
                clearContractor();
                clearCorporate();
                clearCustomer();
                clearInspCompany();
                break;
        }
        // In every case the display text and the whole unit, area and sector chain are reset, even
        // when the selected kind is Company.
        target_description = "";

        clearProdUnit();
    }

    private void clearInspCompany(){
        // The production hierarchy belongs to the inspected company, so its ids are cleared along
        // with it.
        this.insp_company_id = "";
        this.produnit_company_id = "";
        this.produnit_id = "";
        this.prodarea_company_id = "";
        this.prodarea_id = "";
        this.sector_company_id = "";
        this.sector_id = "";
    }

    private void clearContractor(){
        this.contractor_id = "";
        this.safety_contractor_dao = null;
    }

    private void clearCorporate(){
        this.corporate_company_id = "";
        this.corporate_id = "";
        this.audit_corporate_dao = null;
    }

    private void clearCustomer(){
        this.customer_company_id = "";
        this.customer_id = "";
        this.customer_dao = null;
    }

    public void setExecutor(HRCompany executor) {
        // Passing null clears both the id and the cached company; otherwise the two are kept in
        // step.
        if(executor != null){
            this.executor_company_id = executor.getCompany_id();
            this.executor_dao = executor;
        }else{
            this.executor_company_id = "";
            this.executor_dao = null;
        }
    }

    public void setTarget(IFilterableItem target) {
        // Dispatches on the object's runtime type. The four main target kinds set the display
        // text, while unit, area and sector only refine a Company target. An object of any other
        // type changes nothing, and the other target kinds are not cleared here; clearTarget does
        // that.
        if(target instanceof HRCompany){
            HRCompany c = (HRCompany)target;
            target_description = c.getDescription();
            insp_company_id = c.getCompany_id();
            insp_company_dao = c;
            // Choosing a new inspected company drops any unit, area or sector chosen for the
            // previous one.
            clearProdUnit();
        }else if(target instanceof HRCustomer){
            HRCustomer c = (HRCustomer)target;
            customer_company_id = c.getCompanyId();
            customer_id = c.getCustomerId();
            customer_dao = c;
            target_description = c.getCustomerDesc();
        }else if(target instanceof HRAuditCorporate){
            HRAuditCorporate c = (HRAuditCorporate)target;
            corporate_company_id = c.getCompanyId();
            corporate_id = c.getCorporateId();
            audit_corporate_dao = c;
            target_description = c.getCorporateDesc();
        }else if(target instanceof HRSafetyContractor){
            HRSafetyContractor c = (HRSafetyContractor)target;
            contractor_id = c.getContractorId();
            safety_contractor_dao = c;
            target_description = c.getContractorDesc();
        }else if(target instanceof HRSafetyProdUnit){
            HRSafetyProdUnit c = (HRSafetyProdUnit)target;
            produnit_company_id = c.getCompanyId();
            produnit_id = c.getProdunitId();
            safety_prod_unit_dao = c;
            // A new unit invalidates the chosen area and sector below it.
            clearProdArea();
        }else if(target instanceof HRSafetyProdArea){
            HRSafetyProdArea c = (HRSafetyProdArea)target;
            prodarea_company_id = c.getCompanyId();
            prodarea_id = c.getProdareaId();
            safety_prod_area_dao = c;
            // A new area invalidates the chosen sector; a sector is the bottom level and clears
            // nothing.
            clearSector();
        }else if(target instanceof HRSafetySector){
            HRSafetySector c = (HRSafetySector)target;
            sector_company_id = c.getCompanyId();
            sector_id = c.getSectorId();
            safety_sector_dao = c;
        }
    }

    private void clearProdUnit(){
        // Clearing a unit also clears the area and the sector below it.
        this.produnit_company_id = "";
        this.produnit_id = "";
        this.safety_prod_unit_dao = null;
        clearProdArea();
        clearSector();
    }

    private void clearProdArea() {
        this.prodarea_company_id = "";
        this.prodarea_id = "";
        this.safety_prod_area_dao = null;
        clearSector();
    }

    private void clearSector(){
        this.sector_company_id = "";
        this.sector_id = "";
        this.safety_sector_dao = null;
    }

    public HRSafetyContractor getSafetyContractorDao(errorInfo info) {
        // Loads only when nothing is cached and an id is set. A failed lookup leaves the cache
        // null, so later calls try again, and the error stays in info.
        if(this.safety_contractor_dao == null && !StringUtilities.isEmpty(this.contractor_id)){
            HRSafetyContractor SafetyContractor = new HRSafetyContractor();
            SafetyContractor.setContractorId(this.contractor_id);
            if(SafetyContractor.getByPrimaryKey( info ) )
                safety_contractor_dao = SafetyContractor;
        }
        return safety_contractor_dao;
    }

    public HRAuditCorporate getAuditCorporateDao(errorInfo info) {
        // Both parts of the corporate key must be non-empty before a lookup is tried.
        if(this.audit_corporate_dao == null && !StringUtilities.isEmpty(this.corporate_company_id) && !StringUtilities.isEmpty(this.corporate_id)){
            HRAuditCorporate AuditCorporate = new HRAuditCorporate();
            AuditCorporate.setCompanyId(this.corporate_company_id);
            AuditCorporate.setCorporateId(this.corporate_id);
            if(AuditCorporate.getByPrimaryKey( info ) )
                audit_corporate_dao = AuditCorporate;
        }
        return audit_corporate_dao;
    }

    public HRCustomer getCustomerDao(errorInfo info) {
        // Loads only for Customer inspections, so for other types it returns just what setTarget
        // may have cached.
        if(this.customer_dao == null && this.insp_type == InspType.Customer && !StringUtilities.isEmpty(this.customer_company_id) && !StringUtilities.isEmpty(this.customer_id)){
            HRCustomer Customer = new HRCustomer();
            Customer.setCompanyId(this.customer_company_id);
            Customer.setCustomerId(this.customer_id);
            if(Customer.getByPrimaryKey( info ) )
                customer_dao = Customer;
        }
        return customer_dao;
    }

    public HRCompany getInspCompanyDao(errorInfo info) {
        if(insp_company_dao == null && !StringUtilities.isEmpty(insp_company_id)){
            HRCompany InspCompany = new HRCompany();
            // Empties the record before setting its key, so getByPrimaryKey starts from defined
            // values.
            InspCompany.emptyValues();
            InspCompany.setCompany_id(this.insp_company_id);
            if(InspCompany.getByPrimaryKey( info ) )
                insp_company_dao = InspCompany;
        }
        return insp_company_dao;
    }

    public HRCompany getExecutorDao(errorInfo info) {
        // Lazy loader used by getFilterTarget; it runs only when executor_company_id is set.
        if(executor_dao == null && !StringUtilities.isEmpty(executor_company_id)){
            HRCompany ExecutorCompany = new HRCompany();
            ExecutorCompany.emptyValues();
            ExecutorCompany.setCompany_id(this.executor_company_id);
            if(ExecutorCompany.getByPrimaryKey( info ) )
                executor_dao = ExecutorCompany;
        }
        return executor_dao;
    }

    public HRSafetyProdUnit getProdUnitDao(errorInfo info) {
        // Loads only for Company inspections, and only when both id fields are non-null.
        if(safety_prod_unit_dao == null && insp_type == InspType.Company &&
                produnit_id != null && produnit_company_id != null){
            HRSafetyProdUnit produnit_dao = new HRSafetyProdUnit();
            produnit_dao.emptyValues();
            produnit_dao.setCompanyId(this.produnit_company_id);
            produnit_dao.setProdunitId(this.produnit_id);
            if(produnit_dao.getByPrimaryKey( info ))
                safety_prod_unit_dao = produnit_dao;
        }
        return safety_prod_unit_dao;
    }

    public HRSafetyProdArea getProdAreaDao(errorInfo info) {
        // Also requires a non-empty unit id, because areas are chosen below a unit.
        if(safety_prod_area_dao == null && insp_type == InspType.Company &&
                !StringUtilities.isEmpty(produnit_id)
                && prodarea_id != null && prodarea_company_id != null){
            HRSafetyProdArea prodarea_dao = new HRSafetyProdArea();
            prodarea_dao.emptyValues();
            prodarea_dao.setCompanyId(this.prodarea_company_id);
            prodarea_dao.setProdareaId(this.prodarea_id);
            if(prodarea_dao.getByPrimaryKey( info ))
                safety_prod_area_dao = prodarea_dao;
        }
        return safety_prod_area_dao;
    }

    public HRSafetySector getSectorDao(errorInfo info) {
        // Requires non-empty unit and area ids, because sectors are chosen below an area.
        if(safety_sector_dao == null && insp_type == InspType.Company &&
                !StringUtilities.isEmpty(produnit_id) && !StringUtilities.isEmpty(prodarea_id)
                && sector_id != null && sector_company_id != null){
            HRSafetySector sector_dao = new HRSafetySector();
            sector_dao.emptyValues();
            sector_dao.setCompanyId(this.sector_company_id);
            sector_dao.setSectorId(this.sector_id);
            if(sector_dao.getByPrimaryKey( info ))
                safety_sector_dao = sector_dao;
        }
        return safety_sector_dao;
    }

    // true per le regole con durata appena create in locale
    boolean mustMaterializeAllInThePast(){
        // getMaterializationInstances reads this flag to keep the start at the event date even
        // when that date lies before the requested range.
        return has_duration && local_modified == 1;
    }


    public static int getCountOfPendingData(errorInfo info){
        int userId = HRAppBasket.get().getLoggedUser().getUserId();
        // Without a logged user id above 0, or when the select fails, the result is 0.
        if(userId > 0){
            StringBuilder query = new StringBuilder();
            query.append("select count(*) as nr")
                .append(" from ").append(HRAuditRule.getTableNameSTATIC())
                .append(" where local_modified > 0")
                .append(" and user_id = ?");

            DbSelect sel = DbSelector.get().createSelect();
            sel.setSqlString(query.toString());
            sel.setParameter(userId, 0);

            // Counts the logged user's rows with local_modified above 0, the same filter
            // iterateWebService uses to pick rows to upload.
            sel.select(info);
            int nr = 0;
            if(info.isAllOk()){
                nr = sel.getValue(0, 0);
            }
            sel.close(info);
            return nr;
        }else
            return 0;
    }

    public List<IHRDate> getMaterializationInstances(IHRDateRange range) {
        // The start is the later of the event date and the range start, unless
        // mustMaterializeAllInThePast holds; then it is always the event date.
        IHRDate start = getEventDate().before(range.getStartDate()) && !mustMaterializeAllInThePast()  ? range.getStartDate() : getEventDate();
        // The end is the earlier of the range end and the model's end date, which requires the
        // model to be cached. For example, with an event on day 5, a range of days 10 to 30 and a
        // model ending on day 20, the result is days 10 to 20, or days 5 to 20 for a new local
        // rule with a duration.
        IHRDate due = range.getEndDate().before(getModel().getEndDate()) ? range.getEndDate() : getModel().getEndDate();

        // Replaces only the local parameter; the caller's range object is not changed. The
        // resolver then reads this rule's recurrence methods.
        range = new HRDateRange(start, due);
        return RecurringEventResolver.list(this, range);
    }

    public void clearNoMoreExistingSurveys(IHRDateRange range){
        // Every stored survey of this rule and owner is checked, including those outside the
        // range. Any survey whose reference date is not among the computed dates is deleted, and
        // each delete uses its own errorInfo, which is not checked.
        List<HRAuditSurvey> surveys_from_db = this.getSurveysFromDB();
        List<IHRDate> instances = this.getMaterializationInstances(range);
        for(HRAuditSurvey survey : surveys_from_db){
            boolean found = false;
            for(IHRDate date : instances){
                if(survey.getReferenceDate().isSameDate(date)) {
                    found = true;
                    break;
                }
            }
            if(!found)
                survey.doDelete(new errorInfo());
        }
    }

    private List<HRAuditSurvey> getSurveysFromDB() {
        errorInfo info = new errorInfo();

        List<HRAuditSurvey> ret = new ArrayList<>();
        DbIteratorContainer iterc = new DbIteratorContainer();
        StringBuilder sb = new StringBuilder();
        // rule_row_nr links a survey to this rule's row_nr, and the three model key parts and the
        // owner narrow the match further.
        sb  .append("select a.*")
            .append(" from ").append(HRAuditSurvey.getTableNameSTATIC()).append(" a")
            .append(" where a.model_webapp_id = ?")
            .append(" and a.model_company_id = ?")
            .append(" and a.model_id = ?")
            .append(" and a.rule_row_nr = ?")
            .append(" and a.user_id = ?");
        iterc.setQryString(sb.toString());
        DbQuery q = iterc.getStmtIterate();
        q.setParameter(this.model_webapp_id, 0)
         .setParameter(this.model_company_id, 1)
         .setParameter(this.model_id, 2)
         .setParameter(this.row_nr, 3)
         .setParameter(this.user_id, 4);
        q.open(info);
        // carico i dati
        HRAuditSurvey work = new HRAuditSurvey();
        // Unlike the zoom loops, this one checks info after each fetch, so a failure stops it and
        // leaves out the failing result; the list read so far is returned.
        while (true) {
            work = (HRAuditSurvey)work.iterateOnNew(iterc, info);
            if (work == null || !info.isAllOk()) break;
            ret.add(work);
        }
        return ret;
    }


}
