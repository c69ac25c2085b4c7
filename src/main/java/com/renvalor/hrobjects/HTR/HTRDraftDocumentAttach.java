/*
 * Maps one row of htr_draft_document_attach, which ties a draft document (by its row uid) to a DMS
 * id, onto this object's fields. The same fields move three ways: to and from SQL through the bind
 * and getDbValues methods, to and from protobuf records through fromProto and toProto, and into
 * the sync flow. In that flow processProtoArray stores incoming records and registers their DMS
 * entries, customSyncTable prunes stale rows, and iterateWebService walks one parent's locally
 * modified rows. Every SQL helper lists the six columns in the same order, and the bind positions
 * depend on that order.
 */
package com.renvalor.hrobjects.HTR;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.dms.HRDmsEntryLinkDao;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.zobjects.dms.ZDms;

import java.util.List;

public class HTRDraftDocumentAttach extends HRDmsEntryLinkDao {

	/**
	 * Holds the row_uid of the owning HTRDraftDocument; SetKeyForParent fills it, and the sync SQL
	 * joins on it.
	 */
	protected String draft_doc_row_uid;
	/**
	 * DMS id carried by this link; processProtoArray passes it to ZDms.createKnownDmsEntry after
	 * each stored record.
	 */
	protected int dms_id;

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

	public String getDraftDocRowUid() {
		return this.draft_doc_row_uid;
	}

	public void setDraftDocRowUid(String _value) {
		this.draft_doc_row_uid = _value;
	}

	@Override
	public int getDmsId() {
		return this.dms_id;
	}

