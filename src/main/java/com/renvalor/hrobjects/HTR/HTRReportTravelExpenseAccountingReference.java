/*
 * Converts one accounting-reference row of a travel expense between its protobuf record and the
 * inherited DAO fields, and keeps the table in sync. The row holds a percentage and up to 24
 * entity codes. fromProto unpacks the nested key (report, travel, expense, accounting-reference
 * row number) through a chain of private setters, and toProto rebuilds it through the matching
 * getters. Date, employee and customer context come from the owner's provider, cast to
 * HTRReportTravelExpense. processProtoArray upserts incoming records stamped with the current sync
 * level, and customSyncTable then deletes rows whose stamp is older.
 */
package com.renvalor.hrobjects.HTR;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HTR.workobjects.HTRAccountingReferenceMgr;
import com.renvalor.hrobjects.HTR.workobjects.HTRExpenseDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;
import com.renvalor.hrobjects.dao.HTRReportTravelExpenseAccountingReferenceDAO;
import com.renvalor.hrobjects.ws.HRProtobufConverters;
import com.renvalor.hrprotobuf.HrCommonData;
import com.renvalor.hrprotobuf.gtl.HrEntitiesGtl;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.Collections;
import java.util.List;

public class HTRReportTravelExpenseAccountingReference extends HTRReportTravelExpenseAccountingReferenceDAO
{
    public HTRReportTravelExpenseAccountingReference(HTRAccountingReferenceMgr owner) {
        super(owner);
    }

    @Override
    protected DbDao factoryNew() {
        // The copy gets the same owner, so it resolves provider context (dates, employee,
        // customer) exactly as this instance does.
        return new HTRReportTravelExpenseAccountingReference(owner);
    }

    private void SetKeyFromProto(HrHtrDataExpense.HTRReportTravelExpenseAccRefIdent oKey) { setReportTravelExpenseAccRefIdent(oKey); }

    private void SetDataFromProto(HrHtrDataExpense.HTRReportTravelExpenseAccRefRecord message)
    {
        // row_uid is stored as received, while expense_row_uid and every entity value are trimmed;
        // expense_row_uid is the value iterateWebService binds to select rows.
        row_uid = message.getRowUid();
        percentage = message.getData().getAccRef().getPercentage();
        expense_row_uid = message.getData().getExpenseRowUid().trim();
        // Only entities listed in the message are assigned; an entity type whose HR code has no
        // case in setEntityByType is silently dropped.
        for (HrEntitiesGtl.EntityIdent entity : message.getData().getAccRef().getEntitiesList()) {
            IHREntity.EntityType entType = HRProtobufConverters.parse(entity.getTypeId());
            setEntityByType(entType, entity.getValue().trim());
        }
    }

    @Override
    public void fromProto(GeneratedMessageV3 message) {
        // The superclass runs first, then the key and data steps fill the foreign-key fields and
        // the payload.
        super.fromProto(message);
        // Passing any other message type throws ClassCastException here.
        HrHtrDataExpense.HTRReportTravelExpenseAccRefRecord oMsg = (HrHtrDataExpense.HTRReportTravelExpenseAccRefRecord)message;
        SetKeyFromProto(oMsg.getHtrKey());
        SetDataFromProto(oMsg);
    }

    @Override
    public HrHtrDataExpense.HTRReportTravelExpenseAccRefRecord toProto() {
        HrHtrDataExpense.HTRReportTravelExpenseAccRefRecord.Builder b = HrHtrDataExpense.HTRReportTravelExpenseAccRefRecord.newBuilder();
        // The CRC is sent as hex built from server_crc; the key and data come from the getter
        // chain below.
        b.setRowUid(row_uid).setCrc(ProtobufConverters.buildCrcHex(server_crc))
                .setHtrKey(getReportTravelExpenseAccRefIdent())
                .setData(getReportTravelExpenseAccRefData());
        return b.build();
    }

