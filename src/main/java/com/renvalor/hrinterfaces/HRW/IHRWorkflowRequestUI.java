/*
 * Describes the editable state and the actions behind one work-flow request screen. Fields are
 * exposed as has/get/set groups for reason, dates, times, shift, job order, notes, extra infos,
 * quantities and attachments. Approver and requester actions come as boolean can queries next to
 * methods that take an errorInfo. Validation methods return a boolean and also take an errorInfo
 * for reporting. Reason, request and person info are returned by the same object that receives the
 * edits.
 */
package com.renvalor.hrinterfaces.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;

import java.util.List;
import java.util.TreeSet;

/**
 * Dati e azioni della UI di una richiesta di work-flow:
 *   working status
 *   behavior
 *   caption
 */
public interface IHRWorkflowRequestUI
{
	//------------------------------------------------------------------
	// Supporto e response time
	//------------------------------------------------------------------
	IHRDbBidirectionalSE getErrorSE(errorInfo Error);

	//------------------------------------------------------------------
	// DataModel: Ui
	//------------------------------------------------------------------
	IHREmployeeReason getReason();
	/**
	 * The request is typed as IHRRequestHRW, which gives access to its justification behaviour and
	 * its work-flow level.
	 */
	IHRRequestHRW getRequest();
    boolean hasMissingStampMgr();
    IHRWMissingStampMgr getMissingStampMgr();

    /**
     * Pre- and post-notification are plain boolean properties; hasPreNot and hasPostNot are
     * declared separately further down.
     */
    boolean getIsPreNot();
    void setIsPreNot(boolean Avalue);
    boolean getIsPostNot();
    void setIsPostNot(boolean Avalue);
    // target approvers
    boolean hasTargetApprovers();
    boolean hasMandatoryTargetApprover();
    /**
     * Approvers come back as a list, but the chosen approver is held only as an int user id, read
     * and written through the two methods below.
     */
    List<IHREmployeeReasonHRW_ApproverInfo> getTargetApprovers();
    int getTargetApproverUserId();
    void setTargetApproverUserId(int aTargetApproverId);

    boolean canChangeJustificationBehaviour();

    boolean hasRestShift();
    boolean getIsRestShift();
    void setIsRestShift(boolean Avalue);

    // Turni
    IHREmployeeShiftHRW getShift();
    /**
     * Listing shifts reports problems through an errorInfo; setShift takes a value of the same
     * IHREmployeeShiftHRW type.
     */
    List<IHREmployeeShiftHRW> getListedShifts(errorInfo Error);
    void setShift(IHREmployeeShiftHRW Ashift);
    String getShiftDescription(Context ctx);

    // Job Order
    boolean hasJobOrder();
    boolean hasMandatoryJobOrder();
    IHREmployeeReasonJobOrder getJobOrder();
    List<IHREmployeeReasonJobOrder> getJobOrders();
    void setJobOrder(IHREmployeeReasonJobOrder jo);

    // Motivazioni
    int getNotesBehaviour();
    IHREmployeeReasonCause getNotes_Listed();
    List<IHREmployeeReasonCause> getListedNotes();
	/**
	 * Notes have two forms, a listed IHREmployeeReasonCause and a free String, and each form has
	 * its own getter and setter.
	 */
	void setNotes_Listed(IHREmployeeReasonCause Anote);
	void setNotes_Free(String note);
	String getNotes_Free();
	boolean hasMandatoryNotes();

