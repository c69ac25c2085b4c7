package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceUI;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;

/**
 * The accounting reference a row carries in its own entity columns (an expense): its entities
 * for the whole amount, without a share.
 */
public class HTRAccountingReferenceBlock implements IHTRAccountingReferenceUI {
    private final HREntitiesTupleHTR tuple;

    public HTRAccountingReferenceBlock(IHTRAccountingReferenceContainer container, HRModuleConfigHTR config) {
        this.tuple = new HREntitiesTupleHTR(container, config);
    }

    /** Reads the row's entities again. */
    public void doLoadEntities(errorInfo error) {
        tuple.doLoadEntities(error);
    }

    @Override
    public IHREntitiesTuple getTuple() {
        return tuple;
    }

    @Override
    public void setTuple(IHREntitiesTuple tuple) {
        this.tuple.setTuple(tuple);
    }

    @Override
    public boolean hasPercentage() {
        return false;
    }

    @Override
    public double getPercentage() {
        return 100;
    }

    @Override
    public void setPercentage(double value) {
    }
}
