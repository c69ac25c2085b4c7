/*
 * Parses the user-data response. It resolves the local subject for the given internal user id,
 * writes every related-subject record from the payload with doReplace, then syncs the
 * related-subject table for that subject. The record object is stamped once with the sync context
 * and reused for each protobuf record.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRRelatedSubject;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrprotobuf.HrSubject;
import com.renvalor.hrprotobuf.erm.HrWsErmGetUserData;
import com.renvalor.hrremotedatalib.ws.HRwsERMGetUserDataResponse;
import com.renvalor.zobjects.webservices.ZWebServiceParser;

public class HRwsERMGetUserDataParser extends ZWebServiceParser<HRwsERMGetUserDataResponse> {
    int user_id;  // internal id

    // ----------------------- Constructor  ----------------------

    public HRwsERMGetUserDataParser(int pUserId) {
        user_id = pUserId;
    }

    @Override
    public void parseResponse(HRwsERMGetUserDataResponse pResponse, DbSyncContext pSyncContext, IProgressPublisher pProgressPublisherDW, errorInfo pErr) throws Exception {
        super.parseResponse(pResponse, pSyncContext, pProgressPublisherDW, pErr);
        if (!pErr.isAllOk())
            return;

        HRSubject subject = new HRSubject();
        // If no subject matches the user id, parsing ends without an error and the related
        // subjects in the response are not written.
        boolean isFilled = subject.fillByUserId(user_id, pErr);

        if (!pErr.isAllOk() || !isFilled)
            return;

        // related Subject
        HRRelatedSubject recRelatedSub = new HRRelatedSubject();
        pSyncContext.setSyncStamp(recRelatedSub);

        HrSubject.HRRelatedSubjectRecord proto;
        HrWsErmGetUserData.ERMGetUserDataResponse responsePayload = pResponse.getPayload();

        for (int i = 0; i < responsePayload.getRelatedSubjectsCount(); i++) {

            // Stops at the first failed write; the table sync below is then skipped.
            if (!pErr.isAllOk())
                break;
            proto = responsePayload.getRelatedSubjects(i);
            recRelatedSub.emptyValues();
            recRelatedSub.fromProto(proto);

            recRelatedSub.doReplace(pErr);
        }

        if (!pErr.isAllOk())
            return;

        // Keyed by the subject's ident, not by user_id.
        HRRelatedSubject.customSyncTable(subject.getSbjIdent(), pSyncContext, pErr);
    }
}
