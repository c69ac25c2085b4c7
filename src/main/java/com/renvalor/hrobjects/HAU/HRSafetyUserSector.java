/*
 * Maps one row of safety_user_sectors, which links a user and a company to a sector with two flags
 * and a sync stamp, to and from SQL and a web-service JSON object. Each SQL string is built in
 * placeholder order, and a bind method fills those placeholders in the same order. For listings
 * joined to the sector definition, each joined row holds this table's six columns first and the
 * definition's columns after them. fetchCalculatedFields copies the definition's columns into the
 * inherited definition field, which the description getter and the ordering then use. When a
 * production area and company are both set, the link join also narrows the listed sectors to those
 * tied to that area.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;

import org.json.JSONException;

public class HRSafetyUserSector extends HRAuditUserModuleDao {

    /**
     * user_id, company_id and sector_id make up the three-part key that every where-clause here
     * matches; user_id is 0 until set or read from a row.
     */
    protected int user_id = 0;
    protected String company_id;
    protected String sector_id;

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
    
   
    public String getSectorId() { return sector_id; }
    public void setSectorId(String value) { sector_id = value; }
    
    

     //Bind methods
    protected boolean bindAllColumns(DbStatement stat, errorInfo errors) {
        // Positions 1-6 match the column order of the insert and replace strings; the flag and
        // stamp fields come from the superclass.
        stat.bind(user_id,1, errors).bind(company_id,2, errors).bind(sector_id,3, errors).bind(ok_auispe,4, errors).bind(ok_auinci,5, errors).bind(sync_stamp,6, errors);
        return true;
    }

    protected boolean bindStatementByPrimaryKey(DbStatement stat, errorInfo errors) {

        // Binds just the key, in the user, company, sector order used by the key where-clauses.
        stat.bind(user_id,1, errors).bind(company_id,2, errors).bind(sector_id,3, errors);
        return true;
    }

    protected boolean bindForFullUpdate(DbStatement stat, errorInfo errors) {
        // SET values take positions 1-3 and the key takes 4-6, matching getUpdateString; the two
        // must change together.
        stat.bind(ok_auispe,1, errors).bind(ok_auinci,2, errors).bind(sync_stamp,3, errors).bind(user_id,4, errors).bind(company_id,5, errors).bind(sector_id,6, errors);
        return true;
    }

    protected boolean bindQueryByPrimaryKey(DbBaseQuery query , errorInfo errors){

        // Zero-based indexes, unlike the one-based statement binds above.
        query.setParameter(user_id, 0);
        query.setParameter(company_id, 1);
        query.setParameter(sector_id, 2);
        return true;
    }

    protected boolean bindFullIterator(DbBaseQuery query, errorInfo errors) {

       // Binding only user and company makes the full iterator return all of that user's sectors
       // in that company.
       query.setParameter(user_id, 0);
       query.setParameter(company_id, 1);
       return true;
    }

    //Result Set Methods
    protected void getDbValues(DbBaseQuery query)
    {
        // Reads columns 0-5 in select order; the string keys are trimmed, so a stored "S1 "
        // becomes "S1".
        user_id= query.getValue(0, user_id);
        company_id= query.getValue(1, company_id).trim();
        sector_id= query.getValue(2, sector_id).trim();
        ok_auispe= query.getValue(3, ok_auispe);
        ok_auinci= query.getValue(4, ok_auinci);
        sync_stamp= query.getValue(5, sync_stamp);

    }

    // Other methods
    public DbDao factoryNew()
    {
        // Returns a new, unfilled instance of this same class.
        return new HRSafetyUserSector();
    }


    public void fromWebServiceValues(JSONObjectExt bo) throws JSONException
    {
        
        // Only the two string keys are read here; the superclass call at the end handles the rest.
        company_id = bo.getString("company_id");
        sector_id = bo.getString("sector_id");

        super.fromWebServiceValues(bo);
    }

    /* calculated Fields methods*/

    protected void fetchCalculatedFields(DbBaseQuery query)
    {
        // the definition columns follow this table's own columns in the joined result
        int firstField = HRSafetyUserSector.getFieldCountSTATIC();

        // The definition's columns start right after this table's six, at index 6; emptyValues
        // resets the new sector before it reads from there, and the result replaces the inherited
        // definition.
        HRSafetySector definition2 = new HRSafetySector();
        definition2.emptyValues();
        definition2.getDbValues(query, firstField);
        definition = definition2;
    }

    protected String getJoinStringWithDefinitionDao()
    {
        StringBuilder joinTables = new StringBuilder();
        // Produces "definition.company_id = linkuser.company_id and definition.sector_id =
        // linkuser.sector_id", so the joined query must use those two table aliases.
        joinTables.append("definition").append(".company_id = ").append("linkuser").append(".company_id")
                .append(" and ").append("definition").append(".sector_id = ").append("linkuser").append(".sector_id");

        return joinTables.toString();

    }

    protected DbDao getDefinitionDaoInstance()
    {
        // Must agree with the type built in fetchCalculatedFields, because getSectorDesc casts
        // definition to HRSafetySector.
        return new HRSafetySector();

    }

    public String getSectorDesc()
        {

            // Gives "" when no definition has been fetched for this row.
            if ( definition != null )
            return ((HRSafetySector) definition).getSectorDesc(); else return "";

        };

    /**
     * Starts as null, so no area restriction applies until setProdareaId is given a value.
     */
    private String prodarea_id = null;
    public void setProdareaId(String prodAreaId) { prodarea_id = prodAreaId; }
    protected String getJoinStringWithLinkDao()
    {
        StringBuilder joinTable = new StringBuilder();
        // restrict sectors to those linked to the selected production area
        if ( prodarea_id != null && company_id != null){
            // When both values are set, joins the area-sector link table under the alias
            // linkdefinition, matched on the sector's company and id and on this row's company and
            // area; quotes are doubled, so company "C1" and area "A'2" add "area_company_id = 'C1'
            // and linkdefinition.prodarea_id = 'A''2'". If either value is null the string is
            // empty and no narrowing happens.
            joinTable.append(" inner join ")
                    .append(HRSafetyLinkAreaSect.getTableNameSTATIC())
                    .append(" linkdefinition")
                    .append(" on linkdefinition.sector_company_id = ")
                    .append("definition").append(".company_id")
                    .append(" and linkdefinition.sector_id = ")
                    .append("definition").append(".sector_id ")
                    .append(" and linkdefinition.area_company_id = '")
                    .append(company_id.replace("'", "''")).append("'")
                    .append(" and linkdefinition.prodarea_id = '")
                    .append(prodarea_id.replace("'", "''")).append("'");
        }
        return joinTable.toString();
    }

    //Order By definition
    protected String getOrderByStatement()
    {
        StringBuilder order= new StringBuilder();
        // Sorts joined rows by the sector description ignoring case, so "alpha" comes before
        // "Beta".
        order= order.append(" order by lower(").append("definition").append(".sector_desc)");
        return order.toString();
    }

    public static final int getFieldCountSTATIC() {
        // Must equal the column count read by getDbValues, because fetchCalculatedFields uses it
        // as the index where the definition's columns begin.
        return 6;
    }


    //Select String 
    public static final String getSelectStringSTATIC()
    {
        StringBuilder s= new StringBuilder();
        // Columns are appended in the order getDbValues reads them; there is no where-clause.
        s.append("select ");
        s.append("user_id, "); //user_id
        s.append("company_id, "); //company_id
        s.append("sector_id, "); //sector_id
        s.append("ok_auispe, "); //ok_auispe
        s.append("ok_auinci, "); //ok_auinci
        s.append("sync_stamp "); //sync_stamp
        s.append("from safety_user_sectors ");
        return s.toString();
    }

    //Table Name

    public static final String getTableNameSTATIC()
    {
        return "safety_user_sectors";
    }

    //Delete
    protected String getDeleteString()
    {
        StringBuilder s= new StringBuilder();
        // Placeholders 1-3 take user, company and sector, in that order.
        s.append("delete from safety_user_sectors where ");
        s.append("user_id = ?");
        s.append(" AND ");
        s.append(" company_id = ?");
        s.append(" AND ");
        s.append(" sector_id = ? ");
        return s.toString();
    }

    //Exists Query
    protected String getExistenceQueryString()
    {
        StringBuilder s= new StringBuilder();
        // Returns one row holding a single boolean that tells whether a row with this key exists.
        s.append("select exists(select 1 from safety_user_sectors where ");
        s.append("user_id = ?");
        s.append(" AND ");
        s.append(" company_id = ?");
        s.append(" AND ");
        s.append(" sector_id = ? ");
        s.append(" limit 1)");
        return s.toString();
    }

    //Full Iterator
    protected String getFullIteratorString()
    {
        // Selects the same six columns as the single-row select, filtered by user and company
        // only.
        StringBuilder s= new StringBuilder();

        s.append("select ");
        s.append("user_id, "); //user_id
        s.append("company_id, "); //company_id
        s.append("sector_id, "); //sector_id
        s.append("ok_auispe, "); //ok_auispe
        s.append("ok_auinci, "); //ok_auinci
        s.append("sync_stamp "); //sync_stamp
        s.append("from safety_user_sectors WHERE ");
        s.append("user_id = ?");
        s.append(" AND ");
        s.append(" company_id = ? ");
        return s.toString();
    }

    //Insert
    protected String getInsertString()
    {
        StringBuilder s= new StringBuilder();
        // Six columns and six placeholders in matching order, filled by bindAllColumns.
        s.append("insert into safety_user_sectors(");
        s.append( "user_id, " ); //user_id
        s.append( "company_id, " ); //company_id
        s.append( "sector_id, " ); //sector_id
        s.append( "ok_auispe, " ); //ok_auispe
        s.append( "ok_auinci, " ); //ok_auinci
        s.append( "sync_stamp" ); //sync_stamp
        s.append( ") values(");
        s.append( "?, " ); //user_id
        s.append( "?, " ); //company_id
        s.append( "?, " ); //sector_id
        s.append( "?, " ); //ok_auispe
        s.append( "?, " ); //ok_auinci
        s.append( "?"); //sync_stamp
        s.append( ")");
        return s.toString();
    }