    /**
     * Each ident getter nests the next level down, so this one contains the expense ident, which
     * contains the travel ident, which contains the report ident.
     */
    public HrHtrDataExpense.HTRReportTravelExpenseAccRefIdent getReportTravelExpenseAccRefIdent() {
        return HrHtrDataExpense.HTRReportTravelExpenseAccRefIdent.newBuilder()
                .setExpenseId(getReportTravelExpenseIdent())
                .setRowNr(fk_report_expense_travel_acc_ref_row_nr).build();
    }

    private void setReportTravelExpenseAccRefIdent(HrHtrDataExpense.HTRReportTravelExpenseAccRefIdent key) {
        // The setters walk the same chain in reverse, each handing the inner ident to the next
        // level before storing its own field.
        setReportTravelExpenseIdent(key.getExpenseId());
        fk_report_expense_travel_acc_ref_row_nr = key.getRowNr();
    }

    public HrHtrDataExpense.HTRReportTravelExpenseIdent getReportTravelExpenseIdent() {
        return HrHtrDataExpense.HTRReportTravelExpenseIdent.newBuilder()
                .setTravelId(getReportTravelIdent())
                .setRefDate(ProtobufConverters.parse(fk_report_expense_travel_ref_date))
                .setRowNr(fk_report_expense_travel_row_nr).build();
    }

    private void setReportTravelExpenseIdent(HrHtrDataExpense.HTRReportTravelExpenseIdent key) {
        setReportTravelIdent(key.getTravelId());
        // The reference date arrives as a protobuf date and is converted before it is stored in
        // the foreign-key field.
        fk_report_expense_travel_ref_date = ProtobufConverters.parse(key.getRefDate());
        fk_report_expense_travel_row_nr = key.getRowNr();
    }

    public HrHtrDataExpense.HTRReportTravelIdent getReportTravelIdent() {
        return HrHtrDataExpense.HTRReportTravelIdent.newBuilder().setReportId(getReportIdent()).setTravelNr(fk_report_expense_travel_nr).build();
    }

    private void setReportTravelIdent(HrHtrDataExpense.HTRReportTravelIdent key) {
        setReportIdent(key.getReportId());
        fk_report_expense_travel_nr = key.getTravelNr();
    }

    public HrHtrData.HTRReportIdent getReportIdent() {
        return HrHtrData.HTRReportIdent.newBuilder().setCompanyId(fk_report_expense_company_id).setYear(fk_report_expense_year).setReportNr(fk_report_expense_nr).build();
    }

    private void setReportIdent(HrHtrData.HTRReportIdent key) {
        // The company id is trimmed here; year and report number are copied unchanged.
        fk_report_expense_company_id = key.getCompanyId().trim();
        fk_report_expense_year = key.getYear();
        fk_report_expense_nr = key.getReportNr();
    }

    public HrHtrDataExpense.HTRReportTravelExpenseAccRefData getReportTravelExpenseAccRefData() {
        return HrHtrDataExpense.HTRReportTravelExpenseAccRefData.newBuilder()
                .setExpenseRowUid(expense_row_uid)
                .setAccRef(getTravelAccRefBlock()).build();
    }

    public HrHtrData.HTRTravelAccRefBlock getTravelAccRefBlock() {
        HrHtrData.HTRTravelAccRefBlock.Builder builder = HrHtrData.HTRTravelAccRefBlock.newBuilder().setPercentage(percentage);
        // Entity types are visited in valuesHTR order, and empty values are skipped, so the block
        // lists only the entities actually set; the percentage is always included.
        for(IHREntity.EntityType entityType : IHREntity.EntityType.valuesHTR()) {
            String value = getEntityByType(entityType);
            if(StringUtilities.isEmpty(value))
                continue;
            HrEntitiesGtl.EntityIdent entityIdent = getEntityIdent(entityType);
            builder.addEntities(entityIdent);
        }
        return builder.build();
    }

    private HrEntitiesGtl.EntityIdent getEntityIdent(IHREntity.EntityType entityType) {
        // This reads the value a second time through getEntityByType, so it matches the value
        // checked in the loop above.
        return HrEntitiesGtl.EntityIdent.newBuilder().setTypeId(HRProtobufConverters.parse(entityType)).setValue(getEntityByType(entityType)).build();
    }

