package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import org.json.JSONException;

import java.util.Arrays;

/**
 * Data Access Object of the 'company_config_htr' table: the travel and expense settings of a company.
 */
public class HRCompanyConfigHTR extends DbSyncableDao {

    protected String company_id;
    protected boolean has_ocr;
    protected IHRDate new_expense_report_start_date;
    protected IHRDate new_expense_report_end_date;
    protected int new_expense_report_date_auto_fill_mode_value;
    protected int new_expense_report_date_month_day_limit;
    protected boolean has_contractual_treatment_expense;
    protected boolean has_financial_transaction;
    protected boolean has_mileage_refund;
    protected boolean has_notes_expense_report;
    protected boolean has_percentage_acc_ref_expense;
    protected boolean has_percentage_acc_ref_travel;
    protected boolean has_previous_months_travel_expense;
    protected boolean has_departure_arrival_expense;
    protected boolean has_departure_arrival_travel;
    protected boolean has_editable_departure_arrival_expense;
    protected boolean has_editable_departure_arrival_travel;
    protected boolean has_destination_notes;
    protected boolean has_mandatory_destination_notes;
    protected boolean has_time_range_expense;
    protected boolean has_mandatory_time_range_expense;
    protected boolean has_additional_invoice_fields;
    protected boolean can_change_contractual_treatment_imported_travel;
    protected boolean can_change_route_imported_travel;
    protected boolean can_change_date_range_imported_travel;
    protected boolean can_change_date_range_crm_imported_travel;
    protected boolean planning_times_enable_check;
    protected boolean planning_times_mandatory_zero;
    protected String htr_entity4_expense_description;
    protected boolean mandatory_invoice_field_row_invoice_tax_amount;
    protected boolean mandatory_invoice_field_row_invoice_vat_amount;
    protected boolean mandatory_invoice_field_row_invoice_vat_rate;
    protected String qr_image;

    @Override
    protected DbDao factoryNew() {
        return new HRCompanyConfigHTR();
    }

    /** How the month of a new expense report is proposed. */
    public enum ExpenseReportDateAutoFillMode {
        ExpenseReportDateAutoFillNone,
        /** the current month */
        ExpenseReportDateAutoFillSystem,
        /** the previous month up to a day of the month, then the current one */
        ExpenseReportDateAutoFillDayLimit;

        static ExpenseReportDateAutoFillMode fromValue(int value) {
            return value > 0 && value < values().length ? values()[value] : ExpenseReportDateAutoFillNone;
        }
    }

    public ExpenseReportDateAutoFillMode getNewExpenseReportDateAutoFillMode() {
        return ExpenseReportDateAutoFillMode.fromValue(this.new_expense_report_date_auto_fill_mode_value);
    }

    public boolean hasMandatoryInvoiceFieldRowInvoiceTaxAmount(String document_type_id) {
        return this.mandatory_invoice_field_row_invoice_tax_amount && isInvoiceDocumentType(document_type_id);
    }

    public boolean hasMandatoryInvoiceFieldRowInvoiceVatAmount(String document_type_id) {
        return this.mandatory_invoice_field_row_invoice_vat_amount && isInvoiceDocumentType(document_type_id);
    }

    public boolean hasMandatoryInvoiceFieldRowInvoiceVatRate(String document_type_id) {
        return this.mandatory_invoice_field_row_invoice_vat_rate && isInvoiceDocumentType(document_type_id);
    }

    /** The invoice row fields are asked on documents of the company's invoice types. */
    private boolean isInvoiceDocumentType(String document_type_id) {
        HRCompanyDocumentTypeHTR type = HRCompanyDocumentTypeHTR.get(HrHtrData.HTRDocumentTypeIdent.newBuilder().setCompanyId(company_id).setTypeId(document_type_id).build());
        return type != null && type.getIsInvoice();
    }

