/*
 * Describes the user notification rows to the shared user-document code in HRUserDocument, giving
 * only the table name, document type 4 and a factory for new instances, while both diff
 * comparisons defer to the base class.
 */
package com.renvalor.hrobjects.ERM;

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget;
import com.renvalor.dblib.DbDao;

/**
 * A notification sent to the user (table user_notifications).
 */
public class HRUserNotification extends HRUserDocument implements IDiffUtilsTarget<HRUserNotification>
{
    public HRUserNotification()
    {
        super();
        emptyValues();
    }

    public static String getTableNameSTATIC()
    {
        return "user_notifications";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    public int getDocumentType()
    {
        // Type 4 keeps notifications apart from the other user documents, such as personal
        // documents, which return 3.
        return 4;
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRUserNotification();
    }

    @Override
    public boolean isItemTheSame(HRUserNotification item)
    {
        // The cast gives the argument the static type HRUserDocument, so the call binds to the
        // base overload that takes that type.
        return super.isItemTheSame((HRUserDocument) item);
    }

    @Override
    public boolean isContentTheSame(HRUserNotification item)
    {
        return super.isContentTheSame((HRUserDocument) item);
    }

}
