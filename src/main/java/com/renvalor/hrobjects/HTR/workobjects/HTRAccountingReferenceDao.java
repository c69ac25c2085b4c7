package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceUI;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrprotobuf.HrCommonData;

import java.util.Arrays;

/**
 * An accounting reference as a stored row: the entities (cost center, job order, other levels)
 * an amount is booked on and its share in percent; it belongs to the references of its owner.
 */
public abstract class HTRAccountingReferenceDao extends HTRBidirectionalRowDao
        implements IHTRAccountingReferenceBO, IHTRAccountingReferenceUI, IHTRAccountingReferenceContainer {
    protected final HTRAccountingReferenceMgr owner;
    /** The values of the entity levels 1-20 and 100-103 the reference names (columns of every reference table). */
    protected String ent_1;
    protected String ent_2;
    protected String ent_3;
    protected String ent_4;
    protected String ent_5;
    protected String ent_6;
    protected String ent_7;
    protected String ent_8;
    protected String ent_9;
    protected String ent_10;
    protected String ent_11;
    protected String ent_12;
    protected String ent_13;
    protected String ent_14;
    protected String ent_15;
    protected String ent_16;
    protected String ent_17;
    protected String ent_18;
    protected String ent_19;
    protected String ent_20;
    protected String ent_100;
    protected String ent_101;
    protected String ent_102;
    protected String ent_103;
    protected double percentage;

    /** The columns of every reference table: the share, then the entity levels. */
    protected static final String COLUMNS = "percentage, " + HTREntityColumns.NAMES;
    protected static final String SETS = "percentage = ?, " + HTREntityColumns.SETS;

    protected HTRAccountingReferenceDao(HTRAccountingReferenceMgr owner) {
        this.owner = owner;
    }

    /** Binds the share and the entity levels from position pos on. */
    protected DbStatement bindReference(DbStatement stmt, int pos, errorInfo err) {
        return HTREntityColumns.bind(this, stmt.bind(percentage, pos, err), pos + 1, err);
    }

    /** Reads the share and the entity levels from column pos on. */
    protected void getReferenceValues(DbBaseQuery query, int pos) {
        percentage = query.getValue(pos, percentage);
        HTREntityColumns.read(this, query, pos + 1);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        percentage = 0;
        HTREntityColumns.empty(this);
    }

    /** A reference is named by its row_uid, where its table has no other key. */
    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(row_uid));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public abstract int getRowNr();
    public abstract boolean hasPercentage();
    public abstract HrCommonData.JobOrderIdent getJobOrderIdent();
    public abstract void setJobOrderIdent(HrCommonData.JobOrderIdent value);
    public abstract HrCommonData.CostCenterIdent getCostCenterIdent();
    public abstract void setCostCenterIdent(HrCommonData.CostCenterIdent value);
    public abstract IHREmpIdent getEmpIdent();
    public abstract String getReasonId();
    public abstract String getCustomerId();
    public abstract IHRDate getHistoryDate();
    public abstract IHRDateRange getEntitiesDateRange();

    @Override
    public String getEntitiesManagerSection() {
        return owner.getProvider().getEntitiesManagerSection();
    }

    @Override
    public IHTRAccountingReferenceUI AccountingReference() {
        return this;
    }

    @Override
    public void doSave(errorInfo errInfo) {
        setLocalStatusUpdate();
        if (doReplace(errInfo))
            owner.MarkDataChanged();
    }

    /** The reference's entities in the levels of its owner's section. */
    @Override
    public IHREntitiesTuple getTuple() {
        HREntitiesTupleHTR tuple = new HREntitiesTupleHTR(this, owner.getConfig());
        tuple.doLoadEntities(new errorInfo());
        return tuple;
    }

    @Override
    public void setTuple(IHREntitiesTuple tuple) {
        new HREntitiesTupleHTR(this, owner.getConfig()).setTuple(tuple);
    }
}
