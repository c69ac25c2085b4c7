/*
 * A stored mileage-refund row whose column accessors are supplied by subclasses; this class keeps
 * the derived values in step and answers the UI and accounting interfaces. Setting the departure
 * or arrival looks up the distance in the company distances table. Setting the mileage, unit
 * amount or refund type recomputes the refund as mileage times unit amount. Country, city, refund
 * type, car type and car model are fetched by primary key from their idents each time they are
 * asked for. Permission, dates, currency, distance unit and entities come from the travel through
 * the owning manager.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.HTR.IHRCarModelHTR;
import com.renvalor.hrinterfaces.HTR.IHRCarTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRRefundTypeHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelRouteRefundBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelRouteRefundUI;
import com.renvalor.hrinterfaces.IHRCity;
import com.renvalor.hrinterfaces.IHRCountry;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.HRCity;
import com.renvalor.hrobjects.HRCountry;
import com.renvalor.hrobjects.HTR.HRCarModelHTR;
import com.renvalor.hrobjects.HTR.HRCarTypeHTR;
import com.renvalor.hrobjects.HTR.HRRefundTypeHTR;
import com.renvalor.hrobjects.HTR.HTRDistance;
import com.renvalor.hrobjects.R;
import com.renvalor.hrprotobuf.HrCommonData;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.List;

/**
 * A mileage refund of an expense report's travel as a stored row: the leg (day, departure and
 * arrival), the distance driven, the refund type with its amount per distance unit, the car and the
 * refund; it belongs to the refunds of its travel.
 */