//Replace
    protected String getReplaceString()
    {
        StringBuilder s= new StringBuilder();
        // replace into inserts the row, or deletes and reinserts a row that already has the same
        // key; the placeholders match bindAllColumns.
        s.append("replace into safety_user_sectors(");
        s.append( "user_id, " ); //user_id
        s.append( "company_id, " ); //company_id
        s.append( "sector_id, " ); //sector_id
        s.append( "ok_auispe, " ); //ok_auispe
        s.append( "ok_auinci, " ); //ok_auinci
        s.append( "sync_stamp" ); //sync_stamp
        s.append( ") values(");
        s.append( "?, " ); //user_id
        s.append( "?, " ); //company_id
        s.append( "?, " ); //sector_id
        s.append( "?, " ); //ok_auispe
        s.append( "?, " ); //ok_auinci
        s.append( "?"); //sync_stamp
        s.append( ")");
        return s.toString();
    }

    //Select Single
    protected String getSelectByPrimaryKeyString()
    {
        // Selects one row by its full three-part key.
        StringBuilder s= new StringBuilder();

        s.append("select ");
        s.append("user_id, "); //user_id
        s.append("company_id, "); //company_id
        s.append("sector_id, "); //sector_id
        s.append("ok_auispe, "); //ok_auispe
        s.append("ok_auinci, "); //ok_auinci
        s.append("sync_stamp "); //sync_stamp
        s.append("from safety_user_sectors where ");
        s.append("user_id = ?");
        s.append(" AND ");
        s.append(" company_id = ?");
        s.append(" AND ");
        s.append(" sector_id = ? ");
        return s.toString();
    }

    //Update
    protected String getUpdateString()
    {
        StringBuilder s= new StringBuilder();
        // Changes only the two flags and the stamp; the key columns in the where-clause find the
        // row.
        s.append("update safety_user_sectors set ");
        s.append("ok_auispe = ?,  ");
        s.append("ok_auinci = ?,  ");
        s.append("sync_stamp = ?");
        s.append(" where user_id = ?");
        s.append(" AND ");
        s.append(" company_id = ?");
        s.append(" AND ");
        s.append(" sector_id = ? ");
        return s.toString();
    }
}
