package com.renvalor.hrinterfaces.GTL;

import org.json.JSONObject;

/**
 * An entity (job order, cost center or one of the company's generic entities) items are booked
 * on. The HR code of its type is the number of its column (ent_1 to ent_20 for the timesheet and
 * the stamps, ent_100 to ent_103 more for travel and expenses).
 */
public interface IHREntity {

    enum EntityType {
        Unknown(0),
        JobOrder(1),
        CostCenter(2),
        Entity3(3),
        Entity4(4),
        Entity5(5),
        Entity6(6),
        Entity7(7),
        Entity8(8),
        Entity9(9),
        Entity10(10),
        Entity11(11),
        Entity12(12),
        Entity13(13),
        Entity14(14),
        Entity15(15),
        Entity16(16),
        Entity17(17),
        Entity18(18),
        Entity19(19),
        Entity20(20),
        HTRGenericEntity1(100),
        HTRGenericEntity2(101),
        HTRGenericEntity3(102),
        HTRGenericEntity4(103);

        private final int hr_code;

        EntityType(int hr_code) {
            this.hr_code = hr_code;
        }

        public int getHRcode() {
            return hr_code;
        }

        public static EntityType fromHRcode(int hrCode) {
            for (EntityType type : values())
                if (type.hr_code == hrCode)
                    return type;
            return Unknown;
        }

        public static int getHRcodeTYPE() {
            return 0;
        }

        /**
         * The key of the entity in the JSON records of the web services.
         */
        public String getJSONtag() {
            return "ent_" + hr_code;
        }

        /**
         * The entity's value in a JSON record, or an empty string when the record has none.
         */
        public String getJSONValue(JSONObject record) {
            return record.optString(getJSONtag(), "");
        }

        /**
         * The entity types of the timesheet and the stamps (codes 1 to 20).
         */
        public static EntityType[] valuesGTL() {
            EntityType[] result = new EntityType[20];
            for (int i = 0; i < result.length; i++)
                result[i] = fromHRcode(i + 1);
            return result;
        }

        /**
         * The entity types of travels and expenses (codes 1 to 20 and 100 to 103).
         */
        public static EntityType[] valuesHTR() {
            EntityType[] result = new EntityType[values().length - 1];
            System.arraycopy(values(), 1, result, 0, result.length);
            return result;
        }
    }

    String getCompanyId();
    EntityType getEntityType();
    String getEntityValue();
}
