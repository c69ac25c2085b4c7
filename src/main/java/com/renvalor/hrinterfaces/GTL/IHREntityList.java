package com.renvalor.hrinterfaces.GTL;

import java.util.List;

/**
 * A list of entities.
 */
public interface IHREntityList {
    void addEntities(List<? extends IHREntity> entities);
    List<IHREntity> getEntities();
}
