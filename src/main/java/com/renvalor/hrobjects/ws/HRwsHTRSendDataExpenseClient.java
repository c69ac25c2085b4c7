/*
 * Builds and handles a queued two-way send of the expense reports changed on the device. The
 * payload builder reads the report heads waiting to be sent and, for each one, the pending rows of
 * every child table of that report; when no head is pending it sends nothing. The reply parser
 * first stores the returned report heads, then walks the child sections in a fixed order, storing
 * the server's answers on each section and then its returned rows, and stops at the first error.
 * deserialize turns the raw reply into the response object the parser reads.
 */
package com.renvalor.hrobjects.ws;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.HTRReportHead;
import com.renvalor.hrobjects.HTR.HTRReportHeadSE;
import com.renvalor.hrobjects.HTR.HTRReportTravelAccountingReference;
import com.renvalor.hrobjects.HTR.HTRReportTravelAccountingReferenceSE;
import com.renvalor.hrobjects.HTR.HTRReportTravelAdvance;
import com.renvalor.hrobjects.HTR.HTRReportTravelAdvanceSE;
import com.renvalor.hrobjects.HTR.HTRReportTravelDocument;
import com.renvalor.hrobjects.HTR.HTRReportTravelDocumentSE;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpense;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpenseAccountingReference;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpenseAccountingReferenceSE;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpenseSE;
import com.renvalor.hrobjects.HTR.HTRReportTravelFinancialTransaction;
import com.renvalor.hrobjects.HTR.HTRReportTravelFinancialTransactionSE;
import com.renvalor.hrobjects.HTR.HTRReportTravelHead;
import com.renvalor.hrobjects.HTR.HTRReportTravelHeadSE;
import com.renvalor.hrobjects.HTR.HTRReportTravelRoute;
import com.renvalor.hrobjects.HTR.HTRReportTravelRouteRefund;
import com.renvalor.hrobjects.HTR.HTRReportTravelRouteRefundSE;
import com.renvalor.hrobjects.HTR.HTRReportTravelRouteSE;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrprotobuf.htr.HrWsHtrSend;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendDataTravel;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Queued send of the expense reports changed locally, with their travels (and the travels' routes,
 * advances, financial transactions and accounting references), mileage refunds and travels'
 * documents with their expenses (and the expenses' accounting references); the reply's rows and
 * the server's answers on each of them are stored.
 */
public class HRwsHTRSendDataExpenseClient extends HRWebServiceMobileClientQueueableBidirectional {

	public HRwsHTRSendDataExpenseClient() {
		// The client calls the hftr_fwsmosenddataexpense routine of the HTR application, with a
		// report head as its dao.
		super(HRWebApplication.HTR, "hftr_fwsmosenddataexpense", new HTRReportHead());
	}

	@Override
	protected IPayloadParameter factoryPayloadParameter() {
		return new HRwsHTRPayloadParameter() {
			@Override
			protected GeneratedMessageV3 build(errorInfo err) {
				List<HrHtrDataExpense.HTRReportHeadRecord> heads = pendingRecords(new HTRReportHead(), err);
				// With no pending head the builder returns null, and no child table is read.
				if (heads.isEmpty())
					return null;
				// The request starts with all the heads, and the loop then appends the children of
				// every head, so each child list holds the rows of all reports in head order.
				HrWsHtrSend.SendDataExpenseRequest.Builder request = HrWsHtrSend.SendDataExpenseRequest.newBuilder().addAllReportHeads(heads);
				for (HrHtrDataExpense.HTRReportHeadRecord record : heads) {
					// the pending travels (with their routes, advances, financial transactions and
					// accounting references), mileage refunds, documents and expenses of each report sent
					HTRReportHead head = new HTRReportHead();
					head.emptyValues();
					// The head is rebuilt from the record being sent, so its key can scope the
					// child reads below.
					head.fromProto(record);
					HTRReportTravelHead travel = new HTRReportTravelHead();
					travel.emptyValues();
					// The child takes the report's key before pendingRecords reads its pending
					// rows, so only that report's rows are added.
					travel.SetKeyForParent(head);
					request.addAllReportTravelHeads(HRwsHTRPayloadParameter.<HrHtrDataExpense.HTRReportTravelHeadRecord>pendingRecords(travel, err));
					HTRReportTravelRoute route = new HTRReportTravelRoute();
					route.emptyValues();
					route.SetKeyForParent(head);
					request.addAllReportTravelRoutes(HRwsHTRPayloadParameter.<HrHtrDataExpense.HTRReportTravelRouteHeadRecord>pendingRecords(route, err));
					HTRReportTravelAdvance advance = new HTRReportTravelAdvance(null);
					advance.emptyValues();
					advance.SetKeyForParent(head);
					request.addAllReportTravelAdvances(HRwsHTRPayloadParameter.<HrHtrDataExpense.HTRReportTravelAdvanceRecord>pendingRecords(advance, err));
					HTRReportTravelFinancialTransaction transaction = new HTRReportTravelFinancialTransaction(null);
					transaction.emptyValues();
					transaction.SetKeyForParent(head);
					request.addAllReportTravelFinTrans(HRwsHTRPayloadParameter.<HrHtrDataExpense.HTRReportTravelFinTransRecord>pendingRecords(transaction, err));
					HTRReportTravelAccountingReference reference = new HTRReportTravelAccountingReference(null);
					reference.emptyValues();
					reference.SetKeyForParent(head);
					request.addAllReportTravelAccrefs(HRwsHTRPayloadParameter.<HrHtrDataExpense.HTRReportTravelAccRefRecord>pendingRecords(reference, err));
					HTRReportTravelRouteRefund refund = new HTRReportTravelRouteRefund(null);
					refund.emptyValues();
					refund.SetKeyForParent(head);
					request.addAllReportTravelRouteRefunds(HRwsHTRPayloadParameter.<HrHtrDataExpense.HTRReportTravelRouteItemRecord>pendingRecords(refund, err));
					HTRReportTravelDocument document = new HTRReportTravelDocument(null);
					document.emptyValues();
					// Documents take the report key straight from the record's proto key rather
					// than from the rebuilt head.
					document.SetReportIdentFromProto(record.getKey());
					request.addAllReportTravelDocuments(HRwsHTRPayloadParameter.<HrHtrDataExpense.HTRReportTravelDocumentRecord>pendingRecords(document, err));
					// Expenses and their accounting references are read by pendingOfReport, which
					// filters on prefixed key columns: fk_report for expenses, fk_report_expense
					// for the expense references.
					request.addAllReportTravelExpenses(HRwsHTRSendDataExpenseClient.<HrHtrDataExpense.HTRReportTravelExpenseRecord>pendingOfReport(new HTRReportTravelExpense(null), "fk_report", head, err));
					request.addAllReportTravelExpenseAccrefs(HRwsHTRSendDataExpenseClient.<HrHtrDataExpense.HTRReportTravelExpenseAccRefRecord>pendingOfReport(new HTRReportTravelExpenseAccountingReference(null), "fk_report_expense", head, err));
				}
				return request.build();
			}
		};
	}

	@Override
	protected HRWebServiceParserBidirectional factoryParser() {
		// The parser stores the report heads through a report head dao and its SE object.
		return new HRWebServiceParserBidirectionalProtobuf<HRwsHTRSendDataExpenseResponse>(new HTRReportHead(), new HTRReportHeadSE(), (short) 3) {
			@Override
			protected void processDataArray(HRwsHTRSendDataExpenseResponse response, DbSyncContext ctx, errorInfo info) throws Exception {
				// The report heads are stored first, and the child sections run only if this step
				// leaves info without errors.
				new HTRReportHead().processProtoArray(response.getRecords(), null, ctx, null, info);
				// each section's rows sent back are stored by a fresh object: the answers leave the state of the
				// last row answered on the one they read with, and emptyValues does not reset it
				HrWsHtrSend.SendDataExpenseResponse reply = response.getPayload();
				// The nine sections run in this order: travels, routes, advances, financial
				// transactions, accounting references, route refunds, documents, expenses and
				// expense accounting references. Because the && short-circuits, a section that
				// ends in error stops every section after it.
				if (info.isAllOk()
						&& section(reply.getErrorsTravelHeadsList(), new HTRReportTravelHead(), new HTRReportTravelHeadSE(), () -> new HTRReportTravelHead().processProtoArray(reply.getReportTravelHeadsList(), ctx, info), info)
						&& section(reply.getErrorsRoutesList(), new HTRReportTravelRoute(), new HTRReportTravelRouteSE(), () -> new HTRReportTravelRoute().processProtoArray(reply.getReportTravelRoutesList(), ctx, info), info)
						&& section(reply.getErrorsAdvancesList(), new HTRReportTravelAdvance(null), new HTRReportTravelAdvanceSE(), () -> new HTRReportTravelAdvance(null).processProtoArray(reply.getReportTravelAdvancesList(), ctx, info), info)
						&& section(reply.getErrorsFinTransList(), new HTRReportTravelFinancialTransaction(null), new HTRReportTravelFinancialTransactionSE(), () -> new HTRReportTravelFinancialTransaction(null).processProtoArray(reply.getReportTravelFinTransList(), ctx, info), info)
						&& section(reply.getErrorsAccrefsList(), new HTRReportTravelAccountingReference(null), new HTRReportTravelAccountingReferenceSE(), () -> new HTRReportTravelAccountingReference(null).processProtoArray(reply.getReportTravelAccrefsList(), ctx, info), info)
						&& section(reply.getErrorsRouteRefundsList(), new HTRReportTravelRouteRefund(null), new HTRReportTravelRouteRefundSE(), () -> new HTRReportTravelRouteRefund(null).processProtoArray(reply.getReportTravelRouteRefundsList(), ctx, info), info)
						&& section(reply.getErrorsDocumentsList(), new HTRReportTravelDocument(null), new HTRReportTravelDocumentSE(), () -> new HTRReportTravelDocument(null).processProtoArray(reply.getReportTravelDocumentsList(), ctx, info), info)
						&& section(reply.getErrorsExpensesList(), new HTRReportTravelExpense(null), new HTRReportTravelExpenseSE(), () -> new HTRReportTravelExpense(null).processProtoArray(reply.getReportTravelExpensesList(), ctx, info), info))
					section(reply.getErrorsExpenseAccrefsList(), new HTRReportTravelExpenseAccountingReference(null), new HTRReportTravelExpenseAccountingReferenceSE(), () -> new HTRReportTravelExpenseAccountingReference(null).processProtoArray(reply.getReportTravelExpenseAccrefsList(), ctx, info), info);
			}

			/** Stores the server's answers on one kind of row sent and then, when all is well, its rows sent back. */
			private boolean section(List<HrWsHtrSendDataTravel.ERMErrList> answers, HRBidirectionalQueuableDao dao, HRDbBidirectionalSE errors, Runnable rows, errorInfo info) throws Exception {
				// The server's answers are stored before the rows, and the rows are stored only
				// when the answers left no error. The result tells the caller whether to go on to
				// the next section.
				processErrorsArray(convertErrors(answers), dao, errors, getParseInfo(), info);
				if (info.isAllOk())
					rows.run();
				return info.isAllOk();
			}
		};
	}

	/** The rows of the dao's table waiting to be sent of the report whose key columns start with prefix. */
	@SuppressWarnings("unchecked")
	private static <R extends GeneratedMessageV3> List<R> pendingOfReport(HRBidirectionalQueuableDao dao, String prefix, HTRReportHead head, errorInfo err) {
		List<R> records = new ArrayList<>();
		DbIteratorContainer iterator = new DbIteratorContainer();
		// Rows with local_modified > 0 are the ones changed locally. With prefix fk_report the
		// filter reads fk_report_company_id = ? and fk_report_year = ? and fk_report_nr = ?.
		iterator.setQryString(dao.getSelectString() + " where local_modified > 0 and " + prefix + "_company_id = ? and "
				+ prefix + "_year = ? and " + prefix + "_nr = ?");
		DbQuery query = iterator.getStmtIterate();
		// Company, year and number are bound at 0, 1 and 2, in the order of the placeholders in
		// the filter.
		query.setParameter(head.getCompanyId(), 0).setParameter(head.getYear(), 1).setParameter(head.getReportNr(), 2);
		// If the open fails, err is not ok, the loop below never runs and an empty list is
		// returned.
		query.open(err);
		DbDao row;
		// The loop ends at the last row or at the first error, and the rows gathered before an
		// error stay in the list.
		while (err.isAllOk() && (row = dao.iterateOnNew(iterator, err)) != null)
			records.add((R) ((HRBidirectionalQueuableDao) row).toProto());
		return records;
	}

	@Override
	protected IZWebServiceResponse deserialize(String pRawResponse) throws Exception {
		HRwsHTRSendDataExpenseResponse wsresponse = new HRwsHTRSendDataExpenseResponse();
		wsresponse.setRawResponse(pRawResponse);
		// The decoded bytes are parsed as a SendDataExpenseResponse, and a parse failure is thrown
		// to the caller.
		wsresponse.writePayload(HrWsHtrSend.SendDataExpenseResponse.parseFrom(wsresponse.decodeAsProtobufByteArray()));
		return wsresponse;
	}
}
