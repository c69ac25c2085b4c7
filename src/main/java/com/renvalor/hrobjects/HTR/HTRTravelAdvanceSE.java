/*
 * Maps rows of the htr_travel_advance_se table to objects keyed by company, employee, year, travel
 * number and row number, which also carry the infos, warning, error and sync-stamp columns. Each
 * SQL string below pairs with one bind method, so the bind order must follow that string's
 * placeholder order. Rows read back are unpacked by getDbValues in select-list order. The static
 * purge deletes rows in bulk, either for a list of travels or, without one, for travels
 * overlapping a date range plus rows with no counterpart in the HTRTravelAdvance table.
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

public class HTRTravelAdvanceSE extends HRDbBidirectionalSE
{
  /**
   * These five fields form the key used by every by-key string; row_nr tells apart the rows of one
   * travel, which the other four identify.
   */
  protected int year;
  protected int travel_nr;
  protected int row_nr;
  protected String company_id;
  protected String employee_id;

  
  /**
   * The instance accessors delegate to static versions so that table metadata is also reachable
   * without an object, as purge uses it.
   */
  public int getFieldCount(){ return getFieldCountSTATIC(); }
  public String getTableName(){ return getTableNameSTATIC(); }
  public String getSelectString(){ return getSelectStringSTATIC(); }

  public String getCompanyId() { return company_id; }
  public void setCompanyId( String value ) { this.company_id = value; }
  public String getEmployeeId() { return employee_id; }
  public void setEmployeeId( String value ) { this.employee_id = value; }
  public int getYear() { return year; }
  public void setYear( int value ) { this.year = value; }
  public int getTravelNr() { return travel_nr; }
  public void setTravelNr( int value ) { this.travel_nr = value; }
  public int getRowNr() { return row_nr; }
  public void setRowNr( int value ) { this.row_nr = value; }
  
	/**
	 * Binds all nine columns at 1-based positions in the column order of getInsertString and
	 * getReplaceString; the error is passed to each bind and the method returns true either way.
	 */
	protected boolean bindAllColumns( DbStatement stmt, errorInfo error )
	{
    stmt.bind( company_id, 1, error );
    stmt.bind( employee_id, 2, error );
    stmt.bind( year, 3, error );
    stmt.bind( travel_nr, 4, error );
    stmt.bind( row_nr, 5, error );
    stmt.bind( infos, 6, error );
    stmt.bind( has_warnings, 7, error );
    stmt.bind( has_errors, 8, error );
    stmt.bind( sync_stamp, 9, error );
		return true;
	}
	
	/**
	 * Fills the five key placeholders of getDeleteString and getExistenceQueryString.
	 */
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo error )
	{
    stmt.bind( company_id, 1, error );
    stmt.bind( employee_id, 2, error );
    stmt.bind( year, 3, error );
    stmt.bind( travel_nr, 4, error );
    stmt.bind( row_nr, 5, error );
		return true;
	}
	
	/**
	 * The four data columns come first and the key last because getUpdateString puts its set
	 * clause (positions 1 to 4) before its where clause (5 to 9).
	 */
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo error )
	{
    stmt.bind( infos, 1, error );
    stmt.bind( has_warnings, 2, error );
    stmt.bind( has_errors, 3, error );
    stmt.bind( sync_stamp, 4, error );
    stmt.bind( company_id, 5, error );
    stmt.bind( employee_id, 6, error );
    stmt.bind( year, 7, error );
    stmt.bind( travel_nr, 8, error );
    stmt.bind( row_nr, 9, error );
		return true;
	}
	
	/**
	 * Query parameters are 0-based, unlike the statement binds; these fill the five placeholders
	 * of getSelectByPrimaryKeyString.
	 */
	protected boolean bindQueryByPrimaryKey( DbBaseQuery query, errorInfo error )
	{
    query.setParameter( company_id, 0 );
    query.setParameter( employee_id, 1 );
    query.setParameter( year, 2 );
    query.setParameter( travel_nr, 3 );
    query.setParameter( row_nr, 4 );
		return true;
	}

	/**
	 * Only four key parts are bound, so getFullIteratorString returns every row_nr of one travel.
	 */
	protected boolean bindFullIterator( DbBaseQuery query, errorInfo error )
	{
    query.setParameter( company_id, 0 );
    query.setParameter( employee_id, 1 );
    query.setParameter( year, 2 );
    query.setParameter( travel_nr, 3 );
		return true;
	}
	
	/**
	 * Reads by 0-based index in the order of the select list; the two string key parts are trimmed
	 * of surrounding blanks.
	 */
	protected void getDbValues( DbBaseQuery query )
	{
		company_id = query.getValue( 0, company_id ).trim();
		employee_id = query.getValue( 1, employee_id ).trim();
		year = query.getValue( 2, year );
		travel_nr = query.getValue( 3, travel_nr );
		row_nr = query.getValue( 4, row_nr );
		infos = query.getValue( 5, infos );
		has_warnings = query.getValue( 6, has_warnings );
		has_errors = query.getValue( 7, has_errors );
		sync_stamp = query.getValue( 8, sync_stamp );
	}
	
  public DbDao factoryNew(){ return new HTRTravelAdvanceSE(); }

  /**
   * The source must be an HTRTravelAdvance or the cast throws ClassCastException; only the five
   * key fields are copied.
   */
  public void setPrimaryKeyFromSourceDao( DbBidirectionalDao source )
  {
    HTRTravelAdvance sourceTyped = (HTRTravelAdvance)source;
    this.company_id = sourceTyped.company_id;
    this.employee_id = sourceTyped.employee_id;
    this.year = sourceTyped.year;
    this.travel_nr = sourceTyped.travel_nr;
    this.row_nr = sourceTyped.row_nr;
  }
  
  /**
   * Runs one delete statement and returns the row count from executeUpdateDelete; period is read
   * only when travels is null or empty, so it must be non-null then.
   */
  public static int purge( int userId, IHRDateRange period, HTRTravelIdentList travels, errorInfo error )
  { 
    int counter = 0;
    DbStatement stmt = DbSelector.get().createStatement();

    // SQL STRING
    
    StringBuilder sqlStr = new StringBuilder();
    
    sqlStr.append( "delete from " ).append( getTableNameSTATIC() ).append( "\nwhere" );
    // Emits one parenthesised group per travel joined by or; for example two travels give (group)
    // or (group) with eight placeholders, which the loop below fills in the same order.
    if( travels != null && !travels.isEmpty() )
    {
      sqlStr.append( "\n(" )
          .append( StringUtilities.join( " or ", Collections.nCopies( travels.getProtoArray().size(),
                                                                      "(company_id = ? and employee_id = ? and year = ? and travel_nr = ?)" ) ) )
          .append( "\n)" );
    }
    else
    {
      // Without a travel list, deletes rows whose travel head, matched on the four travel key
      // columns, overlaps the period, and also rows that have no row with the same five-part key
      // in the HTRTravelAdvance table.
      sqlStr.append( "\nexists (" )
          .append( "\n  select 1 from " ).append( HTRTravelHead.getTableNameSTATIC() ).append( " x" )
          .append( "\n  where x.company_id = " ).append( getTableNameSTATIC() ).append( ".company_id" )
          .append( "\n  and x.employee_id = " ).append( getTableNameSTATIC() ).append( ".employee_id" )
          .append( "\n  and x.year = " ).append( getTableNameSTATIC() ).append( ".year" )
          .append( "\n  and x.travel_nr = " ).append( getTableNameSTATIC() ).append( ".travel_nr" )
          .append( "\n  and x.end_date >= ? and x.start_date <= ?" )
          .append( "\n)" )
          .append( "\nor not exists (" )
          .append( "\n  select 1 from " ).append( HTRTravelAdvance.getTableNameSTATIC() ).append( " y" )
          .append( "\n  where y.company_id = " ).append( getTableNameSTATIC() ).append( ".company_id" )
          .append( "\n  and y.employee_id = " ).append( getTableNameSTATIC() ).append( ".employee_id" )
          .append( "\n  and y.year = " ).append( getTableNameSTATIC() ).append( ".year" )
          .append( "\n  and y.travel_nr = " ).append( getTableNameSTATIC() ).append( ".travel_nr" )
          .append( "\n  and y.row_nr = " ).append( getTableNameSTATIC() ).append( ".row_nr" )
          .append( "\n)" );
    }
    stmt.setSqlString( sqlStr.toString() );

    // PARAMETERS
    
    int parNr = 1;
    // This test must match the one that built the SQL so the number of binds equals the number of
    // placeholders.
    if( travels != null && !travels.isEmpty() )
    {
      for( HrHtrData.HTRTravelIdent travelInfo : travels.getProtoArray() )
      {
        // Four binds per travel in the column order of the group text; the ids are trimmed before
        // being compared with the stored columns.
        stmt.bind( travelInfo.getEmployee().getCompanyId().trim(), parNr++, error );
        stmt.bind( travelInfo.getEmployee().getEmployeeId().trim(), parNr++, error );
        stmt.bind( travelInfo.getYear(), parNr++, error );
        stmt.bind( travelInfo.getTravelNr(), parNr++, error );
      }
    }
    else
    {
      // The start date goes to x.end_date >= ? and the end date to x.start_date <= ?, an overlap
      // test: for a period of days 10 to 20, a travel of days 5 to 12 matches because it ends on
      // or after day 10 and starts on or before day 20.
      stmt.bind( period.getStartDate(), parNr++, error );
      stmt.bind( period.getEndDate(), parNr++, error );
    }

    // EXECUTION
    
    counter = stmt.executeUpdateDelete( error );
    
    return counter;
  } 
    
  /**
   * Nine matches the column count of the select, insert and replace strings.
   */
  public static final int getFieldCountSTATIC(){ return 9; }
  public static final String getSelectStringSTATIC(){ return "select company_id, employee_id, year, travel_nr, row_nr, infos, has_warnings, has_errors, sync_stamp from htr_travel_advance_se "; }
  public static final String getTableNameSTATIC(){ return "htr_travel_advance_se"; }
  protected String getDeleteString(){ return "delete from htr_travel_advance_se where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  row_nr = ? "; }
  /**
   * Returns one boolean-valued row telling whether a row with the bound key exists.
   */
  protected String getExistenceQueryString(){ return "select exists(select 1 from htr_travel_advance_se where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  row_nr = ?  limit 1)"; }
  protected String getFullIteratorString(){ return "select company_id, employee_id, year, travel_nr, row_nr, infos, has_warnings, has_errors, sync_stamp from htr_travel_advance_se WHERE company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? "; }
  protected String getInsertString(){ return "insert into htr_travel_advance_se(company_id, employee_id, year, travel_nr, row_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?)"; }
  /**
   * replace into writes the row whether or not its key already exists, overwriting an existing
   * one.
   */
  protected String getReplaceString(){ return "replace into htr_travel_advance_se(company_id, employee_id, year, travel_nr, row_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?)"; }
  protected String getSelectByPrimaryKeyString(){ return "select company_id, employee_id, year, travel_nr, row_nr, infos, has_warnings, has_errors, sync_stamp from htr_travel_advance_se where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  row_nr = ? "; }
  /**
   * Only the four data columns are updated; the key stays fixed and is used solely to find the
   * row.
   */
  protected String getUpdateString(){ return "update htr_travel_advance_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  row_nr = ? "; }

}
