/*
 * Maps one row of the workflow_groups table, keyed by module, process and group, to an object that
 * can be filled from the web service JSON, stored, read back and shown in a filterable list.
 * Values come in through fromWebServiceValues or getDbValues and go out through the bind methods.
 * Each bind method must put its parameters in the same order as the placeholders of its matching
 * SQL string below. zoomUserWorkFlowGroups joins this table with the user-managed groups to list
 * only the groups linked to one user.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class HRWorkflowGroups extends DbSyncableDao implements IFilterableItem
{
	/**
	 * Stored in the database as its HR code: the bind methods convert it with getHRcode, and
	 * getDbValues converts it back with fromHRcode.
	 */
	protected IHRRequest.WorkflowModule wf_module_id;
	protected String process_id;
	protected String group_id;
	protected String description;

	@Override
	public String getTableName() {
		return getTableNameSTATIC();
	}

	@Override
	public String getSelectString() {
		return getSelectStringSTATIC();
	}
        
    public IHRRequest.WorkflowModule getWfModuleId() {
		return wf_module_id;
	}

	public void setWfModule(IHRRequest.WorkflowModule wf_module_id) {
		this.wf_module_id = wf_module_id;	}

	 public String getProcessId() {
		return process_id;
	}

	public void setProcessId(String process_id) {
		this.process_id = process_id;	}

	
	
	public String getGroupId() {
		return group_id;
	}

	public void setGroupId(String group_id) {
		this.group_id = group_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** Reads a row of the server's answer: the group (process, group) of module and its description. */
	public void fromWebServiceValues(JSONObjectExt json, IHRRequest.WorkflowModule module) throws JSONException {
		wf_module_id = module;
		process_id = json.getString("process_id");
		group_id = json.getString("group_id");
		// Description is optional in the answer and becomes an empty string when it is missing,
		// while process_id and group_id are read with getString.
		description = json.optString("description", "");
	}

	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo error)	{
		// Positions 1 to 5 follow the column list of the insert and replace strings.
		stmt. bind( wf_module_id.getHRcode(),1,error).bind( process_id,2,error).bind( group_id,3,error).bind( description,4,error).bind( sync_stamp,5,error);
		return true;
	}

 	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo error) {
		// Binds the three key columns in the order used by the delete and existence strings.
		stmt. bind( wf_module_id.getHRcode(),1,error).bind( process_id,2,error).bind( group_id,3,error);
		return true;
	}

	/***
	 * Bind values for full update of row
	 */
	@Override
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo error) {
		// The order follows the update string: the two set columns come first, then the three key
		// columns for the where clause, so reordering them would mismatch the placeholders.
		stmt. bind( description,1,error).bind( sync_stamp,2,error).bind( wf_module_id.getHRcode(),3,error).bind( process_id,4,error).bind( group_id,5,error);
		return true;
	}

