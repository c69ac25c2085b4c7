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
