/*
 * Parses the check-answers response into ERMCheckAnswer rows, then syncs the local table for one
 * user and date range. A single record object is stamped with the sync context's stamp and reused
 * for each protobuf record: emptied, filled and written with doReplace. Any error, from the base
 * parse or from a write, ends processing before the table sync.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.ERM.ERMCheckAnswer;
import com.renvalor.hrprotobuf.erm.CheckFormData;
import com.renvalor.hrprotobuf.erm.HrWsErmGetCheckAnswers;
import com.renvalor.hrremotedatalib.ws.HRwsERMGetCheckAnswerResponse;
import com.renvalor.zobjects.webservices.ZWebServiceParser;

public class HRwsERMGetCheckAnswerParser extends ZWebServiceParser<HRwsERMGetCheckAnswerResponse> {
    /**
     * user_id and dates come from the constructor and are used only for the final table sync.
     */
    private int user_id; // internal id
    private IHRDateRange dates;

    // ----------------------- Constructor  ----------------------

    public HRwsERMGetCheckAnswerParser(int pUserId, IHRDateRange pDates) {
        user_id = pUserId;
        dates = pDates;
    }

    @Override
    public void parseResponse(HRwsERMGetCheckAnswerResponse pResponse, DbSyncContext pSyncContext, IProgressPublisher pProgressPublisherDW, errorInfo pErr) throws Exception {

        ERMCheckAnswer recCheckAnswer = new ERMCheckAnswer();
        // Stamped once before the loop and reused, so every replaced row is written through the
        // same stamped object.
        pSyncContext.setSyncStamp(recCheckAnswer);

        super.parseResponse(pResponse, pSyncContext, pProgressPublisherDW, pErr);
        if (!pErr.isAllOk())
            return;

        CheckFormData.CheckAnswerRecord proto;
        HrWsErmGetCheckAnswers.GetCheckAnswersResponse responsePayload = pResponse.getPayload();

        for (int i = 0; i < responsePayload.getRecordsCount(); i++) {

            // Checked at the top of each pass, so a failed doReplace stops further writes.
            if (!pErr.isAllOk())
                break;

            proto = responsePayload.getRecords(i);
            recCheckAnswer.emptyValues();
            recCheckAnswer.fromProto(proto);

            recCheckAnswer.doReplace(pErr);
        }

        if (!pErr.isAllOk())
            return;

        // Reached only after every record was written without error.
        ERMCheckAnswer.customSyncTables(user_id, dates, pSyncContext, pErr);
    }
}
