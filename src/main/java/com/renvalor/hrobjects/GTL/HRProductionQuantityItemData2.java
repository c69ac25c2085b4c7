package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import org.json.JSONException;

/**
 * A quantity produced on a day for a tuple of entities, and for an employee when the company counts
 * quantities by employee (table production_quantity_rows_2). Rows are changed in the app and sent
 * back; their errors are in HRProductionQuantityItemData2SE.
 */
public class HRProductionQuantityItemData2 extends HRBidirectionalQueuableDaoUID
{
    protected String company_id;
    protected String emp_id;
    protected IHRDate item_date;
    protected String quantity_id;
    protected double quantity_value;
    protected String ent_1;
    protected String ent_2;
    protected String ent_3;
    protected String ent_4;
    protected String ent_5;
    protected String ent_6;
    protected String ent_7;
    protected String ent_8;
    protected String ent_9;
    protected String ent_10;
    protected String ent_11;
    protected String ent_12;
    protected String ent_13;
    protected String ent_14;
    protected String ent_15;
    protected String ent_16;
    protected String ent_17;
    protected String ent_18;
    protected String ent_19;
    protected String ent_20;
    protected String notes;
    public HRCompanyProductionQuantity companyProductionQuantity_dao = null;
    public boolean isEmployeeEnabledTMW = false;
    public boolean isMainEntityEnabledTMW = false;