//////////////////////////////////////////// Query impl.tion

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery stmt, errorInfo error) {
		// Query parameters are counted from 0, unlike the statement binds above, which start at 1.
		stmt.setParameter(wf_module_id.getHRcode(),0);
		stmt.setParameter(process_id,1);
		stmt.setParameter(group_id,2);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery stmt, errorInfo error) {
		// Only module and process are bound, so the full iterator lists every group of one
		// process.
		stmt.setParameter(wf_module_id.getHRcode(),0);
		stmt.setParameter(process_id,1);
		return true;
	}

	/**
	 * base is the index of the first of these five columns in the result, and the columns follow
	 * the order of getSelectStringSTATIC; with base 0, index 3 is the description.
	 */
	protected void getDbValues(DbBaseQuery stmt,int base) {
		wf_module_id = IHRRequest.WorkflowModule.fromHRcode(stmt.getValue( (base+0),IHRRequest.WorkflowModule.getHRcodeTYPE()).trim() );
		process_id = stmt.getValue( (base+1),process_id).trim();
		group_id = stmt.getValue( (base+2),group_id).trim();
		description = stmt.getValue( (base+3),description).trim();
		sync_stamp = stmt.getValue( (base+4),sync_stamp);
	}

	@Override
	protected void getDbValues(DbBaseQuery stmt) {
		getDbValues(stmt,0);
	}

	@Override
	public DbDao factoryNew() {
		return new HRWorkflowGroups();
	}

	@Override
	public void emptyValues() {
		super.emptyValues();
		// Description is reset to an empty string after the parent reset, the same default that
		// fromWebServiceValues uses.
		description = "";
	}
	
	public IHRWorkflowGroupIdent getWorkflowGroupIdent() {
		return new HRWorkflowGroupIdent(wf_module_id,process_id,group_id);
	}

	@Override
	public String getFilterTarget()
	{
		// Group id and description are joined with no separator, so group G1 with description
		// Payroll is matched as G1Payroll.
		return group_id+description;
	}

	@Override
	public String getItemViewTitle(Context ctx) {
		return description;
	}

	@Override
	public boolean hasItemViewSubtitle() {
		return false;
	}

	@Override
	public String getItemViewSubtitle(Context ctx) {
		return null;
	}

	@Override
	public boolean hasItemViewDescription() {
		return false;
	}

	@Override
	public String getItemViewDescription(Context ctx) {
		return null;
	}
        
    /**
     * Builds its own join query instead of using the DAO strings; distinct keeps each group once
     * even when several rows of the user table match it.
     */
    public List<HRWorkflowGroups> zoomUserWorkFlowGroups(int user_id, errorInfo error){
       List<HRWorkflowGroups> list = new ArrayList<>();
               
       DbIteratorContainer iteratorContainer = new DbIteratorContainer();
       StringBuilder sqlString = new StringBuilder();
       sqlString.append(" select distinct a.* from ").append(getTableNameSTATIC()).append(" a join ").append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).
               append(" b on b.wf_module_id = a.wf_module_id and b.process_id = a.process_id and b.group_id = a.group_id and b.user_id = ? ");
       
       iteratorContainer.setQryString(sqlString.toString());
       DbQuery stmt=iteratorContainer.getStmtIterate();
               // The single placeholder is user_id, at index 0.
               stmt.setParameter(user_id, 0);
		stmt.open(error);
		HRWorkflowGroups o=new HRWorkflowGroups();
		// Each pass reads into a new object. The loop stops when iterateOnNew returns null or an
		// error is set, and rows read before an error stay in the returned list.
		while(error.isAllOk() && (o=(HRWorkflowGroups)o.iterateOnNew(iteratorContainer, error)) != null)
			list.add(o);

       return list;
    }

	public static final String getSelectStringSTATIC() {
		return "select wf_module_id, process_id, group_id, description, sync_stamp from workflow_groups ";
	}

	public static final String getTableNameSTATIC() {
		return "workflow_groups";
	}

	@Override
	protected String getDeleteString() {
		return "delete from workflow_groups where wf_module_id = ? AND  process_id = ? AND  group_id = ? ";
	}

	@Override
	protected String getExistenceQueryString() {
		return "select exists(select 1 from workflow_groups where wf_module_id = ? AND  process_id = ? AND  group_id = ?  limit 1)";
	}

	@Override
	protected String getFullIteratorString() {
		return "select wf_module_id, process_id, group_id, description, sync_stamp from workflow_groups WHERE wf_module_id = ? AND  process_id = ? ";
	}

	@Override
	protected String getInsertString() {
		return "insert into workflow_groups(wf_module_id, process_id, group_id, description, sync_stamp) values(?, ?, ?, ?, ?)";
	}

	@Override
	protected String getReplaceString() {
		return "replace into workflow_groups(wf_module_id, process_id, group_id, description, sync_stamp) values(?, ?, ?, ?, ?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString() {
		return "select wf_module_id, process_id, group_id, description, sync_stamp from workflow_groups where wf_module_id = ? AND  process_id = ? AND  group_id = ? ";
	}

	@Override
	protected String getUpdateString() {
		// Only description and sync_stamp are changed; the key columns serve just to find the row.
		return "update workflow_groups set description = ?,  sync_stamp = ? where wf_module_id = ? AND  process_id = ? AND  group_id = ? ";
	}
}
