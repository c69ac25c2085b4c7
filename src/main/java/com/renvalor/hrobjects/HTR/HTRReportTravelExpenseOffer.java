/*
 * Maps one htr_report_travel_expense_offer row: a guest entry tied to its expense by
 * expense_row_uid, and to the expense's report by company id, year and number copied from the
 * parent. SetKeyForParent and setReferences fill those four link fields from an
 * HTRReportTravelExpense, and the other fields are set through plain accessors. getDbValues reads
 * the 15 columns in the order of getColumnsStringSTATIC, and the two bind methods write them into
 * the insert, replace and update strings, so these lists must change together. equals, hashCode
 * and toString rest on row_uid alone.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRExpenseDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRExpenseGuestsMgr;
import com.renvalor.hrobjects.HTR.workobjects.HTRExpenseOfferDao;

import java.util.Arrays;

/**
 * A guest offered on an expense of a travel of an expense report (an employee of a company, or an
 * external person), a row of 'htr_report_travel_expense_offer' linked to its expense by row uid.
 */
public class HTRReportTravelExpenseOffer extends HTRExpenseOfferDao {

    /**
     * Report key copied from the parent expense by setReferences, together with the year and
     * number below.
     */
    protected String fk_report_expense_company_id;
    protected int fk_report_expense_year;
    protected int fk_report_expense_nr;
    /**
     * Row uid of the parent expense, the direct link to it.
     */
    protected String expense_row_uid;
    protected boolean is_external;
    protected String expense_offer_company_id;
    protected String expense_offer_employee_id;
    protected String expense_offer_company_description;
    protected String expense_offer_subject_surname;
    protected String expense_offer_subject_name;
    protected int expense_offer_multi_guest_type_id;

    public HTRReportTravelExpenseOffer(HTRExpenseGuestsMgr owner) {
        super(owner);
    }

    @Override
    protected DbDao factoryNew() {
        return new HTRReportTravelExpenseOffer(owner);
    }

    @Override
    protected HRDbBidirectionalSE factoryNewError() {
        return new HTRReportTravelExpenseOfferSE();
    }

    /** The parent is the expense the guest was offered on. */
    @Override
    public boolean SetKeyForParent(DbDao parent) {
        // Delegates so both linking paths copy the same four fields; a parent of another type
        // throws ClassCastException.
        setReferences((HTRReportTravelExpense) parent);
        return true;
    }

    @Override
    protected void setReferences(HTRExpenseDao expense) {
        // The parameter type is HTRExpenseDao, but the cast means only an HTRReportTravelExpense
        // can be passed without ClassCastException.
        HTRReportTravelExpense parent = (HTRReportTravelExpense) expense;
        expense_row_uid = parent.getRowUID();
        fk_report_expense_company_id = parent.getFkReportCompanyId();
        fk_report_expense_year = parent.getFkReportYear();
        fk_report_expense_nr = parent.getFkReportNr();
    }

