package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseTypeIdentWrapper;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data Access Object of the 'expense_types_htr' table: the expense types of a company (meal, hotel, mileage...), with the icon that shows them and what an expense of the type asks for.
 */
public class HRExpenseTypeHTR extends DbSyncableDao implements IHRExpenseTypeHTR {

    protected String company_id;
    protected String type_id;
    protected String description;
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
    protected String multi_guest_type_ids;

    @Override
    protected DbDao factoryNew() {
        return new HRExpenseTypeHTR();
    }

    @Override
    public IHTRExpenseTypeIdentWrapper getIdent() {
        final HrHtrData.HTRExpenseTypeIdent ident = HrHtrData.HTRExpenseTypeIdent.newBuilder().setCompanyId(company_id).setTypeId(type_id).build();
        return () -> ident;
    }

    @Override
    public String getItemViewTitle(Context context) {
        return this.description;
    }

    @Override
    public boolean isItemTheSame(IHRExpenseTypeHTR other) {
        return other != null && getIdent().getProto().equals(other.getIdent().getProto());
    }

    /**
     * The expense types of a company, by description or by id; only the given type when one is
     * named.
     */
    public static List<IHRExpenseTypeHTR> list(String company_id, String type_id, boolean by_description, errorInfo err) {
        DbIteratorContainer container = new DbIteratorContainer();
        container.setQryString(getSelectStringSTATIC() + "where company_id = ?" + (type_id != null ? " and type_id = ?" : "")
                + (by_description ? " order by description" : " order by type_id"));
        DbQuery query = container.getStmtIterate();
        query.setParameter(company_id, 0);
        if (type_id != null)
            query.setParameter(type_id, 1);
        List<IHRExpenseTypeHTR> types = new ArrayList<>();
        HRExpenseTypeHTR type;
        while ((type = (HRExpenseTypeHTR) new HRExpenseTypeHTR().iterateOnNew(container, err)) != null && err.isAllOk())
            types.add(type);
        return types;
    }

    /**
     * The fixed amount of the type valid on the date, or null; with today_when_missing, a missing
     * date takes today's amount.
     */
    public HRExpenseTypeHTRFixedAmount getFixedAmount(IHRDate date, boolean today_when_missing) {
        if (date == null || date.isZero()) {
            if (!today_when_missing)
                return null;
            date = HRDate.today();
        }
        return HRExpenseTypeHTRFixedAmount.getByDate(company_id, type_id, date, new errorInfo());
    }

    /** The VAT rate an expense of the type starts with. */
    public HrHtrData.HTRVatRateIdent getDefaultVatRateIdent() {
        return HrHtrData.HTRVatRateIdent.newBuilder().setCompanyId(company_id).setVatRateId(default_vat_rate_id).build();
    }

    /** The supplier a document with an expense of the type starts with. */
    public HrHtrData.HTRSupplierIdent getDefaultSupplierIdent() {
        return HrHtrData.HTRSupplierIdent.newBuilder().setCompanyId(company_id).setSupplierId(default_supplier_id).build();
    }

    /** The kinds of guest whose number an expense of the type counts (their ids). */
    public List<Integer> getMultiGuestTypes() {
        List<Integer> types = new ArrayList<>();
        for (String id : multi_guest_type_ids.split(","))
            if (!id.trim().isEmpty())
                types.add(Integer.parseInt(id.trim()));
        return types;
    }

    public int getFieldCount() {
        return HRExpenseTypeHTR.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HRExpenseTypeHTR.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HRExpenseTypeHTR.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$scompany_id, %1$stype_id, %1$sdescription, %1$shas_detection, %1$sicon_id, %1$shas_fixed_amount, %1$shas_in_out_place_expense, %1$shas_guest, %1$shas_distance, %1$shas_mandatory_distance, %1$shas_place, %1$shas_mandatory_place, %1$shas_dates, %1$shas_mandatory_dates, %1$shas_mandatory_notes, %1$shas_license_plate, %1$shas_mandatory_license_plate, %1$shas_assigned_car_data, %1$shas_mandatory_assigned_car_data, %1$shas_pool_car_data, %1$shas_mandatory_pool_car_data, %1$shas_acc_ref, %1$shas_job_order, %1$shas_mandatory_job_order, %1$shas_job_order_invoice, %1$shas_cost_center, %1$shas_htr_entity4, %1$sallow_htr_entity_and_cost_center_together, %1$sdefault_vat_rate_id, %1$sdefault_supplier_id, %1$smulti_guest_type_ids, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HRExpenseTypeHTR.getColumnsStringSTATIC(null) + " from " + HRExpenseTypeHTR.getTableNameSTATIC() + " ";
    }

