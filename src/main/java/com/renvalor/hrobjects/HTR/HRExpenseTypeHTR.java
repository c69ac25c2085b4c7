/*
 * Holds one expense type of a company, keyed by company and type id. It carries a description, an
 * icon, many flags telling which fields an expense of the type shows or requires, and default ids.
 * Its columns pass through HRConfigRowHTR in the constructor's order, mirrored by values() and
 * setValues(). list() loads a company's types, and getIdent() and isItemTheSame() compare types by
 * protobuf ident. getFixedAmount() looks up the type's dated fixed amount, and the remaining
 * methods turn stored ids into protobuf idents, a list of guest kinds, or plain flags.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseTypeIdentWrapper;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Access Object of the 'expense_types_htr' table: the expense types of a company (meal, hotel, mileage...), with the icon that shows them and what an expense of the type asks for.
 */
public class HRExpenseTypeHTR extends HRDictionaryRowHTR implements IHRExpenseTypeHTR, IFilterableItem {

    protected String company_id;
    protected String type_id;
    protected boolean has_detection;
    protected String icon_id;
    protected boolean has_fixed_amount;
    protected boolean has_in_out_place_expense;
    protected boolean has_guest;
    protected boolean has_distance;
    protected boolean has_mandatory_distance;
    protected boolean has_place;
    protected boolean has_mandatory_place;
    protected boolean has_dates;
    protected boolean has_mandatory_dates;
    protected boolean has_mandatory_notes;
    protected boolean has_license_plate;
    protected boolean has_mandatory_license_plate;
    protected boolean has_assigned_car_data;
    protected boolean has_mandatory_assigned_car_data;
    protected boolean has_pool_car_data;
    protected boolean has_mandatory_pool_car_data;
    protected boolean has_acc_ref;
    protected boolean has_job_order;
    protected boolean has_mandatory_job_order;
    protected boolean has_job_order_invoice;
    protected boolean has_cost_center;
    protected boolean has_htr_entity4;
    protected boolean allow_htr_entity_and_cost_center_together;
    protected String default_vat_rate_id;
    protected String default_supplier_id;
    /**
     * Comma-separated integer ids, parsed by getMultiGuestTypes().
     */
    protected String multi_guest_type_ids;

    public HRExpenseTypeHTR() {
        // Key count 2 makes company_id and type_id the key. The type string has one letter per
        // column, in order, and must stay aligned with the column list, values() and setValues();
        // otherwise a cast in setValues() throws ClassCastException or a value lands in the wrong
        // field.
        super(getTableNameSTATIC(), 2, "sssbsbbbbbbbbbbbbbbbbbbbbbbbsss", "company_id, type_id, description, has_detection, icon_id, has_fixed_amount, has_in_out_place_expense, has_guest, has_distance, has_mandatory_distance, has_place, has_mandatory_place, has_dates, has_mandatory_dates, has_mandatory_notes, has_license_plate, has_mandatory_license_plate, has_assigned_car_data, has_mandatory_assigned_car_data, has_pool_car_data, has_mandatory_pool_car_data, has_acc_ref, has_job_order, has_mandatory_job_order, has_job_order_invoice, has_cost_center, has_htr_entity4, allow_htr_entity_and_cost_center_together, default_vat_rate_id, default_supplier_id, multi_guest_type_ids");
    }

    @Override
    protected DbDao factoryNew() {
        return new HRExpenseTypeHTR();
    }

    @Override
    protected Object[] values() {
        // The index order here is the column order, and setValues() reads the same indexes back.
        // Adding a column therefore means updating the constructor, this array and setValues()
        // together.
        return new Object[] { company_id, type_id, description, has_detection, icon_id, has_fixed_amount, has_in_out_place_expense, has_guest, has_distance, has_mandatory_distance, has_place, has_mandatory_place, has_dates, has_mandatory_dates, has_mandatory_notes, has_license_plate, has_mandatory_license_plate, has_assigned_car_data, has_mandatory_assigned_car_data, has_pool_car_data, has_mandatory_pool_car_data, has_acc_ref, has_job_order, has_mandatory_job_order, has_job_order_invoice, has_cost_center, has_htr_entity4, allow_htr_entity_and_cost_center_together, default_vat_rate_id, default_supplier_id, multi_guest_type_ids };
    }

