/*
 * Stores the header of one travel request as a row of the htr_travel table, identified by the
 * composite key company_id, employee_id, year and travel_nr. The SQL strings, the one-based
 * statement binds and the zero-based reads in getDbValues all use the same column order, so a
 * column can only be added or moved by changing all of them together. Protobuf records are read by
 * the fromProto overloads and rebuilt by toProto from small ident and block builders. During a
 * sync, processProtoArray writes each downloaded record with the current sync stamp, and
 * customSyncTable then deletes older rows, either by year/month range or by an explicit key list.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.datetime.HRYearMonth;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelIdentList;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.ws.HRProtobufConverters;
import com.renvalor.hrprotobuf.HrCommonData;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.HrEnums;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrprotobuf.htr.HrHtrEnums;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.zobjects.dms.ZDms;
import com.renvalor.zobjects.webservices.ProtobufUtils;

import java.util.Collections;
import java.util.List;

/**
 * Besides the fields declared here, the statements use row_uid, local_modified, server_crc and
 * sync_stamp, which this class inherits. Together they make the 39 columns counted by
 * getFieldCountSTATIC.
 */
@SuppressWarnings("SameParameterValue")
public class HTRTravelHead extends HRBidirectionalQueuableDaoUID {

  /**
   * Delegates to the static count, so instance and static callers always see the same 39.
   */
  public int getFieldCount() {
    return getFieldCountSTATIC();
  }


  /**
   * Delegates to the static name, so every SQL string and the sync helpers refer to the same
   * table.
   */
  public String getTableName() {
    return HTRTravelHead.getTableNameSTATIC();
  }


  /**
   * Returns the unfiltered select. Its column order matches the indices that getDbValues reads.
   */
  public String getSelectString() {
    return HTRTravelHead.getSelectStringSTATIC();
  }

  // FIELDS

  protected String company_id;

  public String getCompanyId() { return this.company_id; }

  public void setCompanyId(String paramcompany_id) { this.company_id = paramcompany_id; }


  /**
   * Second key column. It is trimmed whenever it is read from the database or from a proto, so
   * comparisons see no surrounding blanks.
   */
  protected String employee_id;

  public String getEmployeeId() { return this.employee_id; }

  public void setEmployeeId(String paramemployee_id) { this.employee_id = paramemployee_id; }


  /**
   * Third key column. It also scopes the full iterator and the local draft numbering.
   */
  protected int year;

  public int getYear() { return this.year; }

  public void setYear(int paramyear) { this.year = paramyear; }


  /**
   * Last key column. For local drafts it is computed by setNextLocalDraftNumber within one
   * company, employee and year.
   */
  protected int travel_nr;

  public int getTravelNr() { return this.travel_nr; }

  public void setTravelNr(int paramtravel_nr) { this.travel_nr = paramtravel_nr; }


  /**
   * Stored in the status column as the integer from getAppCode and read back through fromAppCode.
   * emptyValues starts it at LocalDraft.
   */
  protected IHRRequest.RequestStatus status;

  public IHRRequest.RequestStatus getStatus() { return this.status; }

  public void setStatus(IHRRequest.RequestStatus paramstatus) { this.status = paramstatus; }


  protected String status_description;

  public String getStatusDescription() { return this.status_description; }

  public void setStatusDescription(String paramstatus_description) { this.status_description = paramstatus_description; }


  /**
   * Comes from the proto status block together with status and status_description.
   */
  protected boolean was_rejected;

  public boolean getWasRejected() { return this.was_rejected; }

  public void setWasRejected(boolean paramwas_rejected) { this.was_rejected = paramwas_rejected; }


  /**
   * Not part of the key. getYearMonth pairs it with year, and it is 0 after emptyValues.
   */
  protected int month;

  public int getMonth() { return this.month; }

  public void setMonth(int parammonth) { this.month = parammonth; }


  protected IHRDate start_date;

  public IHRDate getStartDate() { return this.start_date; }

  public void setStartDate(IHRDate paramstart_date) { this.start_date = paramstart_date; }


  /**
   * Written to the database through toDbField and rebuilt with HRSpecializedTime.buildFromDbField,
   * not bound directly like the date fields.
   */
  protected IHRSpecializedTime start_time;

  public IHRSpecializedTime getStartTime() { return this.start_time; }

  public void setStartTime(IHRSpecializedTime paramstart_time) { this.start_time = paramstart_time; }


  protected IHRDate end_date;

  public IHRDate getEndDate() { return this.end_date; }

  public void setEndDate(IHRDate paramend_date) { this.end_date = paramend_date; }


  /**
   * Converted the same way as start_time for the database and through HRProtobufConverters for
   * protos.
   */
  protected IHRSpecializedTime end_time;

  public IHRSpecializedTime getEndTime() { return this.end_time; }

  public void setEndTime(IHRSpecializedTime paramend_time) { this.end_time = paramend_time; }


  protected String country_id;

  public String getCountryId() { return this.country_id; }

  public void setCountryId(String paramcountry_id) { this.country_id = paramcountry_id; }


  protected String city_id;

  public String getCityId() { return this.city_id; }

  public void setCityId(String paramcity_id) { this.city_id = paramcity_id; }


  /**
   * Together with customer_id and office_id, it forms the nested CustomerOfficeIdent in the proto.
   */
  protected String customer_company_id;

  public String getCustomerCompanyId() { return this.customer_company_id; }

