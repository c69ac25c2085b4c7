/*
 * Maps one row of the entities table to fields and back, and supplies the SQL strings and
 * parameter bindings that the DbSyncableDao base class runs for insert, replace, update, delete,
 * existence checks, key lookups and full scans. Every statement names the same 15 columns in one
 * fixed order, from company_id to sync_stamp, and each bind method and getDbValues follows that
 * order. A row is keyed by the triple company_id, entity_type_id and entity_value, and the delete,
 * existence, key lookup and update statements all filter on it. Fields start blank through
 * emptyValues, getDbValues fills them from a query, and the bind methods read them back when
 * writing.
 */
package com.renvalor.hrobjects.dao;

import android.os.Parcelable;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * Table entities: the job orders, cost centers and other entities of a company, each valid in a
 * date range and flagged for the modules (GTL, TSH, TMW, HTR, HAU) that use it.
 */
public abstract class HREntityDAO extends DbSyncableDao implements Parcelable {

    /**
     * First of the three key columns; with entity_type_id and entity_value it makes up the where
     * clause of every keyed statement below.
     */
    protected String company_id;
    protected int entity_type_id;
    protected String entity_value;
    protected String entity_description;
    protected IHRDate start_date;
    protected IHRDate end_date;
    protected int type;
    protected boolean is_overtime;
    protected boolean is_GTL;
    protected boolean is_TSH;
    protected boolean is_TMW;
    protected boolean is_HTR;
    protected boolean is_HAU;
    protected String additional_description;

    /**
     * Blanks every field at construction, so the strings start empty and both dates start at
     * HRDate.zero() before any row is read.
     */
    protected HREntityDAO() {
        emptyValues();
    }

    public static String getTableNameSTATIC() {
        return "entities";
    }

    /**
     * Equals the number of names in COLUMNS, the number of ? marks in the insert and replace
     * strings, and the span getDbValues reads from startPos. Adding a column means changing all
     * four.
     */
    public static int getFieldCountSTATIC() {
        return 15;
    }

    /**
     * One ordered list shared by the select, insert and replace strings, so their column order
     * stays the same. bindAllColumns positions 1 to 15 and getDbValues offsets 0 to 14 follow it.
     */
    private static final String COLUMNS = "company_id, entity_type_id, entity_value, entity_description, start_date, end_date, type, "
            + "is_overtime, is_GTL, is_TSH, is_TMW, is_HTR, is_HAU, additional_description, sync_stamp";

    /**
     * Has no where clause. getFullIteratorString returns it unchanged, and
     * getSelectByPrimaryKeyString appends the key filter with a leading space, because this string
     * ends at the table name.
     */
    public static String getSelectStringSTATIC() {
        return "select " + COLUMNS + " from " + getTableNameSTATIC();
    }

    @Override
    public String getTableName() {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return getSelectStringSTATIC();
    }

    public String getCompanyId() {
        return company_id;
    }

    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

    public int getEntityTypeId() {
        return entity_type_id;
    }

    public String getEntityValue() {
        return entity_value;
    }

    public void setEntityValue(String entity_value) {
        this.entity_value = entity_value;
    }

    public String getEntityDescription() {
        return entity_description;
    }

    public String getAdditionalDescription() {
        return additional_description;
    }

    public IHRDate getStartDate() {
        return start_date;
    }

    public IHRDate getEndDate() {
        return end_date;
    }

    public int getType() {
        return type;
    }

    public boolean getIsOvertime() {
        return is_overtime;
    }

    public boolean getIsGTL() {
        return is_GTL;
    }

    public boolean getIsTSH() {
        return is_TSH;
    }

    public boolean getIsTMW() {
        return is_TMW;
    }

    public boolean getIsHTR() {
        return is_HTR;
    }

    public boolean getIsHAU() {
        return is_HAU;
    }

    public void setIsHTR(boolean is_HTR) {
        this.is_HTR = is_HTR;
    }

