/*
 * Maps rows of the htr_travel_workflow table, each holding one travel's approve, reject and cancel
 * permissions, notes, a pending upload action and a last modification time, keyed by company,
 * employee, year, travel number and user. The bind methods and getDbValues depend on fixed column
 * orders that must stay in step with the SQL strings at the end of the class. processProtoArray
 * turns each received workflow record into employee tables, a workflow row, a travel head row and
 * a DMS entry, stamping rows through the sync context. customSyncTable deletes one user's rows
 * whose sync_stamp is below the context's sync level, limited either to a date range or to an
 * explicit list of travels. toProto and cloneValues always throw.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRWorkflowAction;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelIdentList;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.webservices.HRWebAppUserInfoParser;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.zobjects.dms.ZDms;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The five-column key includes user_id, so the same travel can be stored once per user, each copy
 * with its own permissions and notes.
 */
public class HTRTravelWorkflow extends HRBidirectionalQueuableDaoUID implements IHTRWorkflowAction
{

  // FIELDS
  protected String  travel_company_id;
  /**
   * Key column alongside travel_company_id, travel_year, travel_nr and user_id; values loaded from
   * the database or from protos are trimmed, and customSyncTable trims list values the same way so
   * that comparisons match.
   */
  protected String  travel_employee_id;
  protected int     travel_year;
  protected int     travel_nr;
  /**
   * Part of the primary key but not of bindFullIterator, so the full iterator returns the rows of
   * every user for one travel.
   */
  protected int     user_id;
  /**
   * Filled from the record's can_approve flag in fromProto; allow_reject and allow_cancel come
   * from can_reject and can_cancel.
   */
  protected boolean allow_approve;
  protected boolean allow_reject;
  protected boolean allow_cancel;
  protected String  local_notes;
  // action to be performed when uploading
  protected int           local_action;
  /**
   * emptyValues resets this to HRDateTime.zero() and local_action to -1; fromProto in this class
   * overwrites last_modify but never local_action, so a row written by processProtoArray is stored
   * with -1.
   */
  protected IHRDateTime   last_modify;

  // GETTERS and SETTERS
  // getFieldCount
  public int getFieldCount()
  {
    // 15 is the number of columns in every select, insert and replace string below.
    return getFieldCountSTATIC();
  }// getFieldCount

  // getTableName
  @Override
  public String getTableName()
  {
    return getTableNameSTATIC();
  }// getTableName

  // getSelectString
  @Override
  public String getSelectString()
  {
    return getSelectStringSTATIC();
  }// getSelectString

  //travel_company_id...
  public String getTravelCompanyId()
  {
    return this.travel_company_id;
  }// getTravelCompanyId
  public void setTravelCompanyId(String newVal)
  {
    this.travel_company_id = newVal;
  }// setTravelCompanyId

  //travel_employee_id...
  public String getTravelEmployeeId()
  {
    return this.travel_employee_id;
  }// getTravelEmployeeId
  public void setTravelEmployeeId(String newVal)
  {
    this.travel_employee_id = newVal;
  }// setTravelEmployeeId

  //travel_year...
  public int getTravelYear()
  {
    return this.travel_year;
  }// getTravelYear
  public void setTravelYear(int newVal)
  {
    this.travel_year = newVal;
  }// setTravelYear

  //travel_nr...
  public int getTravelNr()
  {
    return this.travel_nr;
  }// getTravelNr
  public void setTravelNr(int newVal)
  {
    this.travel_nr = newVal;
  }// setTravelNr

  //user_id...
  public int getUserId()
  {
    return this.user_id;
  }// getUserId
  public void setUserId(int newVal)
  {
    this.user_id = newVal;
  }// setUserId

  //allow_approve...
  public boolean getAllowApprove()
  {
    return this.allow_approve;
  }// getAllowApprove
  public void setAllowApprove(boolean newVal)
  {
    this.allow_approve = newVal;
  }// setAllowApprove

  //allow_reject...
  public boolean getAllowReject()
  {
    return this.allow_reject;
  }// getAllowReject
  public void setAllowReject(boolean newVal)
  {
    this.allow_reject = newVal;
  }// setAllowReject

  //allow_cancel...
  public boolean getAllowCancel()
  {
    return this.allow_cancel;
  }// getAllowCancel
  public void setAllowCancel(boolean newVal)
  {
    this.allow_cancel = newVal;
  }// setAllowCancel

