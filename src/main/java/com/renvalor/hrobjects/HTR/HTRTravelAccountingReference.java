/*
 * Holds one accounting-reference row of a travel and moves it between the database and protobuf
 * messages. The row is keyed by company, employee, year, travel number and row number, and carries
 * a cost center, a job order, a percentage and a set of entity codes. Every entity value, job
 * order and cost center included, lives in an ent_N field reached through the HR-code switches in
 * getEntityByType and setEntityByType. fromProto fills key, crc and data, and toProto rebuilds a
 * record from the same fields; processProtoArray runs fromProto and doReplace for each server
 * record. customSyncTable removes stale rows with one DELETE, and context values such as employee,
 * reason, customer and dates come from the owner's HTRTravelBO provider.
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
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelAccountingReferenceMgr;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelBO;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelIdentList;
import com.renvalor.hrobjects.dao.HTRTravelAccountingReferenceDAO;
import com.renvalor.hrobjects.ws.HRProtobufConverters;
import com.renvalor.hrprotobuf.HrCommonData;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.gtl.HrEntitiesGtl;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.Collections;
import java.util.List;

/**
 * The key fields and the ent_N fields used throughout are inherited from
 * HTRTravelAccountingReferenceDAO; this class adds the entity mapping, proto conversion and sync
 * behaviour.
 */
public class HTRTravelAccountingReference extends HTRTravelAccountingReferenceDAO {

    public HTRTravelAccountingReference(HTRTravelAccountingReferenceMgr owner) {
        super(owner);
    }


    // Maps the entity's HR code to the matching ent_N column
    public String getEntityByType(IHREntity.EntityType entType){
        // Only codes 1–20 and 100–103 have a column; any other code, for example 50, falls to the
        // default and yields the empty string, which getHTRTravelAccRefBlock treats as having no
        // value and skips.
        switch (entType.getHRcode()){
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
            default:
                return "";
        }
    }

    /**
     * Mirror of getEntityByType: a value for a code with no column is dropped without notice, so
     * it cannot round-trip through a proto message.
     */
    public void setEntityByType(IHREntity.EntityType entType, String entValue) {
        switch (entType.getHRcode()) {
            case 1: ent_1 = entValue; break;
            case 2: ent_2 = entValue;break;
            case 3: ent_3 = entValue;break;
            case 4: ent_4 = entValue;break;
            case 5: ent_5 = entValue;break;
            case 6: ent_6 = entValue;break;
            case 7: ent_7 = entValue;break;
            case 8: ent_8 = entValue;break;
            case 9: ent_9 = entValue;break;
            case 10: ent_10 = entValue;break;
            case 11: ent_11 = entValue;break;
            case 12: ent_12 = entValue;break;
            case 13: ent_13 = entValue;break;
            case 14: ent_14 = entValue;break;
            case 15: ent_15 = entValue;break;
            case 16: ent_16 = entValue;break;
            case 17: ent_17 = entValue;break;
            case 18: ent_18 = entValue;break;
            case 19: ent_19 = entValue;break;
            case 20: ent_20 = entValue;break;

            case 100: ent_100 = entValue;break;
            case 101: ent_101 = entValue;break;
            case 102: ent_102 = entValue;break;
            case 103: ent_103 = entValue;break;
            default: break;
        }
    }

    @Override
    protected DbDao factoryNew() {
        // The new instance gets the same manager, so provider and config lookups keep working on
        // it.
        return new HTRTravelAccountingReference((HTRTravelAccountingReferenceMgr)owner);
    }

    @Override
    public boolean SetKeyForParent(DbDao parent) {
        // Copies the four-part travel key from the parent head and leaves row_nr as it is; the
        // parent must be an HTRTravelHead, or the cast throws ClassCastException.
        HTRTravelHead h = (HTRTravelHead)parent;
        company_id = h.company_id;
        employee_id = h.employee_id;
        year = h.year;
        travel_nr = h.travel_nr;
        return true;
    }

