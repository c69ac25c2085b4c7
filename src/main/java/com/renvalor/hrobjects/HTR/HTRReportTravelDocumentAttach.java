/*
 * Maps rows of the htr_report_travel_document_attach table, each of which links one document of a
 * report travel to a DMS entry id and to the parent document's row uid. The fixed column order in
 * the SQL strings must agree with the positional binds and reads, so adding or moving a column
 * means changing every one of them together. Records arrive as protobuf messages:
 * processProtoArray loads each one into this single reused instance, writes it with a replace and
 * registers the DMS entry. customSyncTable then deletes local rows that the sync did not refresh.
 */
package com.renvalor.hrobjects.HTR;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;
import com.renvalor.hrobjects.dms.HRDmsEntryLinkDao;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRReportIdent;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRReportTravelDocumentAttachData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRReportTravelDocumentAttachIdent;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRReportTravelDocumentAttachRecord;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRReportTravelDocumentIdent;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRReportTravelIdent;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.zobjects.dms.ZDms;

import java.util.Collections;
import java.util.List;

public class HTRReportTravelDocumentAttach extends HRDmsEntryLinkDao {
	/**
	 * The report company id, year and number, the travel number, the document reference date and
	 * the document number together form the parent document's composite key; fk_dms_id names the
	 * attached DMS entry; doc_row_uid holds the parent document's row uid.
	 */
	protected String               fk_report_company_id;
	protected int                  fk_report_year;
	protected int                  fk_report_nr;
	protected int                  fk_report_travel_nr;
	protected IHRDate              fk_report_doc_ref_date;
	protected int                  fk_report_doc_nr;
	protected int                  fk_dms_id;
	protected String               doc_row_uid;

	/**
	 * Delegates to the static count of 12, which is the number of columns in the select string.
	 */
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

	public String getFkReportCompanyId() {
        return fk_report_company_id;
    }

    public void setFkReportCompanyId(String pFkReportCompanyId) {
        fk_report_company_id = pFkReportCompanyId;
    }

    public int getFkReportYear() {
        return fk_report_year;
    }

    public void setFkReportYear(int pFkReportYear) {
        fk_report_year = pFkReportYear;
    }

    public int getFkReportNr() {
        return fk_report_nr;
    }

    public void setFkReportNr(int pFkReportNr) {
        fk_report_nr = pFkReportNr;
    }

    public int getFkReportTravelNr() {
        return fk_report_travel_nr;
    }

    public void setFkReportTravelNr(int pFkReportTravelNr) {
        fk_report_travel_nr = pFkReportTravelNr;
    }

    public IHRDate getFkReportDocRefDate() {
        return fk_report_doc_ref_date;
    }

    public void setFkReportDocRefDate(IHRDate pFkReportDocRefDate) {
        fk_report_doc_ref_date = pFkReportDocRefDate;
    }

    public int getFkReportDocNr() {
        return fk_report_doc_nr;
    }

    public void setFkReportDocNr(int pFkReportDocNr) {
        fk_report_doc_nr = pFkReportDocNr;
    }
    
    public int getFkDmsId() {
        return fk_dms_id;
    }

    public void setFkDmsId(int pFkDmsId) {
        fk_dms_id = pFkDmsId;
    }
    
    public String getDocRowUid() {
        return doc_row_uid;
    }

    public void setDocRowUid(String pDocRowUid) {
        doc_row_uid = pDocRowUid;
    }

