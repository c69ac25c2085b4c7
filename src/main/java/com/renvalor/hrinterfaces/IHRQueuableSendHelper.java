/*
 * Contract for a helper that queues webservice tasks, loads their parameters and runs the mobile
 * call. It keeps the last errorInfo, a serialized-record count and flags for running again and for
 * pending records. The three QueueWebserviceTask overloads differ in progress display and in the
 * priority, daily-insert, force and retry options.
 */
package com.renvalor.hrinterfaces;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.zinterfaces.IZTask;

public interface IHRQueuableSendHelper {
    IHRQueueTask QueueWebserviceTask( boolean showProgressCard, errorInfo errInfo );
    IHRQueueTask QueueWebserviceTask( errorInfo errInfo);
    void LoadWebserviceParameters( IHRQueueTask wsc, errorInfo errInfo );
    void ExecuteWebserviceMobile( errorInfo err );
    int getSerializedRecordsCount();
    errorInfo getWebServiceErrorInfo();
    void putWebServiceErrorInfo( errorInfo errInfo );
    boolean hasWebServiceErrors();
    void setSyncx( DbSyncContext syncx );
    boolean needRunAgain();
    void RunAgain();
    boolean hasNotify();
    String getCustomSuccessMessage( Context context );
    String getDescription( Context context );
    boolean hasMorePendingRecords();
    IHRQueueTask QueueWebserviceTask( IZTask.TaskPriority priority, long ins_per_day, boolean force, boolean retry_enabled, errorInfo error );
    void addObjectId( String objId );
}
