/*
 * Maps one row of course_stamps to fields and back, keyed by row_uid alone. The thirteen columns
 * keep one order in the select, insert and replace strings, in bindAllColumns and in getDbValues,
 * while the update string puts row_uid last so that it fills the where clause. Adding or moving a
 * column means changing all of these together with getFieldCountSTATIC. Direction and source are
 * stored as integer app codes and converted through the IHRStamp enums in their getters and
 * setters. stamp_time is stored through HRSpecializedTime's seconds text.
 */
package com.renvalor.hrobjects.courses;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;

/**
 * A learner's attendance stamp at a session part (table course_stamps). Stamps taken by the teacher are
 * local rows sent through the queue by HRqshSendCourseStamps; the server's come from HRboGetCourseStamps.
 */
public class CourseStamp extends HRBidirectionalQueuableDaoUID
{
  protected int user_id;
  protected String company_sbj_id;
  protected String subject_id;
  protected IHRDate stamp_date;
  protected HRSpecializedTime stamp_time;
  /**
   * Holds the app code of an IHRStamp.Direction, not the enum, so that it binds as an integer
   * column.
   */
  protected int stamp_direction;
  /**
   * Holds the app code of an IHRStamp.StampSource; 0 stands for a null source and is also the
   * empty value.
   */
  protected int stamp_source;
  protected boolean datetime_validated;
  protected int part_id;

  /**
   * This is not one of the mapped columns, so loading and saving leave it untouched; it stays null
   * until something assigns it.
   */
  HRSubject subject;

  public HRSubject getSubject()
  {
    return subject;
  }

  public void setUserId(int user_id)
  {
    this.user_id = user_id;
  }

  public String getCompanySbjId()
  {
    return company_sbj_id;
  }

  public void setCompanySbjId(String company_sbj_id)
  {
    this.company_sbj_id = company_sbj_id;
  }

  public String getSubjectId()
  {
    return subject_id;
  }

  public void setSubjectId(String subject_id)
  {
    this.subject_id = subject_id;
  }

  public IHRDate getStampDate()
  {
    return stamp_date;
  }

  public void setStampDate(IHRDate stamp_date)
  {
    this.stamp_date = stamp_date;
  }

  public HRSpecializedTime getStampTime()
  {
    return stamp_time;
  }

  public void setStampTime(HRSpecializedTime stamp_time)
  {
    this.stamp_time = stamp_time;
  }

  public IHRStamp.Direction getStampDirection()
  {
    return IHRStamp.Direction.fromAppCode(stamp_direction);
  }

  /**
   * getAppCode is called on the argument without a null check, so a null direction throws
   * NullPointerException. setStampSource handles null differently.
   */
  public void setStampDirection(IHRStamp.Direction direction)
  {
    this.stamp_direction = direction.getAppCode();
  }

  public IHRStamp.StampSource getStampSource()
  {
    return IHRStamp.StampSource.fromAppCode(stamp_source);
  }

  public void setStampSource(IHRStamp.StampSource source)
  {
    // A null source is stored as 0, the same value emptyValues sets, so it reads back through
    // fromAppCode(0).
    this.stamp_source = source == null ? 0 : source.getAppCode();
  }

  public void setDatetimeValidated(boolean datetime_validated)
  {
    this.datetime_validated = datetime_validated;
  }

  public int getPartId()
  {
    return part_id;
  }

  public void setPartId(int part_id)
  {
    this.part_id = part_id;
  }

  public CourseStamp()
  {
    super();
    // Runs after super() so that the strings start as "" and the date and time start as zero
    // values, not null, before any bind or toDbField call reaches them.
    emptyValues();
  }

  public static String getTableNameSTATIC()
  {
    return "course_stamps";
  }

  public static int getFieldCountSTATIC()
  {
    // This must equal the number of columns in the select and the number of placeholders in the
    // insert and replace strings (13).
    return 13;
  }

  @Override
  public String getTableName()
  {
    return getTableNameSTATIC();
  }

  @Override
  public String getSelectString()
  {
    // The trailing space lets a where or order clause be appended directly. The column order
    // matches the offsets in getDbValues.
    return "select row_uid, user_id, company_sbj_id, subject_id, stamp_date, stamp_time, stamp_direction, stamp_source, datetime_validated, part_id, local_modified, server_crc, sync_stamp from course_stamps ";
  }

  @Override
  protected DbDao factoryNew()
  {
    return new CourseStamp();
  }

  @Override
  public void emptyValues()
  {
    super.emptyValues();
    this.user_id = 0;
    this.company_sbj_id = "";
    this.subject_id = "";
    this.stamp_date = HRDate.zero();
    // A zero time is stored as "0" by toDbField. It also keeps bindAllColumns from dereferencing a
    // null stamp_time.
    this.stamp_time = HRSpecializedTime.zero();
    this.stamp_direction = 0;
    this.stamp_source = 0;
    this.datetime_validated = false;
    this.part_id = 0;
  }

