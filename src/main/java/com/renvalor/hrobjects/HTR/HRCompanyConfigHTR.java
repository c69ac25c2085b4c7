/*
 * Holds one company's travel and expense settings as a row of company_config_htr, moved through
 * the DbDao base in a fixed 33-column order shared by the constructor's column list, values and
 * setValues. Most settings are boolean switches returned by plain getters. Two derived answers add
 * logic: the proposal mode for a new expense report's month, decoded from a stored int, and
 * whether an invoice row field is mandatory, which also needs the document type to be an invoice
 * type of the same company.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * Data Access Object of the 'company_config_htr' table: the travel and expense settings of a company.
 */
public class HRCompanyConfigHTR extends HRConfigRowHTR {

    protected String company_id;
    protected boolean has_ocr;
    /**
     * Kept as IHRDate references, so they read as null until setValues assigns them.
     */
    protected IHRDate new_expense_report_start_date;
    protected IHRDate new_expense_report_end_date;
    /**
     * Raw int of the auto fill mode column, read only through getNewExpenseReportDateAutoFillMode,
     * which maps it to the enum.
     */
    protected int new_expense_report_date_auto_fill_mode_value;
    /**
     * The day of the month for the DayLimit mode, whose enum comment describes the switch from the
     * previous month to the current one.
     */
    protected int new_expense_report_date_month_day_limit;
    /**
     * Several settings come in expense and travel pairs, such as percentage acc ref, departure and
     * arrival, and its editability, each with its own getter.
     */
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
    /**
     * The mandatory destination notes and mandatory time range flags are separate columns; nothing
     * here ties them to their has_ counterparts.
     */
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
    /**
     * These three flags alone do not make a field mandatory; the hasMandatory methods also require
     * an invoice document type.
     */
    protected boolean mandatory_invoice_field_row_invoice_tax_amount;
    protected boolean mandatory_invoice_field_row_invoice_vat_amount;
    protected boolean mandatory_invoice_field_row_invoice_vat_rate;
    protected String qr_image;

    public HRCompanyConfigHTR() {
        // Column 5, new_expense_report_date_auto_fill_mode, goes into the field with the _value
        // suffix. A column added here must take the same position in values and setValues, or
        // every later value lands in the wrong field.
        super(getTableNameSTATIC(), 1, "sbddiibbbbbbbbbbbbbbbbbbbbbbsbbbs", "company_id, has_ocr, new_expense_report_start_date, new_expense_report_end_date, new_expense_report_date_auto_fill_mode, new_expense_report_date_month_day_limit, has_contractual_treatment_expense, has_financial_transaction, has_mileage_refund, has_notes_expense_report, has_percentage_acc_ref_expense, has_percentage_acc_ref_travel, has_previous_months_travel_expense, has_departure_arrival_expense, has_departure_arrival_travel, has_editable_departure_arrival_expense, has_editable_departure_arrival_travel, has_destination_notes, has_mandatory_destination_notes, has_time_range_expense, has_mandatory_time_range_expense, has_additional_invoice_fields, can_change_contractual_treatment_imported_travel, can_change_route_imported_travel, can_change_date_range_imported_travel, can_change_date_range_crm_imported_travel, planning_times_enable_check, planning_times_mandatory_zero, htr_entity4_expense_description, mandatory_invoice_field_row_invoice_tax_amount, mandatory_invoice_field_row_invoice_vat_amount, mandatory_invoice_field_row_invoice_vat_rate, qr_image");
    }

    @Override
    protected DbDao factoryNew() {
        return new HRCompanyConfigHTR();
    }

    @Override
    protected Object[] values() {
        // Positions: 0 company_id, 1 has_ocr, 2 and 3 the dates, 4 and 5 the ints, 6 to 27
        // booleans, 28 htr_entity4_expense_description, 29 to 31 the invoice flags, 32 qr_image.
        return new Object[] { company_id, has_ocr, new_expense_report_start_date, new_expense_report_end_date, new_expense_report_date_auto_fill_mode_value, new_expense_report_date_month_day_limit, has_contractual_treatment_expense, has_financial_transaction, has_mileage_refund, has_notes_expense_report, has_percentage_acc_ref_expense, has_percentage_acc_ref_travel, has_previous_months_travel_expense, has_departure_arrival_expense, has_departure_arrival_travel, has_editable_departure_arrival_expense, has_editable_departure_arrival_travel, has_destination_notes, has_mandatory_destination_notes, has_time_range_expense, has_mandatory_time_range_expense, has_additional_invoice_fields, can_change_contractual_treatment_imported_travel, can_change_route_imported_travel, can_change_date_range_imported_travel, can_change_date_range_crm_imported_travel, planning_times_enable_check, planning_times_mandatory_zero, htr_entity4_expense_description, mandatory_invoice_field_row_invoice_tax_amount, mandatory_invoice_field_row_invoice_vat_amount, mandatory_invoice_field_row_invoice_vat_rate, qr_image };
    }