	@Override
	public void setDmsId(int _value) {
		this.dms_id = _value;
	}

    
    /**
     * Binds positions 1 to 6 in the column order of getInsertString and getReplaceString, so
     * adding a column means changing all of them together.
     */
    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo errors) {
        stmt
       		.bind(row_uid, 1, errors)
       		.bind(draft_doc_row_uid, 2, errors)
       		.bind(dms_id, 3, errors)
       		.bind(local_modified, 4, errors)
       		.bind(server_crc, 5, errors)
       		.bind(sync_stamp, 6, errors);
        return true;
    }

    @Override
   protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo errors) {
                stmt.bind(row_uid, 1, errors);
        return true;
    }
    
    /**
     * The five non-key columns take positions 1 to 5 in the SET order of getUpdateString, and
     * row_uid goes last at 6 to fill the WHERE placeholder.
     */
    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo errors) {
   		stmt
       		.bind(draft_doc_row_uid, 1, errors)
       		.bind(dms_id, 2, errors)
       		.bind(local_modified, 3, errors)
       		.bind(server_crc, 4, errors)
       		.bind(sync_stamp, 5, errors);
        stmt.bind(row_uid, 6, errors);
        return true;
    }

    /**
     * Query parameters here are zero-based, unlike the one-based DbStatement.bind positions, so
     * the single key is index 0.
     */
    @Override
    protected boolean  bindQueryByPrimaryKey(DbBaseQuery query, errorInfo errors) {
    	query.setParameter(row_uid, 0);
        return true;
    }
 
    /**
     * Reads columns by position in select-string order (row_uid at 0 through sync_stamp at 5); the
     * two string values are trimmed before they are stored.
     */
    @Override
    protected void getDbValues(DbBaseQuery query) {
    	int index=0;
    	this.row_uid = query.getValue(index++, row_uid).trim();
    	this.draft_doc_row_uid = query.getValue(index++, draft_doc_row_uid).trim();
    	this.dms_id = query.getValue(index++, dms_id);
    	this.local_modified = query.getValue(index++, local_modified);
    	this.server_crc = query.getValue(index++, server_crc);
    	this.sync_stamp = query.getValue(index++, sync_stamp);

	}

     public DbDao factoryNew() {
        return new HTRDraftDocumentAttach();
    }

	/**
	 * Resets the superclass fields and then this class's own fields to empty string and 0, so a
	 * reused instance starts each record clean.
	 */
	@Override
	public void emptyValues() {
		super.emptyValues();
		this.draft_doc_row_uid = "";
		this.dms_id = 0;


	}

	
	/**
	 * The parent must be an HTRDraftDocument, or the cast throws ClassCastException; only the
	 * parent's row uid is copied.
	 */
	@Override 
	public boolean SetKeyForParent(DbDao p_dao) {	        
		draft_doc_row_uid = ((HTRDraftDocument)p_dao).getRowUID();
	    return true;
	}

	/**
	 * Errors for this record type are kept as HTRDraftDocumentAttachSE rows, keyed by the same
	 * row_uid.
	 */
	@Override
	protected HRDbBidirectionalSE factoryNewError() {
		return new HTRDraftDocumentAttachSE();
	}

	/**
	 * Selects only this parent's rows with local_modified above zero, so draft_doc_row_uid must
	 * already be set on this instance before the first call.
	 */
	@Override
	public boolean iterateWebService(DbIteratorContainer cont, errorInfo errors) {
		// The query is built, bound and opened only while the container reports itself
		// uninitialized; otherwise iteration continues on the query it already holds.
		if (!cont.isInitialized()) {
			StringBuilder sb = new StringBuilder();
			sb.append(getSelectString())
				.append(" where local_modified > 0")
				.append(" and draft_doc_row_uid = ?");
			
			cont.setQryString(sb.toString());
			DbQuery qry = cont.getStmtIterate();
			qry.setParameter(draft_doc_row_uid, 0);

			qry.open(errors);
		}
		return iterateOnSelf(cont, errors);
	}





	@Override
	public void cloneValues(DbBidirectionalDao sourceDao) {
		throw new RuntimeException("NOT IMPLEMENTED !");
	}

	
	private void SetDataFromProto(HrHtrDataExpense.HTRDraftDocumentAttachData proto) {
		this.draft_doc_row_uid = proto.getDraftDocRowUid().trim();
		this.dms_id = proto.getDmsId();
	}	
	
 	/**
 	 * Expects the record type HTRDraftDocumentAttachRecord; the key and CRC come from the record
 	 * envelope and the payload fields from getData().
 	 */
 	@Override
 	public void fromProto(GeneratedMessageV3 gdata) {
 		super.fromProto(gdata);
 		HrHtrDataExpense.HTRDraftDocumentAttachRecord drec = (HrHtrDataExpense.HTRDraftDocumentAttachRecord)gdata;

 		this.row_uid = drec.getRowUid().trim();

 		// The CRC travels as a hex string and is parsed here; toProto turns it back with
 		// buildCrcHex.
 		this.server_crc = ProtobufConverters.parseCrcHex(drec.getCrc().trim());
 		HrHtrDataExpense.HTRDraftDocumentAttachData proto_data = drec.getData();
 		SetDataFromProto(proto_data);
 	}
	
	/**
	 * Only row_uid, the CRC and the two payload fields are sent; local_modified and sync_stamp
	 * stay local.
	 */
	@Override
	public HrHtrDataExpense.HTRDraftDocumentAttachRecord toProto() {
		HrHtrDataExpense.HTRDraftDocumentAttachData.Builder proto_data = HrHtrDataExpense.HTRDraftDocumentAttachData.newBuilder();
		
		proto_data
			.setDraftDocRowUid(draft_doc_row_uid)
			.setDmsId(dms_id);
		HrHtrDataExpense.HTRDraftDocumentAttachRecord.Builder proto = HrHtrDataExpense.HTRDraftDocumentAttachRecord.newBuilder();
		
		proto
			.setRowUid(row_uid)
			.setCrc(ProtobufConverters.buildCrcHex(server_crc))
			.setData(proto_data)
			;
        return proto.build();
	}

	/**
	 * Deletes two kinds of rows. The first kind has a draft_doc_row_uid that matches no draft
	 * document. The second kind belongs to a draft document of p_user_id whose local_modified is
	 * not 1, and its own sync_stamp is below the sync level. Example: with sync level 50, a row
	 * with sync_stamp 40 under a parent with local_modified 0 is deleted, while a row with
	 * sync_stamp 60, or one under a parent with local_modified 1, is kept.
	 */
	public static int customSyncTable(int p_user_id, DbSyncContext p_sync_context, errorInfo errors) {		
		DbStatement stmt = DbSelector.get().createStatement();
		
		StringBuilder sb = new StringBuilder();
		sb.append(" delete from ").append(getTableNameSTATIC())
			.append("\nwhere not exists (")
			.append("\n     select 1 from ").append(HTRDraftDocument.getTableNameSTATIC()).append(" x ")
			.append("\n     where x.row_uid = ").append(getTableNameSTATIC()).append(".draft_doc_row_uid")
			.append("\n)")
			.append("\nor")
			.append("\n(exists (")
			.append("\n     select 1 from ").append(HTRDraftDocument.getTableNameSTATIC()).append(" y ")
			.append("\n     where y.row_uid = ").append(getTableNameSTATIC()).append(".draft_doc_row_uid")
			.append("\n     and y.user_id = ?")
			.append("\n     and not y.local_modified in (").append(1).append(")")
			.append("\n  )")
			.append("\n  and sync_stamp <?")
			.append("\n)");
		
		stmt.setSqlString(sb.toString());
		
		// Bind order follows placeholder order: the user id fills the inner y.user_id test, then
		// the sync level fills sync_stamp < ?.
		stmt
			.bind(p_user_id, 1, errors)
			.bind(p_sync_context.getSyncLevel(errors), 2, errors);
		;

		return stmt.executeUpdateDelete(errors);
	}	
	
	/**
	 * One instance is reused for every record. Each record is loaded, stamped by the sync context,
	 * written with doReplace, and then its DMS id is registered with dms_entry_type as the entry
	 * type.
	 */
	public void processProtoArray(List<HrHtrDataExpense.HTRDraftDocumentAttachRecord> recs, String dms_entry_type, DbSyncContext sync_context, errorInfo errors) {
		for (HrHtrDataExpense.HTRDraftDocumentAttachRecord rec: recs) {
			emptyValues();
			fromProto(rec);
			sync_context.setSyncStamp(this);

			doReplace(errors);

			// Stops at the first failure, so records after a failed one are neither stored nor
			// registered.
			if (!errors.isAllOk()) 
				break;
			
			ZDms.createKnownDmsEntry(getDmsId(), dms_entry_type, errors);
			if (!errors.isAllOk()) 
				break;
		}
	}
	
