/*
 * Builds the list of HR requests a user sees on a timeline, either as the requesting employee or
 * as a workflow approver. It composes SQL from an HRTimelineFilter, reads each row into a typed
 * request object, and merges in planning requests from a second query. The static list method
 * creates an instance and calls setUserRequestRange, which opens the main query and records the
 * approver flag and user id. It then drains that query through getNextRequest one row at a time,
 * closes it, appends the result of listForPlanning and sorts everything with HRRequestComparator.
 * getQueryText and getNextRequest share a fixed column layout: columns 0–55 are named request,
 * employee, subject, company and reason columns, and the workflow action columns start at 56.
 * Errors are gathered in the caller's errorInfo, and both public methods return null instead of a
 * list once it holds an error.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.GTL.IHRRequestGTL;
import com.renvalor.hrinterfaces.HUT.IHRRequestPlanningHUT;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRWorkflowGroupInfo;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HRRequest_Timesheet;
import com.renvalor.hrobjects.HRW.HREmployeeConfigHRW;
import com.renvalor.hrobjects.HRW.HREmployeeReasonDeadline;
import com.renvalor.hrobjects.HRW.HRRequestHRW;
import com.renvalor.hrobjects.HRW.HRRequestWorkFlowActionHRW;
import com.renvalor.hrobjects.HRW.HRRequest_Cancel;
import com.renvalor.hrobjects.HRW.HRRequest_ChangeShift;
import com.renvalor.hrobjects.HRW.HRRequest_Justification;
import com.renvalor.hrobjects.HRW.HRRequest_MissingStamp;
import com.renvalor.hrobjects.HUT.HRModuleConfigHUT;
import com.renvalor.hrobjects.HUT.HRRequestPlanning;
import com.renvalor.hrobjects.HUT.HRRequestWorkflowActionHUT;
import com.renvalor.hrobjects.HUT.HRRequest_PlanningDetail;
import com.renvalor.hrobjects.HUT.HRRequest_Planning_Originated;
import com.renvalor.hrobjects.HUT.HRRequest_Planning_Received;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An instance lives only for one call to list. setUserRequestRange must run before getNextRequest,
 * because it opens qry and sets the user id and approver flag that each row is read with.
 */
public class HRRequestsLister 
{
	/**
	 * The query that getNextRequest reads from. It stays null unless the last open succeeded, so a
	 * failed open makes getNextRequest return null at once.
	 */
	private DbQuery qry;
	/**
	 * Query built for the employee view. It is kept apart from qry so it can be closed when
	 * opening fails.
	 */
	private DbQuery q_user;
	/**
	 * Query built for the approver view, handled the same way as q_user.
	 */
	private DbQuery q_approval;
	/**
	 * Set by setUserRequestRange and passed to every HRW request as its approver mode.
	 */
	private boolean work_is_approver;
	/**
	 * Set by setUserRequestRange. It becomes the user of the workflow action created for a request
	 * that has no action row of its own.
	 */
	private int work_user_id;
	
	
	
