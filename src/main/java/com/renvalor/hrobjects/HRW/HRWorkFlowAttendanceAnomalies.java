/*
 * Maps rows of workflow_attendance_anomalies, keyed by company, employee, item date and item
 * number, to objects and presents each one as a workflow timeline item. Rows arrive from one of
 * two web-service JSON layouts or from the database. The static list methods build one wide SQL
 * join, then read the table's own 13 columns and hand the trailing joined columns to
 * fillCalculatedFields, which attaches the reason, the person data and up to two in-progress
 * requests. Timeline captions, reason lists and request-creation checks are derived later from
 * that loaded state and from a lazily built future request. The customSyncTable overloads delete
 * rows that the latest sync did not refresh.
 */
package com.renvalor.hrobjects.HRW;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.HRW.IHRFutureRequest;
import com.renvalor.hrinterfaces.HRW.IHRWorkFlowAttendance;
import com.renvalor.hrinterfaces.HRW.IHRWorkFlowAttendanceAnomalies;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowTimelineItemReasonIdent;
import com.renvalor.hrinterfaces.IHRDayStamp;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRRequestStatusInfo;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrinterfaces.IHRWorkflowGroupInfo;
import com.renvalor.hrinterfaces.ITimelineItem;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;
import com.renvalor.hrinterfaces.enums.ErrorLevelParserHR;
import com.renvalor.hrinterfaces.operations.IHREmployeeDateIdent;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HRCompanyInfo;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmpInfo;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRRequest;
import com.renvalor.hrobjects.HRRequestIdent;
import com.renvalor.hrobjects.HRRequestStatusInfo;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRSbjInfo;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.HRTimelineFilter;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.customtypes.HRStampPair;
import com.renvalor.hrobjects.operations.HREmployeeDateIdent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;

/**
 * Each instance is one anomaly row. Its identity for equals, hashCode and every keyed SQL
 * statement is the four columns company_id, emp_id, item_date and item_nr.
 */
public class HRWorkFlowAttendanceAnomalies extends DbSyncableDao implements IHRWorkFlowAttendanceAnomalies, IHRDayStamp, IHRWorkFlowAttendance {

   protected String company_id;

   public String getCompanyId() {
      return company_id;
   }

   public void setCompanyId(final String company_id) {
      this.company_id = company_id;
   }

   protected String emp_id;

   public String getEmpId() {
      return emp_id;
   }

   public void setEmpId(final String emp_id) {
      this.emp_id = emp_id;
   }

   /**
    * Third key column. It is also the single date returned by getReferenceDates and the value the
    * list query checks against its date range.
    */
   protected IHRDate item_date;

   public IHRDate getItemDate() {
      return item_date;
   }

   public void setItemDate(final IHRDate item_date) {
      this.item_date = item_date;
   }

   /**
    * Fourth key column, separating several anomalies of the same employee on the same day. It is
    * the last sort key of the list query.
    */
   protected int item_nr;

   public int getItemNr() {
      return item_nr;
   }

   public void setItemNr(final int item_nr) {
      this.item_nr = item_nr;
   }

   /**
    * Stored through toDbField and read back through buildFromDbField. When both this and end_time
    * are zero, hasStampPair reports no stamp pair.
    */
   protected IHRSpecializedTime start_time;

   public IHRSpecializedTime getStartTime() {
      return start_time;
   }

   public void setStartTime(final IHRSpecializedTime start_time) {
      this.start_time = start_time;
   }

   protected IHRSpecializedTime end_time;

   public IHRSpecializedTime getEndTime() {
      return end_time;
   }

   public void setEndTime(final IHRSpecializedTime end_time) {
      this.end_time = end_time;
   }

   /**
    * durata
    */
   protected IHRInterval duration;

   /**
    * durata
    */
   @Override
   public IHRInterval getDuration() {
      return duration;
   }

   /**
    * durata
    */
   public void setDuration(final IHRInterval duration) {
      this.duration = duration;
   }

   /**
    * formato
    */
   protected IHRInterval.Format format;

   /**
    * formato
    */
   public IHRInterval.Format getFormat() {
      return format;
   }

   /**
    * formato
    */
   public void setFormat(final IHRInterval.Format format) {
      this.format = format;
   }

   /**
    * Matched against the link table's object_id with type_id 2 when the linked request is looked
    * up. It is also exposed as getObjectId.
    */
   protected String anomaly_id;

   public String getAnomalyId() {
      return anomaly_id;
   }

   public void setAnomalyId(final String anomaly_id) {
      this.anomaly_id = anomaly_id;
   }

   /**
    * Stored as its numeric code. The list query filters on that code, and getColor picks the
    * display colour from it.
    */
   protected ErrorLevel level;

   @Override
   public ErrorLevel getLevel() {
      return level;
   }

   public void setLevel(final ErrorLevel level) {
      this.level = level;
   }

   /**
    * codice causale
    */
   protected String hr_reason_id;

   /**
    * codice causale
    */
   public String getHrReasonId() {
      return hr_reason_id;
   }

   /**
    * codice causale
    */
   public void setHrReasonId(final String hr_reason_id) {
      this.hr_reason_id = hr_reason_id;
   }

   /**
    * Returned by getTargetReasonTypeId and passed into the timeline reason ident built by
    * getTimelineItemReasonIdent.
    */
   protected String hr_reason_type_id;

   public String getHrReasonTypeId() {
      return hr_reason_type_id;
   }

   public void setHrReasonTypeId(final String hr_reason_type_id) {
      this.hr_reason_type_id = hr_reason_type_id;
   }

   /**
    * Set only by fillCalculatedFields from the joined reason columns, so it stays null on rows
    * loaded any other way. getItemDescription falls back to an empty string in that case.
    */
   protected HREmployeeReasonHRW reason;

   public HREmployeeReasonHRW getReason() {
      return reason;
   }

   @Override
   protected String getDeleteString() {
      // Deletes exactly one row by its full four-column key, bound by bindStatementByPrimaryKey at
      // positions 1 to 4.
      return "delete from workflow_attendance_anomalies where company_id = ? AND  emp_id = ? AND  item_date = ? AND  item_nr = ? ";
   }

   @Override
   protected String getFullIteratorString() {
      // Leaves item_nr out of the filter, so the full iterator walks every anomaly of one employee
      // on one day.
      return "select company_id, emp_id, item_date, item_nr, start_time, end_time, duration, format, anomaly_id, level, hr_reason_id, hr_reason_type_id, sync_stamp from workflow_attendance_anomalies WHERE company_id = ? AND  emp_id = ? AND  item_date = ? ";
   }

