/*
 * Maps one row of audit_user_corporates, which links a user_id to a company_id/corporate_id pair
 * and also stores ok_auispe, ok_auinci and sync_stamp from the parent class. The bind methods fill
 * the placeholders of the fixed SQL strings at the end of the class in order, and getDbValues
 * reads columns back in select order. The inherited iterateForShow joins these rows to the
 * corporate definition table, limits them to the logged-in user and sorts them by description. For
 * each row, fetchCalculatedFields builds an HRAuditCorporate from the columns that follow this
 * table's six, and getCorporateDesc reads from it.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;

import org.json.JSONException;

public class HRAuditUserCorporate extends HRAuditUserModuleDao
{
	/**
	 * The key is user_id, company_id, corporate_id, in this order in every bind method and where
	 * clause below.
	 */
	protected int user_id;
	protected String company_id;
	protected String corporate_id;
	
	public HRAuditUserCorporate()
	{
	}
	@Override
    	public String getTableName() {return getTableNameSTATIC();}
	@Override
    	public String getSelectString() {return getSelectStringSTATIC();}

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

	/*
	 * getter & setter relativi a company_id
	 */
	public String getCompanyId ()
	{
		return company_id;
	}	
	public void setCompanyId(String aCompany_id)
	{
		company_id = aCompany_id;
	}	

	/*
	 * getter & setter relativi a corporate_id
	 */
	public String getCorporateId ()
	{
		return corporate_id;
	}	
	public void setCorporateId(String aCorporate_id)
	{
		corporate_id = aCorporate_id;
	}	

	/**
	 * Positions 1 to 6 follow the column list of the insert and replace statements, and
	 * DbStatement positions start at 1.
	 */
	protected boolean bindAllColumns(DbStatement dbs, errorInfo err_info)
	{
		dbs.bind(user_id,1,err_info).bind(company_id,2,err_info).bind(corporate_id,3,err_info).bind(ok_auispe,4,err_info).bind(ok_auinci,5,err_info).bind(sync_stamp,6,err_info);
		return true;
	}

	protected boolean bindStatementByPrimaryKey(DbStatement dbs, errorInfo err_info){
		dbs.bind(user_id,1,err_info).bind(company_id,2,err_info).bind(corporate_id,3,err_info);
		return true;
	}

	/**
	 * The update statement puts the three set columns first and the key in its where clause, so
	 * the stored values take 1 to 3 and the key takes 4 to 6.
	 */
	protected boolean bindForFullUpdate(DbStatement dbs,errorInfo err_info){
		dbs.bind(ok_auispe,1,err_info).bind(ok_auinci,2,err_info).bind(sync_stamp,3,err_info).bind(user_id,4,err_info).bind(company_id,5,err_info).bind(corporate_id,6,err_info);
		return true;
	}

	protected boolean bindQueryByPrimaryKey(DbBaseQuery dbq, errorInfo err_info) {
    	dbq.setParameter(user_id,0);
    	dbq.setParameter(company_id,1);
    	dbq.setParameter(corporate_id,2);
    	return true;
    }
	/**
	 * Only two values are bound, matching the full iterator's where clause, so it lists every
	 * corporate of one user within one company.
	 */
	protected boolean bindFullIterator(DbBaseQuery dbq, errorInfo err_info) {
    	dbq.setParameter(user_id,0);
    	dbq.setParameter(company_id,1);
    	return true;
    }
	/**
	 * Indexes follow the select column order and start at 0; string keys are trimmed of
	 * surrounding whitespace.
	 */
	protected void getDbValues(DbBaseQuery dbq){
		user_id = dbq.getValue(0,user_id);
		company_id = dbq.getValue(1,company_id).trim();
		corporate_id = dbq.getValue(2,corporate_id).trim();
		ok_auispe = dbq.getValue(3,ok_auispe);
		ok_auinci = dbq.getValue(4,ok_auinci);
		sync_stamp = dbq.getValue(5,sync_stamp);
	}
	
	@Override public DbDao factoryNew(){return new HRAuditUserCorporate();}
	/**
	 * This is the number of columns this table contributes to linkuser.* in the join query, and
	 * fetchCalculatedFields uses it as the index of the first definition column.
	 */
	public static final int getFieldCountSTATIC()
	{
		return 6;
	}

	@Override
	public void fromWebServiceValues(JSONObjectExt jso) throws JSONException 
	{
		company_id = jso.getString("company_id");
		corporate_id = jso.getString("corporate_id");
		super.fromWebServiceValues(jso);
	}

	/* (non-Javadoc)
	 * @see com.renvalor.hrobjects.HAU.HRAuditUserDbSyncableDao#fetchCalculatedFields(com.renvalor.dblib.DbBaseQuery)
	 */
	@Override
	protected void fetchCalculatedFields(DbBaseQuery query) 
	{
		HRAuditCorporate corp = null;
		// The join selects linkuser.* before definition.*, so with link columns at indexes 0 to 5
		// the corporate columns start at index 6.
		int first_field = HRAuditUserCorporate.getFieldCountSTATIC();
		corp = new HRAuditCorporate();
		corp.emptyValues();
		corp.getDbValues(query, first_field); 
		definition = corp;
		
	}

	protected DbDao getDefinitionDaoInstance() {
		return new HRAuditCorporate();
	}

	/* (non-Javadoc)
	 * @see com.renvalor.hrobjects.HAU.HRAuditUserDbSyncableDao#getJoinStringWithDefinitionDao()
	 */
	@Override
	protected String getJoinStringWithDefinitionDao()
	{
		// Builds definition.company_id = linkuser.company_id and definition.corporate_id =
		// linkuser.corporate_id, which the base query places after on.
		StringBuilder sb = new StringBuilder();
		sb.append(DEFINITION_TABLE_ALIAS).append(".company_id = ").append(LINKUSER_TABLE_ALIAS).append(".company_id");
		sb.append(" and ");
		sb.append(DEFINITION_TABLE_ALIAS).append(".corporate_id = ").append(LINKUSER_TABLE_ALIAS).append(".corporate_id");
		return sb.toString();
	}

	/**
	 * @return the corporate description of the definition, or an empty string without definition
	 */
	public String getCorporateDesc() 
	{
		// definition is set by fetchCalculatedFields while iterating with iterateForShow; until
		// then it is null and an empty string is returned.
		if(definition != null)
			return((HRAuditCorporate)definition).getCorporateDesc();
		else
			return("");
	}

	/* (non-Javadoc)
	 * @see com.renvalor.hrobjects.HAU.HRAuditUserDbSyncableDao#getOrderByStatement()
	 */
	@Override
	protected String getOrderByStatement()
	{
		StringBuilder sb = new StringBuilder();
		// lower() makes the sort by corporate description ignore letter case.
		sb.append(" order by lower(").append(DEFINITION_TABLE_ALIAS).append(".corporate_desc)");
		return sb.toString();
	}
