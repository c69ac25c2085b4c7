package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrobjects.HRAppBasket;

/**
 * 
 * La classe HRAuditUserDbSyncableDao è la classe base per tutti i dati sincronizzabili dipendenti da un utente e presenti nel database di audit
 *
 */
public abstract class HRAuditUserDbSyncableDao extends HRAuditDbSyncableDao 
{
	/**
	 * Subclass join and order strings refer to these aliases, so they must match the names used in
	 * getQueryText.
	 */
	protected static final String LINKUSER_TABLE_ALIAS = "linkuser";
	protected static final String DEFINITION_TABLE_ALIAS = "definition";
	/**
	 * The definition row joined to this link row. It stays null until fetchCalculatedFields runs.
	 */
	protected DbDao definition;
    private DbIteratorContainer work_iterator = null;

	abstract protected void fetchCalculatedFields(DbBaseQuery query);
	/**
	 * ritorna la clausola di ordinamento della ricerca
	 */
	protected String getOrderByStatement()
	{
		return (""); 
	}
	
	/**
	 * ritorna una stringa di ricerca aggiuntiva per la ricerca
	 */
	protected String getExtraFilterCondition()
	{
		return ("");   
	}
	protected abstract String getJoinStringWithDefinitionDao();
	
	/**
	 * permette il join con il database di link tra utente e dato in caso di dati esterni
	 */
	protected String getJoinStringWithLinkDao()
	{
		return("");
	}
	protected abstract DbDao	getDefinitionDaoInstance();
	public abstract void	setUserId(int aUser_id);

	@Override
	public String getJSONArrayTag() {
		return null;
	}
	
    /**
     * The link columns come before the definition columns, which is why subclasses start reading
     * the definition at their own field count. The link join and the extra filter are appended as
     * they are, so a non-empty override has to start with its own leading " and ".
     */
    private String getQueryText() {
    	StringBuilder sb = new StringBuilder();
         sb.append("select ").append(LINKUSER_TABLE_ALIAS).append(".*, ");
         sb.append(DEFINITION_TABLE_ALIAS).append(".*");
         sb.append(" from ").append(getDefinitionDaoInstance().getTableName()).append(" ").append(DEFINITION_TABLE_ALIAS);
         sb.append(" inner join ").append(getTableName()).append(" ").append(LINKUSER_TABLE_ALIAS);
         sb.append(" on ").append(getJoinStringWithDefinitionDao()).append(getJoinStringWithLinkDao());
         // Restricts the result to rows of the currently logged user. The int id is appended
         // directly to the text.
         sb.append(" where ").append(LINKUSER_TABLE_ALIAS).append(".user_id = ").append(HRAppBasket.get().getLoggedUser().getUserId());
         sb.append(getExtraFilterCondition());
         sb.append(getOrderByStatement());
         return sb.toString();
    	 }
    /**
     * Returns one item per call, and null when rows run out or an error is reported. The query is
     * opened on the first call and dropped at the end, so a later call starts it again.
     */
    public  DbDao iterateForShow(errorInfo err_info) 
    {
        HRAuditUserDbSyncableDao curr_item = null;
        if (work_iterator == null) 
        {
            work_iterator = new DbIteratorContainer();
    		work_iterator.setQryString(getQueryText());
            work_iterator.getStmtIterate().open(err_info);
        }
        
        curr_item = (HRAuditUserDbSyncableDao)iterateOnNew(work_iterator, err_info);
        if (curr_item != null && err_info.isAllOk()) 
        {
        	curr_item.fetchCalculatedFields(work_iterator.getStmtIterate());
        	// The returned item shares the open iterator, so iterateForShow can be continued on it
        	// as well as on this object.
        	curr_item.work_iterator = this.work_iterator;
        	return curr_item;
        } 
        else 
        	work_iterator = null; 
        return null;
    }
		
}
