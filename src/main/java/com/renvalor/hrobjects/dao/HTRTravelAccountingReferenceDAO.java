package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HTR.workobjects.HTRAccountingReferenceDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRAccountingReferenceMgr;

import java.util.Arrays;

/**
 * Data Access Object of the 'htr_travel_acc_ref' table: an accounting reference of a travel request (entities and share of the cost).
 */
public abstract class HTRTravelAccountingReferenceDAO extends HTRAccountingReferenceDao {

    protected String company_id;
    protected String employee_id;
    protected int year;
    protected int travel_nr;
    protected int row_nr;
    protected double percentage;

    protected HTRTravelAccountingReferenceDAO(HTRAccountingReferenceMgr owner) {
        super(owner);
    }

    public int getFieldCount() {
        return HTRTravelAccountingReferenceDAO.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HTRTravelAccountingReferenceDAO.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HTRTravelAccountingReferenceDAO.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$scompany_id, %1$semployee_id, %1$syear, %1$stravel_nr, %1$srow_nr, %1$spercentage, %1$sent_1, %1$sent_2, %1$sent_3, %1$sent_4, %1$sent_5, %1$sent_6, %1$sent_7, %1$sent_8, %1$sent_9, %1$sent_10, %1$sent_11, %1$sent_12, %1$sent_13, %1$sent_14, %1$sent_15, %1$sent_16, %1$sent_17, %1$sent_18, %1$sent_19, %1$sent_20, %1$sent_100, %1$sent_101, %1$sent_102, %1$sent_103, %1$srow_uid, %1$slocal_modified, %1$sserver_crc, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HTRTravelAccountingReferenceDAO.getColumnsStringSTATIC(null) + " from " + HTRTravelAccountingReferenceDAO.getTableNameSTATIC() + " ";
    }

    public String getCompanyId() {
        return this.company_id;
    }

    public String getEmployeeId() {
        return this.employee_id;
    }

    public int getYear() {
        return this.year;
    }

    public int getTravelNr() {
        return this.travel_nr;
    }

    public int getRowNr() {
        return this.row_nr;
    }

