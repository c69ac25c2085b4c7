/*
 * Keeps entities in insertion order and hands out the stored list itself.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHREntityList;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of entities in the order they were added.
 */
public class HREntityList implements IHREntityList {
    private final List<IHREntity> entities = new ArrayList<>();

    @Override
    public void addEntities(IHREntity entity) {
        // Nulls and duplicates are stored as given.
        entities.add(entity);
    }

    @Override
    public List<IHREntity> getEntities() {
        // The live list is returned, so changes made by a caller show here.
        return entities;
    }
}
