/*
 * Maps one accounting-reference row of a travel inside an expense report between local database
 * storage and protobuf records. The row key (company, year, report, travel, row number) comes from
 * a parent head, from an incoming proto key, or from draft numbering, and is written back out
 * through nested ident builders. Entity values live in numbered fields reached through a switch on
 * the entity type's HR code; job order and cost center are stored in two of those same slots.
 * Incoming records are applied one at a time by processProtoArray, and customSyncTable deletes
 * rows that a sync did not refresh. Defaults and date ranges come from the owner's provider, which
 * is cast to HTRReportTravel.
 */
package com.renvalor.hrobjects.HTR;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravel;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravelAccountingReferenceMgr;
import com.renvalor.hrobjects.dao.HTRReportTravelAccountingReferenceDAO;
import com.renvalor.hrobjects.ws.HRProtobufConverters;
import com.renvalor.hrprotobuf.HrCommonData;
import com.renvalor.hrprotobuf.gtl.HrEntitiesGtl;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.Collections;
import java.util.List;

public class HTRReportTravelAccountingReference extends HTRReportTravelAccountingReferenceDAO
{


  public HTRReportTravelAccountingReference(HTRReportTravelAccountingReferenceMgr owner) {
    super(owner);
  }

  @Override
  protected DbDao factoryNew() {
    // Builds a sibling instance sharing this instance's owner; the cast requires the owner to be
    // an HTRReportTravelAccountingReferenceMgr.
    return new HTRReportTravelAccountingReference((HTRReportTravelAccountingReferenceMgr) this.owner);
  }

  @Override
  public boolean SetKeyForParent(DbDao parent) {
    // The parent must be an HTRReportTravelHead or the cast throws; the row number is not copied
    // and is assigned later by setNextLocalDraftNumber.
    HTRReportTravelHead travel = (HTRReportTravelHead) parent;
    this.report_company_id = travel.report_company_id;
    this.report_year = travel.report_year;
    this.report_nr = travel.report_nr;
    this.report_travel_nr = travel.report_travel_nr;
    return true;
  }
  
  /**
   * Sets only the three report-level key parts and leaves report_travel_nr as it was, so it fits
   * when the row is tied to a whole report rather than to one travel.
   */
  public boolean SetKeyForParent(HTRReportHead parent) {
    this.report_company_id = parent.getCompanyId();
    this.report_year = parent.getYear();
    this.report_nr = parent.getReportNr();
    return true;
  }

  @Override
  protected HRDbBidirectionalSE factoryNewError() {
    return new HTRReportTravelAccountingReferenceSE();
  }

  @Override
  public boolean iterateWebService(DbIteratorContainer container, errorInfo err_out) {
    // The query is built and opened only on the first call for a container; later calls just
    // advance the open iterator. It selects locally modified rows of every travel in the current
    // report, because there is no travel_nr filter. Parameter indexes here start at 0.
    if (!container.isInitialized()) {
      StringBuilder query = new StringBuilder();
      query.append(getSelectString());
      query.append(" where local_modified > 0");
      query.append(" and report_company_id = ?");
      query.append(" and report_year = ?");
      query.append(" and report_nr = ?");
      container.setQryString(query.toString());
      DbQuery qry = container.getStmtIterate();
      qry.setParameter(this.report_company_id, 0);
      qry.setParameter(this.report_year, 1);
      qry.setParameter(this.report_nr, 2);
      qry.open(err_out);
    }
    return iterateOnSelf(container, err_out);
  }

  @Override
  public void cloneValues(DbBidirectionalDao source) {
    throw new RuntimeException("NOT IMPLEMENTED !");
  }

  @Override
  protected void setNextLocalDraftNumber(errorInfo err_out) {
    // The row number is computed only when the superclass step succeeded. It is the next draft
    // number within one travel: the company id is quoted as text, while year, report and travel
    // numbers are concatenated unquoted.
    super.setNextLocalDraftNumber(err_out);
    if (err_out.isAllOk()) {
      String whereClause;
      whereClause = "report_company_id = " + StringUtilities.quoteSimple(this.report_company_id)
              + " and report_year =" + this.report_year
              + " and report_nr =" + this.report_nr
              + " and report_travel_nr = " + this.report_travel_nr;

      this.report_travel_acc_ref_row_nr = getNextLocalDraftNumber(getTableNameSTATIC(),
              "report_travel_acc_ref_row_nr",
              whereClause, err_out);
    }
  }
  
