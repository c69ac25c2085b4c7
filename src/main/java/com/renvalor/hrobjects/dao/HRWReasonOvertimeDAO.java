/*
 * Maps one row of the hrw_diff_reason_overtimes table onto fields and supplies the SQL text and
 * parameter binding that the DbSyncableDao base works with. Six columns form the key:
 * fk_company_id, plantb_id, presgrp_id, is_approver, source_id and target_id. The four description
 * and process columns, has_mandatory_cause and sync_stamp are the data. Each SQL string's
 * placeholders line up with the index order of one bind method: insert and replace with
 * bindAllColumns, the key-based strings with the primary-key binders, update with
 * bindForFullUpdate and the full iterator with bindFullIterator.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

import java.util.Arrays;

public abstract class HRWReasonOvertimeDAO extends DbSyncableDao {

   /**
    * The six fields from fk_company_id to target_id are the key; equals, hashCode, toString and
    * every where clause use only these.
    */
   protected String fk_company_id;
   protected String plantb_id;
   protected String presgrp_id;
   protected boolean is_approver;
   protected String source_id;
   protected String target_id;
   protected String source_description;
   protected String source_process_id;
   protected String target_description;
   protected String target_process_id;
   protected boolean has_mandatory_cause;

   /**
    * The 12 counts the eleven table fields plus sync_stamp, which is inherited.
    */
   public int getFieldCount() {
      return getFieldCountSTATIC();
   }

   public String getTableName() {
      return getTableNameSTATIC();
   }

   public String getSelectString() {
      return getSelectStringSTATIC();
   }

   /**
    * %1$s reuses the single argument in every slot, so alias "r" gives "r.fk_company_id,
    * r.plantb_id, ..." and null gives bare column names; the trailing space lets a caller append "
    * from ..." directly.
    */
   public static String getColumnsStringSTATIC(String tableAlias) {
      return String.format("%1$sfk_company_id, %1$splantb_id, %1$spresgrp_id, %1$sis_approver, %1$ssource_id, %1$starget_id, %1$ssource_description, %1$ssource_process_id, %1$starget_description, %1$starget_process_id, %1$shas_mandatory_cause, %1$ssync_stamp ", tableAlias != null ? tableAlias + "." : "");
   }

   /**
    * The column order here is the order getDbValues reads, starting at position 0.
    */
   public static String getSelectStringSTATIC() {
      return "select " + getColumnsStringSTATIC(null) + " from " + getTableNameSTATIC() + " ";
   }

   public String getFkCompanyId() {
      return this.fk_company_id;
   }

   public void setFkCompanyId(String fk_company_id) {
      this.fk_company_id = fk_company_id;
   }

   public String getPlantbId() {
      return this.plantb_id;
   }

   public void setPlantbId(String plantb_id) {
      this.plantb_id = plantb_id;
   }

   public String getPresgrpId() {
      return this.presgrp_id;
   }

   public void setPresgrpId(String presgrp_id) {
      this.presgrp_id = presgrp_id;
   }

   public boolean getIsApprover() {
      return this.is_approver;
   }

   public void setIsApprover(boolean is_approver) {
      this.is_approver = is_approver;
   }

   public String getSourceId() {
      return this.source_id;
   }

   public void setSourceId(String source_id) {
      this.source_id = source_id;
   }

   public String getTargetId() {
      return this.target_id;
   }

   public void setTargetId(String target_id) {
      this.target_id = target_id;
   }

   public String getSourceDescription() {
      return this.source_description;
   }

   public void setSourceDescription(String source_description) {
      this.source_description = source_description;
   }

   public String getSourceProcessId() {
      return this.source_process_id;
   }

   public void setSourceProcessId(String source_process_id) {
      this.source_process_id = source_process_id;
   }

   public String getTargetDescription() {
      return this.target_description;
   }

   public void setTargetDescription(String target_description) {
      this.target_description = target_description;
   }

   public String getTargetProcessId() {
      return this.target_process_id;
   }

   public void setTargetProcessId(String target_process_id) {
      this.target_process_id = target_process_id;
   }

   public boolean getHasMandatoryCause() {
      return this.has_mandatory_cause;
   }

   public void setHasMandatoryCause(boolean has_mandatory_cause) {
      this.has_mandatory_cause = has_mandatory_cause;
   }

   /**
    * Indexes 1 to 12 follow the column list of getInsertString and getReplaceString. It returns
    * true without looking at error, so callers must inspect error themselves.
    */
   protected boolean bindAllColumns(DbStatement stmt, errorInfo error) {
      stmt.bind(this.fk_company_id, 1, error);
      stmt.bind(this.plantb_id, 2, error);
      stmt.bind(this.presgrp_id, 3, error);
      stmt.bind(this.is_approver, 4, error);
      stmt.bind(this.source_id, 5, error);
      stmt.bind(this.target_id, 6, error);
      stmt.bind(this.source_description, 7, error);
      stmt.bind(this.source_process_id, 8, error);
      stmt.bind(this.target_description, 9, error);
      stmt.bind(this.target_process_id, 10, error);
      stmt.bind(this.has_mandatory_cause, 11, error);
      stmt.bind(this.sync_stamp, 12, error);
      return true;
   }

   /**
    * Binds the six key columns at 1 to 6, matching the where clauses of the delete, existence and
    * select-by-key strings.
    */
   protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo error) {
      stmt.bind(this.fk_company_id, 1, error);
      stmt.bind(this.plantb_id, 2, error);
      stmt.bind(this.presgrp_id, 3, error);
      stmt.bind(this.is_approver, 4, error);
      stmt.bind(this.source_id, 5, error);
      stmt.bind(this.target_id, 6, error);
      return true;
   }

   /**
    * The update statement lists its set columns first, so data fields take 1 to 6 and the key
    * takes 7 to 12. Reordering the set list in getUpdateString means renumbering here too.
    */
   protected boolean bindForFullUpdate(DbStatement stmt, errorInfo error) {
      stmt.bind(this.source_description, 1, error);
      stmt.bind(this.source_process_id, 2, error);
      stmt.bind(this.target_description, 3, error);
      stmt.bind(this.target_process_id, 4, error);
      stmt.bind(this.has_mandatory_cause, 5, error);
      stmt.bind(this.sync_stamp, 6, error);
      stmt.bind(this.fk_company_id, 7, error);
      stmt.bind(this.plantb_id, 8, error);
      stmt.bind(this.presgrp_id, 9, error);
      stmt.bind(this.is_approver, 10, error);
      stmt.bind(this.source_id, 11, error);
      stmt.bind(this.target_id, 12, error);
      return true;
   }

   /**
    * Query parameters start at 0 here, while stmt.bind above starts at 1; the post-increment
    * yields indexes 0 to 5.
    */
   protected boolean bindQueryByPrimaryKey(DbBaseQuery q, errorInfo error) {
      int param = 0;
      q.setParameter(this.fk_company_id, param++);
      q.setParameter(this.plantb_id, param++);
      q.setParameter(this.presgrp_id, param++);
      q.setParameter(this.is_approver, param++);
      q.setParameter(this.source_id, param++);
      q.setParameter(this.target_id, param++);
      return true;
   }

   /**
    * Only five key columns are bound, with target_id left out, so the full iterator matches every
    * target row for one source.
    */
   protected boolean bindFullIterator(DbBaseQuery q, errorInfo error) {
      int param = 0;
      q.setParameter(this.fk_company_id, param++);
      q.setParameter(this.plantb_id, param++);
      q.setParameter(this.presgrp_id, param++);
      q.setParameter(this.is_approver, param++);
      q.setParameter(this.source_id, param++);
      return true;
   }

   /**
    * Reads columns in getColumnsStringSTATIC order starting at pos. A caller can pass an offset
    * to read these columns after others in a joined select. String values are trimmed, so trailing
    * spaces stored in the table are not kept.
    */
   public void getDbValues(DbBaseQuery q, int pos) {
      this.fk_company_id = q.getValue(pos, this.fk_company_id).trim();
      ++pos;
      this.plantb_id = q.getValue(pos, this.plantb_id).trim();
      ++pos;
      this.presgrp_id = q.getValue(pos, this.presgrp_id).trim();
      ++pos;
      this.is_approver = q.getValue(pos, this.is_approver);
      ++pos;
      this.source_id = q.getValue(pos, this.source_id).trim();
      ++pos;
      this.target_id = q.getValue(pos, this.target_id).trim();
      ++pos;
      this.source_description = q.getValue(pos, this.source_description).trim();
      ++pos;
      this.source_process_id = q.getValue(pos, this.source_process_id).trim();
      ++pos;
      this.target_description = q.getValue(pos, this.target_description).trim();
      ++pos;
      this.target_process_id = q.getValue(pos, this.target_process_id).trim();
      ++pos;
      this.has_mandatory_cause = q.getValue(pos, this.has_mandatory_cause);
      ++pos;
      this.sync_stamp = q.getValue(pos, this.sync_stamp);
   }

   /**
    * Starts at column 0, for a select built from getSelectStringSTATIC alone.
    */
   public void getDbValues(DbBaseQuery q) {
      this.getDbValues(q, 0);
   }

   /**
    * After the base reset, only the data columns are set to empty strings and false here; the key
    * fields are not touched in this method.
    */
   public void emptyValues() {
      super.emptyValues();
      this.source_description = "";
      this.source_process_id = "";
      this.target_description = "";
      this.target_process_id = "";
      this.has_mandatory_cause = false;
   }

   /**
    * Joins the six key values with "/", for example company C1, plant P1, group G1, approver true,
    * source S1 and target T2 give "C1/P1/G1/true/S1/T2".
    */
   public String toString() {
      return StringUtilities.join("/", Arrays.asList(this.fk_company_id, this.plantb_id, this.presgrp_id, String.valueOf(this.is_approver), this.source_id, this.target_id));
   }

   /**
    * Hashes the key string from toString, so two objects with the same six key values hash alike
    * whatever their descriptions hold.
    */
   public int hashCode() {
      return this.toString().hashCode();
   }

   /**
    * Descriptions, process ids, has_mandatory_cause and sync_stamp play no part in equality.
    */
   public boolean equals(Object o) {
      if (o instanceof HRWReasonOvertimeDAO) {
         HRWReasonOvertimeDAO oo = (HRWReasonOvertimeDAO)o;
         if (StringUtilities.Equal(oo.fk_company_id, this.fk_company_id) && StringUtilities.Equal(oo.plantb_id, this.plantb_id) && StringUtilities.Equal(oo.presgrp_id, this.presgrp_id) && this.is_approver == oo.is_approver && StringUtilities.Equal(oo.source_id, this.source_id) && StringUtilities.Equal(oo.target_id, this.target_id)) {
            return true;
         }
      }

      return false;
   }

   public static int getFieldCountSTATIC() {
      return 12;
   }

   public static String getTableNameSTATIC() {
      return "hrw_diff_reason_overtimes";
   }

   protected String getDeleteString() {
      return "delete from " + getTableNameSTATIC() + " where fk_company_id = ? AND plantb_id = ? AND presgrp_id = ? AND is_approver = ? AND source_id = ? AND target_id = ?";
   }

   /**
    * Returns a single row with one boolean column, true when a row with this six-column key
    * exists.
    */
   protected String getExistenceQueryString() {
      return "select exists(select 1 from " + getTableNameSTATIC() + " where fk_company_id = ? AND plantb_id = ? AND presgrp_id = ? AND is_approver = ? AND source_id = ? AND target_id = ? limit 1)";
   }

   /**
    * The where clause has five conditions, matching the five parameters of bindFullIterator.
    */
   protected String getFullIteratorString() {
      return "select fk_company_id, plantb_id, presgrp_id, is_approver, source_id, target_id, source_description, source_process_id, target_description, target_process_id, has_mandatory_cause, sync_stamp from " + getTableNameSTATIC() + " WHERE fk_company_id = ? AND plantb_id = ? AND presgrp_id = ? AND is_approver = ? AND source_id = ?";
   }

   protected String getInsertString() {
      return "insert into " + getTableNameSTATIC() + "(fk_company_id, plantb_id, presgrp_id, is_approver, source_id, target_id, source_description, source_process_id, target_description, target_process_id, has_mandatory_cause, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?)";
   }

   /**
    * Uses replace into, the MySQL-style statement that overwrites an existing row with the same
    * key instead of failing on it.
    */
   protected String getReplaceString() {
      return "replace into " + getTableNameSTATIC() + "(fk_company_id, plantb_id, presgrp_id, is_approver, source_id, target_id, source_description, source_process_id, target_description, target_process_id, has_mandatory_cause, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?)";
   }

   protected String getSelectByPrimaryKeyString() {
      return "select fk_company_id, plantb_id, presgrp_id, is_approver, source_id, target_id, source_description, source_process_id, target_description, target_process_id, has_mandatory_cause, sync_stamp from " + getTableNameSTATIC() + " where fk_company_id = ? AND plantb_id = ? AND presgrp_id = ? AND is_approver = ? AND source_id = ? AND target_id = ?";
   }

   /**
    * The where clause repeats the six key columns after the six set columns, in the order
    * bindForFullUpdate binds them.
    */
   protected String getUpdateString() {
      return "update " + getTableNameSTATIC() + " set source_description = ?, source_process_id = ?, target_description = ?, target_process_id = ?, has_mandatory_cause = ?, sync_stamp = ?  where fk_company_id = ? AND plantb_id = ? AND presgrp_id = ? AND is_approver = ? AND source_id = ? AND target_id = ?";
   }
}