    @Override
    protected void setValues(Object[] values) {
        this.company_id = (String) values[0];
        // The casts unbox, so a null in a boolean or int position throws NullPointerException, and
        // a value of another type throws ClassCastException.
        this.has_ocr = (boolean) values[1];
        this.new_expense_report_start_date = (IHRDate) values[2];
        this.new_expense_report_end_date = (IHRDate) values[3];
        this.new_expense_report_date_auto_fill_mode_value = (int) values[4];
        this.new_expense_report_date_month_day_limit = (int) values[5];
        this.has_contractual_treatment_expense = (boolean) values[6];
        this.has_financial_transaction = (boolean) values[7];
        this.has_mileage_refund = (boolean) values[8];
        this.has_notes_expense_report = (boolean) values[9];
        this.has_percentage_acc_ref_expense = (boolean) values[10];
        this.has_percentage_acc_ref_travel = (boolean) values[11];
        this.has_previous_months_travel_expense = (boolean) values[12];
        this.has_departure_arrival_expense = (boolean) values[13];
        this.has_departure_arrival_travel = (boolean) values[14];
        this.has_editable_departure_arrival_expense = (boolean) values[15];
        this.has_editable_departure_arrival_travel = (boolean) values[16];
        this.has_destination_notes = (boolean) values[17];
        this.has_mandatory_destination_notes = (boolean) values[18];
        this.has_time_range_expense = (boolean) values[19];
        this.has_mandatory_time_range_expense = (boolean) values[20];
        this.has_additional_invoice_fields = (boolean) values[21];
        this.can_change_contractual_treatment_imported_travel = (boolean) values[22];
        this.can_change_route_imported_travel = (boolean) values[23];
        this.can_change_date_range_imported_travel = (boolean) values[24];
        this.can_change_date_range_crm_imported_travel = (boolean) values[25];
        this.planning_times_enable_check = (boolean) values[26];
        this.planning_times_mandatory_zero = (boolean) values[27];
        this.htr_entity4_expense_description = (String) values[28];
        this.mandatory_invoice_field_row_invoice_tax_amount = (boolean) values[29];
        this.mandatory_invoice_field_row_invoice_vat_amount = (boolean) values[30];
        this.mandatory_invoice_field_row_invoice_vat_rate = (boolean) values[31];
        this.qr_image = (String) values[32];
    }

    /** How the month of a new expense report is proposed. */
    public enum ExpenseReportDateAutoFillMode {
        /**
         * A constant's position is its stored int, 0 to 2, so reordering or inserting constants
         * changes how existing values read.
         */
        ExpenseReportDateAutoFillNone,
        /** the current month */
        ExpenseReportDateAutoFillSystem,
        /** the previous month up to a day of the month, then the current one */
        ExpenseReportDateAutoFillDayLimit;

        static ExpenseReportDateAutoFillMode fromValue(int value) {
            // Only 1 and 2 pick a constant by index; 0, negatives and anything from 3 up fall back
            // to None, e.g. 2 gives DayLimit and 7 gives None.
            return value > 0 && value < values().length ? values()[value] : ExpenseReportDateAutoFillNone;
        }
    }

    /**
     * Never returns null, since an out-of-range stored value becomes
     * ExpenseReportDateAutoFillNone.
     */
    public ExpenseReportDateAutoFillMode getNewExpenseReportDateAutoFillMode() {
        return ExpenseReportDateAutoFillMode.fromValue(this.new_expense_report_date_auto_fill_mode_value);
    }

    /**
     * The flag is tested first and && short-circuits, so a false flag skips the document type
     * lookup; a true one costs a lookup on every call.
     */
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
        // The type is looked up under this row's company_id, so the same type id can be an invoice
        // for one company and not for another.
        HRCompanyDocumentTypeHTR type = HRCompanyDocumentTypeHTR.get(HrHtrData.HTRDocumentTypeIdent.newBuilder().setCompanyId(company_id).setTypeId(document_type_id).build());
        // An unknown type counts as not an invoice, so the field is then not mandatory.
        return type != null && type.getIsInvoice();
    }

    public String getCompanyId() {
        return this.company_id;
    }

    public void setCompanyId(String company_id) {
        // company_id is the only field with a setter; every other setting changes only through
        // setValues.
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

    /**
     * Returned as stored, with no range check against the days of a month.
     */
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

    /**
     * Static so the constructor can pass it to super before the instance exists.
     */
    public static String getTableNameSTATIC() {
        return "company_config_htr";
    }
}