    public int getFieldCount() {
        return HRCompanyConfigHTR.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HRCompanyConfigHTR.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HRCompanyConfigHTR.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$scompany_id, %1$shas_ocr, %1$snew_expense_report_start_date, %1$snew_expense_report_end_date, %1$snew_expense_report_date_auto_fill_mode, %1$snew_expense_report_date_month_day_limit, %1$shas_contractual_treatment_expense, %1$shas_financial_transaction, %1$shas_mileage_refund, %1$shas_notes_expense_report, %1$shas_percentage_acc_ref_expense, %1$shas_percentage_acc_ref_travel, %1$shas_previous_months_travel_expense, %1$shas_departure_arrival_expense, %1$shas_departure_arrival_travel, %1$shas_editable_departure_arrival_expense, %1$shas_editable_departure_arrival_travel, %1$shas_destination_notes, %1$shas_mandatory_destination_notes, %1$shas_time_range_expense, %1$shas_mandatory_time_range_expense, %1$shas_additional_invoice_fields, %1$scan_change_contractual_treatment_imported_travel, %1$scan_change_route_imported_travel, %1$scan_change_date_range_imported_travel, %1$scan_change_date_range_crm_imported_travel, %1$splanning_times_enable_check, %1$splanning_times_mandatory_zero, %1$shtr_entity4_expense_description, %1$smandatory_invoice_field_row_invoice_tax_amount, %1$smandatory_invoice_field_row_invoice_vat_amount, %1$smandatory_invoice_field_row_invoice_vat_rate, %1$sqr_image, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HRCompanyConfigHTR.getColumnsStringSTATIC(null) + " from " + HRCompanyConfigHTR.getTableNameSTATIC() + " ";
    }

    public String getCompanyId() {
        return this.company_id;
    }

    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

    public boolean getHasOcr() {
        return this.has_ocr;
    }

    public IHRDate getNewExpenseReportStartDate() {
        return this.new_expense_report_start_date;
    }

    public IHRDate getNewExpenseReportEndDate() {
        return this.new_expense_report_end_date;
    }

    public int getNewExpenseReportDateMonthDayLimit() {
        return this.new_expense_report_date_month_day_limit;
    }

    public boolean getHasContractualTreatmentExpense() {
        return this.has_contractual_treatment_expense;
    }

    public boolean getHasFinancialTransaction() {
        return this.has_financial_transaction;
    }

    public boolean getHasMileageRefund() {
        return this.has_mileage_refund;
    }

    public boolean getHasNotesExpenseReport() {
        return this.has_notes_expense_report;
    }

    public boolean getHasPercentageAccRefExpense() {
        return this.has_percentage_acc_ref_expense;
    }

    public boolean getHasPercentageAccRefTravel() {
        return this.has_percentage_acc_ref_travel;
    }

    public boolean getHasPreviousMonthsTravelExpense() {
        return this.has_previous_months_travel_expense;
    }

    public boolean getHasDepartureArrivalExpense() {
        return this.has_departure_arrival_expense;
    }

    public boolean getHasDepartureArrivalTravel() {
        return this.has_departure_arrival_travel;
    }

    public boolean getHasEditableDepartureArrivalExpense() {
        return this.has_editable_departure_arrival_expense;
    }

    public boolean getHasEditableDepartureArrivalTravel() {
        return this.has_editable_departure_arrival_travel;
    }

    public boolean getHasDestinationNotes() {
        return this.has_destination_notes;
    }

    public boolean getHasMandatoryDestinationNotes() {
        return this.has_mandatory_destination_notes;
    }

    public boolean getHasTimeRangeExpense() {
        return this.has_time_range_expense;
    }

    public boolean getHasMandatoryTimeRangeExpense() {
        return this.has_mandatory_time_range_expense;
    }

    public boolean getHasAdditionalInvoiceFields() {
        return this.has_additional_invoice_fields;
    }

    public boolean getCanChangeContractualTreatmentImportedTravel() {
        return this.can_change_contractual_treatment_imported_travel;
    }