   @Override
   protected String getInsertString() {
      // The column order here fixes the bind positions 1 to 13 used by bindAllColumns.
      return "insert into workflow_attendance_anomalies(company_id, emp_id, item_date, item_nr, start_time, end_time, duration, format, anomaly_id, level, hr_reason_id, hr_reason_type_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
   }

   @Override
   protected String getReplaceString() {
      // Uses the same column list and order as the insert string.
      return "replace into workflow_attendance_anomalies(company_id, emp_id, item_date, item_nr, start_time, end_time, duration, format, anomaly_id, level, hr_reason_id, hr_reason_type_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
   }

   @Override
   public String getSelectString() {
      return getSelectStringSTATIC();
   }

   @Override
   protected String getSelectByPrimaryKeyString() {
      return "select company_id, emp_id, item_date, item_nr, start_time, end_time, duration, format, anomaly_id, level, hr_reason_id, hr_reason_type_id, sync_stamp from workflow_attendance_anomalies where company_id = ? AND  emp_id = ? AND  item_date = ? AND  item_nr = ? ";
   }

   @Override
   public String getTableName() {
      return getTableNameSTATIC();
   }

   @Override
   protected String getExistenceQueryString() {
      // Wraps the key lookup in exists with limit 1, so the result is a single 0 or 1 value rather
      // than a row.
      return "select exists(select 1 from workflow_attendance_anomalies where company_id = ? AND  emp_id = ? AND  item_date = ? AND  item_nr = ?  limit 1)";
   }

   @Override
   protected String getUpdateString() {
      // The nine non-key columns come first and the key comes last in the where clause. This is
      // why bindForFullUpdate binds data at 1 to 9 and the key at 10 to 13.
      return "update workflow_attendance_anomalies set start_time = ?,  end_time = ?,  duration = ?,  format = ?,  anomaly_id = ?,  level = ?,  hr_reason_id = ?,  hr_reason_type_id = ?,  sync_stamp = ? where company_id = ? AND  emp_id = ? AND  item_date = ? AND  item_nr = ? ";
   }

   /**
    * Number of columns this table contributes to a select. fillCalculatedFields uses it as the
    * offset where the joined columns begin, so it must change whenever a column is added or
    * removed.
    */
   public static int getFieldCount() {
      return 13;
   }

   /**
    * @return statica string select
    */
   public final static String getSelectStringSTATIC() {
      // Has no where clause. Callers append their own filter to it.
      return "select company_id, emp_id, item_date, item_nr, start_time, end_time, duration, format, anomaly_id, level, hr_reason_id, hr_reason_type_id, sync_stamp from workflow_attendance_anomalies ";
   }

   /**
    * @return statica tabella
    */
   public final static String getTableNameSTATIC() {
      return "workflow_attendance_anomalies";
   }

   @Override
   protected boolean bindAllColumns(final DbStatement insertStatement, final errorInfo ei) {
      // Statement positions are 1-based. start_time, end_time, format and level are dereferenced,
      // so they must be non-null. emptyValues gives them non-null defaults.
      insertStatement.bind(company_id, 1, ei)
         .bind(emp_id, 2, ei)
         .bind(item_date, 3, ei)
         .bind(item_nr, 4, ei)
         .bind(start_time.toDbField(), 5, ei)
         .bind(end_time.toDbField(), 6, ei)
         .bind(duration, 7, ei)
         .bind(format.getCode(), 8, ei)
         .bind(anomaly_id, 9, ei)
         .bind(level.getCode(), 10, ei)
         .bind(hr_reason_id, 11, ei)
         .bind(hr_reason_type_id, 12, ei)
         .bind(sync_stamp, 13, ei);
      return true;
   }

   @Override
   protected boolean bindForFullUpdate(final DbStatement updateStatement, final errorInfo ei) {
      // Binding order must follow getUpdateString: the nine non-key columns at 1 to 9, then the
      // key at 10 to 13.
      updateStatement.bind(start_time.toDbField(), 1, ei)
         .bind(end_time.toDbField(), 2, ei)
         .bind(duration, 3, ei)
         .bind(format.getCode(), 4, ei)
         .bind(anomaly_id, 5, ei)
         .bind(level.getCode(), 6, ei)
         .bind(hr_reason_id, 7, ei)
         .bind(hr_reason_type_id, 8, ei)
         .bind(sync_stamp, 9, ei)
         .bind(company_id, 10, ei)
         .bind(emp_id, 11, ei)
         .bind(item_date, 12, ei)
         .bind(item_nr, 13, ei);
      return true;
   }

   @Override
   protected boolean bindFullIterator(final DbBaseQuery iteratorQuery, final errorInfo ei) {
      // Query parameters here are 0-based, unlike the 1-based DbStatement.bind calls. Only the
      // three leading key columns are set, to match the full iterator's filter.
      iteratorQuery.setParameter(company_id, 0)
         .setParameter(emp_id, 1)
         .setParameter(item_date, 2);
      return true;
   }

   @Override
   protected boolean bindQueryByPrimaryKey(final DbBaseQuery primaryKeyQuery, final errorInfo ei) {
      // Sets all four key columns at positions 0 to 3, in the order of
      // getSelectByPrimaryKeyString.
      primaryKeyQuery.setParameter(company_id, 0)
         .setParameter(emp_id, 1)
         .setParameter(item_date, 2)
         .setParameter(item_nr, 3);
      return true;
   }

   @Override
   protected boolean bindStatementByPrimaryKey(final DbStatement primaryKeyStatement, final errorInfo ei) {
      primaryKeyStatement.bind(company_id, 1, ei)
         .bind(emp_id, 2, ei)
         .bind(item_date, 3, ei)
         .bind(item_nr, 4, ei);
      return true;
   }

   @Override
   protected void getDbValues(final DbBaseQuery src) {
      // Column indexes 0 to 12 follow the select column order. The string columns are trimmed, so
      // any fixed-width padding is dropped from the loaded values.
      company_id = src.getValue(0, company_id)
         .trim();
      emp_id = src.getValue(1, emp_id)
         .trim();
      item_date = src.getValue(2, item_date);
      item_nr = src.getValue(3, item_nr);
      // The time columns are read with HRSpecializedTime's own db field type and rebuilt from it,
      // mirroring toDbField on write.
      start_time = HRSpecializedTime.buildFromDbField(src.getValue(4, HRSpecializedTime.getDbFieldTYPE()));
      end_time = HRSpecializedTime.buildFromDbField(src.getValue(5, HRSpecializedTime.getDbFieldTYPE()));
      duration = src.getValue(6, duration);
      // format and level are stored as codes and converted back through fromCode.
      format = IHRInterval.Format.fromCode(src.getValue(7, IHRInterval.Format.getCodeTYPE()));
      anomaly_id = src.getValue(8, anomaly_id)
         .trim();
      level = ErrorLevel.fromCode(src.getValue(9, ErrorLevel.getCodeTYPE()));
      hr_reason_id = src.getValue(10, hr_reason_id)
         .trim();
      hr_reason_type_id = src.getValue(11, hr_reason_type_id)
         .trim();
      sync_stamp = src.getValue(12, sync_stamp);
   }