    @Override
    protected HRDbBidirectionalSE factoryNewError() {
        return new HTRTravelAccountingReferenceSE();
    }

    @Override
    public boolean iterateWebService(DbIteratorContainer rsContainer, errorInfo Err){
        // The query is built and opened only on the first call; later calls just advance the same
        // result set through iterateOnSelf.
        if (!rsContainer.isInitialized()) {
            StringBuilder sql = new StringBuilder();
            // Selects only this travel's rows with local_modified above zero.
            sql.append(getSelectString())
                    .append(" where local_modified > 0")
                    .append(" and company_id = ?")
                    .append(" and employee_id = ?")
                    .append(" and year = ?")
                    .append(" and travel_nr = ?");
            rsContainer.setQryString(sql.toString());

            DbQuery iteratorQuery = rsContainer.getStmtIterate();
            // Parameter positions 0 to 3 follow the order of the four placeholders: company,
            // employee, year, travel number.
            iteratorQuery
                .setParameter(company_id, 0)
                .setParameter(employee_id, 1)
                .setParameter(year, 2)
                .setParameter(travel_nr, 3);

            iteratorQuery.open(Err);
        }
        return iterateOnSelf(rsContainer, Err);
    }

    @Override
    public void cloneValues(DbBidirectionalDao fromDao){
        throw new RuntimeException("NOT IMPLEMENTED !");
    }

    @Override
    protected void setNextLocalDraftNumber(errorInfo err) {
        // The base numbering runs first, and row_nr is computed only when it reported no error.
        super.setNextLocalDraftNumber(err);
        if (err.isAllOk()) {
            // The filter scopes numbering to the current travel, so each travel numbers its rows
            // on its own; the string keys are quoted, while year and travel_nr go in as bare
            // numbers.
            String where = "company_id = " + StringUtilities.quoteSimple(company_id) +
                    " and employee_id =" + StringUtilities.quoteSimple(employee_id) +
                    " and year = " + year +
                    " and travel_nr = " + travel_nr;
            row_nr = getNextLocalDraftNumber(getTableNameSTATIC(), "row_nr", where, err);
        }
    }


    //PROTO
    private HrEntitiesGtl.EntityIdent getEntityIdent(IHREntity.EntityType entType) {
        // Pairs the entity type with its stored column value; getHTRTravelAccRefBlock calls this
        // only for types whose value is non-empty.
        return HrEntitiesGtl.EntityIdent.newBuilder()
                .setTypeId(HRProtobufConverters.parse(entType))
                .setValue(getEntityByType(entType))
                .build();
    }

    private void SetKeyFromProto(HrHtrDataTravel.HTRTravelAccRefIdent key) {
        // Key strings are trimmed, and the same trimming is applied to the travel keys bound in
        // customSyncTable.
        company_id = key.getTravelId().getEmployee().getCompanyId().trim();
        employee_id = key.getTravelId().getEmployee().getEmployeeId().trim();
        year = key.getTravelId().getYear();
        travel_nr = key.getTravelId().getTravelNr();
        row_nr = key.getRowNr();
    }

    private void setDataFromProto(HrHtrDataTravel.HTRTravelAccRefData data) {
        // Job order and cost center are stored as entity columns, so an entry in the loop below
        // with the JobOrder or CostCenter type overwrites the value written here.
        setJobOrderIdent(data.getAccRef().getJoborderId());
        setCostCenterIdent(data.getAccRef().getCostcenterId());
        percentage = data.getAccRef().getPercentage();

        // Entity types whose HR code has no column are ignored by setEntityByType.
        for (HrEntitiesGtl.EntityIdent entIdent : data.getAccRef().getEntitiesList()) {
            setEntityByType(HRProtobufConverters.parse(entIdent.getTypeId()), entIdent.getValue().trim());
        }
    }