    public boolean getCanChangeRouteImportedTravel() {
        return this.can_change_route_imported_travel;
    }

    public boolean getCanChangeDateRangeImportedTravel() {
        return this.can_change_date_range_imported_travel;
    }

    public boolean getCanChangeDateRangeCrmImportedTravel() {
        return this.can_change_date_range_crm_imported_travel;
    }

    public boolean getPlanningTimesEnableCheck() {
        return this.planning_times_enable_check;
    }

    public boolean getPlanningTimesMandatoryZero() {
        return this.planning_times_mandatory_zero;
    }

    public String getHtrEntity4ExpenseDescription() {
        return this.htr_entity4_expense_description;
    }

    public String getQrImage() {
        return this.qr_image;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.has_ocr, 2, err).bind(this.new_expense_report_start_date, 3, err).bind(this.new_expense_report_end_date, 4, err).bind(this.new_expense_report_date_auto_fill_mode_value, 5, err).bind(this.new_expense_report_date_month_day_limit, 6, err).bind(this.has_contractual_treatment_expense, 7, err).bind(this.has_financial_transaction, 8, err).bind(this.has_mileage_refund, 9, err).bind(this.has_notes_expense_report, 10, err).bind(this.has_percentage_acc_ref_expense, 11, err).bind(this.has_percentage_acc_ref_travel, 12, err).bind(this.has_previous_months_travel_expense, 13, err).bind(this.has_departure_arrival_expense, 14, err).bind(this.has_departure_arrival_travel, 15, err).bind(this.has_editable_departure_arrival_expense, 16, err).bind(this.has_editable_departure_arrival_travel, 17, err).bind(this.has_destination_notes, 18, err).bind(this.has_mandatory_destination_notes, 19, err).bind(this.has_time_range_expense, 20, err).bind(this.has_mandatory_time_range_expense, 21, err).bind(this.has_additional_invoice_fields, 22, err).bind(this.can_change_contractual_treatment_imported_travel, 23, err).bind(this.can_change_route_imported_travel, 24, err).bind(this.can_change_date_range_imported_travel, 25, err).bind(this.can_change_date_range_crm_imported_travel, 26, err).bind(this.planning_times_enable_check, 27, err).bind(this.planning_times_mandatory_zero, 28, err).bind(this.htr_entity4_expense_description, 29, err).bind(this.mandatory_invoice_field_row_invoice_tax_amount, 30, err).bind(this.mandatory_invoice_field_row_invoice_vat_amount, 31, err).bind(this.mandatory_invoice_field_row_invoice_vat_rate, 32, err).bind(this.qr_image, 33, err).bind(this.sync_stamp, 34, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.has_ocr, 1, err).bind(this.new_expense_report_start_date, 2, err).bind(this.new_expense_report_end_date, 3, err).bind(this.new_expense_report_date_auto_fill_mode_value, 4, err).bind(this.new_expense_report_date_month_day_limit, 5, err).bind(this.has_contractual_treatment_expense, 6, err).bind(this.has_financial_transaction, 7, err).bind(this.has_mileage_refund, 8, err).bind(this.has_notes_expense_report, 9, err).bind(this.has_percentage_acc_ref_expense, 10, err).bind(this.has_percentage_acc_ref_travel, 11, err).bind(this.has_previous_months_travel_expense, 12, err).bind(this.has_departure_arrival_expense, 13, err).bind(this.has_departure_arrival_travel, 14, err).bind(this.has_editable_departure_arrival_expense, 15, err).bind(this.has_editable_departure_arrival_travel, 16, err).bind(this.has_destination_notes, 17, err).bind(this.has_mandatory_destination_notes, 18, err).bind(this.has_time_range_expense, 19, err).bind(this.has_mandatory_time_range_expense, 20, err).bind(this.has_additional_invoice_fields, 21, err).bind(this.can_change_contractual_treatment_imported_travel, 22, err).bind(this.can_change_route_imported_travel, 23, err).bind(this.can_change_date_range_imported_travel, 24, err).bind(this.can_change_date_range_crm_imported_travel, 25, err).bind(this.planning_times_enable_check, 26, err).bind(this.planning_times_mandatory_zero, 27, err).bind(this.htr_entity4_expense_description, 28, err).bind(this.mandatory_invoice_field_row_invoice_tax_amount, 29, err).bind(this.mandatory_invoice_field_row_invoice_vat_amount, 30, err).bind(this.mandatory_invoice_field_row_invoice_vat_rate, 31, err).bind(this.qr_image, 32, err).bind(this.sync_stamp, 33, err).bind(this.company_id, 34, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.company_id, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.company_id = query.getValue(start, "").trim();
        this.has_ocr = query.getValue(start + 1, this.has_ocr);
        this.new_expense_report_start_date = query.getValue(start + 2, this.new_expense_report_start_date);
        this.new_expense_report_end_date = query.getValue(start + 3, this.new_expense_report_end_date);
        this.new_expense_report_date_auto_fill_mode_value = query.getValue(start + 4, this.new_expense_report_date_auto_fill_mode_value);
        this.new_expense_report_date_month_day_limit = query.getValue(start + 5, this.new_expense_report_date_month_day_limit);
        this.has_contractual_treatment_expense = query.getValue(start + 6, this.has_contractual_treatment_expense);
        this.has_financial_transaction = query.getValue(start + 7, this.has_financial_transaction);
        this.has_mileage_refund = query.getValue(start + 8, this.has_mileage_refund);
        this.has_notes_expense_report = query.getValue(start + 9, this.has_notes_expense_report);
        this.has_percentage_acc_ref_expense = query.getValue(start + 10, this.has_percentage_acc_ref_expense);
        this.has_percentage_acc_ref_travel = query.getValue(start + 11, this.has_percentage_acc_ref_travel);
        this.has_previous_months_travel_expense = query.getValue(start + 12, this.has_previous_months_travel_expense);
        this.has_departure_arrival_expense = query.getValue(start + 13, this.has_departure_arrival_expense);
        this.has_departure_arrival_travel = query.getValue(start + 14, this.has_departure_arrival_travel);
        this.has_editable_departure_arrival_expense = query.getValue(start + 15, this.has_editable_departure_arrival_expense);
        this.has_editable_departure_arrival_travel = query.getValue(start + 16, this.has_editable_departure_arrival_travel);
        this.has_destination_notes = query.getValue(start + 17, this.has_destination_notes);
        this.has_mandatory_destination_notes = query.getValue(start + 18, this.has_mandatory_destination_notes);
        this.has_time_range_expense = query.getValue(start + 19, this.has_time_range_expense);
        this.has_mandatory_time_range_expense = query.getValue(start + 20, this.has_mandatory_time_range_expense);
        this.has_additional_invoice_fields = query.getValue(start + 21, this.has_additional_invoice_fields);
        this.can_change_contractual_treatment_imported_travel = query.getValue(start + 22, this.can_change_contractual_treatment_imported_travel);
        this.can_change_route_imported_travel = query.getValue(start + 23, this.can_change_route_imported_travel);
        this.can_change_date_range_imported_travel = query.getValue(start + 24, this.can_change_date_range_imported_travel);
        this.can_change_date_range_crm_imported_travel = query.getValue(start + 25, this.can_change_date_range_crm_imported_travel);
        this.planning_times_enable_check = query.getValue(start + 26, this.planning_times_enable_check);
        this.planning_times_mandatory_zero = query.getValue(start + 27, this.planning_times_mandatory_zero);
        this.htr_entity4_expense_description = query.getValue(start + 28, "").trim();
        this.mandatory_invoice_field_row_invoice_tax_amount = query.getValue(start + 29, this.mandatory_invoice_field_row_invoice_tax_amount);
        this.mandatory_invoice_field_row_invoice_vat_amount = query.getValue(start + 30, this.mandatory_invoice_field_row_invoice_vat_amount);
        this.mandatory_invoice_field_row_invoice_vat_rate = query.getValue(start + 31, this.mandatory_invoice_field_row_invoice_vat_rate);
        this.qr_image = query.getValue(start + 32, "").trim();
        this.sync_stamp = query.getValue(start + 33, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    /**
     * Reads the row from a record of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException {
        this.company_id = json.optString("company_id", "").trim();
        this.has_ocr = json.optBoolean("has_ocr", false);
        this.new_expense_report_start_date = json.has("new_expense_report_start_date") ? json.getHRDate("new_expense_report_start_date") : HRDate.zero();
        this.new_expense_report_end_date = json.has("new_expense_report_end_date") ? json.getHRDate("new_expense_report_end_date") : HRDate.zero();
        this.new_expense_report_date_auto_fill_mode_value = json.optInt("new_expense_report_date_auto_fill_mode", 0);
        this.new_expense_report_date_month_day_limit = json.optInt("new_expense_report_date_month_day_limit", 0);
        this.has_contractual_treatment_expense = json.optBoolean("has_contractual_treatment_expense", false);
        this.has_financial_transaction = json.optBoolean("has_financial_transaction", false);
        this.has_mileage_refund = json.optBoolean("has_mileage_refund", false);
        this.has_notes_expense_report = json.optBoolean("has_notes_expense_report", false);
        this.has_percentage_acc_ref_expense = json.optBoolean("has_percentage_acc_ref_expense", false);
        this.has_percentage_acc_ref_travel = json.optBoolean("has_percentage_acc_ref_travel", false);
        this.has_previous_months_travel_expense = json.optBoolean("has_previous_months_travel_expense", false);
        this.has_departure_arrival_expense = json.optBoolean("has_departure_arrival_expense", false);
        this.has_departure_arrival_travel = json.optBoolean("has_departure_arrival_travel", false);
        this.has_editable_departure_arrival_expense = json.optBoolean("has_editable_departure_arrival_expense", false);
        this.has_editable_departure_arrival_travel = json.optBoolean("has_editable_departure_arrival_travel", false);
        this.has_destination_notes = json.optBoolean("has_destination_notes", false);
        this.has_mandatory_destination_notes = json.optBoolean("has_mandatory_destination_notes", false);
        this.has_time_range_expense = json.optBoolean("has_time_range_expense", false);
        this.has_mandatory_time_range_expense = json.optBoolean("has_mandatory_time_range_expense", false);
        this.has_additional_invoice_fields = json.optBoolean("has_additional_invoice_fields", false);
        this.can_change_contractual_treatment_imported_travel = json.optBoolean("can_change_contractual_treatment_imported_travel", false);
        this.can_change_route_imported_travel = json.optBoolean("can_change_route_imported_travel", false);
        this.can_change_date_range_imported_travel = json.optBoolean("can_change_date_range_imported_travel", false);
        this.can_change_date_range_crm_imported_travel = json.optBoolean("can_change_date_range_crm_imported_travel", false);
        this.planning_times_enable_check = json.optBoolean("planning_times_enable_check", false);
        this.planning_times_mandatory_zero = json.optBoolean("planning_times_mandatory_zero", false);
        this.htr_entity4_expense_description = json.optString("htr_entity4_expense_description", "").trim();
        this.mandatory_invoice_field_row_invoice_tax_amount = json.optBoolean("mandatory_invoice_field_row_invoice_tax_amount", false);
        this.mandatory_invoice_field_row_invoice_vat_amount = json.optBoolean("mandatory_invoice_field_row_invoice_vat_amount", false);
        this.mandatory_invoice_field_row_invoice_vat_rate = json.optBoolean("mandatory_invoice_field_row_invoice_vat_rate", false);
        this.qr_image = json.optString("qr_image", "").trim();
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.company_id = "";
        this.has_ocr = false;
        this.new_expense_report_start_date = HRDate.zero();
        this.new_expense_report_end_date = HRDate.zero();
        this.new_expense_report_date_auto_fill_mode_value = 0;
        this.new_expense_report_date_month_day_limit = 0;
        this.has_contractual_treatment_expense = false;
        this.has_financial_transaction = false;
        this.has_mileage_refund = false;
        this.has_notes_expense_report = false;
        this.has_percentage_acc_ref_expense = false;
        this.has_percentage_acc_ref_travel = false;
        this.has_previous_months_travel_expense = false;
        this.has_departure_arrival_expense = false;
        this.has_departure_arrival_travel = false;
        this.has_editable_departure_arrival_expense = false;
        this.has_editable_departure_arrival_travel = false;
        this.has_destination_notes = false;
        this.has_mandatory_destination_notes = false;
        this.has_time_range_expense = false;
        this.has_mandatory_time_range_expense = false;
        this.has_additional_invoice_fields = false;
        this.can_change_contractual_treatment_imported_travel = false;
        this.can_change_route_imported_travel = false;
        this.can_change_date_range_imported_travel = false;
        this.can_change_date_range_crm_imported_travel = false;
        this.planning_times_enable_check = false;
        this.planning_times_mandatory_zero = false;
        this.htr_entity4_expense_description = "";
        this.mandatory_invoice_field_row_invoice_tax_amount = false;
        this.mandatory_invoice_field_row_invoice_vat_amount = false;
        this.mandatory_invoice_field_row_invoice_vat_rate = false;
        this.qr_image = "";
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(company_id));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HRCompanyConfigHTR))
            return false;
        HRCompanyConfigHTR other = (HRCompanyConfigHTR) obj;
        return StringUtilities.Equal(other.company_id, this.company_id);
    }

    public static int getFieldCountSTATIC() {
        return 34;
    }

    public static String getTableNameSTATIC() {
        return "company_config_htr";
    }

    @Override
    protected String getDeleteString() {
        return "delete from company_config_htr where company_id = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from company_config_htr where company_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select company_id, has_ocr, new_expense_report_start_date, new_expense_report_end_date, new_expense_report_date_auto_fill_mode, new_expense_report_date_month_day_limit, has_contractual_treatment_expense, has_financial_transaction, has_mileage_refund, has_notes_expense_report, has_percentage_acc_ref_expense, has_percentage_acc_ref_travel, has_previous_months_travel_expense, has_departure_arrival_expense, has_departure_arrival_travel, has_editable_departure_arrival_expense, has_editable_departure_arrival_travel, has_destination_notes, has_mandatory_destination_notes, has_time_range_expense, has_mandatory_time_range_expense, has_additional_invoice_fields, can_change_contractual_treatment_imported_travel, can_change_route_imported_travel, can_change_date_range_imported_travel, can_change_date_range_crm_imported_travel, planning_times_enable_check, planning_times_mandatory_zero, htr_entity4_expense_description, mandatory_invoice_field_row_invoice_tax_amount, mandatory_invoice_field_row_invoice_vat_amount, mandatory_invoice_field_row_invoice_vat_rate, qr_image, sync_stamp from company_config_htr";
    }

    @Override
    protected String getInsertString() {
        return "insert into company_config_htr(company_id, has_ocr, new_expense_report_start_date, new_expense_report_end_date, new_expense_report_date_auto_fill_mode, new_expense_report_date_month_day_limit, has_contractual_treatment_expense, has_financial_transaction, has_mileage_refund, has_notes_expense_report, has_percentage_acc_ref_expense, has_percentage_acc_ref_travel, has_previous_months_travel_expense, has_departure_arrival_expense, has_departure_arrival_travel, has_editable_departure_arrival_expense, has_editable_departure_arrival_travel, has_destination_notes, has_mandatory_destination_notes, has_time_range_expense, has_mandatory_time_range_expense, has_additional_invoice_fields, can_change_contractual_treatment_imported_travel, can_change_route_imported_travel, can_change_date_range_imported_travel, can_change_date_range_crm_imported_travel, planning_times_enable_check, planning_times_mandatory_zero, htr_entity4_expense_description, mandatory_invoice_field_row_invoice_tax_amount, mandatory_invoice_field_row_invoice_vat_amount, mandatory_invoice_field_row_invoice_vat_rate, qr_image, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into company_config_htr(company_id, has_ocr, new_expense_report_start_date, new_expense_report_end_date, new_expense_report_date_auto_fill_mode, new_expense_report_date_month_day_limit, has_contractual_treatment_expense, has_financial_transaction, has_mileage_refund, has_notes_expense_report, has_percentage_acc_ref_expense, has_percentage_acc_ref_travel, has_previous_months_travel_expense, has_departure_arrival_expense, has_departure_arrival_travel, has_editable_departure_arrival_expense, has_editable_departure_arrival_travel, has_destination_notes, has_mandatory_destination_notes, has_time_range_expense, has_mandatory_time_range_expense, has_additional_invoice_fields, can_change_contractual_treatment_imported_travel, can_change_route_imported_travel, can_change_date_range_imported_travel, can_change_date_range_crm_imported_travel, planning_times_enable_check, planning_times_mandatory_zero, htr_entity4_expense_description, mandatory_invoice_field_row_invoice_tax_amount, mandatory_invoice_field_row_invoice_vat_amount, mandatory_invoice_field_row_invoice_vat_rate, qr_image, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, has_ocr, new_expense_report_start_date, new_expense_report_end_date, new_expense_report_date_auto_fill_mode, new_expense_report_date_month_day_limit, has_contractual_treatment_expense, has_financial_transaction, has_mileage_refund, has_notes_expense_report, has_percentage_acc_ref_expense, has_percentage_acc_ref_travel, has_previous_months_travel_expense, has_departure_arrival_expense, has_departure_arrival_travel, has_editable_departure_arrival_expense, has_editable_departure_arrival_travel, has_destination_notes, has_mandatory_destination_notes, has_time_range_expense, has_mandatory_time_range_expense, has_additional_invoice_fields, can_change_contractual_treatment_imported_travel, can_change_route_imported_travel, can_change_date_range_imported_travel, can_change_date_range_crm_imported_travel, planning_times_enable_check, planning_times_mandatory_zero, htr_entity4_expense_description, mandatory_invoice_field_row_invoice_tax_amount, mandatory_invoice_field_row_invoice_vat_amount, mandatory_invoice_field_row_invoice_vat_rate, qr_image, sync_stamp from company_config_htr where company_id = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update company_config_htr set has_ocr = ?, new_expense_report_start_date = ?, new_expense_report_end_date = ?, new_expense_report_date_auto_fill_mode = ?, new_expense_report_date_month_day_limit = ?, has_contractual_treatment_expense = ?, has_financial_transaction = ?, has_mileage_refund = ?, has_notes_expense_report = ?, has_percentage_acc_ref_expense = ?, has_percentage_acc_ref_travel = ?, has_previous_months_travel_expense = ?, has_departure_arrival_expense = ?, has_departure_arrival_travel = ?, has_editable_departure_arrival_expense = ?, has_editable_departure_arrival_travel = ?, has_destination_notes = ?, has_mandatory_destination_notes = ?, has_time_range_expense = ?, has_mandatory_time_range_expense = ?, has_additional_invoice_fields = ?, can_change_contractual_treatment_imported_travel = ?, can_change_route_imported_travel = ?, can_change_date_range_imported_travel = ?, can_change_date_range_crm_imported_travel = ?, planning_times_enable_check = ?, planning_times_mandatory_zero = ?, htr_entity4_expense_description = ?, mandatory_invoice_field_row_invoice_tax_amount = ?, mandatory_invoice_field_row_invoice_vat_amount = ?, mandatory_invoice_field_row_invoice_vat_rate = ?, qr_image = ?, sync_stamp = ? where company_id = ?";
    }
}