   @Override
   public DbDao factoryNew() {
      return new HRWorkFlowAttendanceAnomalies();
   }

   @Override
   public void emptyValues() {
      // The superclass reset runs first. Then the non-key fields get non-null defaults, so
      // bindAllColumns can dereference them. The key fields are not set here.
      super.emptyValues();
      start_time = HRSpecializedTime.zero();
      end_time = HRSpecializedTime.zero();
      duration = HRInterval.zero();
      format = IHRInterval.Format.HoursCents;
      anomaly_id = "";
      level = ErrorLevel.NONE;
      hr_reason_id = "";
      hr_reason_type_id = "";
   }

   protected IHRPersonInfo personInfo;

   @Override
   public IHRPersonInfo getPersonInfo() {
      return personInfo;
   }

   public void setPersonInfo(final IHRPersonInfo personInfo) {
      this.personInfo = personInfo;
   }

   /**
    * These keys name fields of the older payload read by fromWebServiceValuesGTL. The _HRW
    * constants below are the fields of the newer payload read by fromWebServiceValuesHRW.
    */
   public static final String JSON_ANOMALIES_ARRAY = "anomalies";

   public static final String JSON_item_date = "day";

   public static final String JSON_hr_reason_id = "code";

   public static final String JSON_start_time = "hourstart";

   public static final String JSON_end_time = "hourend";

   public static final String JSON_duration = "hourqta";

   /* nuovi WS */

   public static final String JSON_reason_type_id_HRW = "target_reason_type_id";

   public static final String JSON_hr_reason_id_HRW = "reason_id";

   public static final String JSON_anomaly_id_HRW = "anomaly_id";

   public static final String JSON_start_time_HRW = "time_start";

   public static final String JSON_end_time_HRW = "time_end";

   public static final String JSON_duration_HRW = "duration";

   public static final String JSON_format_HRW = "format";

   public static final String JSON_level_HRW = "level";

   public static final String JSON_is_pre_not_HRW = "is_pre_not";

   public static final String JSON_is_post_not_HRW = "is_post_not";

   /**
    * Returns a new ident built from the current key fields each call, so later setter calls are
    * not reflected in an ident already returned.
    */
   public IHREmpIdent getHREmpIdent() {
      return new HREmpIdent(company_id, emp_id);
   }

   /**
    * Copies only company and employee. item_date and item_nr keep their values.
    */
   public void setHREmpIdent(final IHREmpIdent ident) {
      company_id = ident.getCompanyId();
      emp_id = ident.getEmpId();
   }

   /**
    * Combines the employee ident with item_date. It is only as complete as those fields are when
    * it is called.
    */
   public IHREmployeeDateIdent getEmployeeDateIdent() {
      return new HREmployeeDateIdent(getHREmpIdent(), item_date);
   }

   /**
    * Fills the fields present in the older payload: times as integers, duration as a number of
    * hours, and the reason code. It leaves the key fields other than item_date, plus anomaly_id,
    * format and hr_reason_type_id, untouched.
    */
   public void fromWebServiceValuesGTL(final JSONObjectExt jso) throws JSONException {
      item_date = jso.getHRDate(HRWorkFlowAttendanceAnomalies.JSON_item_date);
      start_time = HRSpecializedTime.buildFromWebService(jso.getInt(HRWorkFlowAttendanceAnomalies.JSON_start_time));
      end_time = HRSpecializedTime.buildFromWebService(jso.getInt(HRWorkFlowAttendanceAnomalies.JSON_end_time));
      duration = HRInterval.buildFromWebService_Hours(jso.getDouble(HRWorkFlowAttendanceAnomalies.JSON_duration));
      hr_reason_id = jso.getString(HRWorkFlowAttendanceAnomalies.JSON_hr_reason_id);
      // The older payload carries no level, so every anomaly read this way is treated as an error.
      level = ErrorLevel.ERROR;
   }

   /**
    * Reads the newer payload with ISO 8601 times and also fills format, anomaly_id, level and
    * reason type. It sets neither item_date nor the other key fields.
    */
   public void fromWebServiceValuesHRW(final JSONObjectExt jso) throws JSONException {
      final IHRStampPair stamps = new HRStampPair(HRSpecializedTime.buildFromWebServiceISO8601(jso.getString(HRWorkFlowAttendanceAnomalies.JSON_start_time_HRW)),
         HRSpecializedTime.buildFromWebServiceISO8601(jso.getString(HRWorkFlowAttendanceAnomalies.JSON_end_time_HRW)));

      // The two flags go to the stamp pair before start and end are copied out, so the stored
      // times are the adjusted ones.
      stamps.handlePrePostNot(jso.getBoolean(HRWorkFlowAttendanceAnomalies.JSON_is_pre_not_HRW),
         jso.getBoolean(HRWorkFlowAttendanceAnomalies.JSON_is_post_not_HRW));

      start_time = stamps.getStartTime();
      end_time = stamps.getEndTime();

      // The duration arrives as a decimal number of hours.
      duration = HRInterval.buildFromWebService_Hours(jso.getDouble(HRWorkFlowAttendanceAnomalies.JSON_duration_HRW));
      format = IHRInterval.Format.fromHRcodeHRW(jso.getInt(HRWorkFlowAttendanceAnomalies.JSON_format_HRW));
      anomaly_id = jso.getString(HRWorkFlowAttendanceAnomalies.JSON_anomaly_id_HRW);

      // The level arrives as text and is parsed into an ErrorLevel.
      level = ErrorLevelParserHR.parse(jso.getString(HRWorkFlowAttendanceAnomalies.JSON_level_HRW));

      hr_reason_id = jso.getString(HRWorkFlowAttendanceAnomalies.JSON_hr_reason_id_HRW);
      hr_reason_type_id = jso.getString(HRWorkFlowAttendanceAnomalies.JSON_reason_type_id_HRW);
   }

   protected int work_helper_status = 0;

   /**
    * Built on first use by checkFutureRequest and then reused. Changes made to the anomaly
    * afterwards do not rebuild it.
    */
   protected IHRFutureRequest future_request;

   /**
    * Every caller of future_request goes through here first, so the field is never read while
    * still null.
    */
   protected void checkFutureRequest() {
      if (future_request == null) {
         future_request = HRFutureRequest.factoryByAnomaly(this);
      }
   }

