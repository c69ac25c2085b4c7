package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRDownloadQueueTask;
import com.renvalor.hrobjects.HRDownloadQueueTaskIdent;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.webservices.ZWebServiceParser;

/**
 * Stores a differential download: the reply holds only what changed since the last one, unless the
 * device asked for the whole data (a resync is pending for the task: isClientResyncRequest). Once
 * stored, the task is in sync.
 */
public abstract class HRWebServiceParserDifferentialProtobuf<T extends IZWebServiceResponse> extends ZWebServiceParser<T> {
    private final HRDownloadQueueTaskIdent taskIdent;
    private boolean clientResyncRequest;

    public HRWebServiceParserDifferentialProtobuf(HRDownloadQueueTaskIdent taskIdent) {
        this.taskIdent = taskIdent;
    }

    protected boolean isClientResyncRequest() {
        return clientResyncRequest;
    }

    protected abstract void internalParseResponse(T response, DbSyncContext dbSyncContext, IProgressPublisher progressPublisher, errorInfo error) throws Exception;

    @Override
    public void parseResponse(T response, DbSyncContext syncContext, IProgressPublisher progressPublisher, errorInfo err) throws Exception {
        super.parseResponse(response, syncContext, progressPublisher, err);
        if (!err.isAllOk())
            return;
        clientResyncRequest = HRDownloadQueueTask.isResyncRequested(taskIdent, err);
        if (err.isAllOk())
            internalParseResponse(response, syncContext, progressPublisher, err);
        if (err.isAllOk())
            HRDownloadQueueTask.setSynced(taskIdent, "", err);
    }
}
