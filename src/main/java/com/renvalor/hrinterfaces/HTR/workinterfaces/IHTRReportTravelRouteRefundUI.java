package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRCarModelHTR;
import com.renvalor.hrinterfaces.HTR.IHRCarTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRRefundTypeHTR;
import com.renvalor.hrinterfaces.IHRCity;
import com.renvalor.hrinterfaces.IHRCountry;
import com.renvalor.hrinterfaces.IHRCurrency;

import java.util.List;

/**
 * Interface that represent route refunds provided by the motor.
 *
 */
public interface IHTRReportTravelRouteRefundUI {

    /**
     * Check that we can edit the route refund.
     *
     * @return true if the route refund can be edited
     */
    boolean canChange();

    /**
     * Get date of the route refund.
     *
     * @return date of the route refund.
     */
    IHRDate getDate();

    /**
     * Set date of the route refund.
     *
     * @param date date to set
     * @param outError the error object from which you can recover any error or warning message
     */
    void doSetDate(final IHRDate date, final errorInfo outError);

    /**
     * Get the allowed dates for the route refund.
     *
     * @return the allowed dates for the route refund
     */
    IHRDateRange getAllowedDates();

    /**
     * Get the departure city of the route refund.
     *
     * @return the departure city
     */
    IHRCity getDepartCity();

    /**
     * Set the departure city of the route refund.
     *
     * @param country the departure country
     * @param city the departure city
     * @param outError the error info on any error during the operation
     */
    void doSetDepartCountryCity(final IHRCountry country, final IHRCity city, final errorInfo outError);

    /**
     * Get the departure country of the route refund.
     *
     * @return the departure country
     */
    IHRCountry getDepartCountry();

    /**
     * Get the arrival city of the route refund.
     *
     * @return the arrival city
     */
    IHRCity getArrivalCity();

    /**
     * Set the arrival city of the route refund.
     *
     * @param country the arrival country
     * @param city the arrival city
     * @param outError the error info on any error during the operation
     */
    void doSetArrivalCountryCity(final IHRCountry country, final IHRCity city, final errorInfo outError);

    /**
     * Get the arrival country of the route refund.
     *
     * @return the arrival country
     */
    IHRCountry getArrivalCountry();

    /**
     * Check if we can change the mileage of the route refund.
     *
     * @return true if we can change the mileage
     */
    boolean canChangeMileage();

    /**
     * Check if we can change the refund type of the route refund.
     *
     * @return true if we can change the refund type
     */
    boolean canChangeRefundType();

    /**
     * Get the allowed refund types.
     *
     */
    List<IHRRefundTypeHTR> listAllowedRefundTypes();

    /**
     * Sets the refund type of the route refund. Pass an entry taken from listAllowedRefundTypes,
     * and check canChangeRefundType before offering the choice. The parameter name says
     * identifier, but the argument is the full IHRRefundTypeHTR object, which is the same type
     * that getRefundType returns. As with the other doSet methods of this interface, any failure
     * or warning is reported through error, so the caller must inspect it after the call. Unlike
     * setUnitAmount or setCostCenter, this setter can refuse a value. getRefundAmount and
     * hasAmount should be re-read after a change, because the interface exposes the amount only
     * through those getters and has no change listener.
     */
    void doSetRefundType(final IHRRefundTypeHTR refundTypeIdentifier, final errorInfo error);

    /**
     * Get the refund type identifier of the route refund.
     *
     * @return the refund type identifier
     */
    IHRRefundTypeHTR getRefundType();

    /**
     * Get the mileage of the route refund.
     *
     * @return the mileage
     */
    int getMileage();

    /**
     * Set mileage of the route refund.
     *
     * @param mileage mileage to set
     * @param outError the error info on any error during the operation
     */
    void doSetMileage(final int mileage, final errorInfo outError);

    /**
     * Check if we can change car type
     *
     * @return true if we can change car type
     */
    boolean canChangeCarType();

    /**
     * Get the allowed car types.
     *
     */
    List<IHRCarTypeHTR> listAllowedCarTypes();

