package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManager;
import com.renvalor.hrobjects.dao.HTRExpenseRowDAO;

import java.util.Arrays;

/**
 * An expense row of a draft document of the user (table 'htr_draft_expense': type, day, place,
 * amounts, car data, guests, entities).
 */
public class HTRDraftExpense extends HTRExpenseRowDAO {

    protected String draft_doc_row_uid;
    protected IHRDate ref_date;

    public HTRDraftExpense(HTRDocumentManager owner) {
        super(owner);
    }

    @Override
    protected DbDao factoryNew() {
        return new HTRDraftExpense(owner);
    }

    @Override
    protected HRDbBidirectionalSE factoryNewError() {
        return new HTRDraftExpenseSE();
    }

    /** The parent is the row's draft document. */
    @Override
    public boolean SetKeyForParent(DbDao parent) {
        draft_doc_row_uid = ((HTRDraftDocument) parent).getRowUID();
        return true;
    }

    @Override
    protected void setReferences(HTRDocumentDao parent) {
        draft_doc_row_uid = parent.getRowUID();
    }

    /** The rows of the draft document changed locally, on the first call opened for the document set by SetKeyForParent. */
    @Override
    public boolean iterateWebService(DbIteratorContainer iterator, errorInfo err) {
        if (!iterator.isInitialized()) {
            iterator.setQryString(getSelectString() + " where local_modified > 0 and draft_doc_row_uid = ?");
            DbQuery query = iterator.getStmtIterate();
            query.setParameter(draft_doc_row_uid, 0);
            query.open(err);
        }
        return iterateOnSelf(iterator, err);
    }

    @Override
    public IHRDate getDate() {
        return ref_date;
    }

    @Override
    public void setDate(IHRDate date) {
        ref_date = date;
    }

    @Override
    public void deleteExpenseGuestNr(errorInfo err) {
        HTRDraftExpenseGuestNr.deleteBy(this, err);
    }