  /**
   * Wraps the stored value for one entity type in a proto EntityIdent, converting the type to its
   * proto form.
   */
  private HrEntitiesGtl.EntityIdent getEntityIdent(IHREntity.EntityType type){
    return HrEntitiesGtl.EntityIdent.newBuilder().
      setTypeId(HRProtobufConverters.parse(type)).
      setValue(getEntityByType(type)).
      build();
  }
  
  private void SetKeyFromProto(HrHtrDataExpense.HTRReportTravelAccRefIdent protoKey){
    // Only the company id is trimmed; the other key parts are numeric proto fields.
    this.report_company_id = protoKey.getTravelId().getReportId().getCompanyId().trim();
    this.report_year = protoKey.getTravelId().getReportId().getYear();
    this.report_nr = protoKey.getTravelId().getReportId().getReportNr();
    this.report_travel_nr = protoKey.getTravelId().getTravelNr();
    this.report_travel_acc_ref_row_nr = protoKey.getRowNr();
  }
  
  private void setDataFromProto(HrHtrDataExpense.HTRReportTravelAccRefData protoData){
    // Job order and cost center are applied before the entity list. An entry in that list for one
    // of those types overwrites the same slot, so the list wins. Entity values are trimmed, and
    // percentage is set last.
    this.setJobOrderIdent(protoData.getAccRef().getJoborderId());
    this.setCostCenterIdent(protoData.getAccRef().getCostcenterId());
    for (HrEntitiesGtl.EntityIdent e: protoData.getAccRef().getEntitiesList()){
      setEntityByType(HRProtobufConverters.parse(e.getTypeId()), e.getValue().trim());
    }
    this.setPercentage(protoData.getAccRef().getPercentage());
  }
  
  
  /**
   * Handles HR codes 1 to 20 and 100 to 103; any other code returns an empty string instead of
   * reading a field.
   */
  public String getEntityByType(IHREntity.EntityType type) {
    switch (type.getHRcode()) {
        case 1: return ent_1;
        case 2: return ent_2;
        case 3: return ent_3;
        case 4: return ent_4;
        case 5: return ent_5;
        case 6: return ent_6;
        case 7: return ent_7;
        case 8: return ent_8;
        case 9: return ent_9;
        case 10: return ent_10;
        case 11: return ent_11;
        case 12: return ent_12;
        case 13: return ent_13;
        case 14: return ent_14;
        case 15: return ent_15;
        case 16: return ent_16;
        case 17: return ent_17;
        case 18: return ent_18;
        case 19: return ent_19;
        case 20: return ent_20;
        case 100: return ent_100;
        case 101: return ent_101;
        case 102: return ent_102;
        case 103: return ent_103;
        default: return "";
    }
  }
  
  /**
   * A code outside 1 to 20 and 100 to 103 is silently ignored, so the value is lost without an
   * error.
   */
  public void setEntityByType(IHREntity.EntityType type, String value) {
    switch (type.getHRcode()) {
        case 1: ent_1 = value;break;
        case 2: ent_2 = value;break;
        case 3: ent_3 = value;break;
        case 4: ent_4 = value;break;
        case 5: ent_5 = value;break;
        case 6: ent_6 = value;break;
        case 7: ent_7 = value;break;
        case 8: ent_8 = value;break;
        case 9: ent_9 = value;break;
        case 10: ent_10 = value;break;
        case 11: ent_11 = value;break;
        case 12: ent_12 = value;break;
        case 13: ent_13 = value;break;
        case 14: ent_14 = value;break;
        case 15: ent_15 = value;break;
        case 16: ent_16 = value;break;
        case 17: ent_17 = value;break;
        case 18: ent_18 = value;break;
        case 19: ent_19 = value;break;
        case 20: ent_20 = value;break;
        case 100: ent_100 = value;break;
        case 101: ent_101 = value;break;
        case 102: ent_102 = value;break;
        case 103: ent_103 = value;break;
    }
  }
  
