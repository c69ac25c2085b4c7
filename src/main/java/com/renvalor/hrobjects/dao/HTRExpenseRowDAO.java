package com.renvalor.hrobjects.dao;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.HRCity;
import com.renvalor.hrobjects.HRCountry;
import com.renvalor.hrobjects.HRCountryCityHelper;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManager;
import com.renvalor.hrobjects.HTR.workobjects.HTRExpenseDao;
import com.renvalor.hrprotobuf.HrCommonData;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * The columns an expense row keeps, in a document of a report travel or in a draft document: type,
 * place, car data, guests, invoice row, amounts and entity levels, with the identities and
 * descriptions built from them.
 */
public abstract class HTRExpenseRowDAO extends HTRExpenseDao {

    protected String expense_type_company_id;
    protected String expense_type_id;
    protected String country_id;
    protected String city_id;
    protected String coordinates_value;
    protected IHRDate checkin_date;
    protected IHRDate checkout_date;
    protected boolean is_local_branch_office;
    protected String car_type_company_id;
    protected String car_type_id;
    protected String car_model_company_id;
    protected String car_model_id;
    protected String refund_type_company_id;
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

    protected HTRExpenseRowDAO(HTRDocumentManager owner) {
        super(owner);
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
        super.emptyValues();
        this.expense_type_company_id = "";
        this.expense_type_id = "";
        this.country_id = "";
        this.city_id = "";
        this.coordinates_value = "";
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
    }

    /** The value of an entity level; a level without a column reads as empty. */
    public String getEntityByType(IHREntity.EntityType type) {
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
        setEntityByType(type, value);
    }

    @Override
    public String onEntityGet(IHREntity.EntityType type) {
        return getEntityByType(type);
    }

    @Override
    public IHRDate getReferenceDate() {
        return getDate();
    }

    /** An expense carries no share of its own. */
    public double getPercentage() {
        return 0;
    }

    public boolean hasPercentage() {
        return false;
    }

    public void setPercentage(double value) {
    }

    @Override
    public String getUID() {
        return getRowUID();
    }

    @Override
    public IGeoPoint getCoordinates() {
        return GeoPoint.parseISO6709(coordinates_value);
    }

    @Override
    public void setCoordinates(IGeoPoint value) {
        coordinates_value = value.toISO6709();
    }

    @Override
    public HrHtrData.HTRExpenseTypeIdent getExpenseTypeIdent() {
        return HrHtrData.HTRExpenseTypeIdent.newBuilder().setCompanyId(expense_type_company_id).setTypeId(expense_type_id).build();
    }

    @Override
    public void setExpenseTypeIdent(HrHtrData.HTRExpenseTypeIdent value) {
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
        refund_type_id = value.getTypeId();
    }

    @Override
    public HrHtrData.HTRVatRateIdent getInvoiceVatRateIdent() {
        return HrHtrData.HTRVatRateIdent.newBuilder().setCompanyId(invoice_vat_rate_company_id).setVatRateId(invoice_vat_rate_id).build();
    }

    @Override
    public void setInvoiceVatRateIdent(HrHtrData.HTRVatRateIdent value) {
        invoice_vat_rate_company_id = value.getCompanyId().trim();
        invoice_vat_rate_id = value.getVatRateId();
    }

    /** The company whose entities the row names: its employee's. */
    protected String getEntitiesCompanyId() {
        return getEmpIdent().getCompanyId();
    }

    public HrCommonData.JobOrderIdent getJobOrderIdent() {
        return HrCommonData.JobOrderIdent.newBuilder().setCompanyId(getEntitiesCompanyId())
                .setJoborderId(getEntityByType(IHREntity.EntityType.JobOrder)).build();
    }

    public void setJobOrderIdent(HrCommonData.JobOrderIdent value) {
        setEntityByType(IHREntity.EntityType.JobOrder, value.getJoborderId().trim());
    }

    public HrCommonData.CostCenterIdent getCostCenterIdent() {
        return HrCommonData.CostCenterIdent.newBuilder().setCompanyId(getEntitiesCompanyId())
                .setCostCenterId(getEntityByType(IHREntity.EntityType.CostCenter)).build();
    }

    public void setCostCenterIdent(HrCommonData.CostCenterIdent value) {
        setEntityByType(IHREntity.EntityType.CostCenter, value.getCostCenterId().trim());
    }

    /** The description of the entity of a level, empty without one, null when it is not found. */
    private String getEntityDescription(IHREntity.EntityType type) {
        if (StringUtilities.isEmpty(getEntityByType(type)))
            return "";
        HREntity entity = new HREntity();
        entity.emptyValues();
        entity.setCompanyId(getEntitiesCompanyId());
        entity.setEntityType(type);
        entity.setEntityValue(getEntityByType(type));
        return entity.getByPrimaryKey(new errorInfo()) ? entity.getEntityDescription() : null;
    }

    @Override
    public String getJobOrder() {
        return getEntityDescription(IHREntity.EntityType.JobOrder);
    }

    @Override
    public void setJobOrder(String value) {
        setEntityByType(IHREntity.EntityType.JobOrder, value);
    }

    @Override
    public String getCostCenter() {
        return getEntityDescription(IHREntity.EntityType.CostCenter);
    }

    @Override
    public void setCostCenter(String value) {
        setEntityByType(IHREntity.EntityType.CostCenter, value);
    }

    @Override
    public String getGenericEntity4() {
        return getEntityDescription(IHREntity.EntityType.HTRGenericEntity4);
    }

    @Override
    public void setGenericEntity4(String value) {
        setEntityByType(IHREntity.EntityType.HTRGenericEntity4, value);
    }

    private HRCountry findCountry() {
        HRCountry country = new HRCountry();
        country.setCountryId(country_id);
        return country.getByPrimaryKey(new errorInfo()) ? country : null;
    }

    private HRCity findCity() {
        HRCity city = new HRCity();
        city.setCountryId(country_id);
        city.setCityId(city_id);
        return city.getByPrimaryKey(new errorInfo()) ? city : null;
    }

    @Override
    public String getCountryDescription() {
        HRCountry country = findCountry();
        return country != null ? country.getDescription() : null;
    }

    @Override
    public String getCityDescription() {
        HRCity city = findCity();
        return city != null ? city.getDescription() : null;
    }

    @Override
    public String getCityOrCountryDescription(Context context) {
        return HRCountryCityHelper.getCityOrCountryDescription(context, findCity(), findCountry(), null);
    }
}
