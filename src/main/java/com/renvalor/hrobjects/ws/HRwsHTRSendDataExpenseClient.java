package com.renvalor.hrobjects.ws;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.hrobjects.HTR.HTRReportHead;
import com.renvalor.hrobjects.HTR.HTRReportHeadSE;
import com.renvalor.hrobjects.HTR.HTRReportTravelDocument;
import com.renvalor.hrobjects.HTR.HTRReportTravelDocumentSE;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpense;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpenseAccountingReference;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpenseAccountingReferenceSE;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpenseSE;
import com.renvalor.hrobjects.HTR.HTRReportTravelHead;
import com.renvalor.hrobjects.HTR.HTRReportTravelHeadSE;
import com.renvalor.hrobjects.HTR.HTRReportTravelRouteRefund;
import com.renvalor.hrobjects.HTR.HTRReportTravelRouteRefundSE;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrprotobuf.htr.HrWsHtrSend;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Queued send of the expense reports changed locally, with their travels, mileage refunds and
 * travels' documents with their expenses (and the expenses' accounting references); the reply's
 * rows and the server's answers on each of them are stored.
 */
public class HRwsHTRSendDataExpenseClient extends HRWebServiceMobileClientQueueableBidirectional {

	public HRwsHTRSendDataExpenseClient() {
		super(HRWebApplication.HTR, "hftr_fwsmosenddataexpense", new HTRReportHead());
	}

	@Override
	protected IPayloadParameter factoryPayloadParameter() {
		return new HRwsHTRPayloadParameter() {
			@Override
			protected GeneratedMessageV3 build(errorInfo err) {
				List<HrHtrDataExpense.HTRReportHeadRecord> heads = pendingRecords(new HTRReportHead(), err);
				List<HrHtrDataExpense.HTRReportTravelHeadRecord> travels = pendingRecords(new HTRReportTravelHead(), err);
				if (heads.isEmpty() && travels.isEmpty())
					return null;
				HrWsHtrSend.SendDataExpenseRequest.Builder request = HrWsHtrSend.SendDataExpenseRequest.newBuilder().addAllReportHeads(heads).addAllReportTravelHeads(travels);
				for (HrHtrDataExpense.HTRReportHeadRecord record : heads) {
					// the pending mileage refunds, documents and expenses of each report sent
					HTRReportHead head = new HTRReportHead();
					head.emptyValues();
					head.fromProto(record);
					HTRReportTravelRouteRefund refund = new HTRReportTravelRouteRefund(null);
					refund.emptyValues();
					refund.SetKeyForParent(head);
					request.addAllReportTravelRouteRefunds(HRwsHTRPayloadParameter.<HrHtrDataExpense.HTRReportTravelRouteItemRecord>pendingRecords(refund, err));
					HTRReportTravelDocument document = new HTRReportTravelDocument(null);
					document.emptyValues();
					document.SetReportIdentFromProto(record.getKey());
					request.addAllReportTravelDocuments(HRwsHTRPayloadParameter.<HrHtrDataExpense.HTRReportTravelDocumentRecord>pendingRecords(document, err));
					request.addAllReportTravelExpenses(HRwsHTRSendDataExpenseClient.<HrHtrDataExpense.HTRReportTravelExpenseRecord>pendingOfReport(new HTRReportTravelExpense(null), "fk_report", head, err));
					request.addAllReportTravelExpenseAccrefs(HRwsHTRSendDataExpenseClient.<HrHtrDataExpense.HTRReportTravelExpenseAccRefRecord>pendingOfReport(new HTRReportTravelExpenseAccountingReference(null), "fk_report_expense", head, err));
				}
				return request.build();
			}
		};
	}