	/**
	 * Opens the employee query: requests of the subject linked to UserID that overlap req_range,
	 * with that user's own workflow action row joined in. The four parameters match the
	 * placeholders of the non-approval text in order: 0 is the action's user_id, 1 is the
	 * subject's user_id, and 2 and 3 are the range bounds for the overlap test.
	 */
	private void fillDbQueryByUserId( int UserID, 
	                								  IHRDateRange req_range,
	                								  HRTimelineFilter hrtl_filter,
	                								  errorInfo info )
	{
		//the default module must be AP405
		IModule dmodule = AppConfiguration.getModel().getModule("AP405");
		// Reset first, so that any failure below leaves no open query for getNextRequest.
		qry = null;

		try
		{
			IModule em;
			IModule a;
			// Justification, missing-stamp and cancel requests use AP100 when it is enabled, and
			// otherwise the AP405 module fetched above. The chosen module's code goes into the
			// CASE that joins the module default employee table.
			em = AppConfiguration.getModel().getModule("AP100");
			if(em.isEnabled())
				a = AppConfiguration.getModel().getModule("AP100");
			else
				a = dmodule;
			q_user =  DbContext.get().createQuery();
			// getQueryText receives false, so it emits the non-approval joins and the where clause
			// on c.user_id.
			q_user.setSqlString( getQueryText( a, 
			                                   false,
			                                   hrtl_filter ) );
			q_user.close( info );
			// Parameters are bound by position, in the order their placeholders appear in the
			// generated text.
			q_user.setParameter( UserID, 0 )
				   .setParameter( UserID, 1 )
				   .setParameter( req_range.getStartDate(), 2 )
				   .setParameter( req_range.getEndDate(), 3 );

			// open reports failure through info rather than by throwing, so the check below
			// decides whether qry is published.
			q_user.open( info );

			// Only a query that opened without error becomes qry. Otherwise it is closed and qry
			// stays null.
			if( info.isAllOk() )
				qry = q_user;
			else
				q_user.close( info );
			
		}
		catch( Exception ex )
		{
			// Any exception while building or opening, including one from the module lookup, is
			// recorded in info instead of propagating.
			info.addError( new errorItem(ex) );
		}
		
	}
	
	
	/**
	 * Opens the approver query: requests of employees in workflow groups that ApproverUserID
	 * manages, excluding employees whose subject is that same user, overlapping req_range. The
	 * eleven parameters follow the placeholders in text order: 0 action user, 1–2 today for the
	 * reason-deadline window, 3 the managing user, 4–7 today for the group and membership validity
	 * windows, 8 the attendance workflow module code, 9–10 the range bounds.
	 */
	private void fillDbQueryForApprover( int ApproverUserID, 
	                                     IHRDateRange req_range,
	                                     HRTimelineFilter hrtl_filter,
	                                     errorInfo info )
	{
		qry = null;

		try
		{
			q_approval =  DbContext.get().createQuery();
			// No module is passed because the approval branch never reads it. true selects the
			// approver joins and adds h.* and i.* to the select list.
			q_approval.setSqlString( getQueryText( null, 
			                                       true,
			                                       hrtl_filter ) );
			q_approval.close( info );
			
			// Group membership and reason deadlines are checked against today, not against
			// req_range. For a range in a past month, the approver therefore sees requests of
			// employees whose membership is valid today.
			q_approval
				.setParameter( ApproverUserID, 0 )
				.setParameter( HRDate.today(), 1 )
				.setParameter( HRDate.today(), 2 )
				.setParameter( ApproverUserID, 3 )
				.setParameter( HRDate.today(), 4 )
				.setParameter( HRDate.today(), 5 )
				.setParameter( HRDate.today(), 6 )
				.setParameter( HRDate.today(), 7 )
				.setParameter( IHRRequest.WorkflowModule.WF_Attendance.getHRcode(), 8 )
				.setParameter( req_range.getStartDate(), 9 )
				.setParameter( req_range.getEndDate(), 10 );

			q_approval.open( info );

			// As in fillDbQueryByUserId, a query that failed to open is closed and qry stays null.
			if( info.isAllOk() )
				qry = q_approval;
			else
				q_approval.close( info );
			
		}
		catch( Exception ex )
		{
			// Exceptions end up in info, and qry stays null.
			info.addError( new errorItem(ex) );
		}
		
	}
	
	
	/**
	 * Composes the SQL for both views. The select list is the same in both, so getNextRequest can
	 * read columns 0–55 by fixed index; only the joins, the where clause and what follows f.*
	 * differ. Filter parts are appended as "and (...)" blocks made of terms joined by "or". Empty
	 * input is handled differently per filter: an empty group or person filter adds "0=0", which
	 * is no limit, while an empty or null source filter adds "1=0", so the query returns no rows.
	 */
	private static String getQueryText( IModule work_user_module, 
	                                    boolean do_approval,
	                                    HRTimelineFilter hrtl_filter )
	{
		StringBuilder sb = new StringBuilder();
		
		// getNextRequest's fixed indexes depend on this column order: req_source 0,
		// source_workflow_usage 14, local_target_approver_user_id 20, justification fields 21–31,
		// missing stamp 32–33, shift fields 34–42, timesheet duration 43, planning_agreed 44,
		// row_uid 45, target request 46–47, hire and resign dates 48–49, subject 50–53, company
		// description 54, reason description 55. Adding or moving a column shifts every later
		// index.
		sb.append( "select a.req_source, a.req_number, a.company_id, a.emp_id, a.status, a.start_date, a.end_date, a.notes, a.allow_modify, a.allow_cancel, a.local_modified_old" )
		  .append( ", a.sync_stamp, a.local_modified, a.server_crc" )
		  .append( ", a.source_workflow_usage, a.workflow_level, a.workflow_is_pre_not, a.workflow_is_post_not, a.workflow_processed, a.local_anomaly_id, a.local_target_approver_user_id" )
		  .append( ", a.justification_start_time, a.justification_end_time, a.justification_hr_reason_id, a.justification_quantity, a.justification_job_order, a.local_is_whole_day, a.local_is_half_day_morning, a.local_is_half_day_afternoon, a.local_is_interval, a.local_is_recurring_interval, a.local_is_long_interval" )
		  .append( ", a.missingstamp_time, a.missingstamp_direction" )
		  .append( ", a.changeshift_shift_id, a.changeshift_start_time_1, a.changeshift_end_time_1, a.changeshift_start_time_2, a.changeshift_end_time_2, a.changeshift_start_time_3, a.changeshift_end_time_3, a.changeshift_start_time_4, a.changeshift_end_time_4" )
		  .append( ", a.timesheet_request_duration" )
		  .append( ", a.planning_agreed" )
		  .append( ", a.row_uid" )
		  .append( ", a.target_req_source, a.target_req_number" )
		  .append( ", b.hire_date, b.resign_date" )
		  .append( ", c.company_id, c.subject_id, coalesce(c.name,'') as sbj_name, coalesce(c.surname,'') as sbj_surname" )
		  .append( ", coalesce(g.description,'') as company_description" )
		  .append( ", coalesce(d.description,'') as reason_description" )
		  .append( " ,f.*" )
		  .append( " ," ).append( do_approval ? "h.*,i.*" : StringUtilities.quoteSimple("") )
		  .append( "\nfrom " ).append( HRRequest.getTableNameSTATIC() ).append( " a" )
		  .append( "\njoin " ).append( HREmployee.getTableNameSTATIC() ).append(" b on b.company_id = a.company_id and b.emp_id = a.emp_id" )
		  .append( "\njoin " ).append( HRSubject.getTableNameSTATIC() ).append(" c on c.company_id = b.company_sbj_id and c.subject_id = b.subject_id" )
		  .append( "\nleft join " ).append( HREmployeeReason.getTableNameSTATIC() ).append(" d on d.company_id = a.company_id and d.emp_id = a.emp_id and d.hr_reason_id = a.justification_hr_reason_id" )
		  .append( "\nleft join " ).append( HRCompany.getTableNameSTATIC() ).append(" g on g.company_id = b.company_id " )
		  ;
		
		// In the employee view, the inner join on the module default employee table keeps only
		// requests whose subject has a row for the module code that the CASE picks per request
		// source. For example, a change-shift request is matched against AP100 and a timesheet
		// against AP405, whichever module was passed in.
		if( do_approval == false )
		{
			sb.append( "\njoin " ).append( HRModuleDefaultEmployee.getTableNameSTATIC() ).append(" e on e.sbj_company_id = c.company_id and e.subject_id = c.subject_id" )
			  .append( "\n  and e.module_code = CASE a.req_source" )
			  .append( "\n    WHEN ").append( IHRRequest.RequestSource.Attendance_Justification.getAppCode() ).append( " THEN " ).append( "'" ).append( work_user_module.getModuleCode() ).append( "'" )
			  .append( "\n    WHEN ").append( IHRRequest.RequestSource.Attendance_MissingStamp.getAppCode() ).append( " THEN " ).append( "'" ).append( work_user_module.getModuleCode() ).append( "'" )
			  .append( "\n    WHEN ").append( IHRRequest.RequestSource.Attendance_ChangeShift.getAppCode() ).append( " THEN " ).append( "'" ).append( "AP100" ).append( "'" )
			  .append( "\n    WHEN ").append( IHRRequest.RequestSource.Attendance_Cancel_Justification.getAppCode() ).append( " THEN " ).append( "'" ).append( work_user_module.getModuleCode() ).append( "'" )
			  .append( "\n    WHEN ").append( IHRRequest.RequestSource.Attendance_Cancel_MissingStamp.getAppCode() ).append( " THEN " ).append( "'" ).append( work_user_module.getModuleCode() ).append( "'" ) 
			  .append( "\n    WHEN ").append( IHRRequest.RequestSource.Timesheet.getAppCode() ).append( " THEN " ).append( "'" ).append( "AP405" ).append( "'" )
			  .append( "\n    WHEN ").append( IHRRequest.RequestSource.Planning_Originated.getAppCode() ).append( " THEN " ).append( "'" ).append( "SCHEDAPP" ).append( "'" )
			  .append( "\n    WHEN ").append( IHRRequest.RequestSource.Planning_Received.getAppCode() ).append( " THEN " ).append( "'" ).append( "SCHEDAPP" ).append( "'" )
			  .append( "\n    ELSE " ).append( "'" ).append( "~~~~~~~~~~" ).append( "'" )
			  .append( "\n  END" )
			  ;
			// The left join keeps requests that have no action row for this user; getNextRequest
			// then finds column 56 empty. f.* starts at column 56, and in this view only a quoted
			// empty literal follows it.
			sb.append( "\nleft join " ).append( HRRequestWorkFlowActionHRW.getTableNameSTATIC() ).append(" f on f.req_source = a.req_source and f.req_number = a.req_number and f.user_id = ?" );
			// The subject's user picks whose requests are listed. Together with the action join
			// this gives placeholders 0 and 1.
			sb.append( "\nwhere c.user_id = ?" );
			// Overlap test with inclusive bounds. For a range of 1–31 March, a request from 25
			// February to 2 March is kept, since 2 March >= 1 March and 25 February <= 31 March.
			sb.append( "\nand a.end_date >= ? and a.start_date <= ?" );

			// When item 1 of the to-do filter is enabled, the employee sees only LocalDraft
			// requests.
			if( hrtl_filter.getHRWorkflowTodoTimelineFilter() != null )
			{
				if( hrtl_filter.getHRWorkflowTodoTimelineFilter().getItemByKey(1).getEnabled() )
					sb.append( "\nand a.status = " ).append( IHRRequest.RequestStatus.LocalDraft.getAppCode() );
			}
		}
		else
		{
			// In the approver view, action rows with local_modified 3 or -8 are left out of the
			// join, so such a row reads as no action at all.
			sb.append( "\nleft join " ).append( HRRequestWorkFlowActionHRW.getTableNameSTATIC() ).append(" f on f.req_source = a.req_source and f.req_number = a.req_number and f.user_id = ? and not f.local_modified in (3,-8)" );
			// h.* follows f.* in the select list. The row is optional, so its columns can be
			// empty.
			sb.append( "\nleft join " ).append( HREmployeeConfigHRW.getTableNameSTATIC() ).append(" h on h.company_id = a.company_id and h.emp_id = a.emp_id" );
			// The deadline row must match the request's workflow level and be valid today
			// (placeholders 1 and 2). The reason it is matched on depends on the source: the
			// justification reason for justification and change-shift requests, and a fixed
			// literal for missing-stamp requests. For any other source the CASE yields null, no
			// row matches, and the i columns stay empty.
			sb.append( "\nleft join " ).append( HREmployeeReasonDeadline.getTableNameSTATIC() ).append(" i on i.company_id = a.company_id and i.emp_id = a.emp_id and i.level = a.workflow_level and i.end_date >= ? and i.start_date <= ?" )
			  .append( "\n  and i.hr_reason_id = CASE a.req_source" )
			  .append( "\n    WHEN ").append( IHRRequest.RequestSource.Attendance_Justification.getAppCode() ).append( " THEN a.justification_hr_reason_id" )
			  .append( "\n    WHEN ").append( IHRRequest.RequestSource.Attendance_MissingStamp.getAppCode() ).append( " THEN " ).append( StringUtilities.quoteSimple( "~~~~MS~~~~" ) )
			  .append( "\n    WHEN ").append( IHRRequest.RequestSource.Attendance_ChangeShift.getAppCode() ).append( " THEN a.justification_hr_reason_id" )
			  .append( "\n  END" );
			
			// A request is kept only if its employee belongs, within today's validity windows, to
			// a group the approver manages in the attendance workflow module. The inner not-exists
			// drops employees whose subject belongs to the approver, so approvers never list their
			// own requests here.
			sb.append( "\nwhere exists ( select 1" )
			  .append( "\n  from " ).append( HRUserManagedWorkflowGroups.getTableNameSTATIC() ).append( " groups_managed" )
			  .append( "\n  join " ).append( HREmployeeWorkflowGroups.getTableNameSTATIC() ).append( " emp_managed on emp_managed.wf_module_id = groups_managed.wf_module_id and emp_managed.process_id = groups_managed.process_id and emp_managed.group_id = groups_managed.group_id and groups_managed.user_id = ?" )
			  .append( "\n  where emp_managed.company_id = a.company_id and emp_managed.emp_id = a.emp_id" )
			  .append( "\n  and groups_managed.end_date >= ? and groups_managed.start_date <= ? and emp_managed.end_date >= ? and emp_managed.start_date <= ? " )
			  .append( "\n  and groups_managed.wf_module_id = ?" )       //we know this is always WF_Attendance
			  .append( "\n  and not exists( select 1" )
			  .append( "\n  from employees emp" )
			  .append( "\n  join subjects sbj on sbj.company_id = emp.company_sbj_id and sbj.subject_id = emp.subject_id" )
			  .append( "\n  where emp.company_id = emp_managed.company_id and emp.emp_id = emp_managed.emp_id and sbj.user_id = groups_managed.user_id" )
			  .append( "\n  )" )			
			  ;

			//to comply with workflow groups filter
			List<String> l_q = new ArrayList<>();
			// Each enabled group becomes one parenthesized test on module, process and group id.
			// For two groups the clause is "(g1) or (g2)"; with no filter or no enabled group it
			// is "0=0".
			if( hrtl_filter.getHRWorkFlowGroupTimelineFilter() != null )
			{
				for( IHRWorkflowGroupInfo grp : hrtl_filter.getHRWorkFlowGroupTimelineFilter().getEnabledGroupItems() )
					l_q.add( "( groups_managed.wf_module_id = " + StringUtilities.quoteSimple( grp.getIdent().getWorkflowModuleId().getHRcode() ) +
							             " and groups_managed.process_id = " + StringUtilities.quoteSimple( grp.getIdent().getProcessId() ) +
							             " and groups_managed.group_id = " + StringUtilities.quoteSimple( grp.getIdent().getGroupId() ) +
							             " )" );
			}
			String p_items = l_q.size() == 0 ? "0=0" : StringUtilities.join( "\n    or ",
			                                                                                                     l_q );
			// The group clause sits inside the exists subquery, so it narrows which managed groups
			// qualify rather than filtering request rows directly.
			sb.append( "\n  and (" ).append( p_items ).append( ")" );
			
			// Closes the exists opened above. The person filter that follows applies to the outer
			// request row.
			sb.append( "\n  ) " );
			
			
			//to comply with persons filter
			List<String> l_p = new ArrayList<>();
			// Persons are matched on the request's company and employee id. An absent filter, or
			// one with no enabled person, gives "0=0".
			if( hrtl_filter.getHRPersonInfoTimelineFilter() != null )
			{
				for( IHRPersonInfo emp : hrtl_filter.getHRPersonInfoTimelineFilter().getEnabledPersonItems() )
					l_p.add( "( a.company_id = " + StringUtilities.quoteSimple( emp.getEmpInfo().getEmpIdent().getCompanyId() ) +
							             " and a.emp_id = " + StringUtilities.quoteSimple( emp.getEmpInfo().getEmpIdent().getEmpId() ) +
							             " )" );
			}
			String p_persons = l_p.size() == 0 ? "0=0" : StringUtilities.join( "\n  or ",
			                                                                                                     l_p );
			sb.append( "\nand (" ).append( p_persons ).append( ")" );

			if( hrtl_filter.getHRWorkflowTodoTimelineFilter() != null )
			{
				// For the approver, the to-do filter keeps rows whose joined action allows
				// approving or rejecting, plus drafts. A request with no action row passes only as
				// a draft, since its f columns are null.
				if( hrtl_filter.getHRWorkflowTodoTimelineFilter().getItemByKey(1).getEnabled() )
					sb.append( "\nand (f.allow_approve = 1 or f.allow_reject = 1 or a.status = " ).append( IHRRequest.RequestStatus.LocalDraft.getAppCode() ).append( ")" );
			}
			
			// Placeholders 9 and 10 apply the same inclusive overlap test as the employee view.
			sb.append( "\nand a.end_date >= ? and a.start_date <= ?" );
		}
		
		
		
		//to comply with request source filter
		List<String> l_src = new ArrayList<>();
		// Applies to both views: each enabled source becomes "(a.req_source = code)".
		if( hrtl_filter.getHRReqSourceTimelineFilter() != null )
		{
			for( IHRRequest.RequestSource lreq : hrtl_filter.getHRReqSourceTimelineFilter().getEnabledFilterItems() )
					l_src.add( "( a.req_source = " + lreq.getAppCode() +" )" );
		}
		// Unlike the group and person filters, having no enabled source gives "1=0", so nothing is
		// listed.
		String p_src = l_src.size() == 0 ? "1=0" : StringUtilities.join( " or ", l_src );
		sb.append( "\nand (" ).append( p_src ).append( ")" );
		
		//to comply with request status filter
		List<String> l_req = new ArrayList<>();
		// A status condition is added only when a status filter exists. Its blocks are built only
		// if item 4 of the workflow-object filter is enabled; otherwise the list stays empty and
		// "1=0" removes every row.
		if( hrtl_filter.getHRReqStatusTimelineFilter() != null )
		{
			if( hrtl_filter.getHRWorkFlowObjectTimelineFilter() != null && hrtl_filter.getHRWorkFlowObjectTimelineFilter().getItemByKey(4).getEnabled() )
			{
				List<IHRRequest.RequestStatus> req_status = hrtl_filter.getHRReqStatusTimelineFilter().getEnabledFilterItems();	

				IHRRequest.RequestStatus curr_status;
				// Each enabled status S yields "(a.status = LocalDraft) or (a.status = S and
				// (...))", so drafts pass whenever at least one status is enabled. The inner part
				// decides which of this user's local actions still let a row of status S show.
				for( IHRRequest.RequestStatus status_r : req_status )
				{
					curr_status = status_r;
					
					StringBuilder req_block_sb = new StringBuilder();
					req_block_sb.append( "(" )
					            .append( " a.status = " + IHRRequest.RequestStatus.LocalDraft.getAppCode() )
					            .append( ") or ")
					            ;
					
					req_block_sb.append( "( a.status = " + curr_status.getAppCode() + " " )
					            .append( "and (" )
					            ;
					switch( curr_status )
					{
					// A pending row with a local action is kept only if the matching status is
					// also enabled: local_action 1 needs Approved, 2 needs Rejected, 3 needs
					// Canceled. For example, with Pending and Approved enabled, a pending row with
					// local_action 1 is kept and one with local_action 2 is not.
					case Pending:
						req_block_sb.append( "(" );
						req_block_sb.append(" f.local_action = 1 " );
						req_block_sb.append( "and " );
						if( req_status.contains( IHRRequest.RequestStatus.Approved ) )
								 req_block_sb.append( "0=0" );
						else
								 req_block_sb.append( "1=0" );
						req_block_sb.append( ") " )
						            .append( "or " )
					                 .append( "(" )
						             .append(" f.local_action = 2 " )
						             .append( "and " );
						if( req_status.contains( IHRRequest.RequestStatus.Rejected ) )
								 req_block_sb.append( "0=0" );
						else
								 req_block_sb.append( "1=0" );
						req_block_sb.append( ") " )
						            .append( "or " )
						            .append( "(" )
						            .append(" f.local_action = 3 " )
						            .append( "and " );
						if( req_status.contains( IHRRequest.RequestStatus.Canceled ) )
							 req_block_sb.append( "0=0" );
					    else
							 req_block_sb.append( "1=0" );
						req_block_sb.append( ") " );
						break;
					// An approved or rejected row whose local action is 3 is kept only if Canceled
					// is also enabled. There are no parentheses here, but "and" binds tighter than
					// the "or" terms appended after it.
					case Approved:
					case Rejected:
						req_block_sb
						            .append( " f.local_action = 3 " )
						            .append( "and " );
						if( req_status.contains( IHRRequest.RequestStatus.Canceled ) )
							 req_block_sb.append( "0=0" );
						else
							 req_block_sb.append( "1=0" );
						break;
						//Canceled Request has no filters
					default :
						// Any other status, Canceled included, keeps every row of that status.
						req_block_sb.append( "0=0" );
					}
					// Rows with no local change (local_modified 0) or no action row (local_action
					// null) pass regardless of the checks above.
					req_block_sb.append( " or f.local_modified = 0" )
						        .append( " or f.local_action IS NULL" )
						        .append( ")) " );
					l_req.add( req_block_sb.toString() );
				}
					
			}
			// The blocks for several statuses are or-ed together.
			String p_st = l_req.size() == 0 ? "1=0" : StringUtilities.join( " or ",
					                                                                                                  l_req );
			sb.append( "\nand (").append( p_st ).append( ")" );
		}

		// Newest start date first, then by source, then by request number descending. list
		// re-sorts the combined result when no error occurred.
		sb.append( "\norder by a.start_date desc, a.req_source, a.req_number desc" );
		return sb.toString();
	}
	
	
	/**
	 * Opens the query for the chosen view and records the approver flag and user id that
	 * getNextRequest reads. Both fields are set even when opening fails.
	 */
	private void setUserRequestRange( boolean is_approver, 
	                                  int auth_user_id,
	                                  IHRDateRange user_period,
	                                  HRTimelineFilter hrtl_filter,
	                                  errorInfo info )
	{
		if( is_approver )
			this.fillDbQueryForApprover( auth_user_id, 
			                             user_period,
			                             hrtl_filter, 
			                             info );
		else
			this.fillDbQueryByUserId( auth_user_id, 
			                          user_period,
			                          hrtl_filter, 
			                          info );
		this.work_is_approver = is_approver;
		this.work_user_id = auth_user_id;
	}
	
	
	/**
	 * Returns the requests and plannings visible to auth_user_id in user_period after hrtl_filter
	 * is applied, sorted by HRRequestComparator. It returns null if any step recorded an error in
	 * info; an empty list means the queries ran but nothing matched.
	 */
	public static List<IHRRequest> list( boolean is_approver, 
			                                                           int auth_user_id,
	                                                                  IHRDateRange user_period,
	                                                                  HRTimelineFilter hrtl_filter,
	                                                                  errorInfo info )
	{
		List<IHRRequest> ret = new ArrayList<>();

		//here the requests
		HRRequestsLister lister = new HRRequestsLister();
		lister.setUserRequestRange( is_approver, 
				                    auth_user_id, 
				                    user_period,
                                            hrtl_filter,
		                                       info );
		
		IHRRequest curr_req = null;
		// Reads until getNextRequest returns null or info reports an error. Null comes back at the
		// end of rows, when no query is open, or when the factory builds no object for a row's
		// source.
		for(;;)
		{
			curr_req = lister.getNextRequest( info );
			if( curr_req == null || info.isAllOk() == false )
				break;
			else
				ret.add( curr_req );
		}
		// This close covers loops that stopped before the end of rows, since getNextRequest closes
		// the query itself only when ReadNext stops returning Ready.
		if( lister.qry != null && lister.qry.isOpened() )
			lister.qry.close( info );
		
		
		
		//here the plannings
		List<IHRRequest> persons_planning_request = 
			   HRRequestsLister.listForPlanning( is_approver, 
					                                                      auth_user_id,
					                                                     user_period,
					                                                     hrtl_filter, 
					                                                     info );
		// listForPlanning returns an empty list when the planning module is off and null on error,
		// so only a non-empty result is appended.
		if( info.isAllOk() && persons_planning_request != null && persons_planning_request.size() > 0 ) 
		{
			ret.addAll( persons_planning_request );
		}
		
		
		
		// Sorting is skipped on error, because the list is discarded in that case.
		if( info.isAllOk() )
			Collections.sort( ret, 
			                  new HRRequestComparator() );
		
		// Requests already collected are dropped when an error occurred.
		return info.isAllOk() == false ? 
		                                                                null : 
		                                                                ret;
	}
	
	
	
	
	/**
	 * Reads one row from qry and turns it into a typed request. It returns null when no query is
	 * open, when rows are exhausted (closing qry), or when the factory has no class for the source
	 * in column 0. Common columns are read for every type, columns 14–47 only where the concrete
	 * class uses them, and the workflow action and approver extras from column 56 on only for
	 * HRRequestHRW objects.
	 */
	private HRRequest getNextRequest( errorInfo info )
	{
		HRRequest req = null;
		
		// This also covers calls after the end of rows, because the query has been closed by then.
		if( qry == null || qry.isOpened() == false )
			return req;

		int columnIndex = 0;

		if( qry.ReadNext( info ) == DbQuery.QueryStatus.Ready )
		{
			// Column 0 holds the source code; the result is checked for null further down before
			// the type switches.
			IHRRequest.RequestSource req_source = IHRRequest.RequestSource.fromAppCode(
					qry.getValue( columnIndex, 
							                IHRRequest.RequestSource.getAppCodeTYPE() ) );
			
			req = HRRequest.factoryRequest( req_source );
			if( req != null )
			{
				// Clears the new object so that fields with no column keep their empty values.
				req.emptyValues();

				// Columns 1–13 are read in select order by advancing columnIndex. Company and
				// employee ids are trimmed of surrounding spaces.
				columnIndex = 1;
				req.setReqNumber( qry.getValue( 
				                                                 columnIndex, 
				                                                 req.getReqNumber() ) );

				columnIndex ++;
				req.setCompanyId( qry.getValue( 
				                                                   columnIndex, 
				                                                   req.getEmpIdent().getCompanyId() ).trim() );

				columnIndex ++;
				req.setEmpId( qry.getValue( 
				                                                 columnIndex, 
				                                                 req.getEmpIdent().getEmpId() ).trim() );
				
				columnIndex ++;
				req.setStatus( IHRRequest.RequestStatus.fromAppCode( 
				                                                 qry.getValue( columnIndex, 
				                                                                   IHRRequest.RequestStatus.getAppCodeTYPE() ) ) );
				
				columnIndex ++;
				req.setStartDate( qry.getValue( 
				                                                   columnIndex, 
				                                                   req.getDateRange().getStartDate() ) );

				columnIndex ++;
				req.setEndDate( qry.getValue( 
				                                                 columnIndex, 
				                                                 req.getDateRange().getEndDate() ) );

				columnIndex ++;
				req.setNotes( qry.getValue( 
				                                                 columnIndex, 
				                                                 req.getNotes() ) );

				columnIndex ++;
				req.setAllowModify( qry.getValue( 
				                                               columnIndex, 
				                                               req.getAllowModify() ) );

				columnIndex ++;
				req.setAllowCancel( qry.getValue( 
				                                               columnIndex, 
				                                               req.getAllowCancel() ) );

				columnIndex ++;
				req.setLocalModifiedOLD( qry.getValue( 
				                                                 columnIndex, 
				                                                 req.getLocalModifiedOLD() ) );

				columnIndex ++;
				req.setSyncStamp( qry.getValue( 
				                                             columnIndex, 
				                                             req.getSyncStamp() ) );

				columnIndex ++;
				req.setLocalModified( qry.getValue( 
				                                                 columnIndex, 
				                                                 req.getLocalModified() ) );

				columnIndex ++;
				req.setServerCrc( qry.getValue( 
				                                               columnIndex, 
				                                               req.getServerCrc() ) );

				
				// Person info is built from the joined columns: hire and resign dates at 48–49,
				// subject key at 50–51, name and surname at 52–53, company description at 54.
				IHREmpIdent empid = new HREmpIdent( req.getCompanyId(), req.getEmpId() );
				HREmpInfo empi = new HREmpInfo( empid,
						                                        qry.getValue( 48, HRDate.zero() ), 
						                                        qry.getValue( 49, HRDate.zero() ) );
				HRSbjInfo sbji = new HRSbjInfo( new HRSbjIdent( 
				                                                     qry.getValue( 50, "" ),
				                                                     qry.getValue( 51, "" ) ), 
				                                        qry.getValue( 52, "" ), 
				                                        qry.getValue( 53, "" ) );

				HRCompanyInfo compi = new HRCompanyInfo( 
				                         empid.getCompanyId(), 
				                         qry.getValue( 54, "" ) );

				
				req.setPersonInfo( new HRPersonInfo( empi,
			                                                      compi, 
			                                                      sbji, 
			                                                      null ) );
				
				// Column 55, the reason description, is trimmed and becomes the generic
				// description.
				req.setGenericDescription( qry.getValue( 55, 
			                                                                   req.getGenericDescription() ).trim() );
				
				//columnIndex = 56 in all cases
				columnIndex = 56;
				// HRW requests carry a workflow action and, in the approver view, the h and i rows
				// that follow it.
				if( req instanceof HRRequestHRW )
				{
					HRRequestHRW reqhrw = (HRRequestHRW)req;
					
					// row_uid comes from column 45.
					reqhrw.setRowUID( qry.getValue( 45, 
					                                                         "" ) );
					HRRequestWorkFlowActionHRW wf = new HRRequestWorkFlowActionHRW();
					wf.emptyValues();
					
					// A non-empty first f column means the user's action row was joined. The
					// cursor then moves past all of its fields, so h.* is read next.
					if( StringUtilities.isEmpty( qry.getValue( 56, "" ) ) == false )
					{
						wf.getDbValues(qry, 56);
						columnIndex = 56 + HRRequestWorkFlowActionHRW.getFieldCountSTATIC();
					}
					else
					{
						//here we have no WFAction record for that Request,
						//so we initialize its key fields
						wf.setReqSource( req.getReqSource() );
						wf.setReqNumber( req.getReqNumber() );
						// work_user_id is the user recorded by setUserRequestRange, so an action
						// created here belongs to the viewing user. Either way, every HRW request
						// leaves this block with a workflow DAO.
						wf.setUserId( work_user_id );
					}
					
					reqhrw.setWorkflowDao( wf );
					// Approver mode comes from the view that opened the query.
					reqhrw.setApproverMode( work_is_approver );
					
					// The employee configuration and the reason deadline are read only when their
					// first column is non-empty. In the employee view the column after f is the
					// empty literal, so both checks fail there.
					if( StringUtilities.isEmpty( qry.getValue( columnIndex, "" ) ) == false )
					{
						HREmployeeConfigHRW empcnf = new HREmployeeConfigHRW();
						empcnf.emptyValues();
						empcnf.getDbValues( qry, columnIndex );
						columnIndex += empcnf.getFieldCount();
					}
					
					if( StringUtilities.isEmpty( qry.getValue( columnIndex, "" ) ) == false )
					{
						HREmployeeReasonDeadline empdl = new HREmployeeReasonDeadline();
						empdl.emptyValues();
						empdl.getDbValues( qry, columnIndex );
						columnIndex += HREmployeeConfigHRW.getFieldCount();
					}
				}
				
				// A switch on a null enum would throw, so rows with an unrecognized source code
				// skip both switches.
				if( req_source != null )
				{
					switch( req_source )
					{
					// The five attendance sources are cast to HRRequestHRW and share the workflow
					// columns 14–18 and 20. Column 19 is not read here.
					case 
					     Attendance_ChangeShift:
					case 
					     Attendance_Cancel_Justification:
					case 
					     Attendance_Cancel_MissingStamp:
					case 
					     Attendance_MissingStamp:
					case 
					     Attendance_Justification:
			        	//common to the workflow request sources
						
						HRRequestHRW curr = (HRRequestHRW)req;
				        	curr.setBehaviour( qry.getValue( 14, 
				        	                                                        curr.getBehaviour() ) );
				        	curr.setWorkflowLevel( qry.getValue( 15, 
				        	                                                          curr.getWorkflowLevel() ) );
				        	curr.setWorkflowIsPreNot( qry.getValue( 16, 
				        	                                                       curr.getWorkflowIsPreNot() ) );
				        	curr.setWorkflowIsPostNot( qry.getValue( 17, 
				        	                                                     curr.getWorkflowIsPostNot() ) );
				        	curr.setWorkflowProcessed( qry.getValue( 18, 
				        	                                                          curr.getWorkflowProcessed() ) );
				        	
				        	
				        	curr.setLocalTargetApproverUserId( qry.getValue( 20, 
	                                                                              curr.getLocalTargetApproverUserId() ) );
	        	
						break;
					default : 
						break;
					}
						
					
					
					// The second switch reads the columns that only the concrete type owns.
					switch( req_source )
					{
					// Justification: start and end times at 21–22 through HRSpecializedTime,
					// reason 23, quantity 24, job order 25, then the six day-shape flags at 26–31.
					case 
					     Attendance_Justification:
						HRRequest_Justification jstf = (HRRequest_Justification)req;
			        	jstf.setStartTime( HRSpecializedTime.buildFromDbField(
			        	                                                                                                                   qry.getValue( 
			        	                                                                                                                                 21, 
			        	                                                                                                                                 HRSpecializedTime.getDbFieldTYPE() ) ) );
			        	jstf.setEndTime( HRSpecializedTime.buildFromDbField(
			        	                                                                                                               qry.getValue( 
			        	                                                                                                                             22, 
			        	                                                                                                                             HRSpecializedTime.getDbFieldTYPE() ) ) );
			        	jstf.setHrReasonId( qry.getValue( 
	                                                                                              23, 
	                                                                                              jstf.getHrReasonId() ).trim() );
			        	jstf.setQuantity( qry.getValue( 
	                                                                      24, 
	                                                                      jstf.getQuantity() ) );
			        	jstf.setJobOrderId( qry.getValue( 
	                                                                         25, 
	                                                                         jstf.getJobOrderId() ).trim() );
			        	
			        	
			        	//RICORDARSI di allarmarre se qualcuno di questi è falso ed isLogicalyByDay è true o viceversa
			        	jstf.setLocalIsWholeDay( qry.getValue( 
			        	                                                                        26, 
			        	                                                                        jstf.getLocalIsWholeDay() ) );
			        	jstf.setLocalIsHalfDayMorning( qry.getValue( 
			        	                                                                               27, 
			        	                                                                               jstf.getLocalIsHalfDayMorning() ) );
			        	jstf.setLocalIsHalfDayAfternoon( qry.getValue( 
			        	                                                                                 28, 
			        	                                                                                 jstf.getLocalIsHalfDayAfternoon() ) );
			        	jstf.setLocalIsInterval( qry.getValue( 
			        	                                                                     29, 
			        	                                                                     jstf.getLocalIsInterval() ) );
			        	jstf.setLocalIsRecurringInterval( qry.getValue( 
			        	                                                                                  30, 
			        	                                                                                  jstf.getLocalIsRecurringInterval() ) );
			        	jstf.setLocalIsLongInterval( qry.getValue( 
			        	                                                                               31, 
			        	                                                                               jstf.getLocalIsLongInterval() ) );
			        	
						break;
					case 
					     Attendance_MissingStamp:
						HRRequest_MissingStamp mstmp = (HRRequest_MissingStamp)req;
			        	// Missing stamp: time at column 32 and direction code at 33.
			        	mstmp.setMissingStampTime( HRSpecializedTime.buildFromDbField( qry.getValue( 32, 
			        	                                                                             HRSpecializedTime.getDbFieldTYPE() ) ) );
			        	
			        	mstmp.setDirection( IHRStamp.Direction.fromAppCode( 
									           qry.getValue( 33, 
									           IHRStamp.Direction.getAppCodeTYPE() ) ) );
						break;  
					// Change shift reuses the justification reason column 23, then reads the shift
					// id at 34 and four start/end time pairs at 35–42.
					case 
					     Attendance_ChangeShift:
						HRRequest_ChangeShift chgsh = (HRRequest_ChangeShift)req;
			        	{
			        		chgsh.setHrReasonId( qry.getValue( 
	                                                                                                      23, 
	                                                                                                      chgsh.getHrReasonId() ).trim() );
			        		chgsh.setShiftId( qry.getValue( 
				                                    34, 
				                                    chgsh.getShiftId() ).trim() );
			        		chgsh.setStartTime1( HRSpecializedTime.buildFromDbField(
			        		                                                                                                             qry.getValue( 
			        		                                                                                                                           35, 
			        		                                                                                                                           HRSpecializedTime.getDbFieldTYPE() )  ) );
			        		chgsh.setEndTime1( HRSpecializedTime.buildFromDbField(
			        		                                                                                                       qry.getValue( 
			        		                                                                                                                     36, 
			        		                                                                                                                     HRSpecializedTime.getDbFieldTYPE() ) ) );
			        		chgsh.setStartTime2( HRSpecializedTime.buildFromDbField(
			        		                                                                                                             qry.getValue( 
			        		                                                                                                                           37, 
			        		                                                                                                                           HRSpecializedTime.getDbFieldTYPE() ) ) );
			        		chgsh.setEndTime2( HRSpecializedTime.buildFromDbField(
			        		                                                                                                       qry.getValue( 
			        		                                                                                                                     38, 
			        		                                                                                                                     HRSpecializedTime.getDbFieldTYPE() ) ) );
			        		chgsh.setStartTime3( HRSpecializedTime.buildFromDbField(
			        		                                                                                                             qry.getValue( 
			        		                                                                                                                           39, 
			        		                                                                                                                           HRSpecializedTime.getDbFieldTYPE() ) ) );
			        		chgsh.setEndTime3( HRSpecializedTime.buildFromDbField(
			        		                                                                                                       qry.getValue( 
			        		                                                                                                                     40, 
			        		                                                                                                                     HRSpecializedTime.getDbFieldTYPE() ) ) );
			        		chgsh.setStartTime4( HRSpecializedTime.buildFromDbField(
			        		                                                                                                             qry.getValue( 
			        		                                                                                                                           41, 
			        		                                                                                                                           HRSpecializedTime.getDbFieldTYPE() ) ) );
			        		chgsh.setEndTime4( HRSpecializedTime.buildFromDbField(
			        		                                                                                                       qry.getValue( 
			        		                                                                                                                     42, 
			        		                                                                                                                     HRSpecializedTime.getDbFieldTYPE() ) ) );
			        	}
			        	
						break;
					case 
					     Attendance_Cancel_Justification:
					case 
					     Attendance_Cancel_MissingStamp:
						HRRequest_Cancel cnc = (HRRequest_Cancel)req;
						// A cancel request points at the request it cancels: source code at 46,
						// number at 47.
						cnc.setTargetReqSource( IHRRequest.RequestSource.fromAppCode( 
							           qry.getValue( 46, 
									                         IHRRequest.RequestSource.getAppCodeTYPE() ) ) );
						cnc.setTargetReqNumber( qry.getValue( 
								                                               47, 
								                                               cnc.getTargetReqNumber() ) );
						break;
					case 
					     Timesheet:
						HRRequest_Timesheet timesh = (HRRequest_Timesheet)req;
						// The timesheet duration code is at column 43.
						timesh.setTimesheetDuration( IHRRequestGTL.RequestDuration.fromHRcode(
								                  qry.getValue(
								                             43, 
								                             IHRRequestGTL.RequestDuration.getHRcodeTYPE() ) ) );
						break;
					case 
					     Planning_Originated:
						HRRequest_Planning_Originated plannreq = (HRRequest_Planning_Originated)req;
						// Both planning kinds read planning_agreed at column 44; only the received
						// kind then calls populate.
						plannreq.setPlanningAgreed( qry.getValue( 
								                                       44, 
								                                       plannreq.getPlanningAgreed() ) );

						break;
					case 
					     Planning_Received:
						HRRequest_Planning_Received plannreq2 = (HRRequest_Planning_Received)req;
						plannreq2.setPlanningAgreed( qry.getValue( 
								                                        44, 
								                                        plannreq2.getPlanningAgreed() ) );
						plannreq2.populate();
						break;
					default : 
						break;
					}
				}
			}
		}
		else
		{
			// Reaching the end of rows closes the query, so later calls return null from the open
			// check.
			qry.close(info);
		}
		
		
		return req;
	}

	
	
	



