/*
 * Maps company communications, document type 2, to their own table while reusing all of
 * HRUserDocument's columns, marks and queries. Only the table name, the type and the diff
 * comparisons are set here.
 */
package com.renvalor.hrobjects.ERM;

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.HRUser;

import java.util.ArrayList;
import java.util.List;

/**
 * A communication of the user's company to the user (table user_company_communications).
 */
public class HRUserCompanyCommunication extends HRUserDocument implements IDiffUtilsTarget<HRUserCompanyCommunication>
{
    public HRUserCompanyCommunication()
    {
        super();
        emptyValues();
    }

    public static String getTableNameSTATIC()
    {
        return "user_company_communications";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    public int getDocumentType()
    {
        return 2;
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRUserCompanyCommunication();
    }

    @Override
    public boolean isItemTheSame(HRUserCompanyCommunication item)
    {
        // The cast calls the document rule, which also compares table names, user id and item id.
        return super.isItemTheSame((HRUserDocument) item);
    }

    @Override
    public boolean isContentTheSame(HRUserCompanyCommunication item)
    {
        return super.isContentTheSame((HRUserDocument) item);
    }

    /** The newest communications of the workspace (at most ten, not archived). */
    public static List<HRUserCompanyCommunication> getWorkSpaceUserCommunications(HRUser user, errorInfo err)
    {
        List<HRUserCompanyCommunication> result = new ArrayList<>();
        // Runs the shared list query on this table for unarchived items, with a limit of 10, and
        // casts each row to this class. After a failure the list is empty and err holds the cause.
        for (HRUserDocument d : new HRUserCompanyCommunication().list(user.getUserId(), false, WORKSPACE_ITEMS, err))
            result.add((HRUserCompanyCommunication) d);
        return result;
    }

    public static final int WORKSPACE_ITEMS = 10;
}
