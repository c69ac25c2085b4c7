package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbSyncableDao;

import java.util.Arrays;

/**
 * Rows keyed by company_id, emp_id, hr_reason_id and the boolean is_approver. The same employee
 * and reason can therefore hold one row with is_approver true and another with it false.
 */
public abstract class HREmployeeReasonAttachmentsHandlingDAO extends DbSyncableDao {

    protected String company_id ;
    protected String emp_id ;
    protected String hr_reason_id ;
    protected boolean is_approver = false ;
    protected boolean is_visible = false ;
    protected String mandatory_behaviour ;
    protected String activate_behaviour ;
    protected String cancel_behaviour ;

	public int getFieldCount() {
        return HREmployeeReasonAttachmentsHandlingDAO.getFieldCountSTATIC() ;
    }

    @Override
	public String getTableName() {
        return HREmployeeReasonAttachmentsHandlingDAO.getTableNameSTATIC() ;
    }

    @Override
	public String getSelectString() {
        return HREmployeeReasonAttachmentsHandlingDAO.getSelectStringSTATIC() ;
    }

    /**
     * Returns a string with the columns list, all prefixed with the alias passed as parameter
     * @param alias OPTIONAL prefix (no dot): if not passed no prefix will be added
     * @return String
     */
    public static String getColumnsStringSTATIC( String alias ) {
        // Alias "h" gives "h.company_id" and so on, and null adds no prefix. This order fixes the
        // positions read by getDbValues.
        return String.format("%1$scompany_id, " +
                                    "%1$semp_id, " +
                                    "%1$shr_reason_id, " +
                                    "%1$sis_approver, " +
                                    "%1$sis_visible, " +
                                    "%1$smandatory_behaviour, " +
                                    "%1$sactivate_behaviour, " +
                                    "%1$scancel_behaviour, " +
                                    "%1$ssync_stamp ", (alias!=null? alias+"." : "")) ;
    }

    /**
     * Returns select + columns string
     * @return String
     */
    public static String getSelectStringSTATIC() {
        return "select " + HREmployeeReasonAttachmentsHandlingDAO.getColumnsStringSTATIC( null ) + " from " + HREmployeeReasonAttachmentsHandlingDAO.getTableNameSTATIC()+" ";
    }

    public String getCompanyId() {
        return this.company_id ;
    }

    public void setCompanyId( String company_id ) {
        this.company_id = company_id ;
    }

    public String getEmpId() {
        return this.emp_id ;
    }

    public void setEmpId( String emp_id ) {
        this.emp_id = emp_id ;
    }

    public String getHrReasonId() {
        return this.hr_reason_id ;
    }

    public void setHrReasonId( String hr_reason_id ) {
        this.hr_reason_id = hr_reason_id ;
    }

    public boolean getIsApprover() {
        return this.is_approver ;
    }

    public void setIsApprover( boolean is_approver ) {
        this.is_approver = is_approver ;
    }

    public boolean getIsVisible() {
        return this.is_visible ;
    }

    public void setIsVisible( boolean is_visible ) {
        this.is_visible = is_visible ;
    }

    public String getMandatoryBehaviour() {
        return this.mandatory_behaviour ;
    }

    public void setMandatoryBehaviour( String mandatory_behaviour ) {
        this.mandatory_behaviour = mandatory_behaviour ;
    }

    public String getActivateBehaviour() {
        return this.activate_behaviour ;
    }

    public void setActivateBehaviour( String activate_behaviour ) {
        this.activate_behaviour = activate_behaviour ;
    }

    public String getCancelBehaviour() {
        return this.cancel_behaviour ;
    }

    public void setCancelBehaviour( String cancel_behaviour ) {
        this.cancel_behaviour = cancel_behaviour ;
    }


	/**
	 * Binds all columns to the DbStatement in insert or replace
	 * @param dbstat - DbStatement
	 * @param err - errorInfo
	 * @return always true
	 */
	protected boolean bindAllColumns( com.renvalor.dblib.DbStatement dbstat, errorInfo err ) {
		dbstat.bind(this.company_id, 1, err).bind(this.emp_id, 2, err).bind(this.hr_reason_id, 3, err).bind(this.is_approver, 4, err).bind(this.is_visible, 5, err).bind(this.mandatory_behaviour, 6, err).bind(this.activate_behaviour, 7, err).bind(this.cancel_behaviour, 8, err).bind(this.sync_stamp, 9, err);
		return true;
	 }

