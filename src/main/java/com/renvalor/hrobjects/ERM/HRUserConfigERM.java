package com.renvalor.hrobjects.ERM;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

/**
 * The ERM settings of a user (table user_config_erm): which document folders need the PIN.
 */
public class HRUserConfigERM extends DbSyncableDao
{
  protected int user_id;
  protected boolean personal_documents_pin_required;
  protected boolean organizational_folder_pin_required;
  protected boolean company_folder_pin_required;

  public void setUserId(int user_id)
  {
    this.user_id = user_id;
  }

  public boolean getPersonalDocumentsPinRequired()
  {
    return personal_documents_pin_required;
  }

  public boolean getOrganizationalFolderPinRequired()
  {
    return organizational_folder_pin_required;
  }

  public boolean getCompanyFolderPinRequired()
  {
    return company_folder_pin_required;
  }

  public HRUserConfigERM()
  {
    super();
    emptyValues();
  }

  public static String getTableNameSTATIC()
  {
    return "user_config_erm";
  }

  public static int getFieldCountSTATIC()
  {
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
    return "select user_id, personal_documents_pin_required, organizational_folder_pin_required, company_folder_pin_required, sync_stamp from user_config_erm ";
  }

  @Override
  protected DbDao factoryNew()
  {
    return new HRUserConfigERM();
  }

  @Override
  public void emptyValues()
  {
    super.emptyValues();
    this.personal_documents_pin_required = false;
    this.organizational_folder_pin_required = false;
    this.company_folder_pin_required = false;
  }

  @Override
  protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
  {
    stmt.bind(this.user_id, 1, err);
    stmt.bind(this.personal_documents_pin_required, 2, err);
    stmt.bind(this.organizational_folder_pin_required, 3, err);
    stmt.bind(this.company_folder_pin_required, 4, err);
    stmt.bind(this.sync_stamp, 5, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
  {
    stmt.bind(this.user_id, 1, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
  {
    stmt.bind(this.personal_documents_pin_required, 1, err);
    stmt.bind(this.organizational_folder_pin_required, 2, err);
    stmt.bind(this.company_folder_pin_required, 3, err);
    stmt.bind(this.sync_stamp, 4, err);
    stmt.bind(this.user_id, 5, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
  {
    query.setParameter(this.user_id, 0);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
  {
    return true;
  }

  public void getDbValues(DbBaseQuery q, int p)
  {
    this.user_id = q.getValue(p+0, this.user_id);
    this.personal_documents_pin_required = q.getValue(p+1, this.personal_documents_pin_required);
    this.organizational_folder_pin_required = q.getValue(p+2, this.organizational_folder_pin_required);
    this.company_folder_pin_required = q.getValue(p+3, this.company_folder_pin_required);
    this.sync_stamp = q.getValue(p+4, this.sync_stamp);
  }

  /**
   * Reads the row from the download, whose keys are the column names.
   */
  public void fromWebServiceValues(JSONObjectExt item) throws JSONException
  {
    this.user_id = item.getInt("user_id");
    this.personal_documents_pin_required = item.getBoolean("personal_documents_pin_required");
    this.organizational_folder_pin_required = item.getBoolean("organizational_folder_pin_required");
    this.company_folder_pin_required = item.getBoolean("company_folder_pin_required");
  }

  @Override
  public void getDbValues(DbBaseQuery query)
  {
    getDbValues(query, 0);
  }

  @Override
  protected String getInsertString()
  {
    return "insert into user_config_erm(user_id, personal_documents_pin_required, organizational_folder_pin_required, company_folder_pin_required, sync_stamp) values(?,?,?,?,?)";
  }

  @Override
  protected String getUpdateString()
  {
    return "update user_config_erm set personal_documents_pin_required = ?, organizational_folder_pin_required = ?, company_folder_pin_required = ?, sync_stamp = ? where user_id = ?";
  }

  @Override
  protected String getReplaceString()
  {
    return "replace into user_config_erm(user_id, personal_documents_pin_required, organizational_folder_pin_required, company_folder_pin_required, sync_stamp) values(?,?,?,?,?)";
  }

  @Override
  protected String getDeleteString()
  {
    return "delete from user_config_erm where user_id = ?";
  }

  @Override
  protected String getExistenceQueryString()
  {
    return "select exists(select 1 from user_config_erm where user_id = ? limit 1)";
  }

  @Override
  protected String getFullIteratorString()
  {
    return "select user_id, personal_documents_pin_required, organizational_folder_pin_required, company_folder_pin_required, sync_stamp from user_config_erm";
  }

  @Override
  protected String getSelectByPrimaryKeyString()
  {
    return "select user_id, personal_documents_pin_required, organizational_folder_pin_required, company_folder_pin_required, sync_stamp from user_config_erm where user_id = ?";
  }
}
