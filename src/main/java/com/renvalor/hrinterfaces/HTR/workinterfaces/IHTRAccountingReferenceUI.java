package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.hrinterfaces.IHREntitiesTuple;

/**
 * An accounting reference as its editor shows it: its entities and its share.
 */
public interface IHTRAccountingReferenceUI {
    IHREntitiesTuple getTuple();

    void setTuple(IHREntitiesTuple tuple);

    boolean hasPercentage();

    double getPercentage();

    void setPercentage(double value);
}