    public HRProductionQuantityItemData2()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRProductionQuantityItemData2();
    }

    public static String getTableNameSTATIC()
    {
        return "production_quantity_rows_2";
    }

    public static int getFieldCountSTATIC()
    {
        return 29;
    }

    public static String getSelectStringSTATIC()
    {
        return "select row_uid, company_id, emp_id, item_date, quantity_id, quantity_value, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, notes, local_modified, sync_stamp from production_quantity_rows_2";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString()
    {
        return getSelectStringSTATIC();
    }

    public String getCompanyId()
    {
        return company_id;
    }

    public void setCompanyId(String value)
    {
        this.company_id = value;
    }

    public String getEmpId()
    {
        return emp_id;
    }

    public void setEmpId(String value)
    {
        this.emp_id = value;
    }

    public IHRDate getItemDate()
    {
        return item_date;
    }

    public void setItemDate(IHRDate value)
    {
        this.item_date = value;
    }

    public String getQuantityId()
    {
        return quantity_id;
    }

    public void setQuantityId(String value)
    {
        this.quantity_id = value;
    }

    public double getQuantityValue()
    {
        return quantity_value;
    }

    public void setQuantityValue(double value)
    {
        this.quantity_value = value;
    }

    public String getEnt1()
    {
        return ent_1;
    }

    public void setEnt1(String value)
    {
        this.ent_1 = value;
    }

    public String getEnt2()
    {
        return ent_2;
    }

    public void setEnt2(String value)
    {
        this.ent_2 = value;
    }

    public String getEnt3()
    {
        return ent_3;
    }

    public void setEnt3(String value)
    {
        this.ent_3 = value;
    }

    public String getEnt4()
    {
        return ent_4;
    }

    public void setEnt4(String value)
    {
        this.ent_4 = value;
    }

    public String getEnt5()
    {
        return ent_5;
    }

    public void setEnt5(String value)
    {
        this.ent_5 = value;
    }

    public String getEnt6()
    {
        return ent_6;
    }

    public void setEnt6(String value)
    {
        this.ent_6 = value;
    }

    public String getEnt7()
    {
        return ent_7;
    }

    public void setEnt7(String value)
    {
        this.ent_7 = value;
    }

    public String getEnt8()
    {
        return ent_8;
    }

    public void setEnt8(String value)
    {
        this.ent_8 = value;
    }

    public String getEnt9()
    {
        return ent_9;
    }

    public void setEnt9(String value)
    {
        this.ent_9 = value;
    }

    public String getEnt10()
    {
        return ent_10;
    }

    public void setEnt10(String value)
    {
        this.ent_10 = value;
    }

    public String getEnt11()
    {
        return ent_11;
    }

    public void setEnt11(String value)
    {
        this.ent_11 = value;
    }

    public String getEnt12()
    {
        return ent_12;
    }

    public void setEnt12(String value)
    {
        this.ent_12 = value;
    }

    public String getEnt13()
    {
        return ent_13;
    }

    public void setEnt13(String value)
    {
        this.ent_13 = value;
    }

    public String getEnt14()
    {
        return ent_14;
    }

    public void setEnt14(String value)
    {
        this.ent_14 = value;
    }

    public String getEnt15()
    {
        return ent_15;
    }

    public void setEnt15(String value)
    {
        this.ent_15 = value;
    }

    public String getEnt16()
    {
        return ent_16;
    }

    public void setEnt16(String value)
    {
        this.ent_16 = value;
    }

    public String getEnt17()
    {
        return ent_17;
    }

    public void setEnt17(String value)
    {
        this.ent_17 = value;
    }

    public String getEnt18()
    {
        return ent_18;
    }

    public void setEnt18(String value)
    {
        this.ent_18 = value;
    }

    public String getEnt19()
    {
        return ent_19;
    }

    public void setEnt19(String value)
    {
        this.ent_19 = value;
    }

    public String getEnt20()
    {
        return ent_20;
    }

    public void setEnt20(String value)
    {
        this.ent_20 = value;
    }

    public String getNotes()
    {
        return notes;
    }

    public void setNotes(String value)
    {
        this.notes = value;
    }

    /**
     * Reads the columns of a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        company_id = json.optString("company_id", "");
        emp_id = json.optString("emp_id", "");
        item_date = json.has("item_date") ? HRDate.parseISO8601(json.getString("item_date")) : HRDate.zero();
        quantity_id = json.optString("quantity_id", "");
        quantity_value = json.optDouble("quantity_value", 0);
        ent_1 = json.optString("ent_1", "");
        ent_2 = json.optString("ent_2", "");
        ent_3 = json.optString("ent_3", "");
        ent_4 = json.optString("ent_4", "");
        ent_5 = json.optString("ent_5", "");
        ent_6 = json.optString("ent_6", "");
        ent_7 = json.optString("ent_7", "");
        ent_8 = json.optString("ent_8", "");
        ent_9 = json.optString("ent_9", "");
        ent_10 = json.optString("ent_10", "");
        ent_11 = json.optString("ent_11", "");
        ent_12 = json.optString("ent_12", "");
        ent_13 = json.optString("ent_13", "");
        ent_14 = json.optString("ent_14", "");
        ent_15 = json.optString("ent_15", "");
        ent_16 = json.optString("ent_16", "");
        ent_17 = json.optString("ent_17", "");
        ent_18 = json.optString("ent_18", "");
        ent_19 = json.optString("ent_19", "");
        ent_20 = json.optString("ent_20", "");
        notes = json.optString("notes", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        emp_id = "";
        item_date = HRDate.zero();
        quantity_id = "";
        quantity_value = 0;
        ent_1 = "";
        ent_2 = "";
        ent_3 = "";
        ent_4 = "";
        ent_5 = "";
        ent_6 = "";
        ent_7 = "";
        ent_8 = "";
        ent_9 = "";
        ent_10 = "";
        ent_11 = "";
        ent_12 = "";
        ent_13 = "";
        ent_14 = "";
        ent_15 = "";
        ent_16 = "";
        ent_17 = "";
        ent_18 = "";
        ent_19 = "";
        ent_20 = "";
        notes = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(row_uid, 1, err)
                .bind(company_id, 2, err)
                .bind(emp_id, 3, err)
                .bind(item_date, 4, err)
                .bind(quantity_id, 5, err)
                .bind(quantity_value, 6, err)
                .bind(ent_1, 7, err)
                .bind(ent_2, 8, err)
                .bind(ent_3, 9, err)
                .bind(ent_4, 10, err)
                .bind(ent_5, 11, err)
                .bind(ent_6, 12, err)
                .bind(ent_7, 13, err)
                .bind(ent_8, 14, err)
                .bind(ent_9, 15, err)
                .bind(ent_10, 16, err)
                .bind(ent_11, 17, err)
                .bind(ent_12, 18, err)
                .bind(ent_13, 19, err)
                .bind(ent_14, 20, err)
                .bind(ent_15, 21, err)
                .bind(ent_16, 22, err)
                .bind(ent_17, 23, err)
                .bind(ent_18, 24, err)
                .bind(ent_19, 25, err)
                .bind(ent_20, 26, err)
                .bind(notes, 27, err)
                .bind(local_modified, 28, err)
                .bind(sync_stamp, 29, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(row_uid, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(item_date, 3, err)
                .bind(quantity_id, 4, err)
                .bind(quantity_value, 5, err)
                .bind(ent_1, 6, err)
                .bind(ent_2, 7, err)
                .bind(ent_3, 8, err)
                .bind(ent_4, 9, err)
                .bind(ent_5, 10, err)
                .bind(ent_6, 11, err)
                .bind(ent_7, 12, err)
                .bind(ent_8, 13, err)
                .bind(ent_9, 14, err)
                .bind(ent_10, 15, err)
                .bind(ent_11, 16, err)
                .bind(ent_12, 17, err)
                .bind(ent_13, 18, err)
                .bind(ent_14, 19, err)
                .bind(ent_15, 20, err)
                .bind(ent_16, 21, err)
                .bind(ent_17, 22, err)
                .bind(ent_18, 23, err)
                .bind(ent_19, 24, err)
                .bind(ent_20, 25, err)
                .bind(notes, 26, err)
                .bind(local_modified, 27, err)
                .bind(sync_stamp, 28, err)
                .bind(row_uid, 29, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(row_uid, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        row_uid = query.getValue(startPos + 0, row_uid);
        company_id = query.getValue(startPos + 1, company_id);
        emp_id = query.getValue(startPos + 2, emp_id);
        item_date = query.getValue(startPos + 3, HRDate.zero());
        quantity_id = query.getValue(startPos + 4, quantity_id);
        quantity_value = query.getValue(startPos + 5, quantity_value);
        ent_1 = query.getValue(startPos + 6, ent_1);
        ent_2 = query.getValue(startPos + 7, ent_2);
        ent_3 = query.getValue(startPos + 8, ent_3);
        ent_4 = query.getValue(startPos + 9, ent_4);
        ent_5 = query.getValue(startPos + 10, ent_5);
        ent_6 = query.getValue(startPos + 11, ent_6);
        ent_7 = query.getValue(startPos + 12, ent_7);
        ent_8 = query.getValue(startPos + 13, ent_8);
        ent_9 = query.getValue(startPos + 14, ent_9);
        ent_10 = query.getValue(startPos + 15, ent_10);
        ent_11 = query.getValue(startPos + 16, ent_11);
        ent_12 = query.getValue(startPos + 17, ent_12);
        ent_13 = query.getValue(startPos + 18, ent_13);
        ent_14 = query.getValue(startPos + 19, ent_14);
        ent_15 = query.getValue(startPos + 20, ent_15);
        ent_16 = query.getValue(startPos + 21, ent_16);
        ent_17 = query.getValue(startPos + 22, ent_17);
        ent_18 = query.getValue(startPos + 23, ent_18);
        ent_19 = query.getValue(startPos + 24, ent_19);
        ent_20 = query.getValue(startPos + 25, ent_20);
        notes = query.getValue(startPos + 26, notes);
        local_modified = query.getValue(startPos + 27, local_modified);
        sync_stamp = query.getValue(startPos + 28, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into production_quantity_rows_2(row_uid, company_id, emp_id, item_date, quantity_id, quantity_value, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, notes, local_modified, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into production_quantity_rows_2(row_uid, company_id, emp_id, item_date, quantity_id, quantity_value, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, notes, local_modified, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update production_quantity_rows_2 set company_id = ?, emp_id = ?, item_date = ?, quantity_id = ?, quantity_value = ?, ent_1 = ?, ent_2 = ?, ent_3 = ?, ent_4 = ?, ent_5 = ?, ent_6 = ?, ent_7 = ?, ent_8 = ?, ent_9 = ?, ent_10 = ?, ent_11 = ?, ent_12 = ?, ent_13 = ?, ent_14 = ?, ent_15 = ?, ent_16 = ?, ent_17 = ?, ent_18 = ?, ent_19 = ?, ent_20 = ?, notes = ?, local_modified = ?, sync_stamp = ? where row_uid = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from production_quantity_rows_2 where row_uid = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from production_quantity_rows_2 where row_uid = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where row_uid = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }

    @Override
    public void toWebServiceValues(JSONObjectExt json) throws JSONException
    {
        json.put("row_uid", row_uid);
        json.put("company_id", company_id);
        json.put("emp_id", emp_id);
        json.putHRDate("item_date", item_date);
        json.put("quantity_id", quantity_id);
        json.put("quantity_value", quantity_value);
        json.put("notes", notes);
        String[] values = {ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10,
                ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20};
        for (int i = 0; i < values.length; i++)
            json.put("ent_" + (i + 1), values[i]);
    }

    @Override
    public void setLocalPrimaryKeyFromWebServiceErrorItem(JSONObjectExt item) throws JSONException
    {
        row_uid = item.getString("row_uid");
    }
}
