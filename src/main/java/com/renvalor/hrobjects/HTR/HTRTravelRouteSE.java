/*
 * Maps one row of htr_travel_route_se, keyed by company, employee, year, travel number and route
 * number, to fields. It supplies the SQL texts and matching binders that the HRDbBidirectionalSE
 * base runs for insert, replace, update, delete, existence test and iteration. Key-only statements
 * bind the five key columns, full-row statements add infos, has_warnings, has_errors and
 * sync_stamp, and the update puts those four ahead of the key. getDbValues reads columns back in
 * select-list order. The static purge removes rows of listed travels, or rows tied to a date range
 * on the travel head together with rows lacking a matching HTRTravelRoute row.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelIdentList;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.Collections;

public class HTRTravelRouteSE extends HRDbBidirectionalSE
{
    /**
     * The five protected key fields identify one route row; where clauses filter on them in
     * declaration order.
     */
    protected  String company_id;
    protected  String employee_id;
    protected  int year;
    protected  int travel_nr;
    protected  int route_nr;

    public int getFieldCount()
    {
        return HTRTravelRouteSE.getFieldCountSTATIC();
    }

    @Override
    public String getTableName()
    {
        return HTRTravelRouteSE.getTableNameSTATIC();
    }
    
    @Override
    public String getSelectString()
    {
        return HTRTravelRouteSE.getSelectStringSTATIC();
    }

    public String getCompanyId()
    {
        return this.company_id;
    }

    public void setCompanyId(String val)
    {
        this.company_id = val;
    }

    public String getEmployeeId()
    {
        return this.employee_id;
    }

    public void setEmployeeId(String val)
    {
        this.employee_id = val;
    }

    public int getYear()
    {
        return this.year;
    }

    public void setYear(int val)
    {
        this.year = val;
    }

    public int getTravelNr()
    {
        return this.travel_nr;
    }

    public void setTravelNr(int val)
    {
        this.travel_nr = val;
    }

    public int getRouteNr()
    {
        return this.route_nr;
    }

    public void setRouteNr(int val)
    {
        this.route_nr = val;
    }

    /**
     * Binds all nine columns at positions 1 to 9, key first, in the column order of the insert and
     * replace strings. It always returns true, and bind outcomes are left in errinfo.
     */
    @Override
    protected boolean bindAllColumns(DbStatement dbStatement, errorInfo errinfo)
    {
        dbStatement.bind( company_id , 1, errinfo)
               .bind( employee_id , 2, errinfo)
               .bind( year , 3, errinfo)
               .bind( travel_nr , 4, errinfo)
               .bind( route_nr , 5, errinfo)
               .bind( infos , 6, errinfo)
               .bind( has_warnings , 7, errinfo)
               .bind( has_errors , 8, errinfo)
               .bind( sync_stamp , 9, errinfo);
        return true;
    }

    /**
     * Binds the five key columns at positions 1 to 5, the order of the key where clauses in the
     * delete, existence and select-by-key strings.
     */
    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement dbStatement, errorInfo errinfo)
    {
        dbStatement.bind( company_id ,  1, errinfo)
               .bind( employee_id ,  2, errinfo)
               .bind( year ,  3, errinfo)
               .bind( travel_nr ,  4, errinfo)
               .bind( route_nr ,  5, errinfo);
        return true;
    }

    /**
     * Follows getUpdateString: the data columns take set-clause positions 1 to 4, and the key
     * takes where-clause positions 5 to 9.
     */
    @Override
    protected boolean bindForFullUpdate(DbStatement dbStatement, errorInfo errinfo)
    {
        dbStatement.bind(infos, 1, errinfo)
               .bind(has_warnings, 2, errinfo)
               .bind(has_errors, 3, errinfo)
               .bind(sync_stamp, 4, errinfo)
               .bind(company_id ,  5, errinfo)
               .bind(employee_id ,  6, errinfo)
               .bind(year ,  7, errinfo)
               .bind(travel_nr ,  8, errinfo)
               .bind(route_nr ,  9, errinfo);
        return true;
    }

    /**
     * Binds the same key as the statement variant, but query parameters count from 0, so positions
     * are 0 to 4.
     */
    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo errinfo)
    {
        query.setParameter( company_id , 0);
        query.setParameter( employee_id , 1);
        query.setParameter( year , 2);
        query.setParameter( travel_nr , 3);
        query.setParameter( route_nr , 4);
        return true;
    }

    /**
     * Omits route_nr, matching getFullIteratorString, so iteration returns every route of one
     * travel.
     */
    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo errinfo)
    {
        query.setParameter( company_id , 0);
        query.setParameter( employee_id , 1);
        query.setParameter( year , 2);
        query.setParameter( travel_nr , 3);
        return true;
    }

    /**
     * Reads columns 0 to 8 in select-list order and trims the two key strings. The field passed to
     * each getValue call selects the overload by its static type.
     */
    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        company_id = query.getValue(0,  company_id ).trim();
        employee_id = query.getValue(1,  employee_id ).trim();
        year = query.getValue(2,  year );
        travel_nr = query.getValue(3,  travel_nr );
        route_nr = query.getValue(4,  route_nr );
        infos  = query.getValue(5,  infos  );
        has_warnings = query.getValue(6, has_warnings);
        has_errors = query.getValue(7, has_errors);
        sync_stamp = query.getValue(8, sync_stamp);
    }

    @Override
    public DbDao  factoryNew()
    {
        return new HTRTravelRouteSE();
    }

    /**
     * Copies the five key fields from an HTRTravelRoute; any other DAO type throws
     * ClassCastException at the cast.
     */
    @Override
	public void setPrimaryKeyFromSourceDao(DbBidirectionalDao sourceDao)
	{
    	com.renvalor.hrobjects.HTR.HTRTravelRoute sourceTable = (com.renvalor.hrobjects.HTR.HTRTravelRoute)sourceDao;
    	this.company_id      = sourceTable.company_id;
        this.employee_id     = sourceTable.employee_id;
        this.year            = sourceTable.year;
        this.travel_nr       = sourceTable.travel_nr;
        this.route_nr        = sourceTable.route_nr;
	}

    /**
     * Builds and runs one delete and returns what executeUpdateDelete reports. A non-empty ti_list
     * selects rows by travel key. Otherwise range must be non-null, and the statement deletes rows
     * whose travel head overlaps the range, as well as rows lacking a matching HTRTravelRoute row.
     */
    public static int purge(int userId, IHRDateRange range, HTRTravelIdentList ti_list /*nullable*/, errorInfo errinfo)
    {
    	DbSelector selector = DbSelector.get();
    	DbStatement statement = selector.createStatement();
    	int paramCnt = 1;
    	StringBuilder query = new StringBuilder();
    	query
    	.append("delete from ").append(HTRTravelRouteSE.getTableNameSTATIC())
    	.append("\nwhere");
    	
    	// This test is repeated before binding so that the placeholders written here and the
    	// values bound later stay from the same branch.
    	if (ti_list == null || ti_list.isEmpty()) //purge by dates
    	{
	    	//rows of travels overlapping the range, or rows without a matching route row
	    	{
	    		// The overlap test keeps a head ending on or after the range start and starting on
	    		// or before its end; range day 1 to day 5 matches a travel from day 5 to day 9 but
	    		// not one from day 6 to day 9. The not-exists part uses no placeholder, so orphans
	    		// go whatever the range.
	    		query
		    	.append("\nexists (")
		    	.append("\n  select 1 from ").append(HTRTravelHead.getTableNameSTATIC()).append(" x")
		    	.append("\n  where x.company_id = ").append(HTRTravelRouteSE.getTableNameSTATIC()).append(".company_id")
		    	.append("\n  and x.employee_id = ").append(HTRTravelRouteSE.getTableNameSTATIC()).append(".employee_id")
		    	.append("\n  and x.year = ").append(HTRTravelRouteSE.getTableNameSTATIC()).append(".year")
		    	.append("\n  and x.travel_nr = ").append(HTRTravelRouteSE.getTableNameSTATIC()).append(".travel_nr")
		    	.append("\n  and x.end_date >= ? and x.start_date <= ?")
		    	.append("\n)")
		    	.append("\nor not exists (")
		    	.append("\n  select 1 from ").append(HTRTravelRoute.getTableNameSTATIC()).append(" y") 
		    	.append("\n  where y.company_id = ").append(HTRTravelRouteSE.getTableNameSTATIC()).append(".company_id")
		    	.append("\n  and y.employee_id = ").append(HTRTravelRouteSE.getTableNameSTATIC()).append(".employee_id")
		    	.append("\n  and y.year = ").append(HTRTravelRouteSE.getTableNameSTATIC()).append(".year")
		    	.append("\n  and y.travel_nr = ").append(HTRTravelRouteSE.getTableNameSTATIC()).append(".travel_nr")
		    	.append("\n  and y.route_nr = ").append(HTRTravelRouteSE.getTableNameSTATIC()).append(".route_nr")
		    	.append("\n)");
	    	}
    	}
    	else
    	{
    		// Adds one group of four key placeholders per ident, joined by or; three idents give
    		// twelve placeholders. route_nr is not tested, so every route of each travel is
    		// deleted.
    		query.append("\n(")
    		.append(StringUtilities.join(" or ", Collections.nCopies(ti_list.getProtoArray().size(), "(company_id = ? and employee_id = ? and year = ? and travel_nr = ?)")))
    		.append("\n)");
    	}
    	
    	
    	statement.setSqlString(query.toString());
    	
    	if (ti_list == null || ti_list.isEmpty()) //purge by dates
    	{
    		// Placeholder 1 receives the range start for end_date >= ?, and placeholder 2 receives
    		// the range end for start_date <= ?.
    		statement.bind(range.getStartDate(), paramCnt++, errinfo)
    		.bind(range.getEndDate(), paramCnt++, errinfo);
    	}
    	else
    	{
    		// Binds four values per ident in list order, so the third ident uses positions 9 to
    		// 12. Company and employee ids are trimmed like those read by getDbValues.
    		for (HrHtrData.HTRTravelIdent ti : ti_list.getProtoArray())
    		{
	    		statement.bind(ti.getEmployee().getCompanyId().trim(), paramCnt++, errinfo)
	    		.bind(ti.getEmployee().getEmployeeId().trim(), paramCnt++, errinfo)
	    		.bind(ti.getYear(), paramCnt++, errinfo)
	        	.bind(ti.getTravelNr(), paramCnt++, errinfo);
    		}
    	}
    	
    	return statement.executeUpdateDelete(errinfo);
    }

    /**
     * Equals the nine columns of the select lists and of bindAllColumns.
     */
    static public final int getFieldCountSTATIC()
    {
        return 9;
    }

    static public final String getSelectStringSTATIC()
    {
        return            
            "select " + 
            "company_id, employee_id, year, travel_nr, route_nr, infos, has_warnings, has_errors, sync_stamp " +
            "from htr_travel_route_se ";
    }

    static public final String getTableNameSTATIC() 
    {
        return "htr_travel_route_se";
    }
    
    /**
     * The key column order in the SQL strings below must stay aligned with the paired binders
     * above.
     */
    @Override
    protected String getDeleteString()
    {
        return "delete from htr_travel_route_se where company_id = ?" + " AND " + " employee_id = ?" + " AND " + " year = ?" + " AND " + " travel_nr = ?" + " AND " + " route_nr = ? ";
    }

    /**
     * The outer select returns exactly one boolean row, and limit 1 ends the inner scan at the
     * first match.
     */
    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from htr_travel_route_se where company_id = ?" + " AND " + " employee_id = ?" + " AND " + " year = ?" + " AND " + " travel_nr = ?" + " AND " + " route_nr = ? " + " limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return "select company_id, employee_id, year, travel_nr, route_nr, infos, has_warnings, has_errors, sync_stamp from htr_travel_route_se WHERE company_id = ?" + " AND " + " employee_id = ?" + " AND " + " year = ?" + " AND " + " travel_nr = ? ";
    }

    @Override
    protected String getInsertString()
    {
        return "insert into htr_travel_route_se(company_id, employee_id, year, travel_nr, route_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * replace into, as in MySQL and SQLite, overwrites a row with the same unique key and takes
     * the same nine placeholders as the insert.
     */
    @Override
    protected String getReplaceString()
    {
        return "replace into htr_travel_route_se(company_id, employee_id, year, travel_nr, route_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select company_id, employee_id, year, travel_nr, route_nr, infos, has_warnings, has_errors, sync_stamp from htr_travel_route_se where company_id = ?" + " AND " + " employee_id = ?" + " AND " + " year = ?" + " AND " + " travel_nr = ?" + " AND " + " route_nr = ? ";
    }

    /**
     * The set clause comes before the where clause, which is why bindForFullUpdate binds data
     * columns first.
     */
    @Override
    protected String getUpdateString()
    {
        return "update htr_travel_route_se set infos = ?, " + " has_warnings = ?, " + " has_errors = ?, " + " sync_stamp = ? where company_id = ?" + " AND " + " employee_id = ?" + " AND " + " year = ?" + " AND " + " travel_nr = ?" + " AND " + " route_nr = ? ";
    }
}