   /**
    * Builds the list query. Placeholders appear in this order: the two range dates. Then, if
    * check_manager is set, the user id, four dates and the workflow module code. Otherwise, if
    * check_user is set, the user id. Then, if check_employee is set, company and employee. Callers
    * must bind in exactly this order. check_user is ignored when check_manager is set.
    */
   private static String getQueryText(final boolean check_manager,
      final boolean check_user,
      final boolean check_employee,
      final List<ErrorLevel> levels,
      final HRTimelineFilter timelineFilter) {
      final StringBuilder sb = new StringBuilder();
      // The select-list order is what fillCalculatedFields reads after the 13 anomaly columns: the
      // reason columns (b.*), 4 employee columns, 4 subject columns, the company description, then
      // 5 columns each for r1 and r2.
      sb.append("select distinct a.*")
         .append(", b.*")
         .append(", c.company_id, c.emp_id, c.hire_date, c.resign_date")
         .append(", d.company_id, d.subject_id, d.name, d.surname")
         .append(", coalesce(g.description,'') as company_description")
         .append(", r1.req_source as req_source_1, r1.req_number as req_number_1, r1.status as req_status_1, r1.workflow_processed as workflow_processed_1, r1.local_modified as local_modified_1")
         .append(", r2.req_source as req_source_2, r2.req_number as req_number_2, r2.status as req_status_2, r2.workflow_processed as workflow_processed_2, r2.local_modified as local_modified_2")
         .append("\nfrom ").append(HRWorkFlowAttendanceAnomalies.getTableNameSTATIC()).append(" a")
         .append("\njoin ").append(HREmployeeReason.getTableNameSTATIC()).append(" b on b.company_id = a.company_id and b.emp_id = a.emp_id and a.hr_reason_id = b.hr_reason_id")
         .append("\njoin ").append(HREmployee.getTableNameSTATIC()).append(" c on c.company_id = a.company_id and c.emp_id = a.emp_id")
         .append("\njoin ").append(HRSubject.getTableNameSTATIC()).append(" d on d.company_id = c.company_sbj_id and d.subject_id = c.subject_id")
         .append("\nleft join ").append(HRCompany.getTableNameSTATIC()).append(" g on g.company_id = c.company_id ")
         .append("\nleft join ").append(HRRequest.getTableNameSTATIC()).append(" r1")
         .append("\non r1.row_uid = ( select rw.row_uid")
         .append("\n  from ").append(HRRequest.getTableNameSTATIC()).append(" rw")
         .append("\n  join ").append(HRRequestHRWAttendanceLink.getTableNameSTATIC())
         .append(" lw on lw.req_source = rw.req_source and lw.req_number = rw.req_number and lw.object_id = a.anomaly_id and lw.type_id = ").append(2)
         .append("\n  where rw.req_source in (").append(IHRRequest.RequestSource.Attendance_Justification.getAppCode())
         .append(",").append(IHRRequest.RequestSource.Attendance_MissingStamp.getAppCode())
         .append(",").append(IHRRequest.RequestSource.Attendance_ChangeShift.getAppCode())
         .append(")")

         .append("\n  order by rw.local_modified desc,rw.workflow_processed,rw.status,rw.req_source,rw.req_number desc")
         .append("\n  limit 1")
         .append("\n) and r1.row_uid is not null")

         // cerca richiesta per data e dipendente
         .append("\nleft join ").append(HRRequest.getTableNameSTATIC()).append(" r2")
         .append("\non r2.row_uid = ( select rw.row_uid")
         .append("\n  from ").append(HRRequest.getTableNameSTATIC()).append(" rw")
         .append("\n  where rw.req_source in (").append(IHRRequest.RequestSource.Attendance_Justification.getAppCode())
         .append(",").append(IHRRequest.RequestSource.Attendance_MissingStamp.getAppCode())
         .append(",").append(IHRRequest.RequestSource.Attendance_ChangeShift.getAppCode())
         .append(")")
         .append("\n  and rw.company_id = a.company_id and rw.emp_id = a.emp_id and a.item_date between rw.start_date and rw.end_date")

         // non devono esserci richieste già collegate ad anomalie o straordinari
         .append("\n  and not exists ( select 1")
         .append("\n    from ").append(HRRequestHRWAttendanceLink.getTableNameSTATIC()).append(" lw")
         .append("\n    join ").append(getTableNameSTATIC()).append(" aw on aw.anomaly_id = lw.object_id")
         .append("\n    where lw.req_source = rw.req_source and lw.req_number = rw.req_number and lw.type_id = ").append(2)
         .append("\n  )")

         .append("\n  and not exists ( select 1")
         .append("\n    from ").append(HRRequestHRWAttendanceLink.getTableNameSTATIC()).append(" lw")
         .append("\n    join ").append(HRWorkFlowAttendanceOvertimes.getTableNameSTATIC()).append(" ow on ow.overtime_id = lw.object_id")
         .append("\n    where lw.req_source = rw.req_source and lw.req_number = rw.req_number and lw.type_id = ").append(1)
         .append("\n  )")

         .append("\n  order by rw.local_modified desc,rw.workflow_processed,rw.status,rw.req_source,rw.req_number desc")
         .append("\n  limit 1")
         .append("\n) and r2.row_uid is not null")

         .append("\nwhere a.item_date between ? and ?");

      // An empty list adds no level condition, so every level passes. For example, INFORMATIONAL
      // and ERROR give "and ( (a.level = x) or (a.level = y) )", using each level's code.
      if (levels.size() > 0) {
         final List<String> queryLevels = new ArrayList<>();
         for (final ErrorLevel el : levels) {
            queryLevels.add(" (a.level = " + el.getCode() + ") ");
         }
         sb.append("\nand (").append(StringUtilities.join(" or ", queryLevels))
            .append("\n)");
      }

      // Restricts rows to employees in workflow groups managed by the bound user, where both the
      // management and the group membership cover the bound dates and the bound workflow module.
      // The inner not exists excludes the manager's own employee record.
      if (check_manager) {
         sb.append("\nand exists ( select 1")
            .append("\n  from ").append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" e")
            .append("\n  join ").append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" f on f.wf_module_id = e.wf_module_id and f.process_id = e.process_id and f.group_id = e.group_id and e.user_id = ?")
            .append("\n  where f.company_id = a.company_id and f.emp_id = a.emp_id and e.end_date >= ? and e.start_date <= ? and f.end_date >= ? and f.start_date <= ?")
            .append("\n  and e.wf_module_id = ?")

            // evita se stesso
            .append("\n  and not exists( select 1")
            .append("\n  from employees emp")
            .append("\n  join subjects sbj on sbj.company_id = emp.company_sbj_id and sbj.subject_id = emp.subject_id")
            .append("\n  where emp.company_id = f.company_id and emp.emp_id = f.emp_id and sbj.user_id = e.user_id")
            .append("\n  )");

