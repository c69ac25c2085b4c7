/*
 * Maps one row of hm3_subject_canteen, keyed by company, subject and canteen, to fields and back
 * through the DbSyncableDao hooks. Each SQL string has a matching bind method, and the bind
 * positions must follow that string's placeholders. getDbValues reads the five selected columns in
 * order, starting at a given column so the row can also be read out of a wider select. The full
 * iterator lists every canteen linked to one subject of one company.
 */
package com.renvalor.hrobjects.HM3.dataobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRSbjIdent;

/**
 * A canteen a subject may book at, and whether it is the subject's default one (table
 * hm3_subject_canteen).
 */
public class HM3SubjectAvailableCanteen extends DbSyncableDao
{
  protected String company_id;
  protected String subject_id;
  protected String canteen_id;
  /**
   * Reset to false by emptyValues and taken from the canteen in set.
   */
  protected boolean is_default;

  /**
   * The link of the subject to the canteen, default or not.
   */
  public void set(IHRSbjIdent sbj_ident, HM3Canteen canteen)
  {
    // The key comes from the subject's identity and the canteen's id, while is_default is copied
    // from the canteen, so the link's flag follows the canteen's own default setting at the time
    // of the call.
    this.company_id = sbj_ident.getCompanyId();
    this.subject_id = sbj_ident.getSubjectId();
    this.canteen_id = canteen.getCanteenId();
    this.is_default = canteen.getIsDefault();
  }

  public HM3SubjectAvailableCanteen()
  {
    super();
    emptyValues();
  }

  public static String getTableNameSTATIC()
  {
    return "hm3_subject_canteen";
  }

  public static int getFieldCountSTATIC()
  {
    // Three key columns plus is_default and sync_stamp, the same five columns as the select,
    // insert and replace strings.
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
    return "select company_id, subject_id, canteen_id, is_default, sync_stamp from hm3_subject_canteen ";
  }

  @Override
  protected DbDao factoryNew()
  {
    return new HM3SubjectAvailableCanteen();
  }

  @Override
  public void emptyValues()
  {
    super.emptyValues();
    // A new or reset row is not the default canteen until set or a database read says so.
    this.is_default = false;
  }

  @Override
  protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
  {
    stmt.bind(this.company_id, 1, err);
    stmt.bind(this.subject_id, 2, err);
    stmt.bind(this.canteen_id, 3, err);
    stmt.bind(this.is_default, 4, err);
    stmt.bind(this.sync_stamp, 5, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
  {
    stmt.bind(this.company_id, 1, err);
    stmt.bind(this.subject_id, 2, err);
    stmt.bind(this.canteen_id, 3, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
  {
    // Positions follow getUpdateString: the two set columns come first, then the three key columns
    // of the where clause.
    stmt.bind(this.is_default, 1, err);
    stmt.bind(this.sync_stamp, 2, err);
    stmt.bind(this.company_id, 3, err);
    stmt.bind(this.subject_id, 4, err);
    stmt.bind(this.canteen_id, 5, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
  {
    // Query parameters count from 0 here, while the statement binds above count from 1.
    query.setParameter(this.company_id, 0);
    query.setParameter(this.subject_id, 1);
    query.setParameter(this.canteen_id, 2);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
  {
    // Only company and subject are bound, matching the two placeholders of getFullIteratorString,
    // so the iteration yields every canteen of that subject.
    query.setParameter(this.company_id, 0);
    query.setParameter(this.subject_id, 1);
    return true;
  }

  public void getDbValues(DbBaseQuery q, int p)
  {
    // p is the column where this row starts; with p = 3, company_id is read from column 3 and
    // sync_stamp from column 7, and getDbValues(query) passes 0.
    this.company_id = q.getValue(p+0, this.company_id);
    this.subject_id = q.getValue(p+1, this.subject_id);
    this.canteen_id = q.getValue(p+2, this.canteen_id);
    this.is_default = q.getValue(p+3, this.is_default);
    this.sync_stamp = q.getValue(p+4, this.sync_stamp);
  }

  @Override
  public void getDbValues(DbBaseQuery query)
  {
    getDbValues(query, 0);
  }

  @Override
  protected String getInsertString()
  {
    return "insert into hm3_subject_canteen(company_id, subject_id, canteen_id, is_default, sync_stamp) values(?,?,?,?,?)";
  }

  @Override
  protected String getUpdateString()
  {
    return "update hm3_subject_canteen set is_default = ?, sync_stamp = ? where company_id = ? and subject_id = ? and canteen_id = ?";
  }

  @Override
  protected String getReplaceString()
  {
    // replace writes the row whether or not its key already exists, so it takes the same five
    // binds as the insert.
    return "replace into hm3_subject_canteen(company_id, subject_id, canteen_id, is_default, sync_stamp) values(?,?,?,?,?)";
  }

  @Override
  protected String getDeleteString()
  {
    return "delete from hm3_subject_canteen where company_id = ? and subject_id = ? and canteen_id = ?";
  }

  @Override
  protected String getExistenceQueryString()
  {
    // Takes the three key binds of bindStatementByPrimaryKey and returns a single row whose one
    // column says whether the key exists.
    return "select exists(select 1 from hm3_subject_canteen where company_id = ? and subject_id = ? and canteen_id = ? limit 1)";
  }

  @Override
  protected String getFullIteratorString()
  {
    return "select company_id, subject_id, canteen_id, is_default, sync_stamp from hm3_subject_canteen where company_id = ? and subject_id = ?";
  }

  @Override
  protected String getSelectByPrimaryKeyString()
  {
    return "select company_id, subject_id, canteen_id, is_default, sync_stamp from hm3_subject_canteen where company_id = ? and subject_id = ? and canteen_id = ?";
  }
}
