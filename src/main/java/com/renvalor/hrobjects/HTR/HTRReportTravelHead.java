/*
 * Maps one row of the htr_report_travel_head table to Java fields and converts that row to and
 * from an HTRReportTravelHeadRecord protobuf message. The row's key is report company, report
 * year, report number and travel number. The bind methods and getDbValues serve the fixed SQL
 * strings at the end of the class, so their parameter and column orders must match those strings.
 * During a sync, processProtoArray refills this one instance for each record with emptyValues and
 * fromProto and writes it with a replace, and customSyncTable deletes rows left behind.
 * iterateWebService walks the locally modified rows of one report, whose key the instance must
 * already hold.
 */
package com.renvalor.hrobjects.HTR;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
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
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;
import com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRContractualTreatmentIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRReportIdent;
import com.renvalor.hrprotobuf.htr.HrHtrData.HTRTravelIdent;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRReportTravelHeadData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRReportTravelHeadRecord;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense.HTRReportTravelIdent;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.Collections;
import java.util.List;

public class HTRReportTravelHead
  extends HRBidirectionalQueuableDaoUID
{
  /**
   * The first four fields make up the primary key used by every by-key SQL string; the first three
   * alone pick out the parent report.
   */
  protected String  report_company_id;
  protected int     report_year;
  protected int     report_nr;
  protected int     report_travel_nr;
  /**
   * Kept separately from the travel key fields, which emptyValues resets to empty strings and
   * zeros.
   */
  protected boolean has_travel;
  /**
   * These four fields form the travel key that getHTRTravelIdent nests under an employee
   * identifier in the proto.
   */
  protected String  travel_employee_company_id;
  protected String  travel_employee_id;
  protected int     travel_year;
  protected int     travel_travel_nr;
  /**
   * These two fields form the contractual treatment key, written and read as one
   * HTRContractualTreatmentIdent.
   */
  protected String  contractual_treatment_company_id;
  protected String  contractual_treatment_id;
  protected String  notes;

  /**
   * Delegates to the static value so instance callers and static callers always get the same count
   * of 16 columns.
   */
  public int getFieldCount()
  {
    return getFieldCountSTATIC();
  }

  public String getTableName()
  {
    return getTableNameSTATIC();
  }

  public String getSelectString()
  {
    return getSelectStringSTATIC();
  }

  public String getReportCompanyId()
  {
    return this.report_company_id;
  }

  public void setReportCompanyId(String p_value)
  {
    this.report_company_id = p_value;
  }

  public int getReportYear()
  {
    return this.report_year;
  }

  public void setReportYear(int p_value)
  {
    this.report_year = p_value;
  }

  public int getReportNr()
  {
    return this.report_nr;
  }

  public void setReportNr(int p_value)
  {
    this.report_nr = p_value;
  }

  public int getReportTravelNr()
  {
    return this.report_travel_nr;
  }

  public void setReportTravelNr(int p_value)
  {
    this.report_travel_nr = p_value;
  }

  public boolean getHasTravel()
  {
    return this.has_travel;
  }

  public void setHasTravel(boolean p_value)
  {
    this.has_travel = p_value;
  }

  public String getTravelEmployeeCompanyId()
  {
    return this.travel_employee_company_id;
  }

  public void setTravelEmployeeCompanyId(String p_value)
  {
    this.travel_employee_company_id = p_value;
  }

  public String getTravelEmployeeId()
  {
    return this.travel_employee_id;
  }

  public void setTravelEmployeeId(String p_value)
  {
    this.travel_employee_id = p_value;
  }

  public int getTravelYear()
  {
    return this.travel_year;
  }

  public void setTravelYear(int p_value)
  {
    this.travel_year = p_value;
  }

  public int getTravelTravelNr()
  {
    return this.travel_travel_nr;
  }

  public void setTravelTravelNr(int p_value)
  {
    this.travel_travel_nr = p_value;
  }

  public String getContractualTreatmentCompanyId()
  {
    return this.contractual_treatment_company_id;
  }

  public void setContractualTreatmentCompanyId(String p_value)
  {
    this.contractual_treatment_company_id = p_value;
  }

  public String getContractualTreatmentId()
  {
    return this.contractual_treatment_id;
  }

  public void setContractualTreatmentId(String p_value)
  {
    this.contractual_treatment_id = p_value;
  }

  public String getNotes()
  {
    return this.notes;
  }

  public void setNotes(String p_value)
  {
    this.notes = p_value;
  }

  protected boolean bindAllColumns(DbStatement p_stmt, errorInfo p_err)
  {
    // Positions are 1-based and follow the column list of the insert and replace strings, with the
    // inherited row_uid at 5 and local_modified, server_crc and sync_stamp at 14 to 16. The method
    // always returns true, so a caller learns of a failed bind only through p_err.
    p_stmt.bind(this.report_company_id, 1, p_err).bind(this.report_year, 2, p_err).bind(this.report_nr, 3, p_err).bind(this.report_travel_nr, 4, p_err).bind(this.row_uid, 5, p_err).bind(this.has_travel, 6, p_err).bind(this.travel_employee_company_id, 7, p_err).bind(this.travel_employee_id, 8, p_err).bind(this.travel_year, 9, p_err).bind(this.travel_travel_nr, 10, p_err).bind(this.contractual_treatment_company_id, 11, p_err).bind(this.contractual_treatment_id, 12, p_err).bind(this.notes, 13, p_err).bind(this.local_modified, 14, p_err).bind(this.server_crc, 15, p_err).bind(this.sync_stamp, 16, p_err);

    return true;
  }

  protected boolean bindStatementByPrimaryKey(DbStatement p_stmt, errorInfo p_err)
  {
    // Binds only the four key columns, matching the parameter order of the delete and existence
    // strings.
    p_stmt.bind(this.report_company_id, 1, p_err).bind(this.report_year, 2, p_err).bind(this.report_nr, 3, p_err).bind(this.report_travel_nr, 4, p_err);

    return true;
  }

  protected boolean bindForFullUpdate(DbStatement p_stmt, errorInfo p_err)
  {
    // The update string puts the twelve SET columns first and the four key columns last in its
    // WHERE clause, so this order differs from bindAllColumns. For example, row_uid is at 1 here
    // but at 5 there.
    p_stmt.bind(this.row_uid, 1, p_err).bind(this.has_travel, 2, p_err).bind(this.travel_employee_company_id, 3, p_err).bind(this.travel_employee_id, 4, p_err).bind(this.travel_year, 5, p_err).bind(this.travel_travel_nr, 6, p_err).bind(this.contractual_treatment_company_id, 7, p_err).bind(this.contractual_treatment_id, 8, p_err).bind(this.notes, 9, p_err).bind(this.local_modified, 10, p_err).bind(this.server_crc, 11, p_err).bind(this.sync_stamp, 12, p_err).bind(this.report_company_id, 13, p_err).bind(this.report_year, 14, p_err).bind(this.report_nr, 15, p_err).bind(this.report_travel_nr, 16, p_err);

    return true;
  }

  protected boolean bindQueryByPrimaryKey(DbBaseQuery p_qry, errorInfo p_err)
  {
    // Query parameters are 0-based, unlike the 1-based statement binds above, so the same four key
    // parts go to 0 to 3.
    p_qry.setParameter(this.report_company_id, 0);
    p_qry.setParameter(this.report_year, 1);
    p_qry.setParameter(this.report_nr, 2);
    p_qry.setParameter(this.report_travel_nr, 3);
    return true;
  }

  protected boolean bindFullIterator(DbBaseQuery p_qry, errorInfo p_err)
  {
    // Only three key parts are bound because getFullIteratorString filters by report, which
    // returns every travel head of that report whatever its travel number.
    p_qry.setParameter(this.report_company_id, 0);
    p_qry.setParameter(this.report_year, 1);
    p_qry.setParameter(this.report_nr, 2);
    return true;
  }

  protected void getDbValues(DbBaseQuery p_qry)
  {
    // Indices are 0-based and follow the column order of the select strings. String columns are
    // trimmed, so padded values come back without surrounding spaces; a notes value stored with
    // trailing blanks reads back shorter.
    this.report_company_id     = p_qry.getValue(0,  this.report_company_id).trim();
    this.report_year           = p_qry.getValue(1,  this.report_year);
    this.report_nr             = p_qry.getValue(2,  this.report_nr);
    this.report_travel_nr      = p_qry.getValue(3,  this.report_travel_nr);
    this.row_uid               = p_qry.getValue(4,  this.row_uid).trim();
    this.has_travel            = p_qry.getValue(5,  this.has_travel);
    this.travel_employee_company_id = p_qry.getValue(6,  this.travel_employee_company_id).trim();
    this.travel_employee_id    = p_qry.getValue(7,  this.travel_employee_id).trim();
    this.travel_year           = p_qry.getValue(8,  this.travel_year);
    this.travel_travel_nr      = p_qry.getValue(9,  this.travel_travel_nr);
    this.contractual_treatment_company_id = p_qry.getValue(10, this.contractual_treatment_company_id).trim();
    this.contractual_treatment_id = p_qry.getValue(11, this.contractual_treatment_id).trim();
    this.notes                 = p_qry.getValue(12, this.notes).trim();
    this.local_modified        = p_qry.getValue(13, this.local_modified);
    this.server_crc            = p_qry.getValue(14, this.server_crc);
    this.sync_stamp            = p_qry.getValue(15, this.sync_stamp);
  }
  

  public DbDao factoryNew()
  {
    // Gives the inherited DAO code a blank instance of this same class.
    return new HTRReportTravelHead();
  }

  
  public void emptyValues()
  {
    // Only the non-key columns are reset here. The report key and travel number are left to the
    // superclass call, or keep their prior values, and SetKeyForParent or fromProto sets them
    // afterwards.
    super.emptyValues();
    this.has_travel                      = false;
    this.travel_employee_company_id      = "";
    this.travel_employee_id              = "";
    this.travel_year                     = 0;
    this.travel_travel_nr                = 0;
    this.contractual_treatment_company_id = "";
    this.contractual_treatment_id         = "";
    this.notes                           = "";
  }
  
  
  @Override
  public boolean SetKeyForParent(DbDao p_parentRecord)
  {
		// The cast throws ClassCastException if the parent is not an HTRReportHead. Only the three
		// report parts are copied, so report_travel_nr keeps whatever value it had.
		HTRReportHead reportHead = (HTRReportHead)p_parentRecord;
		setReportCompanyId(reportHead.getCompanyId());
		setReportYear(reportHead.getYear());
		setReportNr(reportHead.getReportNr());
		return true;
  }
  
  
  public boolean iterateWebService(DbIteratorContainer container, errorInfo p_err) {
      // The query is built and opened only on the first call for a container. Later calls skip
      // straight to iterateOnSelf, which continues the open iteration, so changing this instance's
      // key between calls does not change the rows returned.
      if (!container.isInitialized()) {
          StringBuilder qryBld = new StringBuilder();
          // Returns only rows with local_modified greater than zero that belong to the report
          // whose three key parts this instance holds at the first call.
          qryBld.append(getSelectString())
              .append(" where local_modified > 0")
              .append(" and report_company_id = ?")
              .append(" and report_year = ?")
              .append(" and report_nr = ?");
          container.setQryString(qryBld.toString());
          DbQuery qry = container.getStmtIterate();

              qry.setParameter(this.report_company_id, 0)
                  .setParameter(this.report_year,    1)
                  .setParameter(this.report_nr,      2);

          qry.open(p_err);
      }
      return iterateOnSelf(container, p_err);
  }

  
  public void cloneValues(DbBidirectionalDao src) {
      throw new RuntimeException("NOT IMPLEMENTED !"); 
  }
  
  
  protected void setNextLocalDraftNumber(errorInfo p_err) {
      super.setNextLocalDraftNumber(p_err);
  }
  
	private void SetReportIdentFromProto(HTRReportIdent reportIdent) {
		// Key strings from the proto are trimmed to match the trimmed values getDbValues reads
		// back from the table.
		setReportCompanyId(reportIdent.getCompanyId().trim());
		setReportYear(reportIdent.getYear());
		setReportNr(reportIdent.getReportNr());
	}
	
	public void SetKeyFromProto(HTRReportTravelIdent key) {
		// Fills all four primary key fields: three from the nested report ident and the travel
		// number from the outer message.
		SetReportIdentFromProto(key.getReportId());
		setReportTravelNr(key.getTravelNr());
	}

	private void SetEmployeeIdentFromProto(HREmployeeIdent employeeIdent) {
		setTravelEmployeeCompanyId(employeeIdent.getCompanyId().trim());
		setTravelEmployeeId(employeeIdent.getEmployeeId().trim());
	}

	private void SetDataFromProto(HTRReportTravelHeadData data) {
		setHasTravel(data.getHasTravel());
		SetTravelIdent(data.getTravelId());
		// Notes are stored as received, without the trim applied to the identifier strings.
		setNotes(data.getNotes());
		setContractualTreatmentIdent(data.getContractualTreatment());
	}
	
	private void SetTravelIdent(HTRTravelIdent travelIdent) {
		SetEmployeeIdentFromProto(travelIdent.getEmployee());
		setTravelYear(travelIdent.getYear());
		setTravelTravelNr(travelIdent.getTravelNr());
	}
	
	public void setContractualTreatmentIdent(HTRContractualTreatmentIdent treatmentIdent) {
		// Both parts are trimmed, which makes this public setter and the DB read produce the same
		// form of each identifier.
		setContractualTreatmentCompanyId(treatmentIdent.getCompanyId().trim());
		setContractualTreatmentId(treatmentIdent.getContractualTreatmentId().trim());
	}
	
	@Override
	public void fromProto(GeneratedMessageV3 pbObj) {
		// The superclass runs first, and the fields set below overwrite anything it may have put
		// in them. The cast throws ClassCastException for any other message type.
		super.fromProto(pbObj);
		HTRReportTravelHeadRecord rec = (HTRReportTravelHeadRecord)pbObj;
		this.row_uid = rec.getRowUid().trim();
		// The proto carries the CRC as a hex string; ProtobufConverters turns it into the numeric
		// form stored in server_crc, and toProto turns it back with buildCrcHex.
		this.server_crc = ProtobufConverters.parseCrcHex(rec.getCrc().trim());
		SetKeyFromProto(rec.getKey());
		SetDataFromProto(rec.getData());
	}

	@Override
	public HTRReportTravelHeadRecord toProto() {
		// Builds a new message on each call from the current fields, in the same key and data
		// shape that fromProto reads. Values are sent as held, without trimming.
		return HTRReportTravelHeadRecord.newBuilder()
			.setRowUid(this.row_uid)
			.setCrc(ProtobufConverters.buildCrcHex(this.server_crc))
			.setKey(getHTRReportTravelIdent())
			.setData(getHTRReportTravelHeadData())
			.build();
	}
	
	public HTRReportIdent getHTRReportIdent() {
		return HTRReportIdent.newBuilder()
			.setCompanyId(this.report_company_id)
			.setYear(this.report_year)
			.setReportNr(this.report_nr)
			.build();
		}
	
	public HTRReportTravelIdent getHTRReportTravelIdent() {
		return HTRReportTravelIdent.newBuilder()
			.setReportId(getHTRReportIdent())
			.setTravelNr(this.report_travel_nr)
			.build();
	}
	
	public HTRTravelIdent getHTRTravelIdent() {
		// Nests the employee company and id in an HREmployeeIdent, the same structure
		// SetTravelIdent unpacks on the way in.
		return HTRTravelIdent.newBuilder()
			.setEmployee(HREmployeeIdent.newBuilder()
				.setCompanyId(this.travel_employee_company_id)
				.setEmployeeId(this.travel_employee_id))
			.setYear(this.travel_year)
			.setTravelNr(this.travel_travel_nr)
			.build();
	}
	
	public HTRContractualTreatmentIdent getHTRContractualTreatmentIdent() {
		return HTRContractualTreatmentIdent.newBuilder()
			.setCompanyId(this.contractual_treatment_company_id)
			.setContractualTreatmentId(this.contractual_treatment_id)
			.build();
	}
	
	public HTRReportTravelHeadData getHTRReportTravelHeadData() {
		// Groups every non-key column except the inherited sync columns. It is the counterpart of
		// SetDataFromProto.
		return HTRReportTravelHeadData.newBuilder()
			.setHasTravel(this.has_travel)
			.setTravelId(getHTRTravelIdent())
			.setNotes(this.notes)
			.setContractualTreatment(getHTRContractualTreatmentIdent())
			.build();
	}
	
	
	// Deletes stale rows: without report keys, rows of missing reports or of reports in the range;
	// with report keys, rows of those reports; in both cases only rows older than the sync level.
	public static int customSyncTable(int userId, IHRDateRange rangeForDelete, HTRReportIdentList reportKeys , DbSyncContext ctx, errorInfo err) {
		
    	// Holds the number of deleted rows reported by executeUpdateDelete.
    	int retVal = 0;
    	
    	DbStatement stmt = DbSelector.get().createStatement();
    	StringBuilder sqlBld = new StringBuilder();
    	sqlBld.append(" delete from ")
    		.append(HTRReportTravelHead.getTableNameSTATIC())
    		.append("\nwhere ");
    	// With no keys, a row is deleted if its report no longer exists, whatever its sync_stamp,
    	// or if its report exists, overlaps the date range and the row's sync_stamp is below the
    	// sync level. Overlap means the report ends on or after the range start and starts on or
    	// before the range end. For a range of day 10 to day 20, a report from day 5 to day 12
    	// overlaps, but one ending on day 9 does not.
    	if (reportKeys == null || reportKeys.isEmpty()) {
    		sqlBld.append("\nnot exists (")
    			.append("\n     select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" x ")
    			.append("\n     where x.company_id = ").append(HTRReportTravelHead.getTableNameSTATIC()).append(".report_company_id")
    			.append("\n     and x.year = ").append(HTRReportTravelHead.getTableNameSTATIC()).append(".report_year")
        		.append("\n     and x.report_nr = ").append(HTRReportTravelHead.getTableNameSTATIC()).append(".report_nr")
        		.append("\n)")
        	.append("\nor")
        	.append("\n(exists (")
        		.append("\n     select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" y ")
        		.append("\n     where y.company_id = ").append(HTRReportTravelHead.getTableNameSTATIC()).append(".report_company_id")
        		.append("\n     and y.year = ").append(HTRReportTravelHead.getTableNameSTATIC()).append(".report_year")
        		.append("\n     and y.report_nr = ").append(HTRReportTravelHead.getTableNameSTATIC()).append(".report_nr")
        		.append("\n     and y.end_date >= ? and y.start_date <= ?")
        		.append("\n )")
        	.append("\n and sync_stamp < ?")
        	.append("\n)");
    	} else {
    		// One parenthesised key test is generated per report key and joined with or, behind a
    		// single sync_stamp test. For two keys the clause reads sync_stamp < ? and ((...) or
    		// (...)), with 1 + 3 × 2 = 7 parameters.
    		sqlBld.append("\nsync_stamp < ?")
    			.append("\nand (")
        		.append(StringUtilities.join(
					" or ", 
        			Collections.nCopies(reportKeys.getProtoArray().size(),
        				"(report_company_id = ? and report_year = ? and report_nr = ?)")))
        		.append("\n)");
    	}
    	// The parameters below must be bound in the order the placeholders appear in the text
    	// built above.
    	stmt.setSqlString(sqlBld.toString());
        int nextIdx = 1;
    	if (reportKeys == null || reportKeys.isEmpty()) {
    		// The date bounds go in the order the placeholders appear, so the range start is
    		// compared with end_date and the range end with start_date. The sync level fills the
    		// third placeholder.
    		stmt.bind(rangeForDelete.getStartDate(), nextIdx++,  err)
    			.bind(rangeForDelete.getEndDate(),   nextIdx++, err)
    			.bind(ctx.getSyncLevel(err), nextIdx++,  err);
    	} else {
            // In this branch the sync level is the first placeholder, so it is bound before any
            // key.
            stmt.bind(ctx.getSyncLevel(err), nextIdx++,  err);
            // The same list drives the placeholder count and this loop, so each generated group
            // gets exactly its company, year and number in order. The company id is trimmed to
            // match stored values.
            for (HTRReportIdent rptIdent : reportKeys.getProtoArray()) {
            	stmt.bind(rptIdent.getCompanyId().trim(), nextIdx++, err)
            		.bind(rptIdent.getYear(), nextIdx++, err)
            		.bind(rptIdent.getReportNr(), nextIdx++, err);
            }
        }
        
    	// The whole delete runs as one statement, and its row count is returned as is.
    	retVal = stmt.executeUpdateDelete(err);
    	
		return retVal;

	}
	
	public void processProtoArray(List<HTRReportTravelHeadRecord> reportTravelHeadRecords, DbSyncContext ctx, errorInfo err) {
    	// This instance is used as a scratch record, so once the loop ends its fields hold the
    	// last record processed. An empty list writes nothing.
    	for(HTRReportTravelHeadRecord rec : reportTravelHeadRecords) {
    		// Clears the non-key columns before loading, so no value from the previous record
    		// remains in a field the new record does not fill.
    		this.emptyValues();
    		this.fromProto(rec);
    		// The sync stamp comes from the context and not from the proto. customSyncTable later
    		// compares it with the sync level to decide which rows are stale.
    		ctx.setSyncStamp(this);
    		// Written with the replace string, so a record whose four-part key already exists
    		// overwrites that row instead of failing as a duplicate.
    		this.doReplace(err);
    		// Stops at the first failed write. Rows already written by earlier iterations stay in
    		// the table.
    		if (!err.isAllOk()) {
    			break;
    		}
    	}
	}

    




/**
 * Equals the number of columns in every select, insert and replace string below, and the highest
 * position bound by bindAllColumns.
 */
public static final int getFieldCountSTATIC() {return 16;}
public static final String getSelectStringSTATIC() {return "select report_company_id, report_year, report_nr, report_travel_nr, row_uid, has_travel, travel_employee_company_id, travel_employee_id, travel_year, travel_travel_nr, contractual_treatment_company_id, contractual_treatment_id, notes, local_modified, server_crc, sync_stamp from htr_report_travel_head ";}
public static final String getTableNameSTATIC() {return "htr_report_travel_head";}
protected String getDeleteString() {return "delete from htr_report_travel_head where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? ";}
/**
 * Binds the same four key parameters as the delete string, through bindStatementByPrimaryKey or
 * bindQueryByPrimaryKey, and yields a single boolean column.
 */
protected String getExistenceQueryString() {return "select exists(select 1 from htr_report_travel_head where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ?  limit 1)";}
/**
 * Its three placeholders match the report-only binding in bindFullIterator.
 */
protected String getFullIteratorString() {return "select report_company_id, report_year, report_nr, report_travel_nr, row_uid, has_travel, travel_employee_company_id, travel_employee_id, travel_year, travel_travel_nr, contractual_treatment_company_id, contractual_treatment_id, notes, local_modified, server_crc, sync_stamp from htr_report_travel_head WHERE report_company_id = ? AND  report_year = ? AND  report_nr = ? ";}
protected String getInsertString() {return "insert into htr_report_travel_head(report_company_id, report_year, report_nr, report_travel_nr, row_uid, has_travel, travel_employee_company_id, travel_employee_id, travel_year, travel_travel_nr, contractual_treatment_company_id, contractual_treatment_id, notes, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";}
/**
 * Same column and placeholder order as the insert string, so bindAllColumns serves both.
 */
protected String getReplaceString() {return "replace into htr_report_travel_head(report_company_id, report_year, report_nr, report_travel_nr, row_uid, has_travel, travel_employee_company_id, travel_employee_id, travel_year, travel_travel_nr, contractual_treatment_company_id, contractual_treatment_id, notes, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";}
protected String getSelectByPrimaryKeyString() {return "select report_company_id, report_year, report_nr, report_travel_nr, row_uid, has_travel, travel_employee_company_id, travel_employee_id, travel_year, travel_travel_nr, contractual_treatment_company_id, contractual_treatment_id, notes, local_modified, server_crc, sync_stamp from htr_report_travel_head where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? ";}
/**
 * The twelve SET placeholders come before the four key placeholders, which is the order
 * bindForFullUpdate follows.
 */
protected String getUpdateString() {return "update htr_report_travel_head set row_uid = ?,  has_travel = ?,  travel_employee_company_id = ?,  travel_employee_id = ?,  travel_year = ?,  travel_travel_nr = ?,  contractual_treatment_company_id = ?,  contractual_treatment_id = ?,  notes = ?,  local_modified = ?,  server_crc = ?,  sync_stamp = ? where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? ";}


}
