package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.dblib.DbSyncableDao;

/**
 * The number of guests of one guest type on an expense, as a stored row of a draft expense or of
 * a report travel expense.
 */
public abstract class HTRExpenseGuestNrDao extends DbSyncableDao {
    public abstract int getMultiGuestTypeId();

    public abstract void setMultiGuestTypeId(int value);

    public abstract int getGuestsNr();

    public abstract void setGuestsNr(int value);
}
