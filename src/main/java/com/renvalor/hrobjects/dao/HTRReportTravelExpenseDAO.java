package com.renvalor.hrobjects.dao;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManager;
import com.renvalor.hrobjects.dao.HTRExpenseRowDAO;

import java.util.Arrays;

/**
 * Data Access Object of the 'htr_report_travel_expense' table: an expense row of a document of a travel of an expense report (type, day, place, amounts, car data, guests, entities).
 */
public abstract class HTRReportTravelExpenseDAO extends HTRExpenseRowDAO {

    protected String fk_report_company_id;
    protected int fk_report_year;
    protected int fk_report_nr;
    protected int fk_travel_nr;
    protected IHRDate fk_expense_ref_date;
    protected int fk_expense_row_nr;
    protected String doc_row_uid;

    protected HTRReportTravelExpenseDAO(HTRDocumentManager owner) {
        super(owner);
    }

    public int getFieldCount() {
        return HTRReportTravelExpenseDAO.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HTRReportTravelExpenseDAO.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HTRReportTravelExpenseDAO.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$srow_uid, %1$sfk_report_company_id, %1$sfk_report_year, %1$sfk_report_nr, %1$sfk_travel_nr, %1$sfk_expense_ref_date, %1$sfk_expense_row_nr, %1$sdoc_row_uid, %1$sexpense_type_company_id, %1$sexpense_type_id, %1$scountry_id, %1$scity_id, %1$scoordinates_value, %1$scheckin_date, %1$scheckout_date, %1$sis_local_branch_office, %1$scar_type_company_id, %1$scar_type_id, %1$scar_model_company_id, %1$scar_model_id, %1$srefund_type_company_id, %1$srefund_type_id, %1$sdistance_value, %1$sguests_nr, %1$snotes, %1$sorigin, %1$sdistance, %1$slicense_plate, %1$srefuel_amount, %1$srefuel_quantity, %1$sdistance_total, %1$smileage_start, %1$smileage_end, %1$stravel_car_agreement_id, %1$sjoborder_to_be_invoiced, %1$sinvoice_vat_rate_company_id, %1$sinvoice_vat_rate_id, %1$sinvoice_tax_amount, %1$sinvoice_vat_amount, %1$samount, %1$scurrency_id, %1$sdomestic_amount, %1$sexchange_rate_auto, %1$sexchange_rate_user, %1$sent_1, %1$sent_2, %1$sent_3, %1$sent_4, %1$sent_5, %1$sent_6, %1$sent_7, %1$sent_8, %1$sent_9, %1$sent_10, %1$sent_11, %1$sent_12, %1$sent_13, %1$sent_14, %1$sent_15, %1$sent_16, %1$sent_17, %1$sent_18, %1$sent_19, %1$sent_20, %1$sent_100, %1$sent_101, %1$sent_102, %1$sent_103, %1$slocal_modified, %1$sserver_crc, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HTRReportTravelExpenseDAO.getColumnsStringSTATIC(null) + " from " + HTRReportTravelExpenseDAO.getTableNameSTATIC() + " ";
    }

    public String getFkReportCompanyId() {
        return this.fk_report_company_id;
    }

    public int getFkReportYear() {
        return this.fk_report_year;
    }

    public int getFkReportNr() {
        return this.fk_report_nr;
    }

    public int getFkTravelNr() {
        return this.fk_travel_nr;
    }

    public IHRDate getFkExpenseRefDate() {
        return this.fk_expense_ref_date;
    }

    public void setFkExpenseRefDate(IHRDate fk_expense_ref_date) {
        this.fk_expense_ref_date = fk_expense_ref_date;
    }

    public int getFkExpenseRowNr() {
        return this.fk_expense_row_nr;
    }

