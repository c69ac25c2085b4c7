package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbSyncableDao;

import java.util.Arrays;

/**
 * Rows of hm3_dish keyed by reservation_id plus dish_id; equality and hashing use only those two.
 */
public abstract class HM3DishDAO extends DbSyncableDao {

    protected String reservation_id ;
    protected String dish_id ;
    protected String type_id ;
    protected String description ;
    protected int quantity = 0 ;
    protected float price = 0.0f ;

	public int getFieldCount() {
        return HM3DishDAO.getFieldCountSTATIC() ;
    }

    @Override
	public String getTableName() {
        return HM3DishDAO.getTableNameSTATIC() ;
    }

    @Override
	public String getSelectString() {
        return HM3DishDAO.getSelectStringSTATIC() ;
    }

    /**
     * Returns a string with the columns list, all prefixed with the alias passed as parameter
     * @param alias OPTIONAL prefix (no dot): if not passed no prefix will be added
     * @return String
     */
    public static String getColumnsStringSTATIC( String alias ) {
        // Alias "d" prefixes every column as "d.reservation_id" and so on; null adds no prefix.
        // The order here fixes the positions read by getDbValues.
        return String.format("%1$sreservation_id, " +
                                    "%1$sdish_id, " +
                                    "%1$stype_id, " +
                                    "%1$sdescription, " +
                                    "%1$squantity, " +
                                    "%1$sprice, " +
                                    "%1$ssync_stamp ", (alias!=null? alias+"." : "")) ;
    }

    /**
     * Returns select + columns string
     * @return String
     */
    public static String getSelectStringSTATIC() {
        return "select " + HM3DishDAO.getColumnsStringSTATIC( null ) + " from " + HM3DishDAO.getTableNameSTATIC()+" ";
    }

    public String getReservationId() {
        return this.reservation_id ;
    }

    public void setReservationId( String reservation_id ) {
        this.reservation_id = reservation_id ;
    }

    public String getDishId() {
        return this.dish_id ;
    }

    public void setDishId( String dish_id ) {
        this.dish_id = dish_id ;
    }

    public String getTypeId() {
        return this.type_id ;
    }

    public void setTypeId( String type_id ) {
        this.type_id = type_id ;
    }

    public String getDescription() {
        return this.description ;
    }

    public void setDescription( String description ) {
        this.description = description ;
    }

    public int getQuantity() {
        return this.quantity ;
    }

    public void setQuantity( int quantity ) {
        this.quantity = quantity ;
    }

    public float getPrice() {
        return this.price ;
    }

    public void setPrice( float price ) {
        this.price = price ;
    }


	/**
	 * Binds all columns to the DbStatement in insert or replace
	 * @param dbstat - DbStatement
	 * @param err - errorInfo
	 * @return always true
	 */
	protected boolean bindAllColumns( com.renvalor.dblib.DbStatement dbstat, errorInfo err ) {
		dbstat.bind(this.reservation_id, 1, err).bind(this.dish_id, 2, err).bind(this.type_id, 3, err).bind(this.description, 4, err).bind(this.quantity, 5, err).bind(this.price, 6, err).bind(this.sync_stamp, 7, err);
		return true;
	 }

	/**
	 * Binds the primary key to the DbStatement in select, exist and delete queries
	 * @param dbstat - DbStatement
	 * @param err - errorInfo
	 * @return always true
	 */
	protected boolean bindStatementByPrimaryKey( com.renvalor.dblib.DbStatement dbstat, errorInfo err){
		dbstat.bind(this.reservation_id, 1, err).bind(this.dish_id, 2, err);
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
		// 5, then reservation_id and dish_id fill the where clause at 6 and 7. The order must
		// change together with the SQL.
		dbstat.bind(this.type_id, 1, err).bind(this.description, 2, err).bind(this.quantity, 3, err).bind(this.price, 4, err).bind(this.sync_stamp, 5, err).bind(this.reservation_id, 6, err).bind(this.dish_id, 7, err);
		return true;
	 }

	/**
	 * Binds the primary key to the DbSelectQuery in select, exist and delete queries
	 * @param dbselq - DbBaseQuery
	 * @param err - errorInfo
	 * @return always true
	 */
	protected boolean bindQueryByPrimaryKey( com.renvalor.dblib.DbBaseQuery dbselq, errorInfo err ){
		// Zero-based here, while bindStatementByPrimaryKey binds the same two keys at positions 1
		// and 2.
		dbselq.setParameter(this.reservation_id, 0); dbselq.setParameter(this.dish_id, 1);
		return true;
 	}

