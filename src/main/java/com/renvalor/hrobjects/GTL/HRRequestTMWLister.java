/*
 * Lists teamwork requests of the diary and budget kinds, and builds unsaved requests for entities
 * that have no request yet, by composing SQL text and binding positional parameters to it. For
 * each listing, getQueryText_Requests writes the placeholders and a matching setQueryParameters
 * method binds values in the same order, so the two must change together. The static
 * groupBudgetVersion flag decides whether budget rows collapse to one per request key with a
 * version count or appear once per version. getAllRequestsBudgetWithVersion clears the flag and
 * getAllRequestsBudget sets it back to true, both under the class lock. Failures are reported
 * through the errorInfo argument, and a failing method returns null instead of a list.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrinterfaces.GTL.IHRTimesheetItemData;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;
import com.renvalor.hrobjects.HRWorkflowGroups;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

public class HRRequestTMWLister {
	/**
	 * Shared by every caller: read while the budget SQL is built and bound, so the text and the
	 * parameters agree only if the flag does not change between the two steps; the synchronized
	 * budget methods ensure that.
	 */
	private static boolean groupBudgetVersion = true;
	
	/**
	 * Returns SQL whose outer select adds per-source computed columns to each request row (z.*).
	 * The order of its ? placeholders is the contract with setQueryParameters_Requests_Diary and
	 * setQueryParameters_Requests_Budget.
	 */
	private static String getQueryText_Requests(IHRRequest.RequestSource reqSource, final HRRequestTMWFilter filter) {
		StringBuilder builder = new StringBuilder();
		
		builder.append("select z.*");
		
		switch (reqSource) {
			case Teamwork_Diary:
				// Diary only: counts the request's detail employees locked by the user bound to
				// the first placeholder, then those locked by any other user, and flags whether
				// modified local timesheet items fall inside the request's dates.
				builder.append("\n, (select count(*) ")
				.append("\n     from " + HRRequestDiaryDetailTMW.getTableNameSTATIC() + " e ")
				.append("\n     join " + HRUsersLockedTMW.getTableNameSTATIC() + " f on f.company_id = e.company_id and f.emp_id = e.emp_id and f.is_locked = 1 ")
				.append("\n     where e.req_source = z.req_source and e.req_number = z.req_number and f.user_id = ? ")
				.append("\n ) as my_locked_employees ")
				.append("\n, (select count(*) ")
				.append("\n      from " + HRRequestDiaryDetailTMW.getTableNameSTATIC() + " e ")
				.append("\n      join " + HRUsersLockedTMW.getTableNameSTATIC() + " f on f.company_id = e.company_id and f.emp_id = e.emp_id and f.is_locked = 1 ")
				.append("\n      where e.req_source = z.req_source and e.req_number = z.req_number and f.user_id <> ? ")
				.append("\n ) as other_locked_employees ")
				.append("\n, exists ( select 1 from " + HRTimesheetItemData.getTableNameSTATIC() + " g")
				.append("\n           join " + HRServerSourceGTL.getTableNameSTATIC() + " h on g.server_source = h.source_id and h.wf_module_id = " + StringUtilities.quoteSimple(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode()))
				.append("\n           where g.item_date between z.start_date and z.end_date")
				.append("\n  and ( CASE z.entity_type_id ");
				// One WHEN per GTL entity type, matching the timesheet column named ent_ plus that
				// type's code against the request's entity value, so a new entity type is picked
				// up without editing this text.
				for (IHREntity.EntityType item : IHREntity.EntityType.valuesGTL()) {
					builder.append("\n    WHEN ").append(item.getHRcode()).append(" THEN g.ent_").append(item.getHRcode()).append(" = z.entity_value");
				}
				// The OR widens the match inside the parentheses: unproductive and event items
				// count whatever their entity columns hold, as long as local_modified is above
				// zero.
				builder.append("\n  END")
				.append("\n  or g.worked_type_id = " + StringUtilities.quoteSimple(IHRTimesheetItemData.ItemKind.Unproductive.getHRcode()) + " or g.worked_type_id =" + StringUtilities.quoteSimple(IHRTimesheetItemData.ItemKind.Event.getHRcode()) + ")")
				.append("\n  and g.local_modified > 0")
				.append("\n ) as exist_worked_modified_rows");
				break;
			
			case Teamwork_Budget:
				if (groupBudgetVersion) {
					// Grouped budget mode: counts the rows that share the request key, so a budget
					// with three stored versions reports number_of_versions = 3;
					// exist_worked_modified_rows is fixed at 0 to keep the column set of the diary
					// query.
					builder.append("\n, (select count(*) ")
					.append("\n     from " + HRRequestTMW.getTableNameSTATIC() + " e ")
					.append("\n      where e.req_source = z.req_source and e.start_date = z.start_date and e.end_date = z.end_date and e.company_id = z.company_id")
					.append("\n     and e.entity_type_id = z.entity_type_id and e.entity_value = z.entity_value");
					// This placeholder precedes a.req_source in the text, which is why the budget
					// binder puts the status first when grouping is on.
					if (filter.hasFilterRequestStatus()) {
						builder.append("\n and e.status = ?");
					}	
					builder.append("\n group by e.req_source, e.start_date, e.end_date, e.company_id, e.entity_type_id, e.entity_value")
					.append("\n ) as number_of_versions ")
					.append("\n , 0 as exist_worked_modified_rows");
				}
				break;
				
			default:
				break;
		}
		
		builder.append("\n from ").append("\n (select x.*  ")
		.append("\n    from")
		.append("\n     (select a.*, coalesce(b.entity_description,b1.entity_description) as main_entity_desc, coalesce(d.description,'') as group_desc ")
		.append("\n       from " + HRRequestTMW.getTableNameSTATIC() + " a ")
		.append("\n       left join " + HREntity.getTableNameSTATIC() + " b on a.company_id = b.company_id and a.entity_type_id = b.entity_type_id and a.entity_value = b.entity_value and b.is_TMW = 1 ")
		.append("\n       left join " + HREntity.getTableNameSTATIC() + " b1 on " + StringUtilities.quoteSimple("000000")+ " = b1.company_id and a.entity_type_id = b1.entity_type_id and a.entity_value = b1.entity_value and b1.is_TMW = 1 ")
		.append("\n       left join " + HREntitiesWorkflowGroups.getTableNameSTATIC() + " c on coalesce(b.company_id,b1.company_id) = c.company_id and coalesce(b.entity_type_id,b1.entity_type_id) = c.entity_type_id and coalesce(b.entity_value,b1.entity_value) = c.entity_value and c.wf_module_id = " + StringUtilities.quoteSimple(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode()))
		.append("\n       left join " + HRWorkflowGroups.getTableNameSTATIC() + " d on d.group_id = c.group_id and d.process_id = c.process_id and d.wf_module_id = " + StringUtilities.quoteSimple(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode()))
		.append("\n       where a.req_source = ? ");
		
		// Diary requests must start and end inside the filter range (four placeholders), while
		// budget requests must match the range exactly (two).
		if (filter.hasFilterDateRange()) {
			switch (reqSource) {
				case Teamwork_Diary:
					builder.append("\nand a.start_date between ? and ? and a.end_date between ? and ? ");
					break;
					
				case Teamwork_Budget:
					builder.append("\nand a.start_date = ? and a.end_date = ? ");
					break;
	
				default:
					break;
			}
		}
		
		if (filter.hasFilterRequestStatus()) {
			builder.append("\nand a.status = ?");
		}
		if (filter.hasFilterMainEntity()) {
			builder.append("\nand a.entity_value = ?");
		}
		if (filter.hasFilterWorkflowGroups()) {
			// Three placeholders: process, group and the teamwork module code.
			builder.append("\nand c.process_id = ? and c.group_id = ? and c.wf_module_id = ?");
		}  
		
		builder.append("\n) x").append("\n) z");
		
		// Grouped mode returns one row per request key; the per-version mode instead lists every
		// version, newest version number first.
		if (reqSource == IHRRequest.RequestSource.Teamwork_Budget) {
			if (groupBudgetVersion) {
				builder.append("\n group by z.req_source, z.start_date, z.end_date, z.company_id, z.entity_type_id, z.entity_value");
			}
			else {
				builder.append("\n order by z.bdg_version_nr desc");
			}
		}
		else if (reqSource == IHRRequest.RequestSource.Teamwork_Diary) {
			builder.append("\n order by z.start_date desc, z.end_date desc");
		}
		
		return builder.toString();
	}
	
	/**
	 * Binds in text order: the logged user twice for the two lock counts (indices 0 and 1), the
	 * diary source code at 2, then the optional filters from 3 in the order the builder appended
	 * them.
	 */
	private static void setQueryParameters_Requests_Diary(DbQuery query, final HRRequestTMWFilter filter) {
		query
			.setParameter(HRAppBasket.get().getLoggedUser().getUserId(), 0) //logged user id
			.setParameter(HRAppBasket.get().getLoggedUser().getUserId(), 1) //logged user id
			.setParameter(IHRRequest.RequestSource.Teamwork_Diary.getAppCode(), 2);
		int i = 3;
		
		if (filter.hasFilterDateRange()) {
			query
			.setParameter(filter.getDateRange().getStartDate(), i++)
			.setParameter(filter.getDateRange().getEndDate(), i++)
			.setParameter(filter.getDateRange().getStartDate(), i++)
			.setParameter(filter.getDateRange().getEndDate(), i++);
		}
	
				
		if (filter.hasFilterRequestStatus()) {
			query.setParameter(filter.getRequestStatus().getAppCode(), i++);
		}
		if (filter.hasFilterMainEntity()) {
			query.setParameter(filter.getMainEntity().getEntityValue(), i++);
		}
		if (filter.hasFilterWorkflowGroups()) {
			query
			.setParameter(filter.getWorkGroupIdent().getProcessId(), i++)
			.setParameter(filter.getWorkGroupIdent().getGroupId(), i++)
			.setParameter(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode(), i++);
		}
	}
	
	private static void setQueryParameters_Requests_Budget(DbQuery query, final HRRequestTMWFilter filter) {
	    // The index moves only as values are bound, so a skipped filter shifts every later
	    // parameter down by its placeholder count.
	    int i = 0;
	    // Matches the status placeholder inside the number_of_versions subquery, which exists only
	    // in grouped mode.
	    if (filter.hasFilterRequestStatus() && groupBudgetVersion) {
            query.setParameter(filter.getRequestStatus().getAppCode(), i++);
        }
		query.setParameter(IHRRequest.RequestSource.Teamwork_Budget.getAppCode(), i++);

		
		if (filter.hasFilterDateRange()) {
			query
			.setParameter(filter.getDateRange().getStartDate(), i++)
			.setParameter(filter.getDateRange().getEndDate(), i++);
		}
	
				
		if (filter.hasFilterRequestStatus()) {
			query.setParameter(filter.getRequestStatus().getAppCode(), i++);
		}
		if (filter.hasFilterMainEntity()) {
			query.setParameter(filter.getMainEntity().getEntityValue(), i++);
		}
		if (filter.hasFilterWorkflowGroups()) {
			query
			.setParameter(filter.getWorkGroupIdent().getProcessId(), i++)
			.setParameter(filter.getWorkGroupIdent().getGroupId(), i++)
			.setParameter(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode(), i++);
		}
	}
	
	/**
	 * Runs the diary query and collects one HRRequestTMW_Diary per row, reading the computed lock
	 * and modification columns into it. Returns null when opening or reading fails.
	 */
	public static List<HRRequestTMW_Diary> getAllRequestsDiary(final HRRequestTMWFilter filter, errorInfo error) {
		List<HRRequestTMW_Diary> result = new ArrayList<HRRequestTMW_Diary>();

		DbIteratorContainer qryContainer = new DbIteratorContainer();
		
		qryContainer.setQryString(getQueryText_Requests(IHRRequest.RequestSource.Teamwork_Diary,filter));

		DbQuery dbQuery = qryContainer.getStmtIterate();
		setQueryParameters_Requests_Diary(dbQuery, filter);

		dbQuery.open(error);

		if (error.isAllOk()) {

			HRRequestTMW_Diary elem = new HRRequestTMW_Diary();

			// iterateOnNew returns the next row as a fresh object and null at the end; calculated
			// fields are read from the same DbQuery while it still sits on that row.
			while ((elem = (HRRequestTMW_Diary) elem.iterateOnNew(qryContainer, error)) != null) {
				if (!error.isAllOk()) {
					return null;
				}
				else {
					elem.fetchCalculatedFields(dbQuery);
					result.add(elem);
				}
			}
		} 

		return !error.isAllOk() ? null : result;
	}

	/**
	 * Returns unsaved requests of the given source for entities that belong to a teamwork workflow
	 * group managed by the logged user and have no request of that source for the filter's dates.
	 * New rows take their start and end dates from the filter's date range.
	 */
	public static List<? extends IHRRequestTMW> getAllMissingRequests(final HRRequestTMWFilter filter, IHRRequest.RequestSource reqSource, errorInfo error) {
		List<IHRRequestTMW> result = new ArrayList<IHRRequestTMW>();
		
		HRModuleConfigGTL_TMW moduleConfig = (HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig();
		// When company 000000 allows request materialization, a status filter other than
		// LocalDraft cannot match requests that are not stored yet, so an empty list is returned
		// without querying.
		if (moduleConfig.getCompanyConfigTMW("000000") != null && moduleConfig.getCompanyConfigTMW("000000").getAllowRequestsMaterialization() 
				&& filter.hasFilterRequestStatus() && filter.getRequestStatus() != IHRRequest.RequestStatus.LocalDraft) {
			return result;
		}
		
		DbIteratorContainer qryContainer = new DbIteratorContainer();
		StringBuilder query = new StringBuilder();
		// The ? placeholders appear in this order: the request's start and end date and source,
		// the user, the managed-group period when filtered, the entity validity, then entity and
		// group filters; the binding below follows it.
		query.append("select a.*, c.description as group_desc") 
		.append("\nfrom ").append(HREntity.getTableNameSTATIC()).append(" a")
		.append("\njoin ").append(HREntitiesWorkflowGroups.getTableNameSTATIC()).append("  b on a.company_id = b.company_id and a.entity_type_id = b.entity_type_id and a.entity_value = b.entity_value and b.wf_module_id = ").append(StringUtilities.quoteSimple(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode()))
		.append("\njoin  ").append(HRWorkflowGroups.getTableNameSTATIC()).append("  c on b.process_id = c.process_id and b.group_id = c.group_id and c.wf_module_id  = ").append(StringUtilities.quoteSimple(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode()))
		.append("\nwhere not exists (select 1 from ").append(HRRequestTMW.getTableNameSTATIC()).append(" d where a.company_id = d.company_id and a.entity_type_id = d.entity_type_id and a.entity_value = d.entity_value and d.start_date = ? and d.end_date = ? and d.req_source = ?)")
		.append("\nand exists (")
		.append("       select 1 from ").append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" z ")
		.append("       where z.user_id = ? and z.wf_module_id = b.wf_module_id and z.process_id = b.process_id and z.group_id = b.group_id");
		// Keeps only group memberships whose period overlaps the filter range.
		if (filter.hasFilterDateRange()) {
			query.append("       and z.end_date >= ? and z.start_date <= ? ");
		}
		query.append(")");
				
				
		if (filter.hasFilterDateRange()) {
			// The entity must be valid over the whole range: it starts no later than the range
			// start and ends no earlier than the range end.
			query.append("\nand a.start_date <= ? and a.end_date >= ?");
		}

		if (filter.hasFilterMainEntity()) {
			query.append("\nand a.company_id = ? and a.entity_value = ?");
		}
		if (filter.hasFilterWorkflowGroups()) {
			query.append("\nand c.process_id = ? and c.group_id = ? and c.wf_module_id = ?");
		}
			
		qryContainer.setQryString(query.toString());
		
		DbQuery dbQuery = qryContainer.getStmtIterate();
		
		int i = 0;
		if (filter.hasFilterDateRange()) {
			dbQuery
			.setParameter(filter.getDateRange().getStartDate(), i++)
			.setParameter(filter.getDateRange().getEndDate(), i++);
		}
		dbQuery.setParameter(reqSource.getAppCode(), i++)
		.setParameter(HRAppBasket.get().getLoggedUser().getUserId(), i++);
		// With a date range, start is bound to z.end_date >= ? and end to z.start_date <= ?, which
		// makes the overlap test.
		if (filter.hasFilterDateRange()) {
			dbQuery
			.setParameter(filter.getDateRange().getStartDate(), i++)
			.setParameter(filter.getDateRange().getEndDate(), i++);
		}
		else {
			dbQuery
			.setParameter(HRvalues.DateTime.getMinDate(), i++)
			.setParameter(HRvalues.DateTime.getMaxDate(), i++);
		}
		if (filter.hasFilterDateRange()) {
			dbQuery
			.setParameter(filter.getDateRange().getStartDate(), i++)
			.setParameter(filter.getDateRange().getEndDate(), i++);
		}
		if (filter.hasFilterMainEntity()) {
			dbQuery
			.setParameter(filter.getMainEntity().getCompanyId(), i++)
			.setParameter(filter.getMainEntity().getEntityValue(), i++);
		}
		if (filter.hasFilterWorkflowGroups()) {
			dbQuery
			.setParameter(filter.getWorkGroupIdent().getProcessId(), i++)
			.setParameter(filter.getWorkGroupIdent().getGroupId(), i++)
			.setParameter(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode(), i++);
		}

		dbQuery.open(error);

		if (error.isAllOk()) {
			HREntity elem = new HREntity();
			// Each row is read as an HREntity and turned into a new request; it is not saved here.
			while ((elem = (HREntity) elem.iterateOnNew(qryContainer, error)) != null) {
				if (!error.isAllOk()) {
					return null;
				}
				else {
					HRRequestTMW newElem = null;
					// Any source other than Teamwork_Diary produces a budget request.
					if (reqSource == IHRRequest.RequestSource.Teamwork_Diary) {
						newElem = new HRRequestTMW_Diary();
					}
					else {
						newElem = new HRRequestTMW_Budget();
					}
					
					newElem.emptyValues();
					newElem.setCompanyId(elem.getCompanyId());
					newElem.setEntityTypeId(elem.getEntityType());
					newElem.setEntityValue(elem.getEntityValue());
					newElem.setStartDate(filter.getDateRange().getStartDate());
					newElem.setEndDate(filter.getDateRange().getEndDate());
					
					switch (reqSource) {
					case Teamwork_Diary:
						HRRequestTMW_Diary teamwork_Diary = (HRRequestTMW_Diary) newElem;
						teamwork_Diary.setMainEntityDesc(elem.getEntityDescription());
						// group_desc is read from the current row of the query, because it is not
						// a field of HREntity.
						teamwork_Diary.setWorkFlowGroupDescription(dbQuery.getValue("group_desc", ""));
						break;
					
					case Teamwork_Budget:
						HRRequestTMW_Budget teamwork_Budget = (HRRequestTMW_Budget) newElem;
						teamwork_Budget.setEntityDescription(elem.getEntityDescription());
						teamwork_Budget.setWorkFlowGroupDescription(dbQuery.getValue("group_desc", ""));
						break;
					}
					
					result.add(newElem);
				}
			}
		} 

		return !error.isAllOk() ? null : result;
	}
	
	/**
	 * Runs the budget query in the mode set by groupBudgetVersion, then sets the flag back to
	 * true, so only a call made through getAllRequestsBudgetWithVersion lists per version. The
	 * class lock keeps another budget call from changing the flag between building the text and
	 * binding the parameters.
	 */
	public static synchronized List<HRRequestTMW_Budget> getAllRequestsBudget(final HRRequestTMWFilter filter, errorInfo error) {
        List<HRRequestTMW_Budget> result = new ArrayList<HRRequestTMW_Budget>();

        DbIteratorContainer qryContainer = new DbIteratorContainer();
        
        qryContainer.setQryString(getQueryText_Requests(IHRRequest.RequestSource.Teamwork_Budget,filter));

        DbQuery dbQuery = qryContainer.getStmtIterate();
        setQueryParameters_Requests_Budget(dbQuery, filter);

        dbQuery.open(error);

        if (error.isAllOk()) {

            HRRequestTMW_Budget elem = new HRRequestTMW_Budget();

            while ((elem = (HRRequestTMW_Budget) elem.iterateOnNew(qryContainer, error)) != null) {
                if (!error.isAllOk()) {
                    // On a read error the loop stops, and the check below turns the result into
                    // null so the flag reset still runs.
                    break;
                }
                else {
                    elem.fetchCalculatedFields(dbQuery);
                    result.add(elem);
                }
            }
        } 
        result = !error.isAllOk() ? null : result;
        groupBudgetVersion = true;

        return result;
    }
	
	/**
	 * Clears the flag and calls the grouped method while holding the same reentrant class lock, so
	 * the flag is cleared, used and reset to true without another budget call running in between.
	 */
	public static synchronized List<HRRequestTMW_Budget> getAllRequestsBudgetWithVersion(final HRRequestTMWFilter filter, errorInfo error) {
        groupBudgetVersion = false;
        return getAllRequestsBudget(filter, error);
    }
}
