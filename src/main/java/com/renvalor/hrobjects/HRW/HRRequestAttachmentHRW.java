/*
 * Attendance-workflow attachment rows, each linking a document-management id to a workflow
 * request. Records convert to and from protobuf, with the CRC carried as hex text.
 * processProtoArray writes an incoming batch locally and registers each document entry.
 * customSyncTable deletes rows that fall within a date range and target set and carry an older
 * sync stamp. setNextLocalDraftNumber gives local drafts negative document ids.
 */
package com.renvalor.hrobjects.HRW;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRRequest.WorkflowModule;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRRequestAttachment;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;
import com.renvalor.hrobjects.ws.HRProtobufConverters;
import com.renvalor.hrprotobuf.HrCommonData.WorkflowRequestIdent;
import com.renvalor.hrprotobuf.hrw.HrHrwData.HRWRequestAttachIdent;
import com.renvalor.hrprotobuf.hrw.HrHrwData.HRWRequestAttachRecord;
import com.renvalor.zobjects.dms.ZDms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.renvalor.commonobjects.string.StringUtilities.isEmpty;
import static com.renvalor.commonobjects.string.StringUtilities.join;
import static com.renvalor.commonobjects.string.StringUtilities.quoteSimple;
import static com.renvalor.hrremotedatalib.ProtobufConverters.parseCrcHex;

public class HRRequestAttachmentHRW extends HRRequestAttachment
{
	@Override
	public DbDao factoryNew()
	{
		return new HRRequestAttachmentHRW();
	}

	@Override
	protected void fromProto(GeneratedMessageV3 message)
	{
		// Base fields are read first, then the attachment-specific ones below.
		super.fromProto(message);

		HRWRequestAttachRecord proto = (HRWRequestAttachRecord) message;

		// A blank incoming uid leaves row_uid as emptyValues or the base class set it.
		if (!isEmpty(proto.getRowUid().trim()))
			row_uid = proto.getRowUid().trim();

		// Read as hex because toProto writes the CRC with Long.toHexString, so a record survives
		// the round trip.
		server_crc = parseCrcHex(proto.getCrc().trim());

		setKeyFromProto(proto.getKey());
	}

	private void setKeyFromProto(HRWRequestAttachIdent key)
	{
		dms_id = key.getDmsId();
		setRequestFromProto(key.getRequest());
	}

	public void setRequestFromProto(WorkflowRequestIdent proto) {
		// Request type is converted with HRProtobufConverters.parse here and in getRequestProto,
		// keeping both directions matched.
		setReqSourceValue(HRProtobufConverters.parse(proto.getRequestType()));
		setReqNumber(proto.getRequestNr());
	}

	@Override
	public HRWRequestAttachRecord toProto()
	{
		return HRWRequestAttachRecord.newBuilder()
				.setRowUid(row_uid)
				.setCrc(Long.toHexString(server_crc))
				.setKey(getKeyProto())
				.build();
	}

	private HRWRequestAttachIdent getKeyProto()
	{
		return HRWRequestAttachIdent.newBuilder()
				.setDmsId(getDmsId())
				.setRequest(getRequestProto())
				.build();
	}

	private WorkflowRequestIdent getRequestProto()
	{
		return WorkflowRequestIdent.newBuilder()
				.setRequestNr(getReqNumber())
				.setRequestType(HRProtobufConverters.parse(getReqSourceValue()))
				.build();
	}

	/**
	 * The sync stamp is set on this object before the loop, and the same object is then reused for
	 * every record; the first error stops the loop, and records already written stay written.
	 */
	public void processProtoArray(List<HRWRequestAttachRecord> records, String dms_source, DbSyncContext sync_context, errorInfo stop_error_info)
	{
		sync_context.setSyncStamp(this);

		for (HRWRequestAttachRecord record : records)
		{
			// Clears the previous record's values so none carry over into this one.
			emptyValues();
			fromProto(record);
			doReplace(stop_error_info);
			if (!stop_error_info.isAllOk()) break;

			ZDms.createKnownDmsEntry(record.getKey().getDmsId(), dms_source, stop_error_info);
			if (!stop_error_info.isAllOk()) break;
		}
	}

