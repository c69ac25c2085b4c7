package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAdvanceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAdvanceMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceMgr;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRTravel;
import com.renvalor.hrobjects.HTR.HTRTravelAdvance;
import com.renvalor.hrobjects.HTR.HTRTravelHead;
import com.renvalor.hrobjects.HTR.HTRTravelHeadSE;

import java.util.ArrayList;
import java.util.List;

/**
 * A travel request with its rows: the head, the requested services and the cash advances. It is
 * changed only while it is a draft or was rejected, and saved in one transaction.
 */
public class HTRTravelBO implements IHTRTravelBO, IHTRAdvanceContainerProvider {
    final HRModuleConfigHTRTravel config;
    final HTRTravelHead head;
    private final HTRTravelServiceMgr service_mgr = new HTRTravelServiceMgr();
    private final HTRTravelAdvanceMgr advance_mgr = new HTRTravelAdvanceMgr(this);
    private final List<HTRTravelAdvance> advances = new ArrayList<>();

    public HTRTravelBO(HRModuleConfigHTRTravel config, HTRTravelHead head) {
        this.config = config;
        this.head = head;
    }

    @Override
    public IHRRequest.RequestStatus getRequestStatus() {
        return head.getStatus();
    }

    /** Loads the travel's advances. */
    @Override
    public void doCompleteLoadData(errorInfo errInfo) {
        advances.clear();
        HTRTravelAdvance reader = new HTRTravelAdvance(advance_mgr);
        reader.SetKeyForParent(head);
        DbIteratorContainer iterator = new DbIteratorContainer();
        HTRTravelAdvance advance;
        while ((advance = reader.iterateOnTravelHead(iterator, errInfo)) != null && errInfo.isAllOk()) {
            advances.add(advance);
            advance_mgr.last_row_nr = Math.min(advance_mgr.last_row_nr, advance.getRowNr());
        }
    }

    @Override
    public boolean hasServices() {
        return head.getHasFlight() || head.getHasTrain() || head.getHasFerry() || head.getHasHotel() || head.getHasCarRental();
    }

    @Override
    public IHTRTravelServiceMgr getServiceMgr() {
        return service_mgr;
    }

    @Override
    public boolean hasAdvances() {
        return head.getHasAdvances() || !advances.isEmpty();
    }

    @Override
    public IHTRAdvanceMgr getAdvanceMgr() {
        return advance_mgr;
    }

    @Override
    public IHREmpIdent getEmpIdent() {
        return head.getEmpIdent();
    }

    @Override
    public List<? extends IHTRAdvanceBO> getAdvancesList() {
        return advances;
    }

    @Override
    public void addAdvanceItem(IHTRAdvanceBO item) {
        advances.add((HTRTravelAdvance) item);
    }

    /** The day the employee's settings are read for: the travel's start. */
    IHRDate getHistoryDate() {
        return head.getStartDate();
    }

    /** The date new rows of the travel get: its start. */
    IHRDate getNewItemDate() {
        return head.getStartDate();
    }

    /** Whether the request may still change: a draft, or a request the approver rejected. */
    boolean allow_change_request() {
        IHRRequest.RequestStatus status = head.getStatus();
        return status == IHRRequest.RequestStatus.LocalDraft || status == IHRRequest.RequestStatus.ServerDraft || head.getWasRejected();
    }

    /** The head is to be sent again. */
    void MarkDataChanged() {
        head.setLocalStatusUpdate();
    }

    /** Saves the head and its advances in one transaction. */
    boolean SavePendingObjects(errorInfo errInfo) {
        DbSelector.get().beginTransaction(errInfo);
        if (errInfo.isAllOk())
            head.doReplace(errInfo);
        for (HTRTravelAdvance advance : advances)
            if (errInfo.isAllOk())
                advance.doReplace(errInfo);
        if (errInfo.isAllOk())
            DbSelector.get().commit(errInfo);
        else
            DbSelector.get().rollBack(new errorInfo());
        return errInfo.isAllOk();
    }

    @Override
    public boolean hasOwnErrors() {
        return getOwnError() != null;
    }

    /** The server's answer kept on the head, or null. */
    @Override
    public IHRDbBidirectionalSE getOwnError() {
        HTRTravelHeadSE error = new HTRTravelHeadSE();
        error.emptyValues();
        error.setPrimaryKeyFromSourceDao(head);
        return error.getByPrimaryKey(new errorInfo()) ? error : null;
    }

    @Override
    public boolean hasUnderlyingErrors() {
        return !getAllErrors().isEmpty();
    }

    /** The server's answers kept on the head and on the advances. */
    @Override
    public List<IHRDbBidirectionalSE> getAllErrors() {
        List<IHRDbBidirectionalSE> errors = new ArrayList<>();
        errorInfo err = new errorInfo();
        IHRDbBidirectionalSE own = getOwnError();
        if (own != null)
            errors.add(own);
        for (HTRTravelAdvance advance : advances) {
            HRDbBidirectionalSE error = advance.getErrorDao(err);
            if (error != null)
                errors.add(error);
        }
        return errors;
    }
}