  @Override
  public HrCommonData.JobOrderIdent getJobOrderIdent(){
    // Pairs the report's company with the value in the JobOrder entity slot; the setter below
    // writes back to that slot.
    return HrCommonData.JobOrderIdent.newBuilder().
      setCompanyId(report_company_id).
      setJoborderId(getEntityByType(IHREntity.EntityType.JobOrder)).
      build();
  }
  
  @Override
  public void setJobOrderIdent(HrCommonData.JobOrderIdent value) {
    setEntityByType(IHREntity.EntityType.JobOrder, value.getJoborderId().trim());
  }

  @Override
  public HrCommonData.CostCenterIdent getCostCenterIdent(){
    // Same pattern as the job order ident, read from the CostCenter entity slot.
    return HrCommonData.CostCenterIdent.newBuilder().
      setCompanyId(report_company_id).
      setCostCenterId(getEntityByType(IHREntity.EntityType.CostCenter)).
      build();
  }
  
  @Override
  public void setCostCenterIdent(HrCommonData.CostCenterIdent value) {
    setEntityByType(IHREntity.EntityType.CostCenter, value.getCostCenterId().trim());
  }

  @Override
  public boolean hasPercentage() {
    // Depends on the company config for report_company_id, so the company id must be set before
    // this is asked.
    return this.owner.getConfig().getCompanyConfig(report_company_id).getHasPercentageAccRefExpense();
  }
  
  @Override
  public void fromProto(GeneratedMessageV3 proto) {
    // The superclass handles the common part first; the proto must be an
    // HTRReportTravelAccRefRecord or the cast throws. The CRC arrives as a hex string and is
    // parsed into server_crc.
    super.fromProto(proto);
    
    HrHtrDataExpense.HTRReportTravelAccRefRecord record = (HrHtrDataExpense.HTRReportTravelAccRefRecord)proto;
    
    this.server_crc = ProtobufConverters.parseCrcHex(record.getCrc().trim());
    this.row_uid = record.getRowUid().trim();
    
    SetKeyFromProto(record.getKey());
    setDataFromProto(record.getData());
  }
  
  @Override
  public HrHtrDataExpense.HTRReportTravelAccRefRecord toProto() {
    // Inverse of fromProto: the row uid, the CRC rendered back to hex, the nested key and the data
    // block.
    return HrHtrDataExpense.HTRReportTravelAccRefRecord.newBuilder().
      setRowUid(this.row_uid).
      setCrc(ProtobufConverters.buildCrcHex(this.server_crc)).
      setKey(getHTRReportTravelAccRefIdent()).
      setData(getHTRReportTravelAccRefData()).
      build();
  }
  
  /**
   * Innermost key level; the travel ident and the acc-ref ident below nest it, mirroring
   * SetKeyFromProto.
   */
  public HrHtrData.HTRReportIdent getHTRReportIdent(){
    return HrHtrData.HTRReportIdent.newBuilder().
      setCompanyId(this.report_company_id).
      setYear(this.report_year).
      setReportNr(this.report_nr).
      build();
  }
 
  public HrHtrDataExpense.HTRReportTravelIdent getHTRReportTravelIdent(){
    return HrHtrDataExpense.HTRReportTravelIdent.newBuilder().
      setReportId(getHTRReportIdent()).
      setTravelNr(this.report_travel_nr).
      build();
  }
  
  public HrHtrDataExpense.HTRReportTravelAccRefIdent getHTRReportTravelAccRefIdent(){
    return HrHtrDataExpense.HTRReportTravelAccRefIdent.newBuilder().
      setTravelId(getHTRReportTravelIdent()).
      setRowNr(this.report_travel_acc_ref_row_nr).
      build();
    
  }
  
