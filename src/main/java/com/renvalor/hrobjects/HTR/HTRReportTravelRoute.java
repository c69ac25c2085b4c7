/*
 * Maps rows of the htr_report_travel_route table, one route leg of a travel in a report, between
 * Java fields, SQL statements and protobuf records. Each row is identified by a five-part key:
 * report company, year, report number, travel number and route number. The bind methods,
 * getDbValues and the SQL strings at the end all depend on one shared column order, so adding or
 * moving a column means changing all of them together. Incoming records pass through
 * processProtoArray: clear, fromProto, stamp, replace. customSyncTable deletes stale rows, and
 * iterateWebService walks the locally modified rows of one report.
 */
package com.renvalor.hrobjects.HTR;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;
import com.renvalor.hrobjects.HTR.workobjects.HTRRoutePointDaoContainer;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.Collections;
import java.util.List;

/**
 * Fields used here but not declared here (row_uid, local_modified, server_crc, sync_stamp), and
 * the route-block conversions getHTRTravelRouteBlock and setHTRTravelRouteBlock, come from the
 * base class.
 */
public class HTRReportTravelRoute extends HTRRoutePointDaoContainer {
  protected String report_company_id, reason_company_id, arrival_customer_company_id, depart_customer_company_id, arrival_city_id, depart_city_id, arrival_country_id, depart_country_id;
  /**
   * report_year, report_nr, report_travel_nr and report_travel_route_nr, together with
   * report_company_id, form the primary key. emptyValues here does not reset any of these five key
   * fields.
   */
  protected int report_travel_nr, report_year, report_travel_route_nr, report_nr, order_nr;
  protected String depart_customer_id, depart_office_id, reason_process_id, reason_module_id, reason_id, arrival_customer_id, arrival_office_id, origin, reason_selection_tag;
  protected IHRDate depart_date, arrival_date;
  /**
   * Both bind methods call toDbField on these times, so a null value fails while binding.
   * emptyValues sets them to HRSpecializedTime.zero() rather than null.
   */
  protected IHRSpecializedTime depart_time, arrival_time;

  /**
   * These delegate to the static forms, which customSyncTable also uses because it has no
   * instance.
   */
  public int getFieldCount() { return getFieldCountSTATIC(); }
  public String getTableName() { return getTableNameSTATIC(); }
  public String getSelectString() { return getSelectStringSTATIC(); }

  public String getReportCompanyId() { return report_company_id; }
  public void setReportCompanyId(String aval) { report_company_id = aval; }
  
  public int getReportYear() { return report_year; }
  public void setReportYear(int aval) { report_year = aval; }
  
  public int getReportNr() { return report_nr; }
  public void setReportNr(int aval) { report_nr = aval; }
  
  public int getReportTravelNr() { return report_travel_nr; }
  public void setReportTravelNr(int aval) { report_travel_nr = aval; }
  
  public int getReportTravelRouteNr() { return report_travel_route_nr; }
  public void setReportTravelRouteNr(int aval) { report_travel_route_nr = aval; }
  
  public IHRDate getDepartDate() { return depart_date; }
  public void setDepartDate(IHRDate aval) { depart_date = aval; }
  
  public IHRSpecializedTime getDepartTime() { return depart_time; }
  /*
   * be careful, depart_time can't be null!
   */
  public void setDepartTime(IHRSpecializedTime aval) { depart_time = aval; }
  
  public String getDepartCountryId() { return depart_country_id; }
  public void setDepartCountryId(String aval) { depart_country_id = aval; }
  
  public String getDepartCityId() { return depart_city_id; }
  public void setDepartCityId(String aval) { depart_city_id = aval; }
  
  public String getDepartCustomerCompanyId() { return depart_customer_company_id; }
  public void setDepartCustomerCompanyId(String aval) { depart_customer_company_id = aval; }
  
  public String getDepartCustomerId() { return depart_customer_id; }
  public void setDepartCustomerId(String aval) { depart_customer_id = aval; }
  
  public String getDepartOfficeId() { return depart_office_id; }
  public void setDepartOfficeId(String aval) { depart_office_id = aval; }
  
  public IHRDate getArrivalDate() { return arrival_date; }
  public void setArrivalDate(IHRDate aval) { arrival_date = aval; }
  
