/*
 * Holds the shared columns of an expense row and maps them to and from the database for subclasses
 * that put their own key columns in front. bindRow and getRowValues walk the same 63 columns from
 * a start position, in the order of COLUMNS and SETS: 36 fixed columns, 24 entity-level columns
 * handled by HTREntityColumns, then local_modified, server_crc and sync_stamp. Entity levels live
 * in the ent_ fields, reached by level code through getEntityByType and setEntityByType. The
 * entity callbacks, the job order and cost center identities and the description getters all use
 * these two methods. Company-and-id pairs are exposed as protobuf identities, and the country,
 * city and entity descriptions are looked up again on each call.
 */
package com.renvalor.hrobjects.dao;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.HRCity;
import com.renvalor.hrobjects.HRCountry;
import com.renvalor.hrobjects.HRCountryCityHelper;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManager;
import com.renvalor.hrobjects.HTR.workobjects.HTREntityColumns;
import com.renvalor.hrobjects.HTR.workobjects.HTRExpenseDao;
import com.renvalor.hrprotobuf.HrCommonData;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.Arrays;

/**
 * The columns an expense row keeps, in a document of a report travel or in a draft document: type,
 * place, car data, guests, invoice row, amounts and entity levels, with the identities and
 * descriptions built from them.
 */
public abstract class HTRExpenseRowDAO extends HTRExpenseDao {

    /**
     * With expense_type_id it forms the expense type identity; the car type, car model, refund
     * type and invoice VAT rate fields pair up the same way.
     */
    protected String expense_type_company_id;
    protected String expense_type_id;
    protected String country_id;
    protected String city_id;
    /**
     * The place as ISO 6709 text, written by setCoordinates and parsed by getCoordinates.
     */
    protected String coordinates_value;
    /**
     * emptyValues resets both dates to HRDate.zero() rather than null.
     */
    protected IHRDate checkin_date;
    protected IHRDate checkout_date;
    protected boolean is_local_branch_office;
    protected String car_type_company_id;
    protected String car_type_id;
    protected String car_model_company_id;
    protected String car_model_id;
    protected String refund_type_company_id;
    /**
     * An int, unlike the other type ids, so setRefundTypeIdent stores it without trimming.
     */
    protected int refund_type_id;
    protected int distance_value;
    protected int guests_nr;
    protected String notes;
    protected String origin;
    protected double distance;
    protected String license_plate;
    protected double refuel_amount;
    protected double refuel_quantity;
    protected double distance_total;
    protected double mileage_start;
    protected double mileage_end;
    protected String travel_car_agreement_id;
    protected boolean joborder_to_be_invoiced;
    protected String invoice_vat_rate_company_id;
    protected String invoice_vat_rate_id;
    protected double invoice_tax_amount;
    protected double invoice_vat_amount;
    protected double amount;
    protected String currency_id;
    protected double domestic_amount;
    protected double exchange_rate_auto;
    protected double exchange_rate_user;
    /**
     * One field per entity level for codes 1 to 20 and 100 to 103, 24 in all, matching the 24
     * positions bindRow and getRowValues leave to HTREntityColumns.
     */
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
    protected String ent_100;
    protected String ent_101;
    protected String ent_102;
    protected String ent_103;