public abstract class HTRReportTravelRouteRefundDao extends HTRBidirectionalRowDao
        implements IHTRReportTravelRouteRefundBO, IHTRReportTravelRouteRefundUI, IHTRAccountingReferenceUI, IHTRAccountingReferenceContainer {
    protected final HTRReportTravelRouteRefundMgr owner;

    protected HTRReportTravelRouteRefundDao(HTRReportTravelRouteRefundMgr owner) {
        this.owner = owner;
    }

    public abstract String getReportCompanyId();
    public abstract IHRDate getRefDate();
    public abstract void setRefDate(IHRDate value);
    public abstract String getDepartCountryId();
    public abstract void setDepartCountryId(String value);
    public abstract String getDepartCityId();
    public abstract void setDepartCityId(String value);
    public abstract String getArrivalCountryId();
    public abstract void setArrivalCountryId(String value);
    public abstract String getArrivalCityId();
    public abstract void setArrivalCityId(String value);
    public abstract int getMileageValue();
    public abstract void setMileageValue(int value);
    public abstract double getMileageRefundUnitAmount();
    public abstract void setMileageRefundUnitAmount(double value);
    public abstract void setRefundAmount(double value);
    public abstract HrHtrData.HTRRefundTypeIdent getRefundTypeIdent();
    public abstract void setRefundTypeIdent(HrHtrData.HTRRefundTypeIdent value);
    public abstract HrHtrData.HTRCarTypeIdent getCarTypeIdent();
    public abstract void setCarTypeIdent(HrHtrData.HTRCarTypeIdent value);
    public abstract HrHtrData.HTRCarModelIdent getCarModelIdent();
    public abstract void setCarModelIdent(HrHtrData.HTRCarModelIdent value);
    public abstract HrCommonData.JobOrderIdent getJobOrderIdent();
    public abstract void setJobOrderIdent(HrCommonData.JobOrderIdent value);
    public abstract HrCommonData.CostCenterIdent getCostCenterIdent();
    public abstract void setCostCenterIdent(HrCommonData.CostCenterIdent value);
    public abstract HREntitiesMgr.EntityMandatoryBehaviour getEntityMandatoryBehaviourJobOrder();
    public abstract HREntitiesMgr.EntityMandatoryBehaviour getEntityMandatoryBehaviourCostCenter();
    public abstract IHRDateRange getEntitiesDateRange();
    public abstract IHRDate getHistoryDate();
    public abstract String getCustomerId();
    public abstract String getReasonId();
    public abstract double getPercentage();
    public abstract void setPercentage(double value);
    public abstract boolean hasPercentage();

    /**
     * The travel is reached through the owning manager's provider.
     */
    private IHTRReportTravelRouteRefundContainerProvider travel() {
        return owner.getProvider();
    }

    @Override
    public IHTRReportTravelRouteRefundUI getReportTravelRouteRefund() {
        return this;
    }

    /**
     * The refund takes the leg of a route of its travel: its day, departure and arrival. Its key stays
     * the travel's (route number -99), under which the travel loads its refunds.
     */
    public void copyDataFrom(HTRRoutePointDaoContainer route) {
        // Only the date and the four place ids are copied; distance and refund are left as they
        // are until calculate_distance is called.
        setRefDate(route.getDepartDate());
        setDepartCountryId(route.getDepartCountryId());
        setDepartCityId(route.getDepartCityId());
        setArrivalCountryId(route.getArrivalCountryId());
        setArrivalCityId(route.getArrivalCityId());
    }

    /**
     * The distance between the leg's cities, as the company's distances table has it; none known
     * leaves the mileage at 0, for the server to calculate.
     */
    public void calculate_distance(errorInfo errInfo) {
        // The select runs on this row's own database.
        DbSelect select = DbSelector.get(getDbID()).createSelect();
        // All five values are bound; only the first column of the result is read.
        select.setSqlString("select distance from " + HTRDistance.getTableNameSTATIC() + " where company_id = ? and depart_country_id = ?"
                + " and depart_city_id = ? and arrival_country_id = ? and arrival_city_id = ?");
        select.setParameter(getReportCompanyId(), 0).setParameter(getDepartCountryId(), 1).setParameter(getDepartCityId(), 2)
                .setParameter(getArrivalCountryId(), 3).setParameter(getArrivalCityId(), 4);
        // The distance stays 0 when the select finds no row or fails.
        double distance = 0;
        if (select.select(errInfo) && errInfo.isAllOk())
            distance = select.getValue(0, distance);
        // The select is closed whatever the outcome.
        select.close(errInfo);
        // Rounded to whole units (12.5 becomes 13, 12.4 becomes 12), and the refund is then
        // recomputed from that mileage.
        setMileageValue((int) Math.round(distance));
        calculate_refund_amount();
    }

    /**
     * The refund type: the one chosen, else the company's first; its amount per distance unit gives
     * the refund.
     */
    public void calculate_refund_type(errorInfo errInfo) {
        // getRefundType gives null when the ident's company is empty or the type is not found.
        HRRefundTypeHTR type = (HRRefundTypeHTR) getRefundType();
        if (type == null) {
            List<IHRRefundTypeHTR> types = HRRefundTypeHTR.list(getReportCompanyId(), errInfo);
            // When the company has no types, the row is left unchanged.
            if (types.isEmpty())
                return;
            // The first type is taken in the order HRRefundTypeHTR.list returns them.
            type = (HRRefundTypeHTR) types.get(0);
        }
        // A type already chosen is set again as well, which reloads its unit amount and recomputes
        // the refund.
        doSetRefundType(type, errInfo);
    }

    private void calculate_refund_amount() {
        // For example, 120 units at 0.25 per unit give 30.0; the product is stored without
        // rounding.
        setRefundAmount(getMileageValue() * getMileageRefundUnitAmount());
    }

    @Override
    public boolean validate(Context context, errorInfo errInfo) {
        // Departure and arrival add at most one error each. A missing country gives 507 or 509;
        // otherwise a missing city gives 508 or 510, with the same message.
        if (StringUtilities.isEmpty(getDepartCountryId()))
            addError(errInfo, 507, R.string.htr_route_refund_depart_is_mandatory);
        else if (StringUtilities.isEmpty(getDepartCityId()))
            addError(errInfo, 508, R.string.htr_route_refund_depart_is_mandatory);
        if (StringUtilities.isEmpty(getArrivalCountryId()))
            addError(errInfo, 509, R.string.htr_route_refund_arrival_is_mandatory);
        else if (StringUtilities.isEmpty(getArrivalCityId()))
            addError(errInfo, 510, R.string.htr_route_refund_arrival_is_mandatory);
        // The type is resolved by lookup, so an ident that no longer exists counts as missing.
        if (getRefundType() == null)
            addError(errInfo, 500, R.string.htr_route_refund_type_is_mandatory);
        // Zero mileage passes; it is the value left when no distance is known.
        if (getMileageValue() < 0)
            addError(errInfo, 503, R.string.htr_route_refund_mileage_negative);
        // Errors accumulate, so every failing check is reported together.
        return errInfo.isAllOk();
    }

    @Override
    public void doSave(errorInfo errInfo) {
        // The row is marked as locally updated before it is written.
        setLocalStatusUpdate();
        // The travel is marked changed only when the replace succeeds.
        if (doReplace(errInfo))
            travel().MarkDataChanged();
    }

    @Override
    public boolean canChange() {
        return travel().canChange() && canUpdate();
    }

    @Override
    public boolean canDeleteThis() {
        // Deleting needs a changeable travel and a row that can be deleted either locally or as a
        // stored row.
        return travel().canChange() && (canLocalDelete() || canDelete());
    }

    @Override
    public IHRDate getDate() {
        return getRefDate();
    }

    @Override
    public void doSetDate(IHRDate date, errorInfo outError) {
        // Only the date is set; it is not checked against getAllowedDates here.
        setRefDate(date);
    }

    @Override
    public IHRDateRange getAllowedDates() {
        return travel().getTravelBoundary();
    }

    private static HRCountry country(String country_id) {
        HRCountry country = new HRCountry();
        country.emptyValues();
        country.setCountryId(country_id);
        // An empty id gives null without a lookup. A failed lookup also gives null, and its error
        // is dropped.
        return !StringUtilities.isEmpty(country_id) && country.getByPrimaryKey(new errorInfo()) ? country : null;
    }

    private static HRCity city(String country_id, String city_id) {
        HRCity city = new HRCity();
        city.emptyValues();
        city.setCountryId(country_id);
        city.setCityId(city_id);
        // Only the city id is checked for emptiness before the lookup.
        return !StringUtilities.isEmpty(city_id) && city.getByPrimaryKey(new errorInfo()) ? city : null;
    }

    @Override
    public IHRCountry getDepartCountry() {
        return country(getDepartCountryId());
    }

    @Override
    public IHRCity getDepartCity() {
        return city(getDepartCountryId(), getDepartCityId());
    }

    @Override
    public void doSetDepartCountryCity(IHRCountry country, IHRCity city, errorInfo outError) {
        // A null country or city clears its id to an empty string. The distance and refund are
        // then recomputed, replacing any mileage entered by hand.
        setDepartCountryId(country != null ? country.getCountryId() : "");
        setDepartCityId(city != null ? city.getCityId() : "");
        calculate_distance(outError);
    }

    @Override
    public IHRCountry getArrivalCountry() {
        return country(getArrivalCountryId());
    }

    @Override
    public IHRCity getArrivalCity() {
        return city(getArrivalCountryId(), getArrivalCityId());
    }

    @Override
    public void doSetArrivalCountryCity(IHRCountry country, IHRCity city, errorInfo outError) {
        setArrivalCountryId(country != null ? country.getCountryId() : "");
        setArrivalCityId(city != null ? city.getCityId() : "");
        calculate_distance(outError);
    }

    @Override
    public boolean canChangeMileage() {
        return canChange();
    }

    @Override
    public int getMileage() {
        return getMileageValue();
    }

    @Override
    public void doSetMileage(int mileage, errorInfo outError) {
        // A mileage entered by hand recomputes the refund at the current unit amount.
        setMileageValue(mileage);
        calculate_refund_amount();
    }

    @Override
    public boolean canChangeRefundType() {
        return canChange();
    }

    @Override
    public List<IHRRefundTypeHTR> listAllowedRefundTypes() {
        return HRRefundTypeHTR.list(getReportCompanyId(), new errorInfo());
    }

    @Override
    public IHRRefundTypeHTR getRefundType() {
        HRRefundTypeHTR type = new HRRefundTypeHTR();
        type.emptyValues();
        type.setCompanyId(getRefundTypeIdent().getCompanyId());
        type.setTypeId(getRefundTypeIdent().getTypeId());
        // Emptiness is judged on the company id here, whereas car type and model are judged on
        // their own ids.
        return !StringUtilities.isEmpty(type.getCompanyId()) && type.getByPrimaryKey(new errorInfo()) ? type : null;
    }

    @Override
    public void doSetRefundType(IHRRefundTypeHTR refundType, errorInfo error) {
        HRRefundTypeHTR type = (HRRefundTypeHTR) refundType;
        // The type's unit amount replaces any amount entered through setUnitAmount.
        setRefundTypeIdent(HrHtrData.HTRRefundTypeIdent.newBuilder().setCompanyId(type.getCompanyId()).setTypeId(type.getTypeId()).build());
        setMileageRefundUnitAmount(type.getUnitAmount());
        calculate_refund_amount();
    }

    @Override
    public boolean canChangeCarType() {
        return canChange();
    }

    @Override
    public List<IHRCarTypeHTR> listAllowedCarTypes() {
        return HRCarTypeHTR.list(getReportCompanyId(), new errorInfo());
    }

    @Override
    public IHRCarTypeHTR getCarType() {
        HRCarTypeHTR type = new HRCarTypeHTR();
        type.emptyValues();
        type.setCompanyId(getCarTypeIdent().getCompanyId());
        type.setTypeId(getCarTypeIdent().getTypeId());
        return !StringUtilities.isEmpty(type.getTypeId()) && type.getByPrimaryKey(new errorInfo()) ? type : null;
    }

    /** A car of another kind is no longer the chosen model. */
    @Override
    public void doSetCarType(IHRCarTypeHTR carType, errorInfo outError) {
        HRCarTypeHTR type = (HRCarTypeHTR) carType;
        HrHtrData.HTRCarTypeIdent ident = HrHtrData.HTRCarTypeIdent.newBuilder().setCompanyId(type.getCompanyId()).setTypeId(type.getTypeId()).build();
        // Choosing the same type again keeps the model; a different type resets the model ident to
        // the protobuf default instance.
        if (!ident.equals(getCarTypeIdent()))
            setCarModelIdent(HrHtrData.HTRCarModelIdent.getDefaultInstance());
        setCarTypeIdent(ident);
    }

    @Override
    public boolean canChangeCarModel() {
        // The model can be changed only once the car type resolves to a stored type.
        return canChange() && getCarType() != null;
    }

    @Override
    public List<IHRCarModelHTR> doListAllowedCarModels(errorInfo error) {
        // Models are filtered by the current car type id.
        return HRCarModelHTR.list(getReportCompanyId(), getCarTypeIdent().getTypeId(), error);
    }

    @Override
    public IHRCarModelHTR getCarModel() {
        HRCarModelHTR model = new HRCarModelHTR();
        model.emptyValues();
        model.setCompanyId(getCarModelIdent().getCompanyId());
        model.setModelId(getCarModelIdent().getModelId());
        return !StringUtilities.isEmpty(model.getModelId()) && model.getByPrimaryKey(new errorInfo()) ? model : null;
    }

    @Override
    public void doSetCarModel(IHRCarModelHTR carModel, errorInfo outError) {
        HRCarModelHTR model = (HRCarModelHTR) carModel;
        setCarModelIdent(HrHtrData.HTRCarModelIdent.newBuilder().setCompanyId(model.getCompanyId()).setModelId(model.getModelId()).build());
    }

    @Override
    public boolean canChangeUnitAmount() {
        return canChange();
    }

    @Override
    public void setUnitAmount(double unitAmount) {
        // The refund is recomputed at once; a later doSetRefundType overwrites this unit amount.
        setMileageRefundUnitAmount(unitAmount);
        calculate_refund_amount();
    }

    @Override
    public double getUnitAmount() {
        return getMileageRefundUnitAmount();
    }

    @Override
    public IHRCurrency getCurrency() {
        return travel().getCurrency();
    }

    @Override
    public boolean hasAmount() {
        // Any nonzero refund counts as an amount, negative ones included.
        return getRefundAmount() != 0;
    }

    @Override
    public int getDistanceUnit() {
        return travel().getDistanceUnit();
    }

    @Override
    public String getGenericEntity4Caption() {
        // The caption comes from the configuration of the report's company.
        return travel().getConfig().getCompanyConfig(getReportCompanyId()).getHtrEntity4ExpenseDescription();
    }

    @Override
    public IHTRAccountingReferenceUI AccountingReference() {
        return this;
    }

    @Override
    public IHREmpIdent getEmpIdent() {
        return travel().getEmpIdent();
    }

    @Override
    public String getEntitiesManagerSection() {
        return travel().getEntitiesManagerSection();
    }

    /** The refund's entities in the levels of its travel's section. */
    @Override
    public IHREntitiesTuple getTuple() {
        // A new tuple is built and loaded on each call; any loading error is dropped.
        HREntitiesTupleHTR tuple = new HREntitiesTupleHTR(this, travel().getConfig());
        tuple.doLoadEntities(new errorInfo());
        return tuple;
    }

    @Override
    public void setTuple(IHREntitiesTuple tuple) {
        // The values are written onto this row through a fresh tuple object.
        new HREntitiesTupleHTR(this, travel().getConfig()).setTuple(tuple);
    }

    /** A refund carries its own cost center, job order and fourth entity. */
    @Override
    public boolean hasAccountingReference(boolean isAdvance) {
        // The isAdvance flag is ignored.
        return true;
    }

    @Override
    public boolean hasLicensePlate() {
        // A license plate is offered but never required.
        return true;
    }

    @Override
    public boolean hasMandatoryLicensePlate() {
        return false;
    }
}
