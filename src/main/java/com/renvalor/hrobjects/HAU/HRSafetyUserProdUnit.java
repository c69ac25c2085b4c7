/*
 * Maps one row of safety_user_produnits to and from SQL and a web-service JSON object; a row links
 * a user and a company to a production unit and carries two flags and a sync stamp. Each SQL
 * string has a bind method whose parameter positions follow that string's placeholder order, and
 * getDbValues reads columns in the select order. When rows are listed joined to their
 * production-unit definition, each joined row holds this table's six columns first and the
 * definition's columns after them. fetchCalculatedFields splits those off into the inherited
 * definition field, which the description getter, the company filter and the ordering then read
 * through.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;

import org.json.JSONException;

public class HRSafetyUserProdUnit extends HRAuditUserModuleDao
{

    /**
     * user_id, company_id and produnit_id together form the key that the delete, exists,
     * single-select and update where-clauses match on; user_id is 0 until set or read from a row.
     */
    protected int user_id=0;


    protected String company_id;


    protected String produnit_id;


    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    public String getSelectString()
    {
        return getSelectStringSTATIC();
    }

   
    public int getUserId() { return user_id; }
    public void setUserId(int value) { 	user_id = value; }
   

    public String getCompanyId() { return company_id; }
    public void setCompanyId(String value) { company_id = value; }
    
   
    public String getProdunitId() { return produnit_id; }
    public void setProdunitId(String value) { produnit_id = value; } 

    
    //Bind methods
    protected boolean bindAllColumns(DbStatement stat, errorInfo errors) {
        // Positions 1-6 follow the column order of getInsertString and getReplaceString;
        // ok_auispe, ok_auinci and sync_stamp are not declared here and come from the superclass.
        stat.bind(user_id,1, errors).bind(company_id,2, errors).bind(produnit_id,3, errors).bind(ok_auispe,4, errors).bind(ok_auinci,5, errors).bind(sync_stamp,6, errors);
        return true;
    }

    protected boolean bindStatementByPrimaryKey(DbStatement stat, errorInfo errors) {

        // Binds only the three key values, in the same user, company, unit order as the key
        // where-clauses.
        stat.bind(user_id,1, errors).bind(company_id,2, errors).bind(produnit_id,3, errors);
        return true;
    }

    protected boolean bindForFullUpdate(DbStatement stat, errorInfo errors) {
        // The order differs from bindAllColumns: the three SET values take positions 1-3 and the
        // key takes 4-6, mirroring getUpdateString, so changing one side without the other writes
        // values to the wrong columns.
        stat.bind(ok_auispe,1, errors).bind(ok_auinci,2, errors).bind(sync_stamp,3, errors).bind(user_id,4, errors).bind(company_id,5, errors).bind(produnit_id,6, errors);
        return true;
    }

    protected boolean bindQueryByPrimaryKey(DbBaseQuery query , errorInfo errors){

        // Query parameters here are zero-based, unlike the one-based statement binds; indexes 0-2
        // fill the three key placeholders.
        query.setParameter(user_id, 0);
        query.setParameter(company_id, 1);
        query.setParameter(produnit_id, 2);
        return true;
    }

    protected boolean bindFullIterator(DbBaseQuery query, errorInfo errors) {

       // Only user and company are bound, so the full iterator returns every production-unit row
       // for that user within that company.
       query.setParameter(user_id, 0);
       query.setParameter(company_id, 1);
       return true;
    }

    //Result Set Methods
    protected void getDbValues(DbBaseQuery query)
    {
        // Indexes 0-5 follow the column order of the select strings; the two string keys are
        // trimmed, so a stored "AB " is read back as "AB".
        user_id= query.getValue(0, user_id);
        company_id= query.getValue(1, company_id).trim();
        produnit_id= query.getValue(2, produnit_id).trim();
        ok_auispe= query.getValue(3, ok_auispe);
        ok_auinci= query.getValue(4, ok_auinci);
        sync_stamp= query.getValue(5, sync_stamp);

    }

    // Other methods
    public DbDao factoryNew()
    {
        // Returns a new, unfilled instance of this same class.
        return new HRSafetyUserProdUnit();
    }


    public void fromWebServiceValues(JSONObjectExt bo) throws JSONException
    {

        // Only the two string keys are read here; the superclass, called last, handles the
        // remaining values.
        company_id = bo.getString("company_id");
        produnit_id = bo.getString("produnit_id");

        super.fromWebServiceValues(bo);
    }

    /* calculated Fields methods*/

    protected void fetchCalculatedFields(DbBaseQuery query)
    {
        // the definition columns follow this table's own columns in the joined result
        int firstField = HRSafetyUserProdUnit.getFieldCountSTATIC();

        // With six own columns the definition's first column sits at index 6; emptyValues clears
        // the new object before getDbValues reads from that offset, and the result replaces the
        // inherited definition.
        HRSafetyProdUnit definition2 = new HRSafetyProdUnit();
        definition2.emptyValues();
        definition2.getDbValues(query, firstField);
        definition = definition2;
    }

    protected String getJoinStringWithDefinitionDao()
    {
        StringBuilder joinTables = new StringBuilder();
        // Produces "definition.company_id = linkuser.company_id and definition.produnit_id =
        // linkuser.produnit_id", so the joined query must alias the definition table as definition
        // and this table as linkuser.
        joinTables.append("definition").append(".company_id = ").append("linkuser").append(".company_id")
                .append(" and ").append("definition").append(".produnit_id = ").append("linkuser").append(".produnit_id");

        return joinTables.toString();
    }

    protected DbDao getDefinitionDaoInstance()
    {
        // Must match the type built in fetchCalculatedFields, because getProdunitDesc casts
        // definition to HRSafetyProdUnit.
        return new HRSafetyProdUnit();
    }

    /**
     * Returns "" when no definition has been fetched for this row.
     */
    public String getProdunitDesc() {if ( definition != null ) return ((HRSafetyProdUnit) definition).getProdunitDesc(); else return "";};

    protected String getExtraFilterCondition()
    {
        String sRet = "";
        // With no company set the filter is empty; otherwise single quotes are doubled, so company
        // "O'K" gives " and definition.company_id = 'O''K'".
        if ( company_id != null && !company_id.isEmpty() )
        {
            StringBuilder sb =  new StringBuilder();
            sb.append(" and " ).append("definition").append(".company_id = '");
            sb= sb.append(company_id.replace("'", "''")).append("'");
            sRet = sb.toString();
        }
        return sRet;
    }



    //Order By definition
    protected String getOrderByStatement()
    {
        StringBuilder order= new StringBuilder();
        // Sorts joined rows by the definition's description ignoring case, so "alpha" comes before
        // "Beta".
        order= order.append(" order by lower(").append("definition").append(".produnit_desc)");
        return order.toString();
    }

        
        

    public static final int getFieldCountSTATIC() {
        // Must equal the number of columns in the select strings and in getDbValues, because
        // fetchCalculatedFields uses it as the index where the definition's columns begin.
        return 6;
    }


    //Select String 
    public static final String getSelectStringSTATIC()
    {
        StringBuilder s= new StringBuilder();

        // Lists the columns in the order getDbValues reads them and carries no where-clause.
        s.append("select "
        + "user_id, " //user_id
        + "company_id, " //company_id
        + "produnit_id, " //produnit_id
        + "ok_auispe, " //ok_auispe
        + "ok_auinci, " //ok_auinci
        + "sync_stamp " //sync_stamp
        + "from safety_user_produnits ");
        return s.toString();
    }

    //Table Name

    public static final String getTableNameSTATIC()
    {
        return "safety_user_produnits";
    }

    //Delete
    protected String getDeleteString()
    {

        // Placeholders 1-3 take user, company and unit, in that order.
        return "delete from safety_user_produnits where user_id = ? AND " +
        " company_id = ? AND " +
        " produnit_id = ? ";
    }

    //Exists Query
    protected String getExistenceQueryString()
    {

        // Returns one row holding a single boolean that tells whether a row with this key exists.
        return "select exists(select 1 from safety_user_produnits where user_id = ? AND " +
        " company_id = ? AND " +
        " produnit_id = ?  limit 1)";
    }

    //Full Iterator
    protected String getFullIteratorString()
    {

        // Selects the same six columns as the single-row select but filters by user and company
        // only.
        return "select "
            + "user_id, " //user_id
            + "company_id, " //company_id
            + "produnit_id, " //produnit_id
            + "ok_auispe, " //ok_auispe
            + "ok_auinci, " //ok_auinci
            + "sync_stamp " //sync_stamp
            + "from safety_user_produnits WHERE user_id = ? AND " +
            " company_id = ? ";
    }

    //Insert
    protected String getInsertString()
    {
        return "insert into safety_user_produnits(" +
           "user_id, " //user_id
           + "company_id, " //company_id
           + "produnit_id, " //produnit_id
           + "ok_auispe, " //ok_auispe
           + "ok_auinci, " //ok_auinci
           + "sync_stamp" //sync_stamp
           + ") values(" +
           "?, " //user_id
           + "?, " //company_id
           + "?, " //produnit_id
           + "?, " //ok_auispe
           + "?, " //ok_auinci
           + "?" //sync_stamp
           + ")";
    }
