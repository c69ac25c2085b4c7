/*
 * Maps one row of course_session_part_actions, keyed by row_uid, between the database and the
 * download. row_uid, sync_stamp, local_modified and server_crc are fields inherited from
 * HRBidirectionalQueuableDaoUID; part_id, action, effective_datetime and notes are the class's own
 * and have setters, so a new action can be filled in before it is stored. The action column holds
 * one of the three ACTION constants. Column order is shared by the select, insert and replace
 * strings, bindAllColumns and getDbValues.
 */
package com.renvalor.hrobjects.courses;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import org.json.JSONException;

/**
 * An action a teacher took on a session part (table course_session_part_actions): 0 notes changed, 1 part
 * started, 2 part ended. Local rows are sent through the queue by HRqshAdvanceCourseSessionPart.
 */
public class CourseSessionPartAction extends HRBidirectionalQueuableDaoUID
{
  protected int part_id;
  protected int action;
  protected IHRDateTime effective_datetime;
  protected String notes;

  /**
   * emptyValues sets action to 0, which equals ACTION_NOTES, so a new row counts as a notes action
   * until setAction gives it another code.
   */
  public static final int ACTION_NOTES = 0;
  public static final int ACTION_STARTED = 1;
  public static final int ACTION_ENDED = 2;

  public int getPartId()
  {
    return part_id;
  }

  public void setPartId(int part_id)
  {
    this.part_id = part_id;
  }

  public int getAction()
  {
    return action;
  }

  public void setAction(int action)
  {
    this.action = action;
  }

  public IHRDateTime getEffectiveDatetime()
  {
    return effective_datetime;
  }

  public void setEffectiveDatetime(IHRDateTime effective_datetime)
  {
    this.effective_datetime = effective_datetime;
  }

  public String getNotes()
  {
    return notes;
  }

  public void setNotes(String notes)
  {
    this.notes = notes;
  }

  public CourseSessionPartAction()
  {
    super();
    emptyValues();
  }

  public static String getTableNameSTATIC()
  {
    return "course_session_part_actions";
  }

  public static int getFieldCountSTATIC()
  {
    // Eight columns, from row_uid to server_crc, which is the width getDbValues(q, p) reads.
    return 8;
  }

  @Override
  public String getTableName()
  {
    return getTableNameSTATIC();
  }

  @Override
  public String getSelectString()
  {
    return "select row_uid, part_id, action, effective_datetime, notes, sync_stamp, local_modified, server_crc from course_session_part_actions ";
  }

  @Override
  protected DbDao factoryNew()
  {
    return new CourseSessionPartAction();
  }

  @Override
  public void emptyValues()
  {
    // The base reset runs first; then effective_datetime becomes the zero time and notes an empty
    // string rather than null.
    super.emptyValues();
    this.part_id = 0;
    this.action = 0;
    this.effective_datetime = HRDateTime.zero();
    this.notes = "";
  }

  @Override
  protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
  {
    // Positions are 1-based and follow the column order of the insert and replace strings,
    // inherited columns included.
    stmt.bind(this.row_uid, 1, err);
    stmt.bind(this.part_id, 2, err);
    stmt.bind(this.action, 3, err);
    stmt.bind(this.effective_datetime, 4, err);
    stmt.bind(this.notes, 5, err);
    stmt.bind(this.sync_stamp, 6, err);
    stmt.bind(this.local_modified, 7, err);
    stmt.bind(this.server_crc, 8, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
  {
    stmt.bind(this.row_uid, 1, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
  {
    // The seven set columns come first, then row_uid as the where key, matching the update string;
    // local_modified and server_crc are written along with the action's own values.
    stmt.bind(this.part_id, 1, err);
    stmt.bind(this.action, 2, err);
    stmt.bind(this.effective_datetime, 3, err);
    stmt.bind(this.notes, 4, err);
    stmt.bind(this.sync_stamp, 5, err);
    stmt.bind(this.local_modified, 6, err);
    stmt.bind(this.server_crc, 7, err);
    stmt.bind(this.row_uid, 8, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
  {
    query.setParameter(this.row_uid, 0);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
  {
    return true;
  }

  public void getDbValues(DbBaseQuery q, int p)
  {
    // Reads columns p to p+7; with p = 0 these are the eight columns of the select strings in
    // order.
    this.row_uid = q.getValue(p+0, this.row_uid);
    this.part_id = q.getValue(p+1, this.part_id);
    this.action = q.getValue(p+2, this.action);
    this.effective_datetime = q.getValue(p+3, this.effective_datetime);
    this.notes = q.getValue(p+4, this.notes);
    this.sync_stamp = q.getValue(p+5, this.sync_stamp);
    this.local_modified = q.getValue(p+6, this.local_modified);
    this.server_crc = q.getValue(p+7, this.server_crc);
  }

  /**
   * Reads the row from the download, whose keys are the column names.
   */
  public void fromWebServiceValues(JSONObjectExt item) throws JSONException
  {
    // Only the action's own four columns come from the download; row_uid, sync_stamp,
    // local_modified and server_crc keep their current values.
    this.part_id = item.getInt("part_id");
    this.action = item.getInt("action");
    this.effective_datetime = item.getHRDateTime("effective_datetime");
    this.notes = item.getString("notes");
  }

  @Override
  public void getDbValues(DbBaseQuery query)
  {
    getDbValues(query, 0);
  }

  @Override
  protected String getInsertString()
  {
    return "insert into course_session_part_actions(row_uid, part_id, action, effective_datetime, notes, sync_stamp, local_modified, server_crc) values(?,?,?,?,?,?,?,?)";
  }

  @Override
  protected String getUpdateString()
  {
    return "update course_session_part_actions set part_id = ?, action = ?, effective_datetime = ?, notes = ?, sync_stamp = ?, local_modified = ?, server_crc = ? where row_uid = ?";
  }

  @Override
  protected String getReplaceString()
  {
    return "replace into course_session_part_actions(row_uid, part_id, action, effective_datetime, notes, sync_stamp, local_modified, server_crc) values(?,?,?,?,?,?,?,?)";
  }

  @Override
  protected String getDeleteString()
  {
    return "delete from course_session_part_actions where row_uid = ?";
  }

  @Override
  protected String getExistenceQueryString()
  {
    return "select exists(select 1 from course_session_part_actions where row_uid = ? limit 1)";
  }

  @Override
  protected String getFullIteratorString()
  {
    // Has no where clause or order by, so rows come back for every part in no set order.
    return "select row_uid, part_id, action, effective_datetime, notes, sync_stamp, local_modified, server_crc from course_session_part_actions";
  }

  @Override
  protected String getSelectByPrimaryKeyString()
  {
    return "select row_uid, part_id, action, effective_datetime, notes, sync_stamp, local_modified, server_crc from course_session_part_actions where row_uid = ?";
  }
}
