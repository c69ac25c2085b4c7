package com.renvalor.hrobjects.webservices;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * send stamps to the remote server; on response update the local stamps echoed back by the server.
 * <br>
 * matching between local stamp and the remote one is made by the row_id value, which
 * matches the local row id of the stamp<br>
 * after the response all local stamps not matched by the given response are marked as cancelled
 */
public class HRWS_ERM_SendStamps extends HRWebServiceMobileQueueAble {
	public static final String JSON_ROWS = "rows";
	public static final String JSON_ROWS_ECHO = "row_id";
	public static final String JSON_STAMPS = "stamps";
	/**
	 * name of the parameter with witch this WS call pass the stamps to the server.
	 * this match the payload parameter
	 */
	public static final String PAYLOAD_PARAMETER = "pSTAMPS";

	/**
	 * Maps the local row id of every stamp sent in this call to whether the response echoed it
	 * back. PushCallParameters fills it and ProcessData reads it, so both must run on the same
	 * instance in that order.
	 */
	private HashMap<Long, Boolean> records = new HashMap<Long, Boolean>();

	/**
	 * constructs a new instance of {@code HRWS_ERM_SendStamps}
	 */
	public HRWS_ERM_SendStamps() {
		super(HRWebApplication.ERM, "usws_fwbmosendstamps");
	}

	@Override
	protected void PushCallParameters() throws Exception {
		super.PushCallParameters();
		// When this feature is enabled, no stamp is collected and the call is skipped.
		boolean executeAttendance = AppConfiguration.getModel().getFeature("backwardSendAttendanceStamps").isEnabled();
		errorInfo err = new errorInfo();

		// Cleared so that ids from an earlier run on this instance are not cancelled by
		// ProcessData.
		records.clear();

		// create a container for the record useful in this WS
		JSONArray data = new JSONArray();

		DbIteratorContainer iterator = new DbIteratorContainer();
		HRStampData stamp = new HRStampData();
		while (stamp.iterateWebService(iterator, err) && err.isAllOk()) {
			// Only attendance stamps are sent; other types are iterated and left untouched.
			if (stamp.getStampType() == IHRStamp.StampType.Attendance && !executeAttendance) {
				// attendance stamp: add it to the payload and track it as not yet echoed
				data.put(stamp.serializeToWebServiceERM());
				records.put(stamp.getLocalRowId(), false);
			}
		}

		// check the iterator exit condition
		if (!err.isAllOk()) {
			// An iteration error aborts the call.
			throw new Exception(err.toString());
		}

		// there is nothing to send
		if (records.isEmpty()) {
			SkipExecution();
		} else {
			// build the JSON payload
			JSONObjectExt jsonPayload = new JSONObjectExt();
			jsonPayload.put(JSON_STAMPS, data);
			p_payload = jsonPayload.toString();
		}
		PushParameter(PAYLOAD_PARAMETER, p_payload);
	}

	@Override
	protected void ProcessData(errorInfo err) throws Exception {
		HRStampData stamp = new HRStampData();
		// Below API level 2, the response holds a plain array of row ids, each reset to not
		// modified. From level 2 on, it holds objects with row_id, type and an optional
		// geofence_id.
		if (getResponseObject().APIlevel() < 2) {
			JSONArray ids = getResponse().getJSONArray(JSON_ROWS);
			for (int i = 0; i < ids.length() && err.isAllOk(); i++) {
				long id = ids.getLong(i);
				// An id not sent by this call is an error. An id echoed twice passes this check
				// again and its stamp is written twice.
				if (!records.containsKey(id)) {
					err.addError(new errorItem("unexpected row_id " + id + " found in "
							+ StringUtilities.quoteDouble(JSON_ROWS) + " list"));
				} else {
					// mark as echoed
					records.put(id, true);
					// load the stamp, reset its modified flag and save it
					stamp.emptyValues();
					stamp.setLocalRowId(id);
					boolean found = stamp.getByRowId(err);
					// check the lookup exit condition
					if (!err.isAllOk()) {
						// A lookup failure stops here. A missing row only adds an error, and the
						// loop condition ends the loop on the next pass.
						break;
					}
					if (!found) {
						err.addError(new errorItem("unexpected row_id " + id + " not found in table "
								+ stamp.getTableName()));
					} else {
						stamp.setLocalModified((short) 0);
						stamp.doReplace(err);
					}
				}
			}
		} else {
			JSONArray stamps = getResponse().getJSONArray(JSON_ROWS);
			for (int i = 0; i < stamps.length() && err.isAllOk(); i++) {
				JSONObjectExt response = JSONObjectExt.getCopy(stamps.getJSONObject(i));
				// retrieve parameters
				long id = response.getLong(JSON_ROWS_ECHO);
				// A type of "88" stores -1, the same value the final loop uses for stamps that
				// were not echoed.
				boolean isCancelled = StringUtilities.Equal(response.getString("type"), "88");

				// the geofence id is optional in the response
				String geofenceId = response.has("geofence_id") ? response.getStringNullFiltered("geofence_id") : "";

				if (!records.containsKey(id)) {
					err.addError(new errorItem("unexpected row_id " + id + " found in "
							+ StringUtilities.quoteDouble(JSON_ROWS) + " list"));
				} else {
					// mark as echoed
					records.put(id, true);
					// load the stamp, update its modified flag and geofence id and save it
					stamp.emptyValues();
					stamp.setLocalRowId(id);
					boolean found = stamp.getByRowId(err);
					// check the lookup exit condition
					if (!err.isAllOk()) {
						break;
					}
					if (!found) {
						err.addError(new errorItem("unexpected row_id " + id + " not found in table "
								+ stamp.getTableName()));
					} else {
						stamp.setLocalModified(isCancelled ? (short) -1 : (short) 0);
						stamp.setGeofenceId(geofenceId);
						stamp.doReplace(err);
					}
				}
			}
		}
		// iterate the records map and mark all the non echoed ones as cancelled
		for (Map.Entry<Long, Boolean> entry : records.entrySet()) {
			if (!err.isAllOk())
				break;
			if (entry.getValue())
				continue;
			// Replacing the value of an existing key is not a structural change, so this put is
			// allowed during iteration. Adding or removing keys here would throw
			// ConcurrentModificationException.
			records.put(entry.getKey(), true);
			// Cleared before each reuse so that fields of the previously loaded stamp cannot carry
			// into the saved row.
			stamp.emptyValues();
			stamp.setLocalRowId(entry.getKey());
			boolean found = stamp.getByRowId(err);
			// check the lookup exit condition
			if (!err.isAllOk()) {
				break;
			}
			if (!found) {
				err.addError(new errorItem("unexpected row_id " + entry.getKey() + " not found in table "
						+ stamp.getTableName()));
			} else {
				stamp.setLocalModified((short) -1);
				stamp.doReplace(err);
			}
		}
	}

	@Override
	public String getCustomSuccessMessage(Context context) {
		return context.getString(R.string.HRWS_ERM_SendStamps_custom_success_message);
	}
}