    //	PROTO
    @Override
    public void fromProto(GeneratedMessageV3 message) {
        // The superclass reads its part first; the message is then cast to HTRTravelAccRefRecord,
        // and any other message type throws ClassCastException.
        super.fromProto(message);
        HrHtrDataTravel.HTRTravelAccRefRecord msg = (HrHtrDataTravel.HTRTravelAccRefRecord) message;
        // The crc arrives as hex text and is kept in server_crc; toProto turns it back into hex
        // with buildCrcHex.
        server_crc = ProtobufConverters.parseCrcHex(msg.getCrc().trim());

        row_uid = msg.getRowUid().trim();
        SetKeyFromProto(msg.getKey());
        setDataFromProto(msg.getData());
    }

    @Override
    public HrHtrDataTravel.HTRTravelAccRefRecord toProto() {
        // Inverse of fromProto: row uid, crc, key and data are rebuilt from the same fields that
        // fromProto fills.
        return HrHtrDataTravel.HTRTravelAccRefRecord.newBuilder()
                .setRowUid(row_uid)
                .setCrc(ProtobufConverters.buildCrcHex(server_crc))
                .setKey(getHTRTravelAccRefIdent())
                .setData(getHTRTravelAccRefData())
                .build();
    }

    public HrHtrDataTravel.HTRTravelAccRefIdent getHTRTravelAccRefIdent(){
        // row_nr tells the rows of one travel apart; the travel itself is identified by the nested
        // travel ident.
        return HrHtrDataTravel.HTRTravelAccRefIdent.newBuilder()
                .setTravelId(getHTRTravelIdent())
                .setRowNr(row_nr)
                .build();
    }

    public HrEmployee.HREmployeeIdent getHREmployeeIdent() {
        HrEmployee.HREmployeeIdent.Builder builder = HrEmployee.HREmployeeIdent.newBuilder()
                .setCompanyId(company_id)
                .setEmployeeId(employee_id);
        return builder.build();
    }

    public HrHtrData.HTRTravelIdent getHTRTravelIdent() {
        HrHtrData.HTRTravelIdent.Builder builder = HrHtrData.HTRTravelIdent.newBuilder()
                .setEmployee(getHREmployeeIdent())
                .setYear(year)
                .setTravelNr(travel_nr);
        return builder.build();
    }

    public HrHtrDataTravel.HTRTravelAccRefData getHTRTravelAccRefData(){
        HrHtrDataTravel.HTRTravelAccRefData.Builder builder = HrHtrDataTravel.HTRTravelAccRefData.newBuilder()
                .setAccRef(getHTRTravelAccRefBlock());
        return builder.build();
    }

    public HrHtrData.HTRTravelAccRefBlock getHTRTravelAccRefBlock(){
        HrHtrData.HTRTravelAccRefBlock.Builder builder = HrHtrData.HTRTravelAccRefBlock.newBuilder()
                .setCostcenterId(getCostCenterIdent())
                .setJoborderId(getJobOrderIdent())
                .setPercentage(percentage);
        // Only HTR entity types with a non-empty value are added, so empty columns are left out of
        // the message rather than sent as blank entries.
        for(IHREntity.EntityType entType : IHREntity.EntityType.valuesHTR()) {
            if (!StringUtilities.isEmpty(getEntityByType(entType)))
                builder.addEntities(getEntityIdent(entType));
        }
        return builder.build();
    }

    @Override
    public HrCommonData.JobOrderIdent getJobOrderIdent(){
        // The company comes from the row key, and the id comes from the JobOrder entity column.
        HrCommonData.JobOrderIdent.Builder builder = HrCommonData.JobOrderIdent.newBuilder()
                .setCompanyId(company_id)
                .setJoborderId(getEntityByType(IHREntity.EntityType.JobOrder));
        return builder.build();
    }
    @Override
    public void setJobOrderIdent(HrCommonData.JobOrderIdent data){
        // Trimmed before storing, like the other strings read from proto.
        setEntityByType(IHREntity.EntityType.JobOrder, data.getJoborderId().trim());
    }

