/*
 * Maps rows of safety_user_prodareas, each linking a user to a production area of a company with
 * two flags and a sync stamp, keyed by user_id, company_id and prodarea_id. Statements come from
 * the SQL getters and are filled by the bind methods in matching order. Reads that join the area
 * definition rebuild an HRSafetyProdArea from the columns after this table's six. When both a
 * production unit and company_id are set, an extra join keeps only the areas linked to that unit.
 * The full iterator lists one user's rows within one company.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;

import org.json.JSONException;

public class HRSafetyUserProdArea extends  HRAuditUserModuleDao
{
	protected int user_id;
	protected String company_id;
	protected String prodarea_id;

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
	
	public int getUserId()
	{
		return user_id;
	}

	@Override
	public void setUserId(int user_id)
	{
		this.user_id = user_id;
	}

	public String getCompanyId()
	{
		return company_id;
	}

	public void setCompanyId(String company_id)
	{
		this.company_id = company_id;
	}

	public String getProdareaId()
	{
		return prodarea_id;
	}

	public void setProdareaId(String prodarea_id)
	{
		this.prodarea_id = prodarea_id;
	}

	// Interface implementation

	@Override
	protected boolean bindAllColumns(DbStatement statement, errorInfo error)
	{
		// Positions 1 to 6 follow the insert and replace column lists.
		statement.bind(user_id, 1, error)
				.bind(company_id, 2, error)
				.bind(prodarea_id, 3, error)
				.bind(ok_auispe, 4, error)
				.bind(ok_auinci, 5, error)
				.bind(sync_stamp, 6, error);

		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo error)
	{
		statement.bind(user_id, 1, error)
				.bind(company_id, 2, error)
				.bind(prodarea_id, 3, error);

		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement statement, errorInfo error)
	{
		// The SET columns come first, then the three key parts in WHERE order.
		statement.bind(ok_auispe, 1, error)
				.bind(ok_auinci, 2, error)
				.bind(sync_stamp,3, error)
				.bind(user_id, 4, error)
				.bind(company_id, 5, error)
				.bind(prodarea_id, 6, error);

		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo error)
	{
		query.setParameter(user_id, 0);
		query.setParameter(company_id, 1);
		query.setParameter(prodarea_id, 2);

		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo error)
	{
		// Two parameters fill the user and company filters of getFullIteratorString. prodarea_id
		// is left open, so every linked area of that company comes back.
		query.setParameter(user_id, 0);
		query.setParameter(company_id, 1);

		return true;
	}

	@Override
	protected void getDbValues(DbBaseQuery query)
	{
		// Positions 0 to 5 match getSelectString, and the two string key parts are trimmed.
		user_id = query.getValue(0, user_id);
		company_id = query.getValue(1, company_id).trim();
		prodarea_id = query.getValue(2, prodarea_id).trim();
		ok_auispe = query.getValue(3, ok_auispe);
		ok_auinci = query.getValue(4, ok_auinci);
		sync_stamp = query.getValue(5, sync_stamp);
	}

	@Override
	public DbDao factoryNew()
	{
		return new HRSafetyUserProdArea();
	}

	@Override
	public void fromWebServiceValues(JSONObjectExt json) throws JSONException
	{
		// Reads the company and area key parts; the remaining values are left to the parent class.
		company_id = json.getString("company_id");
		prodarea_id = json.getString("prodarea_id");
		
		super.fromWebServiceValues(json);
	}
	
	@Override
	protected void fetchCalculatedFields(DbBaseQuery query)
	{
		// With offset 6, the area's columns start right after sync_stamp. The offset must track
		// the select list.
		int idx_offset = getFieldCountSTATIC();

		// The joined definition columns follow this table's own columns
		HRSafetyProdArea area = new HRSafetyProdArea();
		area.emptyValues();
		area.getDbValues(query, idx_offset);
		definition = area;
	}

	@Override
	protected String getJoinStringWithDefinitionDao()
	{
		StringBuilder sb = new StringBuilder();
		
		// Joins on both parts of the area key, so an area id repeated across companies is not
		// matched to the wrong company.
		sb.append("definition").append(".company_id = ").append("linkuser").append(".company_id");
		sb.append(" and ");
		sb.append("definition").append(".prodarea_id = ").append("linkuser").append(".prodarea_id");

		return sb.toString();
	}

	@Override
	protected DbDao getDefinitionDaoInstance()
	{
		return new HRSafetyProdArea();
	}
	
	public String getProdareaDesc()
	{
		String returnValue = "";
		
		// Returns an empty string until a joined area has been stored in definition.
		if (definition != null)
		{
			returnValue =((HRSafetyProdArea) definition).getProdareaDesc();
		}
		
		return returnValue;
	}
	
	/**
	 * Not among the bound or read columns. Set it with setProdunitId before building a query that
	 * needs the unit filter.
	 */
	private String produnit_id;

	public void setProdunitId(String produnit_id)
	{
		this.produnit_id = produnit_id;
	}

	@Override
	protected String getJoinStringWithLinkDao()
	{
		StringBuilder sb = new StringBuilder();
		
		// If either value is null, the result is an empty string and no link join is added.
		if (produnit_id != null && company_id != null)
		{
			
			// Keeps only areas that HRSafetyLinkUnitArea links to the given unit. The area side
			// matches the definition row, and the unit side uses this row's company_id as the
			// unit's company.
			sb.append(" inner join ").append(HRSafetyLinkUnitArea.getTableNameSTATIC());
			sb.append(" linkdefinition on linkdefinition.area_company_id = ").append("definition").append(".company_id");
			sb.append(" and linkdefinition.prodarea_id = ").append("definition").append(".prodarea_id").append(" ");
			// Both values are written into the SQL text with every single quote doubled. For
			// example, a company id A'B becomes 'A''B'.
			sb.append(" and linkdefinition.unit_company_id = '").append(company_id.replace("'", "''")).append("'");
			sb.append(" and linkdefinition.produnit_id = '").append(produnit_id.replace("'", "''")).append("'");
			
			
		}
		
		return sb.toString();
	}
	
	@Override
	protected String getOrderByStatement()
	{
		StringBuilder sb = new StringBuilder();

		// Case-insensitive sort on the area description through the definition alias.
		sb.append(" order by lower(").append("definition").append(".prodarea_desc)");

		return sb.toString();
	}

	/*
    	STATIC TABLE FUNCTIONS

	 */

	public static final int getFieldCountSTATIC()
	{
		// Must equal the number of columns in getSelectStringSTATIC, because fetchCalculatedFields
		// uses it as the offset.
		return 6;
	}

	public static final String getSelectStringSTATIC()
	{
		return "select user_id, company_id, prodarea_id, ok_auispe, ok_auinci, sync_stamp from safety_user_prodareas ";
	}

	public static final String getTableNameSTATIC()
	{
		return "safety_user_prodareas";
	}

	// Functions to get autogenerate query

	@Override
	protected String getDeleteString()
	{
		return "delete from safety_user_prodareas where user_id = ? AND  company_id = ? AND  prodarea_id = ? ";
	}

	@Override
	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from safety_user_prodareas where user_id = ? AND  company_id = ? AND  prodarea_id = ?  limit 1)";
	}

	@Override
	protected String getFullIteratorString()
	{
		return "select user_id, company_id, prodarea_id, ok_auispe, ok_auinci, sync_stamp from safety_user_prodareas WHERE user_id = ? AND  company_id = ? ";
	}

	@Override
	protected String getInsertString()
	{
		return "insert into safety_user_prodareas(user_id, company_id, prodarea_id, ok_auispe, ok_auinci, sync_stamp) values(?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getReplaceString()
	{
		return "replace into safety_user_prodareas(user_id, company_id, prodarea_id, ok_auispe, ok_auinci, sync_stamp) values(?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString()
	{
		return "select user_id, company_id, prodarea_id, ok_auispe, ok_auinci, sync_stamp from safety_user_prodareas where user_id = ? AND  company_id = ? AND  prodarea_id = ? ";
	}

	@Override
	protected String getUpdateString()
	{
		return "update safety_user_prodareas set ok_auispe = ?,  ok_auinci = ?,  sync_stamp = ? where user_id = ? AND  company_id = ? AND  prodarea_id = ? ";
	}

}