    public double getPercentage() {
        return this.percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.employee_id, 2, err).bind(this.year, 3, err).bind(this.travel_nr, 4, err).bind(this.row_nr, 5, err).bind(this.percentage, 6, err).bind(this.ent_1, 7, err).bind(this.ent_2, 8, err).bind(this.ent_3, 9, err).bind(this.ent_4, 10, err).bind(this.ent_5, 11, err).bind(this.ent_6, 12, err).bind(this.ent_7, 13, err).bind(this.ent_8, 14, err).bind(this.ent_9, 15, err).bind(this.ent_10, 16, err).bind(this.ent_11, 17, err).bind(this.ent_12, 18, err).bind(this.ent_13, 19, err).bind(this.ent_14, 20, err).bind(this.ent_15, 21, err).bind(this.ent_16, 22, err).bind(this.ent_17, 23, err).bind(this.ent_18, 24, err).bind(this.ent_19, 25, err).bind(this.ent_20, 26, err).bind(this.ent_100, 27, err).bind(this.ent_101, 28, err).bind(this.ent_102, 29, err).bind(this.ent_103, 30, err).bind(this.row_uid, 31, err).bind(this.local_modified, 32, err).bind(this.server_crc, 33, err).bind(this.sync_stamp, 34, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.employee_id, 2, err).bind(this.year, 3, err).bind(this.travel_nr, 4, err).bind(this.row_nr, 5, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.percentage, 1, err).bind(this.ent_1, 2, err).bind(this.ent_2, 3, err).bind(this.ent_3, 4, err).bind(this.ent_4, 5, err).bind(this.ent_5, 6, err).bind(this.ent_6, 7, err).bind(this.ent_7, 8, err).bind(this.ent_8, 9, err).bind(this.ent_9, 10, err).bind(this.ent_10, 11, err).bind(this.ent_11, 12, err).bind(this.ent_12, 13, err).bind(this.ent_13, 14, err).bind(this.ent_14, 15, err).bind(this.ent_15, 16, err).bind(this.ent_16, 17, err).bind(this.ent_17, 18, err).bind(this.ent_18, 19, err).bind(this.ent_19, 20, err).bind(this.ent_20, 21, err).bind(this.ent_100, 22, err).bind(this.ent_101, 23, err).bind(this.ent_102, 24, err).bind(this.ent_103, 25, err).bind(this.row_uid, 26, err).bind(this.local_modified, 27, err).bind(this.server_crc, 28, err).bind(this.sync_stamp, 29, err).bind(this.company_id, 30, err).bind(this.employee_id, 31, err).bind(this.year, 32, err).bind(this.travel_nr, 33, err).bind(this.row_nr, 34, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.company_id, 0).setParameter(this.employee_id, 1).setParameter(this.year, 2).setParameter(this.travel_nr, 3).setParameter(this.row_nr, 4);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.company_id = query.getValue(start, "").trim();
        this.employee_id = query.getValue(start + 1, "").trim();
        this.year = query.getValue(start + 2, this.year);
        this.travel_nr = query.getValue(start + 3, this.travel_nr);
        this.row_nr = query.getValue(start + 4, this.row_nr);
        this.percentage = query.getValue(start + 5, this.percentage);
        this.ent_1 = query.getValue(start + 6, "").trim();
        this.ent_2 = query.getValue(start + 7, "").trim();
        this.ent_3 = query.getValue(start + 8, "").trim();
        this.ent_4 = query.getValue(start + 9, "").trim();
        this.ent_5 = query.getValue(start + 10, "").trim();
        this.ent_6 = query.getValue(start + 11, "").trim();
        this.ent_7 = query.getValue(start + 12, "").trim();
        this.ent_8 = query.getValue(start + 13, "").trim();
        this.ent_9 = query.getValue(start + 14, "").trim();
        this.ent_10 = query.getValue(start + 15, "").trim();
        this.ent_11 = query.getValue(start + 16, "").trim();
        this.ent_12 = query.getValue(start + 17, "").trim();
        this.ent_13 = query.getValue(start + 18, "").trim();
        this.ent_14 = query.getValue(start + 19, "").trim();
        this.ent_15 = query.getValue(start + 20, "").trim();
        this.ent_16 = query.getValue(start + 21, "").trim();
        this.ent_17 = query.getValue(start + 22, "").trim();
        this.ent_18 = query.getValue(start + 23, "").trim();
        this.ent_19 = query.getValue(start + 24, "").trim();
        this.ent_20 = query.getValue(start + 25, "").trim();
        this.ent_100 = query.getValue(start + 26, "").trim();
        this.ent_101 = query.getValue(start + 27, "").trim();
        this.ent_102 = query.getValue(start + 28, "").trim();
        this.ent_103 = query.getValue(start + 29, "").trim();
        this.row_uid = query.getValue(start + 30, "").trim();
        this.local_modified = query.getValue(start + 31, this.local_modified);
        this.server_crc = query.getValue(start + 32, this.server_crc);
        this.sync_stamp = query.getValue(start + 33, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.company_id = "";
        this.employee_id = "";
        this.year = 0;
        this.travel_nr = 0;
        this.row_nr = 0;
        this.percentage = 0;
        this.ent_1 = "";
        this.ent_2 = "";
        this.ent_3 = "";
        this.ent_4 = "";
        this.ent_5 = "";
        this.ent_6 = "";
        this.ent_7 = "";
        this.ent_8 = "";
        this.ent_9 = "";
        this.ent_10 = "";
        this.ent_11 = "";
        this.ent_12 = "";
        this.ent_13 = "";
        this.ent_14 = "";
        this.ent_15 = "";
        this.ent_16 = "";
        this.ent_17 = "";
        this.ent_18 = "";
        this.ent_19 = "";
        this.ent_20 = "";
        this.ent_100 = "";
        this.ent_101 = "";
        this.ent_102 = "";
        this.ent_103 = "";
        this.row_uid = "";
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(company_id, employee_id, String.valueOf(year), String.valueOf(travel_nr), String.valueOf(row_nr)));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HTRTravelAccountingReferenceDAO))
            return false;
        HTRTravelAccountingReferenceDAO other = (HTRTravelAccountingReferenceDAO) obj;
        return StringUtilities.Equal(other.company_id, this.company_id)
                && StringUtilities.Equal(other.employee_id, this.employee_id)
                && other.year == this.year
                && other.travel_nr == this.travel_nr
                && other.row_nr == this.row_nr;
    }

    public static int getFieldCountSTATIC() {
        return 34;
    }

    public static String getTableNameSTATIC() {
        return "htr_travel_acc_ref";
    }

    @Override
    protected String getDeleteString() {
        return "delete from htr_travel_acc_ref where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and row_nr = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from htr_travel_acc_ref where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and row_nr = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select company_id, employee_id, year, travel_nr, row_nr, percentage, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, row_uid, local_modified, server_crc, sync_stamp from htr_travel_acc_ref";
    }

    @Override
    protected String getInsertString() {
        return "insert into htr_travel_acc_ref(company_id, employee_id, year, travel_nr, row_nr, percentage, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, row_uid, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into htr_travel_acc_ref(company_id, employee_id, year, travel_nr, row_nr, percentage, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, row_uid, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, employee_id, year, travel_nr, row_nr, percentage, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, row_uid, local_modified, server_crc, sync_stamp from htr_travel_acc_ref where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and row_nr = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update htr_travel_acc_ref set percentage = ?, ent_1 = ?, ent_2 = ?, ent_3 = ?, ent_4 = ?, ent_5 = ?, ent_6 = ?, ent_7 = ?, ent_8 = ?, ent_9 = ?, ent_10 = ?, ent_11 = ?, ent_12 = ?, ent_13 = ?, ent_14 = ?, ent_15 = ?, ent_16 = ?, ent_17 = ?, ent_18 = ?, ent_19 = ?, ent_20 = ?, ent_100 = ?, ent_101 = ?, ent_102 = ?, ent_103 = ?, row_uid = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and row_nr = ?";
    }
}