    @Override
    public boolean SetKeyForParent(DbDao provider) {
        // The only link stored to the parent is its row UID; the composite foreign keys come from
        // setReferences instead. The result is always true, and a provider of another class throws
        // ClassCastException.
        expense_row_uid  = ((HTRReportTravelExpense)provider).getRowUID();
        return true;
    }

    /**
     * This copies the parent expense's composite key into the fk fields. It leaves the
     * accounting-reference row number and expense_row_uid untouched.
     */
    public void setReferences(HTRExpenseDao pParent) {
        HTRReportTravelExpense pReportTravel = (HTRReportTravelExpense) pParent;
        fk_report_expense_company_id = pReportTravel.getFkReportCompanyId();
        fk_report_expense_year = pReportTravel.getFkReportYear();
        fk_report_expense_nr = pReportTravel.getFkReportNr();
        fk_report_expense_travel_nr = pReportTravel.getFkTravelNr();
        fk_report_expense_travel_ref_date = pReportTravel.getFkExpenseRefDate();
        fk_report_expense_travel_row_nr = pReportTravel.getFkExpenseRowNr();
    }

    public String getEntityByType(IHREntity.EntityType entityTypeID) {
        // The entity field is chosen by HR code: 1 to 20 map to ent_1 to ent_20, and 100 to 103 to
        // ent_100 to ent_103. Any other code returns "", which getTravelAccRefBlock treats as
        // unset.
        switch (entityTypeID.getHRcode()) {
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
            default:  return "";
        }
    }

    public void setEntityByType(IHREntity.EntityType entityTypeID, String entityValue) {
        // Codes without a case are ignored with no error, so the value is lost.
        switch (entityTypeID.getHRcode()) {
            case 1:  ent_1 = entityValue; break;
            case 2:  ent_2 = entityValue; break;
            case 3:  ent_3 = entityValue; break;
            case 4:  ent_4  = entityValue; break;
            case 5:  ent_5  = entityValue; break;
            case 6:  ent_6  = entityValue; break;
            case 7:  ent_7  = entityValue; break;
            case 8:  ent_8  = entityValue; break;
            case 9:  ent_9  = entityValue; break;
            case 10: ent_10 = entityValue; break;
            case 11: ent_11 = entityValue; break;
            case 12: ent_12 = entityValue; break;
            case 13: ent_13 = entityValue; break;
            case 14: ent_14 = entityValue; break;
            case 15: ent_15 = entityValue; break;
            case 16: ent_16 = entityValue; break;
            case 17: ent_17 = entityValue; break;
            case 18: ent_18 = entityValue; break;
            case 19: ent_19 = entityValue; break;
            case 20: ent_20 = entityValue; break;
            case 100: ent_100 = entityValue; break;
            case 101: ent_101 = entityValue; break;
            case 102: ent_102 = entityValue; break;
            case 103: ent_103 = entityValue; break;
        }
    }

    @Override
    public int getRowNr() {
        // The row number reported to callers is the last part of the accounting-reference key.
        return getFkReportExpenseTravelAccRefRowNr();
    }

    @Override
    public boolean hasPercentage() {
        // Allocation is by percentage only. Cost centre, job order and reason are not held, so
        // their setters do nothing and their getters return null or "".
        return true;
    }

    @Override
    public void setCostCenterIdent(HrCommonData.CostCenterIdent costCenter) {}

    @Override
    public HrCommonData.CostCenterIdent getCostCenterIdent() {
        return null;
    }

    @Override
    public void setJobOrderIdent(HrCommonData.JobOrderIdent jobOrder) { }

    @Override
    public HrCommonData.JobOrderIdent getJobOrderIdent() {
        return null;
    }

    @Override
    public String getReasonId() {
        return "";
    }

    @Override
    public void onEntitySet(IHREntity.EntityType entityType, String code) {
        setEntityByType(entityType, code);
    }

