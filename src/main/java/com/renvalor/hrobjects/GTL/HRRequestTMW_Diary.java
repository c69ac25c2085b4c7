package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHRRequest;

/**
 * A teamwork diary request: the hours and quantities booked on a main entity in a period (table
 * teamwork_requests, request source Teamwork_Diary).
 */
public class HRRequestTMW_Diary extends HRRequestTMW
{
	private static final String COLUMNS = "req_source, company_id, entity_type_id, entity_value, req_number, start_date, end_date, notes, status, "
			+ "allow_modify, allow_cancel, local_modified, bdg_is_current_version, bdg_is_zero_version, bdg_version_nr, sync_stamp";

	private String main_entity_desc = "";
	private String workflow_group_description = "";

	public HRRequestTMW_Diary()
	{
		emptyValues();
	}

	@Override
	protected DbDao factoryNew()
	{
		return new HRRequestTMW_Diary();
	}

	@Override
	public IHRRequest.RequestSource getReqSource()
	{
		return IHRRequest.RequestSource.Teamwork_Diary;
	}

	public String getMainEntityDesc()               { return main_entity_desc; }
	public void   setMainEntityDesc(String value)   { this.main_entity_desc = value; }

	public String getWorkFlowGroupDescription()             { return workflow_group_description; }
	public void   setWorkFlowGroupDescription(String value) { this.workflow_group_description = value; }

	@Override
	public JSONObjectExt serializeToWebService_SendRequest(errorInfo errInfo) throws Exception
	{
		return HRTimesheetItemData.serializeToWebService_SendRequestTMW(this, errInfo);
	}

	@Override
	public String getSelectString()
	{
		return "select " + COLUMNS + " from " + getTableNameSTATIC();
	}

	@Override
	protected boolean bindAllColumns(DbStatement stm, errorInfo err)
	{
		stm.bind(getReqSource().getAppCode(), 1, err).bind(company_id, 2, err).bind(entity_type_id.getHRcode(), 3, err)
				.bind(entity_value, 4, err).bind(req_number, 5, err).bind(start_date, 6, err).bind(end_date, 7, err)
				.bind(notes, 8, err).bind(status.getAppCode(), 9, err).bind(allow_modify, 10, err).bind(allow_cancel, 11, err)
				.bind(local_modified, 12, err).bind(bdg_is_current_version, 13, err).bind(bdg_is_zero_version, 14, err)
				.bind(bdg_version_nr, 15, err).bind(sync_stamp, 16, err);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
	{
		stm.bind(getReqSource().getAppCode(), 1, err).bind(req_number, 2, err);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
	{
		stm.bind(company_id, 1, err).bind(entity_type_id.getHRcode(), 2, err).bind(entity_value, 3, err)
				.bind(start_date, 4, err).bind(end_date, 5, err).bind(notes, 6, err).bind(status.getAppCode(), 7, err)
				.bind(allow_modify, 8, err).bind(allow_cancel, 9, err).bind(local_modified, 10, err)
				.bind(bdg_is_current_version, 11, err).bind(bdg_is_zero_version, 12, err).bind(bdg_version_nr, 13, err)
				.bind(sync_stamp, 14, err).bind(getReqSource().getAppCode(), 15, err).bind(req_number, 16, err);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
	{
		query.setParameter(getReqSource().getAppCode(), 0).setParameter(req_number, 1);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
	{
		query.setParameter(getReqSource().getAppCode(), 0);
		return true;
	}

	@Override
	protected void getDbValues(DbBaseQuery query)
	{
		company_id = query.getValue(1, "");
		entity_type_id = IHREntity.EntityType.fromHRcode(query.getValue(2, 0));
		entity_value = query.getValue(3, "");
		req_number = query.getValue(4, 0);
		start_date = query.getValue(5, HRDate.zero());
		end_date = query.getValue(6, HRDate.zero());
		notes = query.getValue(7, "");
		status = IHRRequest.RequestStatus.fromAppCode(query.getValue(8, 0));
		allow_modify = query.getValue(9, false);
		allow_cancel = query.getValue(10, false);
		local_modified = query.getValue(11, false);
		bdg_is_current_version = query.getValue(12, false);
		bdg_is_zero_version = query.getValue(13, false);
		bdg_version_nr = query.getValue(14, 0);
		sync_stamp = query.getValue(15, 0);
	}

	@Override
	protected String getInsertString()
	{
		return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	protected String getReplaceString()
	{
		return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	protected String getUpdateString()
	{
		return "update " + getTableNameSTATIC() + " set company_id = ?, entity_type_id = ?, entity_value = ?, start_date = ?, end_date = ?, notes = ?, "
				+ "status = ?, allow_modify = ?, allow_cancel = ?, local_modified = ?, bdg_is_current_version = ?, bdg_is_zero_version = ?, "
				+ "bdg_version_nr = ?, sync_stamp = ? where req_source = ? and req_number = ?";
	}

	@Override
	protected String getDeleteString()
	{
		return "delete from " + getTableNameSTATIC() + " where req_source = ? and req_number = ?";
	}

	@Override
	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from " + getTableNameSTATIC() + " where req_source = ? and req_number = ? limit 1)";
	}

	@Override
	protected String getSelectByPrimaryKeyString()
	{
		return getSelectString() + " where req_source = ? and req_number = ?";
	}

	@Override
	protected String getFullIteratorString()
	{
		return getSelectString() + " where req_source = ?";
	}
}
