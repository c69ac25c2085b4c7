package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRVatRateHTR;
import com.renvalor.hrinterfaces.HTR.IHTREmployeeTravelAssignedCar;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;

import java.util.List;

/**
 * IHTRExpenseUI is the interface for interaction with UI for an expense.
 *
 */
public interface IHTRExpenseUI extends IDiffUtilsTarget<IHTRExpenseUI>, IHRBidirectionalErrors {


    /**
     * Callback through which the expense reports changes to its invoice row, so the UI can refresh
     * those fields without reloading the expense. It is registered with
     * setExpenseRowDataChangedListener. The VAT amount and the tax amount always arrive together
     * in one onAmountChanged call, so a listener gets a matching pair rather than two separate
     * updates that could be briefly out of step.
     */
    interface ExpenseRowDataChangedListener {

        /**
         *
         * @param invoiceVatRate the Rate selected as VAT rate
         */
        void onVatRateChanged(IHRVatRateHTR invoiceVatRate);

        /**
         *
         * @param vatAmount the new VAT amount
         * @param taxAmount the new tax amount
         */
        void onAmountChanged(double vatAmount, double taxAmount);
    }

    /**
     * Save expense data pushing changes from UI.
     *
     * @param error         the reference to a {@link errorInfo} to get info on any error during the operation
     */
    void doSave(final errorInfo error);

    /**
     * This method is used to validate all the UI data.
     *
     */
    boolean validate(Context ctx, final errorInfo error);

    /**
     * Check if the expense has error status.
     *
     * @return the boolean value that indicates if the expense has error status
     */
    boolean hasErrorStatus();

    /**
     * Check if the expense can be changed.
     *
     * @return the boolean value that indicates if the expense can be changed
     */
    boolean canChange();

    /**
     * Check if the expense can be deleted.
     *
     * @return the boolean value that indicates if the expense can be deleted
     */
    boolean canDeleteThis();

    /**
     * Check if the date can be changed.
     *
     * @return the boolean value that indicates if the date can be changed
     */
    boolean canChangeDate();

    /**
     * Check if the expense has an assigned car data.
     *
     * @return the boolean value that indicates if the expense has an assigned car data
     */
    boolean hasAssignedCarData();

    /**
     * Check if the expense has a pool car data.
     *
     * @return the boolean value that indicates if the expense has a pool car data
     */
    boolean hasPoolCarData();

    /**
     * Check if the expense type can be changed.
     *
     * @return true if the expense type can be changed, false otherwise
     */
    boolean canChangeExpenseType();

    /**
     * Check if the expense has distance data.
     *
     * @return the boolean value that indicates if the expense has distance data
     */
    boolean hasDistance();

    /**
     * This method returns the travel car agreement id.
     *
     * @return the travel car agreement id
     */
    String getTravelCarAgreementId();

    /**
     * This method sets the travel car agreement id.
     *
     * @param travelCarAgreementId the travel car agreement id to set
     */
    void setTravelCarAgreementId(String travelCarAgreementId);

    /**
     * Get an identifier of the expense that is unique with respect to all other expenses.
     *
     * @return a unique identifier of the expense
     */
    String getUID();

    /**
     * Get the mileage start value.
     *
     * @return the mileage start value
     */
    double getMileageStart();

    /**
     * Set the mileage start value.
     *
     * @param dMileageStart the mileage start value to set
     */
    void setMileageStart(double dMileageStart);

    /**
     * Get the mileage end value.
     *
     * @return the mileage end value
     */
    double getMileageEnd();

    /**
     * Set the Mileage End value.
     *
     * @param dMileageEnd the Mileage End value to set
     */
    void setMileageEnd(double dMileageEnd);

    /**
     * Get the license plate.
     *
     * @return the license plate
     */
    String getLicensePlate();

    /**
     * Set the license plate.
     *
     * @param sLicensePlate the license plate to set
     */
    void setLicensePlate(String sLicensePlate);

    /**
     * Get the refuel quantity.
     *
     * @return the refuel quantity
     */
    double getRefuelQuantity();

    /**
     * Set the refuel quantity.
     *
     * @param dRefuelQuantity the refuel quantity to set
     */
    void setRefuelQuantity(double dRefuelQuantity);

    /**
     * Get the Refuel Amount.
     *
     * @return the Refuel Amount
     */
    double getRefuelAmount();

    /**
     * Set the refuel Amount.
     *
     * @param dRefuelAmount the refuel Amount to set
     */
    void setRefuelAmount(double dRefuelAmount);

    /**
     * Get the notes of the expense.
     *
     * @return the notes of the expense
     */
    String getNotes();

