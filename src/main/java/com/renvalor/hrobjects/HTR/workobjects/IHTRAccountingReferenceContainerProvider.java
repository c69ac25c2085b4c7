package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceBO;
import com.renvalor.hrinterfaces.IHREmpIdent;

import java.util.List;

/**
 * What holds accounting references (a travel request, an expense report's travel, an expense).
 */
public interface IHTRAccountingReferenceContainerProvider {
    IHREmpIdent getEmpIdent();

    String getEntitiesManagerSection();

    boolean hasAccountingReferencePercentage();

    /** Whether it takes accounting references; with all, also whether its reason allows them. */
    boolean hasAccountingReference(boolean all);

    List<? extends IHTRAccountingReferenceBO> getAccountingReferencesList();

    void addAccountingReferenceItem(IHTRAccountingReferenceBO item);
}
