package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceUI;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrprotobuf.HrCommonData;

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

    protected HTRAccountingReferenceDao(HTRAccountingReferenceMgr owner) {
        this.owner = owner;
    }

    public abstract int getRowNr();
    public abstract double getPercentage();
    public abstract void setPercentage(double value);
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