  public IHRSpecializedTime getArrivalTime() { return arrival_time; }
  /*
   * be careful, arrival_time can't be null!
   */
  public void setArrivalTime(IHRSpecializedTime aval) { arrival_time = aval; }
  
  public String getArrivalCountryId() { return arrival_country_id; }
  public void setArrivalCountryId(String aval) { arrival_country_id = aval; }
  
  public String getArrivalCityId() { return arrival_city_id; }
  public void setArrivalCityId(String aval) { arrival_city_id = aval; }
  
  public String getArrivalCustomerCompanyId() { return arrival_customer_company_id; }
  public void setArrivalCustomerCompanyId(String aval) { arrival_customer_company_id = aval; }
  
  public String getArrivalCustomerId() { return arrival_customer_id; }
  public void setArrivalCustomerId(String aval) { arrival_customer_id = aval; }
  
  public String getArrivalOfficeId() { return arrival_office_id; }
  public void setArrivalOfficeId(String aval) { arrival_office_id = aval; }
  
  public String getReasonCompanyId() { return reason_company_id; }
  public void setReasonCompanyId(String aval) { reason_company_id = aval; }
  
  public String getReasonSelectionTag() { return reason_selection_tag; }
  public void setReasonSelectionTag(String aval) { reason_selection_tag = aval; }
  
  public String getReasonModuleId() { return reason_module_id; }
  public void setReasonModuleId(String aval) { reason_module_id = aval; }
  
  public String getReasonProcessId() { return reason_process_id; }
  public void setReasonProcessId(String aval) { reason_process_id = aval; }
  
  public String getReasonId() { return reason_id; }
  public void setReasonId(String aval) { reason_id = aval; }
  
  public String getOrigin() { return origin; }
  public void setOrigin(String aval) { origin = aval; }
  
  public int getOrderNr() { return order_nr; }
  public void setOrderNr(int aval) { order_nr = aval; }
  
  /**
   * Binds positions 1 to 30 in the column order of getInsertString and getReplaceString, with the
   * two times converted by toDbField. The returned true does not reflect how the binds went, so
   * callers must check info.
   */
  @Override
  protected boolean bindAllColumns(DbStatement st, errorInfo info) {
    st
      .bind(report_company_id, 1, info)
      .bind(report_year, 2, info)
      .bind(report_nr, 3, info)
      .bind(report_travel_nr, 4, info)
      .bind(report_travel_route_nr, 5, info)
      .bind(row_uid, 6, info)
      .bind(depart_date, 7, info)
      .bind(depart_time.toDbField(), 8, info)
      .bind(depart_country_id, 9, info)
      .bind(depart_city_id, 10, info)
      .bind(depart_customer_company_id, 11, info)
      .bind(depart_customer_id, 12, info)
      .bind(depart_office_id, 13, info)
      .bind(arrival_date, 14, info)
      .bind(arrival_time.toDbField(), 15, info)
      .bind(arrival_country_id, 16, info)
      .bind(arrival_city_id, 17, info)
      .bind(arrival_customer_company_id, 18, info)
      .bind(arrival_customer_id, 19, info)
      .bind(arrival_office_id, 20, info)
      .bind(reason_company_id, 21, info)
      .bind(reason_selection_tag, 22, info)
      .bind(reason_module_id, 23, info)
      .bind(reason_process_id, 24, info)
      .bind(reason_id, 25, info)
      .bind(origin, 26, info)
      .bind(order_nr, 27, info)
      .bind(local_modified, 28, info)
      .bind(server_crc, 29, info)
      .bind(sync_stamp, 30, info)
      ;
    return true;
  }

  /**
   * Binds the five key parts in the placeholder order of getDeleteString and
   * getExistenceQueryString.
   */
  protected boolean bindStatementByPrimaryKey(DbStatement st, errorInfo info) {
    st
      .bind(report_company_id, 1, info)
      .bind(report_year, 2, info)
      .bind(report_nr, 3, info)
      .bind(report_travel_nr, 4, info)
      .bind(report_travel_route_nr, 5, info)
      ;
    return true;
  }
  