//Replace
    protected String getReplaceString()
    {
        // replace into inserts the row, or deletes and reinserts a row that already has the same
        // key; the placeholders match bindAllColumns.
        return "replace into safety_user_produnits(" +
           "user_id, " //user_id
           + "company_id, " //company_id
           + "produnit_id, " //produnit_id
           + "ok_auispe, " //ok_auispe
           + "ok_auinci, " //ok_auinci
           + "sync_stamp" //sync_stamp
           + ") values(" +
           "?, " //user_id
           + "?, " //company_id
           + "?, " //produnit_id
           + "?, " //ok_auispe
           + "?, " //ok_auinci
           + "?" //sync_stamp
           + ")";
    }

    //Select Single
    protected String getSelectByPrimaryKeyString()
    {
        return "select "
            + "user_id, " //user_id
            + "company_id, " //company_id
            + "produnit_id, " //produnit_id
            + "ok_auispe, " //ok_auispe
            + "ok_auinci, " //ok_auinci
            + "sync_stamp " //sync_stamp
            + "from safety_user_produnits where user_id = ? AND " +
           " company_id = ? AND " +
           " produnit_id = ? ";
    }

    //Update
    protected String getUpdateString()
    {
        // Only the three non-key columns change; the key columns locate the row to update.
        return "update safety_user_produnits set " + "ok_auispe = ?,  " + "ok_auinci = ?,  " + "sync_stamp = ? where user_id = ? AND " + " company_id = ? AND " + " produnit_id = ? ";
    }

}
