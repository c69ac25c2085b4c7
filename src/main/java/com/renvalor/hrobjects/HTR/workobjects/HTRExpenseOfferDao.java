package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;

/**
 * A guest offered on an expense (an employee of a company, or an external person), as a stored
 * row of a draft expense or of a report travel expense.
 */
public abstract class HTRExpenseOfferDao extends HRBidirectionalQueuableDaoUID {
    protected final HTRExpenseGuestsMgr owner;

    protected HTRExpenseOfferDao(HTRExpenseGuestsMgr owner) {
        this.owner = owner;
    }

    /** The offer is stored. */
    public boolean isSerialized() {
        HTRExpenseOfferDao stored = (HTRExpenseOfferDao) factoryNew();
        stored.setRowUid(row_uid);
        return stored.getByPrimaryKey(new errorInfo());
    }

    /** Sets the key of the expense the guest was offered on. */
    protected abstract void setReferences(HTRExpenseDao expense);

    public abstract boolean getIsExternal();
    public abstract void setIsExternal(boolean value);
    public abstract String getExpenseOfferCompanyId();
    public abstract void setExpenseOfferCompanyId(String value);
    public abstract String getExpenseOfferEmployeeId();
    public abstract void setExpenseOfferEmployeeId(String value);
    public abstract String getExpenseOfferCompanyDescription();
    public abstract void setExpenseOfferCompanyDescription(String value);
    public abstract String getExpenseOfferSubjectSurname();
    public abstract void setExpenseOfferSubjectSurname(String value);
    public abstract String getExpenseOfferSubjectName();
    public abstract void setExpenseOfferSubjectName(String value);
    public abstract int getExpenseOfferMultiGuestTypeId();
    public abstract void setExpenseOfferMultiGuestTypeId(int value);
}
