/*
 * Holds one htr_distances row: company, departure country and city, arrival country and city, and
 * the numeric distance between them. values() and setValues() exchange the row as an Object array
 * whose order must match the column list passed to the superclass constructor.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.dblib.DbDao;

/**
 * Data Access Object of the 'htr_distances' table: the road distance between two cities, in the company's distance unit, that mileage refunds are computed from.
 */
public class HTRDistance extends HRConfigRowHTR {

    protected String company_id;
    protected String depart_country_id;
    protected String depart_city_id;
    protected String arrival_country_id;
    protected String arrival_city_id;
    protected double distance;

    public HTRDistance() {
        // The type string has one letter per listed column: five 's' for the string columns, then
        // 'n' for distance. Adding a column means extending the letters and the names in step.
        super(getTableNameSTATIC(), 5, "sssssn", "company_id, depart_country_id, depart_city_id, arrival_country_id, arrival_city_id, distance");
    }

    @Override
    protected DbDao factoryNew() {
        return new HTRDistance();
    }

    @Override
    protected Object[] values() {
        return new Object[] { company_id, depart_country_id, depart_city_id, arrival_country_id, arrival_city_id, distance };
    }

    @Override
    protected void setValues(Object[] values) {
        this.company_id = (String) values[0];
        this.depart_country_id = (String) values[1];
        this.depart_city_id = (String) values[2];
        this.arrival_country_id = (String) values[3];
        this.arrival_city_id = (String) values[4];
        // The cast unboxes a Double, so values[5] must hold a Double; any other boxed number
        // throws ClassCastException.
        this.distance = (double) values[5];
    }

    public double getDistance() {
        return this.distance;
    }

    public static String getTableNameSTATIC() {
        return "htr_distances";
    }
}