    public void setIsHAU(boolean is_HAU) {
        this.is_HAU = is_HAU;
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        company_id = "";
        entity_type_id = 0;
        entity_value = "";
        entity_description = "";
        start_date = HRDate.zero();
        end_date = HRDate.zero();
        type = 0;
        is_overtime = false;
        is_GTL = false;
        is_TSH = false;
        is_TMW = false;
        is_HTR = false;
        is_HAU = false;
        additional_description = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo ei) {
        // Statement positions are 1-based and follow COLUMNS exactly, which pairs this method with
        // getInsertString and getReplaceString. Each bind returns an object with its own bind,
        // which lets the calls chain.
        stm.bind(company_id, 1, ei).bind(entity_type_id, 2, ei).bind(entity_value, 3, ei).bind(entity_description, 4, ei)
                .bind(start_date, 5, ei).bind(end_date, 6, ei).bind(type, 7, ei).bind(is_overtime, 8, ei).bind(is_GTL, 9, ei)
                .bind(is_TSH, 10, ei).bind(is_TMW, 11, ei).bind(is_HTR, 12, ei).bind(is_HAU, 13, ei)
                .bind(additional_description, 14, ei).bind(sync_stamp, 15, ei);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo ei) {
        // Fills the three ? of the delete and existence strings in key order: company_id,
        // entity_type_id, entity_value.
        stm.bind(company_id, 1, ei).bind(entity_type_id, 2, ei).bind(entity_value, 3, ei);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo ei) {
        // The twelve non-key values fill the set list at 1 to 12 in the order of getUpdateString,
        // and the key fills the where clause at 13 to 15. Reordering one side without the other
        // writes values into the wrong columns.
        stm.bind(entity_description, 1, ei).bind(start_date, 2, ei).bind(end_date, 3, ei).bind(type, 4, ei).bind(is_overtime, 5, ei)
                .bind(is_GTL, 6, ei).bind(is_TSH, 7, ei).bind(is_TMW, 8, ei).bind(is_HTR, 9, ei).bind(is_HAU, 10, ei)
                .bind(additional_description, 11, ei).bind(sync_stamp, 12, ei)
                .bind(company_id, 13, ei).bind(entity_type_id, 14, ei).bind(entity_value, 15, ei);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo ei) {
        // Query parameters are 0-based, unlike the 1-based statement binds, so the same key goes
        // to 0, 1 and 2 here for getSelectByPrimaryKeyString.
        query.setParameter(company_id, 0).setParameter(entity_type_id, 1).setParameter(entity_value, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo ei) {
        // The full-iterator string is the plain select with no ? marks, so nothing is bound and
        // rows of every company come back.
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query) {
        getDbValues(query, 0);
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos) {
        // Only the two string key columns are trimmed; both descriptions are read as stored. Each
        // call passes the field's current value, whose type picks the getValue overload. With
        // startPos 3, company_id comes from column 3 and sync_stamp from column 17.
        company_id = query.getValue(startPos, company_id).trim();
        entity_type_id = query.getValue(startPos + 1, entity_type_id);
        entity_value = query.getValue(startPos + 2, entity_value).trim();
        entity_description = query.getValue(startPos + 3, entity_description);
        // The two dates pass a new HRDate.zero() as the second argument, rather than the current
        // field.
        start_date = query.getValue(startPos + 4, HRDate.zero());
        end_date = query.getValue(startPos + 5, HRDate.zero());
        type = query.getValue(startPos + 6, type);
        is_overtime = query.getValue(startPos + 7, is_overtime);
        is_GTL = query.getValue(startPos + 8, is_GTL);
        is_TSH = query.getValue(startPos + 9, is_TSH);
        is_TMW = query.getValue(startPos + 10, is_TMW);
        is_HTR = query.getValue(startPos + 11, is_HTR);
        is_HAU = query.getValue(startPos + 12, is_HAU);
        additional_description = query.getValue(startPos + 13, additional_description);
        sync_stamp = query.getValue(startPos + 14, sync_stamp);
    }

    @Override
    protected String getInsertString() {
        return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString() {
        // Writes the same 15 columns as the insert, but a row that already has the key is
        // overwritten instead of rejected.
        return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString() {
        return "update " + getTableNameSTATIC() + " set entity_description = ?, start_date = ?, end_date = ?, type = ?, is_overtime = ?, "
                + "is_GTL = ?, is_TSH = ?, is_TMW = ?, is_HTR = ?, is_HAU = ?, additional_description = ?, sync_stamp = ? "
                + "where company_id = ? and entity_type_id = ? and entity_value = ?";
    }

    @Override
    protected String getDeleteString() {
        return "delete from " + getTableNameSTATIC() + " where company_id = ? and entity_type_id = ? and entity_value = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        // Yields a single 0 or 1 value. limit 1 lets the inner query stop at the first match.
        return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and entity_type_id = ? and entity_value = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return getSelectStringSTATIC() + " where company_id = ? and entity_type_id = ? and entity_value = ?";
    }

    @Override
    protected String getFullIteratorString() {
        return getSelectStringSTATIC();
    }
}
