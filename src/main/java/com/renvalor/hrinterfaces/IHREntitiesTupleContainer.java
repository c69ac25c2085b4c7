package com.renvalor.hrinterfaces;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrinterfaces.GTL.IHREntity;

/**
 * An object whose entities tuple is built for it: the tuple reads and writes the object's entity
 * values by type, valid on the object's reference date.
 */
public interface IHREntitiesTupleContainer {
    void onEntitySet(IHREntity.EntityType type, String entityIdent);

    String onEntityGet(IHREntity.EntityType type);

    IHRDate getReferenceDate();
}