    public int getFieldCount() {
        return HTRDraftExpense.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HTRDraftExpense.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HTRDraftExpense.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$srow_uid, %1$sdraft_doc_row_uid, %1$sref_date, %1$sexpense_type_company_id, %1$sexpense_type_id, %1$scountry_id, %1$scity_id, %1$scoordinates_value, %1$scheckin_date, %1$scheckout_date, %1$sis_local_branch_office, %1$scar_type_company_id, %1$scar_type_id, %1$scar_model_company_id, %1$scar_model_id, %1$srefund_type_company_id, %1$srefund_type_id, %1$sdistance_value, %1$sguests_nr, %1$snotes, %1$sorigin, %1$sdistance, %1$slicense_plate, %1$srefuel_amount, %1$srefuel_quantity, %1$sdistance_total, %1$smileage_start, %1$smileage_end, %1$stravel_car_agreement_id, %1$sjoborder_to_be_invoiced, %1$sinvoice_vat_rate_company_id, %1$sinvoice_vat_rate_id, %1$sinvoice_tax_amount, %1$sinvoice_vat_amount, %1$samount, %1$scurrency_id, %1$sdomestic_amount, %1$sexchange_rate_auto, %1$sexchange_rate_user, %1$sent_1, %1$sent_2, %1$sent_3, %1$sent_4, %1$sent_5, %1$sent_6, %1$sent_7, %1$sent_8, %1$sent_9, %1$sent_10, %1$sent_11, %1$sent_12, %1$sent_13, %1$sent_14, %1$sent_15, %1$sent_16, %1$sent_17, %1$sent_18, %1$sent_19, %1$sent_20, %1$sent_100, %1$sent_101, %1$sent_102, %1$sent_103, %1$slocal_modified, %1$sserver_crc, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HTRDraftExpense.getColumnsStringSTATIC(null) + " from " + HTRDraftExpense.getTableNameSTATIC() + " ";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.row_uid, 1, err).bind(this.draft_doc_row_uid, 2, err).bind(this.ref_date, 3, err).bind(this.expense_type_company_id, 4, err).bind(this.expense_type_id, 5, err).bind(this.country_id, 6, err).bind(this.city_id, 7, err).bind(this.coordinates_value, 8, err).bind(this.checkin_date, 9, err).bind(this.checkout_date, 10, err).bind(this.is_local_branch_office, 11, err).bind(this.car_type_company_id, 12, err).bind(this.car_type_id, 13, err).bind(this.car_model_company_id, 14, err).bind(this.car_model_id, 15, err).bind(this.refund_type_company_id, 16, err).bind(this.refund_type_id, 17, err).bind(this.distance_value, 18, err).bind(this.guests_nr, 19, err).bind(this.notes, 20, err).bind(this.origin, 21, err).bind(this.distance, 22, err).bind(this.license_plate, 23, err).bind(this.refuel_amount, 24, err).bind(this.refuel_quantity, 25, err).bind(this.distance_total, 26, err).bind(this.mileage_start, 27, err).bind(this.mileage_end, 28, err).bind(this.travel_car_agreement_id, 29, err).bind(this.joborder_to_be_invoiced, 30, err).bind(this.invoice_vat_rate_company_id, 31, err).bind(this.invoice_vat_rate_id, 32, err).bind(this.invoice_tax_amount, 33, err).bind(this.invoice_vat_amount, 34, err).bind(this.amount, 35, err).bind(this.currency_id, 36, err).bind(this.domestic_amount, 37, err).bind(this.exchange_rate_auto, 38, err).bind(this.exchange_rate_user, 39, err).bind(this.ent_1, 40, err).bind(this.ent_2, 41, err).bind(this.ent_3, 42, err).bind(this.ent_4, 43, err).bind(this.ent_5, 44, err).bind(this.ent_6, 45, err).bind(this.ent_7, 46, err).bind(this.ent_8, 47, err).bind(this.ent_9, 48, err).bind(this.ent_10, 49, err).bind(this.ent_11, 50, err).bind(this.ent_12, 51, err).bind(this.ent_13, 52, err).bind(this.ent_14, 53, err).bind(this.ent_15, 54, err).bind(this.ent_16, 55, err).bind(this.ent_17, 56, err).bind(this.ent_18, 57, err).bind(this.ent_19, 58, err).bind(this.ent_20, 59, err).bind(this.ent_100, 60, err).bind(this.ent_101, 61, err).bind(this.ent_102, 62, err).bind(this.ent_103, 63, err).bind(this.local_modified, 64, err).bind(this.server_crc, 65, err).bind(this.sync_stamp, 66, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.row_uid, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.draft_doc_row_uid, 1, err).bind(this.ref_date, 2, err).bind(this.expense_type_company_id, 3, err).bind(this.expense_type_id, 4, err).bind(this.country_id, 5, err).bind(this.city_id, 6, err).bind(this.coordinates_value, 7, err).bind(this.checkin_date, 8, err).bind(this.checkout_date, 9, err).bind(this.is_local_branch_office, 10, err).bind(this.car_type_company_id, 11, err).bind(this.car_type_id, 12, err).bind(this.car_model_company_id, 13, err).bind(this.car_model_id, 14, err).bind(this.refund_type_company_id, 15, err).bind(this.refund_type_id, 16, err).bind(this.distance_value, 17, err).bind(this.guests_nr, 18, err).bind(this.notes, 19, err).bind(this.origin, 20, err).bind(this.distance, 21, err).bind(this.license_plate, 22, err).bind(this.refuel_amount, 23, err).bind(this.refuel_quantity, 24, err).bind(this.distance_total, 25, err).bind(this.mileage_start, 26, err).bind(this.mileage_end, 27, err).bind(this.travel_car_agreement_id, 28, err).bind(this.joborder_to_be_invoiced, 29, err).bind(this.invoice_vat_rate_company_id, 30, err).bind(this.invoice_vat_rate_id, 31, err).bind(this.invoice_tax_amount, 32, err).bind(this.invoice_vat_amount, 33, err).bind(this.amount, 34, err).bind(this.currency_id, 35, err).bind(this.domestic_amount, 36, err).bind(this.exchange_rate_auto, 37, err).bind(this.exchange_rate_user, 38, err).bind(this.ent_1, 39, err).bind(this.ent_2, 40, err).bind(this.ent_3, 41, err).bind(this.ent_4, 42, err).bind(this.ent_5, 43, err).bind(this.ent_6, 44, err).bind(this.ent_7, 45, err).bind(this.ent_8, 46, err).bind(this.ent_9, 47, err).bind(this.ent_10, 48, err).bind(this.ent_11, 49, err).bind(this.ent_12, 50, err).bind(this.ent_13, 51, err).bind(this.ent_14, 52, err).bind(this.ent_15, 53, err).bind(this.ent_16, 54, err).bind(this.ent_17, 55, err).bind(this.ent_18, 56, err).bind(this.ent_19, 57, err).bind(this.ent_20, 58, err).bind(this.ent_100, 59, err).bind(this.ent_101, 60, err).bind(this.ent_102, 61, err).bind(this.ent_103, 62, err).bind(this.local_modified, 63, err).bind(this.server_crc, 64, err).bind(this.sync_stamp, 65, err).bind(this.row_uid, 66, err);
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
        this.draft_doc_row_uid = query.getValue(start + 1, "").trim();
        this.ref_date = query.getValue(start + 2, this.ref_date);
        this.expense_type_company_id = query.getValue(start + 3, "").trim();
        this.expense_type_id = query.getValue(start + 4, "").trim();
        this.country_id = query.getValue(start + 5, "").trim();
        this.city_id = query.getValue(start + 6, "").trim();
        this.coordinates_value = query.getValue(start + 7, "").trim();
        this.checkin_date = query.getValue(start + 8, this.checkin_date);
        this.checkout_date = query.getValue(start + 9, this.checkout_date);
        this.is_local_branch_office = query.getValue(start + 10, this.is_local_branch_office);
        this.car_type_company_id = query.getValue(start + 11, "").trim();
        this.car_type_id = query.getValue(start + 12, "").trim();
        this.car_model_company_id = query.getValue(start + 13, "").trim();
        this.car_model_id = query.getValue(start + 14, "").trim();
        this.refund_type_company_id = query.getValue(start + 15, "").trim();
        this.refund_type_id = query.getValue(start + 16, this.refund_type_id);
        this.distance_value = query.getValue(start + 17, this.distance_value);
        this.guests_nr = query.getValue(start + 18, this.guests_nr);
        this.notes = query.getValue(start + 19, "").trim();
        this.origin = query.getValue(start + 20, "").trim();
        this.distance = query.getValue(start + 21, this.distance);
        this.license_plate = query.getValue(start + 22, "").trim();
        this.refuel_amount = query.getValue(start + 23, this.refuel_amount);
        this.refuel_quantity = query.getValue(start + 24, this.refuel_quantity);
        this.distance_total = query.getValue(start + 25, this.distance_total);
        this.mileage_start = query.getValue(start + 26, this.mileage_start);
        this.mileage_end = query.getValue(start + 27, this.mileage_end);
        this.travel_car_agreement_id = query.getValue(start + 28, "").trim();
        this.joborder_to_be_invoiced = query.getValue(start + 29, this.joborder_to_be_invoiced);
        this.invoice_vat_rate_company_id = query.getValue(start + 30, "").trim();
        this.invoice_vat_rate_id = query.getValue(start + 31, "").trim();
        this.invoice_tax_amount = query.getValue(start + 32, this.invoice_tax_amount);
        this.invoice_vat_amount = query.getValue(start + 33, this.invoice_vat_amount);
        this.amount = query.getValue(start + 34, this.amount);
        this.currency_id = query.getValue(start + 35, "").trim();
        this.domestic_amount = query.getValue(start + 36, this.domestic_amount);
        this.exchange_rate_auto = query.getValue(start + 37, this.exchange_rate_auto);
        this.exchange_rate_user = query.getValue(start + 38, this.exchange_rate_user);
        this.ent_1 = query.getValue(start + 39, "").trim();
        this.ent_2 = query.getValue(start + 40, "").trim();
        this.ent_3 = query.getValue(start + 41, "").trim();
        this.ent_4 = query.getValue(start + 42, "").trim();
        this.ent_5 = query.getValue(start + 43, "").trim();
        this.ent_6 = query.getValue(start + 44, "").trim();
        this.ent_7 = query.getValue(start + 45, "").trim();
        this.ent_8 = query.getValue(start + 46, "").trim();
        this.ent_9 = query.getValue(start + 47, "").trim();
        this.ent_10 = query.getValue(start + 48, "").trim();
        this.ent_11 = query.getValue(start + 49, "").trim();
        this.ent_12 = query.getValue(start + 50, "").trim();
        this.ent_13 = query.getValue(start + 51, "").trim();
        this.ent_14 = query.getValue(start + 52, "").trim();
        this.ent_15 = query.getValue(start + 53, "").trim();
        this.ent_16 = query.getValue(start + 54, "").trim();
        this.ent_17 = query.getValue(start + 55, "").trim();
        this.ent_18 = query.getValue(start + 56, "").trim();
        this.ent_19 = query.getValue(start + 57, "").trim();
        this.ent_20 = query.getValue(start + 58, "").trim();
        this.ent_100 = query.getValue(start + 59, "").trim();
        this.ent_101 = query.getValue(start + 60, "").trim();
        this.ent_102 = query.getValue(start + 61, "").trim();
        this.ent_103 = query.getValue(start + 62, "").trim();
        this.local_modified = query.getValue(start + 63, this.local_modified);
        this.server_crc = query.getValue(start + 64, this.server_crc);
        this.sync_stamp = query.getValue(start + 65, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.row_uid = "";
        this.draft_doc_row_uid = "";
        this.ref_date = HRDate.zero();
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
        if (!(obj instanceof HTRDraftExpense))
            return false;
        HTRDraftExpense other = (HTRDraftExpense) obj;
        return StringUtilities.Equal(other.row_uid, this.row_uid);
    }