	/**
	 * Binds the primary key to the DbStatement in select, exist and delete queries
	 * @param dbstat - DbStatement
	 * @param err - errorInfo
	 * @return always true
	 */
	protected boolean bindStatementByPrimaryKey( com.renvalor.dblib.DbStatement dbstat, errorInfo err){
		// is_approver is part of the key and goes at position 4. Leaving it out would leave the
		// fourth placeholder of the delete, existence and select strings unbound.
		dbstat.bind(this.company_id, 1, err).bind(this.emp_id, 2, err).bind(this.hr_reason_id, 3, err).bind(this.is_approver, 4, err);
		return true;
 	}

	/**
	 * Binds the values to the statement in update command
	 * @param dbstat - DbStatement
	 * @param err - errorInfo
	 * @return always true
	 */
	protected boolean bindForFullUpdate( com.renvalor.dblib.DbStatement dbstat, errorInfo err ) {
		// Positions follow the update string. The five non-key columns fill the set clause at 1 to
		// 5, and the four key columns fill the where clause at 6 to 9. Because is_approver is in
		// the where clause, an update can never change it. Moving a row to the other approver
		// value takes a delete and an insert.
		dbstat.bind(this.is_visible, 1, err).bind(this.mandatory_behaviour, 2, err).bind(this.activate_behaviour, 3, err).bind(this.cancel_behaviour, 4, err).bind(this.sync_stamp, 5, err).bind(this.company_id, 6, err).bind(this.emp_id, 7, err).bind(this.hr_reason_id, 8, err).bind(this.is_approver, 9, err);
		return true;
	 }

	/**
	 * Binds the primary key to the DbSelectQuery in select, exist and delete queries
	 * @param dbselq - DbBaseQuery
	 * @param err - errorInfo
	 * @return always true
	 */
	protected boolean bindQueryByPrimaryKey( com.renvalor.dblib.DbBaseQuery dbselq, errorInfo err ){
		// Zero-based indexes 0 to 3, while statement binds use positions 1 to 4 for the same four
		// keys.
		dbselq.setParameter(this.company_id, 0); dbselq.setParameter(this.emp_id, 1); dbselq.setParameter(this.hr_reason_id, 2); dbselq.setParameter(this.is_approver, 3);
		return true;
 	}

	/**
	 * Binds the parameters to the DbSelectQuery that generates the Iterator
	 * @param iterator - DbSelectQuery
	 * @param err - errorInfo
	 * @return always true
	 */
	protected boolean bindFullIterator(  com.renvalor.dblib.DbBaseQuery iterator, errorInfo err) {
		// Only three parameters are set, and is_approver is not among them. So the iterator
		// returns the rows for both approver values of one employee and reason. Those three fields
		// must be set before iterating.
		iterator.setParameter(this.company_id, 0); iterator.setParameter(this.emp_id, 1); iterator.setParameter(this.hr_reason_id, 2);
		return true;
	}

	/**
	 * Reads the values returned by DbSelectQuery in select query
	 * @param dbselq - DbBaseQuery that is passed to DbCursor in execution
	 * @param startPos - Int is the first position
	 */
	public void getDbValues( com.renvalor.dblib.DbBaseQuery dbselq, int startPos ){
		 // startPos lets the row be read from a wider result. With startPos 2, company_id is read
		 // at 2 and sync_stamp at 10. The two booleans and sync_stamp are not trimmed.
		 this.company_id = dbselq.getValue(startPos, this.company_id).trim();
		 this.emp_id = dbselq.getValue(startPos+1, this.emp_id).trim();
		 this.hr_reason_id = dbselq.getValue(startPos+2, this.hr_reason_id).trim();
		 this.is_approver = dbselq.getValue(startPos+3, this.is_approver);
		 this.is_visible = dbselq.getValue(startPos+4, this.is_visible);
		 this.mandatory_behaviour = dbselq.getValue(startPos+5, this.mandatory_behaviour).trim();
		 this.activate_behaviour = dbselq.getValue(startPos+6, this.activate_behaviour).trim();
		 this.cancel_behaviour = dbselq.getValue(startPos+7, this.cancel_behaviour).trim();
		 this.sync_stamp = dbselq.getValue(startPos+8, this.sync_stamp);
 	}

	/**
	 * Reads the values returned by DbSelectQuery in select query
	 * @param dbselq - DbBaseQuery that is passed to DbCursor in execution
	 */
	@Override
	public void getDbValues( com.renvalor.dblib.DbBaseQuery dbselq ){
		this.getDbValues( dbselq, 0);
 	}