    public int getFieldCount() {
        return HTRReportTravelExpenseOffer.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HTRReportTravelExpenseOffer.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HTRReportTravelExpenseOffer.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        // %1$s puts the same prefix before all 15 columns: alias "o" yields "o.row_uid,
        // o.fk_report_expense_company_id, ...", and null yields bare names, in the order
        // getDbValues reads them.
        return String.format("%1$srow_uid, %1$sfk_report_expense_company_id, %1$sfk_report_expense_year, %1$sfk_report_expense_nr, %1$sexpense_row_uid, %1$sis_external, %1$sexpense_offer_company_id, %1$sexpense_offer_employee_id, %1$sexpense_offer_company_description, %1$sexpense_offer_subject_surname, %1$sexpense_offer_subject_name, %1$sexpense_offer_multi_guest_type_id, %1$slocal_modified, %1$sserver_crc, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        // No where clause; the trailing space leaves room for one.
        return "select " + HTRReportTravelExpenseOffer.getColumnsStringSTATIC(null) + " from " + HTRReportTravelExpenseOffer.getTableNameSTATIC() + " ";
    }

    public boolean getIsExternal() {
        return this.is_external;
    }

    public void setIsExternal(boolean is_external) {
        this.is_external = is_external;
    }

    public String getExpenseOfferCompanyId() {
        return this.expense_offer_company_id;
    }

    public void setExpenseOfferCompanyId(String expense_offer_company_id) {
        this.expense_offer_company_id = expense_offer_company_id;
    }

    public String getExpenseOfferEmployeeId() {
        return this.expense_offer_employee_id;
    }

    public void setExpenseOfferEmployeeId(String expense_offer_employee_id) {
        this.expense_offer_employee_id = expense_offer_employee_id;
    }

    public String getExpenseOfferCompanyDescription() {
        return this.expense_offer_company_description;
    }

    public void setExpenseOfferCompanyDescription(String expense_offer_company_description) {
        this.expense_offer_company_description = expense_offer_company_description;
    }

    public String getExpenseOfferSubjectSurname() {
        return this.expense_offer_subject_surname;
    }

    public void setExpenseOfferSubjectSurname(String expense_offer_subject_surname) {
        this.expense_offer_subject_surname = expense_offer_subject_surname;
    }

    public String getExpenseOfferSubjectName() {
        return this.expense_offer_subject_name;
    }

    public void setExpenseOfferSubjectName(String expense_offer_subject_name) {
        this.expense_offer_subject_name = expense_offer_subject_name;
    }

    public int getExpenseOfferMultiGuestTypeId() {
        return this.expense_offer_multi_guest_type_id;
    }

    public void setExpenseOfferMultiGuestTypeId(int expense_offer_multi_guest_type_id) {
        this.expense_offer_multi_guest_type_id = expense_offer_multi_guest_type_id;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        // Positions 1 to 15 follow the column list of the insert and replace strings, with row_uid
        // first and sync_stamp last.
        stmt.bind(this.row_uid, 1, err).bind(this.fk_report_expense_company_id, 2, err).bind(this.fk_report_expense_year, 3, err).bind(this.fk_report_expense_nr, 4, err).bind(this.expense_row_uid, 5, err).bind(this.is_external, 6, err).bind(this.expense_offer_company_id, 7, err).bind(this.expense_offer_employee_id, 8, err).bind(this.expense_offer_company_description, 9, err).bind(this.expense_offer_subject_surname, 10, err).bind(this.expense_offer_subject_name, 11, err).bind(this.expense_offer_multi_guest_type_id, 12, err).bind(this.local_modified, 13, err).bind(this.server_crc, 14, err).bind(this.sync_stamp, 15, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        // row_uid moves to 15 because the update string sets the other 14 columns first and ends
        // with where row_uid = ?.
        stmt.bind(this.fk_report_expense_company_id, 1, err).bind(this.fk_report_expense_year, 2, err).bind(this.fk_report_expense_nr, 3, err).bind(this.expense_row_uid, 4, err).bind(this.is_external, 5, err).bind(this.expense_offer_company_id, 6, err).bind(this.expense_offer_employee_id, 7, err).bind(this.expense_offer_company_description, 8, err).bind(this.expense_offer_subject_surname, 9, err).bind(this.expense_offer_subject_name, 10, err).bind(this.expense_offer_multi_guest_type_id, 11, err).bind(this.local_modified, 12, err).bind(this.server_crc, 13, err).bind(this.sync_stamp, 14, err).bind(this.row_uid, 15, err);
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        // Reading from offset start lets a join take this row after other columns; with start 5,
        // row_uid comes from column 5 and sync_stamp from column 19. Strings default to "" and are
        // trimmed, while other columns pass the current field value as the typed default.
        this.row_uid = query.getValue(start, "").trim();
        this.fk_report_expense_company_id = query.getValue(start + 1, "").trim();
        this.fk_report_expense_year = query.getValue(start + 2, this.fk_report_expense_year);
        this.fk_report_expense_nr = query.getValue(start + 3, this.fk_report_expense_nr);
        this.expense_row_uid = query.getValue(start + 4, "").trim();
        this.is_external = query.getValue(start + 5, this.is_external);
        this.expense_offer_company_id = query.getValue(start + 6, "").trim();
        this.expense_offer_employee_id = query.getValue(start + 7, "").trim();
        this.expense_offer_company_description = query.getValue(start + 8, "").trim();
        this.expense_offer_subject_surname = query.getValue(start + 9, "").trim();
        this.expense_offer_subject_name = query.getValue(start + 10, "").trim();
        this.expense_offer_multi_guest_type_id = query.getValue(start + 11, this.expense_offer_multi_guest_type_id);
        this.local_modified = query.getValue(start + 12, this.local_modified);
        this.server_crc = query.getValue(start + 13, this.server_crc);
        this.sync_stamp = query.getValue(start + 14, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        // Offset 0 fits getSelectString, getFullIteratorString and getSelectByPrimaryKeyString,
        // which all start with row_uid.
        this.getDbValues(query, 0);
    }

    @Override
    public void emptyValues() {
        // After the superclass reset, every own column except local_modified, server_crc and
        // sync_stamp is cleared here, leaving the strings empty rather than null.
        super.emptyValues();
        this.row_uid = "";
        this.fk_report_expense_company_id = "";
        this.fk_report_expense_year = 0;
        this.fk_report_expense_nr = 0;
        this.expense_row_uid = "";
        this.is_external = false;
        this.expense_offer_company_id = "";
        this.expense_offer_employee_id = "";
        this.expense_offer_company_description = "";
        this.expense_offer_subject_surname = "";
        this.expense_offer_subject_name = "";
        this.expense_offer_multi_guest_type_id = 0;
    }

    @Override
    public String toString() {
        // Only row_uid makes up the string, and hashCode hashes it, which keeps hash and equals in
        // step.
        return StringUtilities.join("/", Arrays.asList(row_uid));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // null and other types give false. Two offers with the same row_uid are equal even if
        // their guest fields differ.
        if (!(obj instanceof HTRReportTravelExpenseOffer))
            return false;
        HTRReportTravelExpenseOffer other = (HTRReportTravelExpenseOffer) obj;
        return StringUtilities.Equal(other.row_uid, this.row_uid);
    }

    public static int getFieldCountSTATIC() {
        // Equal to the 15 columns and to the placeholders of the insert and replace strings.
        return 15;
    }

    public static String getTableNameSTATIC() {
        return "htr_report_travel_expense_offer";
    }

    @Override
    protected String getFullIteratorString() {
        return "select row_uid, fk_report_expense_company_id, fk_report_expense_year, fk_report_expense_nr, expense_row_uid, is_external, expense_offer_company_id, expense_offer_employee_id, expense_offer_company_description, expense_offer_subject_surname, expense_offer_subject_name, expense_offer_multi_guest_type_id, local_modified, server_crc, sync_stamp from htr_report_travel_expense_offer";
    }

    @Override
    protected String getInsertString() {
        // The fifteen placeholders match positions 1 to 15 of bindAllColumns in this column order.
        return "insert into htr_report_travel_expense_offer(row_uid, fk_report_expense_company_id, fk_report_expense_year, fk_report_expense_nr, expense_row_uid, is_external, expense_offer_company_id, expense_offer_employee_id, expense_offer_company_description, expense_offer_subject_surname, expense_offer_subject_name, expense_offer_multi_guest_type_id, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        // replace into deletes a row that clashes on a unique key, such as the same row_uid, and
        // then inserts this one.
        return "replace into htr_report_travel_expense_offer(row_uid, fk_report_expense_company_id, fk_report_expense_year, fk_report_expense_nr, expense_row_uid, is_external, expense_offer_company_id, expense_offer_employee_id, expense_offer_company_description, expense_offer_subject_surname, expense_offer_subject_name, expense_offer_multi_guest_type_id, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        // The one placeholder takes the row_uid.
        return "select row_uid, fk_report_expense_company_id, fk_report_expense_year, fk_report_expense_nr, expense_row_uid, is_external, expense_offer_company_id, expense_offer_employee_id, expense_offer_company_description, expense_offer_subject_surname, expense_offer_subject_name, expense_offer_multi_guest_type_id, local_modified, server_crc, sync_stamp from htr_report_travel_expense_offer where row_uid = ?";
    }

    @Override
    protected String getUpdateString() {
        // The set order must stay in step with positions 1 to 14 of bindForFullUpdate.
        return "update htr_report_travel_expense_offer set fk_report_expense_company_id = ?, fk_report_expense_year = ?, fk_report_expense_nr = ?, expense_row_uid = ?, is_external = ?, expense_offer_company_id = ?, expense_offer_employee_id = ?, expense_offer_company_description = ?, expense_offer_subject_surname = ?, expense_offer_subject_name = ?, expense_offer_multi_guest_type_id = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where row_uid = ?";
    }
}
