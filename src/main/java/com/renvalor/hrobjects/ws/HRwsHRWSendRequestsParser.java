/*
 * Applies the server's reply to a requests send in two parts. getErrors makes one Answer per entry
 * of "rows", and the inherited parser matches each Answer to a local request by its row uid.
 * processDataArray stores the request arrays of the reply through one dao per kind of request. The
 * key setters are empty because matching goes by uid.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.hrinterfaces.enums.ErrorLevelParserHR;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRRequestSE;
import com.renvalor.hrobjects.HRW.HRRequestHRW;
import com.renvalor.hrobjects.HRW.HRRequest_Cancel;
import com.renvalor.hrobjects.HRW.HRRequest_ChangeShift;
import com.renvalor.hrobjects.HRW.HRRequest_Justification;
import com.renvalor.hrobjects.HRW.HRRequest_MissingStamp;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Applies the server's answer on the sent attendance-workflow requests: "rows" holds one answer
 * per request (its row_uid, accepted, level, text); the requests the server now holds come back in
 * the arrays of the requests download and are stored in sync.
 */
public class HRwsHRWSendRequestsParser extends HRWebServiceParserBidirectional<ZWebServiceResponseJSON> {

	/**
	 * The request sources this send handles; HRwsHRWSendRequestsParameter skips pending rows of
	 * any other source.
	 */
	static final List<IHRRequest.RequestSource> SOURCES = Arrays.asList(IHRRequest.RequestSource.Attendance_Justification,
			IHRRequest.RequestSource.Attendance_MissingStamp, IHRRequest.RequestSource.Attendance_ChangeShift,
			IHRRequest.RequestSource.Attendance_Cancel_Justification, IHRRequest.RequestSource.Attendance_Cancel_MissingStamp);

	/** The answer about one sent request. */
	static class Answer extends BidirectionalErrorItem {
		final String row_uid;
		private final boolean accepted;
		private final ErrorLevel level;
		private final String text;

		Answer(JSONObjectExt row) throws Exception {
			// row_uid and accepted are required: getString and getBoolean throw when they are
			// missing, which fails getErrors; level and text fall back to empty strings.
			row_uid = row.getString("row_uid");
			accepted = row.getBoolean("accepted");
			level = ErrorLevelParserHR.parse(row.optString("level", ""));
			text = row.optString("text", "");
		}

		@Override
		public boolean isAccepted() {
			return accepted;
		}

		@Override
		public ErrorLevel getErrorLevel() {
			return level;
		}

		@Override
		public String getErrorText() {
			return text;
		}
	}

	public HRwsHRWSendRequestsParser() {
		super(new HRRequest_Justification(), new HRRequestSE(), (short) 0);
	}

	@Override
	protected List<BidirectionalErrorItem> getErrors(ZWebServiceResponseJSON response, errorInfo info) throws Exception {
		List<BidirectionalErrorItem> list = new ArrayList<>();
		// A reply without "rows" gives no answers.
		JSONArray rows = response.getPayload().optJSONArray("rows");
		for (int i = 0; rows != null && i < rows.length(); i++)
			list.add(new Answer(JSONObjectExt.getCopy(rows.getJSONObject(i))));
		return list;
	}

	@Override
	protected void processDataArray(ZWebServiceResponseJSON response, DbSyncContext ctx, errorInfo info) throws Exception {
		// Each kind reads its own arrays from the same payload; the cancel dao is built for the
		// justification-cancel source.
		List<HRRequestHRW> kinds = Arrays.<HRRequestHRW>asList(new HRRequest_Justification(), new HRRequest_MissingStamp(),
				new HRRequest_ChangeShift(), new HRRequest_Cancel(IHRRequest.RequestSource.Attendance_Cancel_Justification));
		for (HRRequestHRW kind : kinds) {
			// The loop stops at the first kind that reports an error, so the kinds after it are
			// not stored.
			if (!info.isAllOk())
				break;
			// download_bulk_mode is the inherited parser's field, passed through unchanged to each
			// kind.
			kind.processDataFromWebServiceResponse(response.getPayload(), download_bulk_mode, false, ctx, info);
		}
	}

	/** Requests are matched by their row uid. */
	@Override
	protected boolean getByWebServiceErrorItem(HRBidirectionalQueuableDao dao, BidirectionalErrorItem item, errorInfo info) throws Exception {
		// The cast requires the dao passed in to support lookup by row uid; the answer's row_uid
		// selects the row.
		return ((HRBidirectionalQueuableDaoUID) dao).getByRowUid(((Answer) item).row_uid, info);
	}

	/** An accepted new request comes back in the data arrays with the server's number. */
	@Override
	protected void updateFromWebServiceErrorItem(HRBidirectionalQueuableDao dao, BidirectionalErrorItem item, errorInfo info) throws Exception {
	}

	/**
	 * Left empty because requests are matched by row uid, so no server key is copied from the
	 * answer.
	 */
	@Override
	protected void setServerPrimaryKeyFromWebServiceErrorItem(HRBidirectionalQueuableDao dao, BidirectionalErrorItem item) throws Exception {
	}

	/**
	 * Also empty, since the local key is never needed to find the row.
	 */
	@Override
	protected void setLocalPrimaryKeyFromWebServiceErrorItem(HRBidirectionalQueuableDao dao, BidirectionalErrorItem item) throws Exception {
	}
}