   /**
     * Empty working memory values
     */
    @Override
	public void emptyValues() {
        // Resets only non-key fields. The four key fields, including is_approver, are left
        // untouched.
        super.emptyValues();
       this.is_visible = false ;
       this.mandatory_behaviour = "" ;
       this.activate_behaviour = "" ;
       this.cancel_behaviour = "" ;
   }


    @Override
	public String toString(){
        // Company "C1", employee "E7", reason "R3" and an approver row give "C1/E7/R3/true". This
        // must list exactly the fields equals compares, because hashCode hashes this text.
        return StringUtilities.join("/", Arrays.asList(company_id, emp_id, hr_reason_id, String.valueOf(is_approver)));
    }

    @Override
	public int hashCode(){
        return this.toString().hashCode();
    }

    @Override
	public boolean equals( Object obj ){
        if(!(obj instanceof com.renvalor.hrobjects.dao.HREmployeeReasonAttachmentsHandlingDAO))
            return false;

        com.renvalor.hrobjects.dao.HREmployeeReasonAttachmentsHandlingDAO other = (com.renvalor.hrobjects.dao.HREmployeeReasonAttachmentsHandlingDAO)obj;

        if(!StringUtilities.Equal(other.company_id,this.company_id))
            return false;

        if(!StringUtilities.Equal(other.emp_id,this.emp_id))
            return false;

        if(!StringUtilities.Equal(other.hr_reason_id,this.hr_reason_id))
            return false;

        // Primitive comparison. Rows that differ only in is_approver are not equal.
        if(other.is_approver!=this.is_approver)
            return false;

        return true;
    }

    /**
     * returns the number of fields of this table
     * @return Integer
     */
    public static int getFieldCountSTATIC() {
        // Must match the nine columns in the column list, the binds and getDbValues.
        return 9;
    }

    /**
     * returns the name of the table
     * @return String
     */
    public static String getTableNameSTATIC() {
        // The table name differs from the class name. Every SQL string below repeats it, so
        // renaming the table means changing those strings too.
        return "employee_hr_reasons_attachments_handling";
    }

    /**
     * string for the delete query
     */
    @Override
	protected String getDeleteString() {
		return "delete from employee_hr_reasons_attachments_handling where company_id = ? AND emp_id = ? AND hr_reason_id = ? AND is_approver = ?" ;
	}

	 /**
     * string for the existance query
     */
    @Override
	protected String getExistenceQueryString() {
		return "select exists(select 1 from employee_hr_reasons_attachments_handling where company_id = ? AND emp_id = ? AND hr_reason_id = ? AND is_approver = ? limit 1)" ;
	}

	 /**
     * string for the transfer query with all columns in select
     */
    @Override
	protected String getFullIteratorString() {
		return "select company_id, emp_id, hr_reason_id, is_approver, is_visible, mandatory_behaviour, activate_behaviour, cancel_behaviour, sync_stamp from employee_hr_reasons_attachments_handling WHERE company_id = ? AND emp_id = ? AND hr_reason_id = ?" ;
	}

	 /**
     * string for the insert query with all columns
     */
    @Override
	protected String getInsertString() {
		return "insert into employee_hr_reasons_attachments_handling(company_id, emp_id, hr_reason_id, is_approver, is_visible, mandatory_behaviour, activate_behaviour, cancel_behaviour, sync_stamp) values(?,?,?,?,?,?,?,?,?)" ;
	}

	 /**
     * string for the replace query with all columns
     */
    @Override
	protected String getReplaceString() {
		// Unlike the insert, this replaces a row with the same four key values instead of failing.
		return "replace into employee_hr_reasons_attachments_handling(company_id, emp_id, hr_reason_id, is_approver, is_visible, mandatory_behaviour, activate_behaviour, cancel_behaviour, sync_stamp) values(?,?,?,?,?,?,?,?,?)" ;
	}

	 /**
     * string for the selection by primary key query with all columns
     */
    @Override
	protected String getSelectByPrimaryKeyString() {
		return "select company_id, emp_id, hr_reason_id, is_approver, is_visible, mandatory_behaviour, activate_behaviour, cancel_behaviour, sync_stamp from employee_hr_reasons_attachments_handling where company_id = ? AND emp_id = ? AND hr_reason_id = ? AND is_approver = ?" ;
	}

	 /**
     * string for the update query with all columns
     */
    @Override
	protected String getUpdateString() {
		return "update employee_hr_reasons_attachments_handling set is_visible = ?, mandatory_behaviour = ?, activate_behaviour = ?, cancel_behaviour = ?, sync_stamp = ?  where company_id = ? AND emp_id = ? AND hr_reason_id = ? AND is_approver = ?" ;
	}

}
