/*
 * Stores, for each accounting-reference row_uid, its infos, a warning flag, an error flag and a
 * sync stamp in table htr_draft_expense_acc_ref_se. Each bind method fills the placeholders of one
 * SQL string in the order that string lists its columns, so a column list and its binds must
 * change together. A row takes its key from the matching HTRDraftExpenseAccountingReferenceDAO
 * row. purge deletes rows tied to draft expenses by ref_date, and rows left without a reference
 * row. Text form, hashing and equality all rest on row_uid alone.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.dao.HTRDraftExpenseAccountingReferenceDAO;

import java.util.Arrays;

public class HTRDraftExpenseAccountingReferenceSE extends HRDbBidirectionalSE {

  /**
   * Matches the five placeholders in the insert and replace strings and the offsets 0 to 4 that
   * getDbValues reads.
   */
  static final int _FieldCount = 5;

  public static int getFieldCountSTATIC(){return _FieldCount;}

  public int getFieldCount(){
    return getFieldCountSTATIC();
  }

  public static String getTableNameSTATIC(){return "htr_draft_expense_acc_ref_se";};

  @Override
  public String getTableName(){
    return getTableNameSTATIC();
  }

  protected java.lang.String row_uid;

  @Override
  public String getSelectString() {
    return getSelectStringSTATIC();
  }

  public static String getSelectStringSTATIC() {
    StringBuilder sb = new StringBuilder();
    sb.append("select ").append(getColumnsStringSTATIC(null)).append(" from ").append(getTableNameSTATIC()).append(" ");
    return sb.toString();
  }

  public static String getColumnsStringSTATIC(String prefix) {
    // Example: prefix "t" yields "t.row_uid, t.infos, ..." and null yields bare column names; the
    // trailing space lets callers append SQL directly.
    String p = prefix != null ? prefix + "." : "";
    return String.format("%1$srow_uid, %1$sinfos, %1$shas_warnings, %1$shas_errors, %1$ssync_stamp ",p);
  }

  public String getRowUid(){
    return row_uid;
  }

  public void setRowUid(String rowUid){
    row_uid = rowUid;
  }

  @Override
  protected boolean bindAllColumns(DbStatement insertQry,errorInfo err){
    insertQry
        .bind(row_uid,1,err)
        .bind(infos,2,err)
        .bind(has_warnings,3,err)
        .bind(has_errors,4,err)
        .bind(sync_stamp,5,err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement updateQry,errorInfo err){
    updateQry
        .bind(row_uid,1,err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement fullUpdateQry,errorInfo err){
    // The key is bound last because the update string's where clause comes after the four set
    // columns.
    fullUpdateQry
        .bind(infos,1,err)
        .bind(has_warnings,2,err)
        .bind(has_errors,3,err)
        .bind(sync_stamp,4,err)
        .bind(row_uid,5,err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery selQry,errorInfo err){
    // Query parameters are zero-based here, while statement binds start at 1.
    selQry.setParameter(row_uid,0);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery iterQry,errorInfo err){
    // Nothing is bound because the full iterator string has no where clause.
    return true;
  }

  public void getDbValues(DbBaseQuery qry,int offset){
    // Only row_uid is trimmed. The offset lets a caller read these columns from a wider joined
    // row: with offset 3, row_uid comes from column 3 and sync_stamp from column 7.
    row_uid = qry.getValue(offset,row_uid).trim();
    infos = qry.getValue(offset+1,infos);
    has_warnings = qry.getValue(offset+2,has_warnings);
    has_errors = qry.getValue(offset+3,has_errors);
    sync_stamp = qry.getValue(offset+4,sync_stamp);
  }

  @Override
  public void getDbValues(DbBaseQuery qry){
    getDbValues(qry,0);
  }

  @Override
  protected String getDeleteString() {
    return  "delete from htr_draft_expense_acc_ref_se where row_uid = ?";
  }

  @Override
  protected String getExistenceQueryString() {
    return  "select exists(select 1 from htr_draft_expense_acc_ref_se where row_uid = ? limit 1)";
  }

  @Override
  protected String getFullIteratorString() {
    return  "select row_uid, infos, has_warnings, has_errors, sync_stamp from htr_draft_expense_acc_ref_se";
  }

  @Override
  protected String getInsertString() {
    return  "insert into htr_draft_expense_acc_ref_se(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?,?,?,?,?)";
  }

  @Override
  protected String getReplaceString() {
    return  "replace into htr_draft_expense_acc_ref_se(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?,?,?,?,?)";
  }

  @Override
  protected String getSelectByPrimaryKeyString() {
    return  "select row_uid, infos, has_warnings, has_errors, sync_stamp from htr_draft_expense_acc_ref_se where row_uid = ?";
  }

  @Override
  protected String getUpdateString() {
    return  "update htr_draft_expense_acc_ref_se set infos = ?, has_warnings = ?, has_errors = ?, sync_stamp = ?  where row_uid = ?";
  }

  @Override
  public final DbDao factoryNew() {
    return new HTRDraftExpenseAccountingReferenceSE();
  }

  @Override
  public void emptyValues() {
    super.emptyValues();
  }

  @Override
  public void setPrimaryKeyFromSourceDao (DbBidirectionalDao pDAO) {
    // The source must be an HTRDraftExpenseAccountingReferenceDAO; sharing its row_uid ties this
    // row one-to-one to that reference row.
    row_uid = ((HTRDraftExpenseAccountingReferenceDAO)pDAO).getRowUid();
  }

  /**
   * keepRange start and end fill the two between placeholders, in that order. Also deletes rows
   * whose reference row no longer exists.
   */
  public static int purge(int numOfYears,IHRDateRange keepRange, errorInfo pError) {
    // The first branch joins the draft expense (x) to its accounting reference (z) and matches z
    // to the row being deleted. A row is removed when its expense's ref_date lies within the
    // range, both bounds included as with between.
    DbStatement lSEL = DbSelector.get().createStatement();
    StringBuilder lSb = new StringBuilder();
    lSb.append(" delete from ").append(HTRDraftExpenseAccountingReferenceSE.getTableNameSTATIC());
    lSb.append("\nwhere exists (");
    lSb.append("\n  select 1 from ").append(HTRDraftExpense.getTableNameSTATIC()).append(" x");
    lSb.append(", ").append(HTRDraftExpenseAccountingReference.getTableNameSTATIC()).append(" z");
    lSb.append("\n  where x.ref_date between ? and ?");
    lSb.append("\n  and z.fk_draft_expense_row_uid = x.row_uid");
    lSb.append("\n  and z.row_uid = ").append(HTRDraftExpenseAccountingReferenceSE.getTableNameSTATIC());
    lSb.append(".row_uid");
    lSb.append("\n)");
    lSb.append("\nor not exists (");
    lSb.append("\n  select 1 from ").append(HTRDraftExpenseAccountingReference.getTableNameSTATIC()).append(" y");
    lSb.append("\n  where y.row_uid = ").append(HTRDraftExpenseAccountingReferenceSE.getTableNameSTATIC());
    lSb.append(".row_uid");
    lSb.append("\n)");
    lSEL.setSqlString(lSb.toString());
    lSEL.bind(keepRange.getStartDate(),1,pError)
        .bind(keepRange.getEndDate(),2,pError);

    return lSEL.executeUpdateDelete(pError);
  }

  @Override
  public String toString() {
    // Joining a single value yields just row_uid, so hashCode stays consistent with equals, which
    // also compares only row_uid.
    return StringUtilities.join("/", Arrays.asList(
        row_uid
    ));
  }

  @Override
  public int hashCode() {
    return toString().hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof HTRDraftExpenseAccountingReferenceSE))
      return false;
    else
      return StringUtilities.Equal(((HTRDraftExpenseAccountingReferenceSE) obj).row_uid, this.row_uid);
  }

}