         // aggiunge i gruppi funzionali abilitati
         final List<String> listWorkflowGroupEnabledItems = new ArrayList<>();
         // Each enabled group becomes an inline quoted condition on module, process and group,
         // joined with or. These values are not placeholders.
         if (timelineFilter != null && timelineFilter.getHRWorkFlowGroupTimelineFilter() != null) {
            for (final IHRWorkflowGroupInfo groupInfo : timelineFilter.getHRWorkFlowGroupTimelineFilter()
               .getEnabledGroupItems()) {
               listWorkflowGroupEnabledItems.add("( e.wf_module_id = " + StringUtilities.quoteSimple(groupInfo.getIdent()
                  .getWorkflowModuleId()
                  .getHRcode())
                  + " and e.process_id = " + StringUtilities.quoteSimple(groupInfo.getIdent()
                     .getProcessId())
                  + " and e.group_id = " + StringUtilities.quoteSimple(groupInfo.getIdent()
                     .getGroupId())
                  + " )");
            }
         }
         // With no enabled groups, or no filter at all, "0=0" keeps the clause valid and puts no
         // group restriction on the rows.
         final String workflowGroupFilter = listWorkflowGroupEnabledItems.size() == 0 ?
            "0=0" :
            StringUtilities.join("\n    or ", listWorkflowGroupEnabledItems);
         sb.append("\n  and (")
            .append(workflowGroupFilter)
            .append(")");

         // Closes the exists opened for the manager check, after the group filter so that filter
         // applies inside it.
         sb.append("\n  ) ");