    @Override
    protected boolean bindAllColumns(DbStatement pStmt, errorInfo pErr) {
	    // Positions are 1-based and follow the column list of the insert and replace strings,
	    // starting with row_uid and ending with the three sync columns inherited from the base
	    // class.
	    pStmt.bind(row_uid                   , 1         ,   pErr )
             .bind(fk_report_company_id      , 2         ,   pErr )
             .bind(fk_report_year            , 3         ,   pErr )
             .bind(fk_report_nr              , 4         ,   pErr )
             .bind(fk_report_travel_nr       , 5         ,   pErr )
             .bind(fk_report_doc_ref_date    , 6         ,   pErr )
             .bind(fk_report_doc_nr          , 7         ,   pErr )
             .bind(fk_dms_id                 , 8         ,   pErr )
             .bind(doc_row_uid               , 9         ,   pErr )
             .bind(local_modified            , 10        ,   pErr )
             .bind(server_crc                , 11        ,   pErr )
             .bind(sync_stamp                , 12        ,   pErr );
	    return true;
	}
	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement pStmt, errorInfo pErr) {
		pStmt.bind(row_uid                      ,1         ,  pErr );
		return true;
	}
	@Override
	protected boolean bindForFullUpdate(DbStatement pStmt, errorInfo pErr) {
		// The eleven non-key columns fill the SET placeholders 1 to 11 in getUpdateString's order,
		// and row_uid goes last at 12 because it feeds the trailing WHERE clause.
		pStmt.bind(fk_report_company_id         ,1         ,  pErr )
	    	 .bind(fk_report_year               ,2         ,  pErr )
		     .bind(fk_report_nr                 ,3         ,  pErr )
		     .bind(fk_report_travel_nr          ,4         ,  pErr )
		     .bind(fk_report_doc_ref_date       ,5         ,  pErr )
		     .bind(fk_report_doc_nr             ,6         ,  pErr )
		     .bind(fk_dms_id                    ,7         ,  pErr )
		     .bind(doc_row_uid                  ,8         ,  pErr )
		     .bind(local_modified               ,9         ,  pErr )
		     .bind(server_crc                   ,10        ,  pErr )
		     .bind(sync_stamp                   ,11        ,  pErr )
		     .bind(row_uid                      ,12        ,  pErr );
		return true;
	}
	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery pQry, errorInfo pErr) {
		// Query parameters here are 0-based, unlike the 1-based statement binds; the single
		// row_uid parameter matches the one placeholder in the select-by-primary-key string.
		pQry.setParameter(row_uid ,0);
		return true;
	}
	@Override
	protected void getDbValues(DbBaseQuery pQry) {
		// Read indexes 0 to 11 follow the select string's column order; the three string columns
		// are trimmed so that padded values compare equal to the trimmed values that fromProto
		// stores.
		row_uid                 = pQry.getValue(0 , row_uid                  ).trim();
		fk_report_company_id    = pQry.getValue(1 , fk_report_company_id     ).trim();
		fk_report_year          = pQry.getValue(2 , fk_report_year           );
		fk_report_nr            = pQry.getValue(3 , fk_report_nr             );
		fk_report_travel_nr     = pQry.getValue(4 , fk_report_travel_nr      );
		fk_report_doc_ref_date  = pQry.getValue(5 , fk_report_doc_ref_date   );
		fk_report_doc_nr        = pQry.getValue(6 , fk_report_doc_nr         );
		fk_dms_id               = pQry.getValue(7 , fk_dms_id                );
		doc_row_uid             = pQry.getValue(8 , doc_row_uid              ).trim();
		local_modified          = pQry.getValue(9 , local_modified           );
		server_crc              = pQry.getValue(10, server_crc               );
		sync_stamp              = pQry.getValue(11, sync_stamp               );
	}
	@Override
	public DbDao factoryNew() {
		return new HTRReportTravelDocumentAttach();
	}

	@Override
	public void emptyValues(){
		// Resets every field to its empty value (HRDate.zero() for the date), so a field that the
		// next load does not set cannot keep a value from the previous row.
		super.emptyValues();
		fk_report_company_id    = "";
		fk_report_year          = 0;
		fk_report_nr            = 0;
		fk_report_travel_nr     = 0;
		fk_report_doc_ref_date  = HRDate.zero();
		fk_report_doc_nr        = 0;
		fk_dms_id               = 0;
		doc_row_uid             = "";
	}
	@Override
	public boolean SetKeyForParent(DbDao prnObj) {
		// Links to the parent through its row uid rather than its composite key. The cast requires
		// an HTRReportTravelDocument, and any other DbDao throws ClassCastException.
		doc_row_uid = ((HTRReportTravelDocument)prnObj).getRowUID();
		return true;
	}

	@Override
    protected HRDbBidirectionalSE factoryNewError() {
	    return new HTRReportTravelDocumentAttachSE();
    }

    @Override
    public boolean iterateWebService(DbIteratorContainer pCont, errorInfo pErr) {
	    // The query is built and opened only on the first call; later calls find the container
	    // initialized and keep reading the already open iterator. The filter returns only locally
	    // modified attachments of the document whose row uid is in doc_row_uid, so that field must
	    // be set before the first call, for example through SetKeyForParent.
	    if (!pCont.isInitialized()) {
	        StringBuilder sb = new StringBuilder();
	        sb.append(getSelectString())
	          .append(" where local_modified > 0")
	          .append(" and doc_row_uid = ?");
	        pCont.setQryString(sb.toString());
	        DbQuery qry = pCont.getStmtIterate();
	        qry.setParameter(doc_row_uid,0);
	        qry.open(pErr);
	    }
	    return iterateOnSelf(pCont,pErr);
	}

    @Override
    public void cloneValues(DbBidirectionalDao pCloneFrom) {
        throw new RuntimeException("NOT IMPLEMENTED !");
    }

    /**
     * The four key setters form a chain from the innermost report ident out to the attach ident,
     * and each one fills its own level after delegating to the next inner one. Calling
     * SetKeyFromProto therefore fills all seven key fields.
     */
    private void SetReportIdentFromProto(HTRReportIdent pReport) {
        fk_report_company_id = pReport.getCompanyId().trim();
        fk_report_year = pReport.getYear();
        fk_report_nr = pReport.getReportNr();
    }
    
    private void SetReportTravelIdentFromProto(HTRReportTravelIdent pTravel) {
        SetReportIdentFromProto(pTravel.getReportId());
        fk_report_travel_nr = pTravel.getTravelNr();
    }
    
    private void SetReportTravelDocumentIdentFromProto(HTRReportTravelDocumentIdent pDoc) {
        SetReportTravelIdentFromProto(pDoc.getTravelId());
        // The protobuf date is converted into an IHRDate; getHTRReportTravelDocumentIdent applies
        // the reverse conversion.
        fk_report_doc_ref_date = ProtobufConverters.parse(pDoc.getRefDate());
        fk_report_doc_nr = pDoc.getDocNr();
    }
    
    private void SetKeyFromProto(HTRReportTravelDocumentAttachIdent pKey) {
        SetReportTravelDocumentIdentFromProto(pKey.getDocId());
        fk_dms_id = pKey.getDmsId();
    }
    
    private void setDataFromProto(HTRReportTravelDocumentAttachData pData) {
        doc_row_uid = pData.getDocRowUid().trim();
    }
    
    @Override
    public void fromProto(GeneratedMessageV3 pProtoRow) {
        // The base class reads its part of the record first; the cast then requires an
        // HTRReportTravelDocumentAttachRecord, and the crc arrives as a hex string that is parsed
        // into server_crc.
        super.fromProto(pProtoRow);
        HTRReportTravelDocumentAttachRecord protoRow = (HTRReportTravelDocumentAttachRecord)pProtoRow;
        row_uid = protoRow.getRowUid().trim();
        server_crc = ProtobufConverters.parseCrcHex(protoRow.getCrc().trim());
        SetKeyFromProto(protoRow.getHtrKey());
        setDataFromProto(protoRow.getData());
    }

    @Override
    public HTRReportTravelDocumentAttachRecord toProto() {
        return HTRReportTravelDocumentAttachRecord.newBuilder()
            .setRowUid(row_uid)
            .setCrc(ProtobufConverters.buildCrcHex(server_crc))
            .setHtrKey(getHTRReportTravelDocumentAttachIdent())
            .setData(getHTRReportTravelDocumentAttachData())
            .build();
    }

    public HTRReportTravelDocumentAttachData getHTRReportTravelDocumentAttachData() {
        return HTRReportTravelDocumentAttachData.newBuilder()
            .setDocRowUid(doc_row_uid)
            .build();
    }

    public HTRReportTravelDocumentAttachIdent getHTRReportTravelDocumentAttachIdent() {
        return HTRReportTravelDocumentAttachIdent.newBuilder()
            .setDocId(getHTRReportTravelDocumentIdent())
            .setDmsId(fk_dms_id)
            .build();
    }

    public HTRReportTravelDocumentIdent getHTRReportTravelDocumentIdent() {
        return HTRReportTravelDocumentIdent.newBuilder()
            .setTravelId(getHTRReportTravelIdent())
            .setRefDate(ProtobufConverters.parse(fk_report_doc_ref_date))
            .setDocNr(fk_report_doc_nr)
            .build();
    }

    public HTRReportIdent getHTRReportIdent() {
        return HTRReportIdent.newBuilder()
            .setCompanyId(fk_report_company_id)
            .setYear(fk_report_year)
            .setReportNr(fk_report_nr)
            .build();
    }

    public HTRReportTravelIdent getHTRReportTravelIdent() {
        return HTRReportTravelIdent.newBuilder()
            .setReportId(getHTRReportIdent())
            .setTravelNr(fk_report_travel_nr)
            .build();
    }
    
    /**
     * Deletes attachment rows that the current sync did not refresh and returns the number
     * deleted. With a non-empty report list, it removes rows of the listed reports whose
     * sync_stamp is below the context's sync level. Without a list, it removes orphans whose
     * parent document row is gone, whatever their stamp, together with stale rows of reports whose
     * head overlaps pRange.
     */
    public static int customSyncTable(int pUserId, IHRDateRange pRange, HTRReportIdentList pHTRReportIdentList, DbSyncContext pCtxt, errorInfo pErr) {
        DbStatement stmt = DbSelector.get().createStatement();
        
        StringBuilder sb = new StringBuilder();
        
        sb.append("delete from ").append(getTableNameSTATIC()).append("\n");
        sb.append("where ");
        // The placeholders are one sync level plus three per report; for two reports the text
        // becomes "sync_stamp < ? and ((…) or (…))" with 7 parameters.
        if (pHTRReportIdentList != null && !pHTRReportIdentList.isEmpty()) {
            sb.append("\nsync_stamp < ?");
            sb.append("\nand (");
            sb.append(StringUtilities.join(" or ",Collections.nCopies(pHTRReportIdentList.getProtoArray().size(),"(fk_report_company_id = ? and fk_report_year = ? and fk_report_nr = ?)")));
            sb.append("\n)");
        }
        else {
            // The subquery matches the document table's own column names (fk_travel_nr,
            // fk_doc_ref_date, fk_doc_nr) against this table's fk_report_* columns. The WHERE
            // clause has the form "not exists(…) or (exists(…) and sync_stamp < ?)", so the stamp
            // test applies only to the second branch.
            sb.append("\nnot exists (");
            sb.append("\n     select 1 from ").append(HTRReportTravelDocument.getTableNameSTATIC()).append(" x ");
            sb.append("\n     where x.fk_report_company_id = ").append(getTableNameSTATIC()).append(".fk_report_company_id");
            sb.append("\n     and x.fk_report_year = ").append(getTableNameSTATIC()).append(".fk_report_year");
            sb.append("\n     and x.fk_report_nr = ").append(getTableNameSTATIC()).append(".fk_report_nr");
            sb.append("\n     and x.fk_travel_nr = ").append(getTableNameSTATIC()).append(".fk_report_travel_nr");
            sb.append("\n     and x.fk_doc_ref_date = ").append(getTableNameSTATIC()).append(".fk_report_doc_ref_date");
            sb.append("\n     and x.fk_doc_nr = ").append(getTableNameSTATIC()).append(".fk_report_doc_nr");
            sb.append("\n    )");
            sb.append("\nor");
            sb.append("\n(exists (");
            sb.append("\n     select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" y ");
            sb.append("\n     where y.company_id = ").append(getTableNameSTATIC()).append(".fk_report_company_id");
            sb.append("\n     and y.year = ").append(getTableNameSTATIC()).append(".fk_report_year");
            sb.append("\n     and y.report_nr = ").append(getTableNameSTATIC()).append(".fk_report_nr");
            // Binding the range start to end_date and the range end to start_date makes this an
            // overlap test: a report from the 10th to the 20th matches a range from the 15th to
            // the 31st.
            sb.append("\n     and y.end_date >= ? and y.start_date <= ?");
            sb.append("\n )");
            sb.append("\n and sync_stamp < ?");
            sb.append("\n)");
        }
        stmt.setSqlString(sb.toString());
        
        int ctr = 1;
        // Binds must follow the placeholder order: in list mode the sync level comes first because
        // "sync_stamp < ?" precedes the report conditions; otherwise the two range dates come
        // first and the sync level last.
        if (pHTRReportIdentList != null && !pHTRReportIdentList.isEmpty()) {
            stmt.bind(pCtxt.getSyncLevel(pErr), ctr++, pErr);
            for (HTRReportIdent reportIdent : pHTRReportIdentList.getProtoArray()) {
                stmt.bind(reportIdent.getCompanyId().trim(), ctr++, pErr)
                .bind(reportIdent.getYear(), ctr++, pErr)
                .bind(reportIdent.getReportNr(), ctr++, pErr);
            }
        }
        else {
            stmt.bind(pRange.getStartDate(),ctr++,pErr)
            .bind(pRange.getEndDate(),ctr++,pErr)
            .bind(pCtxt.getSyncLevel(pErr), ctr++, pErr);
        }
        return stmt.executeUpdateDelete(pErr);
    }

    /**
     * Copies only the document's composite key from its ident; doc_row_uid is not set here.
     */
    public void setReferences(HTRReportTravelDocument pHTRReportTravelDocument) {
        SetReportTravelDocumentIdentFromProto(pHTRReportTravelDocument.getIdent());
    }

    @Override
    public int getDmsId() {
        return getFkDmsId();
    }

    @Override
    public void setDmsId(int pDmsId) {
        setFkDmsId(pDmsId);
    }
    
    /**
     * Reuses this instance as a cursor over the records: it clears the fields, loads the record,
     * stamps it with the sync context, writes it, then registers its DMS id under pDocTableName.
     * The first error stops the loop, and records written before it stay written. Afterwards the
     * fields hold the last record processed.
     */
    public void processProtoArray(List<HTRReportTravelDocumentAttachRecord> pTravelDocumentAttachArray, String pDocTableName, DbSyncContext pCtxt, errorInfo pErr) {
        for(HTRReportTravelDocumentAttachRecord HTRReportTravelDocumentAttach : pTravelDocumentAttachArray) {
            emptyValues();
            fromProto(HTRReportTravelDocumentAttach);
            pCtxt.setSyncStamp(this);
            doReplace(pErr);
            if (pErr.isAllOk()) {
                ZDms.createKnownDmsEntry(getFkDmsId(), pDocTableName, pErr);
                if(!pErr.isAllOk()) 
                    break;
            }
            else
                break;
        }
    }

    /**
     * Must equal the number of columns in the select, insert and replace strings and in the bind
     * and read methods.
     */
    static public final int getFieldCountSTATIC() {
        return 12;
    }
    

    static public final String getSelectStringSTATIC( ){
	return "select row_uid, "+
	    "fk_report_company_id, "+
	    "fk_report_year, "+
	    "fk_report_nr, "+
	    "fk_report_travel_nr, "+
	    "fk_report_doc_ref_date, "+
	    "fk_report_doc_nr, "+
	    "fk_dms_id, "+
	    "doc_row_uid, "+
	    "local_modified, "+
	    "server_crc, "+
	    "sync_stamp "+
	"from htr_report_travel_document_attach ";	}

    static public final String getTableNameSTATIC(){
		return "htr_report_travel_document_attach";
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery pQry, errorInfo pErr) {
		return true;
	}

	@Override
	protected String getDeleteString() {
		return "delete from htr_report_travel_document_attach where row_uid = ? ";	}
	@Override
	protected String getExistenceQueryString( ){
		return "select exists(select 1 from htr_report_travel_document_attach where row_uid = ?  limit 1)";	}
	@Override
	protected String getFullIteratorString( ) {
		return "select row_uid, fk_report_company_id, fk_report_year, fk_report_nr, fk_report_travel_nr, fk_report_doc_ref_date, fk_report_doc_nr, fk_dms_id, doc_row_uid, local_modified, server_crc, sync_stamp from htr_report_travel_document_attach";	}
	@Override
	protected String getInsertString( ) {
		return "insert into htr_report_travel_document_attach(row_uid, fk_report_company_id, fk_report_year, fk_report_nr, fk_report_travel_nr, fk_report_doc_ref_date, fk_report_doc_nr, fk_dms_id, doc_row_uid, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";	}
	@Override
	protected String getReplaceString( ){
		return "replace into htr_report_travel_document_attach(row_uid, fk_report_company_id, fk_report_year, fk_report_nr, fk_report_travel_nr, fk_report_doc_ref_date, fk_report_doc_nr, fk_dms_id, doc_row_uid, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";	}
	@Override
	protected String getSelectByPrimaryKeyString( ) {
		return "select row_uid, fk_report_company_id, fk_report_year, fk_report_nr, fk_report_travel_nr, fk_report_doc_ref_date, fk_report_doc_nr, fk_dms_id, doc_row_uid, local_modified, server_crc, sync_stamp from htr_report_travel_document_attach where row_uid = ? ";	}
	@Override
	protected String getUpdateString( ) {
		return "update htr_report_travel_document_attach set fk_report_company_id = ?,  fk_report_year = ?,  fk_report_nr = ?,  fk_report_travel_nr = ?,  fk_report_doc_ref_date = ?,  fk_report_doc_nr = ?,  fk_dms_id = ?,  doc_row_uid = ?,  local_modified = ?,  server_crc = ?,  sync_stamp = ? where row_uid = ? ";	}

}
