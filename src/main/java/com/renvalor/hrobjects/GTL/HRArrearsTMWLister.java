/*
 * Lists the arrears rows of one employee and company whose date span overlaps the requested period
 * and whose entity column matches the requested entity value or is blank. The rows are returned
 * ordered by item date, with each row's entity description tuple attached and its data loaded. The
 * select text is built first, the five placeholders are bound in order, and then the rows are
 * iterated; any error makes the method return null instead of a list.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

public class HRArrearsTMWLister
{
	public static List<HRArrearsTMW> list(final IHRRequestTMW req, final IHREmpIdent emp, final errorInfo err)
	{
		final List<HRArrearsTMW> list = new ArrayList<HRArrearsTMW>( );
		final DbIteratorContainer cont = new DbIteratorContainer( );
		StringBuilder query = new StringBuilder( );
		query.append( "select a.*" )
				.append( "\n," )
				.append( HREntitiesTupleTMW.addQueryJoinDescription( req.getCompanyId( ), HRArrearsTMW.getTableNameSTATIC( ), "a", AppConfiguration.getModel( ).getModule( "TMWAPP" ), false, false ) )
				.append( "\nwhere (a.ent_" ).append( req.getEntityTypeId( ).getHRcode( ) ).append( "= ? or a.ent_" ).append( req.getEntityTypeId( ).getHRcode( ) ).append( "=" ).append( StringUtilities.quoteSimple( "" ) ).append( ")" )
				.append( "\nand a.end_date >= ? and a.start_date <= ? and a.company_id = ? and a.emp_id = ?" )
				.append( "\nand not a.local_modified in (3,-8)" )
				.append( "\norder by item_date" );
		cont.setQryString( query.toString( ) );
		final DbQuery qry = cont.getStmtIterate( );
		// The query parameters are 0-based and follow placeholder order: entity value, start date,
		// end date, company, employee.
		qry.setParameter( req.getEntityValue( ), 0 ).setParameter( req.getStartDate( ), 1 ).setParameter( req.getEndDate( ), 2 ).setParameter( emp.getCompanyId( ), 3 ).setParameter( emp.getEmpId( ), 4 );
		qry.open( err );
		if( err.isAllOk( ) )
		{
			HRArrearsTMW obj = new HRArrearsTMW( );
			// The loop stops when iterateOnNew returns null or when err reports a failure.
			while( ( obj = ( HRArrearsTMW )obj.iterateOnNew( cont, err ) ) != null && err.isAllOk( ) )
			{
				obj.tuple = HREntitiesTupleTMW.getTupleFromQuery( "a", qry );
				obj.tuple.buildTupleDescription( req.getEntityTypeId( ) );
				obj.doLoadData( err );
				if( !err.isAllOk( ) )
					break;
				list.add( obj );
			}
		}
		// No partial list is returned, even when earlier rows loaded before doLoadData failed.
		return !err.isAllOk( ) ? null : list;
	}
}
