package com.renvalor.hrobjects.ws;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonprotobuf.Dms;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dmslib.DmsDao;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrremotedatalib.ws.HRWebServiceResponseProtobufBidirectionalOLD;

import java.util.ArrayList;
import java.util.List;

/**
 * Protobuf-specific parser for bidirectional synchronization
 */
public abstract class HRWebServiceParserBidirectionalProtobuf<T extends HRWebServiceResponseProtobufBidirectionalOLD> extends HRWebServiceParserBidirectional<T> {

    /**
     * The dao must be a HRBidirectionalQueuableDaoUID, because the overrides below cast to that
     * type without checking.
     */
    public HRWebServiceParserBidirectionalProtobuf(HRBidirectionalQueuableDaoUID dataDao, HRDbBidirectionalSE errorDao, short download_bulk_mode)
    {
        super(dataDao, errorDao, download_bulk_mode);
    }

    @Override
    @Deprecated
    protected void setLocalPrimaryKeyFromWebServiceErrorItem(HRBidirectionalQueuableDao dao, BidirectionalErrorItem item) throws Exception
    {
        // not used by the Protobuf parser
    }

    /**
     * Because this does nothing, accepted new records keep their keys. Matching relies on the row
     * uid instead.
     */
    @Deprecated
    @Override
    protected void setServerPrimaryKeyFromWebServiceErrorItem(HRBidirectionalQueuableDao dao, BidirectionalErrorItem item) throws Exception
    {
        // not used by the Protobuf parser
    }

    @Override
    protected void updateFromWebServiceErrorItem(HRBidirectionalQueuableDao dao, BidirectionalErrorItem item, errorInfo info) throws Exception
    {
        ((HRBidirectionalQueuableDaoUID) dao).updateFromWebServiceErrorItem(item, info);
    }

    /**
     * The cast holds because getErrors builds every item through convertErrors.
     */
    @Override
    protected boolean getByWebServiceErrorItem(HRBidirectionalQueuableDao dao, BidirectionalErrorItem item, errorInfo info) throws Exception
    {
        // records are matched by their row uid
        return ((HRBidirectionalQueuableDaoUID) dao).getByRowUid(((BidirectionalErrorItemProtobuf) item).getPayload().getIdentifier(), info);
    }

    @Override
    protected void processDataArray(T response, DbSyncContext ctx, errorInfo info) throws Exception
    {
        data_dao.processDataFromWebServiceResponse(response, download_bulk_mode, true, ctx, info);
    }

    @Override
    protected List<BidirectionalErrorItem> getErrors(T response, errorInfo info) throws Exception
    {
        final List<WebServiceResponses.RecordErrorResponse> errorsArray = new ArrayList<>();
        // This is an unchecked cast. Each message is turned into a RecordErrorResponse by the
        // response itself.
        for (GeneratedMessageV3 errMessage : (List<GeneratedMessageV3>) response.getErrors())
        {
            errorsArray.add(response.getErrorResponse(errMessage));
        }
        return convertErrors(errorsArray);
    }

    /**
     * The server's answers as error items, one per record answer in input order: the list holds
     * record answers, or lists of them (messages whose repeated field "errors" holds the answers,
     * such as the answers on one kind of row). The data and error row types name the kind of row
     * the answers are for. An empty input gives an empty list.
     */
    protected <E extends GeneratedMessageV3, D extends HRBidirectionalQueuableDao, S extends HRDbBidirectionalSE> List<BidirectionalErrorItem> convertErrors(List<E> errorsArray) throws Exception {

        List<BidirectionalErrorItem> list = new ArrayList<>();

        for (E item : errorsArray)
        {
            if (item instanceof WebServiceResponses.RecordErrorResponse)
            {
                list.add(new BidirectionalErrorItemProtobuf((WebServiceResponses.RecordErrorResponse) item));
                continue;
            }
            Descriptors.FieldDescriptor answers = item.getDescriptorForType().findFieldByName("errors");
            for (Object answer : (List<?>) item.getField(answers))
            {
                list.add(new BidirectionalErrorItemProtobuf((WebServiceResponses.RecordErrorResponse) answer));
            }
        }

        return list;
    }

    /**
     * Replaces each old document id with its new one, and stops at the first failure recorded in
     * info.
     */
    protected void processAttachmentsResponse(Dms.SendAttachmentsResponse response, errorInfo info)
    {
        DmsDao documentDao = new DmsDao();

        for (Dms.SendAttachmentsResponse.Data data : response.getDmsDocsList())
        {
            if (!info.isAllOk())
                break;

            documentDao.HandleWebServiceIdChange(data.getOldId(), data.getNewId(), info);

        }
    }


}
