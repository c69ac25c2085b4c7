/*
 * Maps one row of course_sessions, keyed by session_id, between the database and the download; it
 * supplies the SQL strings and binds to the DbSyncableDao base, and reads the download through
 * fromWebServiceValues. Column order is the same in every select, insert and replace string and in
 * getDbValues, so a change to the columns has to be made in all of them and in the field count.
 */
package com.renvalor.hrobjects.courses;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * A session of a course: a course given on a period, split into parts (table course_sessions).
 */
public class CourseSession extends DbSyncableDao
{
  protected int session_id;
  protected String description;
  protected IHRDate start_date;
  protected IHRDate end_date;

  public int getSessionId()
  {
    return session_id;
  }

  public String getDescription()
  {
    return description;
  }

  public CourseSession()
  {
    super();
    emptyValues();
  }

  public static String getTableNameSTATIC()
  {
    return "course_sessions";
  }

  public static int getFieldCountSTATIC()
  {
    // Five columns: session_id, description, start_date, end_date and sync_stamp, which is the
    // width getDbValues(q, p) reads.
    return 5;
  }

  @Override
  public String getTableName()
  {
    return getTableNameSTATIC();
  }

  @Override
  public String getSelectString()
  {
    return "select session_id, description, start_date, end_date, sync_stamp from course_sessions ";
  }

  @Override
  protected DbDao factoryNew()
  {
    return new CourseSession();
  }

  @Override
  public void emptyValues()
  {
    // The base values are reset first; then description and both dates get non-null defaults, so a
    // new session has empty text and zero dates rather than nulls.
    super.emptyValues();
    this.description = "";
    this.start_date = HRDate.zero();
    this.end_date = HRDate.zero();
  }

  @Override
  protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
  {
    stmt.bind(this.session_id, 1, err);
    stmt.bind(this.description, 2, err);
    stmt.bind(this.start_date, 3, err);
    stmt.bind(this.end_date, 4, err);
    stmt.bind(this.sync_stamp, 5, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
  {
    stmt.bind(this.session_id, 1, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
  {
    // session_id is bound last because it is the where key after the four set columns of the
    // update string.
    stmt.bind(this.description, 1, err);
    stmt.bind(this.start_date, 2, err);
    stmt.bind(this.end_date, 3, err);
    stmt.bind(this.sync_stamp, 4, err);
    stmt.bind(this.session_id, 5, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
  {
    query.setParameter(this.session_id, 0);
    return true;
  }

  /**
   * The full iterator string has no where clause, so there is nothing to bind.
   */
  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
  {
    return true;
  }

  public void getDbValues(DbBaseQuery q, int p)
  {
    // Reads columns p to p+4; with p = 0 these are the columns of the select strings in order.
    this.session_id = q.getValue(p+0, this.session_id);
    this.description = q.getValue(p+1, this.description);
    this.start_date = q.getValue(p+2, this.start_date);
    this.end_date = q.getValue(p+3, this.end_date);
    this.sync_stamp = q.getValue(p+4, this.sync_stamp);
  }

  /**
   * Reads the row from the download, whose keys are the column names.
   */
  public void fromWebServiceValues(JSONObjectExt item) throws JSONException
  {
    // sync_stamp is not in the download and keeps its current value; the dates are read with the
    // JSONObjectExt date reader.
    this.session_id = item.getInt("session_id");
    this.description = item.getString("description");
    this.start_date = item.getHRDate("start_date");
    this.end_date = item.getHRDate("end_date");
  }

  @Override
  public void getDbValues(DbBaseQuery query)
  {
    getDbValues(query, 0);
  }

  @Override
  protected String getInsertString()
  {
    return "insert into course_sessions(session_id, description, start_date, end_date, sync_stamp) values(?,?,?,?,?)";
  }

  @Override
  protected String getUpdateString()
  {
    return "update course_sessions set description = ?, start_date = ?, end_date = ?, sync_stamp = ? where session_id = ?";
  }

  @Override
  protected String getReplaceString()
  {
    return "replace into course_sessions(session_id, description, start_date, end_date, sync_stamp) values(?,?,?,?,?)";
  }

  @Override
  protected String getDeleteString()
  {
    return "delete from course_sessions where session_id = ?";
  }

  @Override
  protected String getExistenceQueryString()
  {
    return "select exists(select 1 from course_sessions where session_id = ? limit 1)";
  }

  @Override
  protected String getFullIteratorString()
  {
    // Selects every session, with no where clause and no ordering.
    return "select session_id, description, start_date, end_date, sync_stamp from course_sessions";
  }

  @Override
  protected String getSelectByPrimaryKeyString()
  {
    return "select session_id, description, start_date, end_date, sync_stamp from course_sessions where session_id = ?";
  }
}