    @Override
    protected void setValues(Object[] values) {
        this.company_id = (String) values[0];
        this.type_id = (String) values[1];
        this.description = (String) values[2];
        this.has_detection = (boolean) values[3];
        this.icon_id = (String) values[4];
        this.has_fixed_amount = (boolean) values[5];
        this.has_in_out_place_expense = (boolean) values[6];
        this.has_guest = (boolean) values[7];
        this.has_distance = (boolean) values[8];
        this.has_mandatory_distance = (boolean) values[9];
        this.has_place = (boolean) values[10];
        this.has_mandatory_place = (boolean) values[11];
        this.has_dates = (boolean) values[12];
        this.has_mandatory_dates = (boolean) values[13];
        this.has_mandatory_notes = (boolean) values[14];
        this.has_license_plate = (boolean) values[15];
        this.has_mandatory_license_plate = (boolean) values[16];
        this.has_assigned_car_data = (boolean) values[17];
        this.has_mandatory_assigned_car_data = (boolean) values[18];
        this.has_pool_car_data = (boolean) values[19];
        this.has_mandatory_pool_car_data = (boolean) values[20];
        this.has_acc_ref = (boolean) values[21];
        this.has_job_order = (boolean) values[22];
        this.has_mandatory_job_order = (boolean) values[23];
        this.has_job_order_invoice = (boolean) values[24];
        this.has_cost_center = (boolean) values[25];
        this.has_htr_entity4 = (boolean) values[26];
        this.allow_htr_entity_and_cost_center_together = (boolean) values[27];
        this.default_vat_rate_id = (String) values[28];
        this.default_supplier_id = (String) values[29];
        this.multi_guest_type_ids = (String) values[30];
    }

    @Override
    public IHTRExpenseTypeIdentWrapper getIdent() {
        // The ident is built anew on each call and captured by the lambda, which serves as the
        // wrapper's getProto().
        final HrHtrData.HTRExpenseTypeIdent ident = HrHtrData.HTRExpenseTypeIdent.newBuilder().setCompanyId(company_id).setTypeId(type_id).build();
        return () -> ident;
    }

    @Override
    public boolean isItemTheSame(IHRExpenseTypeHTR other) {
        // Compares the two protobuf idents by value, that is by company and type id; description
        // and flags are ignored, and null is never the same item.
        return other != null && getIdent().getProto().equals(other.getIdent().getProto());
    }

    /**
     * The expense types of a company, by description or by id; only the given type when one is
     * named.
     */
    public static List<IHRExpenseTypeHTR> list(String company_id, String type_id, boolean by_description, errorInfo err) {
        // Example: company C1 with no type and by_description true gives "where company_id = ?
        // order by description" with one parameter. Naming type T adds " and type_id = ?" and
        // passes both values, so the parameter count always matches the placeholders.
        String condition = "where company_id = ?" + (type_id != null ? " and type_id = ?" : "") + (by_description ? " order by description" : " order by type_id");
        return type_id != null ? new HRExpenseTypeHTR().rows(condition, err, company_id, type_id) : new HRExpenseTypeHTR().rows(condition, err, company_id);
    }

    /**
     * The fixed amount of the type valid on the date, or null; with today_when_missing, a missing
     * date takes today's amount.
     */
    public HRExpenseTypeHTRFixedAmount getFixedAmount(IHRDate date, boolean today_when_missing) {
        // A null or zero date counts as missing. Only with today_when_missing does it fall back to
        // today's date; otherwise there is no amount.
        if (date == null || date.isZero()) {
            if (!today_when_missing)
                return null;
            date = HRDate.today();
        }
        // Any error from the lookup goes into a fresh errorInfo that is then dropped, so the
        // caller sees only the returned value.
        return HRExpenseTypeHTRFixedAmount.getByDate(company_id, type_id, date, new errorInfo());
    }