  public void setCustomerCompanyId(String paramcustomer_company_id) { this.customer_company_id = paramcustomer_company_id; }


  protected String customer_id;

  public String getCustomerId() { return this.customer_id; }

  public void setCustomerId(String paramcustomer_id) { this.customer_id = paramcustomer_id; }


  protected String office_id;

  public String getOfficeId() { return this.office_id; }

  public void setOfficeId(String paramoffice_id) { this.office_id = paramoffice_id; }


  /**
   * First of the five parts of the reason ident, which getHTRReasonIdent rebuilds in the same
   * order.
   */
  protected String reason_company_id;

  public String getReasonCompanyId() { return this.reason_company_id; }

  public void setReasonCompanyId(String paramreason_company_id) { this.reason_company_id = paramreason_company_id; }


  protected String selection_tag;

  public String getSelectionTag() { return this.selection_tag; }

  public void setSelectionTag(String paramselection_tag) { this.selection_tag = paramselection_tag; }


  protected String module_id;

  public String getModuleId() { return this.module_id; }

  public void setModuleId(String parammodule_id) { this.module_id = parammodule_id; }


  protected String process_id;

  public String getProcessId() { return this.process_id; }

  public void setProcessId(String paramprocess_id) { this.process_id = paramprocess_id; }


  protected String reason_id;

  public String getReasonId() { return this.reason_id; }

  public void setReasonId(String paramreason_id) { this.reason_id = paramreason_id; }


  /**
   * Paired with contractual_treatment_id as HTRContractualTreatmentIdent.
   */
  protected String contractual_treatment_company_id;

  public String getContractualTreatmentCompanyId() { return this.contractual_treatment_company_id; }

  public void setContractualTreatmentCompanyId(String paramcontractual_treatment_company_id) { this.contractual_treatment_company_id = paramcontractual_treatment_company_id; }


  protected String contractual_treatment_id;

  public String getContractualTreatmentId() { return this.contractual_treatment_id; }

  public void setContractualTreatmentId(String paramcontractual_treatment_id) { this.contractual_treatment_id = paramcontractual_treatment_id; }


  protected boolean is_personal_car;

  public boolean getIsPersonalCar() { return this.is_personal_car; }

  public void setIsPersonalCar(boolean paramis_personal_car) { this.is_personal_car = paramis_personal_car; }


  protected String currency_id;

  public String getCurrencyId() { return this.currency_id; }

  public void setCurrencyId(String paramcurrency_id) { this.currency_id = paramcurrency_id; }


  /**
   * Stored as its protobuf enum number through ProtobufUtils.getEnumValue and read back with
   * forNumber.
   */
  protected HrHtrEnums.HTRDistanceUnit mileage_measurement_unit;

  public HrHtrEnums.HTRDistanceUnit getMileageMeasurementUnit() { return this.mileage_measurement_unit; }

  public void setMileageMeasurementUnit(HrHtrEnums.HTRDistanceUnit parammileage_measurement_unit) { this.mileage_measurement_unit = parammileage_measurement_unit; }


  /**
   * Like the other has_* flags and dms_id, it is read from the summary sub-message of the proto
   * data block.
   */
  protected boolean has_advances;

  public boolean getHasAdvances() { return this.has_advances; }

  public void setHasAdvances(boolean paramhas_advances) { this.has_advances = paramhas_advances; }


  protected boolean has_flight;

  public boolean getHasFlight() { return this.has_flight; }

  public void setHasFlight(boolean paramhas_flight) { this.has_flight = paramhas_flight; }


  protected boolean has_train;

  public boolean getHasTrain() { return this.has_train; }

  public void setHasTrain(boolean paramhas_train) { this.has_train = paramhas_train; }


  protected boolean has_ferry;

  public boolean getHasFerry() { return this.has_ferry; }

  public void setHasFerry(boolean paramhas_ferry) { this.has_ferry = paramhas_ferry; }


  protected boolean has_hotel;

  public boolean getHasHotel() { return this.has_hotel; }

  public void setHasHotel(boolean paramhas_hotel) { this.has_hotel = paramhas_hotel; }


  protected boolean has_car_rental;

  public boolean getHasCarRental() { return this.has_car_rental; }

  public void setHasCarRental(boolean paramhas_car_rental) { this.has_car_rental = paramhas_car_rental; }


  /**
   * processProtoArray passes this to ZDms.factoryKnownDmsEntry after each row is saved.
   */
  protected int dms_id;

  public int getDmsId() { return this.dms_id; }

  public void setDmsId(int paramdms_id) { this.dms_id = paramdms_id; }


  /**
   * Set from the record's last_modify by both fromProto overloads. toProto does not send it.
   */
  protected IHRDateTime last_modify;

  public IHRDateTime getLastModify() { return this.last_modify; }

  public void setLastModify(IHRDateTime paramlast_modify) { this.last_modify = paramlast_modify; }


