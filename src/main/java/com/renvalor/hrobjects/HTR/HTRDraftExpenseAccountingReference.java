/*
 * Maps one accounting-reference row of a draft expense between its DAO fields and the protobuf
 * records exchanged with the web service. It also answers the accounting-reference manager's
 * entity callbacks by reading the owning HTRDraftExpense through owner.getProvider(). Incoming
 * records go through processProtoArray, which clears the row, fills it with fromProto (row uid,
 * CRC, parent key, percentage, entities) and replaces it in the table; toProto builds outgoing
 * records from the same fields. Entity values sit in numbered fields ent_1 to ent_20 and ent_100
 * to ent_103, which this class reaches only through getEntityByType and setEntityByType, keyed by
 * the type's HR code. customSyncTable removes rows that are orphaned or stale for a user after a
 * sync.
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
import com.renvalor.hrobjects.dao.HTRDraftExpenseAccountingReferenceDAO;
import com.renvalor.hrobjects.ws.HRProtobufConverters;
import com.renvalor.hrprotobuf.HrCommonData;
import com.renvalor.hrprotobuf.gtl.HrEntitiesGtl;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.List;

public class HTRDraftExpenseAccountingReference extends HTRDraftExpenseAccountingReferenceDAO {

    public HTRDraftExpenseAccountingReference(HTRAccountingReferenceMgr owner) {
        super(owner);

    }

    @Override
    protected DbDao factoryNew() {
        // Passes the same owner on, so rows created by the DAO layer can still reach the parent
        // expense through owner.getProvider().
        return new HTRDraftExpenseAccountingReference(this.owner);
    }

    public void SetKeyFromProto(HrHtrDataExpense.HTRDraftExpenseAccRefData dataProto) {
        // Only the parent expense key is set here, trimmed like every string this class reads from
        // a proto.
        fk_draft_expense_row_uid = dataProto.getDraftExpenseRowUid().trim();
    }

    public void SetDataFromProto(HrHtrDataExpense.HTRDraftExpenseAccRefData dataProto) {
        // Entities are set only for types listed in the proto; entities not in the list keep their
        // old values, so callers must clear the row first, as processProtoArray does.
        percentage = dataProto.getAccRef().getPercentage();
        for(HrEntitiesGtl.EntityIdent entIdent : dataProto.getAccRef().getEntitiesList()) {
            IHREntity.EntityType type = HRProtobufConverters.parse(entIdent.getTypeId());
            setEntityByType(type, entIdent.getValue().trim());
        }
    }

    @Override
    public void fromProto(GeneratedMessageV3 protobuf) {

        // The base class handles the record first; the cast below requires protobuf to be an
        // HTRDraftExpenseAccRefRecord.
        super.fromProto(protobuf);

        HrHtrDataExpense.HTRDraftExpenseAccRefRecord recordProto = (HrHtrDataExpense.HTRDraftExpenseAccRefRecord) protobuf;

        // The CRC arrives as hex text and is parsed into server_crc; toProto turns it back into
        // hex with buildCrcHex.
        server_crc = ProtobufConverters.parseCrcHex(recordProto.getCrc().trim());
        row_uid = recordProto.getRowUid().trim();

        SetKeyFromProto(recordProto.getData());
        SetDataFromProto(recordProto.getData());
    }

    @Override
    public HrHtrDataExpense.HTRDraftExpenseAccRefRecord toProto() {
        return HrHtrDataExpense.HTRDraftExpenseAccRefRecord.newBuilder()
                .setRowUid(row_uid)
                .setCrc(ProtobufConverters.buildCrcHex(server_crc))
                .setData(getDraftExpenseAccRefData()).build();
    }


    @Override
    public boolean SetKeyForParent(DbDao pOBJ) {
        // The parent must be an HTRDraftExpense; its row uid becomes this row's foreign key, and
        // the method always returns true.
        HTRDraftExpense lOBJ = (HTRDraftExpense)pOBJ;
        this.fk_draft_expense_row_uid = lOBJ.getRowUID();
        return true;
    }

    public HrHtrDataExpense.HTRDraftExpenseAccRefData getDraftExpenseAccRefData() {
        return HrHtrDataExpense.HTRDraftExpenseAccRefData.newBuilder()
                .setDraftExpenseRowUid(fk_draft_expense_row_uid)
                .setAccRef(getTravelAccRefBlock())
                .build();
    }

    /**
     * Percentage is always set, but an entity is added only when its value is non-empty, so empty
     * entities never appear in the block; entities follow valuesHTR order.
     */
    public HrHtrData.HTRTravelAccRefBlock getTravelAccRefBlock() {
        HrHtrData.HTRTravelAccRefBlock.Builder builder = HrHtrData.HTRTravelAccRefBlock.newBuilder();
        builder.setPercentage(percentage);
        for (IHREntity.EntityType type : IHREntity.EntityType.valuesHTR()) {
            if (!StringUtilities.isEmpty(getEntityByType(type))) {
                builder.addEntities(getEntityIdent(type));
            }
        }
        return builder.build();
    }

    private HrEntitiesGtl.EntityIdent getEntityIdent(IHREntity.EntityType type) {

        return HrEntitiesGtl.EntityIdent.newBuilder()
                .setTypeId(HRProtobufConverters.parse(type))
                .setValue(this.getEntityByType(type))
                .build();
    }

    public String getEntityByType(IHREntity.EntityType entType) {
        // Example: a type with HR code 3 reads ent_3, while any code from 21 to 99 or above 103
        // returns an empty string rather than null.
        switch (entType.getHRcode()) {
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

    public void setEntityByType(IHREntity.EntityType entType, String value) {
        // A code with no case here falls through without assigning anything and without reporting
        // an error.
        switch (entType.getHRcode()) {
            case 1: ent_1 = value; break;
            case 2: ent_2 = value; break;
            case 3: ent_3 = value; break;
            case 4: ent_4 = value; break;
            case 5: ent_5 = value; break;
            case 6: ent_6 = value; break;
            case 7: ent_7 = value; break;
            case 8: ent_8 = value; break;
            case 9: ent_9 = value; break;
            case 10: ent_10 = value; break;
            case 11: ent_11 = value; break;
            case 12: ent_12 = value; break;
            case 13: ent_13 = value; break;
            case 14: ent_14 = value; break;
            case 15: ent_15 = value; break;
            case 16: ent_16 = value; break;
            case 17: ent_17 = value; break;
            case 18: ent_18 = value; break;
            case 19: ent_19 = value; break;
            case 20: ent_20 = value; break;
            case 100: ent_100 = value; break;
            case 101: ent_101 = value; break;
            case 102: ent_102 = value; break;
            case 103: ent_103 = value; break;
        }
    }

    public static int customSyncTable(int userId,DbSyncContext pContext,errorInfo pError) {
        DbStatement lSEL = DbSelector.get().createStatement();
        StringBuilder lSb = new StringBuilder();
        // The first branch deletes rows whose parent draft expense no longer exists, whatever user
        // or stamp they have.
        lSb.append(" delete from ").append(HTRDraftExpenseAccountingReference.getTableNameSTATIC());

        lSb.append("\nwhere not exists (");
        lSb.append("\n     select 1 from ").append(HTRDraftExpense.getTableNameSTATIC()).append(" x ");
        lSb.append("\n     where x.row_uid = ").append(HTRDraftExpenseAccountingReference.getTableNameSTATIC());
        lSb.append(".fk_draft_expense_row_uid");
        lSb.append("\n)");

        lSb.append("\nor");

        // rows whose parent expense still exists...
        lSb.append("\n(exists (");
        lSb.append("\n     select 1 from ").append(HTRDraftExpense.getTableNameSTATIC()).append(" y ");
        lSb.append("\n     where y.row_uid = ").append(HTRDraftExpenseAccountingReference.getTableNameSTATIC());
        lSb.append(".fk_draft_expense_row_uid");

        // ...in a document of the user that is not in local_modified state 1...
        lSb.append("\n     and exists (");
        lSb.append("\n            select 1 from ").append(HTRDraftDocument.getTableNameSTATIC()).append(" z ");
        lSb.append("\n            where z.user_id = ? and y.draft_doc_row_uid = z.row_uid");
        // Documents in local_modified state 1 are excluded, so their rows survive this cleanup
        // even when their sync_stamp is old.
        lSb.append("\n            and not z.local_modified in (").append(1).append(")");
        lSb.append("\n     )");
        lSb.append("\n  )");

        // ...and older than the current sync level
        lSb.append("\n  and sync_stamp <?");
        lSb.append("\n)");
        lSEL.setSqlString(lSb.toString());
        // Placeholder 1 is the user id in the document subquery, and placeholder 2 is the sync
        // level compared with the outer row's sync_stamp.
        lSEL.bind(userId, 1, pError)                                    //questo e' USER_ID
                .bind(pContext.getSyncLevel(pError), 2, pError);    //questa e' la variabile <?

        return lSEL.executeUpdateDelete(pError);
    }

    @Override
    public boolean iterateWebService(DbIteratorContainer pIterator, errorInfo err) {

        // The query is built and opened only on the first call for a given iterator; later calls
        // only advance it through iterateOnSelf. It returns rows with local_modified above zero
        // for this row's parent expense, so fk_draft_expense_row_uid must be set before the first
        // call.
        if (!pIterator.isInitialized()) {
            StringBuilder lSb = new StringBuilder();
            lSb.append(getSelectString()).append(" where local_modified > 0").append(" and fk_draft_expense_row_uid = ?");
            pIterator.setQryString(lSb.toString());

            DbQuery lQRY = pIterator.getStmtIterate();

            lQRY.setParameter(fk_draft_expense_row_uid,0);

            lQRY.open(err);
        }
        return iterateOnSelf(pIterator, err);
    }

    public void processProtoArray(List<HrHtrDataExpense.HTRDraftExpenseAccRefRecord> configProtos, DbSyncContext pContext,errorInfo err){
        for(HrHtrDataExpense.HTRDraftExpenseAccRefRecord proto : configProtos) {
            // Clearing before each record stops entities of the previous record from carrying
            // over, because SetDataFromProto sets only the entities present in the proto. The loop
            // stops at the first record that leaves err not ok, and records already replaced stay
            // written.
            this.emptyValues();
            this.fromProto(proto);
            // The sync stamp is applied before doReplace so that the stored row carries it.
            pContext.setSyncStamp(this);
            this.doReplace(err);
            if (!err.isAllOk()) break;
        }
    }

    @Override
    public IHREmpIdent getEmpIdent() {
        // Returns null instead of throwing when the owner, its provider or the provider's employee
        // identity is missing; the provider must be an HTRDraftExpense.
        return (owner != null && owner.getProvider() != null && ((HTRDraftExpense)owner.getProvider()).getEmpIdent() != null) ?
                ((HTRDraftExpense)owner.getProvider()).getEmpIdent() : null;
    }

    @Override
    public IHRDate getHistoryDate() {
        // Unlike getEmpIdent, this needs both the owner and an HTRDraftExpense provider to be
        // present.
        return ((HTRDraftExpense)owner.getProvider()).getHistoryDate();
    }

    @Override
    public IHRDateRange getEntitiesDateRange() {
        // Both ends are the parent expense's date, giving a single-day range.
        return new HRDateRange(((HTRDraftExpense)owner.getProvider()).getDate(), ((HTRDraftExpense)owner.getProvider()).getDate());
    }

    @Override
    public void onEntitySet(IHREntity.EntityType entType, String value) {
        this.setEntityByType(entType, value);
    }

    @Override
    public IHRDate getReferenceDate() {
        return this.getHistoryDate();
    }

    @Override
    public String onEntityGet(IHREntity.EntityType entType) {
        return getEntityByType(entType);
    }

    /**
     * From here on the values are fixed: row number 0, no cost centre or job order, empty customer
     * and reason ids, setters that discard their input, and a percentage that is always reported
     * as present.
     */
    @Override
    public int getRowNr() {
        return 0;
    }

    @Override
    public HrCommonData.CostCenterIdent getCostCenterIdent() {
        return null;
    }

    @Override
    public void setCostCenterIdent(HrCommonData.CostCenterIdent costCenterIdent) {

    }

    @Override
    public boolean hasPercentage() {
        return true;
    }

    @Override
    public String getCustomerId() {
        return "";
    }

    @Override
    public HrCommonData.JobOrderIdent getJobOrderIdent() {
        return null;
    }

    @Override
    public void setJobOrderIdent(HrCommonData.JobOrderIdent jobOrderIdent) {

    }

    @Override
    public String getReasonId() {
        return "";
    }

}