  @Override
  protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
  {
    // Statement positions are 1-based and follow the column list of the insert and replace
    // strings.
    stmt.bind(this.row_uid, 1, err);
    stmt.bind(this.user_id, 2, err);
    stmt.bind(this.company_sbj_id, 3, err);
    stmt.bind(this.subject_id, 4, err);
    stmt.bind(this.stamp_date, 5, err);
    // The time is bound as signed seconds from the day's midnight. For example, 07:30 in the night
    // after gives 27000 + 86400 = "113400".
    stmt.bind(this.stamp_time.toDbField(), 6, err);
    stmt.bind(this.stamp_direction, 7, err);
    stmt.bind(this.stamp_source, 8, err);
    stmt.bind(this.datetime_validated, 9, err);
    stmt.bind(this.part_id, 10, err);
    stmt.bind(this.local_modified, 11, err);
    stmt.bind(this.server_crc, 12, err);
    stmt.bind(this.sync_stamp, 13, err);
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
    // Positions 1 to 12 fill the set list of getUpdateString. row_uid comes last at 13 because it
    // fills the trailing where clause.
    stmt.bind(this.user_id, 1, err);
    stmt.bind(this.company_sbj_id, 2, err);
    stmt.bind(this.subject_id, 3, err);
    stmt.bind(this.stamp_date, 4, err);
    stmt.bind(this.stamp_time.toDbField(), 5, err);
    stmt.bind(this.stamp_direction, 6, err);
    stmt.bind(this.stamp_source, 7, err);
    stmt.bind(this.datetime_validated, 8, err);
    stmt.bind(this.part_id, 9, err);
    stmt.bind(this.local_modified, 10, err);
    stmt.bind(this.server_crc, 11, err);
    stmt.bind(this.sync_stamp, 12, err);
    stmt.bind(this.row_uid, 13, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
  {
    // Query parameters are 0-based, unlike the 1-based statement binds above.
    query.setParameter(this.row_uid, 0);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
  {
    // The full iterator string has no placeholders, so there is nothing to bind.
    return true;
  }

  /**
   * p is the index of row_uid in the result row, so this row can be read from any position in a
   * wider select; p = 0 reads columns 0 to 12 of this class's own select.
   */
  public void getDbValues(DbBaseQuery q, int p)
  {
    this.row_uid = q.getValue(p+0, this.row_uid);
    this.user_id = q.getValue(p+1, this.user_id);
    this.company_sbj_id = q.getValue(p+2, this.company_sbj_id);
    this.subject_id = q.getValue(p+3, this.subject_id);
    this.stamp_date = q.getValue(p+4, this.stamp_date);
    // The time is read as text with "" as the default, and buildFromDbField turns blank or null
    // into a zero time. For example, "-3600" becomes 23:00:00 in the night before.
    this.stamp_time = HRSpecializedTime.buildFromDbField(q.getValue(p+5, ""));
    this.stamp_direction = q.getValue(p+6, this.stamp_direction);
    this.stamp_source = q.getValue(p+7, this.stamp_source);
    this.datetime_validated = q.getValue(p+8, this.datetime_validated);
    this.part_id = q.getValue(p+9, this.part_id);
    this.local_modified = q.getValue(p+10, this.local_modified);
    this.server_crc = q.getValue(p+11, this.server_crc);
    this.sync_stamp = q.getValue(p+12, this.sync_stamp);
  }

  @Override
  public void getDbValues(DbBaseQuery query)
  {
    getDbValues(query, 0);
  }

  @Override
  protected String getInsertString()
  {
    return "insert into course_stamps(row_uid, user_id, company_sbj_id, subject_id, stamp_date, stamp_time, stamp_direction, stamp_source, datetime_validated, part_id, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  protected String getUpdateString()
  {
    return "update course_stamps set user_id = ?, company_sbj_id = ?, subject_id = ?, stamp_date = ?, stamp_time = ?, stamp_direction = ?, stamp_source = ?, datetime_validated = ?, part_id = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where row_uid = ?";
  }

  @Override
  protected String getReplaceString()
  {
    // In SQLite, replace into deletes any row that clashes on a unique key, such as row_uid,
    // before inserting, so it works both as insert and as overwrite.
    return "replace into course_stamps(row_uid, user_id, company_sbj_id, subject_id, stamp_date, stamp_time, stamp_direction, stamp_source, datetime_validated, part_id, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  protected String getDeleteString()
  {
    return "delete from course_stamps where row_uid = ?";
  }

  @Override
  protected String getExistenceQueryString()
  {
    // Yields 1 or 0 depending on whether a row with the bound row_uid exists.
    return "select exists(select 1 from course_stamps where row_uid = ? limit 1)";
  }

  @Override
  protected String getFullIteratorString()
  {
    return "select row_uid, user_id, company_sbj_id, subject_id, stamp_date, stamp_time, stamp_direction, stamp_source, datetime_validated, part_id, local_modified, server_crc, sync_stamp from course_stamps";
  }

  @Override
  protected String getSelectByPrimaryKeyString()
  {
    return "select row_uid, user_id, company_sbj_id, subject_id, stamp_date, stamp_time, stamp_direction, stamp_source, datetime_validated, part_id, local_modified, server_crc, sync_stamp from course_stamps where row_uid = ?";
  }
}
