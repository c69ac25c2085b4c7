/*
 * Static database queries that list balance totals, the entities bound to a Teamwork workflow
 * group, and the entity tuples found on balance rows. Each method builds its SQL text with a
 * StringBuilder and binds positional parameters in the order their placeholders appear. It then
 * opens the query and turns each row into a domain object. Errors collect in the errorInfo passed
 * by the caller, and the query is closed even after a failed open. Any error left at the end makes
 * the method return null, while a successful call with no rows returns an empty list.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.GTL.IHRBalanceTMW.AdjustmentType;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHRRequest.WorkflowModule;
import com.renvalor.hrobjects.GTL.HREntitiesMgr.EntityItem;
import com.renvalor.hrobjects.HRWorkflowGroups;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

public class HRBalanceTMWLister
{
	/**
	 * Restituisce i totalizzativi di tipo type raggruppati per mese presenti nel db (quindi i mesi senza totalizzativi non sono presenti)
	 * @param entity
	 * @param type
	 * @param dateRange
	 * @param error
	 * @return null in caso di errore altrimenti ne lista, può non contenere elementi se non ci sono totalizzativi disponibili
	 */
	public static List<HRBalanceTMW> getBalanceByMainEntityAndType( final IHREntity entity, final AdjustmentType type, final IHRDateRange dateRange, final errorInfo error )
	{
		
		List<HRBalanceTMW> result = new ArrayList<HRBalanceTMW>();
		{
			// Entity types configured for the company under the "TMWAPP" module; they decide which
			// ent_ columns become extra grouping keys.
			List<EntityItem> entitiesModuleConf = ( (HRModuleConfigGTL_TMW)AppConfiguration.getModel().getModule( "TMWAPP" ).getModuleConfig() ).getEntitiesManager( entity.getCompanyId() ).getEntities();

			// in cui devo sommare tutto meno codice della mainentity
			List<String> fieldQry = new ArrayList<String>();
			
			for ( int i = 0; i < entitiesModuleConf.size(); ++i ) {
				final EntityItem entModuleConf = entitiesModuleConf.get( i );
				
				final int entTypeId = entModuleConf.getType().getHRcode();
				// The caller's own entity type is already fixed by the where clause, so it is left
				// out of the grouping, while every other type keeps its rows apart: with types 1,
				// 2, 3 and an entity of type 2 the grouping gets ent_1,ent_3.
				if( entity.getEntityType().getHRcode() != entTypeId )
				{
					fieldQry.add( "ent_" + entTypeId );
				}				
			}
			
			final StringBuilder qrystr = new StringBuilder();
			qrystr.append( "select a.*, sum(a.minute) as total_by_month" ).append( "\n" ) ;
			qrystr.append( "from " ).append( HRBalanceTMW.getTableNameSTATIC() ).append( " a" ).append( "\n" );
			qrystr.append( "where a.ent_" ).append( entity.getEntityType().getHRcode() ).append( " = ?" ).append( "\n" );
			qrystr.append( "and (a.type_id = ?" );
			// Cons balances also count rows of the Internal type, so a second type placeholder is
			// added inside the parentheses.
			if( type == AdjustmentType.Cons ) {
				qrystr.append( " or a.type_id = ? " );
			}
			qrystr.append( ")" ).append( "\n" );
			qrystr.append( "and a.start_date >= ? and a.end_date <= ?" ).append( "\n" );
			// Rows sharing the same period and the same values in the other entity columns are
			// summed into total_by_month.
			qrystr.append( "group by start_date,end_date" );
			if( !fieldQry.isEmpty() ) {
				qrystr.append( "," ).append( StringUtilities.join( ",", fieldQry ) );
			}
			
			DbIteratorContainer iter = new DbIteratorContainer();
			iter.setQryString( qrystr.toString() );
			DbQuery query = iter.getStmtIterate();
			
			query.setParameter( entity.getEntityValue(), 0 ).setParameter( type.getCode(), 1 );
			// The date placeholders shift by one when the extra Internal type parameter is bound:
			// for Cons the dates go to indexes 3 and 4, otherwise to 2 and 3.
			int fromDateParamIndex = 2;
			if( type == AdjustmentType.Cons ) {
				query.setParameter( AdjustmentType.Internal.getCode(), 2 );
				fromDateParamIndex = 3;
			}
			query.setParameter( dateRange.getStartDate(), fromDateParamIndex ).setParameter( dateRange.getEndDate(), fromDateParamIndex + 1 );

			query.open( error );
			if( error.isAllOk() ) {
				HRBalanceTMW dbValue = new HRBalanceTMW();
				// iterateOnNew returns the next row as a balance object, and the loop ends when it
				// returns null.
				while( ( dbValue = (HRBalanceTMW)dbValue.iterateOnNew( iter, error ) ) != null ) {
					// The month comes from the row's start date, and a missing value falls back to
					// HRDate.zero().
					final HRDate startDate = query.getValue( "start_date", HRDate.zero() );
					dbValue.setMonth( startDate.getMonth() );
					final HRInterval minutes = query.getValue( "total_by_month", HRInterval.zero() );
					dbValue.setTotalMinute( minutes );
					result.add( dbValue );
				}
			}
			// Close runs whether or not open succeeded and reports into the same error object.
			query.close( error );
			
			if( !error.isAllOk() ) {
				result = null;
			}
		}
		
		return result;
	}
	
	/*
	 * Restituisce tutte le entità che hanno un modulo di workflow di tipo TMW associato
	 * @param filter filtri opzionali su mainentity e gruppo di workflow
	 * @param error
	 * @return null in caso di errore altrimenti la lista delle entità
	 */
	public static List<IHREntity> getAllBalanceEntity( final HRRequestTMWFilter filter, final errorInfo error )
	{

		List<IHREntity> result = new ArrayList<IHREntity>();
		{			
			final StringBuilder qryStr = new StringBuilder();
			qryStr.append( "select a.*, c.description as wf_description" ).append( "\n" );
			qryStr.append( "from " ).append( HREntity.getTableNameSTATIC() ).append( " a" ).append( "\n" );
			// The workflow module is inlined as a quoted literal, so only Teamwork group links
			// take part in the join; the optional group filter later binds the same module again
			// as a parameter.
			qryStr.append( "join " ).append( HREntitiesWorkflowGroups.getTableNameSTATIC() ).append( " b on a.company_id = b.company_id and a.entity_type_id = b.entity_type_id and a.entity_value = b.entity_value and b.wf_module_id = " ).append( StringUtilities.quoteSimple( WorkflowModule.WF_Teamwork.getHRcode() ) ).append( "\n" );
			qryStr.append( "join " ).append( HRWorkflowGroups.getTableNameSTATIC() ).append( " c on c.wf_module_id = b.wf_module_id and c.process_id = b.process_id and c.group_id = b.group_id" ).append( "\n" );
			// The always-true condition lets each optional filter begin with "and", whichever
			// filters are present.
			qryStr.append( "where 1=1" );
			if( filter.hasFilterMainEntity() ) {
				qryStr.append( "\nand a.entity_value = ?" );
			}
			if( filter.hasFilterWorkflowGroups() ) {
				qryStr.append( "\nand b.process_id = ? and b.group_id = ? and b.wf_module_id = ?" );
			}

			DbIteratorContainer iterContainer = new DbIteratorContainer();
			iterContainer.setQryString( qryStr.toString() );
			
			DbQuery qryIterate = iterContainer.getStmtIterate();
			// The parameter index follows the filters actually appended: with only the
			// workflow-group filter the three values go to 0, 1, 2, and with both filters the
			// entity value takes 0 and they move to 1, 2, 3.
			int i = 0;
			if( filter.hasFilterMainEntity() ) {
				qryIterate.setParameter( filter.getMainEntity().getEntityValue(), i );
				i += 1;
			}
			if( filter.hasFilterWorkflowGroups() ) {
				qryIterate.setParameter( filter.getWorkGroupIdent().getProcessId(), i ).setParameter( filter.getWorkGroupIdent().getGroupId(), i + 1 ).setParameter( WorkflowModule.WF_Teamwork.getHRcode(), i + 2 );
			}

			qryIterate.open( error );
			if( error.isAllOk() ) {
				HREntity dbValue = new HREntity();
				while( ( dbValue = (HREntity)dbValue.iterateOnNew( iterContainer, error ) ) != null ) {
					// The description is read by column position getFieldCountSTATIC(), which
					// relies on a.* coming before wf_description in the select list.
					dbValue.workflow_group_description = qryIterate.getValue( HREntity.getFieldCountSTATIC(), "" );
					result.add( dbValue );
				}
			}
			qryIterate.close( error );
		}
		
		if( !error.isAllOk() ) {
			result = null;
		}

		return result;
	}
	
	
	/**
	 * Restituisce tutti gli entitiestuple presenti per un totalizzativo di un tipo con un range temporale
	 * La companyId di entity è settata su ogni item
	 * @param entity
	 * @param type
	 * @param dateRange
	 * @param error
	 * @return una lista di items se l'accesso al db ha avuto successo altrimenti null
	 */
	public static List<HREntitiesTupleTMW> getEntitiesByType( final IHREntity entity, final AdjustmentType type, final HRDateRange dateRange, final errorInfo error ) {
		
		List<HREntitiesTupleTMW> result = new ArrayList<HREntitiesTupleTMW>();
		
		{
			DbIteratorContainer iterContainer = new DbIteratorContainer();
			
			// Base select over the balance table with alias "a", built from the TMWAPP module
			// configuration; the clauses below are appended to it.
			StringBuilder qryStr = HREntitiesTupleTMW.getQueryString( entity.getCompanyId(), HRBalanceTMW.getTableNameSTATIC(), "a", AppConfiguration.getModel().getModule( "TMWAPP" ), false );
			qryStr.append( "\nwhere type_id = ?" );
			// Rows whose column for this entity type is empty also match, so balances not tied to
			// any value of that type are returned alongside those for the given entity.
			qryStr.append( "\nand (a.ent_" + entity.getEntityType().getHRcode() + "= ? or a.ent_" + entity.getEntityType().getHRcode() + "='')" );
			qryStr.append( "\nand a.start_date >= ? and a.end_date <= ?" );
			iterContainer.setQryString( qryStr.toString() );

			DbQuery query = iterContainer.getStmtIterate();
			query.setParameter( type.getCode(), 0 ).setParameter( entity.getEntityValue(), 1 ).setParameter( dateRange.getStartDate(), 2 ).setParameter( dateRange.getEndDate(), 3 );
			
			query.open( error );
			if( error.isAllOk() ) {
				// Reading stops at the first status other than Ready, or as soon as an error is
				// recorded.
				while( query.ReadNext( error ) == DbQuery.QueryStatus.Ready && error.isAllOk() ) {
					HREntitiesTupleTMW tmp = HREntitiesTupleTMW.getTupleFromQuery( "a", query );
					tmp.setCompanyId( entity.getCompanyId() );
					result.add( tmp );
				}
			}
			query.close( error );
		}
		
		// Any error from open, reading or close returns null instead of the partial list.
		if( !error.isAllOk() ) {
			result = null;
		}
		
		return result;
	}
	
}
