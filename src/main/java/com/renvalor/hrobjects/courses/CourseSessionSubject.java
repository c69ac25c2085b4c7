/*
 * Holds the columns and SQL shared by the per-role session tables: every string splices in
 * getTableName, which each subclass supplies, so one set of binds serves all roles. A row is keyed
 * by session_id, company_sbj_id and subject_id, and every statement lists the columns in that
 * order, followed by sync_stamp.
 */
package com.renvalor.hrobjects.courses;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * A person of a course session by role (the learners, the teachers): each role keeps its own table
 * of the same columns.
 */
public abstract class CourseSessionSubject extends DbSyncableDao
{
  protected int session_id;
  protected String company_sbj_id;
  protected String subject_id;

  protected CourseSessionSubject()
  {
    super();
    emptyValues();
  }

  public static int getFieldCountSTATIC()
  {
    // Four columns, the three key columns and sync_stamp, which is the width getDbValues(q, p)
    // reads.
    return 4;
  }

  @Override
  public String getSelectString()
  {
    // getTableName is called on each use, so a CourseSessionLearner gives a select from
    // course_session_learners; the trailing space keeps an appended clause apart from the table
    // name.
    return "select session_id, company_sbj_id, subject_id, sync_stamp from " + getTableName() + " ";
  }

  @Override
  protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
  {
    stmt.bind(this.session_id, 1, err);
    stmt.bind(this.company_sbj_id, 2, err);
    stmt.bind(this.subject_id, 3, err);
    stmt.bind(this.sync_stamp, 4, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
  {
    stmt.bind(this.session_id, 1, err);
    stmt.bind(this.company_sbj_id, 2, err);
    stmt.bind(this.subject_id, 3, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
  {
    // sync_stamp, the only column outside the key, is the set value; the three key columns follow
    // in where order.
    stmt.bind(this.sync_stamp, 1, err);
    stmt.bind(this.session_id, 2, err);
    stmt.bind(this.company_sbj_id, 3, err);
    stmt.bind(this.subject_id, 4, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
  {
    query.setParameter(this.session_id, 0);
    query.setParameter(this.company_sbj_id, 1);
    query.setParameter(this.subject_id, 2);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
  {
    // The full iterator filters on session_id and company_sbj_id, so it lists every subject_id for
    // that pair and needs two parameters, counted from 0.
    query.setParameter(this.session_id, 0);
    query.setParameter(this.company_sbj_id, 1);
    return true;
  }

  public void getDbValues(DbBaseQuery q, int p)
  {
    // Reads columns p to p+3; with p = 4, after another four-column row, it reads columns 4 to 7.
    this.session_id = q.getValue(p+0, this.session_id);
    this.company_sbj_id = q.getValue(p+1, this.company_sbj_id);
    this.subject_id = q.getValue(p+2, this.subject_id);
    this.sync_stamp = q.getValue(p+3, this.sync_stamp);
  }

  /**
   * Reads the row from the download, whose keys are the column names.
   */
  public void fromWebServiceValues(JSONObjectExt item) throws JSONException
  {
    // sync_stamp is not in the download and keeps its current value.
    this.session_id = item.getInt("session_id");
    this.company_sbj_id = item.getString("company_sbj_id");
    this.subject_id = item.getString("subject_id");
  }

  @Override
  public void getDbValues(DbBaseQuery query)
  {
    getDbValues(query, 0);
  }

  @Override
  protected String getInsertString()
  {
    // For CourseSessionLearner this becomes insert into course_session_learners(...)
    // values(?,?,?,?), filled by bindAllColumns at positions 1 to 4.
    return "insert into " + getTableName() + "(session_id, company_sbj_id, subject_id, sync_stamp) values(?,?,?,?)";
  }

  @Override
  protected String getUpdateString()
  {
    return "update " + getTableName() + " set sync_stamp = ? where session_id = ? and company_sbj_id = ? and subject_id = ?";
  }

  @Override
  protected String getReplaceString()
  {
    return "replace into " + getTableName() + "(session_id, company_sbj_id, subject_id, sync_stamp) values(?,?,?,?)";
  }

  @Override
  protected String getDeleteString()
  {
    return "delete from " + getTableName() + " where session_id = ? and company_sbj_id = ? and subject_id = ?";
  }

  @Override
  protected String getExistenceQueryString()
  {
    return "select exists(select 1 from " + getTableName() + " where session_id = ? and company_sbj_id = ? and subject_id = ? limit 1)";
  }

  @Override
  protected String getFullIteratorString()
  {
    return "select session_id, company_sbj_id, subject_id, sync_stamp from " + getTableName() + " where session_id = ? and company_sbj_id = ?";
  }

  @Override
  protected String getSelectByPrimaryKeyString()
  {
    return "select session_id, company_sbj_id, subject_id, sync_stamp from " + getTableName() + " where session_id = ? and company_sbj_id = ? and subject_id = ?";
  }
}