  public HrHtrData.HTRTravelAccRefBlock getHTRTravelAccRefBlock( ){
    HrHtrData.HTRTravelAccRefBlock.Builder builder = HrHtrData.HTRTravelAccRefBlock.newBuilder();
    
    // Job order and cost center always go out as dedicated fields, even when their slots are
    // empty.
    builder.
      setCostcenterId(getCostCenterIdent()).
      setJoborderId(getJobOrderIdent()).
      setPercentage(this.percentage);
    
    // Only HTR entity types with a non-empty value are added to the list. If valuesHTR includes
    // job order or cost center, those values also appear in the list.
    for (IHREntity.EntityType type:IHREntity.EntityType.valuesHTR()){
      if (!StringUtilities.isEmpty(getEntityByType(type))){
        builder.addEntities(getEntityIdent(type));
      }
    }
    
    return builder.build();
  }
  
  
  public HrHtrDataExpense.HTRReportTravelAccRefData getHTRReportTravelAccRefData( ){
    return HrHtrDataExpense.HTRReportTravelAccRefData.newBuilder().
      setAccRef(getHTRTravelAccRefBlock()).
      build();
  }
  
  /**
   * Deletes rows in one statement and returns the result of executeUpdateDelete. Without a report
   * list, it removes orphans plus stale rows of reports in the date range; with a list, it removes
   * only stale rows of the listed reports.
   */
  public static int customSyncTable(int user_id, IHRDateRange travel_boundary, HTRReportIdentList dataToDelete, DbSyncContext sync_context, errorInfo err_out) {
    
    
    DbStatement query = DbSelector.get().createStatement();
    StringBuilder sql_Select = new StringBuilder();
    sql_Select.append("delete from ");
    sql_Select.append(getTableNameSTATIC());
    sql_Select.append("\nwhere ");
    
    // Orphan rule: the row's travel no longer exists in the travel head table, whatever its sync
    // stamp.
    if (dataToDelete == null || dataToDelete.isEmpty()){
      sql_Select.append("\nnot exists (");
      sql_Select.append("\n     select 1 from ");
      sql_Select.append(HTRReportTravelHead.getTableNameSTATIC());
      sql_Select.append(" x ");
      sql_Select.append("\n     where x.report_company_id = ");
      sql_Select.append(getTableNameSTATIC());
      sql_Select.append(".report_company_id");
      sql_Select.append("\n     and x.report_year = ");
      sql_Select.append(getTableNameSTATIC());
      sql_Select.append(".report_year");
      sql_Select.append("\n     and x.report_nr = ");
      sql_Select.append(getTableNameSTATIC());
      sql_Select.append(".report_nr");
      sql_Select.append("\n     and x.report_travel_nr = ");
      sql_Select.append(getTableNameSTATIC());
      sql_Select.append(".report_travel_nr");
      sql_Select.append("\n    )");
      sql_Select.append("\nor");
      // rows of reports overlapping the range that were not touched by this sync
      sql_Select.append("\n(exists (");
      sql_Select.append("\n     select 1 from ");
      sql_Select.append(HTRReportHead.getTableNameSTATIC());
      sql_Select.append(" y ");
      sql_Select.append("\n     where y.company_id = ");
      sql_Select.append(getTableNameSTATIC());
      sql_Select.append(".report_company_id");
      sql_Select.append("\n     and y.year = ");
      sql_Select.append(getTableNameSTATIC());
      sql_Select.append(".report_year");
      sql_Select.append("\n     and y.report_nr = ");
      sql_Select.append(getTableNameSTATIC());
      sql_Select.append(".report_nr");
      sql_Select.append("\n     and y.end_date >= ? and y.start_date <= ?");
      sql_Select.append("\n )");
      sql_Select.append("\n and sync_stamp < ?");
      sql_Select.append("\n)");
    } else {
      // Placeholder 1 is the sync level, and each listed report then adds three placeholders.
      sql_Select.append("\nsync_stamp < ?");
      sql_Select.append("\nand (");
      // One parenthesised group per report joined by "or"; for example, two reports give two
      // groups and placeholders 2 to 7.
      List<String> match = Collections.nCopies(dataToDelete.getProtoArray().size(), "(report_company_id = ? and report_year = ? and report_nr = ?)");
      sql_Select.append(StringUtilities.join(" or ", match));
      sql_Select.append("\n)");
    }

    query.setSqlString(sql_Select.toString());
    // Starts at 2 because placeholder 1 already holds the sync level in the list branch.
    int index = 2;
    if (dataToDelete == null || dataToDelete.isEmpty()){
      // The bind order has to match the placeholder order in the overlap branch: range start,
      // range end, then sync level. Indexes here start at 1, unlike iterateWebService.
      query.
        bind(travel_boundary.getStartDate(), 1, err_out).
        bind(travel_boundary.getEndDate(), 2, err_out).
        bind(sync_context.getSyncLevel(err_out), 3, err_out);
    } else {
      query.bind(sync_context.getSyncLevel(err_out), 1, err_out);
      for (HrHtrData.HTRReportIdent report:dataToDelete.getProtoArray()){
        // Company id is trimmed to match the trimmed ids stored by SetKeyFromProto.
        query.bind(report.getCompanyId().trim(), index++, err_out);
        query.bind(report.getYear(), index++, err_out);
        query.bind(report.getReportNr(), index++, err_out);
      }
    }

    return query.executeUpdateDelete(err_out);
  }

