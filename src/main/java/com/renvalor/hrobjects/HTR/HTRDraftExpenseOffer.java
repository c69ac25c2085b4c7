/*
 * Maps rows of htr_draft_expense_offer, each describing an offer party of a draft expense and
 * keyed by row_uid alone, with draft_expense_row_uid pointing to the parent expense. The base DAO
 * runs the SQL strings returned here and calls the binders, whose positions must follow each
 * string's placeholder order. The same fields are converted to and from protobuf records for
 * synchronisation. processProtoArray writes received server records with replace, and
 * iterateWebService walks this expense's locally modified rows. customSyncTable prunes rows left
 * stale after a sync.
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
import com.renvalor.hrobjects.HTR.workobjects.HTRExpenseDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRExpenseGuestsMgr;
import com.renvalor.hrobjects.HTR.workobjects.HTRExpenseOfferDao;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.List;

public class HTRDraftExpenseOffer extends HTRExpenseOfferDao {
		
	/**
	 * Riferimento alla spesa padre.
	 */
	protected String draft_expense_row_uid;

	/**
	 * Indica se l'offerta è interna o esterna.
	 */
	protected boolean is_external; 
	
	/**
	 * Riferimento azienda.
	 */
	protected String expense_offer_company_id; 

	/**
	 * Riferimento matricola dipendente.
	 */
	protected String expense_offer_employee_id; 
		
	/**
	 * Descrizione dell'azienda se esterna.
	 */
	protected String expense_offer_company_description; 

	/**
	 * Cognome del soggetto.
	 */
	protected String expense_offer_subject_surname; 

	/**
	 * Nome del soggetto.
	 */
	protected  String expense_offer_subject_name; 

	/**
	 * Tipo invitato multiplo.
	 */
	protected int expense_offer_multi_guest_type_id;
	
	/**
	 * The owner goes to the base class and is passed on again by factoryNew, so every instance
	 * created from this one shares it.
	 */
	public HTRDraftExpenseOffer(HTRExpenseGuestsMgr xOwner) {		
		super(xOwner);
	}

	/**
	 * Twelve, one per column in the select strings and per getDbValues index 0 to 11.
	 */
	public int getFieldCount() { return getFieldCountSTATIC(); }
	
	@Override
	public String getTableName() { return HTRDraftExpenseOffer.getTableNameSTATIC(); }
	
	@Override
	public String getSelectString() { return HTRDraftExpenseOffer.getSelectStringSTATIC(); }
	
	public String getDraftExpenseRowUid() { return draft_expense_row_uid; }
	
	public void setDraftExpenseRowUid(String p_rowUID) { draft_expense_row_uid = p_rowUID; }

	@Override
	public boolean getIsExternal() { return is_external; }
	
	@Override
	public void setIsExternal(boolean is_external) { this.is_external = is_external; }

	@Override
	public String getExpenseOfferCompanyId() { return expense_offer_company_id; }
	
	@Override
	public void setExpenseOfferCompanyId(String expenseOfferCompanyId) { this.expense_offer_company_id = expenseOfferCompanyId; }	
	
	@Override
	public String getExpenseOfferEmployeeId() { return expense_offer_employee_id; }
	
	@Override
	public void setExpenseOfferEmployeeId(String expenseOfferEmployeeId) { this.expense_offer_employee_id = expenseOfferEmployeeId; }	

	@Override
	public String getExpenseOfferCompanyDescription() { return expense_offer_company_description; }
	
	@Override
	public void setExpenseOfferCompanyDescription(String expenseOfferCompanyDescription) { this.expense_offer_company_description = expenseOfferCompanyDescription; }	

	@Override
	public String getExpenseOfferSubjectSurname() { return expense_offer_subject_surname; }
	
	@Override
	public void setExpenseOfferSubjectSurname(String expenseOfferSubjectSurname) { this.expense_offer_subject_surname = expenseOfferSubjectSurname; }	

	@Override
	public String getExpenseOfferSubjectName() { return expense_offer_subject_name; }
	
	@Override
	public void setExpenseOfferSubjectName(String expenseOfferSubjectName) { this.expense_offer_subject_name = expenseOfferSubjectName; }	

	@Override
	public int getExpenseOfferMultiGuestTypeId() { return expense_offer_multi_guest_type_id; }
	
	@Override
	public void setExpenseOfferMultiGuestTypeId(int expenseOfferMultiGuestTypeId) { this.expense_offer_multi_guest_type_id = expenseOfferMultiGuestTypeId; }	
	
	@Override
	protected boolean bindAllColumns(com.renvalor.dblib.DbStatement stmt, errorInfo err) {
		boolean rv = true;

		stmt.bind(row_uid,1, err);
		stmt.bind(draft_expense_row_uid,2, err);
		stmt.bind(is_external,3, err);
		stmt.bind(expense_offer_company_id,4, err);
		stmt.bind(expense_offer_employee_id,5, err);
		stmt.bind(expense_offer_company_description,6, err);
		stmt.bind(expense_offer_subject_surname,7, err);
		stmt.bind(expense_offer_subject_name,8, err);
		stmt.bind(expense_offer_multi_guest_type_id,9, err);			
		
		stmt.bind(local_modified,10, err);
		stmt.bind(server_crc,11, err);
		stmt.bind(sync_stamp,12, err);

		return rv;
	}			

	@Override
	protected boolean bindStatementByPrimaryKey(com.renvalor.dblib.DbStatement stmt, errorInfo err) {
		boolean rv = true;

		stmt.bind(row_uid,1, err);
		
		return rv;
	}

	@Override
	protected boolean bindForFullUpdate(com.renvalor.dblib.DbStatement stmt, errorInfo err) {
		boolean rv = true;

		stmt.bind(draft_expense_row_uid,1, err);
		stmt.bind(is_external,2, err);
		stmt.bind(expense_offer_company_id,3, err);
		stmt.bind(expense_offer_employee_id,4, err);
		stmt.bind(expense_offer_company_description,5, err);
		stmt.bind(expense_offer_subject_surname,6, err);
		stmt.bind(expense_offer_subject_name,7, err);
		stmt.bind(expense_offer_multi_guest_type_id,8, err);
		
		stmt.bind(local_modified,9, err);
		stmt.bind(server_crc,10, err);
		stmt.bind(sync_stamp,11, err);

		stmt.bind(row_uid,12, err);

		return rv;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(com.renvalor.dblib.DbBaseQuery provider, errorInfo err) {
		boolean rv = true;

		provider.setParameter(row_uid,0);

		return rv;
	}
			
	@Override
	protected boolean bindFullIterator(DbBaseQuery qry, errorInfo err) {
		boolean rv = true;
		// Deve essere sempre definito.
		return rv;
	}
	
	@Override
	protected void getDbValues(com.renvalor.dblib.DbBaseQuery res) {
	 	row_uid 						= res.getValue(0, row_uid).trim();
		draft_expense_row_uid 			= res.getValue(1, draft_expense_row_uid).trim();
		is_external 					= res.getValue(2, is_external);
		expense_offer_company_id 		= res.getValue(3, expense_offer_company_id).trim();
		expense_offer_employee_id 		= res.getValue(4, expense_offer_employee_id).trim();
		expense_offer_company_description = res.getValue(5, expense_offer_company_description).trim();
		expense_offer_subject_surname 	= res.getValue(6, expense_offer_subject_surname).trim();
		expense_offer_subject_name		= res.getValue(7, expense_offer_subject_name).trim();
		expense_offer_multi_guest_type_id = res.getValue(8, expense_offer_multi_guest_type_id);

		local_modified					= res.getValue(9, local_modified);
		server_crc						= res.getValue(10, server_crc);		
		sync_stamp						= res.getValue(11, sync_stamp);
	}
	
	@Override
	public DbDao factoryNew() {
		return new HTRDraftExpenseOffer(owner);
	}
	
	@Override
	public void emptyValues() {
		super.emptyValues();

		draft_expense_row_uid 	= "";
		is_external 			= false;
		expense_offer_employee_id = "";
		expense_offer_company_id = "";
		expense_offer_company_description = "";
		expense_offer_subject_surname = "";
		expense_offer_subject_name = "";
		expense_offer_multi_guest_type_id = 0;
	}
	
	@Override
	public boolean SetKeyForParent(DbDao parent) {
		draft_expense_row_uid = ((HTRDraftExpense) parent).getRowUID();
		return (true);
	}
	
	@Override
	protected HRDbBidirectionalSE factoryNewError() {
		return new HTRDraftExpenseOfferSE();		
	}

	@Override
	public boolean iterateWebService(DbIteratorContainer wsIterator, errorInfo err) {
		boolean rv = true;
		
		if(!wsIterator.isInitialized()) {
			StringBuilder buf = new StringBuilder();							
			buf.append(getSelectString())
			.append(" where local_modified > 0")
			.append(" and draft_expense_row_uid = ?");
			wsIterator.setQryString(buf.toString());
			DbQuery stmtIterate = wsIterator.getStmtIterate();
			stmtIterate.setParameter(draft_expense_row_uid, 0);
			stmtIterate.open(err);		
		}		

		rv = iterateOnSelf(wsIterator, err);		
		return rv;
	}
	
	@Override
	public void cloneValues(DbBidirectionalDao p_dao) { throw new RuntimeException("NOT IMPLEMENTED !"); }
	
	/**
	 * Copies the offer block, trimming each string field; the multi guest type id is copied as is.
	 */
	private void SetExpenseOfferDataFromProto(HrHtrData.HTRExpenseOfferDataBlock p_data) {
		is_external 					= p_data.getIsExternal();
		expense_offer_company_id 		= p_data.getCompanyId().trim();
  		expense_offer_employee_id 		= p_data.getEmployeeId().trim();
		expense_offer_company_description = p_data.getCompanyDescription().trim();	
		expense_offer_subject_surname 	= p_data.getSubjectSurname().trim();
		expense_offer_subject_name 		= p_data.getSubjectName().trim();
		expense_offer_multi_guest_type_id = p_data.getMultiguestTypeId();
	}
	
	/**
	 * Sets the parent uid from the draft wrapper, then the offer fields from its nested block.
	 */
	private void setDataFromProto(HrHtrDataExpense.HTRDraftExpenseOfferData p_data) {
		draft_expense_row_uid = p_data.getDraftExpenseRowUid().trim();
		SetExpenseOfferDataFromProto(p_data.getOffer());
	}
	    
    @Override
    public void fromProto(com.google.protobuf.GeneratedMessageV3 p_pbuf) {
		super.fromProto(p_pbuf);
		
		HrHtrDataExpense.HTRDraftExpenseOfferRecord recordProto = 
				(HrHtrDataExpense.HTRDraftExpenseOfferRecord) p_pbuf;
		
		server_crc = ProtobufConverters.parseCrcHex(recordProto.getCrc().trim());
		row_uid = recordProto.getRowUid().trim();
		setDataFromProto(recordProto.getData());
    }
    
    @Override
    public HrHtrDataExpense.HTRDraftExpenseOfferRecord toProto() { 
    	return (HrHtrDataExpense.HTRDraftExpenseOfferRecord.newBuilder()
    			.setRowUid(row_uid)
    			.setCrc(ProtobufConverters.buildCrcHex(server_crc))    			
    			.setData(getDraftExpenseOfferData())
    			.build());
    }
		
    /**
     * Packs the seven offer fields into the block that SetExpenseOfferDataFromProto reads back.
     */
    public HrHtrData.HTRExpenseOfferDataBlock getExpenseOfferDataBlock() {
    	return (HrHtrData.HTRExpenseOfferDataBlock.newBuilder()
    			.setIsExternal(is_external)
    			.setCompanyId(expense_offer_company_id)
    			.setEmployeeId(expense_offer_employee_id)
    			.setCompanyDescription(expense_offer_company_description)
    			.setSubjectSurname(expense_offer_subject_surname)
    			.setSubjectName(expense_offer_subject_name)
    			.setMultiguestTypeId(expense_offer_multi_guest_type_id)
	    		.build());
    }

    /**
     * Wraps the offer block with the parent expense uid, the shape setDataFromProto expects.
     */
    public HrHtrDataExpense.HTRDraftExpenseOfferData getDraftExpenseOfferData() {
    	return (HrHtrDataExpense.HTRDraftExpenseOfferData.newBuilder()
    			.setDraftExpenseRowUid(draft_expense_row_uid)
    			.setOffer(getExpenseOfferDataBlock())
	    		.build());
    	
    }

	/**
	 * Elimina le righe senza spesa padre, oppure quelle dei documenti
	 * dell'utente non modificati localmente e con sync stamp precedente.
	 */
	public static int customSyncTable(int userId, DbSyncContext storeContext, errorInfo err) {

		// Parameter 1 is userId, parameter 2 the sync level from storeContext; the unqualified
		// sync_stamp refers to the offer row being deleted. Example: at sync level 50, an offer of
		// a user's document without local_modified 1 stamped 49 is deleted, an offer of a document
		// with local_modified 1 is kept at any stamp, and an offer whose expense row is gone is
		// deleted regardless. Returns the count from executeUpdateDelete.
		DbStatement stmt = DbSelector.get().createStatement();
		
		StringBuilder query = new StringBuilder();
		query.append(" delete from ").append(getTableNameSTATIC())
		
		// Si eliminano le righe senza spesa padre,
		// oppure quelle non aggiornate dal sync stamp corrente.
		.append( "\n" + "where not exists (" )
		.append( "\n" + "     select 1 from "  ).append(HTRDraftExpense.getTableNameSTATIC()).append(" x ")
		.append( "\n" + "     where x.row_uid = ").append(getTableNameSTATIC()).append(".draft_expense_row_uid")
		.append( "\n" + ")")
		
		.append( "\n" + "or")
		
		.append( "\n" + "(exists (")
		.append( "\n" + "     select 1 from "  ).append(HTRDraftExpense.getTableNameSTATIC()).append(" y ")
		.append( "\n" + "     where y.row_uid = ").append(getTableNameSTATIC()).append(".draft_expense_row_uid")
		.append( "\n" + "     and exists (")
		.append( "\n" + "            select 1 from "  ).append(HTRDraftDocument.getTableNameSTATIC()).append(" z ")
		.append( "\n" + "            where z.user_id = ?").append(" and y.draft_doc_row_uid = z.row_uid")
		
		// IMPORTANTE! Se il documento è modificato non lo prendo, altrimenti lo cancello e rigenerare da zero in seguito
		.append( "\n" + "            and not z.local_modified in (").append(1).append(")")
		
		.append( "\n" + "     )")
		.append( "\n" + "  )")
		
		.append( "\n" + "  and sync_stamp <?")
		.append( "\n" + ")");

		stmt.setSqlString(query.toString());
		stmt.bind(userId, 1, err).bind(storeContext.getSyncLevel(err), 2, err);		
		return stmt.executeUpdateDelete(err);
	}
    
    /**
     * Reuses this instance for every record: it is cleared, filled from the record, stamped with
     * the current sync stamp and written with replace into, so the server copy overwrites any
     * local row with the same row_uid. The loop stops at the first record that leaves err not all
     * ok, and records written before it stay. An empty list writes nothing.
     */
    public void processProtoArray(
    		java.util.List<com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRDraftExpenseOfferRecord> p_array, 
    		DbSyncContext p_storeContext, 
    		errorInfo err) {
    	// Se l'elemento esiste ed ha stesso id, si sostituisce 
    	for (HrHtrDataExpense.HTRDraftExpenseOfferRecord record : p_array) {
    		
    		// Clearing first resets every field, base ones included, before fromProto fills them
    		// from the new record.
    		emptyValues();
    		fromProto(record);
    		
    		// Si setta il timestamp ricevuto in sincronizzazione.
    		p_storeContext.setSyncStamp(this);
    		
    		// Si fa prevalere la versione che ricevo dal server.
    		doReplace(err);
    		
    		if (!err.isAllOk()) break;
    	}
    }
	
    public final static int getFieldCountSTATIC() { return 12; }
	
	public final static String getSelectStringSTATIC() {
		return "select row_uid, draft_expense_row_uid, is_external, expense_offer_company_id, expense_offer_employee_id, expense_offer_company_description, expense_offer_subject_surname, expense_offer_subject_name, expense_offer_multi_guest_type_id, local_modified, server_crc, sync_stamp from htr_draft_expense_offer ";
	}
	
	public final static String getTableNameSTATIC() {
		return "htr_draft_expense_offer";
	}

	@Override
	protected String getDeleteString() {
		return "delete from htr_draft_expense_offer where row_uid = ? ";
	}

	@Override
	protected String getExistenceQueryString() {
		return "select exists(select 1 from htr_draft_expense_offer where row_uid = ?  limit 1)";
	}

	@Override
	protected String getFullIteratorString() {
		return "select row_uid, draft_expense_row_uid, is_external, expense_offer_company_id, expense_offer_employee_id, expense_offer_company_description, expense_offer_subject_surname, expense_offer_subject_name, expense_offer_multi_guest_type_id, local_modified, server_crc, sync_stamp from htr_draft_expense_offer";
	}

	@Override
	protected String getInsertString() {
		return "insert into htr_draft_expense_offer(row_uid, draft_expense_row_uid, is_external, expense_offer_company_id, expense_offer_employee_id, expense_offer_company_description, expense_offer_subject_surname, expense_offer_subject_name, expense_offer_multi_guest_type_id, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getReplaceString() {
		return "replace into htr_draft_expense_offer(row_uid, draft_expense_row_uid, is_external, expense_offer_company_id, expense_offer_employee_id, expense_offer_company_description, expense_offer_subject_surname, expense_offer_subject_name, expense_offer_multi_guest_type_id, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString() {
		return "select row_uid, draft_expense_row_uid, is_external, expense_offer_company_id, expense_offer_employee_id, expense_offer_company_description, expense_offer_subject_surname, expense_offer_subject_name, expense_offer_multi_guest_type_id, local_modified, server_crc, sync_stamp from htr_draft_expense_offer where row_uid = ? ";
	}

	@Override
	protected String getUpdateString() {
		return "update htr_draft_expense_offer set draft_expense_row_uid = ?,  is_external = ?,  expense_offer_company_id = ?,  expense_offer_employee_id = ?,  expense_offer_company_description = ?,  expense_offer_subject_surname = ?,  expense_offer_subject_name = ?,  expense_offer_multi_guest_type_id = ?,  local_modified = ?,  server_crc = ?,  sync_stamp = ? where row_uid = ? ";
	}
	
	@Override
	protected void setReferences(HTRExpenseDao p_expense) {
	}
}
