/*
 * Turns the JSON answer of a GTL queued send into one error item per entry of "rows" and lets the
 * inherited bidirectional parser apply them. Each item wraps its JSON entry, finds its local row
 * by the key columns in that entry, and reports the accepted flag, the level and the message. The
 * reply carries no data records, so processDataArray and updateFromWebServiceErrorItem do nothing.
 * Both key setters read the same entry through the dao.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the server's answer to the rows a GTL queued send sent: array "rows" holds each row's key
 * columns with "accepted", "level" (E error, W warning) and "message". Accepted rows are in sync
 * again, refused ones get an error state and the server's message.
 */
public class HRwsGTLSendRowsParser extends HRWebServiceParserBidirectional<ZWebServiceResponseJSON> {

	/** The server's answer about one sent row. */
	static class RowAnswer extends BidirectionalErrorItem {
		/**
		 * The entry as received; the lookup and both key setters read the row's key columns from
		 * it.
		 */
		final JSONObjectExt json;

		RowAnswer(JSONObjectExt json) {
			this.json = json;
		}

		@Override
		public boolean isAccepted() {
			// A missing flag counts as refused.
			return json.optBoolean("accepted", false);
		}

		@Override
		public ErrorLevel getErrorLevel() {
			// Only E and W map to a level; a missing code or any other one, such as "I", yields
			// NONE.
			switch (json.optString("level", "")) {
				case "E":
					return ErrorLevel.ERROR;
				case "W":
					return ErrorLevel.WARNING;
				default:
					return ErrorLevel.NONE;
			}
		}

		@Override
		public String getErrorText() {
			return json.optString("message", "");
		}
	}

	public HRwsGTLSendRowsParser(HRBidirectionalQueuableDao dataDao, HRDbBidirectionalSE errorDao) {
		super(dataDao, errorDao, (short) -1);
	}

	@Override
	protected List<BidirectionalErrorItem> getErrors(ZWebServiceResponseJSON response, errorInfo info) throws Exception {
		List<BidirectionalErrorItem> list = new ArrayList<>();
		// A reply without a "rows" array gives an empty list.
		JSONArray rows = response.getPayload().optJSONArray(HRwsGTLPendingRowsParameter.JSON_ROWS);
		for (int i = 0; rows != null && i < rows.length(); i++)
			list.add(new RowAnswer(JSONObjectExt.getCopy(rows.getJSONObject(i))));
		return list;
	}

	@Override
	protected void processDataArray(ZWebServiceResponseJSON response, DbSyncContext ctx, errorInfo info) throws Exception {
	}

	@Override
	protected boolean getByWebServiceErrorItem(HRBidirectionalQueuableDao dao, BidirectionalErrorItem item, errorInfo info) throws Exception {
		// The local key is first set from the entry, then the row is loaded by it; the lookup's
		// result tells whether the answer matched a local row.
		dao.setLocalPrimaryKeyFromWebServiceErrorItem(((RowAnswer) item).json);
		return dao.getByPrimaryKey(info);
	}

	@Override
	protected void updateFromWebServiceErrorItem(HRBidirectionalQueuableDao dao, BidirectionalErrorItem item, errorInfo info) throws Exception {
	}

	@Override
	protected void setServerPrimaryKeyFromWebServiceErrorItem(HRBidirectionalQueuableDao dao, BidirectionalErrorItem item) throws Exception {
		dao.setServerPrimaryKeyFromWebServiceErrorItem(((RowAnswer) item).json);
	}

	@Override
	protected void setLocalPrimaryKeyFromWebServiceErrorItem(HRBidirectionalQueuableDao dao, BidirectionalErrorItem item) throws Exception {
		dao.setLocalPrimaryKeyFromWebServiceErrorItem(((RowAnswer) item).json);
	}
}
