/*
 * Maps one row of course_session_parts, keyed by part_id and linked to its session through
 * session_id, between the database and the download, supplying SQL strings and binds to the
 * DbSyncableDao base. Besides the six columns it holds three references, to the session and to two
 * actions, that none of its binds or reads touch. Column order is shared by the select, insert and
 * replace strings, bindAllColumns and getDbValues.
 */
package com.renvalor.hrobjects.courses;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * A part (lesson) of a course session with its scheduled interval (table course_session_parts). CourseLister
 * fills its session, its latest status action (started / ended) and its latest notes action.
 */
public class CourseSessionPart extends DbSyncableDao
{
  protected int part_id;
  protected int session_id;
  protected String description;
  protected IHRDateTime scheduled_start_datetime;
  protected IHRDateTime scheduled_end_datetime;

  /**
   * Not columns; being package-private, they can be set only from within this package, and they
   * are read through getSession, getStatusAction and getNotesAction.
   */
  CourseSession session_dao;
  CourseSessionPartAction action_dao;
  CourseSessionPartAction changeNotesActionDao;

  public int getPartId()
  {
    return part_id;
  }

  public int getSessionId()
  {
    return session_id;
  }

  public String getDescription()
  {
    return description;
  }

  public CourseSession getSession()
  {
    return session_dao;
  }

  /**
   * The latest status action (CourseSessionPartAction.ACTION_STARTED or ACTION_ENDED), or null
   * when the part was never advanced.
   */
  public CourseSessionPartAction getStatusAction()
  {
    return action_dao;
  }

  public CourseSessionPartAction getNotesAction()
  {
    return changeNotesActionDao;
  }

  public CourseSessionPart()
  {
    super();
    emptyValues();
  }

  public static String getTableNameSTATIC()
  {
    return "course_session_parts";
  }

  public static int getFieldCountSTATIC()
  {
    // Six columns, from part_id to sync_stamp, which is the width getDbValues(q, p) reads.
    return 6;
  }

  @Override
  public String getTableName()
  {
    return getTableNameSTATIC();
  }

  @Override
  public String getSelectString()
  {
    return "select part_id, session_id, description, scheduled_start_datetime, scheduled_end_datetime, sync_stamp from course_session_parts ";
  }

  @Override
  protected DbDao factoryNew()
  {
    return new CourseSessionPart();
  }

  @Override
  public void emptyValues()
  {
    super.emptyValues();
    // session_id goes back to 0, and the texts and times go back to non-null empty values; part_id
    // is not reset here.
    this.session_id = 0;
    this.description = "";
    this.scheduled_start_datetime = HRDateTime.zero();
    this.scheduled_end_datetime = HRDateTime.zero();
  }

  @Override
  protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
  {
    // Positions are 1-based and follow the column order of the insert and replace strings.
    stmt.bind(this.part_id, 1, err);
    stmt.bind(this.session_id, 2, err);
    stmt.bind(this.description, 3, err);
    stmt.bind(this.scheduled_start_datetime, 4, err);
    stmt.bind(this.scheduled_end_datetime, 5, err);
    stmt.bind(this.sync_stamp, 6, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
  {
    stmt.bind(this.part_id, 1, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
  {
    // The five set columns come first, then part_id as the where key, matching the update string.
    stmt.bind(this.session_id, 1, err);
    stmt.bind(this.description, 2, err);
    stmt.bind(this.scheduled_start_datetime, 3, err);
    stmt.bind(this.scheduled_end_datetime, 4, err);
    stmt.bind(this.sync_stamp, 5, err);
    stmt.bind(this.part_id, 6, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
  {
    // Query parameters count from 0, while statement positions count from 1.
    query.setParameter(this.part_id, 0);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
  {
    // The full iterator string has no where clause, so nothing is bound.
    return true;
  }

  public void getDbValues(DbBaseQuery q, int p)
  {
    // Reads columns p to p+5, so a joined query can place this row after other columns: with p = 5
    // it reads columns 5 to 10.
    this.part_id = q.getValue(p+0, this.part_id);
    this.session_id = q.getValue(p+1, this.session_id);
    this.description = q.getValue(p+2, this.description);
    this.scheduled_start_datetime = q.getValue(p+3, this.scheduled_start_datetime);
    this.scheduled_end_datetime = q.getValue(p+4, this.scheduled_end_datetime);
    this.sync_stamp = q.getValue(p+5, this.sync_stamp);
  }

  /**
   * Reads the row from the download, whose keys are the column names.
   */
  public void fromWebServiceValues(JSONObjectExt item) throws JSONException
  {
    // Every column except sync_stamp comes from the download; sync_stamp keeps its current value.
    this.part_id = item.getInt("part_id");
    this.session_id = item.getInt("session_id");
    this.description = item.getString("description");
    this.scheduled_start_datetime = item.getHRDateTime("scheduled_start_datetime");
    this.scheduled_end_datetime = item.getHRDateTime("scheduled_end_datetime");
  }

  @Override
  public void getDbValues(DbBaseQuery query)
  {
    getDbValues(query, 0);
  }

  @Override
  protected String getInsertString()
  {
    return "insert into course_session_parts(part_id, session_id, description, scheduled_start_datetime, scheduled_end_datetime, sync_stamp) values(?,?,?,?,?,?)";
  }

  @Override
  protected String getUpdateString()
  {
    return "update course_session_parts set session_id = ?, description = ?, scheduled_start_datetime = ?, scheduled_end_datetime = ?, sync_stamp = ? where part_id = ?";
  }

  @Override
  protected String getReplaceString()
  {
    return "replace into course_session_parts(part_id, session_id, description, scheduled_start_datetime, scheduled_end_datetime, sync_stamp) values(?,?,?,?,?,?)";
  }

  @Override
  protected String getDeleteString()
  {
    return "delete from course_session_parts where part_id = ?";
  }

  @Override
  protected String getExistenceQueryString()
  {
    return "select exists(select 1 from course_session_parts where part_id = ? limit 1)";
  }

  @Override
  protected String getFullIteratorString()
  {
    // Lists every part of every session; narrowing to one session is not done here.
    return "select part_id, session_id, description, scheduled_start_datetime, scheduled_end_datetime, sync_stamp from course_session_parts";
  }

  @Override
  protected String getSelectByPrimaryKeyString()
  {
    return "select part_id, session_id, description, scheduled_start_datetime, scheduled_end_datetime, sync_stamp from course_session_parts where part_id = ?";
  }
}
