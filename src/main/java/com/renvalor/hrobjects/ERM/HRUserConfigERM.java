/*
 * Holds a user's PIN requirements for the three document folders as one row of user_config_erm,
 * keyed by user id. The generic row base gets the table, the key column and the value columns in
 * the constructor. key() and values() return the fields in that same order, and getDbValues reads
 * them back by position.
 */
package com.renvalor.hrobjects.ERM;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.HRTableRow;
import org.json.JSONException;

/**
 * The ERM settings of a user (table user_config_erm): which document folders need the PIN.
 */
public class HRUserConfigERM extends HRTableRow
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
    // The value columns here, values() and getDbValues must keep the same order.
    super(getTableNameSTATIC(), "user_id", "personal_documents_pin_required, organizational_folder_pin_required, company_folder_pin_required");
    emptyValues();
  }

  public static String getTableNameSTATIC()
  {
    return "user_config_erm";
  }

  @Override
  protected Object[] key()
  {
    // A one-element key: user_id alone identifies the row.
    return new Object[] {user_id};
  }

  @Override
  protected Object[] values()
  {
    return new Object[] {personal_documents_pin_required, organizational_folder_pin_required,
        company_folder_pin_required};
  }

  @Override
  public void getDbValues(DbBaseQuery q)
  {
    // Expects the row as user_id, then the three flags in constructor order, then sync_stamp at
    // index 4.
    this.user_id = q.getValue(0, this.user_id);
    this.personal_documents_pin_required = q.getValue(1, this.personal_documents_pin_required);
    this.organizational_folder_pin_required = q.getValue(2, this.organizational_folder_pin_required);
    this.company_folder_pin_required = q.getValue(3, this.company_folder_pin_required);
    this.sync_stamp = q.getValue(4, this.sync_stamp);
  }

  @Override
  protected DbDao factoryNew()
  {
    return new HRUserConfigERM();
  }

  @Override
  public void emptyValues()
  {
    // Resets the three flags to false; user_id isn't changed here, so the row keeps its key.
    super.emptyValues();
    this.personal_documents_pin_required = false;
    this.organizational_folder_pin_required = false;
    this.company_folder_pin_required = false;
  }

  /**
   * Reads the row from the download, whose keys are the column names.
   */
  public void fromWebServiceValues(JSONObjectExt item) throws JSONException
  {
    // All four keys are read; sync_stamp is left as it is.
    this.user_id = item.getInt("user_id");
    this.personal_documents_pin_required = item.getBoolean("personal_documents_pin_required");
    this.organizational_folder_pin_required = item.getBoolean("organizational_folder_pin_required");
    this.company_folder_pin_required = item.getBoolean("company_folder_pin_required");
  }
}
