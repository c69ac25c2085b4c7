/*
 * Holds one employee's ERM stamp-check settings as a row of employee_config_erm, keyed by company
 * and employee id. fromWebServiceValues fills it from a download item, and the bind methods write
 * it. getDbValues reads a stored row back, optionally from an offset inside a wider row. The
 * select, insert and replace strings, bindAllColumns and getDbValues share one column order: the
 * two key columns, the four settings, then sync_stamp.
 */
package com.renvalor.hrobjects.ERM;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HREmployeeKeyedRow;
import com.renvalor.hrinterfaces.IHREmpIdent;
import org.json.JSONException;

/**
 * The ERM stamp checks of an employee (table employee_config_erm): how the stamp time, the position
 * against the geofences and the NFC tag are checked, and whether a warning is shown outside a geofence.
 */
public class HREmployeeConfigERM extends HREmployeeKeyedRow
{
  /**
   * The three behaviour codes are stored and returned as they come from the server; they are 0
   * after emptyValues.
   */
  protected int time_check_behaviour;
  protected int geofence_check_behaviour;
  protected int nfc_read_behaviour;
  protected boolean geofence_warning_message;

  /**
   * Copies only the two key parts; the settings are left as they are.
   */
  public void setEmpIdent(IHREmpIdent emp_ident)
  {
    this.company_id = emp_ident.getCompanyId();
    this.emp_id = emp_ident.getEmpId();
  }

  public int getTimeCheckBehaviour()
  {
    return time_check_behaviour;
  }

  public int getGeofenceCheckBehaviour()
  {
    return geofence_check_behaviour;
  }

  public int getNfcReadBehaviour()
  {
    return nfc_read_behaviour;
  }

  public boolean getGeofenceWarningMessage()
  {
    return geofence_warning_message;
  }

  public HREmployeeConfigERM()
  {
    super();
    emptyValues();
  }

  public static String getTableNameSTATIC()
  {
    return "employee_config_erm";
  }

  /**
   * Matches the seven columns of the select string; it is the count needed to step past this row's
   * columns in a wider row.
   */
  public static int getFieldCountSTATIC()
  {
    return 7;
  }

  @Override
  public String getTableName()
  {
    return getTableNameSTATIC();
  }

  @Override
  public String getSelectString()
  {
    return "select company_id, emp_id, time_check_behaviour, geofence_check_behaviour, nfc_read_behaviour, geofence_warning_message, sync_stamp from employee_config_erm ";
  }

  @Override
  protected DbDao factoryNew()
  {
    return new HREmployeeConfigERM();
  }

  @Override
  public void emptyValues()
  {
    super.emptyValues();
    this.time_check_behaviour = 0;
    this.geofence_check_behaviour = 0;
    this.nfc_read_behaviour = 0;
    this.geofence_warning_message = false;
  }

  @Override
  protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
  {
    // Indexes are 1-based here and 0-based in getDbValues.
    stmt.bind(this.company_id, 1, err);
    stmt.bind(this.emp_id, 2, err);
    stmt.bind(this.time_check_behaviour, 3, err);
    stmt.bind(this.geofence_check_behaviour, 4, err);
    stmt.bind(this.nfc_read_behaviour, 5, err);
    stmt.bind(this.geofence_warning_message, 6, err);
    stmt.bind(this.sync_stamp, 7, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
  {
    // Update order: the four settings and sync_stamp at 1 to 5, then the key at 6 and 7, as in the
    // update string's where clause.
    stmt.bind(this.time_check_behaviour, 1, err);
    stmt.bind(this.geofence_check_behaviour, 2, err);
    stmt.bind(this.nfc_read_behaviour, 3, err);
    stmt.bind(this.geofence_warning_message, 4, err);
    stmt.bind(this.sync_stamp, 5, err);
    stmt.bind(this.company_id, 6, err);
    stmt.bind(this.emp_id, 7, err);
    return true;
  }

  /**
   * p is the index of company_id in the current row: with p = 0 the columns are read from 0 to 6,
   * with p = 3 from 3 to 9.
   */
  public void getDbValues(DbBaseQuery q, int p)
  {
    this.company_id = q.getValue(p+0, this.company_id);
    this.emp_id = q.getValue(p+1, this.emp_id);
    this.time_check_behaviour = q.getValue(p+2, this.time_check_behaviour);
    this.geofence_check_behaviour = q.getValue(p+3, this.geofence_check_behaviour);
    this.nfc_read_behaviour = q.getValue(p+4, this.nfc_read_behaviour);
    this.geofence_warning_message = q.getValue(p+5, this.geofence_warning_message);
    this.sync_stamp = q.getValue(p+6, this.sync_stamp);
  }

  /**
   * Reads the row from the download, whose keys are the column names.
   */
  public void fromWebServiceValues(JSONObjectExt item) throws JSONException
  {
    // sync_stamp isn't set from the item; it keeps its current value.
    this.company_id = item.getString("company_id");
    this.emp_id = item.getString("emp_id");
    this.time_check_behaviour = item.getInt("time_check_behaviour");
    this.geofence_check_behaviour = item.getInt("geofence_check_behaviour");
    this.nfc_read_behaviour = item.getInt("nfc_read_behaviour");
    this.geofence_warning_message = item.getBoolean("geofence_warning_message");
  }

  @Override
  public void getDbValues(DbBaseQuery query)
  {
    // Reads the row from column 0, as the select and key-select strings return it.
    getDbValues(query, 0);
  }

  @Override
  protected String getInsertString()
  {
    return "insert into employee_config_erm(company_id, emp_id, time_check_behaviour, geofence_check_behaviour, nfc_read_behaviour, geofence_warning_message, sync_stamp) values(?,?,?,?,?,?,?)";
  }

  @Override
  protected String getUpdateString()
  {
    // The key columns are never updated; a different employee is a different row.
    return "update employee_config_erm set time_check_behaviour = ?, geofence_check_behaviour = ?, nfc_read_behaviour = ?, geofence_warning_message = ?, sync_stamp = ? where company_id = ? and emp_id = ?";
  }

  @Override
  protected String getReplaceString()
  {
    return "replace into employee_config_erm(company_id, emp_id, time_check_behaviour, geofence_check_behaviour, nfc_read_behaviour, geofence_warning_message, sync_stamp) values(?,?,?,?,?,?,?)";
  }

  @Override
  protected String getFullIteratorString()
  {
    // Selects the settings of every employee of one company.
    return "select company_id, emp_id, time_check_behaviour, geofence_check_behaviour, nfc_read_behaviour, geofence_warning_message, sync_stamp from employee_config_erm where company_id = ?";
  }

  @Override
  protected String getSelectByPrimaryKeyString()
  {
    return "select company_id, emp_id, time_check_behaviour, geofence_check_behaviour, nfc_read_behaviour, geofence_warning_message, sync_stamp from employee_config_erm where company_id = ? and emp_id = ?";
  }
}
