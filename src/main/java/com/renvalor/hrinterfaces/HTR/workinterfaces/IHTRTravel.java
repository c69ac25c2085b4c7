package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRContractualTreatmentHTR;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;
import com.renvalor.hrinterfaces.IHRCurrency;

import java.util.List;

/**
 * A travel.
 *
 */

public interface IHTRTravel extends IHRBidirectionalErrors {

    /**
     * This method deletes the travel
     *
     * @param outError the reference to a {@link errorInfo} to get error info on any error during the operation
     */
    void doDeleteThis(final errorInfo outError);

    /**
     * This method is used to validate all the UI data.
     *
     * @param context  the current context
     * @param outError the reference to a {@link errorInfo} to get error info on any error during the operation
     */
    boolean validate(Context context, errorInfo outError);

    /**
     * This method saves the travel
     *
     * @param outError the reference to a {@link errorInfo} to get error info on any error during the operation
     */
    void doSave(final errorInfo outError);

    /**
     * Get the manager of the points that belong to the travel.
     *
     * @return the route point manager of the travel.
     */
    IHTRRoutePointMgr getRoutePointMgr();

    /**
     * Get the advance manager of the travel
     *
     * @return the advance manager of the travel
     */
    IHTRAdvanceMgr getAdvanceMgr();

    /**
     * Check if the travel has advances.
     *
     * @return true if the travel has advances, false otherwise
     */
    boolean hasAdvances();

    /**
     * Get is the personal car is used.
     *
     * @return true if is used, false otherwise
     */
    boolean getIsPersonalCar();

    /**
     * The travel number inside the report.
     *
     * @return  the travel number
     */
    int getTravelNumber();

    /**
     * Check if setting is personal car is enabled.
     *
     * @return true if the employee can choose to use personl car, false otherwise
     */
    boolean hasIsPersonalCar();

    /**
     * Check if is personal car can be changed.
     *
     * @return true if the is personal can be changed, false otherwise
     */
    boolean canChangeIsPersonalCar();

    /**
     * Set is personal car.
     *
     * @param isPersonalCar    is personal car
     */
    void setIsPersonalCar(final boolean isPersonalCar);

    /**
     * The contractual treatment of the transaction.
     *
     * @param contractualTreatment the contractual treatment of the transaction
     */
    void setContractualTreatment(final IHRContractualTreatmentHTR contractualTreatment);

    /**
     * The contractual treatment of the transaction.
     *
     * @return the contractual treatment of the transaction otherwise null
     */
    IHRContractualTreatmentHTR getContractualTreatment();

    /**
     * Check if the contractual treatment can be changed
     *
     * @return true if the contractual treatment can be changed, false otherwise
     */
    boolean canChangeContractualTreatment();

    /**
     * Check if the travel has a contractual treatment
     *
     * @return true if the travel has a contractual treatment, false otherwise
     */
    boolean hasContractualTreatment();

    /**
     * Get the available treatments
     *
     * @return the treatments available
     */
    List<IHRContractualTreatmentHTR> listContractualTreatments();

    /**
     * Holds the Accounting Reference manager of the travel
     *
     * @return the {@link IHTRAccountingReferenceMgr} Accounting Reference manager
     */
    IHTRAccountingReferenceMgr getAccountingReference();

    /**
     * Check if the travel has Accounting Reference
     *
     * @return true if the travel has Accounting Reference, false otherwise
     */
    boolean hasAccountingReference();

    /**
     * Holds the notes of the travel.
     *
     * @return the notes of the travel
     */
    String getNotes();

    /**
     * Sets the notes of the travel.
     *
     * @param notes the notes of the travel
     */
    void setNotes(final String notes);

    /**
     * Check if the travel has notes.
     *
     * @return true if the notes were set, false otherwise
     */
    boolean hasNotes();

    /**
     * The currency of the transaction.
     *
     * @return the currency of the transaction otherwise null
     */
    IHRCurrency getCurrency();

    /**
     * Returns the distance unit
     *
     * @return the distance unit
     */
    int getDistanceUnit();

    /**
     * Get the destination point of the travel.
     *
     * @return the destination point of the travel
     */
    IHTRRoutePointUI getDestinationPoint();

    /**
     * The temporal reference for loading / setting the {@link IHRContractualTreatmentHTR}s available for the transaction.
     *
     * @return the temporal reference for loading / setting the {@link IHRContractualTreatmentHTR}s available for the transaction
     */
    IHRDateTime getReferenceDateTime();

    /**
     * Returns the Reason default for the current transaction.
     *
     * @return the Reason default for the current transaction
     */
    IHRReasonHTR getDefaultReason();

    /**
     * Whether doDeleteThis is allowed for this travel. doDeleteThis reports failure only through
     * outError after the attempt, so the UI should consult this check beforehand to decide whether
     * to offer the delete action at all. The related checks of this interface work the same way:
     * canChangeIsPersonalCar guards setIsPersonalCar, and canChangeContractualTreatment guards
     * setContractualTreatment. Neither of those setters takes an errorInfo, so they cannot report
     * a refused change either.
     */
    boolean canDeleteThis();
}
