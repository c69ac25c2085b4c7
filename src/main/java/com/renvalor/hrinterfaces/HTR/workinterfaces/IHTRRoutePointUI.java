package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.renvalor.commoninterfaces.adapters.ISelectableItem;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commoninterfaces.geopoint.IMapPoint;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;
import com.renvalor.hrinterfaces.IHRCustomerOffice;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Interface that represent the route point provided by the motor.
 *
 *
 */

public interface IHTRRoutePointUI extends IMapPoint, IHRBidirectionalErrors {

    /**
     * getPointType returns one of these three strings. isDeparture, isIntermediate and isArrival
     * give the same answer as booleans, without a string comparison.
     */
    String DEPARTURE_POINT_TYPE = "DEPARTURE";
    /**
     * A route can hold any number of points of this type, listed by
     * IHTRRoutePointMgr.getIntermediatePoints. Only these points can be added or deleted through
     * the manager.
     */
    String INTERMEDIATE_POINT_TYPE = "INTERMEDIATE";
    /**
     * The arrival point is returned on its own by IHTRRoutePointMgr.getArrivalPoint, in the same
     * way as the departure point.
     */
    String ARRIVAL_POINT_TYPE = "ARRIVAL";

    /**
     * The annotation has SOURCE retention, so lint checks it at build time and nothing checks it
     * at runtime. getPointType is not annotated with it, so callers should compare its result
     * against these constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({DEPARTURE_POINT_TYPE, INTERMEDIATE_POINT_TYPE, ARRIVAL_POINT_TYPE})
    @interface PointType {}

    /**
     * Address behaviour values, from 1 to 4. getAddressBehaviour returns one of them, and
     * getAllowedAddressBehaviours returns a subset of them as Integers. The value 0 is not one of
     * them.
     */
    int HOME_ADDRESS = 1;
    /**
     * Address behaviour value 2.
     */
    int BRANCH_OFFICE = 2;
    /**
     * Address behaviour value 3. hasCustomerOffice, getCustomerOffice and doListCustomerOffices
     * handle the customer office the point refers to.
     */
    int CUSTOMER_OFFICE = 3;
    /**
     * Address behaviour value 4.
     */
    int OTHER_LOCATION = 4;

    /**
     * SOURCE retention limits this check to lint at build time. setAddressBehaviour still accepts
     * any int at runtime, so a value outside 1 to 4, or one that is not in
     * getAllowedAddressBehaviours, has to be caught by the implementation or by validate.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({HOME_ADDRESS, BRANCH_OFFICE, CUSTOMER_OFFICE, OTHER_LOCATION})
    @interface AddressBehaviour { }

    /**
     * Check that we can edit the route point.
     *
     * @return true if the route point can be edited
     */
    boolean canChange();

    /**
     * Check that we can delete the route point.
     *
     * @return true if the route point can be deleted
     */
    boolean canDeleteThis();

    /**
     * Check if we can change the date of the route point.
     *
     * @return true if we can change the date of the route point
     */
    boolean canChangeDate();

    /**
     * Get date of the route point.
     *
     * @return date of the route point.
     */
    IHRDate getDate();

    /**
     * Set date of the route point.
     *
     * @param date date to set
     */
    void setDate(final IHRDate date);

    /**
     * Get the allowed dates for the route point.
     *
     * @return the allowed dates for the route point
     */
    IHRDateRange getAllowedDates();

    /**
     * Check if we can change the time of the route point.
     *
     * @return true if we can change the time of the route point
     */
    boolean canChangeTime();

    /**
     * Get time of the route point.
     *
     * @return time of the route point.
     */
    IHRSpecializedTime getTime();

    /**
     * Set time of the route point.
     *
     * @param time time to set
     */
    void setTime(final IHRSpecializedTime time);

    /**
     * Check if the time of the route point is not zero.
     *
     * @return true if the time of the route point is not zero
     */
    boolean hasNonZeroTime();

    /**
     * Check if the route point has a time.
     *
     * @return true if the route point has a time
     */
    boolean hasTime();

    /**
     * Check if the route point has a reason.
     *
     * @return true if the route point has a reason
     */
    boolean hasReason();

    /**
     * Check if the route point has notes.
     *
     * @return true if the route point has notes
     */
    boolean hasNotes();

    /**
     * Get the reason of the route point.
     *
     * @return the reason
     */
    IHRReasonHTR getReason();

    /**
     * Set reason of the route point.
     *
     * @param reason reason to set
     */
    void setReason(final IHRReasonHTR reason);

    /**
     * Get the allowed reasons.
     * @param error the error info on any error during the operation
     */
    List<IHRReasonHTR> doListAllowedReasons(final errorInfo error);

    /**
     * Check if the reason must be mandatory in terms of settings and busines logic
     *
     * @return true if the reason must is be mandatory
     */
    boolean hasMandatoryReason();