    /**
     * Set the notes of the expense.
     *
     * @param sNotes the notes to set
     */
    void setNotes(String sNotes);

    /**
     * Get the date of the expense.
     *
     * @return the date of the expense
     */
    IHRDate getDate();

    /**
     * This method sets the date for this expense.
     *
     * @param date   the date to set
     *
     * @return true if the date changes and it occurs that an user explicit ratification is required, false otherwise
     */
    boolean doSetDate(final IHRDate date, final errorInfo error);

    /**
     * Local branch office flag of the expense. hasLocalBranchOffice tells whether the flag applies
     * to this expense at all, so check it before showing or reading this value. The interface
     * pairs hasX and getX in the same way for other fields.
     */
    boolean getIsLocalBranchOffice();

    /**
     * Stores the local branch office flag. Unlike the doSet methods of this interface it takes no
     * errorInfo, so it has no way to report a refused or invalid change to the caller.
     */
    void setIsLocalBranchOffice(boolean bFlag);

    /**
     * True when the local branch office flag applies to this expense. Check it before calling
     * getIsLocalBranchOffice or setIsLocalBranchOffice.
     */
    boolean hasLocalBranchOffice();

    /**
     * Get the Accounting Reference of the expense.
     *
     * @return the Accounting Reference of the expense
     */
    IHTRAccountingReferenceUI AccountingReference();

    /**
     * Get the amount block of the expense.
     *
     * @return the amount block of the expense
     */
    IHTRExpenseAmountBlockUI AmountBlock();

    /**
     * Check if the expense that has Accounting Reference.
     *
     * @return the boolean value that indicates if the expense has Accounting Reference
     */
    boolean hasAccountingReference(boolean isAdvance);

    /**
     * Returns the type identifier of the expense UI.
     *
     * @return the type identifier of the expense UI
     */
    IHRExpenseTypeHTR getExpenseType();

    /**
     * Manager of the accounting references of the expense. It is separate from
     * AccountingReference(), which returns the single accounting reference UI of the expense, and
     * from hasAccountingReference, which takes an advance flag.
     */
    IHTRAccountingReferenceMgr getAccountingReferencesMgr();

    /**
     * Sets the expense type of the expense.
     *
     * @param expenseType the expense type to set
     */
    void doSetExpenseType(final IHTRExpenseTypeIdentWrapper expenseType, final errorInfo error);

    /**
     * Overload that takes the expense type object itself, such as an entry of
     * listAllowedExpenseTypes, instead of the ident wrapper. Like the wrapper variant, it reports
     * failures through error. Check canChangeExpenseType first.
     */
    void doSetExpenseType(final IHRExpenseTypeHTR expenseType, final errorInfo error);

    /**
     * Get the country id of the expense.
     *
     * @return the country id, null if no information available
     */
    String getCountryId();

    /**
     * Set the country id of the expense.
     *
     * @param countryId the country id, null if no information available.
     */
    void setCountryId(String countryId);

    /**
     * Get the country description of the expense.
     *
     * @return the country description, null if no information available
     */
    String getCountryDescription();

    /**
     * Get the city id of the expense.
     *
     * @return the city id, null if no information available
     */
    String getCityId();

    /**
     * Set the city id of the expense.
     *
     * @param city  the city id, null if no information available
     */
    void setCityId(String city);

    /**
     * Get the city description of the expense.
     *
     * @return the city description, null if no information available
     */
    String getCityDescription();

    /**
     * Get the description of the city or of the country of the expense.
     *
     * @return  the city or country description
     *
     * @see IHTRExpenseUI#getCityId()
     */
    String getCityOrCountryDescription(Context ctx);

    /**
     * Check if the job order is to be invoiced.
     *
     * @return the boolean value that indicates if the job order is to be invoiced
     */
    boolean getJoborderToBeInvoiced();

    /**
     * This method sets whether the job order is to be invoiced.
     *
     * @param bFlag the new value for the job order to be invoiced flag
     */
    void setJoborderToBeInvoiced(boolean bFlag);

    /**
     * Check if the Invoice Tax Amount box should be displayed.
     *
     * @return the boolean value that indicates if the Invoice Tax Amount box should be displayed
     */
    boolean hasInvoiceRowData();

    /**
     * Get the invoice vat amount.
     *
     * @return the invoice vat amount
     */
    double getInvoiceVatAmount();

    /**
     * Get the invoice vat amount as formatted string.
     *
     * @return the invoice vat amount as formatted string
     */
    String getInvoiceVatFormattedAmount();

