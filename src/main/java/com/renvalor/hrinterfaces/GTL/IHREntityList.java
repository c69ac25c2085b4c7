package com.renvalor.hrinterfaces.GTL;

import java.util.List;

/**
 * A list of entities.
 */
public interface IHREntityList {
    void addEntities(IHREntity entity);
    List<IHREntity> getEntities();
}
