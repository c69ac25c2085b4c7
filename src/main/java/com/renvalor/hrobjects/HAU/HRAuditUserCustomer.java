/*
 * Maps one row of audit_user_customers, which links a user_id to a company_id/customer_id pair and
 * also stores the inherited ok_auispe, ok_auinci and sync_stamp values. The bind methods must
 * follow the placeholder order of the SQL strings at the end of the class, and getDbValues reads
 * columns in select order. The inherited iterateForShow joins these rows to the HRCustomer table
 * on both ids, limits them to the logged-in user and orders them by customer description.
 * fetchCalculatedFields turns the joined columns into an HRCustomer that getCustomerDesc reads.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRCustomer;

import org.json.JSONException;

public class HRAuditUserCustomer extends HRAuditUserModuleDao
{
	/**
	 * The key is user_id, company_id, customer_id, used in this order by every key bind and where
	 * clause.
	 */
	protected int user_id;
	protected String company_id;
	protected String customer_id;

	public HRAuditUserCustomer()
	{
	}
	public String getTableName(){return getTableNameSTATIC();}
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
	 * getter & setter relativi a customer_id
	 */
	public String getCustomerId ()
	{
		return customer_id;
	}	
	public void setCustomerId(String aCustomer_id)
	{
		customer_id = aCustomer_id;
	}	

	protected boolean bindAllColumns(DbStatement dbs, errorInfo err_info)
	{
		// Positions 1 to 6 follow the insert and replace column lists.
		dbs.bind(user_id,1,err_info).bind(company_id,2,err_info).bind(customer_id,3,err_info).bind(ok_auispe,4,err_info).bind(ok_auinci,5,err_info).bind(sync_stamp,6,err_info);
		return true;
	}

	protected boolean bindStatementByPrimaryKey(DbStatement dbs, errorInfo err_info){
		dbs.bind(user_id,1,err_info).bind(company_id,2,err_info).bind(customer_id,3,err_info);
		return true;
	}

	protected boolean bindForFullUpdate(DbStatement dbs,errorInfo err_info){
		// The set columns come first and the key columns last, matching the update statement,
		// whose where clause holds the key.
		dbs.bind(ok_auispe,1,err_info).bind(ok_auinci,2,err_info).bind(sync_stamp,3,err_info).bind(user_id,4,err_info).bind(company_id,5,err_info).bind(customer_id,6,err_info);
		return true;
	}

	protected boolean bindQueryByPrimaryKey(DbBaseQuery dbq, errorInfo err_info) {
    	dbq.setParameter(user_id,0);
    	dbq.setParameter(company_id,1);
    	dbq.setParameter(customer_id,2);
    	return true;
    }
	/**
	 * Binds the two placeholders of the full iterator statement, which returns every customer link
	 * of one user within one company.
	 */
	protected boolean bindFullIterator(DbBaseQuery dbq, errorInfo err_info) {
    	dbq.setParameter(user_id,0);
    	dbq.setParameter(company_id,1);
    	return true;
    }
	/**
	 * String keys are trimmed after reading, and indexes follow the select column order.
	 */
	protected void getDbValues(DbBaseQuery dbq){
		user_id = dbq.getValue(0,user_id);
		company_id = dbq.getValue(1,company_id).trim();
		customer_id = dbq.getValue(2,customer_id).trim();
		ok_auispe = dbq.getValue(3,ok_auispe);
		ok_auinci = dbq.getValue(4,ok_auinci);
		sync_stamp = dbq.getValue(5,sync_stamp);
	}
	public DbDao factoryNew(){return new HRAuditUserCustomer();}
	/**
	 * Six columns come from this table at the start of each joined row, so this is also the index
	 * where the customer columns begin.
	 */
	public static final int getFieldCountSTATIC()
	{
		return 6;
	}
	@Override
	public void fromWebServiceValues(JSONObjectExt jso) throws JSONException 
	{
		// Only the two string keys are read here; the remaining values go to the parent
		// implementation.
		company_id = jso.getString("company_id");
		customer_id = jso.getString("customer_id");
		super.fromWebServiceValues(jso);
	}
	/* (non-Javadoc)
	 * @see com.renvalor.hrobjects.HAU.HRAuditUserDbSyncableDao#fetchCalculatedFields(com.renvalor.dblib.DbBaseQuery)
	 */
	@Override
	protected void fetchCalculatedFields(DbBaseQuery query) 
	{
		HRCustomer cust = null;
		// For example, columns 0 to 5 hold user_id through sync_stamp from linkuser.*, and
		// HRCustomer reads its own columns from index 6 onward.
		int first_field = HRAuditUserCustomer.getFieldCountSTATIC();
		cust = new HRCustomer();
		cust.emptyValues();
		cust.getDbValues(query, first_field); 
		definition = cust;
	}
	/* (non-Javadoc)
	 * @see com.renvalor.hrobjects.HAU.HRAuditUserDbSyncableDao#getJoinStringWithDefinitionDao()
	 */
	@Override
	protected String getJoinStringWithDefinitionDao() 
	{
		// Joins on both company_id and customer_id, so one customer is matched only within its
		// company.
		StringBuilder sb = new StringBuilder();
		sb.append(DEFINITION_TABLE_ALIAS).append(".company_id = ").append(LINKUSER_TABLE_ALIAS).append(".company_id");
		sb.append(" and ");
		sb.append(DEFINITION_TABLE_ALIAS).append(".customer_id = ").append(LINKUSER_TABLE_ALIAS).append(".customer_id");
		return sb.toString();
	}
	@Override
	protected DbDao getDefinitionDaoInstance() {
		// The inherited query builder takes the definition table's name from this instance.
		return new HRCustomer();
	}
	public String getCustomerDesc()
	{
		// Returns an empty string when no customer definition has been fetched for this row.
		return definition != null ? ((HRCustomer)definition).getCustomerDesc() : "";
	}
	@Override
	protected String getOrderByStatement()
	{
		StringBuilder sb = new StringBuilder();
		// Sorts by customer description, ignoring letter case.
		sb.append(" order by lower(").append(DEFINITION_TABLE_ALIAS).append(".customer_desc)");
		return sb.toString();
	}
	public static final String getSelectStringSTATIC() { return "select user_id, company_id, customer_id, ok_auispe, ok_auinci, sync_stamp from audit_user_customers ";}
	public static final String getTableNameSTATIC() { return "audit_user_customers";}
	@Override protected String	getDeleteString(){return "delete from audit_user_customers where user_id = ? AND  company_id = ? AND  customer_id = ? ";}
	@Override protected String	getExistenceQueryString(){return "select exists(select 1 from audit_user_customers where user_id = ? AND  company_id = ? AND  customer_id = ?  limit 1)";}
	/**
	 * Selects only this table's columns, with no join, filtered by user and company.
	 */
	@Override protected String	getFullIteratorString(){return "select user_id, company_id, customer_id, ok_auispe, ok_auinci, sync_stamp from audit_user_customers WHERE user_id = ? AND  company_id = ? ";}
	@Override protected String	getInsertString(){return "insert into audit_user_customers(user_id, company_id, customer_id, ok_auispe, ok_auinci, sync_stamp) values(?, ?, ?, ?, ?, ?)";}
	/**
	 * replace into inserts the row or overwrites the one with the same key, with the same
	 * six-column binding as the insert.
	 */
	@Override protected String	getReplaceString(){return "replace into audit_user_customers(user_id, company_id, customer_id, ok_auispe, ok_auinci, sync_stamp) values(?, ?, ?, ?, ?, ?)";}
	@Override protected String	getSelectByPrimaryKeyString(){return "select user_id, company_id, customer_id, ok_auispe, ok_auinci, sync_stamp from audit_user_customers where user_id = ? AND  company_id = ? AND  customer_id = ? ";}
	@Override protected String	getUpdateString(){return "update audit_user_customers set ok_auispe = ?,  ok_auinci = ?,  sync_stamp = ? where user_id = ? AND  company_id = ? AND  customer_id = ? ";}

}