    /**
     * Get the invoice VAT rate.
     *
     * @return the invoice VAT rate
     */
    IHRVatRateHTR getInvoiceVatRate();

    /**
     * This method sets the invoice VAT rate.
     *
     * @param vatRate invoice VAT rate
     */
    void setInvoiceVatRate(final IHRVatRateHTR vatRate);

    /**
     * Sets the jobOrder for the transaction.
     *
     * @param sJobOrder - the jobOrder to set
     */
    void setJobOrder(final String sJobOrder);

    /**
     * This method returns the jobOrder
     *
     * @return the jobOrder
     */
    String getJobOrder();

    /**
     * Check if the JobOrder is valued
     *
     * @return true if the JobOrder is valued, false otherwise
     */
    boolean hasJobOrder();

    /**
     * Gets the jobOrder to be invoice.
     *
     * @return true if the jobOrder is to be invoice, false otherwise
     */
    boolean hasJobOrderToBeInvoice();

    /**
     * Get the allowed expense types as {@link IHRExpenseTypeHTR}s.
     *
     * @return the allowed expense types
     */
    List<IHRExpenseTypeHTR> listAllowedExpenseTypes();


    /**
     * Get the allowed VAT rates as {@link IHRVatRateHTR}s.
     *
     * @return the allowed VAT rates
     */
    List<IHRVatRateHTR> listAllowedVatRates();

    /**
     * Check if the expense has date data.
     *
     * @return the boolean value that indicates if the expense has date data
     */
    boolean hasDate();

    /**
     * This method get the generic entity 4
     *
     * @return the value of the generic entity 4
     */
    String getGenericEntity4();

    /**
     * This method set the generic entity 4
     *
     * @param sListEntry - the value to be set to the generic entity 4
     */
    void setGenericEntity4(final String sListEntry);

    /**
     * This method get the caption of the generic entity 4
     *
     * @return the caption of the generic entity 4
     */
    String getGenericEntity4Caption();

    /**
     * Check if the generic entity 4 can contain data
     *
     * @return true if the generic entity 4 can contain data, false otherwise
     */
    boolean hasGenericEntity4();

    /**
     * Returns if the JobOrder can be changed
     *
     * @return true if the JobOrder can be changed, false otherwise
     */
    boolean canChangeJobOrder();

    /**
     * Checks if the generic entity 4 can be changed
     *
     * @return true if the generic entity 4 can be changed, false otherwise
     */
    boolean canChangeGenericEntity4();

    /**
     * Get the distance of the current transaction.
     *
     * @return the distance of the current transaction
     */
    double getDistance();

    /**
     * Sets distance for the current transaction.
     *
     * @param dDistance - the distance to set
     */
    void setDistance(final double dDistance);

    /**
     * Get the distance total for the current transaction.
     *
     * @return the distance total for the current transaction
     */
    double getDistanceTotal();

    /**
     * Get the distance unit to be use.
     *
     * @return the distance unit
     */
    int getDistanceUnit();


    /**
     * Sets distance total for the current transaction.
     *
     * @param dDistance - the distance total to set
     */
    void setDistanceTotal(final double dDistance);

    /**
     * Get the allowed assigned car data.
     *
     * @param outError the reference to a {@link errorInfo} to get error info on any error during the operation
     * @return the allowed assigned car data
     */
    List<IHTREmployeeTravelAssignedCar> doListAssignedFuelCard(final errorInfo outError);

    /**
     * This method verifies if checkin-checkout date range has been set
     * @return true if has been set checkin-checkout date range, otherwise false
     */
    boolean hasCheckInOutDates();

    /**
     * This method verifies if checkin-checkout date range mandatory has been set
     * @return true if is mandatory, otherwise false
     */
    boolean hasMandatoryCheckInOutDates();

    /**
     * This method returns the allowed checkin-checkout date range
     * @return the allowed checkin-checkout date range
     */
    IHRDateRange getCheckinOutDateRange();

    /**
     * Sets the allowed checkin-checkout date range
     */
    void setCheckinOutDateRange(final IHRDateRange dateRangeCheckinOut);

    /**
     * This method returns the checkin date
     * @return the checkin date
     */
    IHRDate getCheckinDate();

    /**
     * This method sets the checkin date
     * @param checkinDate the checkin date
     */
    void setCheckinDate(final IHRDate checkinDate);

    /**
     * This method returns the checkout date
     * @return the checkout date
     */
    IHRDate getCheckoutDate();

    /**
     * This method sets the checkout date
     * @param checkoutDate the checkout date
     */
    void setCheckoutDate(final IHRDate checkoutDate);

