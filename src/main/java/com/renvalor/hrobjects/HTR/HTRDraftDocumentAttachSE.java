/*
 * Keeps error and warning state for draft-document attachments in htr_draft_document_attach_se,
 * one row per attachment, sharing the attachment's row_uid as its key. The binding and reading
 * methods map the inherited infos, has_warnings, has_errors and sync_stamp values onto five fixed
 * column positions. purge clears the rows of a given user along with orphaned rows.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRDbBidirectionalSE;

public class HTRDraftDocumentAttachSE extends HRDbBidirectionalSE {

	/**
	 * Same value as the row_uid of the HTRDraftDocumentAttach this error row describes;
	 * setPrimaryKeyFromSourceDao sets it.
	 */
	protected String row_uid;

	public int getFieldCount() {
		return getFieldCountSTATIC();
	}

	@Override
	public String getTableName() {
		return getTableNameSTATIC();
	}

	@Override
	public String getSelectString() {
		return getSelectStringSTATIC();
	}

	public String getRowUid() {
		return this.row_uid;
	}

	public void setRowUid(String _value) {
		this.row_uid = _value;
	}
    
    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo errors) {
        // Positions 1 to 5 follow the column order of the insert and replace strings.
        stmt
       		.bind(row_uid, 1, errors)
       		.bind(infos, 2, errors)
       		.bind(has_warnings, 3, errors)
       		.bind(has_errors, 4, errors)
       		.bind(sync_stamp, 5, errors);
        return true;
    }

    @Override
   protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo errors) {
                stmt.bind(row_uid, 1, errors);
        return true;
    }
    
    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo errors) {
   		// The four non-key values come first in SET order, and row_uid at 5 fills the WHERE
   		// placeholder.
   		stmt
       		.bind(infos, 1, errors)
       		.bind(has_warnings, 2, errors)
       		.bind(has_errors, 3, errors)
       		.bind(sync_stamp, 4, errors);
        stmt.bind(row_uid, 5, errors);
        return true;
    }

    @Override
    protected boolean  bindQueryByPrimaryKey(DbBaseQuery query, errorInfo errors) {
    	// Zero-based query index, while DbStatement.bind positions start at 1.
    	query.setParameter(row_uid, 0);
        return true;
    }
 
    @Override
    protected void getDbValues(DbBaseQuery query) {
    	// Reads by position in select-string order; only row_uid is trimmed.
    	int index=0;
    	this.row_uid = query.getValue(index++, row_uid).trim();
    	this.infos = query.getValue(index++, infos);
    	this.has_warnings = query.getValue(index++, has_warnings);
    	this.has_errors = query.getValue(index++, has_errors);
    	this.sync_stamp = query.getValue(index++, sync_stamp);
	}

    public DbDao factoryNew() {
        return new HTRDraftDocumentAttachSE();
    }

	@Override 
	public void setPrimaryKeyFromSourceDao(DbBidirectionalDao dao) {	        
		// The source must be an HTRDraftDocumentAttach, or the cast throws; only its row uid is
		// copied.
		row_uid = ((HTRDraftDocumentAttach)dao).getRowUID();
	}

	/**
	 * Deletes error rows in two cases. In the first, the matching attachment (z) hangs off a draft
	 * document (x) owned by p_user_id. In the second, no attachment with that row_uid exists any
	 * more. Example: for user 7, an error row whose attachment belongs to a draft of user 7 is
	 * removed, one for user 8 is kept, and one whose attachment is gone is removed whatever the
	 * user.
	 */
	public static int purge(int p_user_id, errorInfo errors) {		
		DbStatement stmt = DbSelector.get().createStatement();
		
		StringBuilder sb = new StringBuilder();
		sb.append(" delete from ").append(getTableNameSTATIC())
			.append("\nwhere exists (")
			.append("\n  select 1 from ").append(HTRDraftDocument.getTableNameSTATIC()).append(" x")
			.append(", ").append(HTRDraftDocumentAttach.getTableNameSTATIC()).append(" z")
			.append("\n  where z.draft_doc_row_uid = x.row_uid")
			.append("\n  and z.row_uid = ").append(getTableNameSTATIC()).append(".row_uid")
			.append("\n  and x.user_id = ? ")
			.append("\n)")
			.append("\nor not exists (") 
			.append("\n  select 1 from ").append(HTRDraftDocumentAttach.getTableNameSTATIC()).append(" y")
			.append("\n  where y.row_uid = ").append(getTableNameSTATIC()).append(".row_uid")
			.append("\n)");
		
		stmt.setSqlString(sb.toString());
		
		// The only placeholder is x.user_id, so the user id is the single binding.
		stmt
			.bind(p_user_id, 1, errors);
		;

		return stmt.executeUpdateDelete(errors);
	}

	static public final int getFieldCountSTATIC() { 
		// Must equal the five columns in the SQL strings below.
		return 5; 
	}
	
	static public final String getSelectStringSTATIC() { 
		return  "select "+
			"row_uid, "+
			"infos, "+
			"has_warnings, "+
			"has_errors, "+
			"sync_stamp "+
			"from htr_draft_document_attach_se ";
	}
	
	static public final String  getTableNameSTATIC() { 
		return "htr_draft_document_attach_se"; 
	}
	

//////////////////////////////////////////////////////////////////////////////////////
// HRAuto Specifics                                                                 //
////////////////////////////////////////////////////////////////////////////////////// 

    // Overrides 
    protected boolean bindFullIterator(DbBaseQuery query,errorInfo  errors) { 
        // The full-iterator query takes no parameters.
        return true;
    } 
    
    protected String getDeleteString()	{
        return "delete from htr_draft_document_attach_se where row_uid = ? "; 
    }
    
    protected String getExistenceQueryString() {
        return "select exists(select 1 from htr_draft_document_attach_se where row_uid = ?  limit 1)"; 
     }
     
    protected String getFullIteratorString() { 
        return "select "+
               "row_uid, "+
               "infos, "+
               "has_warnings, "+
               "has_errors, "+
               "sync_stamp "+
               "from htr_draft_document_attach_se";
       
        
    }
   
    protected String getInsertString() {
    	return "insert into htr_draft_document_attach_se("+
		    	"row_uid,"+
		    	" infos,"+
		    	" has_warnings,"+
		    	" has_errors,"+
		    	" sync_stamp)"+
		    	" values(?, ?, ?, ?, ?)"; 
    }
    
    protected String getReplaceString() {
    	// REPLACE INTO overwrites an existing error row with the same row_uid instead of failing
    	// on the duplicate key.
    	return "replace into htr_draft_document_attach_se("+
		    	"row_uid,"+
		    	" infos,"+
		    	" has_warnings,"+
		    	" has_errors,"+
		    	" sync_stamp)"+
		    	" values(?, ?, ?, ?, ?)"; 
    }
    
    protected String getSelectByPrimaryKeyString()	{
        return "select "+ 
        		"row_uid, " +
        		"infos, " +
        		"has_warnings, " +
        		"has_errors, " +
        		"sync_stamp " +
               "from htr_draft_document_attach_se where row_uid = ? "; 
    }
    
    protected String getUpdateString() { 
        return "update htr_draft_document_attach_se set "+
               "infos = ?,  "+
               "has_warnings = ?,  "+
               "has_errors = ?,  "+
               "sync_stamp = ?"+
               " where row_uid = ? "; 
    } 
}
