/*
 * Represents one employee who can be added to a teamwork request, with subject name, employee
 * identity, company description, lock holder and anomaly flag, and loads lists of such employees
 * from the database. Two private loaders each build one SQL query. The first finds employees in
 * workflow groups that the logged user manages. The second finds employees the user manages who
 * belong to no such group. Both drop employees already on the request, keep only employees active
 * in the request period, and can narrow by the request's main entity and by search text.
 * getAllResourcesByFilter runs the two loaders in that order, stops at the first error and sorts
 * the merged list.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.adapters.IFilterable;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.GTL.IHRCoordinateObjectTMW;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRSbjInfo;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HRRequestEmployeeDetailTMW implements IFilterable, IHRCoordinateObjectTMW
{

    /**
     * Subject identity plus name and surname; both loaders always set it, and getFilterTarget
     * reads it.
     */
    private HRSbjInfo sbjInfo;
    /**
     * The loaders in this class never set this; it stays null unless a caller sets it.
     */
    private HRRequestDiaryDetailTMW requestDetail;
    private boolean isLocked;
    /**
     * Id of the user holding the lock, compared with the logged user's id; it only counts while
     * isLocked is true.
     */
    private int user_id;
    private boolean hasAnomalies;
    /**
     * Company code and employee code; getUniqueIdentifier hashes it, so it must be set before the
     * merged list is sorted.
     */
    private IHREmpIdent empIdent;
    /**
     * Company description from a left join, read with an empty-string default.
     */
    private String companyDesc;
    
    public HRSbjInfo getSbjInfo()
    {
        return sbjInfo;
    }
    
    public void setSbjInfo(HRSbjInfo sbjInfo)
    {
        this.sbjInfo = sbjInfo;
    }
    
    public HRRequestDiaryDetailTMW getRequestDetail()
    {
        return requestDetail;
    }
    
    public void setRequestDetail(HRRequestDiaryDetailTMW requestDetail)
    {
        this.requestDetail = requestDetail;
    }
    
    public boolean isLocked()
    {
        return isLocked;
    }
    
    public void setLocked(boolean isLocked)
    {
        this.isLocked = isLocked;
    }
    
    public int getUserId()
    {
        return user_id;
    }
    
    public void setUserId(int user_id)
    {
        this.user_id = user_id;
    }

    public boolean isHasAnomalies()
    {
        return hasAnomalies;
    }

    public void setHasAnomalies(boolean hasAnomalies)
    {
        this.hasAnomalies = hasAnomalies;
    }

    public IHREmpIdent getEmpIdent()
    {
        return empIdent;
    }

    public void setEmpIdent(IHREmpIdent empIdent)
    {
        this.empIdent = empIdent;
    }
    
    public String getCompanyDesc()
    {
        return companyDesc;
    }

    public void setCompanyDesc(String companyDesc)
    {
        this.companyDesc = companyDesc;
    }

    @Override
    public String getFilterTarget()
    {
        // The text a name filter matches against, built as name, a space, then surname; for name N
        // and surname S it is "N S".
        return sbjInfo.getName() + " " + sbjInfo.getSurname();
    }
    
    @Override
    public int getUniqueIdentifier()
    {
        // This hash is also the sort key in getAllResourcesByFilter, so the merged list follows
        // hash order rather than name or code order.
        return getEmpIdent().hashCode();
    }
    
    public boolean isLockedByAnotherUser()
    {
        // Both lock checks are false when the row is not locked. Example: locked by user 5 while
        // user 7 is logged in makes this true and isLockedByMe false.
        return isLocked && user_id != HRAppBasket.get().getLoggedUser().getUserId();
    }
    
    public boolean isLockedByMe()
    {
        return isLocked && user_id == HRAppBasket.get().getLoggedUser().getUserId();
    }
    
    /**
     * Builds the WHERE fragment for the search text, which every caller appends after "and". The
     * subject columns use the fixed alias e, and tableAlias is only applied to the code columns.
     */
    private static String getQueryFilter(String tableAlias, String filter, IHRRequestTMW request)
    {
        StringBuilder query = new StringBuilder();
        
        // When the feature is off, the search text is ignored. The loaders check the same flag
        // before binding, so the placeholder count still matches.
        if(AppConfiguration.getModel().getFeature("getEmployeeOnDemandGtlTmw").isEnabled())
        {
            if(!StringUtilities.isEmpty(filter))
            {
                List<String> conditions = new ArrayList<String>();
                
                conditions.add("( lower(e.surname) like ? or lower(e.name) like ? )");
                conditions.add("( lower(" + tableAlias + ".company_id) like ? or lower(" + tableAlias + ".emp_id) like ? )");
                
                if(!StringUtilities.isEmpty(query))
                {
                    query.append("\n and ");
                }
                
                // With alias a the fragment is " ( ( surname or name like ? ) or ( a.company_id or
                // a.emp_id like ? ))": four placeholders, in the order surname, name, company_id,
                // emp_id.
                query.append(" ( ").append(StringUtilities.join(" or ", conditions)).append(")");
            }
        }
        
        // "1 = 1" keeps the caller's trailing "and" valid when no search clause was added.
        if(StringUtilities.isEmpty(query))
        {
            query.append("1 = 1");
        }
        
        return query.toString();
    }
    
    /**
     * Loads employees in workflow groups that the logged user manages. The SQL text and the
     * placeholder bindings are built in the same order, fixed clauses first, then the optional
     * entity clause, then the search clause. Returns null on error, otherwise a list that can be
     * empty.
     */
    private static List<HRRequestEmployeeDetailTMW> getMyResources(IHRRequestTMW request, String filter, errorInfo error)
    {
        List<HRRequestEmployeeDetailTMW> resources = new ArrayList<HRRequestEmployeeDetailTMW>();
        DbIteratorContainer iteratorCont = new DbIteratorContainer();
        
        StringBuilder qry = new StringBuilder();
        
        // Alias a is the group-membership table, so distinct still gives one row for each group an
        // employee belongs to; the loop below removes these repeats.
        qry.append(" select distinct a.*, d.company_sbj_id, d.subject_id, e.name, e.surname, f.description");
        qry.append("\nfrom ").append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" a");
        qry.append("\njoin ").append(HRUserManagedEmployeesGTL.getTableNameSTATIC());
        qry.append(" b on b.company_id = a.company_id and b.emp_id = a.emp_id and b.user_id = ? and b.is_TMW = 1");
        qry.append("\njoin ").append(HREmployee.getTableNameSTATIC());
        qry.append(" d on a.company_id = d.company_id and a.emp_id = d.emp_id ");
        qry.append("\nleft join ").append(HRSubject.getTableNameSTATIC());
        qry.append(" e on d.company_sbj_id = e.company_id and d.subject_id = e.subject_id");
        qry.append("\nleft join ").append(HRCompany.getTableNameSTATIC()).append(" f on f.company_id = d.company_id");
        // The employee must be hired by the period end and not resigned before its start. The
        // group membership must overlap the period and belong to the teamwork module.
        qry.append("\nwhere d.resign_date >= ? and d.hire_date <= ? and a.end_date >= ? and a.start_date <= ? and a.wf_module_id = ?");
        // Drops employees already recorded on this request, matched by request source and number.
        qry.append("\nand not exists (");
        qry.append("       select 1 from ").append(HRRequestDiaryDetailTMW.getTableNameSTATIC()).append(" x ");
        qry.append("        where a.company_id = x.company_id and a.emp_id = x.emp_id and x.req_source = ? and x.req_number = ?");
        qry.append(")");
        // The employee's group must itself be managed by the logged user during the request
        // period.
        qry.append("\nand exists (");
        qry.append("      select 1 from ").append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" y");
        qry.append("       where y.wf_module_id = a.wf_module_id and y.process_id = a.process_id and y.group_id = a.group_id ");
        qry.append("       and y.end_date >= ? and y.start_date <= ? and y.user_id = ?");
        qry.append(")");
        
        HRModuleConfigGTL_TMW tmwConfig = (HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig();
        
        // This check is repeated at the binding step. Both must give the same answer, because this
        // clause adds three placeholders.
        if(tmwConfig.getCompanyConfigTMW(request.getCompanyId()).getAllowOnlyMainEntityGroupEmployees())
        {
            qry.append("\nand exists (");
            qry.append("    select 1 from ").append(HREntitiesWorkflowGroups.getTableNameSTATIC()).append(" z");
            qry.append("    where z.company_id = ? and z.entity_type_id = ? and z.entity_value = ? ");
            qry.append("    and z.wf_module_id = a.wf_module_id and z.process_id = a.process_id and z.group_id = a.group_id");
            qry.append(")");
        }
        
        // The search clause comes last, so its four placeholders are bound after all the others.
        qry.append("\nand ").append(getQueryFilter("a", filter, request));
        
        // This ordering puts all group rows of one employee next to each other, which the
        // deduplication in the loop relies on.
        qry.append("\norder by a.company_id, a.emp_id");
        
        iteratorCont.setQryString(qry.toString());
        
        DbQuery formatQuery = iteratorCont.getStmtIterate();
        
        // Indexes start at 0 and follow the order of the "?" marks in the SQL text: user, period
        // twice, module, request source and number, period, user.
        formatQuery.setParameter(HRAppBasket.get().getLoggedUser().getUserId(), 0);
        formatQuery.setParameter(request.getStartDate(), 1);
        formatQuery.setParameter(request.getEndDate(), 2);
        formatQuery.setParameter(request.getStartDate(), 3);
        formatQuery.setParameter(request.getEndDate(), 4);
        formatQuery.setParameter(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode(), 5);
        formatQuery.setParameter(request.getReqSource().getAppCode(), 6);
        formatQuery.setParameter(request.getReqNumber(), 7);
        formatQuery.setParameter(request.getStartDate(), 8);
        formatQuery.setParameter(request.getEndDate(), 9);
        formatQuery.setParameter(HRAppBasket.get().getLoggedUser().getUserId(), 10);
        
        // Example: with the entity restriction and a search text, the entity values take 11 to 13
        // and the search text 14 to 17. Without the restriction, the search text takes 11 to 14.
        int paramCounter = 11;
        
        if(tmwConfig.getCompanyConfigTMW(request.getCompanyId()).getAllowOnlyMainEntityGroupEmployees())
        {
            formatQuery.setParameter(request.getCompanyId(), paramCounter++);
            formatQuery.setParameter(request.getEntityTypeId().getHRcode(), paramCounter++);
            formatQuery.setParameter(request.getEntityValue(), paramCounter++);
        }
        
        if(AppConfiguration.getModel().getFeature("getEmployeeOnDemandGtlTmw").isEnabled())
        {
            if(!StringUtilities.isEmpty(filter))
            {
                // Lowercased and wrapped for a contains match, so "Ab" becomes "%ab%", matching
                // the lower() calls in the SQL.
                filter = "%" + filter.toLowerCase() + "%";
                
                formatQuery.setParameter(filter, paramCounter++);
                formatQuery.setParameter(filter, paramCounter++);
                formatQuery.setParameter(filter, paramCounter++);
                formatQuery.setParameter(filter, paramCounter++);
            }
        }
        
        // On failure, error is set, the loop is skipped and null is returned.
        formatQuery.open(error);
        
        if(error.isAllOk())
        {
            HREmployeeWorkflowGroups object = new HREmployeeWorkflowGroups();
            String lastEmpKey = null;
            
            // iterateOnNew returns null after the last row. The fields of each row are read from
            // formatQuery columns, not from object.
            while((object = (HREmployeeWorkflowGroups) object.iterateOnNew(iteratorCont, error)) != null)
            {
                if(!error.isAllOk())
                {
                    break;
                }
                
                HRRequestEmployeeDetailTMW resource = new HRRequestEmployeeDetailTMW();
                
                // Rows are ordered by employee, so one employee in several groups gives adjacent rows.
                String empKey = formatQuery.getValue("company_id", "") + "|" + formatQuery.getValue("emp_id", "");
                
                // The "|" separator keeps keys such as "1|23" and "12|3" apart.
                if(empKey.equals(lastEmpKey))
                {
                    continue;
                }
                
                lastEmpKey = empKey;
                
                // The subject identity comes from the employee table columns selected as
                // d.company_sbj_id and d.subject_id.
                HRSbjIdent sbjIdent = new HRSbjIdent(formatQuery.getValue("company_sbj_id", ""), formatQuery.getValue("subject_id", ""));
                
                HRSbjInfo sbjInfo = new HRSbjInfo(sbjIdent, formatQuery.getValue("name", ""), formatQuery.getValue("surname", ""));
                
                resource.setSbjInfo(sbjInfo);
                resource.setEmpIdent(new HREmpIdent(formatQuery.getValue("company_id", ""), formatQuery.getValue("emp_id", "")));
                resource.setCompanyDesc(formatQuery.getValue("description", ""));
                
                resources.add(resource);
            }
            
        }
        
        // Rows already collected are thrown away if an error came up partway through.
        return (!error.isAllOk()) ? null : resources;
    }
    
    /**
     * Loads employees the logged user manages who have no workflow group managed by that user in
     * the request period. It uses the same binding order and null-on-error rule as getMyResources,
     * with nine fixed placeholders.
     */
    private static List<HRRequestEmployeeDetailTMW> getOtherResources(IHRRequestTMW request, String filter, errorInfo error)
    {
        List<HRRequestEmployeeDetailTMW> resources = new ArrayList<HRRequestEmployeeDetailTMW>();
        DbIteratorContainer iteratorCont = new DbIteratorContainer();
        
        StringBuilder qry = new StringBuilder();
        
        // No column of d is selected, so distinct merges the repeat rows that the left join to
        // group memberships creates; each employee comes back once.
        qry.append(" select distinct a.*, e.name, e.surname, f.description");
        qry.append("\nfrom ").append(HREmployee.getTableNameSTATIC()).append(" a");
        qry.append("\njoin ").append(HRUserManagedEmployeesGTL.getTableNameSTATIC());
        qry.append(" b on a.company_id = b.company_id and a.emp_id = b.emp_id and b.user_id = ? and b.is_TMW = 1");
        // A left join keeps employees with no group membership, which the group check below then
        // lets through.
        qry.append("\nleft join ").append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" d ");
        qry.append(" on a.company_id = d.company_id and a.emp_id = d.emp_id ");
        qry.append("\nleft join ").append(HRSubject.getTableNameSTATIC());
        qry.append(" e on a.company_sbj_id = e.company_id and a.subject_id = e.subject_id");
        qry.append("\nleft join ").append(HRCompany.getTableNameSTATIC()).append(" f on f.company_id = a.company_id");
        qry.append("\nwhere a.resign_date >= ? and a.hire_date <= ?");
        // Inside this subquery, alias b names the request detail table and hides the outer b.
        qry.append("\nand not exists (select 1 from ").append(HRRequestDiaryDetailTMW.getTableNameSTATIC()).append(" b ");
        qry.append("                 where a.company_id = b.company_id and a.emp_id = b.emp_id and b.req_source = ? and b.req_number = ?)");
        // The subquery checks every workflow group of the employee. An employee with no workflow
        // group matches nothing and is kept. An employee with any group managed by the user is
        // excluded.
        qry.append("\nand not exists (select 1 from ").append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" g");
        qry.append("                join ").append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" h on g.process_id = h.process_id and g.group_id = h.group_id");
        // The module marker here is bound at index 5 to the teamwork module code.
        qry.append("                where g.wf_module_id = ? and h.company_id = a.company_id and h.emp_id = a.emp_id  ");
        qry.append("                    and g.end_date >= ? and g.start_date <= ? and g.user_id = ?)");
        
        HRModuleConfigGTL_TMW tmwConfig = (HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig();
        
        // This clause uses d, so an employee with no group row has null d values and drops out
        // when the restriction is on.
        if(tmwConfig.getCompanyConfigTMW(request.getCompanyId()).getAllowOnlyMainEntityGroupEmployees())
        {
            qry.append("\nand exists (");
            qry.append("      select 1 from ").append(HREntitiesWorkflowGroups.getTableNameSTATIC()).append(" z");
            qry.append("       where z.company_id = ? and z.entity_type_id = ? and z.entity_value = ? ");
            qry.append("       and z.wf_module_id = d.wf_module_id and z.process_id = d.process_id and z.group_id = d.group_id");
            qry.append(")");
        }
        
        qry.append("\nand ").append(getQueryFilter("a", filter, request));
        
        qry.append("\norder by a.company_id, a.emp_id");
        
        iteratorCont.setQryString(qry.toString());
        
        DbQuery formatQuery = iteratorCont.getStmtIterate();
        
        // Order: user, period start and end, request source and number, module, period start and
        // end, user.
        formatQuery.setParameter(HRAppBasket.get().getLoggedUser().getUserId(), 0);
        formatQuery.setParameter(request.getStartDate(), 1);
        formatQuery.setParameter(request.getEndDate(), 2);
        formatQuery.setParameter(request.getReqSource().getAppCode(), 3);
        formatQuery.setParameter(request.getReqNumber(), 4);
        formatQuery.setParameter(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode(), 5);
        formatQuery.setParameter(request.getStartDate(), 6);
        formatQuery.setParameter(request.getEndDate(), 7);
        formatQuery.setParameter(HRAppBasket.get().getLoggedUser().getUserId(), 8);

        int paramCounter = 9;
        if(tmwConfig.getCompanyConfigTMW(request.getCompanyId()).getAllowOnlyMainEntityGroupEmployees())
        {
            formatQuery.setParameter(request.getCompanyId(), paramCounter++);
            formatQuery.setParameter(request.getEntityTypeId().getHRcode(), paramCounter++);
            formatQuery.setParameter(request.getEntityValue(), paramCounter++);
        }
        
        if(AppConfiguration.getModel().getFeature("getEmployeeOnDemandGtlTmw").isEnabled())
        {
            if(!StringUtilities.isEmpty(filter))
            {
                filter = "%" + filter.toLowerCase() + "%";
                
                formatQuery.setParameter(filter, paramCounter++);
                formatQuery.setParameter(filter, paramCounter++);
                formatQuery.setParameter(filter, paramCounter++);
                formatQuery.setParameter(filter, paramCounter++);
            }
        }
       
        formatQuery.open(error);
        
        if(error.isAllOk())
        {
            HREmployee object = new HREmployee();
            
            // The distinct select already gives one row per employee, so no deduplication key is
            // needed here.
            while((object = (HREmployee) object.iterateOnNew(iteratorCont, error)) != null)
            {
                if(!error.isAllOk())
                {
                    break;
                }
                
                HRRequestEmployeeDetailTMW resource = new HRRequestEmployeeDetailTMW();
                
                // The subject identity is taken from the loaded HREmployee, while names and the
                // company description are read from the extra query columns.
                HRSbjIdent sbjIdent = new HRSbjIdent(object.getCompanySbjId(), object.getSubjectId());
                
                HRSbjInfo sbjInfo = new HRSbjInfo(sbjIdent, formatQuery.getValue("name", ""), formatQuery.getValue("surname", ""));
                
                resource.setSbjInfo(sbjInfo);
                resource.setEmpIdent(object.getHREmpIdent());
                resource.setCompanyDesc(formatQuery.getValue("description", ""));
                
                resources.add(resource);
            }
            
        }
        
        return (!error.isAllOk()) ? null : resources;
    }
    
    /**
     * Returns the employees from both loaders, or null if either fails. The second query runs only
     * when the first succeeds, and error carries the first failure.
     */
    public static List<HRRequestEmployeeDetailTMW> getAllResourcesByFilter(IHRRequestTMW request, String filter, errorInfo error)
    {
        List<HRRequestEmployeeDetailTMW> allResources = new ArrayList<HRRequestEmployeeDetailTMW>();
        
        List<HRRequestEmployeeDetailTMW> myResources = getMyResources(request, filter, error);
        
        if(error.isAllOk())
        {   
            List<HRRequestEmployeeDetailTMW> otherResources = getOtherResources(request, filter, error);
            
            if(error.isAllOk())
            {
                // When error is OK, both loaders return non-null lists; the size checks only skip
                // empty additions.
                if(myResources!=null && myResources.size()>0)
                {
                    allResources.addAll(myResources);
                }
                
                if(otherResources!=null && otherResources.size()>0)
                {
                    allResources.addAll(otherResources);
                }
                
                // Sorting mixes the two lists together. No field tells a caller which loader a row
                // came from.
                Collections.sort(allResources, new Comparator<HRRequestEmployeeDetailTMW> ()
                {
                    @Override
                    public int compare(HRRequestEmployeeDetailTMW resource1, HRRequestEmployeeDetailTMW resource2)
                    {
                        // Integer.compare is used instead of subtraction, which could overflow for
                        // hash codes of opposite sign.
                        return Integer.compare(resource1.getUniqueIdentifier(), resource2.getUniqueIdentifier());
                    }
                });
            }
            
        }
        
        return (!error.isAllOk()) ? null : allResources;
    }
    
    /**
     * Passes a null filter into the same StringUtilities.isEmpty checks that decide whether the
     * search clause and its four parameters are added.
     */
    public static List<HRRequestEmployeeDetailTMW> getMyResources(IHRRequestTMW request, errorInfo error)
    {
        return getMyResources(request, null, error);
    }    
    
    /**
     * Same delegation as getMyResources, with a null filter.
     */
    public static List<HRRequestEmployeeDetailTMW> getOtherResources(IHRRequestTMW request, errorInfo error)
    {
        return getOtherResources(request, null, error);
    }      
}