    @Override
    public HrCommonData.CostCenterIdent getCostCenterIdent() {
        HrCommonData.CostCenterIdent.Builder builder = HrCommonData.CostCenterIdent.newBuilder()
                .setCompanyId(company_id)
                .setCostCenterId(getEntityByType(IHREntity.EntityType.CostCenter));
        return builder.build();
    }

    @Override
    public void setCostCenterIdent(HrCommonData.CostCenterIdent data){
        setEntityByType(IHREntity.EntityType.CostCenter, data.getCostCenterId().trim());
    }

    @Override
    public boolean hasPercentage(){
        // Looked up from the company config on every call, so the answer follows the company_id of
        // the current row.
        return owner.getConfig().getCompanyConfig(company_id).getHasPercentageAccRefTravel();
    }

    /**
     * Builds one DELETE with two shapes and returns the result of executeUpdateDelete. Without a
     * travel list it deletes rows whose travel head is gone, plus rows whose head overlaps entDate
     * and whose sync_stamp is below the sync level. With a list it deletes only rows of the listed
     * travels whose sync_stamp is below the sync level.
     */
    public static int customSyncTable(int userId, IHRDateRange entDate, HTRTravelIdentList travelList,
            DbSyncContext syncContext, errorInfo Err) {

        DbStatement stmt = com.renvalor.dblib.DbSelector.get().createStatement();
        StringBuilder sql = new StringBuilder();
        sql.append(" delete from ").append(getTableNameSTATIC())
            .append("\nwhere ");

        // A null list and an empty list both take the date-range branch, and entDate must then be
        // non-null because its dates are bound below.
        if (travelList == null || travelList.isEmpty()) {
            sql.append("\nnot exists (")
                .append("\n     select 1 from ").append(HTRTravelHead.getTableNameSTATIC()).append(" x ")
                .append("\n     where x.company_id = ").append(HTRTravelAccountingReference.getTableNameSTATIC()).append(".company_id")
                .append("\n     and x.employee_id = ").append(HTRTravelAccountingReference.getTableNameSTATIC()).append(".employee_id")
                .append("\n     and x.year = ").append(HTRTravelAccountingReference.getTableNameSTATIC()).append(".year")
                .append("\n     and x.travel_nr = ").append(HTRTravelAccountingReference.getTableNameSTATIC()).append(".travel_nr")
                .append("\n)")
                .append("\nor")  //are orphans
                .append("\n(exists (")	//or sync_stamp below and travel in entDate range
                .append("\n     select 1 from ").append(HTRTravelHead.getTableNameSTATIC()).append(" y ")
                .append("\n     where y.company_id = ").append(HTRTravelAccountingReference.getTableNameSTATIC()).append(".company_id")
                .append("\n     and y.employee_id = ").append(HTRTravelAccountingReference.getTableNameSTATIC()).append(".employee_id")
                .append("\n     and y.year = ").append(HTRTravelAccountingReference.getTableNameSTATIC()).append(".year")
                .append("\n     and y.travel_nr = ").append(HTRTravelAccountingReference.getTableNameSTATIC()).append(".travel_nr")
                .append("\n     and y.end_date >= ? and y.start_date <= ?")
                .append("\n )")
                .append("\n and sync_stamp < ?")
                .append("\n)");
        } else {
            // One parenthesised key group per travel: two travels, for example, give "(…) or (…)",
            // which adds eight placeholders after the sync_stamp one.
            sql.append("\nsync_stamp < ?")
                .append("\nand (")
                    .append(StringUtilities.join(" or ", Collections.nCopies(travelList.getProtoArray().size(), "(company_id = ? and employee_id = ? and year = ? and travel_nr = ?)")))
                    .append(" ) ");
        }

        stmt.setSqlString(sql.toString());
        // Binding starts at 1 and must follow placeholder order exactly: start date, end date and
        // sync level in the range branch; sync level, then four values per travel, in the list
        // branch.
        int parmPos = 1;
        if (travelList == null || travelList.isEmpty()) {
            // The start date is bound to end_date >= ? and the end date to start_date <= ?, which
            // matches travels overlapping the range.
            stmt.bind(entDate.getStartDate(), parmPos++, Err)
                .bind(entDate.getEndDate(), parmPos++, Err)
                .bind(syncContext.getSyncLevel(Err), parmPos++, Err);
        } else {

            stmt.bind(syncContext.getSyncLevel(Err), parmPos++, Err);
            for(HrHtrData.HTRTravelIdent travelIdent : travelList.getProtoArray()) {
                // The values are trimmed the same way fromProto trims keys, so they compare in the
                // same form.
                stmt.bind(travelIdent.getEmployee().getCompanyId().trim(), parmPos++, Err).
                        bind(travelIdent.getEmployee().getEmployeeId().trim(), parmPos++, Err).
                        bind(travelIdent.getYear(), parmPos++, Err).
                        bind(travelIdent.getTravelNr(), parmPos++, Err);
            }
        }

        return stmt.executeUpdateDelete(Err);
    }

