/*
 * Maps rows of the car_models_htr table to objects through the DbDao base. The constructor names
 * the table and its columns, values and setValues move the fields out and in using that same
 * column order, and factoryNew gives the base a new instance of this class. list runs the queries
 * for one company.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.HTR.IHRCarModelHTR;

import java.util.List;

/**
 * Data Access Object of the 'car_models_htr' table: the car models of a company, by kind of car.
 */
public class HRCarModelHTR extends HRDictionaryRowHTR implements IHRCarModelHTR {

    protected String company_id;
    protected String model_id;
    protected String type_id;

    public HRCarModelHTR() {
        // description has no field here and is the one inherited from HRDictionaryRowHTR; the four
        // names must stay in the order used by values and setValues.
        super(getTableNameSTATIC(), 2, "ssss", "company_id, model_id, type_id, description");
    }

    @Override
    protected DbDao factoryNew() {
        return new HRCarModelHTR();
    }

    @Override
    protected Object[] values() {
        return new Object[] { company_id, model_id, type_id, description };
    }

    @Override
    protected void setValues(Object[] values) {
        this.company_id = (String) values[0];
        this.model_id = (String) values[1];
        this.type_id = (String) values[2];
        this.description = (String) values[3];
    }

    /** The company's car models of a kind of car (all when null), by model_id. */
    public static List<IHRCarModelHTR> list(String company_id, String type_id, errorInfo err) {
        // A null type_id drops the type condition, so all of the company's models are returned.
        return type_id != null ? new HRCarModelHTR().rows("where company_id = ? and type_id = ? order by model_id", err, company_id, type_id)
                : new HRCarModelHTR().rows("where company_id = ? order by model_id", err, company_id);
    }

    public String getCompanyId() {
        return this.company_id;
    }

    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

    public String getModelId() {
        return this.model_id;
    }

    public void setModelId(String model_id) {
        this.model_id = model_id;
    }

    public static String getTableNameSTATIC() {
        return "car_models_htr";
    }
}