public static final String getSelectStringSTATIC() { return "select user_id, company_id, corporate_id, ok_auispe, ok_auinci, sync_stamp from audit_user_corporates ";}
public static final String getTableNameSTATIC() { return "audit_user_corporates";}
@Override protected String	getDeleteString(){return "delete from audit_user_corporates where user_id = ? AND  company_id = ? AND  corporate_id = ? ";}
@Override protected String	getExistenceQueryString(){return "select exists(select 1 from audit_user_corporates where user_id = ? AND  company_id = ? AND  corporate_id = ?  limit 1)";}
@Override protected String	getFullIteratorString(){return "select user_id, company_id, corporate_id, ok_auispe, ok_auinci, sync_stamp from audit_user_corporates WHERE user_id = ? AND  company_id = ? ";}
@Override protected String	getInsertString(){return "insert into audit_user_corporates(user_id, company_id, corporate_id, ok_auispe, ok_auinci, sync_stamp) values(?, ?, ?, ?, ?, ?)";}
/**
 * replace into writes the row whether or not one with the same key exists, and it is bound like
 * the insert.
 */
@Override protected String	getReplaceString(){return "replace into audit_user_corporates(user_id, company_id, corporate_id, ok_auispe, ok_auinci, sync_stamp) values(?, ?, ?, ?, ?, ?)";}
@Override protected String	getSelectByPrimaryKeyString(){return "select user_id, company_id, corporate_id, ok_auispe, ok_auinci, sync_stamp from audit_user_corporates where user_id = ? AND  company_id = ? AND  corporate_id = ? ";}
@Override protected String	getUpdateString(){return "update audit_user_corporates set ok_auispe = ?,  ok_auinci = ?,  sync_stamp = ? where user_id = ? AND  company_id = ? AND  corporate_id = ? ";}
}