//////////////////////////////////////////////////////////////////////////////////////
// Static Methods                                                                   //
//////////////////////////////////////////////////////////////////////////////////////
    	

	static public final int getFieldCountSTATIC() { 
		// Must equal the six columns used in every select, insert and replace string below.
		return 6; 
	}
	
	static public final String getSelectStringSTATIC() { 
		return  "select "+
			"row_uid, "+
			"draft_doc_row_uid, "+
			"dms_id, "+
			"local_modified, "+
			"server_crc, "+
			"sync_stamp "+
			"from htr_draft_document_attach ";
	}
	
	static public final String  getTableNameSTATIC() { 
		return "htr_draft_document_attach"; 
	}
	

//////////////////////////////////////////////////////////////////////////////////////
// HRAuto Specifics                                                                 //
////////////////////////////////////////////////////////////////////////////////////// 

    // Overrides 
    protected boolean bindFullIterator(DbBaseQuery query,errorInfo  errors) { 
        // The full-iterator query has no placeholders, so there is nothing to bind.
        return true;
    } 
    
    protected String getDeleteString()	{
        return "delete from htr_draft_document_attach where row_uid = ? "; 
    }
    
    protected String getExistenceQueryString() {
        return "select exists(select 1 from htr_draft_document_attach where row_uid = ?  limit 1)"; 
     }
     
    protected String getFullIteratorString() { 
        return "select "+
               "row_uid, "+
               "draft_doc_row_uid, "+
               "dms_id, "+
               "local_modified, "+
               "server_crc, "+
               "sync_stamp "+
               "from htr_draft_document_attach";
       
        
    }
   
    protected String getInsertString() {
    	return "insert into htr_draft_document_attach("+
		    	"row_uid,"+
		    	" draft_doc_row_uid,"+
		    	" dms_id,"+
		    	" local_modified,"+
		    	" server_crc,"+
		    	" sync_stamp)"+
		    	" values(?, ?, ?, ?, ?, ?)"; 
    }
    
    protected String getReplaceString() {
    	// REPLACE INTO overwrites any existing row with the same key, so writing an incoming
    	// record that is already present does not fail.
    	return "replace into htr_draft_document_attach("+
		    	"row_uid,"+
		    	" draft_doc_row_uid,"+
		    	" dms_id,"+
		    	" local_modified,"+
		    	" server_crc,"+
		    	" sync_stamp)"+
		    	" values(?, ?, ?, ?, ?, ?)"; 
    }
    
    protected String getSelectByPrimaryKeyString()	{
        return "select "+ 
        		"row_uid, " +
        		"draft_doc_row_uid, " +
        		"dms_id, " +
        		"local_modified, " +
        		"server_crc, " +
        		"sync_stamp " +
               "from htr_draft_document_attach where row_uid = ? "; 
    }
    
    protected String getUpdateString() { 
        // The SET order here must match positions 1 to 5 in bindForFullUpdate, with row_uid at 6.
        return "update htr_draft_document_attach set "+
               "draft_doc_row_uid = ?,  "+
               "dms_id = ?,  "+
               "local_modified = ?,  "+
               "server_crc = ?,  "+
               "sync_stamp = ?"+
               " where row_uid = ? "; 
    } 


	public void setReferences(HTRDraftDocument draft_doc_dao) {
	}
}
