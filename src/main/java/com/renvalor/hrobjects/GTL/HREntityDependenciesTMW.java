package com.renvalor.hrobjects.GTL;

/**
 * Table entity_dependencies_tmw: the entity tuples (ent_1 .. ent_20) that go with a main entity value in a company's
 * teamwork; an empty main value goes with every main entity.
 */
public final class HREntityDependenciesTMW {

    private HREntityDependenciesTMW() {
    }

    public static String getTableNameSTATIC() {
        return "entity_dependencies_tmw";
    }
}