  /**
   * Binds all 39 columns at positions 1 to 39, in the column order of getInsertString and
   * getReplaceString. status, start_time, end_time and mileage_measurement_unit are converted
   * first, so status, start_time and end_time must not be null, which emptyValues guarantees.
   * Binding problems are reported through info; the method itself always returns true.
   */
  protected boolean bindAllColumns(DbStatement statement, errorInfo info) {
    statement
        .bind(this.company_id, 1, info)
        .bind(this.employee_id, 2, info)
        .bind(this.year, 3, info)
        .bind(this.travel_nr, 4, info)
        .bind(this.row_uid, 5, info)
        .bind(this.status.getAppCode(), 6, info)
        .bind(this.status_description, 7, info)
        .bind(this.was_rejected, 8, info)
        .bind(this.month, 9, info)
        .bind(this.start_date, 10, info)
        .bind(this.start_time.toDbField(), 11, info)
        .bind(this.end_date, 12, info)
        .bind(this.end_time.toDbField(), 13, info)
        .bind(this.country_id, 14, info)
        .bind(this.city_id, 15, info)
        .bind(this.customer_company_id, 16, info)
        .bind(this.customer_id, 17, info)
        .bind(this.office_id, 18, info)
        .bind(this.reason_company_id, 19, info)
        .bind(this.selection_tag, 20, info)
        .bind(this.module_id, 21, info)
        .bind(this.process_id, 22, info)
        .bind(this.reason_id, 23, info)
        .bind(this.contractual_treatment_company_id, 24, info)
        .bind(this.contractual_treatment_id, 25, info)
        .bind(this.is_personal_car, 26, info)
        .bind(this.currency_id, 27, info)
        .bind(ProtobufUtils.getEnumValue(this.mileage_measurement_unit), 28, info)
        .bind(this.has_advances, 29, info)
        .bind(this.has_flight, 30, info)
        .bind(this.has_train, 31, info)
        .bind(this.has_ferry, 32, info)
        .bind(this.has_hotel, 33, info)
        .bind(this.has_car_rental, 34, info)
        .bind(this.dms_id, 35, info)
        .bind(this.last_modify, 36, info)
        .bind(this.local_modified, 37, info)
        .bind(this.server_crc, 38, info)
        .bind(this.sync_stamp, 39, info)
    ;
    return true;
  }


