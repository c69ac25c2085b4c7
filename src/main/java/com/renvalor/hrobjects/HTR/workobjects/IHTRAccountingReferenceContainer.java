package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceMgr;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREntitiesTupleContainer;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;

/**
 * What holds one accounting reference of its own (an expense, a reference row, a mileage refund):
 * the entities of its row, of the employee's company, in the entity levels of its section.
 */
public interface IHTRAccountingReferenceContainer extends IHREntitiesTupleContainer {
    IHREmpIdent getEmpIdent();

    String getEntitiesManagerSection();

    /** The customer and the reason the references are for (empty when none). */
    String getCustomerId();

    String getReasonId();

    /** The day the employee's settings are read for, and the days the entities must be valid on. */
    IHRDate getHistoryDate();

    IHRDateRange getEntitiesDateRange();

    /** The manager of the accounting references that go with the row's own, null when none do. */
    default IHTRAccountingReferenceMgr getOwner() {
        return null;
    }

    /** Whether the row itself makes the job order or the cost center mandatory; by default it does not. */
    default HREntitiesMgr.EntityMandatoryBehaviour getEntityMandatoryBehaviourJobOrder() {
        return HREntitiesMgr.EntityMandatoryBehaviour.ForceNotMandatory;
    }

    default HREntitiesMgr.EntityMandatoryBehaviour getEntityMandatoryBehaviourCostCenter() {
        return HREntitiesMgr.EntityMandatoryBehaviour.ForceNotMandatory;
    }
}