  @Override
  public IHREmpIdent getEmpIdent() {
    // Returns null when the owner, the provider or its employee ident is missing; otherwise the
    // provider must be an HTRReportTravel.
    if (owner == null || owner.getProvider() == null || ((HTRReportTravel) owner.getProvider()).getEmpIdent() == null)
      return null;
    return ((HTRReportTravel) owner.getProvider()).getEmpIdent();
  }

  @Override
  public String getReasonId() {
    // A missing owner, provider or default reason yields an empty string rather than null.
    if (owner == null || owner.getProvider() == null || ((HTRReportTravel) owner.getProvider()).getDefaultReason() == null)
      return "";
    
    return ((HTRReportTravel) owner.getProvider()).getDefaultReason().reason_id;
  }

  @Override
  public String getCustomerId() {
    if (owner == null || owner.getProvider() == null || ((HTRReportTravel) owner.getProvider()).getDefaultCustomerOffice() == null)
      return "";
    // Same guard as getReasonId, using the provider's default customer office.
    return ((HTRReportTravel) owner.getProvider()).getDefaultCustomerOffice().getCustomerId();
  }

  @Override
  public IHRDate getHistoryDate() {
    // Unlike the getters above there is no null guard, so the owner and its provider must be set
    // before this is called.
    return ((HTRReportTravel) owner.getProvider()).getTravelBoundary().getStartDate();
  }

  @Override
  public IHRDateRange getEntitiesDateRange() {
    return ((HTRReportTravel) owner.getProvider()).getTravelBoundary();
  }

  @Override
  public int getRowNr() {
    // Exposes the acc-ref row number as the generic row number.
    return getReportTravelAccRefRowNr();
  }
  
  public void processProtoArray(List<HrHtrDataExpense.HTRReportTravelAccRefRecord> protoArray, DbSyncContext sync_context, errorInfo err_out){
    for (HrHtrDataExpense.HTRReportTravelAccRefRecord proto:protoArray){
      // The same instance is reused for every record, so values are cleared first to keep fields
      // from the previous record from leaking into the next one.
      emptyValues();
      fromProto(proto);
      // Stamps the row with the current sync level; customSyncTable later treats rows with an
      // older stamp as stale.
      sync_context.setSyncStamp(this);

      doReplace(err_out);
      // Stops at the first failure; rows already replaced are kept, and err_out carries the error.
      if (!err_out.isAllOk())
        break;
    }
  }
  
  @Override
  public void onEntitySet(IHREntity.EntityType type, String value) {
    // Entity callbacks use the same numbered slots as getEntityByType and setEntityByType, so job
    // order and cost center changes arrive here too.
    setEntityByType(type, value);
  }

  @Override
  public IHRDate getReferenceDate() {
    // The reference date equals the history date, which is the start of the provider's travel
    // boundary.
    return getHistoryDate();
  }

  @Override
  public String onEntityGet(IHREntity.EntityType type) {
    return getEntityByType(type);
  }


}
