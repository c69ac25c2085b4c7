package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.IHREntitiesTupleContainer;

/**
 * What holds one accounting reference of its own (an expense): the entities of its row.
 */
public interface IHTRAccountingReferenceContainer extends IHREntitiesTupleContainer {
}