    /**
     * Get the notes of the route point.
     *
     * @return the notes
     */
    String getNotes();

    /**
     * Set notes of the route point.
     *
     * @param sNotes the notes
     */
    void setNotes(final String sNotes);

    /**
     * The point type.
     *
     * @return the type of the route point: departure, intermediate or arrival.
     */
    String getPointType();

    /**
     * Check if the notes are mandatory
     *
     * @return true if the notes are mandatory
     */
    boolean hasMandatoryNotes();

    /**
     * Check if the route point has a country
     *
     * @return true if the route point has a country
     */
    boolean hasCountry();

    /**
     * Check if we can change the country of the route point
     *
     * @return true if we can change the country
     */
    boolean canChangeCountry();

    /**
     * Check if the route point has a city
     *
     * @return true if the route point has a city
     */
    boolean hasCity();

    /**
     * Check if we can change the city of the route point
     *
     * @return true if we can change the city
     */

    boolean canChangeCity();

    /**
     * Check if the route point has a customer office
     *
     * @return true if the route point has a customer office
     */

    boolean hasCustomerOffice();

    /**
     * Check if we can change the customer office of the route point
     *
     * @return true if we can change the customer office
     */
    boolean canChangeCustomerOffice();

    /**
     * Get the customer office of the route point.
     *
     * @return the customer office
     */
    IHRCustomerOffice getCustomerOffice();

    /**
     * Set the customer office of the route point.
     *
     * @param customerOffice the customer office
     */
    void setCustomerOffice(IHRCustomerOffice customerOffice);

    /**
     * Get the customer offices.
     *
     * @param error the error object from which you can recover any error or warning message
     */
    List<IHRCustomerOffice> doListCustomerOffices(final errorInfo error);

    /**
     * Get a string reason description
     *
     * @param ctx context to get localized
     * @return a string reason description
     */
    String getReasonDescription(final Context ctx);

    /**
     * Get a point subtitle
     *
     * @return a point subtitle
     */
    String getPointSubtitle(final Context ctx);

    /**
     * Get a point title
     *
     * @return a point title
     */
    String getPointTitle(final Context ctx);

    /**
     * Check if the address behaviour of the point can be selected
     *
     * @return true if the address behaviour of the point can be selected
     */
    boolean hasAddressBehaviourSelection();

    /**
     * Get the allowed address behaviours of the route point
     *
     * @return the allowed address behaviours
     */
    List<Integer> getAllowedAddressBehaviours();

    /**
     * Get the address behaviour of the route point
     *
     * @return the address behaviour
     */
    int getAddressBehaviour();


    /**
     * Get the address behaviour item of the route point
     *
     * @return the address behaviour item
     */
    IAddressBehaviourItem getAddressBehaviourItem();

    /**
     * Get the allowed address behaviour items
     *
     * @return the allowed address behaviour items
     */
    List<IAddressBehaviourItem> listAllowedAddressBehaviourItems();

    /**
     * Set the address behaviour of the route point
     *
     * @param addressBehaviour the addressBehaviour
     */
    void setAddressBehaviour(@AddressBehaviour final int addressBehaviour);

    /**
     * Set the city of the route point
     *
     * @param city the cityId
     */
    void setCityId(String city);

    /**
     * Set the country of the route point
     *
     * @param sCountryId the countryId
     */
    void setCountryId(String sCountryId);

    /**
     * Get the country of the route point
     *
     * @return the country id
     */
    String getCountryId();

    /**
     * Get the city of the route point
     *
     * @return the cityId
     */
    String getCityId();

    /**
     * Check if this point is the departure point or not
     *
     * @return true if is the departure point
     */
    boolean isDeparture();

    /**
     * Check if this point is the arrival point or not
     *
     * @return true if is the arrival point
     */
    boolean isArrival();

    /**
     * Check if this point is an intermediate point or not
     *
     * @return true if is an intermediate point
     */
    boolean isIntermediate();

    /**
     * This method returns the coordinates Geo Point
     * @return the coordinates geo point
     */
    IGeoPoint getCoordinates();

    /**
     * This method set the coordinates Geo Point
     * @param coordinates the new coordinates geo point
     */
    void setCoordinates(IGeoPoint coordinates);

    /**
     * Validate the route point.
     *
     * @param error the error object from which you can recover any error or warning message
     */
    boolean validate(final Context context, final errorInfo error);

    /**
     * A selectable item describing an address behaviour of the point.
     *
     */
    interface IAddressBehaviourItem extends ISelectableItem {

        /**
         * The annotation marks the return value as one of the four address behaviour constants, so
         * lint can check switch statements and comparisons on it.
         */
        @AddressBehaviour
        int getAddressBehaviour();
    }
}