  //local_notes...
  public String getLocalNotes()
  {
    return this.local_notes;
  }// getLocalNotes
  public void setLocalNotes(String newVal)
  {
    this.local_notes = newVal;
  }// setLocalNotes

  //local_action...
  public int getLocalAction()
  {
    return this.local_action;
  }// getLocalAction
  public void setLocalAction(int newVal)
  {
    this.local_action = newVal;
  }// setLocalAction

  //last_modify...
  public IHRDateTime getLastModify()
  {
    return this.last_modify;
  }// getLastModify
  public void setLastModify(IHRDateTime newVal)
  {
    this.last_modify = newVal;
  }// setLastModify

  // bindAllColumns
  @Override
  protected boolean bindAllColumns( DbStatement stmt, errorInfo err )
  {
    // Placeholders 1 to 15 follow the column order of getInsertString and getReplaceString; bind
    // failures are recorded only in err, and the method returns true in every case.
    stmt.bind( this.travel_company_id, 1, err )
        .bind( this.travel_employee_id, 2, err )
        .bind( this.travel_year, 3, err )
        .bind( this.travel_nr, 4, err )
        .bind( this.user_id, 5, err )
        .bind( this.row_uid, 6, err )
        .bind( this.allow_approve, 7, err )
        .bind( this.allow_reject, 8, err )
        .bind( this.allow_cancel, 9, err )
        .bind( this.local_notes, 10, err )
        .bind( this.local_action, 11, err )
        .bind( this.last_modify, 12, err )
        .bind( this.local_modified, 13, err )
        .bind( this.server_crc, 14, err )
        .bind( this.sync_stamp, 15, err );
    return true;
  }// bindAllColumns