    public void setDocRowUid(String doc_row_uid) {
        this.doc_row_uid = doc_row_uid;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.row_uid, 1, err).bind(this.fk_report_company_id, 2, err).bind(this.fk_report_year, 3, err).bind(this.fk_report_nr, 4, err).bind(this.fk_travel_nr, 5, err).bind(this.fk_expense_ref_date, 6, err).bind(this.fk_expense_row_nr, 7, err).bind(this.doc_row_uid, 8, err).bind(this.expense_type_company_id, 9, err).bind(this.expense_type_id, 10, err).bind(this.country_id, 11, err).bind(this.city_id, 12, err).bind(this.coordinates_value, 13, err).bind(this.checkin_date, 14, err).bind(this.checkout_date, 15, err).bind(this.is_local_branch_office, 16, err).bind(this.car_type_company_id, 17, err).bind(this.car_type_id, 18, err).bind(this.car_model_company_id, 19, err).bind(this.car_model_id, 20, err).bind(this.refund_type_company_id, 21, err).bind(this.refund_type_id, 22, err).bind(this.distance_value, 23, err).bind(this.guests_nr, 24, err).bind(this.notes, 25, err).bind(this.origin, 26, err).bind(this.distance, 27, err).bind(this.license_plate, 28, err).bind(this.refuel_amount, 29, err).bind(this.refuel_quantity, 30, err).bind(this.distance_total, 31, err).bind(this.mileage_start, 32, err).bind(this.mileage_end, 33, err).bind(this.travel_car_agreement_id, 34, err).bind(this.joborder_to_be_invoiced, 35, err).bind(this.invoice_vat_rate_company_id, 36, err).bind(this.invoice_vat_rate_id, 37, err).bind(this.invoice_tax_amount, 38, err).bind(this.invoice_vat_amount, 39, err).bind(this.amount, 40, err).bind(this.currency_id, 41, err).bind(this.domestic_amount, 42, err).bind(this.exchange_rate_auto, 43, err).bind(this.exchange_rate_user, 44, err).bind(this.ent_1, 45, err).bind(this.ent_2, 46, err).bind(this.ent_3, 47, err).bind(this.ent_4, 48, err).bind(this.ent_5, 49, err).bind(this.ent_6, 50, err).bind(this.ent_7, 51, err).bind(this.ent_8, 52, err).bind(this.ent_9, 53, err).bind(this.ent_10, 54, err).bind(this.ent_11, 55, err).bind(this.ent_12, 56, err).bind(this.ent_13, 57, err).bind(this.ent_14, 58, err).bind(this.ent_15, 59, err).bind(this.ent_16, 60, err).bind(this.ent_17, 61, err).bind(this.ent_18, 62, err).bind(this.ent_19, 63, err).bind(this.ent_20, 64, err).bind(this.ent_100, 65, err).bind(this.ent_101, 66, err).bind(this.ent_102, 67, err).bind(this.ent_103, 68, err).bind(this.local_modified, 69, err).bind(this.server_crc, 70, err).bind(this.sync_stamp, 71, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.row_uid, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.fk_report_company_id, 1, err).bind(this.fk_report_year, 2, err).bind(this.fk_report_nr, 3, err).bind(this.fk_travel_nr, 4, err).bind(this.fk_expense_ref_date, 5, err).bind(this.fk_expense_row_nr, 6, err).bind(this.doc_row_uid, 7, err).bind(this.expense_type_company_id, 8, err).bind(this.expense_type_id, 9, err).bind(this.country_id, 10, err).bind(this.city_id, 11, err).bind(this.coordinates_value, 12, err).bind(this.checkin_date, 13, err).bind(this.checkout_date, 14, err).bind(this.is_local_branch_office, 15, err).bind(this.car_type_company_id, 16, err).bind(this.car_type_id, 17, err).bind(this.car_model_company_id, 18, err).bind(this.car_model_id, 19, err).bind(this.refund_type_company_id, 20, err).bind(this.refund_type_id, 21, err).bind(this.distance_value, 22, err).bind(this.guests_nr, 23, err).bind(this.notes, 24, err).bind(this.origin, 25, err).bind(this.distance, 26, err).bind(this.license_plate, 27, err).bind(this.refuel_amount, 28, err).bind(this.refuel_quantity, 29, err).bind(this.distance_total, 30, err).bind(this.mileage_start, 31, err).bind(this.mileage_end, 32, err).bind(this.travel_car_agreement_id, 33, err).bind(this.joborder_to_be_invoiced, 34, err).bind(this.invoice_vat_rate_company_id, 35, err).bind(this.invoice_vat_rate_id, 36, err).bind(this.invoice_tax_amount, 37, err).bind(this.invoice_vat_amount, 38, err).bind(this.amount, 39, err).bind(this.currency_id, 40, err).bind(this.domestic_amount, 41, err).bind(this.exchange_rate_auto, 42, err).bind(this.exchange_rate_user, 43, err).bind(this.ent_1, 44, err).bind(this.ent_2, 45, err).bind(this.ent_3, 46, err).bind(this.ent_4, 47, err).bind(this.ent_5, 48, err).bind(this.ent_6, 49, err).bind(this.ent_7, 50, err).bind(this.ent_8, 51, err).bind(this.ent_9, 52, err).bind(this.ent_10, 53, err).bind(this.ent_11, 54, err).bind(this.ent_12, 55, err).bind(this.ent_13, 56, err).bind(this.ent_14, 57, err).bind(this.ent_15, 58, err).bind(this.ent_16, 59, err).bind(this.ent_17, 60, err).bind(this.ent_18, 61, err).bind(this.ent_19, 62, err).bind(this.ent_20, 63, err).bind(this.ent_100, 64, err).bind(this.ent_101, 65, err).bind(this.ent_102, 66, err).bind(this.ent_103, 67, err).bind(this.local_modified, 68, err).bind(this.server_crc, 69, err).bind(this.sync_stamp, 70, err).bind(this.row_uid, 71, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.row_uid, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.row_uid = query.getValue(start, "").trim();
        this.fk_report_company_id = query.getValue(start + 1, "").trim();
        this.fk_report_year = query.getValue(start + 2, this.fk_report_year);
        this.fk_report_nr = query.getValue(start + 3, this.fk_report_nr);
        this.fk_travel_nr = query.getValue(start + 4, this.fk_travel_nr);
        this.fk_expense_ref_date = query.getValue(start + 5, this.fk_expense_ref_date);
        this.fk_expense_row_nr = query.getValue(start + 6, this.fk_expense_row_nr);
        this.doc_row_uid = query.getValue(start + 7, "").trim();
        this.expense_type_company_id = query.getValue(start + 8, "").trim();
        this.expense_type_id = query.getValue(start + 9, "").trim();
        this.country_id = query.getValue(start + 10, "").trim();
        this.city_id = query.getValue(start + 11, "").trim();
        this.coordinates_value = query.getValue(start + 12, "").trim();
        this.checkin_date = query.getValue(start + 13, this.checkin_date);
        this.checkout_date = query.getValue(start + 14, this.checkout_date);
        this.is_local_branch_office = query.getValue(start + 15, this.is_local_branch_office);
        this.car_type_company_id = query.getValue(start + 16, "").trim();
        this.car_type_id = query.getValue(start + 17, "").trim();
        this.car_model_company_id = query.getValue(start + 18, "").trim();
        this.car_model_id = query.getValue(start + 19, "").trim();
        this.refund_type_company_id = query.getValue(start + 20, "").trim();
        this.refund_type_id = query.getValue(start + 21, this.refund_type_id);
        this.distance_value = query.getValue(start + 22, this.distance_value);
        this.guests_nr = query.getValue(start + 23, this.guests_nr);
        this.notes = query.getValue(start + 24, "").trim();
        this.origin = query.getValue(start + 25, "").trim();
        this.distance = query.getValue(start + 26, this.distance);
        this.license_plate = query.getValue(start + 27, "").trim();
        this.refuel_amount = query.getValue(start + 28, this.refuel_amount);
        this.refuel_quantity = query.getValue(start + 29, this.refuel_quantity);
        this.distance_total = query.getValue(start + 30, this.distance_total);
        this.mileage_start = query.getValue(start + 31, this.mileage_start);
        this.mileage_end = query.getValue(start + 32, this.mileage_end);
        this.travel_car_agreement_id = query.getValue(start + 33, "").trim();
        this.joborder_to_be_invoiced = query.getValue(start + 34, this.joborder_to_be_invoiced);
        this.invoice_vat_rate_company_id = query.getValue(start + 35, "").trim();
        this.invoice_vat_rate_id = query.getValue(start + 36, "").trim();
        this.invoice_tax_amount = query.getValue(start + 37, this.invoice_tax_amount);
        this.invoice_vat_amount = query.getValue(start + 38, this.invoice_vat_amount);
        this.amount = query.getValue(start + 39, this.amount);
        this.currency_id = query.getValue(start + 40, "").trim();
        this.domestic_amount = query.getValue(start + 41, this.domestic_amount);
        this.exchange_rate_auto = query.getValue(start + 42, this.exchange_rate_auto);
        this.exchange_rate_user = query.getValue(start + 43, this.exchange_rate_user);
        this.ent_1 = query.getValue(start + 44, "").trim();
        this.ent_2 = query.getValue(start + 45, "").trim();
        this.ent_3 = query.getValue(start + 46, "").trim();
        this.ent_4 = query.getValue(start + 47, "").trim();
        this.ent_5 = query.getValue(start + 48, "").trim();
        this.ent_6 = query.getValue(start + 49, "").trim();
        this.ent_7 = query.getValue(start + 50, "").trim();
        this.ent_8 = query.getValue(start + 51, "").trim();
        this.ent_9 = query.getValue(start + 52, "").trim();
        this.ent_10 = query.getValue(start + 53, "").trim();
        this.ent_11 = query.getValue(start + 54, "").trim();
        this.ent_12 = query.getValue(start + 55, "").trim();
        this.ent_13 = query.getValue(start + 56, "").trim();
        this.ent_14 = query.getValue(start + 57, "").trim();
        this.ent_15 = query.getValue(start + 58, "").trim();
        this.ent_16 = query.getValue(start + 59, "").trim();
        this.ent_17 = query.getValue(start + 60, "").trim();
        this.ent_18 = query.getValue(start + 61, "").trim();
        this.ent_19 = query.getValue(start + 62, "").trim();
        this.ent_20 = query.getValue(start + 63, "").trim();
        this.ent_100 = query.getValue(start + 64, "").trim();
        this.ent_101 = query.getValue(start + 65, "").trim();
        this.ent_102 = query.getValue(start + 66, "").trim();
        this.ent_103 = query.getValue(start + 67, "").trim();
        this.local_modified = query.getValue(start + 68, this.local_modified);
        this.server_crc = query.getValue(start + 69, this.server_crc);
        this.sync_stamp = query.getValue(start + 70, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.row_uid = "";
        this.fk_report_company_id = "";
        this.fk_report_year = 0;
        this.fk_report_nr = 0;
        this.fk_travel_nr = 0;
        this.fk_expense_ref_date = HRDate.zero();
        this.fk_expense_row_nr = 0;
        this.doc_row_uid = "";
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(row_uid));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HTRReportTravelExpenseDAO))
            return false;
        HTRReportTravelExpenseDAO other = (HTRReportTravelExpenseDAO) obj;
        return StringUtilities.Equal(other.row_uid, this.row_uid);
    }

    public static int getFieldCountSTATIC() {
        return 71;
    }

    public static String getTableNameSTATIC() {
        return "htr_report_travel_expense";
    }

    @Override
    protected String getDeleteString() {
        return "delete from htr_report_travel_expense where row_uid = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from htr_report_travel_expense where row_uid = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select row_uid, fk_report_company_id, fk_report_year, fk_report_nr, fk_travel_nr, fk_expense_ref_date, fk_expense_row_nr, doc_row_uid, expense_type_company_id, expense_type_id, country_id, city_id, coordinates_value, checkin_date, checkout_date, is_local_branch_office, car_type_company_id, car_type_id, car_model_company_id, car_model_id, refund_type_company_id, refund_type_id, distance_value, guests_nr, notes, origin, distance, license_plate, refuel_amount, refuel_quantity, distance_total, mileage_start, mileage_end, travel_car_agreement_id, joborder_to_be_invoiced, invoice_vat_rate_company_id, invoice_vat_rate_id, invoice_tax_amount, invoice_vat_amount, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, local_modified, server_crc, sync_stamp from htr_report_travel_expense";
    }

    @Override
    protected String getInsertString() {
        return "insert into htr_report_travel_expense(row_uid, fk_report_company_id, fk_report_year, fk_report_nr, fk_travel_nr, fk_expense_ref_date, fk_expense_row_nr, doc_row_uid, expense_type_company_id, expense_type_id, country_id, city_id, coordinates_value, checkin_date, checkout_date, is_local_branch_office, car_type_company_id, car_type_id, car_model_company_id, car_model_id, refund_type_company_id, refund_type_id, distance_value, guests_nr, notes, origin, distance, license_plate, refuel_amount, refuel_quantity, distance_total, mileage_start, mileage_end, travel_car_agreement_id, joborder_to_be_invoiced, invoice_vat_rate_company_id, invoice_vat_rate_id, invoice_tax_amount, invoice_vat_amount, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into htr_report_travel_expense(row_uid, fk_report_company_id, fk_report_year, fk_report_nr, fk_travel_nr, fk_expense_ref_date, fk_expense_row_nr, doc_row_uid, expense_type_company_id, expense_type_id, country_id, city_id, coordinates_value, checkin_date, checkout_date, is_local_branch_office, car_type_company_id, car_type_id, car_model_company_id, car_model_id, refund_type_company_id, refund_type_id, distance_value, guests_nr, notes, origin, distance, license_plate, refuel_amount, refuel_quantity, distance_total, mileage_start, mileage_end, travel_car_agreement_id, joborder_to_be_invoiced, invoice_vat_rate_company_id, invoice_vat_rate_id, invoice_tax_amount, invoice_vat_amount, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select row_uid, fk_report_company_id, fk_report_year, fk_report_nr, fk_travel_nr, fk_expense_ref_date, fk_expense_row_nr, doc_row_uid, expense_type_company_id, expense_type_id, country_id, city_id, coordinates_value, checkin_date, checkout_date, is_local_branch_office, car_type_company_id, car_type_id, car_model_company_id, car_model_id, refund_type_company_id, refund_type_id, distance_value, guests_nr, notes, origin, distance, license_plate, refuel_amount, refuel_quantity, distance_total, mileage_start, mileage_end, travel_car_agreement_id, joborder_to_be_invoiced, invoice_vat_rate_company_id, invoice_vat_rate_id, invoice_tax_amount, invoice_vat_amount, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, local_modified, server_crc, sync_stamp from htr_report_travel_expense where row_uid = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update htr_report_travel_expense set fk_report_company_id = ?, fk_report_year = ?, fk_report_nr = ?, fk_travel_nr = ?, fk_expense_ref_date = ?, fk_expense_row_nr = ?, doc_row_uid = ?, expense_type_company_id = ?, expense_type_id = ?, country_id = ?, city_id = ?, coordinates_value = ?, checkin_date = ?, checkout_date = ?, is_local_branch_office = ?, car_type_company_id = ?, car_type_id = ?, car_model_company_id = ?, car_model_id = ?, refund_type_company_id = ?, refund_type_id = ?, distance_value = ?, guests_nr = ?, notes = ?, origin = ?, distance = ?, license_plate = ?, refuel_amount = ?, refuel_quantity = ?, distance_total = ?, mileage_start = ?, mileage_end = ?, travel_car_agreement_id = ?, joborder_to_be_invoiced = ?, invoice_vat_rate_company_id = ?, invoice_vat_rate_id = ?, invoice_tax_amount = ?, invoice_vat_amount = ?, amount = ?, currency_id = ?, domestic_amount = ?, exchange_rate_auto = ?, exchange_rate_user = ?, ent_1 = ?, ent_2 = ?, ent_3 = ?, ent_4 = ?, ent_5 = ?, ent_6 = ?, ent_7 = ?, ent_8 = ?, ent_9 = ?, ent_10 = ?, ent_11 = ?, ent_12 = ?, ent_13 = ?, ent_14 = ?, ent_15 = ?, ent_16 = ?, ent_17 = ?, ent_18 = ?, ent_19 = ?, ent_20 = ?, ent_100 = ?, ent_101 = ?, ent_102 = ?, ent_103 = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where row_uid = ?";
    }
}
