package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget;
import com.renvalor.commoninterfaces.adapters.IFilterable;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;
import com.renvalor.hrinterfaces.IHRCountry;
import com.renvalor.hrinterfaces.IReceiptRecognized;
import com.renvalor.zinterfaces.IViewerCustomAction;

import java.util.List;

/**
 * Business interface of an HTRDocumentManager.
 *
 */
public interface IHTRDocumentManagerBO extends IHTRDocumentManagerUI, IDiffUtilsTarget<IHTRDocumentManagerBO>, IHRBidirectionalErrors, IFilterable, IHTRLinkedTransactionObject {

    /**
     * Private interaction with the document manager during the completion of data loading.
     *
     * @param outError error info
     */
    void doCompleteLoadData(errorInfo outError);

    /**
     * The key of the document manager.
     *
     * @return the key as a {@link IHTRDocumentManagerIdent}
     */
    IHTRDocumentManagerIdent getKey();

    /**
     * Check if there may be local changes in the document manager. Such changes would be lost in case of refresh of
     * data.
     *
     * @return true if local changes may exist, false otherwise
     */
    boolean hasLocalChanges();

    /**
     * The manager can have receipts with text recognition.
     *
     * @return true if the Manager can have receipts with text recognition
     */
    boolean hasReceiptsTextRecognition();

    /**
     * The custom action implementing receipts text recognition.
     *
     * @return the custom action implementing receipt text recognition, null if no such support in this context
     *
     * @see IHTRDocumentManagerBO#hasReceiptsTextRecognition()
     */
    IViewerCustomAction getReceiptsTextRecognitionCustomAction();

    /**
     * The title of the summary of the Manager.
     *
     * @param ctx   context to get localized text
     * @return the summary title
     */
    String getSummaryTitle(Context ctx);

    /**
     * Set the data of the Manager from a recognized receipt.
     *
     * @param selectedReceipt    the recognized receipt selected by the user
     * @param outError           error info
     */
    void doSetFromReceiptRecognized(IReceiptRecognized selectedReceipt, errorInfo outError);

    /**
     * Country of the expected receipt.
     *
     * @return the country of the expected receipt
     */
    IHRCountry getReceiptExpectedCountry();
    /**
     * Date range of the expected receipt.
     *
     * @return the date range of the expected receipt
     */
    IHRDateRange getReceiptExpectedDateRange();

    /**
     * True if the manager may be marked as draft
     * @return true if the manager may be marked as draft
     */
     boolean mayUserSaveDraft();

     /**
      * True if the Manager may be saved in the server.
      *
      * @return true if the Manager may be saved in the server.
      */
    boolean isServerPersistent();

    /**
     * User explicit request to save the manager as draft.
     * @param outError  the reference to a {@link errorInfo} to get info on any error during the operation
     */
    void doUserSaveDraft(errorInfo outError);

    /**
     *  Return the manager that originated this template, if any, null otherwise.
     * @return  the source template
     */
    IHTRDocumentManagerBO getSourceTemplate();

    /**
     * True if the Manager may be saved as draft.
     * @param ctx       context to evaluate the condition
     * @param outError  error info
     * @return true if the Manager may be saved as draft
     */
    boolean canUserSaveDraft(Context ctx, errorInfo outError);

    /**
     * True if the Manager may be deleted as draft.
     * @return true if the Manager may be deleted as draft
     */
    boolean canUserDeleteDraft();

    /**
     * User explicit request to delete the draft.
     * @param outError  the reference to a {@link errorInfo} to get info on any error during the operation
     */
    void doUserDeleteDraft(errorInfo outError);

    /**
     * Check if the Manager may be deleted.
     *
     * @return true if the Manager may be deleted
     */
    boolean canDeleteManager();

    /**
     * Delete the Manager.
     *
     * @param error  the reference to a {@link errorInfo} to get info on any error during the operation
     */
    void doDeleteManager(errorInfo error);

    /**
     * Save data of the Manager.
     *
     * @param outError  the reference to a {@link errorInfo} to get info on any error during the operation
     *
     */
    void doSaveManager(errorInfo outError);

    /**
     * Check if the Manager may be copied as template.
     *
     * @return true if the Manager may be copied as template
     */
    boolean canCopyAsTemplate();

    /**
     * Create a copy of the Manager and save it as template, returning the template created or null on error.
     *
     * @param description    the description (from UI) of the template to create
     * @param outError       the reference to a {@link errorInfo} to get info on any error during the operation
     *
     * @return the template created or null on error
     */
    IHTRDocumentManagerBO doCopyAsTemplate(String description, errorInfo outError);

    /**
     * Find the Container of reports of the Manager among the given travels.
     *
     * @param travels           the list of the service's travels
     * @return the Container reports of the Manager, null if not found
     */
    IHTRDocumentManagerContainer findCandidatesContainers(List<IHTRReportTravel> travels);

    /**
     * Check the equality of the two document managers.
     *
     * @param object    the object to check for equality
     * @return true if the two document managers are equal, false otherwise
     */
    @Override
    boolean equals(Object object);

}