    /**
     * This method verifies if distance is mandatory
     * @return true if is mandatory, otherwise false
     */
    boolean hasMandatoryDistance();

    /**
     * This method verifies if notes is mandatory has been set
     * @return true if is mandatory, otherwise false
     */
    boolean hasMandatoryNotes();

    /**
     * This method verifies if License Plate mandatory has been set
     * @return true if is mandatory, otherwise false
     */
    boolean hasMandatoryLicensePlate();

    /**
     * True when a license plate applies to this expense. hasMandatoryLicensePlate is a separate
     * check that tells whether a value is also required. setLicensePlate takes no errorInfo, so
     * these checks are the only guard the caller has before writing the field.
     */
    boolean hasLicensePlate();

    /**
     * This method verifies if Location has been set
     * @return true if has been set, otherwise false
     */
    boolean hasLocation();

    /**
     * This method returns current cordinates set
     * @return the coordinates
     */
    IGeoPoint getCoordinates();

    /**
     * This method sets the coordinates
     *
     * @param iGeoPoints the coordinates
     */
    void setCoordinates(IGeoPoint iGeoPoints);

    /**
     * This  method verifies if Location mandatory has been set
     * @return true if is mandatory, otherwise false
     */
    boolean hasMandatoryLocation();

    /**
     * Gets the cost center for the transaction.
     *
     * @return the cost center for the transaction
     */
    String getCostCenter();

    /**
     * Checks if a cost center is present for the transaction.
     *
     * @return true if the cost center is present for the transaction, false otherwise
     */
    boolean hasCostCenter();

    /**
     * This method returns if the cost center of the expense can be changed
     * @return true if the cost center can be changed, otherwise false
     */
    boolean canChangeCostCenter();

    /**
     * Sets the cost center for the transaction.
     *
     * @param sCostCenter the cost center for the transaction
     */
    void setCostCenter(final String sCostCenter);


    /**
     * Holds the guests manager of the expense.
     *
     */
    IHTRExpenseGuestsMgr getExpenseGuestsMgr();

    /**
     * Check if the expense has guests manager.
     *
     * @return the boolean value that indicates if the expense has guests manager
     */
    boolean hasExpenseGuests();

    /**
     * Check if the invoice tax amount box should be mandatory
     *
     * @return the boolean value that indicates if the invoice tax box should be mandatory
     */
    boolean hasMandatoryInvoiceFieldRowInvoiceTaxAmount();

    /**
     * Check if the invoice vat amount box should be mandatory
     *
     * @return the boolean value that indicates if the invoice vat amount box should be mandatory
     */
    boolean hasMandatoryInvoiceFieldRowInvoiceVatAmount();

    /**
     * Check if the invoice vat rate box should be mandatory
     *
     * @return the boolean value that indicates if the invoice vat rate box should be mandatory
     */
    boolean hasMandatoryInvoiceFieldRowInvoiceVatRate();

    /**
     * Get the Invoice Tax Amount
     *
     * @return the Invoice Tax Amount
     */
    double getInvoiceTaxAmount();

    /**
     * Get the Invoice Tax Amount as formatted string
     *
     * @return the Invoice Tax Amount as formatted string
     */
    String getInvoiceTaxFormattedAmount();

    /**
     * Whether the notes of the expense may be edited. setNotes takes no errorInfo and cannot
     * report a refusal, so the UI should consult this before enabling the notes field.
     */
    boolean canChangeNotes();

    /**
     * Whether the check-in and check-out dates may be edited. setCheckinDate, setCheckoutDate and
     * setCheckinOutDateRange take no errorInfo, so call this check first. hasCheckInOutDates and
     * hasMandatoryCheckInOutDates separately tell whether the dates apply and whether they are
     * required.
     */
    boolean canChangeCheckInOutDates();

    /**
     * Registers the listener for invoice row changes, meaning the VAT rate and the VAT and tax
     * amounts. The method takes a single listener, not a list of them.
     */
    void setExpenseRowDataChangedListener(final ExpenseRowDataChangedListener expenseRowDataChangedListener);

    /**
     * The Manager may contain a valid notion of date range from which the single expense date must be included.
     *
     * @return the Manager's expected date range, null if Manager is not specific on the expected date range
     */
    IHRDateRange getAllowedDates();

    /**
     * This method verifies if pool car data is mandatory
     * @return true if is mandatory, otherwise false
     */
    boolean hasMandatoryPoolCarData();

    /**
     * This method verifies if assigned car data is mandatory
     * @return true if is mandatory, otherwise false
     */
    boolean hasMandatoryAssignedCarData();
}
