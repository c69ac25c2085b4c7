/*
 * Holds a request for one attendance stamp, given by its time and its direction (enter or exit),
 * on top of the common request fields of HRRequestHRW. Each of the three input paths (GTL-style
 * JSON, standard JSON and protobuf) first lets the base class read the common fields, then sets
 * behaviour to 11 and fills missingstamp_time and missingstamp_direction. When server responses
 * are applied, each stored request also refreshes the employee's reason row under a fixed reason
 * id, stamped with the sync context. processProtoArray drives that per record and runs the base
 * synchronize step only when every record succeeded.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.ws.HRProtobufConverters;
import com.renvalor.hrprotobuf.hrw.HrHrwData;

import java.util.List;

import org.json.JSONException;

public class HRRequest_MissingStamp extends HRRequestHRW
{

	/**
	 * Presets the request source, so every instance, including those made by factoryNew, is tagged
	 * as a missing-stamp attendance request.
	 */
	public HRRequest_MissingStamp()
	{
		req_source = IHRRequest.RequestSource.Attendance_MissingStamp;
	}

	///////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////

	@Override
	public DbDao factoryNew()
	{
		// Goes through the constructor, so an object made by this hook already carries the request
		// source.
		return new HRRequest_MissingStamp();
	}

	
	
	
	
	//////////////////////////////////////////////////////////////////////////
	// Web service methods
	//////////////////////////////////////////////////////////////////////////
	@Override
	protected void fromWebServiceValues_GTL(JSONObjectExt jobj) throws JSONException
	{
		// Base fields are read first; the lines below only add the stamp-specific values.
		super.fromWebServiceValues_GTL(jobj);

		behaviour = 11;
		
		// The start key wins: a non-empty start time gives an Enter stamp, otherwise a non-empty
		// end time gives an Exit stamp; when both are empty, the time and direction keep whatever
		// values they already held.
		if (!StringUtilities.isEmpty(jobj.getString(JSON_GTL_start_time)))
		{
			missingstamp_time = HRSpecializedTime.buildFromWebService(jobj.getInt(JSON_GTL_start_time));	
			missingstamp_direction = IHRStamp.Direction.Enter;
		}
		else if (!StringUtilities.isEmpty(jobj.getString(JSON_GTL_end_time)))
		{
			missingstamp_time = HRSpecializedTime.buildFromWebService(jobj.getInt(JSON_GTL_end_time));
			missingstamp_direction = IHRStamp.Direction.Exit;
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////
	@Override
	public void fromWebServiceValues(JSONObjectExt jobj) throws JSONException
	{
		super.fromWebServiceValues(jobj);

		behaviour = 11;

			// The time arrives as an ISO 8601 string, and its two flags play the same role as the
			// day position in the protobuf path: previous day and next day.
			missingstamp_time = HRSpecializedTime.buildFromWebServiceISO8601(jobj.getString("time"));
			missingstamp_time.setPreNot(jobj.getBoolean("is_pre_not"));
			missingstamp_time.setPostNot(jobj.getBoolean("is_post_not"));
			// The direction is decoded from its HR code string rather than from an enum name.
			missingstamp_direction = IHRStamp.Direction.fromHRcode(jobj.getString("direction"));
	}

	@Override
	protected void setDataFromProto(HrHrwData.MissingStampRequestData data) {
		super.setDataFromProto(data);

		behaviour = 11;
		missingstamp_time = HRProtobufConverters.parse(data.getTime());
		// Day position maps onto the two flags: StampDayPrev sets only pre, StampDayNext sets only
		// post, and any other position clears both, so this path never sets both flags.
		missingstamp_time.setPreNot(data.getTime().getDayPosition() == CommonEnums.StampDayPosition.StampDayPrev);
		missingstamp_time.setPostNot(data.getTime().getDayPosition() == CommonEnums.StampDayPosition.StampDayNext);
		missingstamp_direction = HRProtobufConverters.parse( data.getDirection() );
	}

	@Override
	protected void processDataFromWebServiceResponse_record(JSONObjectExt jobjRecord, short sync_id, DbSyncContext sync_context, errorInfo err_info) throws JSONException
	{
		// The reason row is touched only when the base class reported no error for this record.
		super.processDataFromWebServiceResponse_record(jobjRecord, sync_id, sync_context, err_info);

		if (err_info.isAllOk())
		{
			reason.emptyValues();
			reason.setHREmpIdent(new HREmpIdent(jobjRecord.getString("company_id"), jobjRecord.getString("employee_id")));
			// The reason row is keyed by company, employee and this fixed reason id; if the lookup
			// reports an error, the stamp and replace below are skipped.
			reason.setHrReasonId("~~~~MS~~~~");

			reason.getByPrimaryKey(err_info);
			if (err_info.isAllOk())
			{

				// The sync stamp is set on the reason object before doReplace, so the write
				// carries the current sync context.
				sync_context.setSyncStamp(reason); 
				reason.doReplace(err_info);
			}
		}
	}
	/**
	 * Applies a batch of protobuf records: initialize once, stamp this object with the sync
	 * context, then for each record reload this object from the proto, replace its row and refresh
	 * the matching reason row. The first error stops the loop, and in that case the final
	 * synchronize step is skipped while earlier records stay written.
	 */
	public void processProtoArray(
			List<HrHrwData.MissingStampRequestRecord> records,
			short sync_id,
			DbSyncContext sync_context,
			errorInfo err_info
	) {
		this.processDataFromWebServiceResponse_initialize(sync_id, sync_context, err_info);
		if (err_info.isAllOk()) {
			sync_context.setSyncStamp(this);
			for (HrHrwData.MissingStampRequestRecord record : records) {
				// Each record starts from cleared values rather than from the previous record's
				// values.
				this.emptyValues();
				this.fromProto(record);
				this.doReplace(err_info);
				if (!err_info.isAllOk())
					break;
				this.processDataFromWebServiceResponse_record(record.getData(), sync_id, sync_context, err_info);
				if (!err_info.isAllOk())
					break;
			}
		}

		if (err_info.isAllOk())
			processDataFromWebServiceResponse_synchronize(sync_id, sync_context, err_info);
	}

	/**
	 * Protobuf counterpart of the JSON record handler: after the base step, the company and
	 * employee ids are trimmed of surrounding whitespace and used with the fixed reason id to
	 * load, stamp and replace the reason row.
	 */
	protected void processDataFromWebServiceResponse_record(HrHrwData.MissingStampRequestData data, short sync_id, DbSyncContext sync_context, errorInfo err_info) {
		super.processDataFromWebServiceResponse_record(data, sync_context, err_info);

		if (err_info.isAllOk()) {
			reason.emptyValues();
			reason.setHREmpIdent(new HREmpIdent(
					data.getEmployee().getCompanyId().trim(),
					data.getEmployee().getEmployeeId().trim()
			));
			reason.setHrReasonId("~~~~MS~~~~");

			reason.getByPrimaryKey(err_info);

			if (err_info.isAllOk()) {
				sync_context.setSyncStamp(reason);
				reason.doReplace(err_info);
			}
		}
	}

	@Override
	protected void processDataFromWebServiceResponse_processAdditionalArrays(JSONObjectExt jobjRecord, short sync_id, boolean first_sync, DbSyncContext sync_context, errorInfo err_info) throws JSONException
	{
		// nothing to do
	}



	///////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////
	@Override
	protected boolean isSameEvent(HRRequestHRW req)
	{
		// Two requests count as the same event only when the base comparison holds and both the
		// time and the direction match; missingstamp_time on this object must be set, since equals
		// is called on it.
		return super.isSameEvent(req)
				&& missingstamp_time.equals(req.missingstamp_time) 
				&& missingstamp_direction == req.missingstamp_direction;
	}


	///////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////
	@Override
	protected boolean validate(boolean is_insert, errorInfo err_info)
	{
		// Returns true only when base validation returned true and err_info still holds no error
		// after check_reason has run.
		is_insert = super.validate(is_insert, err_info);

		check_reason();

		return is_insert &&  err_info.isAllOk();
	}



	///////////////////////////////////////////////////////////////////////////////
	// JSON Serialization / Deserialization
	///////////////////////////////////////////////////////////////////////////////
	@Override
	public String getJSONArrayTag() { return JSON_ARRAY; }	
	/**
	 * Name of the JSON array that holds these requests, returned by getJSONArrayTag.
	 */
	public static final String JSON_ARRAY = "missingstamp_requests";	

	/**
	 * Keys read by fromWebServiceValues_GTL; the start key is checked first and the end key only
	 * when the start value is empty.
	 */
	public static final String JSON_GTL_start_time = "hourstart";
	public static final String JSON_GTL_end_time = "hourend";

	/**
	 * Both overrides report that this request type carries a date as well as a time.
	 */
	@Override
	protected boolean hasDate() { return true; }

	@Override
	protected boolean hasTime() { return true; }


}
