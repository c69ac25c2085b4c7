package com.renvalor.hrobjects.ERM;

import android.util.Base64;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrprotobuf.erm.CheckFormData;
import com.renvalor.hrprotobuf.erm.HrWsErmGetCheckConfig;
import com.renvalor.hrobjects.HRTableRow;
import org.json.JSONException;

/**
 * The health-check settings of a company (table company_config_erm): whether it is on, the DMS id of
 * its disclaimer and its form (a CheckForm protobuf, Base64).
 */
public class HRCompanyConfigERM extends HRTableRow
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
    super(getTableNameSTATIC(), "company_id", "enabled, disclaimer_dms_id, health_check_form");
    emptyValues();
  }

  public static String getTableNameSTATIC()
  {
    return "company_config_erm";
  }

  @Override
  protected Object[] key()
  {
    return new Object[] {company_id};
  }

  @Override
  protected Object[] values()
  {
    return new Object[] {enabled, disclaimer_dms_id, health_check_form};
  }

  @Override
  public void getDbValues(DbBaseQuery q)
  {
    this.company_id = q.getValue(0, this.company_id);
    this.enabled = q.getValue(1, this.enabled);
    this.disclaimer_dms_id = q.getValue(2, this.disclaimer_dms_id);
    this.health_check_form = q.getValue(3, this.health_check_form);
    this.sync_stamp = q.getValue(4, this.sync_stamp);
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
}