    /** The columns both expense tables have after their own keys. */
    protected static final String COLUMNS = "expense_type_company_id, expense_type_id, country_id, city_id, coordinates_value, checkin_date, checkout_date, is_local_branch_office, car_type_company_id, car_type_id, car_model_company_id, car_model_id, refund_type_company_id, refund_type_id, distance_value, guests_nr, notes, origin, distance, license_plate, refuel_amount, refuel_quantity, distance_total, mileage_start, mileage_end, travel_car_agreement_id, joborder_to_be_invoiced, invoice_vat_rate_company_id, invoice_vat_rate_id, invoice_tax_amount, invoice_vat_amount, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, " + HTREntityColumns.NAMES + ", local_modified, server_crc, sync_stamp";
    /**
     * Same columns in the same order as COLUMNS, each as "name = ?". An update string built from
     * it can therefore be bound with bindRow, followed by the key after the last sync column.
     */
    protected static final String SETS = "expense_type_company_id = ?, expense_type_id = ?, country_id = ?, city_id = ?, coordinates_value = ?, checkin_date = ?, checkout_date = ?, is_local_branch_office = ?, car_type_company_id = ?, car_type_id = ?, car_model_company_id = ?, car_model_id = ?, refund_type_company_id = ?, refund_type_id = ?, distance_value = ?, guests_nr = ?, notes = ?, origin = ?, distance = ?, license_plate = ?, refuel_amount = ?, refuel_quantity = ?, distance_total = ?, mileage_start = ?, mileage_end = ?, travel_car_agreement_id = ?, joborder_to_be_invoiced = ?, invoice_vat_rate_company_id = ?, invoice_vat_rate_id = ?, invoice_tax_amount = ?, invoice_vat_amount = ?, amount = ?, currency_id = ?, domestic_amount = ?, exchange_rate_auto = ?, exchange_rate_user = ?, " + HTREntityColumns.SETS + ", local_modified = ?, server_crc = ?, sync_stamp = ?";

    protected HTRExpenseRowDAO(HTRDocumentManager owner) {
        super(owner);
    }

    /** Binds the shared columns from position pos on. */
    protected DbStatement bindRow(DbStatement stmt, int pos, errorInfo err) {
        // Positions pos to pos + 35 take the 36 fixed columns in COLUMNS order; each bind returns
        // the statement, which lets the calls chain.
        stmt.bind(this.expense_type_company_id, pos, err).bind(this.expense_type_id, pos + 1, err).bind(this.country_id, pos + 2, err).bind(this.city_id, pos + 3, err).bind(this.coordinates_value, pos + 4, err).bind(this.checkin_date, pos + 5, err).bind(this.checkout_date, pos + 6, err).bind(this.is_local_branch_office, pos + 7, err).bind(this.car_type_company_id, pos + 8, err).bind(this.car_type_id, pos + 9, err).bind(this.car_model_company_id, pos + 10, err).bind(this.car_model_id, pos + 11, err).bind(this.refund_type_company_id, pos + 12, err).bind(this.refund_type_id, pos + 13, err).bind(this.distance_value, pos + 14, err).bind(this.guests_nr, pos + 15, err).bind(this.notes, pos + 16, err).bind(this.origin, pos + 17, err).bind(this.distance, pos + 18, err).bind(this.license_plate, pos + 19, err).bind(this.refuel_amount, pos + 20, err).bind(this.refuel_quantity, pos + 21, err).bind(this.distance_total, pos + 22, err).bind(this.mileage_start, pos + 23, err).bind(this.mileage_end, pos + 24, err).bind(this.travel_car_agreement_id, pos + 25, err).bind(this.joborder_to_be_invoiced, pos + 26, err).bind(this.invoice_vat_rate_company_id, pos + 27, err).bind(this.invoice_vat_rate_id, pos + 28, err).bind(this.invoice_tax_amount, pos + 29, err).bind(this.invoice_vat_amount, pos + 30, err).bind(this.amount, pos + 31, err).bind(this.currency_id, pos + 32, err).bind(this.domestic_amount, pos + 33, err).bind(this.exchange_rate_auto, pos + 34, err).bind(this.exchange_rate_user, pos + 35, err);
        // The entity block takes pos + 36 to pos + 59, so the sync columns follow at pos + 60 to
        // pos + 62. With pos 3, after two key columns at 1 and 2, sync_stamp lands at 65.
        return HTREntityColumns.bind(this, stmt, pos + 36, err).bind(this.local_modified, pos + 60, err).bind(this.server_crc, pos + 61, err).bind(this.sync_stamp, pos + 62, err);
    }