    public static int getFieldCountSTATIC() {
        return 66;
    }

    public static String getTableNameSTATIC() {
        return "htr_draft_expense";
    }

    @Override
    protected String getDeleteString() {
        return "delete from htr_draft_expense where row_uid = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from htr_draft_expense where row_uid = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select row_uid, draft_doc_row_uid, ref_date, expense_type_company_id, expense_type_id, country_id, city_id, coordinates_value, checkin_date, checkout_date, is_local_branch_office, car_type_company_id, car_type_id, car_model_company_id, car_model_id, refund_type_company_id, refund_type_id, distance_value, guests_nr, notes, origin, distance, license_plate, refuel_amount, refuel_quantity, distance_total, mileage_start, mileage_end, travel_car_agreement_id, joborder_to_be_invoiced, invoice_vat_rate_company_id, invoice_vat_rate_id, invoice_tax_amount, invoice_vat_amount, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, local_modified, server_crc, sync_stamp from htr_draft_expense";
    }

    @Override
    protected String getInsertString() {
        return "insert into htr_draft_expense(row_uid, draft_doc_row_uid, ref_date, expense_type_company_id, expense_type_id, country_id, city_id, coordinates_value, checkin_date, checkout_date, is_local_branch_office, car_type_company_id, car_type_id, car_model_company_id, car_model_id, refund_type_company_id, refund_type_id, distance_value, guests_nr, notes, origin, distance, license_plate, refuel_amount, refuel_quantity, distance_total, mileage_start, mileage_end, travel_car_agreement_id, joborder_to_be_invoiced, invoice_vat_rate_company_id, invoice_vat_rate_id, invoice_tax_amount, invoice_vat_amount, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into htr_draft_expense(row_uid, draft_doc_row_uid, ref_date, expense_type_company_id, expense_type_id, country_id, city_id, coordinates_value, checkin_date, checkout_date, is_local_branch_office, car_type_company_id, car_type_id, car_model_company_id, car_model_id, refund_type_company_id, refund_type_id, distance_value, guests_nr, notes, origin, distance, license_plate, refuel_amount, refuel_quantity, distance_total, mileage_start, mileage_end, travel_car_agreement_id, joborder_to_be_invoiced, invoice_vat_rate_company_id, invoice_vat_rate_id, invoice_tax_amount, invoice_vat_amount, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select row_uid, draft_doc_row_uid, ref_date, expense_type_company_id, expense_type_id, country_id, city_id, coordinates_value, checkin_date, checkout_date, is_local_branch_office, car_type_company_id, car_type_id, car_model_company_id, car_model_id, refund_type_company_id, refund_type_id, distance_value, guests_nr, notes, origin, distance, license_plate, refuel_amount, refuel_quantity, distance_total, mileage_start, mileage_end, travel_car_agreement_id, joborder_to_be_invoiced, invoice_vat_rate_company_id, invoice_vat_rate_id, invoice_tax_amount, invoice_vat_amount, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, local_modified, server_crc, sync_stamp from htr_draft_expense where row_uid = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update htr_draft_expense set draft_doc_row_uid = ?, ref_date = ?, expense_type_company_id = ?, expense_type_id = ?, country_id = ?, city_id = ?, coordinates_value = ?, checkin_date = ?, checkout_date = ?, is_local_branch_office = ?, car_type_company_id = ?, car_type_id = ?, car_model_company_id = ?, car_model_id = ?, refund_type_company_id = ?, refund_type_id = ?, distance_value = ?, guests_nr = ?, notes = ?, origin = ?, distance = ?, license_plate = ?, refuel_amount = ?, refuel_quantity = ?, distance_total = ?, mileage_start = ?, mileage_end = ?, travel_car_agreement_id = ?, joborder_to_be_invoiced = ?, invoice_vat_rate_company_id = ?, invoice_vat_rate_id = ?, invoice_tax_amount = ?, invoice_vat_amount = ?, amount = ?, currency_id = ?, domestic_amount = ?, exchange_rate_auto = ?, exchange_rate_user = ?, ent_1 = ?, ent_2 = ?, ent_3 = ?, ent_4 = ?, ent_5 = ?, ent_6 = ?, ent_7 = ?, ent_8 = ?, ent_9 = ?, ent_10 = ?, ent_11 = ?, ent_12 = ?, ent_13 = ?, ent_14 = ?, ent_15 = ?, ent_16 = ?, ent_17 = ?, ent_18 = ?, ent_19 = ?, ent_20 = ?, ent_100 = ?, ent_101 = ?, ent_102 = ?, ent_103 = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where row_uid = ?";
    }
}