	/**
	 * Binds the reservation to the DbSelectQuery that generates the Iterator
	 * @param iterator - DbSelectQuery
	 * @param err - errorInfo
	 * @return always true
	 */
	protected boolean bindFullIterator(  com.renvalor.dblib.DbBaseQuery iterator, errorInfo err) {
		// The full iterator returns only the dishes of one reservation, so reservation_id must be
		// set before iterating. Its single parameter sits at index 0.
		iterator.setParameter(this.reservation_id, 0);
		return true;
	}

	/**
	 * Reads the values returned by DbSelectQuery in select query
	 * @param dbselq - DbBaseQuery that is passed to DbCursor in execution
	 * @param startPos - Int is the first position
	 */
	public void getDbValues( com.renvalor.dblib.DbBaseQuery dbselq, int startPos ){
		 // startPos lets the row be read from a wider result. With startPos 3, reservation_id is
		 // read at 3 and sync_stamp at 9. Only string columns are trimmed, and quantity and price
		 // are read as they are.
		 this.reservation_id = dbselq.getValue(startPos, this.reservation_id).trim();
		 this.dish_id = dbselq.getValue(startPos+1, this.dish_id).trim();
		 this.type_id = dbselq.getValue(startPos+2, this.type_id).trim();
		 this.description = dbselq.getValue(startPos+3, this.description).trim();
		 this.quantity = dbselq.getValue(startPos+4, this.quantity);
		 this.price = dbselq.getValue(startPos+5, this.price);
		 this.sync_stamp = dbselq.getValue(startPos+6, this.sync_stamp);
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
        // Resets the four non-key fields; reservation_id and dish_id are left untouched.
        super.emptyValues();
       this.type_id = "" ;
       this.description = "" ;
       this.quantity = 0 ;
       this.price = 0.0f ;
   }


    @Override
	public String toString(){
        // Reservation "R1" with dish "D2" gives "R1/D2". This must list exactly the fields equals
        // compares, because hashCode hashes this text.
        return StringUtilities.join("/", Arrays.asList(reservation_id, dish_id));
    }

    @Override
	public int hashCode(){
        return this.toString().hashCode();
    }

    @Override
	public boolean equals( Object obj ){
        // A null argument fails this check. The non-key columns are never compared, so two dishes
        // differing only in price are equal.
        if(!(obj instanceof com.renvalor.hrobjects.dao.HM3DishDAO))
            return false;

        com.renvalor.hrobjects.dao.HM3DishDAO other = (com.renvalor.hrobjects.dao.HM3DishDAO)obj;

        if(!StringUtilities.Equal(other.reservation_id,this.reservation_id))
            return false;

        if(!StringUtilities.Equal(other.dish_id,this.dish_id))
            return false;

        return true;
    }

    /**
     * returns the number of fields of this table
     * @return Integer
     */
    public static int getFieldCountSTATIC() {
        // Must match the seven columns in the column list, the binds and getDbValues.
        return 7;
    }

    /**
     * returns the name of the table
     * @return String
     */
    public static String getTableNameSTATIC() {
        return "hm3_dish";
    }

    /**
     * string for the delete query
     */
    @Override
	protected String getDeleteString() {
		return "delete from hm3_dish where reservation_id = ? AND dish_id = ?" ;
	}

	 /**
     * string for the existance query
     */
    @Override
	protected String getExistenceQueryString() {
		return "select exists(select 1 from hm3_dish where reservation_id = ? AND dish_id = ? limit 1)" ;
	}

	 /**
     * string for the transfer query with all columns in select
     */
    @Override
	protected String getFullIteratorString() {
		return "select reservation_id, dish_id, type_id, description, quantity, price, sync_stamp from hm3_dish WHERE reservation_id = ?" ;
	}

	 /**
     * string for the insert query with all columns
     */
    @Override
	protected String getInsertString() {
		return "insert into hm3_dish(reservation_id, dish_id, type_id, description, quantity, price, sync_stamp) values(?,?,?,?,?,?,?)" ;
	}

	 /**
     * string for the replace query with all columns
     */
    @Override
	protected String getReplaceString() {
		// Unlike the insert, this replaces a row with the same reservation_id and dish_id instead
		// of failing.
		return "replace into hm3_dish(reservation_id, dish_id, type_id, description, quantity, price, sync_stamp) values(?,?,?,?,?,?,?)" ;
	}

	 /**
     * string for the selection by primary key query with all columns
     */
    @Override
	protected String getSelectByPrimaryKeyString() {
		return "select reservation_id, dish_id, type_id, description, quantity, price, sync_stamp from hm3_dish where reservation_id = ? AND dish_id = ?" ;
	}

	 /**
     * string for the update query with all columns
     */
    @Override
	protected String getUpdateString() {
		return "update hm3_dish set type_id = ?, description = ?, quantity = ?, price = ?, sync_stamp = ?  where reservation_id = ? AND dish_id = ?" ;
	}

}
