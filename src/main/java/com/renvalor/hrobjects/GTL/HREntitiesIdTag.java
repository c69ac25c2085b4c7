package com.renvalor.hrobjects.GTL;

/**
 * Table entities_id_tags: the NFC/QR tags (tag_id) that stand for an entity (company_id,
 * entity_type_id, entity_value).
 */
public final class HREntitiesIdTag {

    private HREntitiesIdTag() {
    }

    public static String getTableNameSTATIC() {
        return "entities_id_tags";
    }
}