    /** The VAT rate an expense of the type starts with. */
    public HrHtrData.HTRVatRateIdent getDefaultVatRateIdent() {
        // Pairs the type's own company with the stored default id; after emptyValues() that id is
        // an empty string.
        return HrHtrData.HTRVatRateIdent.newBuilder().setCompanyId(company_id).setVatRateId(default_vat_rate_id).build();
    }

    /** The supplier a document with an expense of the type starts with. */
    public HrHtrData.HTRSupplierIdent getDefaultSupplierIdent() {
        // Built the same way as the VAT rate ident, from the type's company and its default
        // supplier id.
        return HrHtrData.HTRSupplierIdent.newBuilder().setCompanyId(company_id).setSupplierId(default_supplier_id).build();
    }

    /** The kinds of guest whose number an expense of the type counts (their ids). */
    public List<Integer> getMultiGuestTypes() {
        List<Integer> types = new ArrayList<>();
        // Splitting "1, 3,,5" gives "1", " 3", "" and "5"; the blank part is skipped and the rest
        // are trimmed, giving 1, 3 and 5. An empty column gives an empty list, and a non-numeric
        // id makes Integer.parseInt throw NumberFormatException.
        for (String id : multi_guest_type_ids.split(","))
            if (!id.trim().isEmpty())
                types.add(Integer.parseInt(id.trim()));
        return types;
    }

    public String getTypeId() {
        return this.type_id;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * These getters return the flags as loaded. Each has_mandatory_ flag sits beside a plain has_
     * flag, but nothing here ties one to the other.
     */
    public boolean getHasFixedAmount() {
        return this.has_fixed_amount;
    }

    public boolean getHasInOutPlaceExpense() {
        return this.has_in_out_place_expense;
    }

    public boolean getHasGuest() {
        return this.has_guest;
    }

    public boolean getHasDistance() {
        return this.has_distance;
    }

    public boolean getHasMandatoryDistance() {
        return this.has_mandatory_distance;
    }

    public boolean getHasPlace() {
        return this.has_place;
    }

    public boolean getHasMandatoryPlace() {
        return this.has_mandatory_place;
    }

    public boolean getHasDates() {
        return this.has_dates;
    }

    public boolean getHasMandatoryDates() {
        return this.has_mandatory_dates;
    }

    public boolean getHasMandatoryNotes() {
        return this.has_mandatory_notes;
    }

    public boolean getHasLicensePlate() {
        return this.has_license_plate;
    }

    public boolean getHasMandatoryLicensePlate() {
        return this.has_mandatory_license_plate;
    }

    public boolean getHasAssignedCarData() {
        return this.has_assigned_car_data;
    }

    public boolean getHasMandatoryAssignedCarData() {
        return this.has_mandatory_assigned_car_data;
    }

    public boolean getHasPoolCarData() {
        return this.has_pool_car_data;
    }

    public boolean getHasMandatoryPoolCarData() {
        return this.has_mandatory_pool_car_data;
    }

    public boolean getHasAccRef() {
        return this.has_acc_ref;
    }

    public boolean getHasJobOrder() {
        return this.has_job_order;
    }

    public boolean getHasMandatoryJobOrder() {
        return this.has_mandatory_job_order;
    }

    public boolean getHasJobOrderInvoice() {
        return this.has_job_order_invoice;
    }

    public boolean getHasCostCenter() {
        return this.has_cost_center;
    }

    public boolean getHasHtrEntity4() {
        return this.has_htr_entity4;
    }

    public boolean getAllowHtrEntityAndCostCenterTogether() {
        return this.allow_htr_entity_and_cost_center_together;
    }

    public static String getTableNameSTATIC() {
        return "expense_types_htr";
    }
}