	/**
	 * Lists planning detail rows as planning requests, using a separate query on the planning
	 * detail table with its own filter rules. The approver uses the WFSCHEAPP module and sees rows
	 * where it holds a live workflow action. The employee uses WFSCHE and sees rows whose source
	 * side is the logged person. The method returns an empty list when the module is missing,
	 * disabled or has no sources, and null if info holds an error at the end.
	 */
	public static List<IHRRequest> listForPlanning( boolean is_approver, 
	                                                                        int auth_user_id,
	                                                                        IHRDateRange user_period,
	                                                                        HRTimelineFilter hrtl_filter,
	                                                                        errorInfo info ) 
	{
		
		List<IHRRequest> ret = new ArrayList<>();

		IModule work_module = null;
		HRModuleConfigHUT moduleCfg = null;
		
		////////////////////////////////////////////////////////////////
		List<String> l_src_appcode = new ArrayList<>();
		
		if( is_approver )
		{
			work_module = AppConfiguration.getModel().getModule( "WFSCHEAPP" );
			if( work_module == null || work_module.isEnabled() == false )
				moduleCfg = null;
			else
			    moduleCfg = (HRModuleConfigHUT)work_module.getModuleConfig();
			
			// A missing or disabled module is not an error; the caller gets an empty list.
			if( moduleCfg == null )
				return ret;
			
			// the filter may be multy-source
			for( IHRRequest.RequestSource req_src : moduleCfg.getEnabledRequestsSourceFilter() )
			{
					// The approver's enabled source codes are collected for an IN list.
					l_src_appcode.add( String.valueOf( req_src.getAppCode() ) );
			}
			
		}
		else
		{
			work_module = AppConfiguration.getModel().getModule( "WFSCHE" );
			if( work_module == null || work_module.isEnabled() == false )
				moduleCfg = null;
			else
			    moduleCfg = (HRModuleConfigHUT)work_module.getModuleConfig();
			
			if( moduleCfg == null )
				return ret;
			
			// For the employee, the direct-filter sources of WFSCHE are used.
			for( IHRRequest.RequestSource req_src : moduleCfg.getEnabledFilterSourceDirect() )
			{
				l_src_appcode.add( String.valueOf( req_src.getAppCode() ) );
			}
			
		}
		
		// With no source the IN list would be empty, so the method returns before building any
		// SQL.
		if( l_src_appcode.size() == 0 )
			return ret;
		

		DbIteratorContainer itrcon = new DbIteratorContainer();

		StringBuilder sbCmd = new StringBuilder();
		
		// A row is kept when its source date or its destination date falls in the range, inclusive
		// at both ends, and its local_modified is neither 3 nor -8.
		sbCmd.append( " select a.*" )
		     .append( "\nfrom " ).append( HRRequest_PlanningDetail.getTableNameSTATIC() ).append( " a ")
		     .append( "\nwhere a.req_source_value in (" ).append( StringUtilities.join( ",", l_src_appcode ) ).append( ")" ) 
		     .append( "\nand (a.src_date between ? and ? or a.dst_date between ? and ?)" )
		     .append( "\nand not a.local_modified in (" ).append( 3 ).append( "," ).append( -8 ).append( ")")
		     ;
		
				
		//se il filtro è ampio allora deve essere OR multiplo non tutti tutti con tutti
		List<String> p_list = new ArrayList<>();
		// Each person may match either side of the planning. An empty or absent person filter adds
		// nothing here, unlike in getQueryText.
		if( hrtl_filter.getHRPersonInfoTimelineFilter() != null )
		{
			for( IHRPersonInfo emp : hrtl_filter.getHRPersonInfoTimelineFilter().getEnabledPersonItems() )
				p_list.add( "( (a.src_company_id = " + StringUtilities.quoteSimple( emp.getEmpInfo().getEmpIdent().getCompanyId() ) +
						                 " and a.src_emp_id = " + StringUtilities.quoteSimple( emp.getEmpInfo().getEmpIdent().getEmpId() ) + ")" +
						             " or " +
						             " (a.dst_company_id = " + StringUtilities.quoteSimple( emp.getEmpInfo().getEmpIdent().getCompanyId() ) +
						                 " and a.dst_emp_id = " + StringUtilities.quoteSimple( emp.getEmpInfo().getEmpIdent().getEmpId() ) + "))" );
		}
		
		if( p_list.size() > 0 )
		{
			sbCmd.append( "\nand (" ).append( StringUtilities.join( "\n  or ",
                                                                                                                p_list ) )
			           .append( ")" );
		}
		
		//se il filtro è ampio allora deve essere OR multiplo non tutti tutti con tutti
		List<String> a_list = new ArrayList<>();
		// The timeline source filter is and-ed with the module's IN list, so a row must satisfy
		// both. An empty filter adds no condition.
		if( hrtl_filter.getHRReqSourceTimelineFilter() != null )
		{
			List<IHRRequest.RequestSource> req_src = hrtl_filter.getHRReqSourceTimelineFilter().getEnabledFilterItems();
			for( IHRRequest.RequestSource fSrc : req_src )
			{
				a_list.add( "(a.req_source_value = " + fSrc.getAppCode() + ")" );
			}
		}
		
		if( a_list.size() > 0 )
		{
			sbCmd.append( "\nand (" ).append( StringUtilities.join( "\n  or ",
                                                                                                                a_list ) )
			           .append( ")" );
		}
		
		
		List<String> s_list = new ArrayList<>();
		// Status is matched on status_value only, without the local-action rules of getQueryText.
		// An empty filter adds no condition.
		if( hrtl_filter.getHRReqStatusTimelineFilter() != null )
		{
			List<IHRRequest.RequestStatus> req_stats = hrtl_filter.getHRReqStatusTimelineFilter().getEnabledFilterItems();
			for( IHRRequest.RequestStatus fStat : req_stats )
			{
				s_list.add( "(a.status_value = " + fStat.getAppCode() + ")" );
			}
		}
		if( s_list.size() > 0 )
		{
			sbCmd.append( "\nand (" ).append( StringUtilities.join( "\n  or ",
                                                                                                                s_list ) )
			           .append( ")" );
		}
		
		
		// The approver's user id is written into the text rather than bound, so this branch has
		// only four placeholders.
		if( is_approver )
		{
			//the approver sees only plannings having a live workflow action of his own
			sbCmd.append( "\nand (" )
			     .append( "\n exists ( " )
			     .append( "\n    select 1 from " ).append( HRRequestWorkflowActionHUT.getTableNameSTATIC() ).append( " x " )
			     .append( "\n    where x.req_source = a.req_source_value and x.req_number = a.req_number and x.user_id = " ).append( auth_user_id )
			     .append( "\n    and x.row_id = a.req_row_nr" )
			     .append( "\n    and not x.local_modified in (" ).append( 3 ).append( "," ).append( -8 ).append( ")")
			     .append( "\n) " )
			     .append( ")" );
		}
		else
		{
			// Placeholders 4 and 5 are filled from the logged person of the module config.
			sbCmd.append( "\nand a.src_company_id = ? and a.src_emp_id = ?" );
		}

		// Ordered by the later of the source and destination dates, newest first, then by source,
		// request number and row number descending.
		sbCmd.append( "\norder by max(a.src_date,a.dst_date) desc, a.req_source_value, a.req_number desc, a.req_row_nr desc" );
		itrcon.setQryString( sbCmd.toString() );

		// The query is created for the text set above, and its parameters are bound by position
		// below.
		DbQuery qry = itrcon.getStmtIterate();

		//filter date
		qry.setParameter( user_period.getStartDate(), 0 )
		   .setParameter( user_period.getEndDate(), 1 )
		   .setParameter( user_period.getStartDate(), 2 )
		   .setParameter( user_period.getEndDate(), 3 );

		//if not approver add the employee himself
		if( is_approver == false )
		{
			qry.setParameter( moduleCfg.getLoggedPersonInfo().getEmpInfo().getEmpIdent().getCompanyId(), 4 )
			   .setParameter( moduleCfg.getLoggedPersonInfo().getEmpInfo().getEmpIdent().getEmpId(), 5 );
		}
		
		qry.open( info );
		if( info.isAllOk() )
		{
		    // The loop stops at the end of rows or on the first error.
		    while( qry.ReadNext( info ) == DbQuery.QueryStatus.Ready && info.isAllOk() )
		    {
		      IHRRequest.RequestSource req_source = IHRRequest.RequestSource.fromAppCode( 
		                                                         qry.getValue( 0, 
		                                                                           IHRRequest.RequestSource.getAppCodeTYPE() ) );
			  // An unknown source code, or a source with no planning class, ends the loop; rows
			  // already read are kept.
			  if( req_source == null )
				  break;
			  
			  HRRequestPlanning request = HRRequestPlanning.factoryNew( req_source, 
			                                                                     is_approver );
			  if( request == null )
				  break;
			  
			  request.emptyValues();
			  // The planning detail row is read from column 0 on, and doLoadData then loads the
			  // rest. A load error ends the loop, and the method returns null.
			  request.getDbValues( qry, 
			                       0 );
			  request.doLoadData( info );
			  if( info.isAllOk() == false )
				  break;
			  
			  
			  // With to-do item 1 enabled, only actionable plannings are kept: for the approver,
			  // those it can approve, reject or cancel; for the employee, those it can modify or
			  // cancel. Otherwise every row read is added.
			  if( hrtl_filter.getHRWorkflowTodoTimelineFilter() != null )
			  {
				  if( hrtl_filter.getHRWorkflowTodoTimelineFilter().getItemByKey(1).getEnabled() )
				  {
					  if( is_approver )
					  {
						  if( request.canApproverApprove() || 
							      request.canApproverReject() || 
							      request.canApproverCancel() )
							  ret.add( (IHRRequestPlanningHUT) request );
					  }
					  else
					  {
						  if( request.canModify() || request.canCancel() )
							  ret.add( (IHRRequestPlanningHUT) request );
					  }
				  }
				  else
					  ret.add( (IHRRequestPlanningHUT) request );
			  }
			  else
				  ret.add( (IHRRequestPlanningHUT) request );
			}
	    }
	    
		// On error the partial list is dropped and null is returned, which list treats as nothing
		// to add.
		return info.isAllOk() == false ? 
		                                                                null : 
		                                                                ret;
	}


	

	
}