    @Override
    public IHRDate getHistoryDate() {
        // Unlike getEmpIdent, this does not check for null, so owner and its provider must be set
        // and the provider must be an HTRReportTravelExpense.
        IHRDate refDate = ((HTRReportTravelExpense)owner.getProvider()).getHistoryDate();
        return refDate;
    }

    @Override
    public IHRDate getReferenceDate() {
        return getHistoryDate();
    }

    @Override
    public IHRDateRange getEntitiesDateRange() {
        // The range covers a single day: the expense's date is both its start and its end.
        return new HRDateRange(((HTRReportTravelExpense)owner.getProvider()).getDate(),((HTRReportTravelExpense)owner.getProvider()).getDate());
    }

    @Override
    public String onEntityGet(IHREntity.EntityType entityType) {
        return getEntityByType(entityType);
    }

    @Override
    public boolean iterateWebService(DbIteratorContainer iterator, errorInfo Err) {
        // The query is built and opened only on the first call for an iterator; later calls just
        // advance it. It selects rows with local_modified > 0 for this expense_row_uid, so
        // SetKeyForParent must have set that field first.
        if (!iterator.isInitialized()) {
            StringBuilder sqlStr = new StringBuilder();
            sqlStr.append(getSelectString()).append(" where local_modified > 0").append(" and expense_row_uid = ?");
            iterator.setQryString(sqlStr.toString());
            DbQuery qry = iterator.getStmtIterate();
            qry.setParameter(expense_row_uid, 0);
            qry.open(Err);
        }
        return iterateOnSelf(iterator, Err);
    }