    public String getTypeId() {
        return this.type_id;
    }

    public String getDescription() {
        return this.description;
    }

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

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.type_id, 2, err).bind(this.description, 3, err).bind(this.has_detection, 4, err).bind(this.icon_id, 5, err).bind(this.has_fixed_amount, 6, err).bind(this.has_in_out_place_expense, 7, err).bind(this.has_guest, 8, err).bind(this.has_distance, 9, err).bind(this.has_mandatory_distance, 10, err).bind(this.has_place, 11, err).bind(this.has_mandatory_place, 12, err).bind(this.has_dates, 13, err).bind(this.has_mandatory_dates, 14, err).bind(this.has_mandatory_notes, 15, err).bind(this.has_license_plate, 16, err).bind(this.has_mandatory_license_plate, 17, err).bind(this.has_assigned_car_data, 18, err).bind(this.has_mandatory_assigned_car_data, 19, err).bind(this.has_pool_car_data, 20, err).bind(this.has_mandatory_pool_car_data, 21, err).bind(this.has_acc_ref, 22, err).bind(this.has_job_order, 23, err).bind(this.has_mandatory_job_order, 24, err).bind(this.has_job_order_invoice, 25, err).bind(this.has_cost_center, 26, err).bind(this.has_htr_entity4, 27, err).bind(this.allow_htr_entity_and_cost_center_together, 28, err).bind(this.default_vat_rate_id, 29, err).bind(this.default_supplier_id, 30, err).bind(this.multi_guest_type_ids, 31, err).bind(this.sync_stamp, 32, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.type_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.description, 1, err).bind(this.has_detection, 2, err).bind(this.icon_id, 3, err).bind(this.has_fixed_amount, 4, err).bind(this.has_in_out_place_expense, 5, err).bind(this.has_guest, 6, err).bind(this.has_distance, 7, err).bind(this.has_mandatory_distance, 8, err).bind(this.has_place, 9, err).bind(this.has_mandatory_place, 10, err).bind(this.has_dates, 11, err).bind(this.has_mandatory_dates, 12, err).bind(this.has_mandatory_notes, 13, err).bind(this.has_license_plate, 14, err).bind(this.has_mandatory_license_plate, 15, err).bind(this.has_assigned_car_data, 16, err).bind(this.has_mandatory_assigned_car_data, 17, err).bind(this.has_pool_car_data, 18, err).bind(this.has_mandatory_pool_car_data, 19, err).bind(this.has_acc_ref, 20, err).bind(this.has_job_order, 21, err).bind(this.has_mandatory_job_order, 22, err).bind(this.has_job_order_invoice, 23, err).bind(this.has_cost_center, 24, err).bind(this.has_htr_entity4, 25, err).bind(this.allow_htr_entity_and_cost_center_together, 26, err).bind(this.default_vat_rate_id, 27, err).bind(this.default_supplier_id, 28, err).bind(this.multi_guest_type_ids, 29, err).bind(this.sync_stamp, 30, err).bind(this.company_id, 31, err).bind(this.type_id, 32, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.company_id, 0).setParameter(this.type_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.company_id = query.getValue(start, "").trim();
        this.type_id = query.getValue(start + 1, "").trim();
        this.description = query.getValue(start + 2, "").trim();
        this.has_detection = query.getValue(start + 3, this.has_detection);
        this.icon_id = query.getValue(start + 4, "").trim();
        this.has_fixed_amount = query.getValue(start + 5, this.has_fixed_amount);
        this.has_in_out_place_expense = query.getValue(start + 6, this.has_in_out_place_expense);
        this.has_guest = query.getValue(start + 7, this.has_guest);
        this.has_distance = query.getValue(start + 8, this.has_distance);
        this.has_mandatory_distance = query.getValue(start + 9, this.has_mandatory_distance);
        this.has_place = query.getValue(start + 10, this.has_place);
        this.has_mandatory_place = query.getValue(start + 11, this.has_mandatory_place);
        this.has_dates = query.getValue(start + 12, this.has_dates);
        this.has_mandatory_dates = query.getValue(start + 13, this.has_mandatory_dates);
        this.has_mandatory_notes = query.getValue(start + 14, this.has_mandatory_notes);
        this.has_license_plate = query.getValue(start + 15, this.has_license_plate);
        this.has_mandatory_license_plate = query.getValue(start + 16, this.has_mandatory_license_plate);
        this.has_assigned_car_data = query.getValue(start + 17, this.has_assigned_car_data);
        this.has_mandatory_assigned_car_data = query.getValue(start + 18, this.has_mandatory_assigned_car_data);
        this.has_pool_car_data = query.getValue(start + 19, this.has_pool_car_data);
        this.has_mandatory_pool_car_data = query.getValue(start + 20, this.has_mandatory_pool_car_data);
        this.has_acc_ref = query.getValue(start + 21, this.has_acc_ref);
        this.has_job_order = query.getValue(start + 22, this.has_job_order);
        this.has_mandatory_job_order = query.getValue(start + 23, this.has_mandatory_job_order);
        this.has_job_order_invoice = query.getValue(start + 24, this.has_job_order_invoice);
        this.has_cost_center = query.getValue(start + 25, this.has_cost_center);
        this.has_htr_entity4 = query.getValue(start + 26, this.has_htr_entity4);
        this.allow_htr_entity_and_cost_center_together = query.getValue(start + 27, this.allow_htr_entity_and_cost_center_together);
        this.default_vat_rate_id = query.getValue(start + 28, "").trim();
        this.default_supplier_id = query.getValue(start + 29, "").trim();
        this.multi_guest_type_ids = query.getValue(start + 30, "").trim();
        this.sync_stamp = query.getValue(start + 31, this.sync_stamp);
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
        this.type_id = json.optString("type_id", "").trim();
        this.description = json.optString("description", "").trim();
        this.has_detection = json.optBoolean("has_detection", false);
        this.icon_id = json.optString("icon_id", "").trim();
        this.has_fixed_amount = json.optBoolean("has_fixed_amount", false);
        this.has_in_out_place_expense = json.optBoolean("has_in_out_place_expense", false);
        this.has_guest = json.optBoolean("has_guest", false);
        this.has_distance = json.optBoolean("has_distance", false);
        this.has_mandatory_distance = json.optBoolean("has_mandatory_distance", false);
        this.has_place = json.optBoolean("has_place", false);
        this.has_mandatory_place = json.optBoolean("has_mandatory_place", false);
        this.has_dates = json.optBoolean("has_dates", false);
        this.has_mandatory_dates = json.optBoolean("has_mandatory_dates", false);
        this.has_mandatory_notes = json.optBoolean("has_mandatory_notes", false);
        this.has_license_plate = json.optBoolean("has_license_plate", false);
        this.has_mandatory_license_plate = json.optBoolean("has_mandatory_license_plate", false);
        this.has_assigned_car_data = json.optBoolean("has_assigned_car_data", false);
        this.has_mandatory_assigned_car_data = json.optBoolean("has_mandatory_assigned_car_data", false);
        this.has_pool_car_data = json.optBoolean("has_pool_car_data", false);
        this.has_mandatory_pool_car_data = json.optBoolean("has_mandatory_pool_car_data", false);
        this.has_acc_ref = json.optBoolean("has_acc_ref", false);
        this.has_job_order = json.optBoolean("has_job_order", false);
        this.has_mandatory_job_order = json.optBoolean("has_mandatory_job_order", false);
        this.has_job_order_invoice = json.optBoolean("has_job_order_invoice", false);
        this.has_cost_center = json.optBoolean("has_cost_center", false);
        this.has_htr_entity4 = json.optBoolean("has_htr_entity4", false);
        this.allow_htr_entity_and_cost_center_together = json.optBoolean("allow_htr_entity_and_cost_center_together", false);
        this.default_vat_rate_id = json.optString("default_vat_rate_id", "").trim();
        this.default_supplier_id = json.optString("default_supplier_id", "").trim();
        this.multi_guest_type_ids = json.optString("multi_guest_type_ids", "").trim();
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.company_id = "";
        this.type_id = "";
        this.description = "";
        this.has_detection = false;
        this.icon_id = "";
        this.has_fixed_amount = false;
        this.has_in_out_place_expense = false;
        this.has_guest = false;
        this.has_distance = false;
        this.has_mandatory_distance = false;
        this.has_place = false;
        this.has_mandatory_place = false;
        this.has_dates = false;
        this.has_mandatory_dates = false;
        this.has_mandatory_notes = false;
        this.has_license_plate = false;
        this.has_mandatory_license_plate = false;
        this.has_assigned_car_data = false;
        this.has_mandatory_assigned_car_data = false;
        this.has_pool_car_data = false;
        this.has_mandatory_pool_car_data = false;
        this.has_acc_ref = false;
        this.has_job_order = false;
        this.has_mandatory_job_order = false;
        this.has_job_order_invoice = false;
        this.has_cost_center = false;
        this.has_htr_entity4 = false;
        this.allow_htr_entity_and_cost_center_together = false;
        this.default_vat_rate_id = "";
        this.default_supplier_id = "";
        this.multi_guest_type_ids = "";
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(company_id, type_id));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HRExpenseTypeHTR))
            return false;
        HRExpenseTypeHTR other = (HRExpenseTypeHTR) obj;
        return StringUtilities.Equal(other.company_id, this.company_id)
                && StringUtilities.Equal(other.type_id, this.type_id);
    }

    public static int getFieldCountSTATIC() {
        return 32;
    }

    public static String getTableNameSTATIC() {
        return "expense_types_htr";
    }

    @Override
    protected String getDeleteString() {
        return "delete from expense_types_htr where company_id = ? and type_id = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from expense_types_htr where company_id = ? and type_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select company_id, type_id, description, has_detection, icon_id, has_fixed_amount, has_in_out_place_expense, has_guest, has_distance, has_mandatory_distance, has_place, has_mandatory_place, has_dates, has_mandatory_dates, has_mandatory_notes, has_license_plate, has_mandatory_license_plate, has_assigned_car_data, has_mandatory_assigned_car_data, has_pool_car_data, has_mandatory_pool_car_data, has_acc_ref, has_job_order, has_mandatory_job_order, has_job_order_invoice, has_cost_center, has_htr_entity4, allow_htr_entity_and_cost_center_together, default_vat_rate_id, default_supplier_id, multi_guest_type_ids, sync_stamp from expense_types_htr";
    }

    @Override
    protected String getInsertString() {
        return "insert into expense_types_htr(company_id, type_id, description, has_detection, icon_id, has_fixed_amount, has_in_out_place_expense, has_guest, has_distance, has_mandatory_distance, has_place, has_mandatory_place, has_dates, has_mandatory_dates, has_mandatory_notes, has_license_plate, has_mandatory_license_plate, has_assigned_car_data, has_mandatory_assigned_car_data, has_pool_car_data, has_mandatory_pool_car_data, has_acc_ref, has_job_order, has_mandatory_job_order, has_job_order_invoice, has_cost_center, has_htr_entity4, allow_htr_entity_and_cost_center_together, default_vat_rate_id, default_supplier_id, multi_guest_type_ids, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into expense_types_htr(company_id, type_id, description, has_detection, icon_id, has_fixed_amount, has_in_out_place_expense, has_guest, has_distance, has_mandatory_distance, has_place, has_mandatory_place, has_dates, has_mandatory_dates, has_mandatory_notes, has_license_plate, has_mandatory_license_plate, has_assigned_car_data, has_mandatory_assigned_car_data, has_pool_car_data, has_mandatory_pool_car_data, has_acc_ref, has_job_order, has_mandatory_job_order, has_job_order_invoice, has_cost_center, has_htr_entity4, allow_htr_entity_and_cost_center_together, default_vat_rate_id, default_supplier_id, multi_guest_type_ids, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, type_id, description, has_detection, icon_id, has_fixed_amount, has_in_out_place_expense, has_guest, has_distance, has_mandatory_distance, has_place, has_mandatory_place, has_dates, has_mandatory_dates, has_mandatory_notes, has_license_plate, has_mandatory_license_plate, has_assigned_car_data, has_mandatory_assigned_car_data, has_pool_car_data, has_mandatory_pool_car_data, has_acc_ref, has_job_order, has_mandatory_job_order, has_job_order_invoice, has_cost_center, has_htr_entity4, allow_htr_entity_and_cost_center_together, default_vat_rate_id, default_supplier_id, multi_guest_type_ids, sync_stamp from expense_types_htr where company_id = ? and type_id = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update expense_types_htr set description = ?, has_detection = ?, icon_id = ?, has_fixed_amount = ?, has_in_out_place_expense = ?, has_guest = ?, has_distance = ?, has_mandatory_distance = ?, has_place = ?, has_mandatory_place = ?, has_dates = ?, has_mandatory_dates = ?, has_mandatory_notes = ?, has_license_plate = ?, has_mandatory_license_plate = ?, has_assigned_car_data = ?, has_mandatory_assigned_car_data = ?, has_pool_car_data = ?, has_mandatory_pool_car_data = ?, has_acc_ref = ?, has_job_order = ?, has_mandatory_job_order = ?, has_job_order_invoice = ?, has_cost_center = ?, has_htr_entity4 = ?, allow_htr_entity_and_cost_center_together = ?, default_vat_rate_id = ?, default_supplier_id = ?, multi_guest_type_ids = ?, sync_stamp = ? where company_id = ? and type_id = ?";
    }
}
