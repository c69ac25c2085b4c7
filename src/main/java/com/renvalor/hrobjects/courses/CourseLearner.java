/*
 * Maps one row of course_learners, keyed by company_sbj_id and subject_id, to and from the
 * database and the download, supplying the SQL strings and the binds for them to the DbSyncableDao
 * base.
 */
package com.renvalor.hrobjects.courses;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrobjects.HRSubject;
import org.json.JSONException;

/**
 * A person who attends courses (table course_learners); CourseLister fills its subject.
 */
public class CourseLearner extends DbSyncableDao
{
  protected String company_sbj_id;
  protected String subject_id;

  /**
   * Not a column: none of the binds, reads or SQL strings here touch it.
   */
  HRSubject subject;

  public HRSubject getSubject()
  {
    return subject;
  }

  public CourseLearner()
  {
    super();
    emptyValues();
  }

  public static String getTableNameSTATIC()
  {
    return "course_learners";
  }

  /**
   * Must match the three columns of the select strings, which is the width getDbValues(q, p) reads
   * from offset p.
   */
  public static int getFieldCountSTATIC()
  {
    return 3;
  }

  @Override
  public String getTableName()
  {
    return getTableNameSTATIC();
  }

  @Override
  public String getSelectString()
  {
    return "select company_sbj_id, subject_id, sync_stamp from course_learners ";
  }

  @Override
  protected DbDao factoryNew()
  {
    return new CourseLearner();
  }

  @Override
  protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
  {
    // Statement positions are 1-based and follow the column order of the insert and replace
    // strings.
    stmt.bind(this.company_sbj_id, 1, err);
    stmt.bind(this.subject_id, 2, err);
    stmt.bind(this.sync_stamp, 3, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
  {
    stmt.bind(this.company_sbj_id, 1, err);
    stmt.bind(this.subject_id, 2, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
  {
    // The order follows the update string: the set value sync_stamp comes first, then the two key
    // columns of the where clause.
    stmt.bind(this.sync_stamp, 1, err);
    stmt.bind(this.company_sbj_id, 2, err);
    stmt.bind(this.subject_id, 3, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
  {
    // Query parameters count from 0, unlike the 1-based statement binds.
    query.setParameter(this.company_sbj_id, 0);
    query.setParameter(this.subject_id, 1);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
  {
    // The full iterator filters on company_sbj_id alone, so it lists every row with that
    // company_sbj_id and needs one parameter.
    query.setParameter(this.company_sbj_id, 0);
    return true;
  }

  public void getDbValues(DbBaseQuery q, int p)
  {
    // Reads columns p to p+2, so a joined query can put this row's columns after others: with p =
    // 6 it reads columns 6, 7 and 8.
    this.company_sbj_id = q.getValue(p+0, this.company_sbj_id);
    this.subject_id = q.getValue(p+1, this.subject_id);
    this.sync_stamp = q.getValue(p+2, this.sync_stamp);
  }

  /**
   * Reads the row from the download, whose keys are the column names.
   */
  public void fromWebServiceValues(JSONObjectExt item) throws JSONException
  {
    // sync_stamp is not read from the download, so it keeps its current value.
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
    return "insert into course_learners(company_sbj_id, subject_id, sync_stamp) values(?,?,?)";
  }

  @Override
  protected String getUpdateString()
  {
    return "update course_learners set sync_stamp = ? where company_sbj_id = ? and subject_id = ?";
  }

  @Override
  protected String getReplaceString()
  {
    return "replace into course_learners(company_sbj_id, subject_id, sync_stamp) values(?,?,?)";
  }

  @Override
  protected String getDeleteString()
  {
    return "delete from course_learners where company_sbj_id = ? and subject_id = ?";
  }

  @Override
  protected String getExistenceQueryString()
  {
    return "select exists(select 1 from course_learners where company_sbj_id = ? and subject_id = ? limit 1)";
  }

  @Override
  protected String getFullIteratorString()
  {
    return "select company_sbj_id, subject_id, sync_stamp from course_learners where company_sbj_id = ?";
  }

  @Override
  protected String getSelectByPrimaryKeyString()
  {
    return "select company_sbj_id, subject_id, sync_stamp from course_learners where company_sbj_id = ? and subject_id = ?";
  }
}