	// attachments
	boolean hasAttachmentsContext();
	String	getAttachmentsContext();
	boolean mayHasAttachments();
	boolean hasAttachments();
	/** @return Posso inviare parzialmente gli allegegati per primi, in vista della vera richiesta */
	boolean maySendAttachments();
	/** Invia parzialmente gli allegegati per primi, in vista della vera richiesta */
	void doSendAttachments(errorInfo Error);
	/** @return Devo adesso inviare parzialmente gli allegegati per primi, in vista della vera richiesta */
	boolean canSendAttachments();
	/**
	 * Attachments are returned as an IZDmsEntryContainer; mayHasAttachments and hasAttachments are
	 * separate boolean queries beside it.
	 */
	IZDmsEntryContainer getAttachments();
	// -------------------------------------------
	// informazioni extra
	// -------------------------------------------
    boolean hasInfos(Context Ctx);
    boolean hasMandatoryInfos();
    List<IHREmployeeReasonHRW_ReasonInfo> getInfosConfig(Context Ctx);
    /**
     * Free-text infos are keyed by an IHREmployeeReasonInfo, while the listed setter receives only
     * the chosen IHREmployeeReasonInfoDetail.
     */
    String getInfo_Free(IHREmployeeReasonInfo Ainfo);
    void setInfo_Free(IHREmployeeReasonInfo Ainfo, String aValue);
    IHREmployeeReasonInfoDetail getInfo_Listed(IHREmployeeReasonInfo Ainfo);
    void setInfo_Listed(IHREmployeeReasonInfoDetail Ainfo);

	// -------------------------------------------
	// UI main-level fields
	// -------------------------------------------
	boolean viewCompany();
	boolean hasPersonInfo();
	IHRPersonInfo getPersonInfo();
	// Causali e informazioni sulla richiesta
	boolean hasReasonSelection();
	/**
	 * Changing the reason reports through an errorInfo, and getReasons supplies the candidates,
	 * also with an errorInfo.
	 */
	void setReason(IHREmployeeReason AReason, errorInfo Error);
	List<IHREmployeeReason> getReasons(errorInfo Error);
    boolean hasPreNot();
    boolean hasPostNot();

	// Date range
	boolean hasDate_Start();
	boolean hasDate_End();
    boolean hasDate();
	/**
	 * A date can be set as a single date or as separate start and end dates; each of the three has
	 * its own has flag.
	 */
	void setDate(IHRDate newDate);
	void setStartDate(IHRDate newStartDate);
	void setEndDate(IHRDate newEnddate);
	IHRDate getDate();
	IHRDate getStartDate();
	IHRDate getEndDate();
        /**
         * The reference month is an IHRYearMonth and is kept apart from the date fields above.
         */
        boolean hasRefMonth();
        IHRYearMonth getRefMonth();

	// Time range
	boolean hasTime_Start();
	boolean hasTime_End();
    boolean hasTime();
	/**
	 * Times use IHRSpecializedTime, while getDuration returns an IHRInterval and has no setter of
	 * its own.
	 */
	void setStartTime(IHRSpecializedTime newStartTime);
	void setEndTime(IHRSpecializedTime newEnddate);
	void setTime(IHRSpecializedTime newTime);
	IHRSpecializedTime getStartTime();
	IHRSpecializedTime getEndTime();
	IHRSpecializedTime getTime();
	IHRInterval getDuration();
	/**
	 * Stamp direction uses the IHRStamp.Direction type and has its own has flag.
	 */
	void setDirection(IHRStamp.Direction newDirection);
	IHRStamp.Direction getDirection();
	boolean hasDirection();
	// Day shift and stampbar
    boolean hasAttendanceDayShift();
    boolean hasAttendanceStampBar();

	// cancel
	boolean canRequestUserCancel();
	boolean hasCancelBanner();
	/**
	 * The banner caption needs a Context, unlike the reason disclaimer, which is returned without
	 * one.
	 */
	String getCancelBannerCaption(Context Ctx);
	String getReasonDisclaimer();
	boolean hasReasonDisclaimer();