  /**
   * The 25 non-key columns fill the SET placeholders 1 to 25 of getUpdateString, and the key fills
   * the WHERE placeholders 26 to 30. An update therefore never changes the key of an existing row.
   */
  @Override
  protected boolean bindForFullUpdate(DbStatement st, errorInfo info) {
    st
      .bind(row_uid, 1, info)
      .bind(depart_date, 2, info)
      .bind(depart_time.toDbField(), 3, info)
      .bind(depart_country_id, 4, info)
      .bind(depart_city_id, 5, info)
      .bind(depart_customer_company_id, 6, info)
      .bind(depart_customer_id, 7, info)
      .bind(depart_office_id, 8, info)
      .bind(arrival_date, 9, info)
      .bind(arrival_time.toDbField(), 10, info)
      .bind(arrival_country_id, 11, info)
      .bind(arrival_city_id, 12, info)
      .bind(arrival_customer_company_id, 13, info)
      .bind(arrival_customer_id, 14, info)
      .bind(arrival_office_id, 15, info)
      .bind(reason_company_id, 16, info)
      .bind(reason_selection_tag, 17, info)
      .bind(reason_module_id, 18, info)
      .bind(reason_process_id, 19, info)
      .bind(reason_id, 20, info)
      .bind(origin, 21, info)
      .bind(order_nr, 22, info)
      .bind(local_modified, 23, info)
      .bind(server_crc, 24, info)
      .bind(sync_stamp, 25, info)
      .bind(report_company_id, 26, info)
      .bind(report_year, 27, info)
      .bind(report_nr, 28, info)
      .bind(report_travel_nr, 29, info)
      .bind(report_travel_route_nr, 30, info)
      ;
    return true;
  }
  
