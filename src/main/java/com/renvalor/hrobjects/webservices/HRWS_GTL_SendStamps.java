/*
 * Uploads locally stored stamps and writes the server's verdict for each row back into local
 * tables. PushCallParameters walks the web-service stamps and keeps production stamps, plus
 * attendance stamps when the backwardSendAttendanceStamps feature is on. It serializes them into
 * one JSON payload and records each local row id in records as pending. ProcessData then reads the
 * response: entries in the errors list add messages to the matching SE record and mark rows in
 * error. The remaining pending rows are accepted, either from rows_status (API level 1 or higher)
 * or all at once for older levels. records links the two steps, so ProcessData depends on the same
 * instance's preceding PushCallParameters.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.HRStampDataSE;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class HRWS_GTL_SendStamps extends HRWebServiceMobileQueueAble{

	public static final String PAYLOAD_PARAMETER = "pSTAMPS";
	public static final String JSON_ERRORS = "errors";
	public static final String JSON_STAMPS = "stamps";
	public static final String JSON_ROW_STATUS = "rows_status";

	public static final int GEOFENCE_API_LEVEL = 1;

	/**
	 * has_errors, has_warnings and messages summarize the last ProcessData run; messages stays
	 * null until ProcessData has run once.
	 */
	protected boolean has_errors = false;
	protected boolean has_warnings = false;
	protected ArrayList<String> messages = null;
	private static final int STATUS_PENDING = 0;
	private static final int STATUS_ACCEPTED = 1;
	private static final int STATUS_ERROR = 2;
	/**
	 * Maps each sent local row id to a STATUS_* value, letting ProcessData reject row ids the
	 * server returns that were never sent and keep rows already in error from being accepted
	 * later.
	 */
	private HashMap<Long, Integer> records = new HashMap<>();

	public HRWS_GTL_SendStamps() {
		super(HRWebApplication.GTL, "htws_fsendprdstamps_mb");
	}

	public boolean hasErrors() { return has_errors; }

	public boolean hasWarnings() { return has_warnings; }

	public ArrayList<String> errorMessages() { return messages; }

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		boolean backward_feat = AppConfiguration.getModel().getFeature("backwardSendAttendanceStamps").isEnabled();
		// Cleared so that a reused instance tracks only the stamps of the current call.
		records.clear();

		errorInfo err = new errorInfo();
		JSONArray js_stamps = new JSONArray();

		DbIteratorContainer container = new DbIteratorContainer();
		HRStampData stamp = new HRStampData();
		// Iteration ends at the last row or at the first error; that error is thrown just after
		// the loop.
		while (stamp.iterateWebService(container, err) && err.isAllOk()) {
			if (stamp.getStampType() == IHRStamp.StampType.Production ||
				(backward_feat && stamp.getStampType() == IHRStamp.StampType.Attendance)) {
				js_stamps.put(stamp.serializeToWebServiceGTL());
				records.put(stamp.getLocalRowId(), STATUS_PENDING);
			}
		}

		if (!err.isAllOk())
			throw new Exception(err.toString());

		// records and js_stamps grow together, so an empty map means nothing to send; the
		// parameter is still pushed, carrying whatever p_payload already holds.
		if (records.isEmpty()) {
			SkipExecution();
		}
		else {
			JSONObjectExt js = new JSONObjectExt();
			js.put(JSON_STAMPS, js_stamps);
			// The payload has the form {"stamps":[...]}, one entry per selected stamp.
			p_payload = js.toString();
		}
		PushParameter(PAYLOAD_PARAMETER, p_payload);
	}

	@Override
	protected void ProcessData(errorInfo err) {
		// Summary state is rebuilt from scratch for each response.
		messages = new ArrayList<>();
		has_errors = false;
		has_warnings = false;

		try {
			HRStampData stamp = new HRStampData();
			HRStampDataSE stamp_se = new HRStampDataSE();

			// Process error list
			if (getResponse().has(JSON_ERRORS)) {
				JSONArray js_errors = getResponse().getJSONArray(JSON_ERRORS);
				for (int i = 0; i < js_errors.length() && err.isAllOk(); i++) {
					HRTimesheetErrorParser parser = HRTimesheetErrorParser.parse(JSONObjectExt.getCopy(js_errors.getJSONObject(i)));
					// The server may only report row ids sent in this call; an unknown id adds an
					// error, which also ends the loop through its err check.
					if (!records.containsKey(parser.getRowId()))
						err.addError(new errorItem("unexpected row_id "+parser.getRowId()+" found in "+StringUtilities.quoteDouble(JSON_ERRORS)+" list"));
					else {
						stamp.emptyValues();
						stamp.setLocalRowId(parser.getRowId());
						boolean found = stamp.getByRowId(err);

						if (!err.isAllOk())
							return;

						if (!found)
							err.addError(new errorItem("unexpected row_id "+parser.getRowId()+" not found in table "+stamp.getTableName()));
						else {
							stamp_se.emptyValues();
							stamp_se.setPrimaryKeyFromSourceDao(stamp);
							stamp_se.getByPrimaryKey(err);
							// Messages accumulate in infos with a trailing newline, so two errors
							// on one row give "first\nsecond\n" after any earlier text; the flags
							// are OR-ed, so a warning never clears an earlier error.
							stamp_se.setInfos(stamp_se.getInfos()+parser.ErrorMessage()+"\n");
							stamp_se.setHasWarnings(stamp_se.hasWarnings()||parser.isWarning());
							stamp_se.setHasErrors(stamp_se.hasErrors()||parser.isError());
							stamp_se.doReplace(err);

							if (!err.isAllOk())
								break;

							// Only rows whose SE record carries an error become STATUS_ERROR and
							// get local modified -1; rows with only warnings stay pending and are
							// accepted below.
							if (stamp_se.hasErrors()) {
								records.put(parser.getRowId(), STATUS_ERROR);
								stamp.setLocalModified((short) -1);
								stamp.doReplace(err);
							}

							if (!err.isAllOk())
								break;

							has_warnings = has_warnings||parser.isWarning();
							has_errors = has_errors||parser.isError();
							messages.add(parser.ErrorMessage());
						}
					}
				}
			}

			// Acceptance runs only if handling the error list left err clean.
			if (err.isAllOk()) {

				// Process remaining fields on records not in error
				if (getResponseObject().APIlevel() >= GEOFENCE_API_LEVEL) {
					// getJSONArray throws when rows_status is absent, and the catch at the end
					// turns that into an error.
					JSONArray js_rows_status = getResponse().getJSONArray(JSON_ROW_STATUS);
					for (int i = 0; i < js_rows_status.length() && err.isAllOk(); i++) {
						JSONObjectExt js_row_status = JSONObjectExt.getCopy(js_rows_status.getJSONObject(i));
						long row_id = js_row_status.getLong("row_id");
						// When antprec1 followed by antprec2 equals "88", the row is saved with
						// local modified -1 instead of 0.
						boolean _revoked = StringUtilities.Equal(js_row_status.getString("antprec1")+js_row_status.getString("antprec2"), "88");
						String geofence_id = js_row_status.optString("angeoloc", "");

						if (!records.containsKey(row_id))
							err.addError(new errorItem("unexpected row_id "+row_id+" found in "+ StringUtilities.quoteDouble(JSON_ROW_STATUS) +" list"));
						else if (records.get(row_id) == STATUS_PENDING) {
							records.put(row_id, STATUS_ACCEPTED);
							stamp.emptyValues();
							stamp.setLocalRowId(row_id);
							boolean found = stamp.getByRowId(err);

							if (!err.isAllOk())
								return;

							if (!found)
								err.addError(new errorItem("unexpected row_id "+row_id+" not found in table "+stamp.getTableName()));
							else {
								stamp.setLocalModified(_revoked ? (short) -1 : (short) 0);
								stamp.setGeofenceId(geofence_id);
								stamp.doReplace(err);
							}
						}
					}
				}

				// For older API levels every still-pending sent row is accepted with local
				// modified 0 and no geofence id; the loop only replaces values of existing keys.
				if (err.isAllOk() && getResponseObject().APIlevel() < GEOFENCE_API_LEVEL) {
					for (Map.Entry<Long, Integer> entry : records.entrySet()) {
						if (!err.isAllOk())
							return;
						else if (entry.getValue() == STATUS_PENDING) {
							records.put(entry.getKey(), STATUS_ACCEPTED);
							stamp.emptyValues();
							stamp.setLocalRowId(entry.getKey());
							boolean found = stamp.getByRowId(err);

							if (!err.isAllOk())
								return;

							if (!found)
								err.addError(new errorItem("unexpected row_id "+entry.getKey()+" not found in table "+stamp.getTableName()));
							else {
								stamp.setLocalModified((short) 0);
								stamp.doReplace(err);
							}
						}
					}
				}
			}
		}
		catch (Exception e) {
			// Any exception, including JSON parsing failures, is recorded in err instead of being
			// thrown.
			err.addError(QualifyException(e));
		}
	}
}