	// approvazione
    boolean canRequestApproverApprove();
    boolean hasMandatoryApproverNotesApprove();
    boolean canRequestApproverReject();
    boolean hasMandatoryApproverNotesReject();
    boolean canRequestApproverCancel();
    boolean hasMandatoryApproverNotesCancel();
    boolean canRequestChangeApproverNotes();
    /**
     * Takes the new notes directly instead of reading them from setApproverNotes.
     */
    void doApproverChangeNotes(String aValue, errorInfo Error);
    String getApproverNotes();
    void setApproverNotes(String notes);
    //Date-range comune
    IHRDateRange getAllowedDateRange();
    boolean hasJustificationBehaviour();
    /**
     * Behaviour choices are IHRRequestJustificationBehaviourItem objects;
     * getJustificationBehaviour below returns the behaviour as a plain int.
     */
    List<IHRRequestJustificationBehaviourItem> getAllowedJustificationBehaviourItems();
    void setJustificationBehaviour(IHRRequestJustificationBehaviourItem aItem);
    IHRRequestJustificationBehaviourItem getJustificationBehaviourItem();
    int getJustificationBehaviour();
	// Quantity
	String getQuantityCaption(Context Ctx);
	boolean hasQuantityCaption();
	// Quantity Hours/Events
	boolean hasQuantity_Hours();
	boolean hasQuantity_Event();
	/**
	 * Event quantities are floats and hour quantities are IHRInterval; the totals further down
	 * have getters and has flags but no setters.
	 */
	float getQuantity_Event();
	void setQuantity_Event(float AquantityEvent);
	IHRInterval getQuantity_Hours();
	void setQuantity_Hours(IHRInterval AquantityHours);
	IHRInterval getTotalQuantity_Hours();
	float getTotalQuantity_Events();
	boolean hasTotalQuantity_Hours();
	boolean hasTotalQuantity_Event();
	/**
	 * Overtime entries are reached through a separate IHROvertimeElementsManager.
	 */
	IHROvertimeElementsManager getOvertimeElementsManager();
    boolean hasOvertimeElements();

	// Alias request
	/**
	 * @return Date di interesse della richiesta
	 */
	TreeSet<IHRDate> getReferencedDates();

	/**
	 * @return Data di riferimento della richiesta
	 */
	IHRDate getTargetDate();

	// turno modificato
	IHRSpecializedTime getShiftStartTime(int row);
	/**
	 * Shift start and end times are addressed by a row index, and getShiftStampsCaption takes a
	 * row count.
	 */
	IHRSpecializedTime getShiftEndTime(int row);
	void setShiftStartTime(IHRSpecializedTime aTime, int row);
	void setShiftEndTime(IHRSpecializedTime aTime, int row);
	boolean hasShiftStampPairs();
	String getShiftStampsCaption(int numRows, Context Ctx);
	/**
	 * Stamp pairs are returned as a list of IHRStampPair, next to the row-based accessors above.
	 */
	List<IHRStampPair> getStampPairs();

    // shift id
    boolean hasShiftId();
    String getShiftId();


    // ------------------------
    // azioni
    // ------------------------
    // Utente
    boolean canChange();

    /**
     * canRequestSend is the query for sending, while the send itself is createRequest, which
     * reports through an errorInfo.
     */
    boolean canRequestSend();
    void createRequest(errorInfo Error);

    /**
     * Approver approve, reject and cancel each report through an errorInfo.
     */
    void doApproverApprove(errorInfo Error);

    void doApproverReject(errorInfo Error);
    void doApproverCancel(errorInfo Error);

    boolean canShowWorkflowInfo();
    /**
     * Work-flow and request errors are exposed as two separate flags.
     */
    boolean hasWorkflowError();

    boolean hasRequestError();

    /**
     * Requester cancellation, next to canRequestUserCancel declared earlier.
     */
    void doUserCancel(errorInfo Error);

	boolean hasFutureRequests();
	/**
	 * Future requests are returned as IHRFutureRequestUI items.
	 */
	List<IHRFutureRequestUI> getFutureRequests();

	// Controlli
	boolean validateReason(errorInfo Error);
	boolean validateRequest(errorInfo Error);

	/**
	 * The approve, reject and cancel checks are declared apart from validateRequest; each returns
	 * a boolean and takes an errorInfo.
	 */
	boolean validateOnApprove(errorInfo Error);
	boolean validateOnReject(errorInfo Error);
	boolean validateOnCancel(errorInfo Error);

}