    @Override
    public IHREmpIdent getEmpIdent() {
        // Returns null when the owner, the provider or the provider's ident is missing; the
        // provider is cast to HTRTravelBO, so a provider of another type throws
        // ClassCastException.
        return owner != null && owner.getProvider() != null
                && ((HTRTravelBO)owner.getProvider()).getEmpIdent() != null ?
                ((HTRTravelBO)owner.getProvider()).getEmpIdent() : null;
    }

    @Override
    public String getReasonId() {
        // Falls back to the empty string, not null, when no default reason is available.
        return owner != null && owner.getProvider() != null
                && ((HTRTravelBO)owner.getProvider()).getDefaultReason() != null ?
                ((HTRTravelBO)owner.getProvider()).getDefaultReason().reason_id : "";
    }

    @Override
    public String getCustomerId() {
        return owner != null && owner.getProvider() != null
                && ((HTRTravelBO)owner.getProvider()).getDefaultCustomerOffice() != null ?
                ((HTRTravelBO)owner.getProvider()).getDefaultCustomerOffice().getCustomerId() : "";
    }

    @Override
    public IHRDate getHistoryDate() {
        // Unlike the getters above there is no null check here, so owner and provider must both be
        // set.
        return ((HTRTravelBO)owner.getProvider()).getHistoryDate();
    }

    @Override
    public IHRDateRange getEntitiesDateRange() {
        // The travel boundary serves as the date range for entity lookups.
        return ((HTRTravelBO)owner.getProvider()).getTravelBoundary();
    }

    public void processProtoArray(List<HrHtrDataTravel.HTRTravelAccRefRecord> serverProtoArray, DbSyncContext syncContext, errorInfo err) {
        // Every record reuses this one object, and emptyValues clears the previous record's values
        // first. Processing stops at the first failed replace, and the records written before it
        // stay written.
        for (HrHtrDataTravel.HTRTravelAccRefRecord proto : serverProtoArray) {
            emptyValues();
            fromProto(proto);
            // Applied before doReplace so that the written row carries this pass's stamp;
            // customSyncTable compares sync_stamp against the sync level.
            syncContext.setSyncStamp(this);
            doReplace(err);
            if (!err.isAllOk())
                break;
        }
    }

    @Override
    public void onEntitySet(IHREntity.EntityType entType, String entValue) {
        // Entity callbacks go straight to the ent_N columns, so types with no column are ignored
        // here too.
        setEntityByType(entType, entValue);
    }

    @Override
    public IHRDate getReferenceDate() {
        // The reference date for entities is the provider's history date.
        return getHistoryDate();
    }

    @Override
    public String onEntityGet(IHREntity.EntityType entType) {
        // Returns the empty string for types with no column.
        return getEntityByType(entType);
    }
}
