/*
 * Maps rows of the arrears_gtl_tmw_se table onto an object keyed by company, employee, cprownum
 * and item number, and carries the inherited infos, warning, error and sync stamp columns. Each
 * bind method lists values in the order that the matching SQL string's placeholders expect, and
 * getDbValues reads columns in the select's order. setPrimaryKeyFromSourceDao copies the four key
 * values from an HRArrearsTMW so that a row here can be matched to its source. purge deletes rows
 * in bulk for employees whose arrears overlap a date range, and can be limited to a list of
 * employees.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HRDbBidirectionalSE;

import java.util.Collections;
import java.util.List;

public class HRArrearsTMWSE extends HRDbBidirectionalSE
{

	// ----------
	// SQL fields
	// ----------

	protected String	company_id;

	protected String	emp_id;

	protected int		cprownum;

	/**
	 * This is the fourth key column; the full iterator leaves it out, so it tells apart the rows
	 * that share one company, employee and cprownum.
	 */
	protected int		item_nr;

	public int getFieldCount( )
	{
		return HRArrearsTMWSE.getFieldCountSTATIC( );
	}

	@Override
	public String getTableName( )
	{
		return HRArrearsTMWSE.getTableNameSTATIC( );
	}

	@Override
	public String getSelectString( )
	{
		return HRArrearsTMWSE.getSelectStringSTATIC( );
	}

	public String getCompanyId( )
	{
		return company_id;
	}

	public void setCompanyId( String value )
	{
		company_id = value;
	}

	public String getEmpId( )
	{
		return emp_id;
	}

	public void setEmpId( String value )
	{
		emp_id = value;
	}

	public int getCprownum( )
	{
		return cprownum;
	}

	public void setCprownum( int value )
	{
		cprownum = value;
	}

	public int getItemNr( )
	{
		return item_nr;
	}

	public void setItemNr( int value )
	{
		item_nr = value;
	}

	/**
	 * The positions follow the column list of the insert and replace strings. Bind errors are
	 * gathered in err, and the method returns true in every case.
	 */
	@Override
	protected boolean bindAllColumns( DbStatement query, errorInfo err )
	{
		query.bind( company_id, 1, err );
		query.bind( emp_id, 2, err );
		query.bind( cprownum, 3, err );
		query.bind( item_nr, 4, err );
		query.bind( infos, 5, err );
		query.bind( has_warnings, 6, err );
		query.bind( has_errors, 7, err );
		query.bind( sync_stamp, 8, err );
		return true;
	}

	/**
	 * These four positions fill the key placeholders of the delete and existence strings.
	 */
	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement query, errorInfo err )
	{
		query.bind( company_id, 1, err );
		query.bind( emp_id, 2, err );
		query.bind( cprownum, 3, err );
		query.bind( item_nr, 4, err );
		return true;
	}

	/**
	 * The update string places the four data columns before the key conditions, so the key binds
	 * at positions 5 to 8.
	 */
	@Override
	protected boolean bindForFullUpdate( DbStatement query, errorInfo err )
	{
		query.bind( infos, 1, err );
		query.bind( has_warnings, 2, err );
		query.bind( has_errors, 3, err );
		query.bind( sync_stamp, 4, err );
		query.bind( company_id, 5, err );
		query.bind( emp_id, 6, err );
		query.bind( cprownum, 7, err );
		query.bind( item_nr, 8, err );
		return true;
	}

	/**
	 * DbBaseQuery parameters are 0-based, while the DbStatement binds above start at 1.
	 */
	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery query, errorInfo err )
	{
		query.setParameter( company_id, 0 );
		query.setParameter( emp_id, 1 );
		query.setParameter( cprownum, 2 );
		query.setParameter( item_nr, 3 );
		return true;
	}

	/**
	 * Only three keys are bound, which matches the full iterator's where clause; it yields every
	 * item number under one cprownum.
	 */
	@Override
	protected boolean bindFullIterator( DbBaseQuery query, errorInfo err )
	{
		query.setParameter( company_id, 0 );
		query.setParameter( emp_id, 1 );
		query.setParameter( cprownum, 2 );
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery query )
	{
		// The key strings are trimmed, so stray blanks read from the column do not stop them
		// comparing equal to unpadded values.
		company_id = query.getValue( 0, company_id ).trim( );
		emp_id = query.getValue( 1, emp_id ).trim( );
		cprownum = query.getValue( 2, cprownum );
		item_nr = query.getValue( 3, item_nr );
		infos = query.getValue( 4, infos );
		has_warnings = query.getValue( 5, has_warnings );
		has_errors = query.getValue( 6, has_errors );
		sync_stamp = query.getValue( 7, sync_stamp );
	}
	
	@Override
	public DbDao factoryNew( )
	{
		return new HRArrearsTMWSE( );
	}

	@Override
	public void setPrimaryKeyFromSourceDao( final DbBidirectionalDao src )
	{
		// A source that is not an HRArrearsTMW causes a ClassCastException here.
		final HRArrearsTMW ts = ( HRArrearsTMW )src;
		this.company_id = ts.getCompanyId( );
		this.emp_id = ts.getEmpId( );
		this.cprownum = ts.getCprownum( );
		this.item_nr = ts.getItemNr( );
	}
	
	/**
	 * Pulisce la staging area per il range e gli id passati
	 */
	public int purge( final List<IHREmpIdent> ids, final IHRDateRange range, final errorInfo err )
	{
		// The exists subquery matches on company and employee only, so a match deletes every row
		// of that employee here, whatever its cprownum or item number. The date test uses strict
		// inequalities, so an arrear that ends exactly on the range start does not qualify.
		DbStatement stm = DbContext.get( ).createStatement( );
		StringBuilder sqlstm = new StringBuilder( )
			.append( " delete from " ).append( HRArrearsTMWSE.getTableNameSTATIC( ) ).append( " where exists ( select 1 from " )
			.append( HRArrearsTMW.getTableNameSTATIC( ) ).append( " x " )
			.append( " where x.company_id = " ).append( HRArrearsTMWSE.getTableNameSTATIC( ) ).append( ".company_id" )
			.append( " and x.emp_id = " ).append( HRArrearsTMWSE.getTableNameSTATIC( ) ).append( ".emp_id" )
			.append( " and x.end_date > ? and x.start_date < ?" )
			.append( " )" )
		;
		// With an empty list no employee filter is added, and the purge covers every employee with
		// an overlapping arrear.
		if( ids.size() > 0 )
		{
			// For two ids this appends "(company_id = ? and emp_id = ?) or (company_id = ? and
			// emp_id = ?)". The outer parentheses keep the or-chain apart from the exists
			// condition.
			sqlstm.append( "\nand (" ).append( StringUtilities.join( " or ", Collections.nCopies( ids.size( ), "(company_id = ? and emp_id = ?)" ) ) ).append( " ) " );
		}
		stm.setSqlString( sqlstm.toString( ) );
		final IHRDate startDate = range.getStartDate( );
		// The range start fills the first placeholder and the range end the second, so arrears
		// that overlap the range count.
		stm.bind( startDate, 1, err ).bind( range.getEndDate( ), 2, err );
		// Employee placeholders start after the two dates, and each id takes two positions; for
		// example, the second id binds at 5 and 6.
		int pidx = 3;
		for( final IHREmpIdent id : ids )
		{
			stm.bind( id.getCompanyId( ), pidx++, err ).bind( id.getEmpId( ), pidx++, err );
		}
		// The result of executeUpdateDelete is returned unchanged.
		int result = stm.executeUpdateDelete( err );
		return result;
	}

	// -------
	// Helpers
	// -------

	public static final int getFieldCountSTATIC( )
	{
		// This must equal the eight columns named in the select, insert and replace strings.
		return 8;
	}

	public static final String getSelectStringSTATIC( )
	{
		return "select company_id, emp_id, cprownum, item_nr, infos, has_warnings, has_errors, sync_stamp from arrears_gtl_tmw_se ";
	}

	public static final String getTableNameSTATIC( )
	{
		return "arrears_gtl_tmw_se";
	}

	@Override
	protected String getDeleteString( )
	{
		return "delete from arrears_gtl_tmw_se where company_id = ? AND  emp_id = ? AND  cprownum = ? AND  item_nr = ? ";
	}

	@Override
	protected String getExistenceQueryString( )
	{
		return "select exists(select 1 from arrears_gtl_tmw_se where company_id = ? AND  emp_id = ? AND  cprownum = ? AND  item_nr = ?  limit 1)";
	}

	@Override
	protected String getFullIteratorString( )
	{
		// Only three keys appear here, unlike the select-by-key string, so the result can contain
		// several rows.
		return "select company_id, emp_id, cprownum, item_nr, infos, has_warnings, has_errors, sync_stamp from arrears_gtl_tmw_se WHERE company_id = ? AND  emp_id = ? AND  cprownum = ? ";
	}

	@Override
	protected String getInsertString( )
	{
		return "insert into arrears_gtl_tmw_se(company_id, emp_id, cprownum, item_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getReplaceString( )
	{
		// The column order is the same as the insert string's, so bindAllColumns serves both
		// statements.
		return "replace into arrears_gtl_tmw_se(company_id, emp_id, cprownum, item_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString( )
	{
		return "select company_id, emp_id, cprownum, item_nr, infos, has_warnings, has_errors, sync_stamp from arrears_gtl_tmw_se where company_id = ? AND  emp_id = ? AND  cprownum = ? AND  item_nr = ? ";
	}

	@Override
	protected String getUpdateString( )
	{
		return "update arrears_gtl_tmw_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where company_id = ? AND  emp_id = ? AND  cprownum = ? AND  item_nr = ? ";
	}
}