    /**
     * Set car type of the route refund.
     *
     * @param carTypeIdentifier carType to set
     * @param outError the error info on any error during the operation
     */
    void doSetCarType(final IHRCarTypeHTR carTypeIdentifier, final errorInfo outError);

    /**
     * Get the car type of the route refund.
     *
     * @return the car type
     */
    IHRCarTypeHTR getCarType();

    /**
     * Check if we can change car model
     *
     * @return true if we can change car model
     */
    boolean canChangeCarModel();

    /**
     * Set car model of the route refund.
     *
     * @param carModel the car model to set
     * @param outError the error info on any error during the operation
     */
    void doSetCarModel(final IHRCarModelHTR carModel, final errorInfo outError);

    /**
     * Get the allowed car models.
     *
     */
    List<IHRCarModelHTR> doListAllowedCarModels(final errorInfo error);

    /**
     * Get the car model identifier of the route refund.
     *
     * @return the car model identifier
     */
    IHRCarModelHTR getCarModel();

    /**
     * Check if we can change the unit amount.
     *
     * @return true if we can change the unit amount
     */
    boolean canChangeUnitAmount();

    /**
     * Set the unit amount of the route refund.
     *
     * @param dUnitAmount the unit amount
     */
    void setUnitAmount(final double dUnitAmount);

    /**
     * Get the unit amount of the route refund.
     *
     * @return the unit amount
     */
    double getUnitAmount();

    /**
     * Get the currency of the route refund.
     *
     * @return the currency
     */
    IHRCurrency getCurrency();

    /**
     * Get the total refund amount of the route refund.
     *
     * @return the total refund amount
     */
    double getRefundAmount();

    /**
     * Check if the route refund has an amount.
     *
     * @return true if the route refund has an amount
     */
    boolean hasAmount();

    /**
     * Set the cost center of the route refund.
     *
     * @param sCostCenter the cost center
     */
    void setCostCenter(final String sCostCenter);

    /**
     * Get the cost center of the route refund.
     *
     * @return the cost center
     */
    String getCostCenter();

    /**
     * Get the distance unit of the route refund.
     *
     * @return the distance unit
     */
    int getDistanceUnit();

    /**
     * Set the job order of the route refund.
     *
     * @param sJobOrder the job order
     */
    void setJobOrder(final String sJobOrder);

    /**
     * Get the job order of the route refund.
     *
     * @return the job order
     */
    String getJobOrder();

    /**
     * Set the generic entity of the route refund.
     *
     * @param sGenericEntity4 the generic entity
     */
    void setGenericEntity4(final String sGenericEntity4);

    /**
     * Get the generic entity of the route refund.
     *
     * @return the generic entity
     */
    String getGenericEntity4();

    /**
     * Get the caption of the generic entity of the route refund.
     *
     * @return the caption of the generic entity
     */
    String getGenericEntity4Caption();

    /**
     * Set the notes of the route refund.
     *
     * @param sNotes the notes
     */
    void setNotes(final String sNotes);

    /**
     * Get the notes of the route refund.
     *
     * @return the notes
     */
    String getNotes();

    /**
     * Get the accounting references of the route refund.
     *
     * @return the accounting references
     */
    IHTRAccountingReferenceUI AccountingReference();

    /**
     * Check if the route refund has accounting references.
     *
     * @param isAdvance advance
     * @return true if route refund has accounting references
     */
    boolean hasAccountingReference(boolean isAdvance);

    /**
     * Check if we can delete the route refund.
     *
     * @return true if we can delete the route refund
     */
    boolean canDeleteThis();


    /**
     * Gets the License plate.
     *
     * @return the License plate
     */
    String getLicensePlate();

    /**
     * Set License plate value.
     *
     * @param sLicensePlate - value to set
     */
    void setLicensePlate(final String sLicensePlate);

    /**
     * Check if the route refund has License plate compiled.
     *
     * @return a value that indicates if the route refund has LicensePlate
     */
    boolean hasLicensePlate();

    /**
     * This  method verifies if License plate mandatory has been set
     * @return true if is mandatory, otherwise false
     */
    boolean hasMandatoryLicensePlate();
}
