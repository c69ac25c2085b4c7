package com.renvalor.hruilib.HTR.activities.editors.helpers;

import android.content.Context;
import android.widget.Toast;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrobjects.ws.HRWebServiceMobileClientQueueableBidirectional;
import com.renvalor.hrobjects.ws.HRwsHTRSendDataExpenseClient;
import com.renvalor.hruilib.services.HRQueueAlarmManager;

/**
 * Actions on an expense document: the send saves the document and queues the send of the expense
 * data waiting to go, the document with it.
 */
public class DocumentManagerActionHelper {

    private final IHTRDocumentManagerBO documentManager;

    /**
     * Told when the send has been queued.
     */
    public interface DocumentsSendCallback {
        void onDocumentsManagerSendEnqueued();
    }

    public DocumentManagerActionHelper(IHTRDocumentManagerBO documentManager) {
        this.documentManager = documentManager;
    }

    /**
     * Saves the document and queues its send; the callback is told once it is queued, an error is
     * shown.
     */
    public void sendDocumentsManager(Context context, errorInfo errInfo, DocumentsSendCallback callback) {
        documentManager.doUserSaveDraft(errInfo);
        if (errInfo.isAllOk())
            queueExpenseSend(context, errInfo);
        if (!errInfo.isAllOk()) {
            Toast.makeText(context, errInfo.toString(context), Toast.LENGTH_LONG).show();
            return;
        }
        callback.onDocumentsManagerSendEnqueued();
    }

    /**
     * Queues the send of the expense data waiting to go and starts the queue.
     */
    public static void queueExpenseSend(Context context, errorInfo errInfo) {
        queueSend(context, new HRwsHTRSendDataExpenseClient(), errInfo);
    }

    /**
     * Queues the client's send of the data waiting to go and starts the queue.
     */
    public static void queueSend(Context context, HRWebServiceMobileClientQueueableBidirectional client, errorInfo errInfo) {
        client.PrepareCall(null, errInfo);
        if (errInfo.isAllOk())
            client.QueueWebserviceTask(errInfo);
        if (errInfo.isAllOk())
            HRQueueAlarmManager.get().startDequeue(context);
    }
}