  // bindStatementByPrimaryKey
  @Override
  protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo err )
  {
    // Binds the five key columns 1 to 5 in the order of the where clauses of getDeleteString,
    // getExistenceQueryString and getSelectByPrimaryKeyString.
    stmt.bind( this.travel_company_id, 1, err )
        .bind( this.travel_employee_id, 2, err )
        .bind( this.travel_year, 3, err )
        .bind( this.travel_nr, 4, err )
        .bind( this.user_id, 5, err );
    return true;
  }// bindStatementByPrimaryKey

  protected boolean bindForFullUpdate( DbStatement stmt, errorInfo err )
  {
    // The ten data columns come first (1 to 10) and the key comes last (11 to 15), because
    // getUpdateString puts its set list before its where clause.
    stmt.bind( this.row_uid, 1, err )
        .bind( this.allow_approve, 2, err )
        .bind( this.allow_reject, 3, err )
        .bind( this.allow_cancel, 4, err )
        .bind( this.local_notes, 5, err )
        .bind( this.local_action, 6, err )
        .bind( this.last_modify, 7, err )
        .bind( this.local_modified, 8, err )
        .bind( this.server_crc, 9, err )
        .bind( this.sync_stamp, 10, err )
        .bind( this.travel_company_id, 11, err )
        .bind( this.travel_employee_id, 12, err )
        .bind( this.travel_year, 13, err )
        .bind( this.travel_nr, 14, err )
        .bind( this.user_id, 15, err );
    return true;
  }// bindForFullUpdate

  // bindQueryByPrimaryKey
  @Override
  protected boolean bindQueryByPrimaryKey(  DbBaseQuery q, errorInfo err )
  {
    // Query parameters here start at index 0, while the DbStatement binds above start at 1.
    q.setParameter( this.travel_company_id, 0 );
    q.setParameter( this.travel_employee_id, 1 );
    q.setParameter( this.travel_year, 2 );
    q.setParameter( this.travel_nr, 3 );
    q.setParameter( this.user_id, 4 );
    return true;
  }// bindQueryByPrimaryKey

  @Override
  protected boolean bindFullIterator( DbBaseQuery q, errorInfo err )
  {
    // Only four values, with user_id left out, matching the four placeholders of
    // getFullIteratorString.
    q.setParameter( this.travel_company_id, 0 );
    q.setParameter( this.travel_employee_id, 1 );
    q.setParameter( this.travel_year, 2 );
    q.setParameter( this.travel_nr, 3 );
    return true;
  }// bindFullIterator

  // getDbValues
  public void getDbValues( DbBaseQuery q, int offset )
  {
    // Column positions follow getSelectStringSTATIC; the offset lets a caller read these columns
    // from a wider row, e.g. with offset 5, travel_company_id is read from column 5 and sync_stamp
    // from column 19.
    this.travel_company_id = q.getValue( offset + 0, this.travel_company_id ).trim();
    this.travel_employee_id = q.getValue( offset + 1, this.travel_employee_id ).trim();
    this.travel_year = q.getValue( offset + 2, this.travel_year );
    this.travel_nr = q.getValue( offset + 3, this.travel_nr );
    this.user_id = q.getValue( offset + 4, this.user_id );
    this.row_uid = q.getValue( offset + 5, this.row_uid ).trim();
    this.allow_approve = q.getValue( offset + 6, this.allow_approve );
    this.allow_reject = q.getValue( offset + 7, this.allow_reject );
    this.allow_cancel = q.getValue( offset + 8, this.allow_cancel );
    this.local_notes = q.getValue( offset + 9, this.local_notes ).trim();
    this.local_action = q.getValue( offset + 10, this.local_action );
    this.last_modify = q.getValue( offset + 11, this.last_modify );
    this.local_modified = q.getValue( offset + 12, this.local_modified );
    this.server_crc = q.getValue( offset + 13, this.server_crc );
    this.sync_stamp = q.getValue( offset + 14, this.sync_stamp );
  }// getDbValues
  // getDbValues
  protected void getDbValues( DbBaseQuery q )
  {
    // Plain select results start at column 0.
    getDbValues( q, 0 );
  }// getDbValues

  // factoryNew
  public DbDao factoryNew()
  {
    return new HTRTravelWorkflow();
  }// factoryNew

  // emptyValues
  @Override
  public void emptyValues()
  {
    // Travel key fields and user_id are not reset here; callers such as processProtoArray fill
    // them through fromProto and setUserId.
    super.emptyValues();
    this.allow_cancel = false;
    this.allow_approve = false;
    this.allow_reject = false;
    this.local_action = -1;
    this.local_notes = "";
    this.last_modify = HRDateTime.zero();
  }// emptyValues

  // cloneValues
  @Override
  public void cloneValues( DbBidirectionalDao source )
  {
    // Always throws, so workflow rows cannot be copied through the generic bidirectional DAO path.
    IllegalConditionException.throwNew( "NOT IMPLEMENTED !" );
  }// cloneValues

  private void SetEmployeeIdentFromProto( HrEmployee.HREmployeeIdent empid ) {
    // Trimmed so that the key matches the trimmed values getDbValues loads and the trimmed values
    // customSyncTable binds.
    this.travel_company_id = empid.getCompanyId().trim();
    this.travel_employee_id = empid.getEmployeeId().trim();
  }// SetEmployeeIdentFromProto

  public void setTravelIdentFromProto( HrHtrData.HTRTravelIdent trip_ident ) {
    this.SetEmployeeIdentFromProto( trip_ident.getEmployee() );
    this.travel_year = trip_ident.getYear();
    this.travel_nr = trip_ident.getTravelNr();
  }// setTravelIdentFromProto

  public HrHtrData.HTRTravelIdent getTravelIdent() {
    // Builds the same travel key that setTravelIdentFromProto reads, from the current field values
    // without trimming them again.
    return HrHtrData.HTRTravelIdent.newBuilder()
            .setEmployee( this.getTravelEmployeeIdent() )
            .setYear( this.travel_year )
            .setTravelNr( this.travel_nr )
            .build();
  }// getTravelIdent

  private HrEmployee.HREmployeeIdent getTravelEmployeeIdent() {
    return HrEmployee.HREmployeeIdent.newBuilder()
            .setCompanyId( this.travel_company_id )
            .setEmployeeId( this.travel_employee_id )
            .build();
  }// getTravelEmployeeIdent

  @Override
  public void fromProto( GeneratedMessageV3 in_proto_msg ){

    // The superclass reads its part of the message first; row_uid is then taken from getRowUID
    // after that call.
    super.fromProto( in_proto_msg );

    // Any message type other than HTRWorkflowTravelRecord fails here with a ClassCastException.
    HrHtrDataTravel.HTRWorkflowTravelRecord travel_record_proto = (HrHtrDataTravel.HTRWorkflowTravelRecord)in_proto_msg;

    this.row_uid = getRowUID();
    // The CRC arrives as a hex string and is trimmed before parsing.
    this.server_crc = ProtobufConverters.parseCrcHex( travel_record_proto.getCrc().trim()  );

    this.setTravelIdentFromProto(travel_record_proto.getKey());

    this.allow_cancel = travel_record_proto.getData().getCanCancel();
    this.allow_approve = travel_record_proto.getData().getCanApprove();
    this.allow_reject = travel_record_proto.getData().getCanReject();

    this.last_modify = ProtobufConverters.parse( travel_record_proto.getLastModify() );

    this.local_notes = travel_record_proto.getData().getNotes().trim();
  }// fromProto

  // toProto
  @Override
  public GeneratedMessageV3 toProto()
  {
    // Always throws; the return below is never reached at runtime.
    IllegalConditionException.throwNew( "NOT IMPLEMENTED !" );
    return null;
    // throw won't return at all. Just to make javac happy...
  }// toProto

  /**
   * Returns the result of executeUpdateDelete. Placeholder 1 is the sync level and 2 is user_id;
   * after that come either the two range dates or four values per listed travel, e.g. two travels
   * use placeholders 3 to 10.
   */
  public static int customSyncTable(
          int user_id,
          IHRDateRange range,
          HTRTravelIdentList only_these_unconditionally,
          DbSyncContext ctx,
          errorInfo err
  ){

    // only $user_id records older than the sync level
    //  are checked for deletion.

    // IF $only_these_unconditionally IS NULL or empty:
    //  only trips contained in date range (or without a travel head)
    //  are checked for possible deletion.
    // IF $only_these_unconditionally IS NOT EMPTY:
    //  only trips contained in $only_these_unconditionally are checked
    //  for possible deletion.

    DbStatement sqlStatement = DbSelector.get().createStatement();
    StringBuilder sb = new StringBuilder();

    // Base condition shared by both branches: only this user's rows whose sync_stamp is below the
    // sync level.
    sb.append( " delete from " )
      .append( HTRTravelWorkflow.getTableNameSTATIC() )
      .append( "\n" )
      .append( "where sync_stamp < ?" )
      .append( "\n" )
      .append( "and user_id = ?" );

    // This test must match the one before binding, so that the placeholders written into the SQL
    // and the values bound to them agree.
    if( only_these_unconditionally == null || only_these_unconditionally.isEmpty() ){

      // A row qualifies if its travel head overlaps the range (end_date >= start and start_date <=
      // end; e.g. a head from Feb 20 to Mar 2 overlaps a March range) or if it has no travel head
      // at all.
      sb.append("\n")
              .append("and (")
              .append("\n")
              .append( "exists (")
              .append( "\n" )
              .append( "  select 1 from " ).append( HTRTravelHead.getTableNameSTATIC() ).append( " x " )
              .append( "\n" )
              .append( "  where x.company_id = " ).append( HTRTravelWorkflow.getTableNameSTATIC() ).append( ".travel_company_id" )
              .append( "\n" )
              .append( "  and x.employee_id = " ).append( HTRTravelWorkflow.getTableNameSTATIC() ).append( ".travel_employee_id" )
              .append( "\n" )
              .append( "  and x.year = " ).append( HTRTravelWorkflow.getTableNameSTATIC() ).append( ".travel_year" )
              .append( "\n" )
              .append( "  and x.travel_nr = " ).append( HTRTravelWorkflow.getTableNameSTATIC() ).append( ".travel_nr" )
              .append( "\n" )
              .append( "  and x.end_date >= ? and x.start_date <= ?" )
              .append( "\n" )
              .append( " )" )
              .append( "\n" )
              .append( "or not exists (" )
              .append( "\n" )
              .append( "  select 1 from " ).append( HTRTravelHead.getTableNameSTATIC() ).append( " y " )
              .append( "\n" )
              .append( "  where y.company_id = " ).append( HTRTravelWorkflow.getTableNameSTATIC() ).append( ".travel_company_id" )
              .append( "\n" )
              .append( "  and y.employee_id = " ).append( HTRTravelWorkflow.getTableNameSTATIC() ).append( ".travel_employee_id" )
              .append( "\n" )
              .append( "  and y.year = " ).append( HTRTravelWorkflow.getTableNameSTATIC() ).append( ".travel_year" )
              .append( "\n" )
              .append( "  and y.travel_nr = " ).append( HTRTravelWorkflow.getTableNameSTATIC() ).append( ".travel_nr" )
              .append( "\n" )
              .append( " )" )
              .append( "\n" )
              .append( ")" );

    } else {

      // nCopies repeats the same four-column group once per listed travel and join links the
      // groups with " or ", e.g. two travels give "(…) or (…)".
      sb.append("\n")
              .append( "and (" )
              .append( StringUtilities.join(
                      " or ",
                      Collections.nCopies(
                              only_these_unconditionally.getProtoArray().size(),
                              "(travel_company_id = ? and travel_employee_id = ? and travel_year = ? and travel_nr = ?)"
                      )
              ) )
              .append( "\n" )
              .append( ") ")
      ;

    }// use travel list

    sqlStatement.setSqlString(sb.toString());

    // Values are bound in the order their placeholders appear in the SQL built above.
    sqlStatement.bind( ctx.getSyncLevel( err ), 1, err )
                .bind( user_id, 2, err );
    // Counter for the next free placeholder, advanced by every bind in both branches.
    int placeholder = 3;

    if( only_these_unconditionally == null || only_these_unconditionally.isEmpty() ) {
      // Start date first, then end date, matching "x.end_date >= ? and x.start_date <= ?".
      sqlStatement.bind( range.getStartDate(), placeholder++, err )
                  .bind( range.getEndDate(), placeholder++, err );
    } else {
      HrHtrData.HTRTravelIdent  single_travel_ident;

      for (Iterator<HrHtrData.HTRTravelIdent> iter = only_these_unconditionally.getProtoArray().iterator(); iter.hasNext(); ) {
        single_travel_ident = iter.next();
        // Each travel consumes four placeholders in the order company, employee, year, travel
        // number, the same order as the repeated group in the SQL.
        sqlStatement.bind( single_travel_ident.getEmployee().getCompanyId().trim(), placeholder++, err )
                    .bind( single_travel_ident.getEmployee().getEmployeeId().trim(), placeholder++, err )
                    .bind( single_travel_ident.getYear(), placeholder++, err )
                    .bind( single_travel_ident.getTravelNr(), placeholder++, err );
      }// for each travel

    }// bind travel list

    return sqlStatement.executeUpdateDelete(err);
  }// customSyncTable

  /**
   * For each record it fills the employee tables, the workflow row, the travel head and the DMS
   * entry in that order, and stops at the first error left in err; records handled before that
   * point are not undone here.
   */
  public void processProtoArray(
          List<HrHtrDataTravel.HTRWorkflowTravelRecord> proto_array,
          int user_id,
          String dms_base_path,
          DbSyncContext ctx,
          Context application_context,
          errorInfo err
  ){

    // A single parser and a single head object are reused for every record; both are reset or
    // refilled on each pass.
    HRWebAppUserInfoParser          hrwebapp_parser = new HRWebAppUserInfoParser();
    HTRTravelHead                   travel_head = new HTRTravelHead();

    HrHtrDataTravel.HTRWorkflowTravelRecord travel_record_proto;

    for( Iterator<HrHtrDataTravel.HTRWorkflowTravelRecord> iter = proto_array.iterator(); iter.hasNext(); ){

      // employee tables first
      travel_record_proto = iter.next();
      // Employee data goes in before the travel rows that refer to it.
      hrwebapp_parser.updateTablesFromProto(
              travel_record_proto.getData().getEmployee(),
              err
      );
      if( !err.isAllOk() ) {
        break;
      }// notify error


      // htr_travel_workflow save and update...
      this.emptyValues();
      // emptyValues runs first so that fields the proto does not set, such as local_action, do not
      // carry over from the previous record.
      this.fromProto( travel_record_proto );

      // user_id is not part of the proto and has to be set after fromProto.
      this.setUserId(user_id);
      // The stamp is what customSyncTable later compares with the sync level when it decides which
      // rows to delete.
      ctx.setSyncStamp( this );

      // Writes the workflow row for this key; failures reach err and stop the loop.
      this.doReplace( err );
      if( !err.isAllOk() ){
        break;
      }// notify error


      // htr_travel_head
      travel_head.emptyValues();
      // The travel head is filled from the same workflow record.
      travel_head.fromProto( travel_record_proto );
      ctx.setSyncStamp( travel_head );
      travel_head.doReplace( err );
      if( !err.isAllOk() ){
        break;
      }// notify error

      // dms entry
      String dms_title = null;
      // Without an application context the DMS title stays null.
      if( application_context != null ) {
        dms_title = application_context.getString(
                R.string.htr_travel_summary_dms_doc_title
        );
      }

      // Needs the head's DMS id, so this step has to come after travel_head.fromProto.
      ZDms.factoryKnownDmsEntry(
              travel_head.getDmsId(),
              dms_title,
              dms_base_path,
              err
      );
      if( !err.isAllOk() ){
        break;
      }// notify error

    }// for each record

  }// processProtoArray

  // getFieldCountSTATIC
  public final static int getFieldCountSTATIC()
  {
    // Counts the columns listed in getSelectStringSTATIC.
    return 15;
  }// getFieldCountSTATIC

  // getSelectStringSTATIC
  public final static String getSelectStringSTATIC()
  {
    // This column order is the one that getDbValues offsets 0 to 14 follow.
    return "select travel_company_id, travel_employee_id, travel_year, travel_nr, user_id, row_uid, allow_approve, allow_reject, allow_cancel, local_notes, local_action, last_modify, local_modified, server_crc, sync_stamp from htr_travel_workflow ";
  }// getSelectStringSTATIC

  // getTableNameSTATIC
  public final static String getTableNameSTATIC()
  {
    return "htr_travel_workflow";
  }// getTableNameSTATIC

  // getDeleteString
  protected String getDeleteString() { return "delete from htr_travel_workflow where travel_company_id = ? AND  travel_employee_id = ? AND  travel_year = ? AND  travel_nr = ? AND  user_id = ? ";}

  // getExistenceQueryString
  protected String getExistenceQueryString() { return "select exists(select 1 from htr_travel_workflow where travel_company_id = ? AND  travel_employee_id = ? AND  travel_year = ? AND  travel_nr = ? AND  user_id = ?  limit 1)";}

  // getFullIteratorString
  protected String getFullIteratorString() { return "select travel_company_id, travel_employee_id, travel_year, travel_nr, user_id, row_uid, allow_approve, allow_reject, allow_cancel, local_notes, local_action, last_modify, local_modified, server_crc, sync_stamp from htr_travel_workflow WHERE travel_company_id = ? AND  travel_employee_id = ? AND  travel_year = ? AND  travel_nr = ? ";}

  /**
   * Column order matches bindAllColumns placeholders 1 to 15.
   */
  protected String getInsertString() { return "insert into htr_travel_workflow(travel_company_id, travel_employee_id, travel_year, travel_nr, user_id, row_uid, allow_approve, allow_reject, allow_cancel, local_notes, local_action, last_modify, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";}
  /**
   * Same column order as the insert string; replace into inserts a new row or overwrites the
   * existing row that has the same key.
   */
  protected String getReplaceString() { return "replace into htr_travel_workflow(travel_company_id, travel_employee_id, travel_year, travel_nr, user_id, row_uid, allow_approve, allow_reject, allow_cancel, local_notes, local_action, last_modify, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";}
  protected String getSelectByPrimaryKeyString() { return "select travel_company_id, travel_employee_id, travel_year, travel_nr, user_id, row_uid, allow_approve, allow_reject, allow_cancel, local_notes, local_action, last_modify, local_modified, server_crc, sync_stamp from htr_travel_workflow where travel_company_id = ? AND  travel_employee_id = ? AND  travel_year = ? AND  travel_nr = ? AND  user_id = ? ";}
  /**
   * The set list matches bindForFullUpdate positions 1 to 10 and the where clause matches
   * positions 11 to 15.
   */
  protected String getUpdateString() { return "update htr_travel_workflow set row_uid = ?,  allow_approve = ?,  allow_reject = ?,  allow_cancel = ?,  local_notes = ?,  local_action = ?,  last_modify = ?,  local_modified = ?,  server_crc = ?,  sync_stamp = ? where travel_company_id = ? AND  travel_employee_id = ? AND  travel_year = ? AND  travel_nr = ? AND  user_id = ? ";}


}// HTRTravelWorkflow
