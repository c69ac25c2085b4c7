/*
 * Maps one row of audit_user_startable_models, which links a user_id to a model identified by
 * model_webapp_id, model_company_id and model_id, along with a sync_stamp. Unlike the corporate
 * and customer links, it extends HRAuditUserDbSyncableDao directly and has no ok_auispe or
 * ok_auinci columns, so it has five fields. The bind methods follow the placeholder order of the
 * SQL strings at the end of the class. When listed through the inherited iterateForShow, rows are
 * joined to the model definition on all three model keys, and fetchCalculatedFields builds an
 * HRAuditModel that getModelDesc reads.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;

import org.json.JSONException;

public class HRAuditUserModel extends HRAuditUserDbSyncableDao
{
	/**
	 * The key is model_webapp_id, model_company_id, model_id and then user_id; user_id comes last
	 * here, not first as in the other link tables.
	 */
	protected int user_id;
	protected String model_company_id;
	protected String model_id;
	protected String model_webapp_id;

	/*
	 * getter & setter relativi a model_webapp_id
	 */
	public String getModelWebappId()
	{
		return model_webapp_id;
	}
	public void setModelWebappId(String aModel_webapp_id)
	{
		model_webapp_id = aModel_webapp_id;
	}

	/*
	 * getter & setter relativi a model_company_id
	 */
	public String getModelCompanyId()
	{
		return model_company_id;
	}
	public void setModelCompanyId(String aModel_company_id)
	{
		model_company_id = aModel_company_id;
	}

	/*
	 * getter & setter relativi a model_id
	 */
	public String getModelId()
	{
		return model_id;
	}
	public void setModelId(String aModel_id)
	{
		model_id = aModel_id;
	}
	
	
	/*
	 * getter & setter relativi a user_id
	 */
	public int getUserId ()
	{
		return user_id;
	}	
	@Override	
	public void setUserId(int aUser_id)
	{
		user_id = aUser_id;
	}	
	
	public String getTableName() {return getTableNameSTATIC();}
	public String getSelectString() {return getSelectStringSTATIC();}

	

	/**
	 * Positions 1 to 5 follow the insert and replace column lists, so user_id is at 4 and
	 * sync_stamp at 5.
	 */
	protected boolean bindAllColumns(DbStatement dbs, errorInfo err_info)
	{
		dbs.bind(model_webapp_id,1,err_info).bind(model_company_id,2,err_info).bind(model_id,3,err_info).bind(user_id,4,err_info).bind(sync_stamp,5,err_info);
		return true;
	}

	protected boolean bindStatementByPrimaryKey(DbStatement dbs, errorInfo err_info){
		dbs.bind(model_webapp_id,1,err_info).bind(model_company_id,2,err_info).bind(model_id,3,err_info).bind(user_id,4,err_info);
		return true;
	}

	protected boolean bindForFullUpdate(DbStatement dbs,errorInfo err_info){
		// sync_stamp is the only column the update sets, so it takes position 1 and the four key
		// columns follow for the where clause.
		dbs.bind(sync_stamp,1,err_info).bind(model_webapp_id,2,err_info).bind(model_company_id,3,err_info).bind(model_id,4,err_info).bind(user_id,5,err_info);
		return true;
	}

	protected boolean bindQueryByPrimaryKey(DbBaseQuery dbq, errorInfo err_info) {
    	dbq.setParameter(model_webapp_id,0);
    	dbq.setParameter(model_company_id,1);
    	dbq.setParameter(model_id,2);
    	dbq.setParameter(user_id,3);
    	return true;
    }
	/**
	 * Binds the three model keys but not user_id, so the full iterator returns every user linked
	 * to one model.
	 */
	protected boolean bindFullIterator(DbBaseQuery dbq, errorInfo err_info) {
    	dbq.setParameter(model_webapp_id,0);
    	dbq.setParameter(model_company_id,1);
    	dbq.setParameter(model_id,2);
    	return true;
    }
	/**
	 * Column order is model keys, user_id, sync_stamp; the three string keys are trimmed of
	 * surrounding whitespace.
	 */
	protected void getDbValues(DbBaseQuery dbq){
		model_webapp_id = dbq.getValue(0,model_webapp_id).trim();
		model_company_id = dbq.getValue(1,model_company_id).trim();
		model_id = dbq.getValue(2,model_id).trim();
		user_id = dbq.getValue(3,user_id);
		sync_stamp = dbq.getValue(4,sync_stamp);
	}
	public DbDao factoryNew(){return new HRAuditUserModel();}
	/**
	 * Five columns come from this table at the start of each joined row, so the model definition
	 * columns start at index 5.
	 */
	public static final int getFieldCountSTATIC()
	{
		return 5;
	}
	@Override
	public void fromWebServiceValues(JSONObjectExt jso) throws JSONException 
	{
		model_webapp_id = jso.getString("model_webapp_id");
		model_company_id = jso.getString("model_company_id");
		model_id = jso.getString("model_id");
	}

	/* (non-Javadoc)
	 * @see com.renvalor.hrobjects.HAU.HRAuditUserDbSyncableDao#fetchCalculatedFields(com.renvalor.dblib.DbBaseQuery)
	 */
	@Override
	protected void fetchCalculatedFields(DbBaseQuery query) 
	{
		HRAuditModel mod = null;
		// With link columns at indexes 0 to 4, HRAuditModel reads its columns from index 5, the
		// first column of definition.* in the join.
		int first_field = HRAuditUserModel.getFieldCountSTATIC();
		mod = new HRAuditModel();
		mod.emptyValues();
		mod.getDbValues(query, first_field); 
		definition = mod;
	}

	/* (non-Javadoc)
	 * @see com.renvalor.hrobjects.HAU.HRAuditUserDbSyncableDao#getJoinStringWithDefinitionDao()
	 */
	@Override
	protected String getJoinStringWithDefinitionDao() 
	{
		// Builds three equalities joined by and, one for each model key, so a link matches exactly
		// one model definition.
		StringBuilder sb = new StringBuilder();
		sb.append(DEFINITION_TABLE_ALIAS).append(".model_webapp_id = ").append(LINKUSER_TABLE_ALIAS).append(".model_webapp_id");
		sb.append(" and ");
		sb.append(DEFINITION_TABLE_ALIAS).append(".model_company_id = ").append(LINKUSER_TABLE_ALIAS).append(".model_company_id");
		sb.append(" and ");
		sb.append(DEFINITION_TABLE_ALIAS).append(".model_id = ").append(LINKUSER_TABLE_ALIAS).append(".model_id");
		
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see com.renvalor.hrobjects.HAU.HRAuditUserDbSyncableDao#getDefinitionDaoInstance()
	 */
	@Override
	protected DbDao getDefinitionDaoInstance() 
	{
		// The inherited query builder uses this instance only to get the definition table's name.
		return new HRAuditModel();
	}

	/**
	 * @return the model description of the definition, or an empty string without definition
	 */
	public String getModelDesc() 
	{
	    // Returns an empty string when no model definition has been fetched for this row.
	    return definition != null ? ((HRAuditModel)definition).getModelDesc() : "";	
	}
/**
 * getOrderByStatement is not overridden, so the inherited empty string leaves the joined query
 * with no order by clause.
 */
public static final String getSelectStringSTATIC() { return "select model_webapp_id, model_company_id, model_id, user_id, sync_stamp from audit_user_startable_models ";}
public static final String getTableNameSTATIC() { return "audit_user_startable_models";}
@Override protected String	getDeleteString(){return "delete from audit_user_startable_models where model_webapp_id = ? AND  model_company_id = ? AND  model_id = ? AND  user_id = ? ";}
@Override protected String	getExistenceQueryString(){return "select exists(select 1 from audit_user_startable_models where model_webapp_id = ? AND  model_company_id = ? AND  model_id = ? AND  user_id = ?  limit 1)";}
@Override protected String	getFullIteratorString(){return "select model_webapp_id, model_company_id, model_id, user_id, sync_stamp from audit_user_startable_models WHERE model_webapp_id = ? AND  model_company_id = ? AND  model_id = ? ";}
@Override protected String	getInsertString(){return "insert into audit_user_startable_models(model_webapp_id, model_company_id, model_id, user_id, sync_stamp) values(?, ?, ?, ?, ?)";}
/**
 * replace into inserts the row or overwrites the one with the same four-column key, and it is
 * bound like the insert.
 */
@Override protected String	getReplaceString(){return "replace into audit_user_startable_models(model_webapp_id, model_company_id, model_id, user_id, sync_stamp) values(?, ?, ?, ?, ?)";}
@Override protected String	getSelectByPrimaryKeyString(){return "select model_webapp_id, model_company_id, model_id, user_id, sync_stamp from audit_user_startable_models where model_webapp_id = ? AND  model_company_id = ? AND  model_id = ? AND  user_id = ? ";}
/**
 * Only sync_stamp can change, because every other column belongs to the key.
 */
@Override protected String	getUpdateString(){return "update audit_user_startable_models set sync_stamp = ? where model_webapp_id = ? AND  model_company_id = ? AND  model_id = ? AND  user_id = ? ";}
}