  /**
   * Query parameters are zero-based, unlike the one-based DbStatement binds above. The order
   * matches getSelectByPrimaryKeyString.
   */
  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery st, errorInfo info) {
    st.setParameter(report_company_id, 0);
    st.setParameter(report_year, 1);
    st.setParameter(report_nr, 2);
    st.setParameter(report_travel_nr, 3);
    st.setParameter(report_travel_route_nr, 4);
    return true;
  }
  /**
   * Only the four travel-level key parts are bound, so the full iterator returns every route of
   * one travel, as getFullIteratorString expects.
   */
  @Override
  protected boolean bindFullIterator(DbBaseQuery st, errorInfo info) {
    st.setParameter(report_company_id, 0);
    st.setParameter(report_year, 1);
    st.setParameter(report_nr, 2);
    st.setParameter(report_travel_nr, 3);
    return true;
  }

  /**
   * Reads by zero-based column index in the select-list order, so index 6 is depart_date. Each
   * current field value is passed only to pick the typed getValue overload. String columns are
   * trimmed, and the two times are read as HRSpecializedTime's db field type and then rebuilt.
   */
  protected void getDbValues(DbBaseQuery query) {
    report_company_id = query.getValue(0, report_company_id).trim();
    report_year = query.getValue(1, report_year);
    report_nr = query.getValue(2, report_nr);
    report_travel_nr = query.getValue(3, report_travel_nr);
    report_travel_route_nr = query.getValue(4, report_travel_route_nr);
    row_uid = query.getValue(5, row_uid).trim();
    depart_date = query.getValue(6, depart_date);
    depart_time = HRSpecializedTime.buildFromDbField(query.getValue(7, HRSpecializedTime.getDbFieldTYPE()));
    depart_country_id = query.getValue(8, depart_country_id).trim();
    depart_city_id = query.getValue(9, depart_city_id).trim();
    depart_customer_company_id = query.getValue(10, depart_customer_company_id).trim();
    depart_customer_id = query.getValue(11, depart_customer_id).trim();
    depart_office_id = query.getValue(12, depart_office_id).trim();
    arrival_date = query.getValue(13, arrival_date);
    arrival_time = HRSpecializedTime.buildFromDbField(query.getValue(14, HRSpecializedTime.getDbFieldTYPE()));
    arrival_country_id = query.getValue(15, arrival_country_id).trim();
    arrival_city_id = query.getValue(16, arrival_city_id).trim();
    arrival_customer_company_id = query.getValue(17, arrival_customer_company_id).trim();
    arrival_customer_id = query.getValue(18, arrival_customer_id).trim();
    arrival_office_id = query.getValue(19, arrival_office_id).trim();
    reason_company_id = query.getValue(20, reason_company_id).trim();
    reason_selection_tag = query.getValue(21, reason_selection_tag).trim();
    reason_module_id = query.getValue(22, reason_module_id).trim();
    reason_process_id = query.getValue(23, reason_process_id).trim();
    reason_id = query.getValue(24, reason_id).trim();
    origin = query.getValue(25, origin).trim();
    order_nr = query.getValue(26, order_nr);
    local_modified = query.getValue(27, local_modified);
    server_crc = query.getValue(28, server_crc);
    sync_stamp = query.getValue(29, sync_stamp);
  }
 
  @Override
  public DbDao factoryNew() { return new HTRReportTravelRoute(); }
   
  @Override
  public void emptyValues() {
    super.emptyValues();
    depart_date = HRDate.zero();
    depart_time = HRSpecializedTime.zero();
    depart_country_id = "";
    depart_city_id = "";
    depart_customer_company_id = "";
    depart_customer_id = "";
    depart_office_id = "";
    arrival_date = HRDate.zero();
    arrival_time = HRSpecializedTime.zero();
    arrival_country_id = "";
    arrival_city_id = "";
    arrival_customer_company_id = "";
    arrival_customer_id = "";
    arrival_office_id = "";
    reason_company_id = "";
    reason_selection_tag = "";
    reason_module_id = "";
    reason_process_id = "";
    reason_id = "";
    origin = "";
    order_nr = 0;
    return;
  }

  /**
   * The cast throws ClassCastException for any parent that is not an HTRReportTravelHead. The
   * method copies the four travel-level key parts and leaves report_travel_route_nr to
   * setNextLocalDraftNumber or fromProto.
   */
  public boolean SetKeyForParent(DbDao parent) {
    HTRReportTravelHead realParent = (HTRReportTravelHead) parent;
    report_company_id = realParent.report_company_id;
    report_year = realParent.report_year;
    report_nr = realParent.report_nr;
    report_travel_nr = realParent.report_travel_nr;
    return true;
  }

  /**
   * Used when the argument's static type is HTRReportHead. It copies only the three report-level
   * parts, so report_travel_nr keeps its current value.
   */
  public boolean SetKeyForParent(HTRReportHead head) {
    report_company_id = head.getCompanyId();
    report_year = head.getYear();
    report_nr = head.getReportNr();
    return true;
  }

  /**
   * The query is built and opened only while the container is uninitialized. Later calls skip this
   * block and just advance through iterateOnSelf, so the report key must be set before the first
   * call, and changing it afterwards has no effect on the open query.
   */
  public boolean iterateWebService(DbIteratorContainer container, errorInfo info) {
    if (!container.isInitialized()) {
      StringBuilder strbuild = new StringBuilder();

      // Filters on the report and not on the travel, so the result holds the modified routes of
      // every travel in that report.
      strbuild.append(getSelectString())
        .append(" where local_modified > 0")
        .append(" and report_company_id = ?")
        .append(" and report_year = ?")
        .append(" and report_nr = ?")
        ;
      container.setQryString(strbuild.toString());
      
      DbQuery qry = container.getStmtIterate();
      // Parameter indices 0 to 2 match the three placeholders in the order they were appended.
      qry.setParameter(report_company_id, 0)
      .setParameter(report_year, 1)
      .setParameter(report_nr, 2)
      ;
      qry.open(info);
    }
    return iterateOnSelf(container, info);
  }

  @Override
  public void cloneValues(DbBidirectionalDao origin) {
    // Every call throws, so values cannot be copied through the DbBidirectionalDao interface for
    // this type.
    throw new RuntimeException("NOT IMPLEMENTED !");
  }

  @Override
  protected void setNextLocalDraftNumber(errorInfo info) {
    super.setNextLocalDraftNumber(info);
    // If the base step reported an error, report_travel_route_nr is left unchanged.
    if (info.isAllOk()) {
      String whereAdd =
        "report_company_id = " + StringUtilities.quoteSimple(report_company_id) +
        " and report_year =" + report_year +
        " and report_nr =" + report_nr +
        " and report_travel_nr =" + report_travel_nr;
      report_travel_route_nr = getNextLocalDraftNumber(getTableNameSTATIC(), "report_travel_route_nr", whereAdd, info);
    }
  }

  /**
   * Copies the three report-level key parts, with the company id trimmed as in getDbValues.
   */
  private void SetReportIdentFromProto(HrHtrData.HTRReportIdent protoReportId) {
    report_company_id = protoReportId.getCompanyId().trim();
    report_year = protoReportId.getYear();
    report_nr = protoReportId.getReportNr();
  }

  /**
   * The key is nested as a route ident holding a travel ident, which holds a report ident. All
   * five key fields are unpacked from it here.
   */
  private void SetKeyFromProto(HrHtrDataExpense.HTRReportTravelRouteIdent key) {
    SetReportIdentFromProto(key.getTravelId().getReportId());
    report_travel_nr = key.getTravelId().getTravelNr();
    report_travel_route_nr = key.getRouteNr();
  }

  /**
   * Departure, arrival and reason fields go through the base class's setHTRTravelRouteBlock. Only
   * origin is read directly here.
   */
  private void SetDataFromProto(HrHtrDataExpense.HTRReportTravelRouteHeadData data) {
    setHTRTravelRouteBlock(data.getRoute());
    origin = data.getOrigin().trim();
  }

  @Override
  public void fromProto(GeneratedMessageV3 protoRecordObject) {
    super.fromProto(protoRecordObject);

    HrHtrDataExpense.HTRReportTravelRouteHeadRecord rec = (HrHtrDataExpense.HTRReportTravelRouteHeadRecord) protoRecordObject;
    row_uid = rec.getRowUid().trim();
    server_crc = ProtobufConverters.parseCrcHex(rec.getCrc().trim());
    SetKeyFromProto(rec.getKey());
    SetDataFromProto(rec.getData());
  }

  @Override
  public HrHtrDataExpense.HTRReportTravelRouteHeadRecord toProto() {
    return HrHtrDataExpense.HTRReportTravelRouteHeadRecord.newBuilder()
    .setRowUid(row_uid)
    .setCrc(ProtobufConverters.buildCrcHex(server_crc))
    .setKey(getHTRReportTravelRouteIdent())
    .setData(getHTRReportTravelRouteHeadData())
    .build();
  }

  public HrHtrData.HTRReportIdent getHTRReportIdent() {
    // The innermost key level, reused by getHTRReportTravelIdent.
    return HrHtrData.HTRReportIdent.newBuilder()
    .setCompanyId(report_company_id)
    .setYear(report_year)
    .setReportNr(report_nr)
    .build();
  }
  
  public HrHtrDataExpense.HTRReportTravelIdent getHTRReportTravelIdent() {
    // Wraps the report ident with the travel number and is reused by getHTRReportTravelRouteIdent.
    return HrHtrDataExpense.HTRReportTravelIdent.newBuilder()
    .setReportId(getHTRReportIdent())
    .setTravelNr(report_travel_nr)
    .build();
  }
  
  public HrHtrDataExpense.HTRReportTravelRouteIdent getHTRReportTravelRouteIdent() {
    return HrHtrDataExpense.HTRReportTravelRouteIdent.newBuilder()
    .setTravelId(getHTRReportTravelIdent())
    .setRouteNr(report_travel_route_nr)
    .build();
  }
  
  public HrHtrDataExpense.HTRReportTravelRouteHeadData getHTRReportTravelRouteHeadData() {
    // Packs the route block from the base class together with origin, the reverse of
    // SetDataFromProto.
    return HrHtrDataExpense.HTRReportTravelRouteHeadData.newBuilder()
    .setRoute(getHTRTravelRouteBlock())
    .setOrigin(origin)
    .build();
  }

  /*
   * Deletes stale rows: with report ids, the rows of those reports older than the sync level;
   * otherwise orphaned rows and old rows of reports overlapping the date range.
   */
  public static int customSyncTable(int userId, IHRDateRange syncDates, HTRReportIdentList syncReportIds, DbSyncContext ctx, errorInfo info) {
    // Returns whatever executeUpdateDelete reports for this delete. Which branch builds the SQL
    // depends on whether report ids are given, and the binding further down tests the same
    // condition so that placeholders and values stay in step.
    DbStatement stmt = DbSelector.get().createStatement();

    final StringBuilder strbuild = new StringBuilder();
    strbuild.append(" delete from ").append(getTableNameSTATIC()).append("\n");
    strbuild.append("where ");
    // One OR group of three placeholders is added per report id. For example, two ids give
    // "sync_stamp < ? and ((...) or (...))" with 1 + 2 × 3 = 7 placeholders.
    if (syncReportIds != null && !syncReportIds.isEmpty()) {
      strbuild.append("\nsync_stamp < ?");
      strbuild.append("\nand (");
      strbuild.append(StringUtilities.join(" or ", Collections.nCopies(
        syncReportIds.getProtoArray().size(),
        "(report_company_id = ? and report_year = ? and report_nr = ?)"
      )));
      strbuild.append("\n) ");
    
    } else {
      // Without report ids, two kinds of row are deleted. The first kind has no matching travel
      // head row and is deleted whatever its sync_stamp. The second kind belongs to a report whose
      // date span overlaps syncDates and has sync_stamp below the sync level. The parentheses
      // opened at 441 tie the stamp test to the second kind only.
      strbuild.append("\nnot exists (");
      strbuild.append("\n     select 1 from ").append(HTRReportTravelHead.getTableNameSTATIC()).append(" x ");
      strbuild.append("\n     where x.report_company_id = ").append(getTableNameSTATIC()).append(".report_company_id");
      strbuild.append("\n     and x.report_year = ").append(getTableNameSTATIC()).append(".report_year");
      strbuild.append("\n     and x.report_nr = ").append(getTableNameSTATIC()).append(".report_nr");
      strbuild.append("\n     and x.report_travel_nr = ").append(getTableNameSTATIC()).append(".report_travel_nr");
      strbuild.append("\n   )");
      strbuild.append("\nor");
      strbuild.append("\n(exists (");
      strbuild.append("\n     select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" y ");
      strbuild.append("\n     where y.company_id = ").append(getTableNameSTATIC()).append(".report_company_id");
      strbuild.append("\n     and y.year = ").append(getTableNameSTATIC()).append(".report_year");
      strbuild.append("\n     and y.report_nr = ").append(getTableNameSTATIC()).append(".report_nr");
      // This is an overlap test. For a range of days 10 to 20, a report spanning days 5 to 12
      // matches because 12 >= 10 and 5 <= 20, while one spanning days 21 to 25 does not.
      strbuild.append("\n     and y.end_date >= ? and y.start_date <= ?");
      strbuild.append("\n )");
      strbuild.append("\n and sync_stamp < ?");
      strbuild.append("\n)");
    }
    stmt.setSqlString(strbuild.toString());

    // Placeholders are one-based, and pos advances in the same order as they appear in the SQL.
    int pos = 1;

    if (syncReportIds != null && !syncReportIds.isEmpty()) {
      // The sync level is bound first because "sync_stamp < ?" comes before the OR groups. Each id
      // then fills company, year and report number in that order.
      stmt.bind(ctx.getSyncLevel(info), pos++, info);

      for (HrHtrData.HTRReportIdent syncReportId : syncReportIds.getProtoArray()) {
        final String syncCompanyId = syncReportId.getCompanyId().trim();
        final int syncYear = syncReportId.getYear();
        final int syncReportNr = syncReportId.getReportNr();
        stmt
        .bind(syncCompanyId, pos++, info)
        .bind(syncYear, pos++, info)
        .bind(syncReportNr, pos++, info);
      }
    } else {
      // The start date fills "y.end_date >= ?" and the end date fills "y.start_date <= ?",
      // followed by the sync level. In this branch syncDates must not be null.
      stmt
      .bind(syncDates.getStartDate(), pos++, info)
      .bind(syncDates.getEndDate(), pos++, info)
      .bind(ctx.getSyncLevel(info), pos++, info);
    }
    return stmt.executeUpdateDelete(info);
  }

  /**
   * This instance is reused as a cursor, so afterwards its fields hold the last record processed.
   * Records are written in list order, and the loop stops at the first error reported in info.
   * Records before the failure stay written, and an empty list writes nothing.
   */
  public void processProtoArray(List<HrHtrDataExpense.HTRReportTravelRouteHeadRecord> records, DbSyncContext ctx, errorInfo info) {
    for (HrHtrDataExpense.HTRReportTravelRouteHeadRecord record : records) {
      emptyValues();
      fromProto(record);
      ctx.setSyncStamp(this);
      doReplace(info);
      if (!info.isAllOk()) break;
    }
  }

  /**
   * Must equal the number of columns in the select list and the number of positions bound by
   * bindAllColumns.
   */
  public static final int getFieldCountSTATIC() { return 30; }

  /**
   * The column order here fixes the indices 0 to 29 that getDbValues reads. iterateWebService
   * appends its where clause to this string.
   */
  public static final String getSelectStringSTATIC() {
    return "select report_company_id, report_year, report_nr, report_travel_nr, report_travel_route_nr, row_uid, depart_date, depart_time, depart_country_id, depart_city_id, depart_customer_company_id, depart_customer_id, depart_office_id, arrival_date, arrival_time, arrival_country_id, arrival_city_id, arrival_customer_company_id, arrival_customer_id, arrival_office_id, reason_company_id, reason_selection_tag, reason_module_id, reason_process_id, reason_id, origin, order_nr, local_modified, server_crc, sync_stamp from htr_report_travel_route ";
  }
  
  public static final String getTableNameSTATIC() { return "htr_report_travel_route"; }
  /**
   * The delete and existence strings share the key placeholder order bound by
   * bindStatementByPrimaryKey.
   */
  protected String getDeleteString() { return "delete from htr_report_travel_route where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_route_nr = ? "; }
  protected String getExistenceQueryString() { return "select exists(select 1 from htr_report_travel_route where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_route_nr = ?  limit 1)"; }
  /**
   * Has four key placeholders, filled by bindFullIterator.
   */
  protected String getFullIteratorString() { return "select report_company_id, report_year, report_nr, report_travel_nr, report_travel_route_nr, row_uid, depart_date, depart_time, depart_country_id, depart_city_id, depart_customer_company_id, depart_customer_id, depart_office_id, arrival_date, arrival_time, arrival_country_id, arrival_city_id, arrival_customer_company_id, arrival_customer_id, arrival_office_id, reason_company_id, reason_selection_tag, reason_module_id, reason_process_id, reason_id, origin, order_nr, local_modified, server_crc, sync_stamp from htr_report_travel_route WHERE report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? "; }
  protected String getInsertString() { return "insert into htr_report_travel_route(report_company_id, report_year, report_nr, report_travel_nr, report_travel_route_nr, row_uid, depart_date, depart_time, depart_country_id, depart_city_id, depart_customer_company_id, depart_customer_id, depart_office_id, arrival_date, arrival_time, arrival_country_id, arrival_city_id, arrival_customer_company_id, arrival_customer_id, arrival_office_id, reason_company_id, reason_selection_tag, reason_module_id, reason_process_id, reason_id, origin, order_nr, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }
  /**
   * Uses the same column list as the insert. Where REPLACE INTO is supported, a row with the same
   * key is replaced instead of causing a key conflict.
   */
  protected String getReplaceString() { return "replace into htr_report_travel_route(report_company_id, report_year, report_nr, report_travel_nr, report_travel_route_nr, row_uid, depart_date, depart_time, depart_country_id, depart_city_id, depart_customer_company_id, depart_customer_id, depart_office_id, arrival_date, arrival_time, arrival_country_id, arrival_city_id, arrival_customer_company_id, arrival_customer_id, arrival_office_id, reason_company_id, reason_selection_tag, reason_module_id, reason_process_id, reason_id, origin, order_nr, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }
  protected String getSelectByPrimaryKeyString() { return "select report_company_id, report_year, report_nr, report_travel_nr, report_travel_route_nr, row_uid, depart_date, depart_time, depart_country_id, depart_city_id, depart_customer_company_id, depart_customer_id, depart_office_id, arrival_date, arrival_time, arrival_country_id, arrival_city_id, arrival_customer_company_id, arrival_customer_id, arrival_office_id, reason_company_id, reason_selection_tag, reason_module_id, reason_process_id, reason_id, origin, order_nr, local_modified, server_crc, sync_stamp from htr_report_travel_route where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_route_nr = ? "; }
  /**
   * The SET list followed by the WHERE key must keep the exact order bound by bindForFullUpdate.
   */
  protected String getUpdateString() { return "update htr_report_travel_route set row_uid = ?,  depart_date = ?,  depart_time = ?,  depart_country_id = ?,  depart_city_id = ?,  depart_customer_company_id = ?,  depart_customer_id = ?,  depart_office_id = ?,  arrival_date = ?,  arrival_time = ?,  arrival_country_id = ?,  arrival_city_id = ?,  arrival_customer_company_id = ?,  arrival_customer_id = ?,  arrival_office_id = ?,  reason_company_id = ?,  reason_selection_tag = ?,  reason_module_id = ?,  reason_process_id = ?,  reason_id = ?,  origin = ?,  order_nr = ?,  local_modified = ?,  server_crc = ?,  sync_stamp = ? where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_route_nr = ? "; }

}
