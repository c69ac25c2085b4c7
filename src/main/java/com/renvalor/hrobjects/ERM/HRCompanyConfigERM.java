package com.renvalor.hrobjects.ERM;

import android.util.Base64;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrprotobuf.erm.CheckFormData;
import com.renvalor.hrprotobuf.erm.HrWsErmGetCheckConfig;
import org.json.JSONException;

/**
 * The health-check settings of a company (table company_config_erm): whether it is on, the DMS id of
 * its disclaimer and its form (a CheckForm protobuf, Base64).
 */
public class HRCompanyConfigERM extends DbSyncableDao
{
  protected String company_id;
  protected boolean enabled;
  protected int disclaimer_dms_id;
  protected String health_check_form;

  public void setCompanyId(String company_id)
  {
    this.company_id = company_id;
  }

  public boolean getEnabled()
  {
    return enabled;
  }

  public int getDisclaimerDmsId()
  {
    return disclaimer_dms_id;
  }

  /**
   * The form, or null when the company has none or it cannot be read.
   */
  public CheckFormData.CheckForm getHealthCheckFormProto()
  {
    if (health_check_form == null || health_check_form.isEmpty())
      return null;
    try
    {
      return CheckFormData.CheckForm.parseFrom(Base64.decode(health_check_form, Base64.DEFAULT));
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public HRCompanyConfigERM()
  {
    super();
    emptyValues();
  }

  public static String getTableNameSTATIC()
  {
    return "company_config_erm";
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
    return "select company_id, enabled, disclaimer_dms_id, health_check_form, sync_stamp from company_config_erm ";
  }

  @Override
  protected DbDao factoryNew()
  {
    return new HRCompanyConfigERM();
  }

  @Override
  public void emptyValues()
  {
    super.emptyValues();
    this.enabled = false;
    this.disclaimer_dms_id = 0;
    this.health_check_form = "";
  }

  @Override
  protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
  {
    stmt.bind(this.company_id, 1, err);
    stmt.bind(this.enabled, 2, err);
    stmt.bind(this.disclaimer_dms_id, 3, err);
    stmt.bind(this.health_check_form, 4, err);
    stmt.bind(this.sync_stamp, 5, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
  {
    stmt.bind(this.company_id, 1, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
  {
    stmt.bind(this.enabled, 1, err);
    stmt.bind(this.disclaimer_dms_id, 2, err);
    stmt.bind(this.health_check_form, 3, err);
    stmt.bind(this.sync_stamp, 4, err);
    stmt.bind(this.company_id, 5, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
  {
    query.setParameter(this.company_id, 0);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
  {
    return true;
  }

  public void getDbValues(DbBaseQuery q, int p)
  {
    this.company_id = q.getValue(p+0, this.company_id);
    this.enabled = q.getValue(p+1, this.enabled);
    this.disclaimer_dms_id = q.getValue(p+2, this.disclaimer_dms_id);
    this.health_check_form = q.getValue(p+3, this.health_check_form);
    this.sync_stamp = q.getValue(p+4, this.sync_stamp);
  }

  /**
   * Reads the row from the download, whose keys are the column names.
   */
  public void fromWebServiceValues(JSONObjectExt item) throws JSONException
  {
    this.company_id = item.getString("company_id");
    this.enabled = item.getBoolean("enabled");
    this.disclaimer_dms_id = item.getInt("disclaimer_dms_id");
    this.health_check_form = item.getString("health_check_form");
  }

  /**
   * Reads the row from the configuration download: the company's settings and the form.
   */
  public void fromProto(HrWsErmGetCheckConfig.CheckCompanyConfig company, CheckFormData.CheckForm form)
  {
    this.company_id = company.getCompanyId();
    this.enabled = company.getEnabled();
    this.disclaimer_dms_id = company.getDisclaimerDmsId();
    this.health_check_form = form == null ? "" : Base64.encodeToString(form.toByteArray(), Base64.NO_WRAP);
  }

  @Override
  public void getDbValues(DbBaseQuery query)
  {
    getDbValues(query, 0);
  }

  @Override
  protected String getInsertString()
  {
    return "insert into company_config_erm(company_id, enabled, disclaimer_dms_id, health_check_form, sync_stamp) values(?,?,?,?,?)";
  }

  @Override
  protected String getUpdateString()
  {
    return "update company_config_erm set enabled = ?, disclaimer_dms_id = ?, health_check_form = ?, sync_stamp = ? where company_id = ?";
  }

  @Override
  protected String getReplaceString()
  {
    return "replace into company_config_erm(company_id, enabled, disclaimer_dms_id, health_check_form, sync_stamp) values(?,?,?,?,?)";
  }

  @Override
  protected String getDeleteString()
  {
    return "delete from company_config_erm where company_id = ?";
  }

  @Override
  protected String getExistenceQueryString()
  {
    return "select exists(select 1 from company_config_erm where company_id = ? limit 1)";
  }

  @Override
  protected String getFullIteratorString()
  {
    return "select company_id, enabled, disclaimer_dms_id, health_check_form, sync_stamp from company_config_erm";
  }

  @Override
  protected String getSelectByPrimaryKeyString()
  {
    return "select company_id, enabled, disclaimer_dms_id, health_check_form, sync_stamp from company_config_erm where company_id = ?";
  }
}