         // Each enabled person becomes an inline quoted company and employee condition. With none,
         // "0=0" again lets every row through.
         final List<String> listPersonEnabledItems = new ArrayList<>();
         if (timelineFilter != null && timelineFilter.getHRPersonInfoTimelineFilter() != null) {
            for (final IHRPersonInfo p : timelineFilter.getHRPersonInfoTimelineFilter()
               .getEnabledPersonItems()) {
               listPersonEnabledItems.add("( a.company_id = " + StringUtilities.quoteSimple(p.getEmpInfo()
                  .getEmpIdent()
                  .getCompanyId())
                  + " and a.emp_id = " + StringUtilities.quoteSimple(p.getEmpInfo()
                     .getEmpIdent()
                     .getEmpId())
                  + " )");
            }
         }
         final String subjectFilter = listPersonEnabledItems.size() == 0 ?
            "0=0" :
            StringUtilities.join("\n  or ", listPersonEnabledItems);
         sb.append("\nand (")
            .append(subjectFilter)
            .append(")");
      }
      else if (check_user) {
         // Only reached without check_manager. It limits rows to the subject whose user_id is
         // bound.
         sb.append("\nand d.user_id = ?");
      }

      if (check_employee) {
         sb.append("\nand a.company_id = ? and a.emp_id = ?");
      }

      // Sorts by day, then start time, then item number, so the timeline order is stable even when
      // two anomalies share a day and a start time.
      sb.append("\norder by a.item_date, a.start_time, a.item_nr");
      return sb.toString();
   }

   /**
    * Reads the joined columns that follow the 13 table columns. With N reason fields, the employee
    * columns are at 13+N to 16+N, the subject at 17+N to 20+N and the company description at 21+N.
    * r1 is at 22+N to 26+N and r2 at 27+N to 31+N. Any change to the select list in getQueryText
    * must keep these offsets in step.
    */
   private static void fillCalculatedFields(final HRWorkFlowAttendanceAnomalies out,
      final DbQuery query,
      final boolean check_manager,
      final errorInfo ei) {
      int start = getFieldCount();
      HREmployeeReasonHRW r = new HREmployeeReasonHRW();
      r.getDbValues(query, start);
      out.reason = r;

      // Skips exactly the number of reason columns. b.* must supply as many columns as
      // getFieldCountSTATIC reports, or every later read shifts.
      start += HREmployeeReason.getFieldCountSTATIC();

      final HRDate hrBlankDate = HRDate.zero();
      IHREmpIdent empIdent = new HREmpIdent(query.getValue(start++, ""), query.getValue(start++, ""));
      HREmpInfo empInfo;
      // Hire and resign dates default to a zero HRDate.
      empInfo = new HREmpInfo(empIdent, query.getValue(start++, hrBlankDate), query.getValue(start++, hrBlankDate));

      HRSbjInfo sbjInfo;
      HRSbjIdent sbjIdent = new HRSbjIdent(query.getValue(start++, ""), query.getValue(start++, ""));
      sbjInfo = new HRSbjInfo(sbjIdent, query.getValue(start++, ""), query.getValue(start++, ""));
      // The description comes through coalesce, so it is an empty string when the company join
      // finds nothing.
      final HRCompanyInfo compInfo = new HRCompanyInfo(empIdent.getCompanyId(), query.getValue(start++, ""));

      IHRRequestStatusInfo reqEnumAndState;
      int req_source_1 = query.getValue(start++, IHRRequest.RequestSource.getAppCodeTYPE());
      int req_number_1 = query.getValue(start++, 0);
      int req_status_1 = query.getValue(start++, IHRRequest.RequestStatus.getAppCodeTYPE());
      // workflow_processed is read as a boolean. local_modified is read as a short and passed to
      // hasErrorStatus.
      boolean req_action_1 = query.getValue(start++, false);
      short req_error_1 = query.getValue(start++, (short)0);

      // Cleared before each row because the object may already hold a request from elsewhere.
      out.linked_request = null;
      // A positive source code marks a joined request. Even then, it is kept only while in
      // progress, so a finished linked request leaves linked_request null.
      if (req_source_1 > 0) {
         reqEnumAndState = new HRRequestStatusInfo(new HRRequestIdent(IHRRequest.RequestSource.fromAppCode(req_source_1),
            req_number_1), IHRRequest.RequestStatus.fromAppCode(req_status_1), req_action_1, HRRequestHRW.hasErrorStatus(req_error_1));
         if (reqEnumAndState.isInProgress()) {
            out.linked_request = reqEnumAndState;
         }
      }

      int req_source_2 = query.getValue(start++, IHRRequest.RequestSource.getAppCodeTYPE());
      int req_number_2 = query.getValue(start++, 0);
      int req_status_2 = query.getValue(start++, IHRRequest.RequestStatus.getAppCodeTYPE());
      boolean req_action_2 = query.getValue(start++, false);
      short req_error_2 = query.getValue(start++, (short)0);

      // Same handling as the linked request, applied to the r2 columns.
      out.related_request = null;
      if (req_source_2 > 0) {
         reqEnumAndState = new HRRequestStatusInfo(new HRRequestIdent(IHRRequest.RequestSource.fromAppCode(req_source_2),
            req_number_2), IHRRequest.RequestStatus.fromAppCode(req_status_2), req_action_2, HRRequestHRW.hasErrorStatus(req_error_2));
         if (reqEnumAndState.isInProgress()) {
            out.related_request = reqEnumAndState;
         }
      }

      // Built from the joined employee, company and subject columns, with null as the fourth
      // argument. getFilterTarget and getEmployeeInfos depend on this field.
      out.personInfo = new HRPersonInfo(empInfo, compInfo, sbjInfo, null);
   }

   /**
    * Returns only ERROR-level anomalies of one employee in the range.
    */
   @Deprecated
   public static ArrayList<HRWorkFlowAttendanceAnomalies> loadByRange(final IHREmpIdent ident,
      final IHRDateRange range,
      final errorInfo ei) {
      return list(ident, range, Collections.singletonList(ErrorLevel.ERROR), ei);
   }

   /**
    * Returns INFORMATIONAL, WARNING and ERROR anomalies of one employee in the range.
    */
   public static ArrayList<HRWorkFlowAttendanceAnomalies> loadAllByRange(final IHREmpIdent ident,
      final IHRDateRange range,
      final errorInfo ei) {
      return list(ident, range, Arrays.asList(ErrorLevel.INFORMATIONAL, ErrorLevel.WARNING, ErrorLevel.ERROR), ei);
   }

   /**
    * Runs the employee-only variant of the query. It returns null if any step reports an error,
    * and an empty list when no rows match.
    */
   private static ArrayList<HRWorkFlowAttendanceAnomalies> list(final IHREmpIdent ident,
      final IHRDateRange range,
      final List<ErrorLevel> levels,
      final errorInfo ei) {
      final ArrayList<HRWorkFlowAttendanceAnomalies> out = new ArrayList<>();

      final DbIteratorContainer container = new DbIteratorContainer();
      if (!container.isInitialized()) {
         container.setQryString(getQueryText(false, false, true, levels, null));
         final DbQuery query = container.getStmtIterate();
         // Binds the two range dates, then company and employee, matching the placeholder order of
         // the check_employee branch.
         query.setParameter(range.getStartDate(), 0)
            .setParameter(range.getEndDate(), 1)
            .setParameter(ident.getCompanyId(), 2)
            .setParameter(ident.getEmpId(), 3);

         query.open(ei);
      }

      HRWorkFlowAttendanceAnomalies item = new HRWorkFlowAttendanceAnomalies();
      while (ei.isAllOk()) {
         // iterateOnNew yields a new object per row, or null once the rows run out. Each element
         // of out is therefore a distinct instance.
         item = (HRWorkFlowAttendanceAnomalies)item.iterateOnNew(container, ei);
         if (item == null) {
            break;
         }
         // Must run while the iterator is still on the row just read, because it reads the joined
         // columns of that same row.
         fillCalculatedFields(item, container.getStmtIterate(), false, ei);
         if (!ei.isAllOk()) {
            break;
         }
         out.add(item);
      }

      return !ei.isAllOk() ? null : out;
   }

   /**
    * Lists anomalies for a user's timeline, either as that user's own items or as the items of
    * employees in groups that user manages. Like list, it returns null on error.
    */
   public static ArrayList<HRWorkFlowAttendanceAnomalies> doListHRW(final boolean isManager,
      final int userId,
      final IHRDateRange range,
      final HRTimelineFilter timelineFilter,
      final errorInfo ei) {
      final ArrayList<HRWorkFlowAttendanceAnomalies> out = new ArrayList<>();

      final DbIteratorContainer container = new DbIteratorContainer();
      if (!container.isInitialized()) {
         final List<ErrorLevel> levels = new ArrayList<>();
         // Filter key 3 adds INFORMATIONAL and key 2 adds ERROR. With no filter, or neither key
         // enabled, levels stays empty and the query applies no level condition at all.
         if (timelineFilter != null
            && timelineFilter.getHRWorkFlowObjectTimelineFilter() != null
            && timelineFilter.getHRWorkFlowObjectTimelineFilter().getItemByKey(3).getEnabled()) {
            levels.add(ErrorLevel.INFORMATIONAL);
         }
         if (timelineFilter != null
            && timelineFilter.getHRWorkFlowObjectTimelineFilter() != null
            && timelineFilter.getHRWorkFlowObjectTimelineFilter().getItemByKey(2).getEnabled()) {
            levels.add(ErrorLevel.ERROR);
         }

         // check_user is passed as true, but getQueryText ignores it when isManager is set.
         container.setQryString(getQueryText(isManager, true, false, levels, timelineFilter));
         final DbQuery query = container.getStmtIterate();
         query.setParameter(range.getStartDate(), 0)
            .setParameter(range.getEndDate(), 1);
         if (isManager) {
            // Placeholders 2 to 7 of the manager branch: user id, today four times for the
            // validity checks on management and group membership, then the attendance module code.
            query.setParameter(userId, 2)
               .setParameter(HRDate.today(), 3)
               .setParameter(HRDate.today(), 4)
               .setParameter(HRDate.today(), 5)
               .setParameter(HRDate.today(), 6)
               .setParameter(IHRRequest.WorkflowModule.WF_Attendance.getHRcode(), 7);

         }
         else {
            // Fills the single d.user_id placeholder of the user branch.
            query.setParameter(userId, 2);
         }

         query.open(ei);
      }

      HRWorkFlowAttendanceAnomalies item = new HRWorkFlowAttendanceAnomalies();
      while (ei.isAllOk()) {
         item = (HRWorkFlowAttendanceAnomalies)item.iterateOnNew(container, ei);
         if (item == null) {
            break;
         }
         fillCalculatedFields(item, container.getStmtIterate(), isManager, ei);
         if (!ei.isAllOk()) {
            break;
         }
         out.add(item);
      }

      return !ei.isAllOk() ? null : out;
   }

   /**
    * Deletes anomalies in the range whose sync_stamp is older than the current sync level, which
    * are the rows the latest sync did not touch. It returns the value of executeUpdateDelete.
    */
   public static int customSyncTable(final IHRDateRange range, final DbSyncContext syncContext, final errorInfo ei) {
      final DbStatement st = DbContext.get()
         .createStatement();

      final StringBuilder sql = new StringBuilder();
      sql.append(" delete from ")
         .append(HRWorkFlowAttendanceAnomalies.getTableNameSTATIC())
         .append(" where item_date between ? and ?  ")
         .append(" and sync_stamp < ?");

      st.setSqlString(sql.toString());

      // * binda date
      st.bind(range.getStartDate(), 1, ei)
         .bind(range.getEndDate(), 2, ei);

      // * binda timestamp
      st.bind(syncContext.getSyncLevel(ei), 3, ei);

      return st.executeUpdateDelete(ei);
   }

   /**
    * Like the overload above, but it deletes only rows of employees in one workflow group that the
    * given user manages, excluding the user's own employee record.
    */
   public static int customSyncTable(final IHRWorkflowGroupIdent ident, final IHRDateRange range, final int user_id, final DbSyncContext syncContext, final errorInfo ei) {
      final DbStatement st = DbSelector.get()
         .createStatement();

      final StringBuilder sql = new StringBuilder();
      sql.append(" delete from ")
         .append(HRWorkFlowAttendanceAnomalies.getTableNameSTATIC())
         .append("\nwhere item_date between ? and ? ")
         .append("\nand exists ( select 1")
         .append("\n  from ").append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" e")
         .append("\n  join ").append(HREmployeeWorkflowGroups.getTableNameSTATIC())
         .append(" f on f.wf_module_id = e.wf_module_id and f.process_id = e.process_id and f.group_id = e.group_id and e.user_id = ?")
         .append("\n  where f.company_id = ").append(HRWorkFlowAttendanceAnomalies.getTableNameSTATIC()).append(".company_id and f.emp_id = ").append(HRWorkFlowAttendanceAnomalies.getTableNameSTATIC()).append(".emp_id and e.end_date >= ? and e.start_date <= ? and f.end_date >= ? and f.start_date <= ?")
         .append("\n  and f.wf_module_id = ? ")
         .append("\n  and f.process_id = ? ")
         .append("\n  and f.group_id = ? ")

         // evita se stesso
         .append("\n  and not exists( select 1")
         .append("\n  from employees emp")
         .append("\n  join subjects sbj on sbj.company_id = emp.company_sbj_id and sbj.subject_id = emp.subject_id")
         .append("\n  where emp.company_id = f.company_id and emp.emp_id = f.emp_id and sbj.user_id = e.user_id")
         .append("\n  )")
         .append("\n ) ")
         .append("\nand sync_stamp < ?");

      st.setSqlString(sql.toString());

      // * binda date
      st.bind(range.getStartDate(), 1, ei)
         .bind(range.getEndDate(), 2, ei)
         .bind(user_id, 3, ei);

      // Positions 4 to 7 each receive today, for the two start and two end validity checks on
      // management and group membership.
      st.bind(HRDate.today(), 4, ei);
      st.bind(HRDate.today(), 5, ei);
      st.bind(HRDate.today(), 6, ei);
      st.bind(HRDate.today(), 7, ei);
      st.bind(ident.getWorkflowModuleId()
         .getHRcode(), 8, ei);
      st.bind(ident.getProcessId(), 9, ei);
      st.bind(ident.getGroupId(), 10, ei);

      // * binda timestamp
      st.bind(syncContext.getSyncLevel(ei), 11, ei);

      return st.executeUpdateDelete(ei);
   }

   @Override
   public IHRStampPair getStampPair(final IHRDate kday) {
      // Returns null when both times are zero, and otherwise a new pair built from the current
      // times.
      return hasStampPair() ?
         new HRStampPair(start_time, end_time) :
         null;
   }

   public boolean hasStampPair() {
      return !start_time.isZero() || !end_time.isZero();
   }

   @Override
   public int hashCode() {
      // Hashes the same four key fields that equals compares, keeping the two consistent.
      return Arrays.hashCode(new Object[]{company_id, emp_id, item_date, item_nr});
   }

   @Override
   public boolean equals(final Object obj) {
      // Compares the key fields only. The other columns and the joined data do not affect
      // equality. The string key fields must be non-null.
      if (obj instanceof HRWorkFlowAttendanceAnomalies) {
         final HRWorkFlowAttendanceAnomalies other = (HRWorkFlowAttendanceAnomalies)obj;
         return this.company_id.equals(other.company_id)
            && this.emp_id.equals(other.emp_id)
            && this.item_date.equals(other.item_date)
            && this.item_nr == other.item_nr;
      }
      return false;
   }

   public IHRFutureRequest getFutureRequest() {
      checkFutureRequest();
      return future_request;
   }

   @Override
   public String getFilterTarget() {
      // Uses the subject's name and surname as filter keywords. It needs personInfo, which the
      // list methods set through fillCalculatedFields.
      final List<String> keywords = new ArrayList<>();

      // finds target in dipendent subject part
      keywords.add(personInfo.getSbjInfo()
         .getName());
      keywords.add(personInfo.getSbjInfo()
         .getSurname());

      return StringUtilities.join4filter(keywords);
   }

   @Override
   public IHRDateTime getTimelineDateTimeReference() {
      checkFutureRequest();
      // The timeline position comes from the lazily built future request, not from item_date
      // directly.
      return future_request.getDateTimeReference();
   }

   @Override
   public boolean hasTimelineDateTimeReference() {
      return true;
   }

   @Override
   public boolean isSameContent(final ITimelineItem newItem) {
      // Two items match only when their keys match and their referenced requests agree. The cast
      // below holds because equals returns true only for this class.
      if (!this.equals(newItem)) {
         return false;
      }

      final IHRRequestStatusInfo reqEnumAndState = this.getReferencedRequestInfo();
      final IHRRequestStatusInfo newRequest = ((HRWorkFlowAttendanceAnomalies)newItem).getReferencedRequestInfo();
      // A request on one side only means the content differs. No request on either side counts as
      // the same content.
      if (reqEnumAndState == null || newRequest == null) {
         return reqEnumAndState == null && newRequest == null;
      }
      return reqEnumAndState.isSameContent(newRequest);
   }

   private boolean contextActionDisabled;

   @Override
   public void disableContextActions() {
      contextActionDisabled = true;
   }

   @Override
   public boolean hasDisabledContextActions() {
      return contextActionDisabled;
   }

   @Override
   public String getEmployeeInfos(final Context ctx, final boolean detailedInfos) {
      // Without personInfo, the caption is an empty string.
      return getPersonInfo() != null ? getPersonInfo().getWorkflowTimelineItemCaption(ctx, detailedInfos) : "";
   }

   @Override
   public String getItemTitle(final Context ctx) {
      checkFutureRequest();
      // The title text comes from the future request built for this anomaly.
      return future_request.getCaptionTimelineItem(ctx);
   }

   @Override
   public String getItemDescription(final Context ctx) {
      // getReferencedRequestCount returns only 0 or 1, so a positive count means a referenced
      // request exists and its status description is chosen. With no request, the reason's
      // description is used, or an empty string when no reason was loaded.
      if (getReferencedRequestCount() > 0) {
         return hasValidReferenceRequestInfo() && getReferencedRequestCount() == 1 ?
            getReferencedRequestInfo().getStatusDescription(ctx) :
            String.format(ctx.getString(R.string.workflow_related_requests_in_progress), getReferencedRequestCount());
      }

      return reason != null ? reason.getDescription(ctx) : "";
   }

   @Override
   public int getColor(final Context ctx) {
      return getColorByLevel(ctx, getLevel());
   }

   /**
    * INFORMATIONAL maps to the warning colour and ERROR to the error colour. WARNING, NONE and any
    * other level return 0.
    */
   public static int getColorByLevel(final Context ctx, final ErrorLevel eLevel) {
      switch (eLevel) {
         case INFORMATIONAL:
            return ContextCompat.getColor(ctx, R.color.workflow_anomalies_warning_color);
         case ERROR:
            return ContextCompat.getColor(ctx, R.color.workflow_anomalies_error_color);
         default:
            // N.B. ON PURPOSE: do nothing
            return 0;
      }
   }

   @Override
   public boolean isTodo(final boolean check_manager) {
      // An anomaly is a to-do when a request can be created for it in UI mode 3.
      return canCreateRequest(3, check_manager);
   }

   @Override
   public int daysToEndOfDeadline() {
      // With no deadline, this always returns Integer.MAX_VALUE. For example, MAX_VALUE is neither
      // between 0 and 5 nor below 0, so the three deadline checks below are always false.
      return Integer.MAX_VALUE;
   }

   @Override
   public boolean isDeadlineWarning() {
      final int days2deadline = daysToEndOfDeadline();
      return days2deadline >= 0 && days2deadline <= 5;
   }

   @Override
   public boolean isDeadlineUrgent() {
      final int days2deadline = daysToEndOfDeadline();
      return days2deadline >= 0 && days2deadline <= 3;
   }

   @Override
   public boolean isDeadlineExpired() {
      return daysToEndOfDeadline() < 0;
   }

   @Override
   public int getTypeId() {
      // 2 is the same type_id the query uses in the link table for anomalies. Overtimes use 1.
      return 2;
   }

   @Override
   public String getObjectId() {
      return getAnomalyId();
   }

   @Override
   public List<IHREmployeeReasonHRW> getAllReasons(final boolean check_manager, final errorInfo ei) {
      // Lists every employee reason for this anomaly, with false and 0 in place of the target flag
      // and behaviour used by getAttendanceTargetReasons.
      return HREmployeeReasonHRW.list(this, false, 0, check_manager, ei);
   }

   @Override
   public List<IHRWorkFlowAttendanceAnomalies> getAnomalies() {
      // An anomaly item wraps only itself, so the list always has exactly one element.
      final List<IHRWorkFlowAttendanceAnomalies> out = new ArrayList<>();
      out.add(this);
      return out;
   }

   @Override
   public HashSet<IHRDate> getReferenceDates() {
      final HashSet<IHRDate> out = new HashSet<>();
      out.add(item_date);
      return out;
   }

   @Override
   public String getTargetReasonTypeId() {
      return hr_reason_type_id;
   }

   /**
    * Request tied to this anomaly through the link table. fillCalculatedFields stores it only
    * while it is in progress and leaves it null otherwise.
    */
   protected IHRRequestStatusInfo linked_request;

   @Override
   public boolean hasInProgressLinkedRequest() {
      return linked_request != null && linked_request.isInProgress();
   }

   /**
    * Request of the same employee covering this day that is not tied to any anomaly or overtime.
    * Like linked_request, it is kept only while in progress.
    */
   protected IHRRequestStatusInfo related_request;

   @Override
   public boolean hasInProgressRelatedRequest() {
      // A linked request in progress takes precedence, so the related request counts only when
      // there is none.
      if (hasInProgressLinkedRequest()) {
         return false;
      }

      return related_request != null && related_request.isInProgress();
   }

   @Override
   public int getReferencedRequestCount() {
      return getReferencedRequestInfo() != null ? 1 : 0;
   }

   @Override
   public IHRRequestStatusInfo getReferencedRequestInfo() {
      // The priority is an in-progress linked request, then an in-progress related request, then
      // any linked request, then any related request. The result is null when neither was loaded.
      if (hasInProgressLinkedRequest()) {
         return linked_request;
      }
      else if (hasInProgressRelatedRequest()) {
         return related_request;
      }
      else if (linked_request != null) {
         return linked_request;
      }
      else if (related_request != null) {
         return related_request;
      }
      return null;
   }

   @Override
   public boolean hasValidReferenceRequestInfo() {
      return getReferencedRequestInfo() != null;
   }

   @Override
   public IHRWorkflowTimelineItemReasonIdent getTimelineItemReasonIdent(final boolean isApprover) {
      // Built from the future request's behaviour, the target reason type and the approver flag.
      // It is the key used to pick the target reasons.
      return new HRWorkflowTimelineItemReasonIdent(getFutureRequest().getBehaviour(), hr_reason_type_id, isApprover);
   }

   @Override
   public boolean canCreateRequest(final int uiMode, final boolean check_manager) {
      // A request can be created only when no linked or related request is in progress and at
      // least one action reason exists for the given UI mode.
      return !hasInProgressLinkedRequest() && !hasInProgressRelatedRequest() && getActionReasons(uiMode, check_manager).size() > 0;
   }

   /**
    * Created at field initialisation with this anomaly as owner. It holds the target reasons
    * fetched through it.
    */
   protected HRWAttendanceTargetReasons target_reasons = new HRWAttendanceTargetReasons(this);

   @Override
   public List<IHREmployeeReasonHRW> getActionReasons(final int uiMode, final boolean check_manager) {
      // A fresh errorInfo is passed, so errors from the lookup are not reported to the caller. Any
      // failure shows only as the returned list.
      return target_reasons.getTargetReasons(uiMode, getTimelineItemReasonIdent(check_manager), new errorInfo());
   }

   @Override
   public List<IHREmployeeReasonHRW> getAttendanceTargetReasons(final IHRWorkflowTimelineItemReasonIdent ident, final errorInfo ei) {
      return HREmployeeReasonHRW.list(this, true, ident.getRequestBehaviour(), ident.getIsApprover(), ei);
   }

   @Override
   public void loadTargetReasons(final boolean check_manager, final errorInfo ei) {
      // Uses UI mode 3, the same mode isTodo checks, and reports errors through the caller's
      // errorInfo. It discards the returned list.
      target_reasons.getTargetReasons(3, getTimelineItemReasonIdent(check_manager), ei);
   }
}