    /** Reads the shared columns from column pos on. */
    protected void getRowValues(DbBaseQuery query, int pos) {
        // Strings are read with an empty default and trimmed; numbers, dates and flags pass the
        // current field value as their default.
        this.expense_type_company_id = query.getValue(pos, "").trim();
        this.expense_type_id = query.getValue(pos + 1, "").trim();
        this.country_id = query.getValue(pos + 2, "").trim();
        this.city_id = query.getValue(pos + 3, "").trim();
        this.coordinates_value = query.getValue(pos + 4, "").trim();
        this.checkin_date = query.getValue(pos + 5, this.checkin_date);
        this.checkout_date = query.getValue(pos + 6, this.checkout_date);
        this.is_local_branch_office = query.getValue(pos + 7, this.is_local_branch_office);
        this.car_type_company_id = query.getValue(pos + 8, "").trim();
        this.car_type_id = query.getValue(pos + 9, "").trim();
        this.car_model_company_id = query.getValue(pos + 10, "").trim();
        this.car_model_id = query.getValue(pos + 11, "").trim();
        this.refund_type_company_id = query.getValue(pos + 12, "").trim();
        this.refund_type_id = query.getValue(pos + 13, this.refund_type_id);
        this.distance_value = query.getValue(pos + 14, this.distance_value);
        this.guests_nr = query.getValue(pos + 15, this.guests_nr);
        this.notes = query.getValue(pos + 16, "").trim();
        this.origin = query.getValue(pos + 17, "").trim();
        this.distance = query.getValue(pos + 18, this.distance);
        this.license_plate = query.getValue(pos + 19, "").trim();
        this.refuel_amount = query.getValue(pos + 20, this.refuel_amount);
        this.refuel_quantity = query.getValue(pos + 21, this.refuel_quantity);
        this.distance_total = query.getValue(pos + 22, this.distance_total);
        this.mileage_start = query.getValue(pos + 23, this.mileage_start);
        this.mileage_end = query.getValue(pos + 24, this.mileage_end);
        this.travel_car_agreement_id = query.getValue(pos + 25, "").trim();
        this.joborder_to_be_invoiced = query.getValue(pos + 26, this.joborder_to_be_invoiced);
        this.invoice_vat_rate_company_id = query.getValue(pos + 27, "").trim();
        this.invoice_vat_rate_id = query.getValue(pos + 28, "").trim();
        this.invoice_tax_amount = query.getValue(pos + 29, this.invoice_tax_amount);
        this.invoice_vat_amount = query.getValue(pos + 30, this.invoice_vat_amount);
        this.amount = query.getValue(pos + 31, this.amount);
        this.currency_id = query.getValue(pos + 32, "").trim();
        this.domestic_amount = query.getValue(pos + 33, this.domestic_amount);
        this.exchange_rate_auto = query.getValue(pos + 34, this.exchange_rate_auto);
        this.exchange_rate_user = query.getValue(pos + 35, this.exchange_rate_user);
        // Fills the ent_ fields from pos + 36 on; the offsets after it assume the block is 24
        // columns wide.
        HTREntityColumns.read(this, query, pos + 36);
        this.local_modified = query.getValue(pos + 60, this.local_modified);
        this.server_crc = query.getValue(pos + 61, this.server_crc);
        this.sync_stamp = query.getValue(pos + 62, this.sync_stamp);
    }

    public String getCountryId() {
        return this.country_id;
    }

    public void setCountryId(String country_id) {
        this.country_id = country_id;
    }

    public String getCityId() {
        return this.city_id;
    }

    public void setCityId(String city_id) {
        this.city_id = city_id;
    }

    public IHRDate getCheckinDate() {
        return this.checkin_date;
    }

    public void setCheckinDate(IHRDate checkin_date) {
        this.checkin_date = checkin_date;
    }

    public IHRDate getCheckoutDate() {
        return this.checkout_date;
    }

    public void setCheckoutDate(IHRDate checkout_date) {
        this.checkout_date = checkout_date;
    }

    public boolean getIsLocalBranchOffice() {
        return this.is_local_branch_office;
    }