  /**
   * Binds only the four key columns at positions 1 to 4. This matches the four placeholders of
   * getDeleteString and getExistenceQueryString.
   */
  protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo info) {
    statement
        .bind(this.company_id, 1, info)
        .bind(this.employee_id, 2, info)
        .bind(this.year, 3, info)
        .bind(this.travel_nr, 4, info)
    ;
    return true;
  }


  /**
   * Binds the 35 non-key columns at positions 1 to 35, in the SET order of getUpdateString, then
   * the key at 36 to 39 for its WHERE clause. For example, row_uid goes to position 1 and
   * travel_nr to position 39.
   */
  protected boolean bindForFullUpdate(DbStatement statement, errorInfo info) {
    statement
        .bind(this.row_uid, 1, info)
        .bind(this.status.getAppCode(), 2, info)
        .bind(this.status_description, 3, info)
        .bind(this.was_rejected, 4, info)
        .bind(this.month, 5, info)
        .bind(this.start_date, 6, info)
        .bind(this.start_time.toDbField(), 7, info)
        .bind(this.end_date, 8, info)
        .bind(this.end_time.toDbField(), 9, info)
        .bind(this.country_id, 10, info)
        .bind(this.city_id, 11, info)
        .bind(this.customer_company_id, 12, info)
        .bind(this.customer_id, 13, info)
        .bind(this.office_id, 14, info)
        .bind(this.reason_company_id, 15, info)
        .bind(this.selection_tag, 16, info)
        .bind(this.module_id, 17, info)
        .bind(this.process_id, 18, info)
        .bind(this.reason_id, 19, info)
        .bind(this.contractual_treatment_company_id, 20, info)
        .bind(this.contractual_treatment_id, 21, info)
        .bind(this.is_personal_car, 22, info)
        .bind(this.currency_id, 23, info)
        .bind(ProtobufUtils.getEnumValue(this.mileage_measurement_unit), 24, info)
        .bind(this.has_advances, 25, info)
        .bind(this.has_flight, 26, info)
        .bind(this.has_train, 27, info)
        .bind(this.has_ferry, 28, info)
        .bind(this.has_hotel, 29, info)
        .bind(this.has_car_rental, 30, info)
        .bind(this.dms_id, 31, info)
        .bind(this.last_modify, 32, info)
        .bind(this.local_modified, 33, info)
        .bind(this.server_crc, 34, info)
        .bind(this.sync_stamp, 35, info)
        .bind(this.company_id, 36, info)
        .bind(this.employee_id, 37, info)
        .bind(this.year, 38, info)
        .bind(this.travel_nr, 39, info)
    ;
    return true;
  }


  /**
   * Query parameters are zero-based, unlike statement binds. Indices 0 to 3 fill the four
   * placeholders of getSelectByPrimaryKeyString.
   */
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo info) {
    query.setParameter(this.company_id, 0);
    query.setParameter(this.employee_id, 1);
    query.setParameter(this.year, 2);
    query.setParameter(this.travel_nr, 3);
    return true;
  }


  /**
   * Binds only three parameters because getFullIteratorString filters by company, employee and
   * year. The iterator therefore returns every travel of that employee in that year.
   */
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo info) {
    query.setParameter(this.company_id, 0);
    query.setParameter(this.employee_id, 1);
    query.setParameter(this.year, 2);
    return true;
  }


  /**
   * Reads result columns 0 to 38 in the order of the select strings. Each getValue call passes the
   * field's current value, whose type selects the overload, and string columns are trimmed. Status
   * and the two times are read as their stored types and converted back. Column 27 is read as an
   * int, and forNumber returns null when the number has no enum constant.
   */
  protected void getDbValues(DbBaseQuery query) {
    this.company_id = query.getValue(0, this.company_id).trim();
    this.employee_id = query.getValue(1, this.employee_id).trim();
    this.year = query.getValue(2, this.year);
    this.travel_nr = query.getValue(3, this.travel_nr);
    // row_uid is read between the key and the data columns, matching its position in the select.
    this.row_uid = query.getValue(4, this.row_uid).trim();
    this.status = IHRRequest.RequestStatus.fromAppCode(query.getValue(5, IHRRequest.RequestStatus.getAppCodeTYPE()));
    this.status_description = query.getValue(6, this.status_description).trim();
    this.was_rejected = query.getValue(7, this.was_rejected);
    this.month = query.getValue(8, this.month);
    this.start_date = query.getValue(9, this.start_date);
    // The type argument comes from HRSpecializedTime.getDbFieldTYPE, so the stored form read here
    // is the same one that toDbField produces when binding.
    this.start_time = HRSpecializedTime.buildFromDbField(query.getValue(10, HRSpecializedTime.getDbFieldTYPE()));
    this.end_date = query.getValue(11, this.end_date);
    this.end_time = HRSpecializedTime.buildFromDbField(query.getValue(12, HRSpecializedTime.getDbFieldTYPE()));
    this.country_id = query.getValue(13, this.country_id).trim();
    this.city_id = query.getValue(14, this.city_id).trim();
    this.customer_company_id = query.getValue(15, this.customer_company_id).trim();
    this.customer_id = query.getValue(16, this.customer_id).trim();
    this.office_id = query.getValue(17, this.office_id).trim();
    this.reason_company_id = query.getValue(18, this.reason_company_id).trim();
    this.selection_tag = query.getValue(19, this.selection_tag).trim();
    this.module_id = query.getValue(20, this.module_id).trim();
    this.process_id = query.getValue(21, this.process_id).trim();
    this.reason_id = query.getValue(22, this.reason_id).trim();
    this.contractual_treatment_company_id = query.getValue(23,
        this.contractual_treatment_company_id).trim();
    this.contractual_treatment_id = query.getValue(24, this.contractual_treatment_id).trim();
    this.is_personal_car = query.getValue(25, this.is_personal_car);
    this.currency_id = query.getValue(26, this.currency_id).trim();
    this.mileage_measurement_unit =
        HrHtrEnums.HTRDistanceUnit.forNumber(query.getValue(27, 0));
    this.has_advances = query.getValue(28, this.has_advances);
    this.has_flight = query.getValue(29, this.has_flight);
    this.has_train = query.getValue(30, this.has_train);
    this.has_ferry = query.getValue(31, this.has_ferry);
    this.has_hotel = query.getValue(32, this.has_hotel);
    this.has_car_rental = query.getValue(33, this.has_car_rental);
    this.dms_id = query.getValue(34, this.dms_id);
    // The last four columns hold the modification and sync bookkeeping shared with the superclass.
    this.last_modify = query.getValue(35, this.last_modify);
    this.local_modified = query.getValue(36, this.local_modified);
    this.server_crc = query.getValue(37, this.server_crc);
    this.sync_stamp = query.getValue(38, this.sync_stamp);
  }


  /**
   * Returns a separate, new object of this type rather than a copy of this one.
   */
  public DbDao factoryNew() {
    return new HTRTravelHead();
  }


  /**
   * The superclass is reset first, then every non-key field. company_id, employee_id, year and
   * travel_nr are not touched here. Dates and times get zero objects instead of null, so later
   * binds and proto builders can call methods on them. Strings become empty, because protobuf
   * setters reject null.
   */
  public void emptyValues() {
    super.emptyValues();
    this.status = IHRRequest.RequestStatus.LocalDraft;
    this.status_description = "";
    this.was_rejected = false;
    this.month = 0;
    this.start_date = HRDate.zero();
    this.start_time = HRSpecializedTime.zero();
    this.end_date = HRDate.zero();
    this.end_time = HRSpecializedTime.zero();
    this.country_id = "";
    this.city_id = "";
    this.customer_company_id = "";
    this.customer_id = "";
    this.office_id = "";
    this.reason_company_id = "";
    this.selection_tag = "";
    this.module_id = "";
    this.process_id = "";
    this.reason_id = "";
    this.contractual_treatment_company_id = "";
    this.contractual_treatment_id = "";
    this.is_personal_car = false;
    this.currency_id = "";
    // The proto default of the field, which is a declared distance unit.
    this.mileage_measurement_unit =
        HrHtrDataTravel.HTRTravelHeadBlock.getDefaultInstance().getMileageMeasurementUnit();
    this.has_advances = false;
    this.has_flight = false;
    this.has_train = false;
    this.has_ferry = false;
    this.has_hotel = false;
    this.has_car_rental = false;
    this.dms_id = 0;
    this.last_modify = HRDateTime.zero();
  }


  /**
   * Always throws, so any caller path that reaches cloning fails with a RuntimeException.
   */
  public void cloneValues(DbBidirectionalDao obj) {
    throw new RuntimeException("NOT IMPLEMENTED !");
  }

  // Utilities

  protected void setNextLocalDraftNumber(errorInfo errinfo) {
    // The superclass step runs first. travel_nr is computed only if it succeeded, as the next
    // number of the travel_nr column among rows with the same company, employee and year. The
    // string key values are quoted with quoteSimple, while year is appended as a number.
    super.setNextLocalDraftNumber(errinfo);
    if (errinfo.isAllOk()) {
      String condition = "company_id = " + StringUtilities.quoteSimple(this.company_id) +
          " and employee_id =" + StringUtilities.quoteSimple(this.employee_id) +
          " and year =" + this.year;

      this.travel_nr = this.getNextLocalDraftNumber(HTRTravelHead.getTableNameSTATIC(), "travel_nr", condition,
          errinfo);
    }
  }


  /**
   * Only the two employee columns are set. year and travel_nr come from the enclosing travel
   * ident.
   */
  private void SetEmployeeIdentFromProto(HrEmployee.HREmployeeIdent ident) {
    this.company_id = ident.getCompanyId().trim();
    this.employee_id = ident.getEmployeeId().trim();
  }


  /**
   * Fills all four key columns, so the row's identity comes only from the proto key.
   */
  public void SetKeyFromProto(HrHtrData.HTRTravelIdent key) {
    this.SetEmployeeIdentFromProto(key.getEmployee());
    this.year = key.getYear();
    this.travel_nr = key.getTravelNr();
  }


  /**
   * The customer ident is nested inside the customer office ident, so three fields come from two
   * message levels.
   */
  private void SetCustomerOfficeIdentFromProto(HrCommonData.CustomerOfficeIdent ident) {
    this.customer_company_id = ident.getCustomerId().getCompanyId().trim();
    this.customer_id = ident.getCustomerId().getCustomerId().trim();
    this.office_id = ident.getOfficeId().trim();
  }


  /**
   * Trims each of the five parts before storing them, just as getDbValues does for the database
   * columns.
   */
  private void SetReasonIdentFromProto(HrHtrData.HTRReasonIdent ident) {
    this.reason_company_id = ident.getCompanyId().trim();
    this.selection_tag = ident.getSelectionTag().trim();
    this.module_id = ident.getModuleId().trim();
    this.process_id = ident.getProcessId().trim();
    this.reason_id = ident.getReasonId().trim();
  }


  /**
   * Unlike the neighbouring setters, this one is public, so callers can change the contractual
   * treatment without a full proto.
   */
  public void setContractualTreatmentIdent(HrHtrData.HTRContractualTreatmentIdent ident) {
    this.contractual_treatment_company_id = ident.getCompanyId().trim();
    this.contractual_treatment_id = ident.getContractualTreatmentId().trim();
  }


  /**
   * The proto workflow status is mapped to IHRRequest.RequestStatus through
   * HRProtobufConverters.parse.
   */
  private void SetStatusBlockFromProto(HrHtrData.HTRRequestStatusBlock block) {
    this.status = HRProtobufConverters.parse(block.getStatus());
    this.status_description = block.getStatusDescription().trim();
    this.was_rejected = block.getWasRejected();
  }


  /**
   * Copies every data field of the block. The has_* flags and dms_id come from its summary
   * sub-message, while the other values are read directly from the block.
   */
  private void SetDataBlockFromProto(HrHtrDataTravel.HTRTravelHeadBlock block) {
    this.month = block.getMonth();
    this.start_date = ProtobufConverters.parse(block.getStartDate());
    this.start_time = HRProtobufConverters.parse(block.getStartTime());
    this.end_date = ProtobufConverters.parse(block.getEndDate());
    this.end_time = HRProtobufConverters.parse(block.getEndTime());
    this.country_id = block.getCountryId().trim();
    this.city_id = block.getCityId().trim();
    this.SetCustomerOfficeIdentFromProto(block.getCustomerOfficeId());
    this.SetReasonIdentFromProto(block.getReasonId());
    this.setContractualTreatmentIdent(block.getContractualTreatment());
    this.is_personal_car = block.getIsPersonalCar();
    this.currency_id = block.getCurrencyId().trim();
    this.mileage_measurement_unit = block.getMileageMeasurementUnit();
    this.has_advances = block.getSummary().getHasAdvances();
    this.has_flight = block.getSummary().getHasFlight();
    this.has_train = block.getSummary().getHasTrain();
    this.has_ferry = block.getSummary().getHasFerry();
    this.has_hotel = block.getSummary().getHasHotel();
    this.has_car_rental = block.getSummary().getHasCarRental();
    this.dms_id = block.getSummary().getDmsId();
  }


  /**
   * Handles the workflow data message, which has the same status and data blocks as
   * HTRTravelHeadData.
   */
  private void SetDataFromProto(HrHtrDataTravel.HTRWorkflowTravelData data) {
    this.SetStatusBlockFromProto(data.getStatus());
    this.SetDataBlockFromProto(data.getData());
  }


  /**
   * Sets last_modify, the key and the data, but not row_uid or server_crc, which only the record
   * overload below reads.
   */
  public void fromProto(HrHtrDataTravel.HTRWorkflowTravelRecord proto_record) {
    super.fromProto(proto_record);
    this.last_modify = ProtobufConverters.parse(proto_record.getLastModify());
    this.SetKeyFromProto(proto_record.getKey());
    this.SetDataFromProto(proto_record.getData());
  }


  /**
   * Same two steps as the workflow overload, for the payload type that a head record carries.
   */
  private void SetDataFromProto(HrHtrDataTravel.HTRTravelHeadData data) {
    this.SetStatusBlockFromProto(data.getStatus());
    this.SetDataBlockFromProto(data.getData());
  }


  /**
   * The cast fails with ClassCastException for any message other than HTRTravelHeadRecord. The crc
   * arrives as a hex string and is parsed into server_crc, the inverse of buildCrcHex in toProto.
   */
  public void fromProto(GeneratedMessageV3 proto_record) {
    super.fromProto(proto_record);
    // check proto_record as strict type
    final HrHtrDataTravel.HTRTravelHeadRecord record = (HrHtrDataTravel.HTRTravelHeadRecord) proto_record;
    this.row_uid = record.getRowUid().trim();
    this.server_crc = ProtobufConverters.parseCrcHex(record.getCrc().trim());
    this.last_modify = ProtobufConverters.parse(record.getLastModify());
    this.SetKeyFromProto(record.getKey());
    this.SetDataFromProto(record.getData());
  }


  /**
   * Builds the record from row_uid, the hex form of server_crc, the key ident and the head data.
   * Protobuf setters throw on null, so all string fields must be non-null, as emptyValues ensures.
   */
  public HrHtrDataTravel.HTRTravelHeadRecord toProto() {
    return HrHtrDataTravel.HTRTravelHeadRecord.newBuilder()
        .setRowUid(this.row_uid)
        .setCrc(ProtobufConverters.buildCrcHex(this.server_crc))
        .setKey(this.getHTRTravelIdent())
        .setData(this.getHTRTravelHeadData())
        .build();
  }


  /**
   * Uses only company_id and employee_id. getHTRTravelIdent adds year and travel_nr to it.
   */
  public HrEmployee.HREmployeeIdent getEmployeeIdent() {
    return HrEmployee.HREmployeeIdent.newBuilder()
        .setCompanyId(this.company_id)
        .setEmployeeId(this.employee_id)
        .build();
  }


  public HrCommonData.CustomerIdent getHTRCustomerIdent() {
    return HrCommonData.CustomerIdent.newBuilder()
        .setCompanyId(this.customer_company_id)
        .setCustomerId(this.customer_id)
        .build();
  }


  /**
   * Nests the customer ident built by getHTRCustomerIdent, reversing
   * SetCustomerOfficeIdentFromProto.
   */
  public HrCommonData.CustomerOfficeIdent getCustomerOfficeIdent() {
    return HrCommonData.CustomerOfficeIdent.newBuilder()
        .setCustomerId(this.getHTRCustomerIdent())
        .setOfficeId(this.office_id)
        .build();
  }


  /**
   * Rebuilds the reason ident from the five fields that SetReasonIdentFromProto stores.
   */
  public HrHtrData.HTRReasonIdent getHTRReasonIdent() {
    return HrHtrData.HTRReasonIdent.newBuilder()
        .setCompanyId(this.reason_company_id)
        .setSelectionTag(this.selection_tag)
        .setModuleId(this.module_id)
        .setProcessId(this.process_id)
        .setReasonId(this.reason_id)
        .build();
  }


  public HrHtrData.HTRContractualTreatmentIdent getHTRContractualTreatmentIdent() {
    return HrHtrData.HTRContractualTreatmentIdent.newBuilder()
        .setCompanyId(this.contractual_treatment_company_id)
        .setContractualTreatmentId(this.contractual_treatment_id)
        .build();
  }


  /**
   * Converts dates and times back to their proto forms and nests the customer office, reason and
   * contractual treatment idents.
   */
  public HrHtrDataTravel.HTRTravelHeadBlock getHTRTravelHeadBlock() {
    return HrHtrDataTravel.HTRTravelHeadBlock.newBuilder()
        .setMonth(this.month)
        .setStartDate(ProtobufConverters.parse(this.start_date))
        .setStartTime(HRProtobufConverters.parse(this.start_time))
        .setEndDate(ProtobufConverters.parse(this.end_date))
        .setEndTime(HRProtobufConverters.parse(this.end_time))
        .setCountryId(this.country_id)
        .setCityId(this.city_id)
        .setCustomerOfficeId(this.getCustomerOfficeIdent())
        .setReasonId(this.getHTRReasonIdent())
        .setContractualTreatment(this.getHTRContractualTreatmentIdent())
        .setIsPersonalCar(this.is_personal_car)
        .setCurrencyId(this.currency_id)
        .setMileageMeasurementUnit(this.mileage_measurement_unit)
        .build();
  }


  /**
   * The app code is turned into the proto enum by number, which relies on app codes matching
   * WorkflowRequestStatus numbers. forNumber returns null for an unmatched code, and setStatus
   * does not accept null.
   */
  public HrHtrData.HTRRequestStatusBlock getHTRRequestStatusBlock() {
    return HrHtrData.HTRRequestStatusBlock.newBuilder()
        .setStatus(HrEnums.WorkflowRequestStatus.forNumber(this.status.getAppCode()))
        .setStatusDescription(this.status_description)
        .setWasRejected(this.was_rejected)
        .build();
  }


  /**
   * Combines the status block and the data block, the same pair that SetDataFromProto reads.
   */
  public HrHtrDataTravel.HTRTravelHeadData getHTRTravelHeadData() {
    return HrHtrDataTravel.HTRTravelHeadData.newBuilder()
        .setStatus(this.getHTRRequestStatusBlock())
        .setData(this.getHTRTravelHeadBlock())
        .build();
  }


  /**
   * The proto counterpart of the database primary key.
   */
  public HrHtrData.HTRTravelIdent getHTRTravelIdent() {
    return HrHtrData.HTRTravelIdent.newBuilder()
        .setEmployee(this.getEmployeeIdent())
        .setYear(this.year)
        .setTravelNr(this.travel_nr)
        .build();
  }


  /**
   * Builds the employee identity from the first two key columns only.
   */
  public IHREmpIdent getEmpIdent() {
    return new HREmpIdent(this.company_id, this.employee_id);
  }


  /**
   * The list decides between the two deletion strategies, and errors are reported through errinfo.
   */
  public static void customSyncTable(final int user_id, final IHRDateRange year_month_interval,
                                     final HTRTravelIdentList list,
                                     final DbSyncContext context, final errorInfo errinfo) {
    // A null or empty list means no key filter, so deletion falls back to the year/month range
    // through the helper. A non-empty list uses only the keys, and user_id and
    // year_month_interval are ignored.
    if (list == null || list.isEmpty()) {
      // nel caso non vi siano filtri, deletion by date
      final HRSyncHelperHTREmployee helper = new HRSyncHelperHTREmployee(context, user_id, year_month_interval );
      // The table is registered with the helper before doSync runs, so the sync covers it.
      helper.addSyncTable(getTableNameSTATIC(), true);
      helper.doSync(errinfo);
    } else {
      // deletion by filters
      customSyncTable(list, context, errinfo);
    }
  }


  /**
   * Builds one DELETE that removes rows stamped below the context's sync level and matching any
   * listed key. For two keys, the WHERE clause reads sync_stamp < ? and two OR-joined groups, with
   * 1 + 2 × 4 = 9 placeholders. The public overload only calls this with a non-empty list. Returns
   * the count reported by executeUpdateDelete, which the public overload does not use.
   */
  private static int customSyncTable(final HTRTravelIdentList key_list, final DbSyncContext context,
                                     final errorInfo info) {

    final DbStatement delete_statement = DbSelector.get().createStatement();
    final StringBuilder sql_builder = new StringBuilder();
    sql_builder
        .append("delete from ").append(getTableNameSTATIC()).append("\n")
        .append("where sync_stamp < ?").append("\n")
        .append("and (").append(
        StringUtilities.join(" or ", Collections.nCopies(key_list.getProtoArray().size(),
            "(company_id = ? and employee_id = ? and year = ? and travel_nr = ?)")
        )).append("\n)")
    ;
    delete_statement.setSqlString(sql_builder.toString());
    // Statement binds are one-based: position 1 holds the sync level, and each key then takes the
    // next four positions.
    int param_index = 1;
    delete_statement.bind(context.getSyncLevel(info), param_index++, info);
    // The loop walks the same list whose size set the number of OR groups, so the placeholders and
    // the binds stay equal in number and order.
    for (HrHtrData.HTRTravelIdent key : key_list.getProtoArray()) {
      final String company_id = key.getEmployee().getCompanyId().trim();
      final String employee_id = key.getEmployee().getEmployeeId().trim();
      final int year = key.getYear();
      final int travel_nr = key.getTravelNr();
      delete_statement.bind(company_id, param_index++, info);
      delete_statement.bind(employee_id, param_index++, info);
      delete_statement.bind(year, param_index++, info);
      delete_statement.bind(travel_nr, param_index++, info);
    }

    return delete_statement.executeUpdateDelete(info);
  }


  /**
   * Reuses this one instance for every record. It is reset with emptyValues, filled from the
   * proto, stamped by the sync context and then saved with doReplace. The first failure stops
   * processing, and rows already written stay written. After each save, the row's dms_id is
   * registered with ZDms. When context is null, the document title passed there is null.
   */
  public void processProtoArray(List<HrHtrDataTravel.HTRTravelHeadRecord> records, String downloadFolder,
                                final DbSyncContext sync_context, final Context context, final errorInfo info) {
    for (HrHtrDataTravel.HTRTravelHeadRecord record : records) {
      this.emptyValues();
      this.fromProto(record);
      // The stamp must be set before doReplace, so the saved row carries it and the sync_stamp
      // filter in customSyncTable keeps it.
      sync_context.setSyncStamp(this);
      this.doReplace(info);
      if (!info.isAllOk()) {
        return;
      }
      String dmsDocTitle = null;
      if (context != null) {
        dmsDocTitle = context.getString(R.string.htr_travel_summary_dms_doc_title);
      }
      ZDms.factoryKnownDmsEntry(this.getDmsId(), dmsDocTitle, downloadFolder, info);
      if (!info.isAllOk()) {
        return;
      }
    }
  }


  /**
   * Combines year and month. After emptyValues, month is 0.
   */
  public IHRYearMonth getYearMonth() {
    return new HRYearMonth(this.year, this.month);
  }


  /**
   * One per column in the select and insert strings, inherited bookkeeping columns included.
   */
  @SuppressWarnings("WeakerAccess")
  public static final int getFieldCountSTATIC() {
    return 39;
  }


  /**
   * Has no WHERE clause and ends with a space, so text appended to it stays separated.
   */
  public static final String getSelectStringSTATIC() {
    return "select company_id, employee_id, year, travel_nr, row_uid, status, status_description, "
        + "was_rejected, month, start_date, start_time, end_date, end_time, country_id, city_id, "
        + "customer_company_id, customer_id, office_id, reason_company_id, selection_tag, module_id, "
        + "process_id, reason_id, contractual_treatment_company_id, contractual_treatment_id, "
        + "is_personal_car, currency_id, mileage_measurement_unit, has_advances, has_flight, has_train, "
        + "has_ferry, has_hotel, has_car_rental, dms_id, last_modify, local_modified, server_crc, sync_stamp "
        + "from htr_travel ";
  }


  @SuppressWarnings("WeakerAccess")
  public static final String getTableNameSTATIC() {
    return "htr_travel";
  }


  /**
   * Takes four key placeholders, bound in order by bindStatementByPrimaryKey.
   */
  protected String getDeleteString() {
    return "delete from htr_travel where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr ="
        + " ? ";
  }


  /**
   * Returns a single boolean-like value that tells whether the key exists, without reading the
   * row.
   */
  protected String getExistenceQueryString() {
    return "select exists(select 1 from htr_travel where company_id = ? AND  employee_id = ? AND "
        + " year = ? AND  travel_nr = ?  limit 1)";
  }


  /**
   * Uses the same column list as the select strings but filters by only three key columns, so it
   * matches bindFullIterator.
   */
  protected String getFullIteratorString() {
    return "select company_id, employee_id, year, travel_nr, row_uid, status, status_description, "
        + "was_rejected, month, start_date, start_time, end_date, end_time, country_id, city_id, "
        + "customer_company_id, customer_id, office_id, reason_company_id, selection_tag, module_id, "
        + "process_id, reason_id, contractual_treatment_company_id, contractual_treatment_id,"
        + " is_personal_car, currency_id, mileage_measurement_unit, has_advances, has_flight, has_train, "
        + "has_ferry, has_hotel, has_car_rental, dms_id, last_modify, local_modified, server_crc, sync_stamp"
        + " from htr_travel WHERE company_id = ? AND  employee_id = ? AND  year = ? ";
  }


  /**
   * Has 39 columns and 39 placeholders, filled by bindAllColumns at positions 1 to 39.
   */
  protected String getInsertString() {
    return "insert into htr_travel(company_id, employee_id, year, travel_nr, row_uid, "
        + "status, status_description, was_rejected, month, start_date, start_time, end_date, end_time, country_id,"
        + " city_id, customer_company_id, customer_id, office_id, reason_company_id, selection_tag, module_id,"
        + " process_id, reason_id, contractual_treatment_company_id, contractual_treatment_id, is_personal_car, "
        + "currency_id, mileage_measurement_unit, has_advances, has_flight, has_train, has_ferry, has_hotel,"
        + " has_car_rental, dms_id, last_modify, local_modified, server_crc, sync_stamp) "
        + "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
        + " ?, ?, ?, ?, ?, ?, ?, ?)";
  }


  /**
   * Same layout as the insert. SQLite's REPLACE deletes a row that conflicts on a unique key and
   * inserts the new one, which is what doReplace in processProtoArray relies on.
   */
  protected String getReplaceString() {
    return "replace into htr_travel(company_id, employee_id, year, travel_nr, row_uid, status,"
        + " status_description, was_rejected, month, start_date, start_time, end_date, end_time, "
        + "country_id, city_id, customer_company_id, customer_id, office_id, reason_company_id,"
        + " selection_tag, module_id, process_id, reason_id, contractual_treatment_company_id, "
        + "contractual_treatment_id, is_personal_car, currency_id, mileage_measurement_unit, has_advances,"
        + " has_flight, has_train, has_ferry, has_hotel, has_car_rental, dms_id, last_modify, local_modified, "
        + "server_crc, sync_stamp) "
        + "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
        + " ?, ?, ?, ?, ?, ?, ?, ?)";
  }


  /**
   * Reads the full column list for one key, with parameters filled by bindQueryByPrimaryKey from
   * index 0.
   */
  protected String getSelectByPrimaryKeyString() {
    return "select company_id, employee_id, year, travel_nr, row_uid, status, status_description, "
        + "was_rejected, month, start_date, start_time, end_date, end_time, country_id, city_id, "
        + "customer_company_id, customer_id, office_id, reason_company_id, selection_tag, module_id, "
        + "process_id, reason_id, contractual_treatment_company_id, contractual_treatment_id, "
        + "is_personal_car, currency_id, mileage_measurement_unit, has_advances, has_flight, has_train, "
        + "has_ferry, has_hotel, has_car_rental, dms_id, last_modify, local_modified, server_crc, sync_stamp "
        + "from htr_travel where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr ="
        + " ? ";
  }


  /**
   * Sets the 35 non-key columns, then selects the row by the four key columns, which
   * bindForFullUpdate binds last.
   */
  protected String getUpdateString() {
    return "update htr_travel set row_uid = ?,  status = ?,  status_description = ?,"
        + "  was_rejected = ?,  month = ?,  start_date = ?,  start_time = ?,  end_date = ?,  end_time = ?,"
        + "  country_id = ?,  city_id = ?,  customer_company_id = ?,  customer_id = ?,  office_id = ?,"
        + "  reason_company_id = ?,  selection_tag = ?,  module_id = ?,  process_id = ?,  "
        + "reason_id = ?,  contractual_treatment_company_id = ?,  contractual_treatment_id = ?,  "
        + "is_personal_car = ?,  currency_id = ?,  mileage_measurement_unit = ?,  "
        + "has_advances = ?,  has_flight = ?,  has_train = ?,  has_ferry = ?,  has_hotel = ?, "
        + " has_car_rental = ?,  dms_id = ?,  last_modify = ?,  local_modified = ?,"
        + "  server_crc = ?,  sync_stamp = ? where company_id = ? AND  employee_id = ? AND  year = ? AND"
        + "  travel_nr = ? ";
  }


}
