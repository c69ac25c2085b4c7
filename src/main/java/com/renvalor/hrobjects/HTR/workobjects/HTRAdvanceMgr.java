package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAdvanceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAdvanceMgr;

import java.util.List;

/**
 * The advances of a travel: lists them and adds new local drafts (numbered down from -1) while
 * the travel may change and the employee may ask for advances.
 */
public abstract class HTRAdvanceMgr implements IHTRAdvanceMgr {
    protected final IHTRAdvanceContainerProvider owner;
    /** the row number of the last draft added; drafts count down from -1 */
    protected int last_row_nr;

    protected HTRAdvanceMgr(IHTRAdvanceContainerProvider owner) {
        this.owner = owner;
    }

    /** A new advance of the travel, a local draft keyed to it. */
    abstract HTRAdvanceDao factory(errorInfo errInfo);

    abstract IHRDate getNewItemDate();

    abstract void MarkDataChanged();

    abstract boolean SavePendingObjects(errorInfo errInfo);

    abstract boolean allow_change_manager();

    public abstract boolean canAddAdvance();

    @Override
    public List<? extends IHTRAdvanceBO> getAdvances() {
        return owner.getAdvancesList();
    }

    @Override
    public IHTRAdvanceBO doAddAdvance(errorInfo errInfo) {
        if (!canAddAdvance()) {
            errInfo.addError("advances may not be added to this travel");
            return null;
        }
        HTRAdvanceDao advance = factory(errInfo);
        if (!errInfo.isAllOk())
            return null;
        owner.addAdvanceItem(advance);
        MarkDataChanged();
        return advance;
    }

    @Override
    public boolean doDeleteAdvance(IHTRAdvanceBO advance, errorInfo errInfo) {
        if (HTRRowDeleter.doDelete((HTRAdvanceDao) advance, errInfo)) {
            owner.getAdvancesList().remove(advance);
            MarkDataChanged();
        }
        return errInfo.isAllOk();
    }
}
