package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbSyncableDao;

import java.util.Arrays;

/**
 * Rows of hm3_canteen keyed by canteen_id alone; equality and hashing use only that key.
 */
public abstract class HM3CanteenDAO extends DbSyncableDao {

    protected String canteen_id ;
    protected String description ;

	public int getFieldCount() {
        return HM3CanteenDAO.getFieldCountSTATIC() ;
    }

    @Override
	public String getTableName() {
        return HM3CanteenDAO.getTableNameSTATIC() ;
    }

    @Override
	public String getSelectString() {
        return HM3CanteenDAO.getSelectStringSTATIC() ;
    }

    /**
     * Returns a string with the columns list, all prefixed with the alias passed as parameter
     * @param alias OPTIONAL prefix (no dot): if not passed no prefix will be added
     * @return String
     */
    public static String getColumnsStringSTATIC( String alias ) {
        // Alias "c" gives "c.canteen_id, c.description, c.sync_stamp ", and null adds no prefix.
        // An empty alias still adds a leading dot.
        return String.format("%1$scanteen_id, " +
                                    "%1$sdescription, " +
                                    "%1$ssync_stamp ", (alias!=null? alias+"." : "")) ;
    }

    /**
     * Returns select + columns string
     * @return String
     */
    public static String getSelectStringSTATIC() {
        return "select " + HM3CanteenDAO.getColumnsStringSTATIC( null ) + " from " + HM3CanteenDAO.getTableNameSTATIC()+" ";
    }

    public String getCanteenId() {
        return this.canteen_id ;
    }

    public void setCanteenId( String canteen_id ) {
        this.canteen_id = canteen_id ;
    }

    public String getDescription() {
        return this.description ;
    }

    public void setDescription( String description ) {
        this.description = description ;
    }


	/**
	 * Binds all columns to the DbStatement in insert or replace
	 * @param dbstat - DbStatement
	 * @param err - errorInfo
	 * @return always true
	 */
	protected boolean bindAllColumns( com.renvalor.dblib.DbStatement dbstat, errorInfo err ) {
		dbstat.bind(this.canteen_id, 1, err).bind(this.description, 2, err).bind(this.sync_stamp, 3, err);
		return true;
	 }

	/**
	 * Binds the primary key to the DbStatement in select, exist and delete queries
	 * @param dbstat - DbStatement
	 * @param err - errorInfo
	 * @return always true
	 */
	protected boolean bindStatementByPrimaryKey( com.renvalor.dblib.DbStatement dbstat, errorInfo err){
		dbstat.bind(this.canteen_id, 1, err);
		return true;
 	}

	/**
	 * Binds the values to the statement in update command
	 * @param dbstat - DbStatement
	 * @param err - errorInfo
	 * @return always true
	 */
	protected boolean bindForFullUpdate( com.renvalor.dblib.DbStatement dbstat, errorInfo err ) {
		// Positions follow the update string. Description and sync_stamp fill the set clause at 1
		// and 2, and canteen_id fills the where clause at 3. Reordering one side without the other
		// writes values into the wrong columns.
		dbstat.bind(this.description, 1, err).bind(this.sync_stamp, 2, err).bind(this.canteen_id, 3, err);
		return true;
	 }

	/**
	 * Binds the primary key to the DbSelectQuery in select, exist and delete queries
	 * @param dbselq - DbBaseQuery
	 * @param err - errorInfo
	 * @return always true
	 */
	protected boolean bindQueryByPrimaryKey( com.renvalor.dblib.DbBaseQuery dbselq, errorInfo err ){
		// Query parameters are zero-based and statement binds start at 1. So the same key goes to
		// index 0 here and to position 1 in bindStatementByPrimaryKey.
		dbselq.setParameter(this.canteen_id, 0);
		return true;
 	}

	/**
	 * Reads the values returned by DbSelectQuery in select query
	 * @param dbselq - DbBaseQuery that is passed to DbCursor in execution
	 * @param startPos - Int is the first position
	 */
	public void getDbValues( com.renvalor.dblib.DbBaseQuery dbselq, int startPos ){
		 // startPos lets the row be read from a wider result. With startPos 4, the columns are
		 // read at 4, 5 and 6. Only the string columns are trimmed.
		 this.canteen_id = dbselq.getValue(startPos, this.canteen_id).trim();
		 this.description = dbselq.getValue(startPos+1, this.description).trim();
		 this.sync_stamp = dbselq.getValue(startPos+2, this.sync_stamp);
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
        // This override leaves canteen_id untouched.
        super.emptyValues();
       this.description = "" ;
   }


    @Override
	public String toString(){
        // This must list exactly the fields equals compares, because hashCode hashes this text.
        return StringUtilities.join("/", Arrays.asList(canteen_id));
    }

    @Override
	public int hashCode(){
        return this.toString().hashCode();
    }

    @Override
	public boolean equals( Object obj ){
        // A null argument fails this check. Description is never compared.
        if(!(obj instanceof com.renvalor.hrobjects.dao.HM3CanteenDAO))
            return false;

        com.renvalor.hrobjects.dao.HM3CanteenDAO other = (com.renvalor.hrobjects.dao.HM3CanteenDAO)obj;

        if(!StringUtilities.Equal(other.canteen_id,this.canteen_id))
            return false;

        return true;
    }

    /**
     * returns the number of fields of this table
     * @return Integer
     */
    public static int getFieldCountSTATIC() {
        // Must match the three columns in the column list, the binds and getDbValues.
        return 3;
    }

    /**
     * returns the name of the table
     * @return String
     */
    public static String getTableNameSTATIC() {
        return "hm3_canteen";
    }

    /**
     * string for the delete query
     */
    @Override
	protected String getDeleteString() {
		return "delete from hm3_canteen where canteen_id = ?" ;
	}

	 /**
     * string for the existance query
     */
    @Override
	protected String getExistenceQueryString() {
		return "select exists(select 1 from hm3_canteen where canteen_id = ? limit 1)" ;
	}

	 /**
     * string for the transfer query with all columns in select
     */
    @Override
	protected String getFullIteratorString() {
		// Has no where clause, so bindFullIterator has nothing to bind.
		return "select canteen_id, description, sync_stamp from hm3_canteen" ;
	}

	 /**
     * string for the insert query with all columns
     */
    @Override
	protected String getInsertString() {
		return "insert into hm3_canteen(canteen_id, description, sync_stamp) values(?,?,?)" ;
	}

	 /**
     * string for the replace query with all columns
     */
    @Override
	protected String getReplaceString() {
		// Unlike the insert, this replaces a row with the same canteen_id instead of failing.
		return "replace into hm3_canteen(canteen_id, description, sync_stamp) values(?,?,?)" ;
	}

	 /**
     * string for the selection by primary key query with all columns
     */
    @Override
	protected String getSelectByPrimaryKeyString() {
		return "select canteen_id, description, sync_stamp from hm3_canteen where canteen_id = ?" ;
	}

	 /**
     * string for the update query with all columns
     */
    @Override
	protected String getUpdateString() {
		return "update hm3_canteen set description = ?, sync_stamp = ?  where canteen_id = ?" ;
	}

	 /**
     * the full iterator query has no parameters to bind
     */
    @Override
	protected boolean bindFullIterator(  com.renvalor.dblib.DbBaseQuery iterator, errorInfo err) {
	   return true;
	}


}