    /**
     * Deletes the records of the reports in the container whose sync_stamp is older than the current sync level.
     * Without a container, deletes the records without a parent expense and the records of reports in the
     * date range whose sync_stamp is older than the current sync level.
     * @param userId User id (not used).
     * @param dateRange DateRange for reference period.
     * @param container Report container.
     * @param ctx Transaction context object.
     * @param Err Error information.
     * @return Records deleted.
     */
    static public int customSyncTable (int userId, IHRDateRange dateRange, HTRReportIdentList container, DbSyncContext ctx, errorInfo Err) {
        DbStatement dmlSyncUpd = DbSelector.get().createStatement();
        StringBuilder updStr = new StringBuilder();
        updStr.append("delete from ").append(HTRReportTravelExpenseAccountingReference.getTableNameSTATIC()).append("\n");
        updStr.append("where ");
        // With reports, the statement is "sync_stamp < ? and (triple or triple ...)", with one key
        // triple per report; for example, two reports give 1 + 2 × 3 = 7 placeholders.
        if (container != null && !container.isEmpty()) {
            updStr.append("\nsync_stamp < ?");
            updStr.append("\nand (").append(StringUtilities.join(" or ",
                    Collections.nCopies(container.getProtoArray().size(),
                            "(fk_report_expense_company_id = ? and fk_report_expense_year = ? and fk_report_expense_nr = ?)")))
                    .append("\n)");
        } else {
            // Without reports, two kinds of row are deleted. Rows with no matching expense row go
            // whatever their sync_stamp. Rows of reports whose start/end dates overlap the range
            // go only if their sync_stamp is older.
            updStr.append("\nnot exists (")
                    .append("\n     select 1 from ").append(HTRReportTravelExpense.getTableNameSTATIC()).append(" x ")
                    .append("\n     where x.fk_report_company_id = ").append(HTRReportTravelExpenseAccountingReference.getTableNameSTATIC()).append(".fk_report_expense_company_id")
                    .append("\n     and x.fk_report_year = ").append(HTRReportTravelExpenseAccountingReference.getTableNameSTATIC()).append(".fk_report_expense_year")
                    .append("\n     and x.fk_report_nr = ").append(HTRReportTravelExpenseAccountingReference.getTableNameSTATIC()).append(".fk_report_expense_nr")
                    .append("\n     and x.fk_travel_nr = ").append(HTRReportTravelExpenseAccountingReference.getTableNameSTATIC()).append(".fk_report_expense_travel_nr")
                    .append("\n     and x.fk_expense_ref_date = ").append(HTRReportTravelExpenseAccountingReference.getTableNameSTATIC()).append(".fk_report_expense_travel_ref_date")
                    .append("\n     and x.fk_expense_row_nr = ").append(HTRReportTravelExpenseAccountingReference.getTableNameSTATIC()).append(".fk_report_expense_travel_row_nr")
                    .append("\n)")
                    .append("\nor")
                    .append("\n(exists (")
                    .append("\n     select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" y ")
                    .append("\n     where y.company_id = ").append(HTRReportTravelExpenseAccountingReference.getTableNameSTATIC()).append(".fk_report_expense_company_id")
                    .append("\n     and y.year = ").append(HTRReportTravelExpenseAccountingReference.getTableNameSTATIC()).append(".fk_report_expense_year")
                    .append("\n     and y.report_nr = ").append(HTRReportTravelExpenseAccountingReference.getTableNameSTATIC()).append(".fk_report_expense_nr")
                    .append("\n     and y.end_date >= ? and y.start_date <= ?")
                    .append("\n )")
                    .append("\n and sync_stamp < ?")
                    .append("\n)");

        }
        dmlSyncUpd.setSqlString(updStr.toString());
        // Placeholder 1 is the sync level, so report keys start at 2; the first report binds 2, 3
        // and 4, the second 5, 6 and 7.
        int idx = 2;
        if (container != null && !container.isEmpty()) {
            // The bind order must match the order of the placeholders in the SQL text built above.
            dmlSyncUpd.bind(ctx.getSyncLevel(Err),1,Err);
            for (final HrHtrData.HTRReportIdent rep : container.getProtoArray()) {
                dmlSyncUpd.bind(rep.getCompanyId().trim(),idx++,Err).bind(rep.getYear(),idx++,Err).bind(rep.getReportNr(),idx++,Err);
            }
        } else {
            // In this branch the dates come first and the sync level last, matching the order of
            // the placeholders in the SQL text.
            dmlSyncUpd.bind(dateRange.getStartDate(),1,Err)
                    .bind(dateRange.getEndDate(),2,Err)
                    .bind(ctx.getSyncLevel(Err),3,Err);
        }
        // The result is the number of rows deleted.
        return dmlSyncUpd.executeUpdateDelete(Err);
    }

    public void processProtoArray(List<HrHtrDataExpense.HTRReportTravelExpenseAccRefRecord> container, DbSyncContext ctx, errorInfo Err) {
        //aggiornamento tabella con coda record
        for(HrHtrDataExpense.HTRReportTravelExpenseAccRefRecord reportTravelExpenseAccRefRecord:container) {
            // This call comes before each record because SetDataFromProto assigns only the
            // entities listed in the message. Any field it leaves untouched keeps the previous
            // record's value unless cleared here.
            emptyValues();
            fromProto(reportTravelExpenseAccRefRecord); // setta i campi e le fk sulla base del protoBuff
            // Stamping each row with the current sync level is what shields it from the next
            // customSyncTable delete, which removes rows stamped lower.
            ctx.setSyncStamp(this); // setta come syncStamp il syncLevel attuale
            doReplace(Err);     // genera una nuova riga o sostituisce quella con la stessa chiave
            // Processing stops at the first failure; records written before it are not undone
            // here.
            if (!Err.isAllOk()) {
                break;
            }
        }
    }

    @Override
    public IHREmpIdent getEmpIdent() {
        // The null checks run in order, so this returns null if the owner, the provider or the
        // provider's employee ident is missing.
        return owner  != null && owner.getProvider() != null && ((HTRReportTravelExpense)owner.getProvider()).getEmpIdent() != null?
                ((HTRReportTravelExpense)owner.getProvider()).getEmpIdent():null;
    }

    @Override
    public String getCustomerId() {
        // This returns "" rather than null when any link is missing, unlike getEmpIdent.
        return owner  != null && owner.getProvider() != null &&
                ((HTRReportTravelExpense)owner.getProvider()).getCustomerId() != null? ((HTRReportTravelExpense)owner.getProvider()).getCustomerId():"";
    }
}
