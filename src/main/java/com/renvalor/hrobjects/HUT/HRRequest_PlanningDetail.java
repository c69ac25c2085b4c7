/*
 * Maps one detail row of a planning request, pairing a source employee, date and shift with a
 * destination employee, date and shift, and provides the database operations over that detail
 * table. Instances are filled from the database through the inherited DAO or from a web-service
 * JSON object by fromWebServiceValues. Stored codes are exposed as request source and status
 * enums, along with composite identifiers. Static helpers build SQL by hand against this table,
 * the workflow-action table and the request header table. They look up details, delete them by
 * request or during sync cleanup, and list the employees whose planning requests the logged user
 * approves.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRPersonInfoList;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRRequestIdent;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HRCompanyInfo;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmpInfo;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRPersonInfoList;
import com.renvalor.hrobjects.HRRequest;
import com.renvalor.hrobjects.HRRequestIdent;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRSbjInfo;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.customtypes.HRStampPair;
import com.renvalor.hrobjects.dao.HUTRequestPlanningDetailDAO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HRRequest_PlanningDetail extends HUTRequestPlanningDetailDAO implements IHUTPlanningRequestAdvanceDataProvider {
    /**
     * JSON keys read by fromWebServiceValues; the dst_ and src_ keys describe the two sides of a
     * detail, and the row key "req_row_id" fills req_row_nr.
     */
    public static final String JSON__dst_company_id = "dst_company_id";
    public static final String JSON__dst_emp_id = "dst_employee_id";
    public static final String JSON__dst_date = "dst_date";
    public static final String JSON__dst_shift_id = "dst_shift_id";
    public static final String JSON__dst_shift_uuid = "dst_shift_uuid";
    public static final String JSON__shift_company_id = "shift_company_id";
    public static final String JSON__src_company_id = "src_company_id";
    public static final String JSON__src_employee_id = "src_employee_id";
    public static final String JSON__src_date = "src_date";
    public static final String JSON__src_shift_id = "src_shift_id";
    public static final String JSON__src_shift_uuid = "src_shift_uuid";
    public static final String JSON__row_nr = "req_row_id";
    public static final String JSON_originator = "originator";
    public static final String JSON_agreed = "agreed";
    public static final String JSON_req_number = "req_id";
    public static final String JSON__req_status = "req_status";

    public HRRequest_PlanningDetail() {
        super();
    }

    /**
     * Returns this subclass, so instances produced through the DbDao factory carry the methods
     * defined here.
     */
    @Override
    protected DbDao factoryNew() {
        return new HRRequest_PlanningDetail();
    }

    /**
     * Decodes req_source_value, which holds the app code, into the enum; setReqSource writes the
     * code back through the same getAppCode mapping.
     */
    public IHRRequest.RequestSource getReqSource() {
        return IHRRequest.RequestSource.fromAppCode(req_source_value);
    }

    public void setReqSource(IHRRequest.RequestSource type) {
        req_source_value = type.getAppCode();
    }

    /**
     * The status is stored as an app code in status_value; fromWebServiceValues fills the same
     * field from the web-service HUT code, so both paths end in the same encoding.
     */
    public IHRRequest.RequestStatus getStatus() {
        return IHRRequest.RequestStatus.fromAppCode(status_value);
    }

    public void setStatus(IHRRequest.RequestStatus status) {
        status_value = status.getAppCode();
    }

    /**
     * Only the two shift UUIDs are checked; shift ids, dates and employees play no part.
     */
    public boolean isConsistent() {
        return !StringUtilities.isEmpty(src_shift_uuid) && !StringUtilities.isEmpty(dst_shift_uuid);
    }

    /**
     * Builds a new identifier on each call from the stored company and employee fields.
     */
    public IHREmpIdent getSrcEmpIdent() {
        return new HREmpIdent(src_company_id, src_emp_id);
    }
    /**
     * The company and employee id are both taken from one identifier, so they stay paired.
     */
    protected void setSrcEmpIdent(IHREmpIdent emp) {
        src_company_id = emp.getCompanyId();
        src_emp_id = emp.getEmpId();
    }

    public IHREmpIdent getDstEmpIdent() {
        return new HREmpIdent(dst_company_id, dst_emp_id);
    }
    protected void setDstEmpIdent(IHREmpIdent emp) {
        dst_company_id = emp.getCompanyId();
        dst_emp_id = emp.getEmpId();
    }

    /**
     * Combines the decoded request source with req_number, the same pair the delete and sync
     * statements below use to match a request.
     */
    public IHRRequestIdent getReqIdent() {
        return new HRRequestIdent(getReqSource(), req_number);
    }

    /**
     * Wraps the destination shift times; getDstStartDateTime and getDstEndDateTime each place one
     * of these times on dst_date.
     */
    public IHRStampPair getDstStampPair() {
        return new HRStampPair(dst_shift_start_time, dst_shift_end_time);
    }

    public IHRDateTime getDstStartDateTime() {
        return dst_shift_start_time.getDateTime(dst_date);
    }

    public IHRDateTime getDstEndDateTime() {
        return dst_shift_end_time.getDateTime(dst_date);
    }

    @Override
    public void fromWebServiceValues(JSONObjectExt jObj) throws JSONException {
        // The inherited fields are read first, then the detail columns below.
        super.fromWebServiceValues(jObj);
        // The boolean originator flag picks the source: true gives Planning_Originated, false
        // gives Planning_Received, stored as its app code.
        req_source_value = (jObj.getBoolean(JSON_originator)
                ? IHRRequest.RequestSource.Planning_Originated
                : IHRRequest.RequestSource.Planning_Received).getAppCode();
        req_number = jObj.getInt(JSON_req_number);
        req_row_nr = jObj.getInt(JSON__row_nr);
        shift_company_id = jObj.getString(JSON__shift_company_id);
        src_shift_uuid = jObj.getString(JSON__src_shift_uuid);
        src_company_id = jObj.getString(JSON__src_company_id);
        src_emp_id = jObj.getString(JSON__src_employee_id);
        src_date = jObj.getHRDate(JSON__src_date);
        src_shift_id = jObj.getString(JSON__src_shift_id);
        dst_shift_uuid = jObj.getString(JSON__dst_shift_uuid);
        dst_company_id = jObj.getString(JSON__dst_company_id);
        dst_emp_id = jObj.getString(JSON__dst_emp_id);
        dst_date = jObj.getHRDate(JSON__dst_date);
        dst_shift_id = jObj.getString(JSON__dst_shift_id);
        // The web service sends the HUT status number; fromHRcodeHUT turns it into the enum, and
        // status_value keeps that enum's app code.
        status_value = IHRRequest.RequestStatus.fromHRcodeHUT(jObj.getInt(JSON__req_status)).getAppCode();

        is_agreed = jObj.getBoolean(JSON_agreed);
    }

    /**
     * Loads the detail of one request whose destination shift UUID matches; returns null when
     * select returns false or err_rInfo no longer reports all ok.
     */
    @Deprecated
    public static HRRequest_PlanningDetail getByDstUUID(IHRRequest.RequestSource reqSource, int reqNumber, String uuid, errorInfo err_rInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append(HRRequest_PlanningDetail.getSelectStringSTATIC())
                .append(" where ")
                .append("req_source_value = ?")
                .append(" and req_number = ?")
                .append(" and dst_shift_uuid = ?")
        ;
        DbSelect select = DbSelector.get().createSelect();
        select.setSqlString(sb.toString());
        // DbSelect parameters are 0-based, in placeholder order: source code, request number,
        // UUID.
        select.setParameter(reqSource.getAppCode(), 0);
        select.setParameter(reqNumber, 1);
        select.setParameter(uuid, 2);
        HRRequest_PlanningDetail result = null;
        if (select.select(err_rInfo) && err_rInfo.isAllOk()) {
            result = new HRRequest_PlanningDetail();
            result.getDbValues(select);
        }
        // The select is closed on every path, including after an error, before the result is
        // returned.
        select.close(err_rInfo);
        return result;
    }

    /**
     * Deletes every detail row of one request, matched by source app code and request number.
     */
    public static void deleteRequestDetails(IHRRequest.RequestSource reqsrc, int request_number, errorInfo err_rInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("delete from ")
                .append(HRRequest_PlanningDetail.getTableNameSTATIC()+" where ")
                .append("req_source_value = ? and req_number = ?");
        DbStatement statement = DbSelector.get().createStatement();
        statement.setSqlString(sb.toString());
        // DbStatement positions are 1-based, unlike the 0-based setParameter of DbSelect and
        // DbQuery; errors are reported through err_rInfo.
        statement.bind(reqsrc.getAppCode(), 1, err_rInfo).bind(request_number, 2, err_rInfo);
        statement.executeUpdateDelete(err_rInfo);
        err_rInfo.isAllOk();
    }

    /**
     * Removes detail rows that have no header row in the request table with the same source and
     * number. The outer table has no alias, so the subquery refers to it by its full table name.
     * The header column req_source is compared with this table's req_source_value.
     */
    public static int customSyncTable(errorInfo rInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("delete from ")
                .append(HRRequest_PlanningDetail.getTableNameSTATIC()+" where not exists ")
                .append("(select * from "+HRRequest.getTableNameSTATIC()
                        +" b where b.req_source = "+HRRequest_PlanningDetail.getTableNameSTATIC()+".req_source_value"
                        +" and b.req_number =  "+HRRequest_PlanningDetail.getTableNameSTATIC()+".req_number)");
        DbStatement statement = DbSelector.get().createStatement();
        statement.setSqlString(sb.toString());
        return statement.executeUpdateDelete(rInfo);
    }

    /**
     * list the employees involved in the planning requests the logged user is an approver of.
     * <br/>the list stays empty when module WFSCHEAPP is not enabled
     *
     * @param dateRange range the source or destination date of the request details must fall in
     * @param errorInfo error container
     * @return the list, or null on error
     */
    public static List<IHRPersonInfo> listAllManagedPersonInfo(IHRDateRange dateRange, errorInfo errorInfo) {
        // When the module is off, the empty list is returned as is; the result is null only when
        // errorInfo reports an error, including an error already present before the call.
        List<IHRPersonInfo> personInfoList = new ArrayList<>();
        // if module WFSCHEAPP is not enabled, leave the list empty
        if (AppConfiguration.getModel().getModule("WFSCHEAPP").isEnabled()) {
            StringBuilder sb = new StringBuilder();
            // Two branches collect the source and the destination employees of Planning_Approver
            // details that have a workflow action of the logged user on the same request row and a
            // date in the range. Rows whose action has local_modified 3 or -8 are left out, and
            // distinct removes employees found more than once.
            sb.append("\nselect emp.company_id, emp.emp_id, emp.hire_date, emp.resign_date")
                    .append("\n,sbj.company_id, sbj.subject_id, sbj.name, sbj.surname")
                    .append("\n,coalesce(cmp.description,'') as company_description")
                    .append("\nfrom (")
                    .append("\n     select distinct * from (")
                    // source employees of the requests to approve within the range
                    .append("\n         select a.src_company_id as company_id, a.src_emp_id as emp_id")
                    .append("\n         from ").append(HRRequest_PlanningDetail.getTableNameSTATIC()).append(" a ")
                    .append("\n         join ").append(HRRequestWorkflowActionHUT.getTableNameSTATIC())
                    .append(" b on b.req_source = a.req_source_value and a.req_number = b.req_number and b.row_id = a.req_row_nr and b.user_id = ?")
                    .append("\n         where a.req_source_value = ").append(IHRRequest.RequestSource.Planning_Approver.getAppCode())
                    .append(" and a.src_date between ? and ?")
                    .append("\n         and not b.local_modified in (").append(3).append(",").append(-8).append(")")
                    .append("\n     union all")
                    // destination employees of the requests to approve within the range
                    .append("\n         select a.dst_company_id as company_id, a.dst_emp_id as emp_id")
                    .append("\n         from ").append(HRRequest_PlanningDetail.getTableNameSTATIC()).append(" a ")
                    .append("\n         join ").append(HRRequestWorkflowActionHUT.getTableNameSTATIC())
                    .append(" b on b.req_source = a.req_source_value and a.req_number = b.req_number and b.row_id = a.req_row_nr and b.user_id = ?")
                    .append("\n         where a.req_source_value = ").append(IHRRequest.RequestSource.Planning_Approver.getAppCode())
                    .append(" and a.dst_date between ? and ?")
                    .append("\n         and not b.local_modified in (").append(3).append(",").append(-8).append(")")
                    .append("\n     ) x ") // select distinct * from (
                    .append("\n) y ") // select distinct ...
                    // join to personal data
                    .append("\njoin ").append(HREmployee.getTableNameSTATIC())
                    .append(" emp on emp.company_id = y.company_id and emp.emp_id = y.emp_id")
                    // join to subject data
                    .append("\njoin ").append(HRSubject.getTableNameSTATIC())
                    .append(" sbj on sbj.company_id = emp.company_sbj_id and sbj.subject_id = emp.subject_id")
                    // join to employee's company data
                    .append("\nleft join ").append(HRCompany.getTableNameSTATIC())
                    .append(" cmp on cmp.company_id = emp.company_id ");

            DbQuery query = DbSelector.get().createQuery();
            query.setSqlString(sb.toString());
            // The six placeholders are filled in text order: user, range start and range end for
            // the source branch, then the same three for the destination branch.
            query.setParameter(HRAppBasket.get().getLoggedUser().getUserId(), 0);
            query.setParameter(dateRange.getStartDate(), 1);
            query.setParameter(dateRange.getEndDate(), 2);
            query.setParameter(HRAppBasket.get().getLoggedUser().getUserId(), 3);
            query.setParameter(dateRange.getStartDate(), 4);
            query.setParameter(dateRange.getEndDate(), 5);
            query.open(errorInfo);
            if (errorInfo.isAllOk()) {
                // Fallback values handed to getValue: empty strings for text columns and a zero
                // date for the hire and resign dates.
                HRDate dateZero = HRDate.zero();
                // idx is a one-element array so the column position can be advanced inside
                // argument lists. It restarts at 0 for each row. The reads must follow the select
                // list: employee company and id, hire and resign date, subject company and id,
                // name, surname, company description.
                int[] idx = new int[] {0};
                // Reading stops at the first status other than Ready or when errorInfo reports an
                // error; rows added before that stay in the list, but the method then returns
                // null.
                while(query.ReadNext(errorInfo) == DbQuery.QueryStatus.Ready && errorInfo.isAllOk()) {
                    idx[0] = 0;
                    IHREmpIdent empIdent  = new HREmpIdent(query.getValue(idx[0]++,""), query.getValue(idx[0]++,""));
                    HREmpInfo empInfo  = new HREmpInfo(empIdent, query.getValue(idx[0]++,dateZero), query.getValue(idx[0]++,dateZero));
                    HRSbjIdent sbjIdent = new HRSbjIdent(query.getValue(idx[0]++,""), query.getValue(idx[0]++,""));
                    HRSbjInfo sbjInfo = new HRSbjInfo(sbjIdent, query.getValue(idx[0]++,""), query.getValue(idx[0]++,""));
                    // The company info reuses the employee's company id from the first column,
                    // with the coalesced description.
                    HRCompanyInfo compInfo  = new HRCompanyInfo(empIdent.getCompanyId(), query.getValue(idx[0]++,""));
                    personInfoList.add(new HRPersonInfo(empInfo, compInfo, sbjInfo,null));
                }
            }
            // Closed whether or not the open or a read failed.
            query.close(errorInfo);
        }
        return !errorInfo.isAllOk() ? null : personInfoList;
    }

    /**
     * list the employees involved in the planning requests the logged user is an approver of.
     * <br/>the list stays empty when module WFSCHEAPP is not enabled
     *
     * @param dateRange range the source or destination date of the request details must fall in
     * @param errorInfo error container
     * @return the list, or null on error
     */
    public static IHRPersonInfoList getAllManagedPersonInfoList(IHRDateRange dateRange, errorInfo errorInfo) {
        // Wraps listAllManagedPersonInfo: the result is an empty list when nothing matches or the
        // module is off, and null when errorInfo reports an error.
        IHRPersonInfoList personInfoList = new HRPersonInfoList();
        List<IHRPersonInfo> result;
        result = listAllManagedPersonInfo(dateRange, errorInfo);
        if (errorInfo.isAllOk()) {
            if (result != null && result.size() > 0) {
                personInfoList.getList().addAll(result);
            }
        } else {
            personInfoList = null;
        }
        return personInfoList;
    }

    /**
     * deletes the request details having (or, when exists is false, lacking) a workflow action of the given user,
     * with source or destination date in the range, among the given request sources and older than the sync level
     * @return the n.rec affected
     */
    public static int customSyncTable(boolean exists, IHRDateRange dateRange, List<Integer> reqSrcApp, int userIdWfa, DbSyncContext syncContext, errorInfo err_rInfo)  {
        // With exists=true the details that have an action of user userIdWfa are deleted; with
        // exists=false, those without one. In both cases a detail goes only if its source or
        // destination date lies in the range, its source code is in reqSrcApp and its sync_stamp
        // is below the current sync level.
        DbStatement statement = DbSelector.get().createStatement();
        // The source codes are joined with commas into the SQL text rather than bound. For
        // example, exists=false produces " where  not exists (".
        String sql = new StringBuilder()

                .append(" delete from ").append(getTableNameSTATIC())
                //  where (not) exists a workflow action of the user
                .append(" where ").append(exists ? "" : " not").append(" exists (")
                .append("   select 1 ")
                .append("   from ").append(HRRequestWorkflowActionHUT.getTableNameSTATIC()).append(" x ")
                .append("   where x.req_source = ").append(getTableNameSTATIC()).append(".req_source_value")
                .append(" and x.req_number = ").append(getTableNameSTATIC()).append(".req_number")
                .append("   and x.row_id = ").append(getTableNameSTATIC()).append(".req_row_nr")
                .append("   and x.user_id = ?").append(" )")
                .append(" and (").append(getTableNameSTATIC()).append(".src_date between ? and ? or ")
                .append(getTableNameSTATIC()).append(".dst_date between ? and ?)")
                .append(" and req_source_value in ( ").append(StringUtilities.join(",", reqSrcApp)).append(" ) ")
                // only rows older than the current sync level
                .append(" and sync_stamp < ?").toString();
        statement.setSqlString(sql);
        // Six 1-based positions: the user, range start and end for src_date, the same again for
        // dst_date, then the sync level, whose lookup also reports into err_rInfo.
        statement.bind(userIdWfa, 1, err_rInfo)
                .bind(dateRange.getStartDate(), 2, err_rInfo)
                .bind(dateRange.getEndDate(), 3, err_rInfo)
                .bind(dateRange.getStartDate(), 4, err_rInfo)
                .bind(dateRange.getEndDate(), 5, err_rInfo)
                .bind(syncContext.getSyncLevel(err_rInfo), 6, err_rInfo)
        ;
        return statement.executeUpdateDelete(err_rInfo);
    }

}