	@Override
	protected HRWebServiceParserBidirectional factoryParser() {
		return new HRWebServiceParserBidirectionalProtobuf<HRwsHTRSendDataExpenseResponse>(new HTRReportHead(), new HTRReportHeadSE(), (short) 3) {
			@Override
			protected void processDataArray(HRwsHTRSendDataExpenseResponse response, DbSyncContext ctx, errorInfo info) throws Exception {
				new HTRReportHead().processProtoArray(response.getRecords(), null, ctx, null, info);
				if (!info.isAllOk())
					return;
				// each section's rows sent back are stored by a fresh object: the answers leave the state of the
				// last row answered on the one they read with, and emptyValues does not reset it
				processErrorsArray(convertErrors(response.getPayload().getErrorsTravelHeadsList()), new HTRReportTravelHead(), new HTRReportTravelHeadSE(), getParseInfo(), info);
				if (info.isAllOk())
					new HTRReportTravelHead().processProtoArray(response.getPayload().getReportTravelHeadsList(), ctx, info);
				if (!info.isAllOk())
					return;
				processErrorsArray(convertErrors(response.getPayload().getErrorsRouteRefundsList()), new HTRReportTravelRouteRefund(null), new HTRReportTravelRouteRefundSE(), getParseInfo(), info);
				if (info.isAllOk())
					new HTRReportTravelRouteRefund(null).processProtoArray(response.getPayload().getReportTravelRouteRefundsList(), ctx, info);
				if (!info.isAllOk())
					return;
				processErrorsArray(convertErrors(response.getPayload().getErrorsDocumentsList()), new HTRReportTravelDocument(null), new HTRReportTravelDocumentSE(), getParseInfo(), info);
				if (info.isAllOk())
					new HTRReportTravelDocument(null).processProtoArray(response.getPayload().getReportTravelDocumentsList(), ctx, info);
				if (!info.isAllOk())
					return;
				processErrorsArray(convertErrors(response.getPayload().getErrorsExpensesList()), new HTRReportTravelExpense(null), new HTRReportTravelExpenseSE(), getParseInfo(), info);
				if (info.isAllOk())
					new HTRReportTravelExpense(null).processProtoArray(response.getPayload().getReportTravelExpensesList(), ctx, info);
				if (!info.isAllOk())
					return;
				processErrorsArray(convertErrors(response.getPayload().getErrorsExpenseAccrefsList()), new HTRReportTravelExpenseAccountingReference(null), new HTRReportTravelExpenseAccountingReferenceSE(), getParseInfo(), info);
				if (info.isAllOk())
					new HTRReportTravelExpenseAccountingReference(null).processProtoArray(response.getPayload().getReportTravelExpenseAccrefsList(), ctx, info);
			}
		};
	}

	/** The rows of the dao's table waiting to be sent of the report whose key columns start with prefix. */
	@SuppressWarnings("unchecked")
	private static <R extends GeneratedMessageV3> List<R> pendingOfReport(HRBidirectionalQueuableDao dao, String prefix, HTRReportHead head, errorInfo err) {
		List<R> records = new ArrayList<>();
		DbIteratorContainer iterator = new DbIteratorContainer();
		iterator.setQryString(dao.getSelectString() + " where local_modified > 0 and " + prefix + "_company_id = ? and "
				+ prefix + "_year = ? and " + prefix + "_nr = ?");
		DbQuery query = iterator.getStmtIterate();
		query.setParameter(head.getCompanyId(), 0).setParameter(head.getYear(), 1).setParameter(head.getReportNr(), 2);
		query.open(err);
		DbDao row;
		while (err.isAllOk() && (row = dao.iterateOnNew(iterator, err)) != null)
			records.add((R) ((HRBidirectionalQueuableDao) row).toProto());
		return records;
	}

	@Override
	protected IZWebServiceResponse deserialize(String pRawResponse) throws Exception {
		HRwsHTRSendDataExpenseResponse wsresponse = new HRwsHTRSendDataExpenseResponse();
		wsresponse.setRawResponse(pRawResponse);
		wsresponse.writePayload(HrWsHtrSend.SendDataExpenseResponse.parseFrom(wsresponse.decodeAsProtobufByteArray()));
		return wsresponse;
	}
}
