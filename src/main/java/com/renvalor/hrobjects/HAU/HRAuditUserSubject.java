/*
 * Maps audit_user_subjects rows, which link a user to a subject of a company and carry the
 * ok_reporter flag; the key has three parts, user_id, company_id and subject_id. Bind methods fill
 * the ? markers of the SQL strings at the end in the same order, and getDbValues reads the five
 * columns in select order. A joined read attaches an HRSubject as definition, matched on both
 * company_id and subject_id; getName and getSurname read from it, and results sort by surname,
 * then name.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRSubject;

import org.json.JSONException;

public class HRAuditUserSubject extends HRAuditUserDbSyncableDao {
    protected String company_id;

	protected String subject_id;

	/**
	 * The only field taken from JSON in fromWebServiceValues; emptyValues sets it back to false.
	 */
	protected boolean ok_reporter;

    protected int user_id;
	

    public int getUserId() {
        return user_id;
    }

    @Override
    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    public String getCompanyId() {
        return company_id;
    }

    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

    public String getSubjectId() {
        return subject_id;
    }

    public void setSubjectId(String subject_id) {
        this.subject_id = subject_id;
    }

    public boolean getOkReporter() {
        return ok_reporter;
    }

    public void setOkReporter(boolean ok_reporter) {
        this.ok_reporter = ok_reporter;
    }

    @Override
    protected boolean bindAllColumns(DbStatement d_stm, errorInfo errorinfo) {
        // Positions start at 1 and follow the insert and replace order: user_id, company_id,
        // subject_id, ok_reporter, sync_stamp.
        d_stm.bind(user_id, 1, errorinfo)
		     .bind(company_id, 2, errorinfo)
			 .bind(subject_id, 3, errorinfo)
			 .bind(ok_reporter, 4, errorinfo)
			 .bind(sync_stamp, 5, errorinfo);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement d_stm, errorInfo errorinfo) {
        d_stm.bind(user_id, 1, errorinfo)
		     .bind(company_id, 2, errorinfo)
			 .bind(subject_id, 3, errorinfo);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo errorinfo)
    {
        // The update sets ok_reporter and sync_stamp, so those bind first and the three key
        // columns follow at positions 3 to 5 for its WHERE clause.
        stm.bind(ok_reporter, 1, errorinfo)
           .bind(sync_stamp, 2, errorinfo)
		   .bind(user_id,3, errorinfo)
		   .bind(company_id, 4, errorinfo)
		   .bind(subject_id, 5, errorinfo);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery runner, errorInfo errorinfo)
	{
        // Zero-based parameters in the key order of the select-by-key string.
        runner.setParameter(user_id,0);
        runner.setParameter(company_id,1);
		runner.setParameter(subject_id,2);
		return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery runner, errorInfo errorinfo)
    {
        // The full iterator filters on user_id and company_id, so it lists every subject of that
        // company linked to the user.
        runner.setParameter(user_id,0);
        runner.setParameter(company_id,1);
        return true;
    }


    @Override
    protected void getDbValues(DbBaseQuery runner)
    {
        user_id = runner.getValue(0,user_id);
        // Both string key parts are trimmed of surrounding whitespace.
        company_id = runner.getValue(1,company_id).trim();
		subject_id = runner.getValue(2,subject_id).trim();
        ok_reporter = runner.getValue(3,ok_reporter);
		sync_stamp = runner.getValue(4,sync_stamp);
    }

    @Override
    public DbDao factoryNew()
    {
        return new HRAuditUserSubject();
    }

    @Override
    public void emptyValues() 
	{
        // After the parent resets its fields, ok_reporter is set to false so a reused object does
        // not keep a previous flag.
        super.emptyValues();
		ok_reporter = false;		
    }

	
    /**
     * JSON key names; only JSON_ok_reporter is read in this class.
     */
    public static final String JSON_company_id = "company_id";
	public static final String JSON_name = "name";
	public static final String JSON_ok_reporter = "ok_reporter";
	public static final String JSON_subject_id = "subject_id";
	public static final String JSON_surname = "surname";
	

    @Override
    public void fromWebServiceValues(JSONObjectExt jsonObject) throws JSONException 
	{
		// Only the flag is read; the three key parts must be set through the setters before any
		// keyed statement runs.
		ok_reporter = jsonObject.getBoolean(JSON_ok_reporter);
    }
	
    @Override
    protected String getJoinStringWithDefinitionDao() {

        StringBuilder joinStat = new StringBuilder();
		
		// Produces "definition.company_id = linkuser.company_id and definition.subject_id =
		// linkuser.subject_id", so a subject id matches only within its own company.
		joinStat.append("definition")
				.append(".company_id = ")
				.append("linkuser")
				.append(".company_id")
				.append(" and ")
				.append("definition")
				.append(".subject_id = ")
				.append("linkuser")
				.append(".subject_id");
			
			return joinStat.toString();
    }

    @Override
    protected DbDao getDefinitionDaoInstance() {
        return new HRSubject();
    }

    @Override
    protected void fetchCalculatedFields(DbBaseQuery runner) {
        // the joined definition columns start right after this table's own columns
        int first_index = getFieldCountSTATIC();
        // Reads the HRSubject from column 5 onward, after this table's five columns.
        HRSubject subject = new HRSubject();
        subject.emptyValues();
        subject.getDbValues(runner, first_index);
        definition = subject;
    }


    public String getName() {
        // Returns "" when no joined read has filled definition; getSurname below follows the same
        // rule.
        if (definition != null)
            return ((HRSubject) definition).getName();

        return "";
    }

    public String getSurname() {
        if (definition != null)
            return ((HRSubject) definition).getSurname();

        return "";
    }

    @Override
    protected String getOrderByStatement() 
    {
        StringBuilder adittionalStat = new StringBuilder();

		// Sorts by surname, then by name when surnames tie, both ignoring case: surnames "abc" and
		// "ABC" compare equal, so the names decide their order.
		adittionalStat.append(" order by lower(")
					  .append("definition")
					  .append(".surname)")
					  .append(", lower(")
					  .append("definition")
					  .append(".name)");

		return adittionalStat.toString();
    }
	
	//------------------------------------------------------------------------------------
	// SQL metadata
	//------------------------------------------------------------------------------------
	
	public static final int getFieldCountSTATIC()
	{
		// Must match the five columns of the select string and is the offset of the definition's
		// first column in a joined row.
		return 5;
	}
	
	public static final String getSelectStringSTATIC()
	{
		return "select user_id, company_id, subject_id, ok_reporter, sync_stamp from audit_user_subjects ";
	}
	
	public static final String getTableNameSTATIC()
	{
		return "audit_user_subjects";
	}
	
	public int getFieldCount()
	{
		return getFieldCountSTATIC();
	}
	
	@Override
	public String getTableName()
	{
		return getTableNameSTATIC();
	}
	
	@Override
	public String getSelectString()
	{
		return getSelectStringSTATIC();
	}
	
	//------------------------------------------------------------------------------------
	// SQL metadata internals with specific formats 
	//------------------------------------------------------------------------------------
	
	@Override
	protected String getDeleteString()
	{
		return "delete from audit_user_subjects where user_id = ? AND  company_id = ? AND  subject_id = ? ";
	}
	
	@Override
	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from audit_user_subjects where user_id = ? AND  company_id = ? AND  subject_id = ?  limit 1)";
	}
	
	@Override
	protected String getFullIteratorString()
	{
		return "select user_id, company_id, subject_id, ok_reporter, sync_stamp from audit_user_subjects WHERE user_id = ? AND  company_id = ? ";
	}
	
	@Override
	protected String getInsertString()
	{
		return "insert into audit_user_subjects(user_id, company_id, subject_id, ok_reporter, sync_stamp) values(?, ?, ?, ?, ?)";
	}
	
	@Override
	protected String getReplaceString()
	{
		return "replace into audit_user_subjects(user_id, company_id, subject_id, ok_reporter, sync_stamp) values(?, ?, ?, ?, ?)";
	}
	
	@Override
	protected String getSelectByPrimaryKeyString()
	{
		return "select user_id, company_id, subject_id, ok_reporter, sync_stamp from audit_user_subjects where user_id = ? AND  company_id = ? AND  subject_id = ? ";
	}
	
	@Override
	protected String getUpdateString()
	{
		return "update audit_user_subjects set ok_reporter = ?,  sync_stamp = ? where user_id = ? AND  company_id = ? AND  subject_id = ? ";
	}
		
}