    public void setIsLocalBranchOffice(boolean is_local_branch_office) {
        this.is_local_branch_office = is_local_branch_office;
    }

    public int getDistanceValue() {
        return this.distance_value;
    }

    public void setDistanceValue(int distance_value) {
        this.distance_value = distance_value;
    }

    public int getGuestsNr() {
        return this.guests_nr;
    }

    public void setGuestsNr(int guests_nr) {
        this.guests_nr = guests_nr;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getOrigin() {
        return this.origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public double getDistance() {
        return this.distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getLicensePlate() {
        return this.license_plate;
    }

    public void setLicensePlate(String license_plate) {
        this.license_plate = license_plate;
    }

    public double getRefuelAmount() {
        return this.refuel_amount;
    }

    public void setRefuelAmount(double refuel_amount) {
        this.refuel_amount = refuel_amount;
    }

    public double getRefuelQuantity() {
        return this.refuel_quantity;
    }

    public void setRefuelQuantity(double refuel_quantity) {
        this.refuel_quantity = refuel_quantity;
    }

    public double getDistanceTotal() {
        return this.distance_total;
    }

    public void setDistanceTotal(double distance_total) {
        this.distance_total = distance_total;
    }

    public double getMileageStart() {
        return this.mileage_start;
    }

    public void setMileageStart(double mileage_start) {
        this.mileage_start = mileage_start;
    }

    public double getMileageEnd() {
        return this.mileage_end;
    }

    public void setMileageEnd(double mileage_end) {
        this.mileage_end = mileage_end;
    }

    public String getTravelCarAgreementId() {
        return this.travel_car_agreement_id;
    }

    public void setTravelCarAgreementId(String travel_car_agreement_id) {
        this.travel_car_agreement_id = travel_car_agreement_id;
    }

    public boolean getJoborderToBeInvoiced() {
        return this.joborder_to_be_invoiced;
    }

    public void setJoborderToBeInvoiced(boolean joborder_to_be_invoiced) {
        this.joborder_to_be_invoiced = joborder_to_be_invoiced;
    }

    public double getInvoiceTaxAmount() {
        return this.invoice_tax_amount;
    }

    public void setInvoiceTaxAmount(double invoice_tax_amount) {
        this.invoice_tax_amount = invoice_tax_amount;
    }

    public double getInvoiceVatAmount() {
        return this.invoice_vat_amount;
    }

    public void setInvoiceVatAmount(double invoice_vat_amount) {
        this.invoice_vat_amount = invoice_vat_amount;
    }

    public double getAmount() {
        return this.amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrencyId() {
        return this.currency_id;
    }

    public void setCurrencyId(String currency_id) {
        this.currency_id = currency_id;
    }

    public double getDomesticAmount() {
        return this.domestic_amount;
    }

    public void setDomesticAmount(double domestic_amount) {
        this.domestic_amount = domestic_amount;
    }

    public double getExchangeRateAuto() {
        return this.exchange_rate_auto;
    }

    public void setExchangeRateAuto(double exchange_rate_auto) {
        this.exchange_rate_auto = exchange_rate_auto;
    }

    public double getExchangeRateUser() {
        return this.exchange_rate_user;
    }

    public void setExchangeRateUser(double exchange_rate_user) {
        this.exchange_rate_user = exchange_rate_user;
    }

    @Override
    public void emptyValues() {
        // super clears the inherited fields, such as the sync values, before the shared columns
        // are reset.
        super.emptyValues();
        this.expense_type_company_id = "";
        this.expense_type_id = "";
        this.country_id = "";
        this.city_id = "";
        this.coordinates_value = "";
        // Dates become HRDate.zero() rather than null, so getters and bindRow still get a date
        // object after a reset.
        this.checkin_date = HRDate.zero();
        this.checkout_date = HRDate.zero();
        this.is_local_branch_office = false;
        this.car_type_company_id = "";
        this.car_type_id = "";
        this.car_model_company_id = "";
        this.car_model_id = "";
        this.refund_type_company_id = "";
        this.refund_type_id = 0;
        this.distance_value = 0;
        this.guests_nr = 0;
        this.notes = "";
        this.origin = "";
        this.distance = 0;
        this.license_plate = "";
        this.refuel_amount = 0;
        this.refuel_quantity = 0;
        this.distance_total = 0;
        this.mileage_start = 0;
        this.mileage_end = 0;
        this.travel_car_agreement_id = "";
        this.joborder_to_be_invoiced = false;
        this.invoice_vat_rate_company_id = "";
        this.invoice_vat_rate_id = "";
        this.invoice_tax_amount = 0;
        this.invoice_vat_amount = 0;
        this.amount = 0;
        this.currency_id = "";
        this.domestic_amount = 0;
        this.exchange_rate_auto = 0;
        this.exchange_rate_user = 0;
        // The ent_ fields are left to HTREntityColumns.empty instead of being listed here.
        HTREntityColumns.empty(this);
    }

    @Override
    public String toString() {
        // The list has one element, so the result is just the row uid with no separator.
        return StringUtilities.join("/", Arrays.asList(row_uid));
    }

    @Override
    public int hashCode() {
        // Built on toString, so two rows with the same row_uid get the same hash, whatever their
        // other columns hold.
        return this.toString().hashCode();
    }

    /** The value of an entity level; a level without a column reads as empty. */
    public String getEntityByType(IHREntity.EntityType type) {
        // Dispatches on the numeric HR code of the level. A type with code 101 reads ent_101,
        // while one with code 21 matches no case.
        switch (type.getHRcode()) {
            case 1: return ent_1;
            case 2: return ent_2;
            case 3: return ent_3;
            case 4: return ent_4;
            case 5: return ent_5;
            case 6: return ent_6;
            case 7: return ent_7;
            case 8: return ent_8;
            case 9: return ent_9;
            case 10: return ent_10;
            case 11: return ent_11;
            case 12: return ent_12;
            case 13: return ent_13;
            case 14: return ent_14;
            case 15: return ent_15;
            case 16: return ent_16;
            case 17: return ent_17;
            case 18: return ent_18;
            case 19: return ent_19;
            case 20: return ent_20;
            case 100: return ent_100;
            case 101: return ent_101;
            case 102: return ent_102;
            case 103: return ent_103;
        }
        return "";
    }

    /** Sets the value of an entity level; a level without a column is dropped. */
    public void setEntityByType(IHREntity.EntityType type, String value) {
        // A code with no case leaves every field unchanged. value is stored as given, without the
        // trimming the ident setters apply.
        switch (type.getHRcode()) {
            case 1: ent_1 = value; break;
            case 2: ent_2 = value; break;
            case 3: ent_3 = value; break;
            case 4: ent_4 = value; break;
            case 5: ent_5 = value; break;
            case 6: ent_6 = value; break;
            case 7: ent_7 = value; break;
            case 8: ent_8 = value; break;
            case 9: ent_9 = value; break;
            case 10: ent_10 = value; break;
            case 11: ent_11 = value; break;
            case 12: ent_12 = value; break;
            case 13: ent_13 = value; break;
            case 14: ent_14 = value; break;
            case 15: ent_15 = value; break;
            case 16: ent_16 = value; break;
            case 17: ent_17 = value; break;
            case 18: ent_18 = value; break;
            case 19: ent_19 = value; break;
            case 20: ent_20 = value; break;
            case 100: ent_100 = value; break;
            case 101: ent_101 = value; break;
            case 102: ent_102 = value; break;
            case 103: ent_103 = value; break;
        }
    }

    @Override
    public void onEntitySet(IHREntity.EntityType type, String value) {
        // Entity callbacks go through the same switch, so each level has one storage place
        // whichever path sets it.
        setEntityByType(type, value);
    }

    @Override
    public String onEntityGet(IHREntity.EntityType type) {
        return getEntityByType(type);
    }

    @Override
    public IHRDate getReferenceDate() {
        // The reference date is the row's own date from getDate.
        return getDate();
    }

    /** An expense carries no share of its own. */
    public double getPercentage() {
        return 0;
    }

    public boolean hasPercentage() {
        // Always false, in line with the fixed 0 of getPercentage.
        return false;
    }

    /**
     * Ignores value, so getPercentage keeps returning 0.
     */
    public void setPercentage(double value) {
    }

    @Override
    public String getUID() {
        // The row uid doubles as the UID of this entity holder.
        return getRowUID();
    }

    @Override
    public IGeoPoint getCoordinates() {
        // Parsed again from the stored text on each call; no parsed point is kept.
        return GeoPoint.parseISO6709(coordinates_value);
    }

    @Override
    public void setCoordinates(IGeoPoint value) {
        // A null value throws here, because toISO6709 is called on it.
        coordinates_value = value.toISO6709();
    }

    @Override
    public HrHtrData.HTRExpenseTypeIdent getExpenseTypeIdent() {
        // Protobuf builder setters reject null, so both fields must hold strings; emptyValues sets
        // them to "".
        return HrHtrData.HTRExpenseTypeIdent.newBuilder().setCompanyId(expense_type_company_id).setTypeId(expense_type_id).build();
    }

    @Override
    public void setExpenseTypeIdent(HrHtrData.HTRExpenseTypeIdent value) {
        // Both parts are trimmed, the same way getRowValues trims the values it reads, so ids set
        // here and ids read back from the table stay in the same form.
        expense_type_company_id = value.getCompanyId().trim();
        expense_type_id = value.getTypeId().trim();
    }

    @Override
    public HrHtrData.HTRCarTypeIdent getCarTypeIdent() {
        return HrHtrData.HTRCarTypeIdent.newBuilder().setCompanyId(car_type_company_id).setTypeId(car_type_id).build();
    }

    @Override
    public void setCarTypeIdent(HrHtrData.HTRCarTypeIdent value) {
        car_type_company_id = value.getCompanyId().trim();
        car_type_id = value.getTypeId().trim();
    }

    @Override
    public HrHtrData.HTRCarModelIdent getCarModelIdent() {
        return HrHtrData.HTRCarModelIdent.newBuilder().setCompanyId(car_model_company_id).setModelId(car_model_id).build();
    }

    @Override
    public void setCarModelIdent(HrHtrData.HTRCarModelIdent value) {
        car_model_company_id = value.getCompanyId().trim();
        car_model_id = value.getModelId().trim();
    }

    @Override
    public HrHtrData.HTRRefundTypeIdent getRefundTypeIdent() {
        return HrHtrData.HTRRefundTypeIdent.newBuilder().setCompanyId(refund_type_company_id).setTypeId(refund_type_id).build();
    }

    @Override
    public void setRefundTypeIdent(HrHtrData.HTRRefundTypeIdent value) {
        refund_type_company_id = value.getCompanyId().trim();
        // Taken as is, being an int.
        refund_type_id = value.getTypeId();
    }

    @Override
    public HrHtrData.HTRVatRateIdent getInvoiceVatRateIdent() {
        return HrHtrData.HTRVatRateIdent.newBuilder().setCompanyId(invoice_vat_rate_company_id).setVatRateId(invoice_vat_rate_id).build();
    }

    @Override
    public void setInvoiceVatRateIdent(HrHtrData.HTRVatRateIdent value) {
        invoice_vat_rate_company_id = value.getCompanyId().trim();
        invoice_vat_rate_id = value.getVatRateId().trim();
    }

    /** The company whose entities the row names: its employee's. */
    protected String getEntitiesCompanyId() {
        // The job order and cost center identities and the entity lookups all take the company
        // from the employee identity rather than from a column of the row.
        return getEmpIdent().getCompanyId();
    }

    public HrCommonData.JobOrderIdent getJobOrderIdent() {
        // The job order id is whatever the ent_ field of the JobOrder level holds, possibly ""
        // after emptyValues.
        return HrCommonData.JobOrderIdent.newBuilder().setCompanyId(getEntitiesCompanyId())
                .setJoborderId(getEntityByType(IHREntity.EntityType.JobOrder)).build();
    }

    public void setJobOrderIdent(HrCommonData.JobOrderIdent value) {
        // Only the job order id is kept. The company id of value is dropped, and getJobOrderIdent
        // always rebuilds it from the employee.
        setEntityByType(IHREntity.EntityType.JobOrder, value.getJoborderId().trim());
    }

    public HrCommonData.CostCenterIdent getCostCenterIdent() {
        return HrCommonData.CostCenterIdent.newBuilder().setCompanyId(getEntitiesCompanyId())
                .setCostCenterId(getEntityByType(IHREntity.EntityType.CostCenter)).build();
    }

    public void setCostCenterIdent(HrCommonData.CostCenterIdent value) {
        // As with the job order, the company id of value is not stored, only the trimmed cost
        // center id.
        setEntityByType(IHREntity.EntityType.CostCenter, value.getCostCenterId().trim());
    }

    /** The description of the entity of a level, empty without one, null when it is not found. */
    private String getEntityDescription(IHREntity.EntityType type) {
        // An empty level returns "" without any lookup.
        if (StringUtilities.isEmpty(getEntityByType(type)))
            return "";
        // A fresh entity is cleared, then given the three key parts: employee company, level and
        // the stored value.
        HREntity entity = new HREntity();
        entity.emptyValues();
        entity.setCompanyId(getEntitiesCompanyId());
        entity.setEntityType(type);
        entity.setEntityValue(getEntityByType(type));
        // The errorInfo is discarded, so any failed lookup comes back as null. Each call runs the
        // lookup again.
        return entity.getByPrimaryKey(new errorInfo()) ? entity.getEntityDescription() : null;
    }

    @Override
    public String getJobOrder() {
        // Returns the description, while setJobOrder stores the raw level value, so a value just
        // set does not read back as itself.
        return getEntityDescription(IHREntity.EntityType.JobOrder);
    }

    @Override
    public void setJobOrder(String value) {
        setEntityByType(IHREntity.EntityType.JobOrder, value);
    }

    @Override
    public String getCostCenter() {
        // Same lookup as the job order, for the CostCenter level.
        return getEntityDescription(IHREntity.EntityType.CostCenter);
    }

    @Override
    public void setCostCenter(String value) {
        setEntityByType(IHREntity.EntityType.CostCenter, value);
    }

    @Override
    public String getGenericEntity4() {
        // Same lookup for the HTRGenericEntity4 level.
        return getEntityDescription(IHREntity.EntityType.HTRGenericEntity4);
    }

    @Override
    public void setGenericEntity4(String value) {
        setEntityByType(IHREntity.EntityType.HTRGenericEntity4, value);
    }

    private HRCountry findCountry() {
        HRCountry country = new HRCountry();
        // Keyed by country_id alone; the result is the country or null when the lookup fails.
        country.setCountryId(country_id);
        return country.getByPrimaryKey(new errorInfo()) ? country : null;
    }

    private HRCity findCity() {
        HRCity city = new HRCity();
        // The city is keyed by both country_id and city_id.
        city.setCountryId(country_id);
        city.setCityId(city_id);
        return city.getByPrimaryKey(new errorInfo()) ? city : null;
    }

    @Override
    public String getCountryDescription() {
        HRCountry country = findCountry();
        // Null, not "", when the country is not found.
        return country != null ? country.getDescription() : null;
    }

    @Override
    public String getCityDescription() {
        HRCity city = findCity();
        // Null when the city lookup fails, as for the country.
        return city != null ? city.getDescription() : null;
    }

    @Override
    public String getCityOrCountryDescription(Context context) {
        // Both lookups run before the helper is called, and either may be null; the last argument
        // is passed as null.
        return HRCountryCityHelper.getCityOrCountryDescription(context, findCity(), findCountry(), null);
    }
}