	/**
	 * Deletes local attachment rows whose request overlaps the range, has one of the five listed
	 * attendance sources and matches the targets, and whose sync_stamp is below the sync level;
	 * returns what executeUpdateDelete reports.
	 */
	public static int customSyncTable(IHRDateRange range, HRTargetsHRW targets, DbSyncContext sync_context, int target_new_sync_stamp, errorInfo stop_error_info)
	{
		DbStatement statement = DbSelector.get().createStatement();

		StringBuilder where_source_clause = new StringBuilder();
		where_source_clause.append("delete from ").append(getTableNameSTATIC());
		where_source_clause.append("\nwhere exists (select 1");
		where_source_clause.append("\nfrom ").append(HRRequestHRW.getTableNameSTATIC()).append(" z ");
		// Correlates each attachment with its request on req_source and req_number.
		where_source_clause.append("\nwhere z.req_source = ").append(getTableNameSTATIC()).append(".req_source");
		where_source_clause.append("\nand z.req_number = ").append(getTableNameSTATIC()).append(".req_number");
		// Overlap test against the range, bound as the first two parameters.
		where_source_clause.append("\nand z.end_date >= ? and z.start_date <= ?");
		where_source_clause.append("\nand z.req_source in (");
		where_source_clause.append(IHRRequest.RequestSource.Attendance_MissingStamp.getAppCode()).append(",");
		where_source_clause.append(IHRRequest.RequestSource.Attendance_ChangeShift.getAppCode()).append(",");
		where_source_clause.append(IHRRequest.RequestSource.Attendance_Justification.getAppCode()).append(",");
		where_source_clause.append(IHRRequest.RequestSource.Attendance_Cancel_Justification.getAppCode()).append(",");
		where_source_clause.append(IHRRequest.RequestSource.Attendance_Cancel_MissingStamp.getAppCode()).append(")");

		// No targets means no employee filter; targets with neither groups nor employees match
		// nothing, so nothing is deleted.
		if (targets != null)
		{
			if (targets.getWorkflowGroupIdentList().size() > 0)
			{
				where_source_clause.append("\nand exists ( ");
				where_source_clause.append(" select 1");
				where_source_clause.append(" from ").append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" e");
				where_source_clause.append(" join ").append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" x on x.wf_module_id = e.wf_module_id and x.process_id = e.process_id and x.group_id = e.group_id and e.user_id = ?");
				where_source_clause.append(" where x.company_id = z.company_id and x.emp_id = z.emp_id and e.end_date >= ? and e.start_date <= ? and x.end_date >= ?");
				where_source_clause.append(" and x.start_date <= ?");
				where_source_clause.append(" and e.wf_module_id = ?");
				// Leaves out employees whose subject is linked to the same user as the
				// managed-group row.
				where_source_clause.append("\n  and not exists( select 1");
				where_source_clause.append("\n  from employees emp");
				where_source_clause.append("\n  join subjects sbj on sbj.company_id = emp.company_sbj_id and sbj.subject_id = emp.subject_id");
				where_source_clause.append("\n  where emp.company_id = x.company_id and emp.emp_id = x.emp_id and sbj.user_id = e.user_id");
				where_source_clause.append("\n  )");
				where_source_clause.append(" and ");


				// Each group adds a clause with literal quoted values, limited to memberships
				// valid today, and the clauses are joined with or, e.g. two groups give "((...) or
				// (...))".
				List<String> groups_clauses = new ArrayList<String>();
				for (IHRWorkflowGroupIdent ident : targets.getWorkflowGroupIdentList().getIdents())
				{
					StringBuilder where_clause_group = new StringBuilder();
					where_clause_group.append("(");
					where_clause_group.append(" x.wf_module_id =").append(quoteSimple(ident.getWorkflowModuleId().getHRcode()));
					where_clause_group.append(" and x.process_id =").append(quoteSimple(ident.getProcessId()));
					where_clause_group.append(" and x.group_id =").append(quoteSimple(ident.getGroupId()));
					where_clause_group.append(" and x.end_date >= ").append(HRDate.today().toDbField());
					where_clause_group.append(" and x.start_date <=").append(HRDate.today().toDbField());
					where_clause_group.append(")");

					groups_clauses.add(where_clause_group.toString());
				}

				if (groups_clauses.size() > 0)
				{
					where_source_clause.append("(");
					where_source_clause.append(join(" or ", groups_clauses));
					where_source_clause.append(")");
				}

				// Closes the exists opened for the group filter.
				where_source_clause.append(")");
			}
			else if (targets.getEmpIdentList().getEmpIdents().size() > 0)
			{
				// One "(z.company_id = ? and z.emp_id = ?)" per employee, e.g. three employees
				// give six placeholders, bound in the same order in the loop below.
				where_source_clause.append("\nand (").append(join(" or ", Collections.nCopies(targets.getEmpIdentList().getEmpIdents().size(), "(z.company_id = ? and z.emp_id = ?)"))).append(" ) ");
			}
			else
				where_source_clause.append("\nand (1=0)");
		}
		// Closes the outer exists; sync_stamp here is the attachment table's own column.
		where_source_clause.append("\n) and sync_stamp < ?");

		statement.setSqlString(where_source_clause.toString());

		// Binding order must follow the placeholders in the SQL: range start and end, then six
		// group values or two per employee, then the sync level last.
		int index = 1;
		statement.bind(range.getStartDate(), index++, stop_error_info);
		statement.bind(range.getEndDate(), index++, stop_error_info);
		if (targets != null)
		{
			if (targets.getWorkflowGroupIdentList().size() > 0)
			{
				statement.bind(target_new_sync_stamp, index++, stop_error_info);
				statement.bind(HRDate.today(), index++, stop_error_info);
				statement.bind(HRDate.today(), index++, stop_error_info);
				statement.bind(HRDate.today(), index++, stop_error_info);
				statement.bind(HRDate.today(), index++, stop_error_info);
				statement.bind(WorkflowModule.WF_Attendance.getHRcode(), index++, stop_error_info);
			}
			else if (targets.getEmpIdentList().getEmpIdents().size() > 0)
			{
				for (IHREmpIdent ident : targets.getEmpIdentList().getEmpIdents())
				{
					statement.bind(ident.getCompanyId(), index++, stop_error_info);
					statement.bind(ident.getEmpId(), index++, stop_error_info);
				}
			}
		}

		statement.bind(sync_context.getSyncLevel(stop_error_info), index++, stop_error_info);
		return statement.executeUpdateDelete(stop_error_info);
	}

	/**
	 * After the base class sets the request, the next draft dms_id is the smallest negative id
	 * already stored for that request minus one, e.g. existing -1 and -2 give -3, and none gives
	 * -1 through coalesce.
	 */
	@Override
	protected void setNextLocalDraftNumber(errorInfo stop_error_info)
	{
		super.setNextLocalDraftNumber(stop_error_info);

		StringBuilder sql;

		sql = new StringBuilder();
		sql.append("select coalesce(min(dms_id),0)-1 as nr");
		sql.append(" from ").append(getTableNameSTATIC());
		sql.append(" where req_source = ? and req_number = ? and dms_id < 0");

		DbSelect select = DbSelector.get().createSelect();
		select.setSqlString(sql.toString());
		select.setParameter(req_source, 0);
		select.setParameter(req_number, 1);

		if (select.select(stop_error_info))
		{
			if (stop_error_info.isAllOk())
				dms_id = select.getValue(0, dms_id);
		}

		// Closed on every path, including a failed select.
		select.close(stop_error_info);
	}
}
