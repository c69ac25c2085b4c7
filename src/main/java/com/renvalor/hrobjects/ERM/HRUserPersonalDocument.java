/*
 * Describes the user's personal document rows to HRUserDocument, giving the table name, document
 * type 3 and a factory, with diff comparisons deferred to the base class. A static helper lists
 * the recent personal documents of a user through the base list query.
 */
package com.renvalor.hrobjects.ERM;

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.HRUser;

import java.util.ArrayList;
import java.util.List;

/**
 * A personal document of the user (pay slip, certificate...) (table user_personal_documents).
 */
public class HRUserPersonalDocument extends HRUserDocument implements IDiffUtilsTarget<HRUserPersonalDocument>
{
    public HRUserPersonalDocument()
    {
        super();
        emptyValues();
    }

    public static String getTableNameSTATIC()
    {
        return "user_personal_documents";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    public int getDocumentType()
    {
        return 3;
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRUserPersonalDocument();
    }

    @Override
    public boolean isItemTheSame(HRUserPersonalDocument item)
    {
        return super.isItemTheSame((HRUserDocument) item);
    }

    @Override
    public boolean isContentTheSame(HRUserPersonalDocument item)
    {
        return super.isContentTheSame((HRUserDocument) item);
    }

    /** The newest personal documents of the workspace (at most ten, not archived). */
    public static List<HRUserPersonalDocument> getLastUserPersonalDocuments(HRUser user, errorInfo err)
    {
        List<HRUserPersonalDocument> result = new ArrayList<>();
        // A fresh instance is created only to reach the instance method list. The cast on each
        // element relies on list returning instances made by this class's factoryNew.
        for (HRUserDocument d : new HRUserPersonalDocument().list(user.getUserId(), false, HRUserCompanyCommunication.WORKSPACE_ITEMS, err))
            result.add((HRUserPersonalDocument) d);
        // When nothing matches, an empty list is returned, never null.
        return result;
    }
}
