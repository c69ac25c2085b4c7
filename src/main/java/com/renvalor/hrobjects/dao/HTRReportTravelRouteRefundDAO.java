/*
 * Maps one row of the htr_report_travel_route_refund table to typed fields and builds the SQL and
 * parameter bindings used to read, insert, replace, update, delete and check rows by a six-part
 * key. Every statement lists its columns in one fixed order, and the bind methods and getDbValues
 * walk the fields in that same order. A column's position must therefore match across the SQL
 * strings, the bind calls and the read offsets. The six key fields alone decide toString, hashCode
 * and equals, so two objects with the same key count as the same row whatever their other values.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravelRouteRefundDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravelRouteRefundMgr;

import java.util.Arrays;

/**
 * Data Access Object for the object types registered in the 'htr_report_travel_route_refund' table/view.
 */
public abstract class HTRReportTravelRouteRefundDAO extends HTRReportTravelRouteRefundDao
{

  /**
   * These six fields form the primary key, in the order report_company_id, report_year, report_nr,
   * report_travel_nr, report_travel_route_nr, row_nr. Every where clause, key binding, toString
   * and equals uses them in that order. The int fields hold 0 until set or read from a query.
   */
  protected  String report_company_id;
  protected  int    report_year;
  protected  int    report_nr;
  protected  int    report_travel_nr;
  protected  int    report_travel_route_nr;
  protected  int    row_nr;
  /**
   * Held as an IHRDate and bound and read as that type; it is never trimmed or converted here.
   * emptyValues sets it to HRDate.zero() rather than null.
   */
  protected  IHRDate    ref_date;
  protected  String depart_country_id;
  protected  String depart_city_id;
  protected  String arrival_country_id;
  protected  String arrival_city_id;
  protected  String refund_company_id;
  protected  int    refund_type_id;
  protected  String car_type_company_id;
  protected  String car_type_id;
  protected  String car_model_company_id;
  protected  String car_model_id;
  protected  String license_plate;
  protected  int    mileage_value;
  /**
   * Both amounts are stored exactly as set or read. Nothing in this class derives refund_amount
   * from mileage_value times mileage_refund_unit_amount, so any calculation must happen before a
   * save.
   */
  protected  double mileage_refund_unit_amount;
  protected  double refund_amount;
  protected  String notes;
  /**
   * Twenty-four free string columns: ent_1 to ent_20 and then ent_100 to ent_103. The numbering
   * jumps from 20 to 100, so code that loops over them by number must handle both ranges.
   */
  protected  String ent_1;
  protected  String ent_2;
  protected  String ent_3;
  protected  String ent_4;
  protected  String ent_5;
  protected  String ent_6;
  protected  String ent_7;
  protected  String ent_8;
  protected  String ent_9;
  protected  String ent_10;
  protected  String ent_11;
  protected  String ent_12;
  protected  String ent_13;
  protected  String ent_14;
  protected  String ent_15;
  protected  String ent_16;
  protected  String ent_17;
  protected  String ent_18;
  protected  String ent_19;
  protected  String ent_20;
  protected  String ent_100;
  protected  String ent_101;
  protected  String ent_102;
  protected  String ent_103;

  /**
   * Passes the manager straight to the parent class. No field is initialised here, so the String
   * fields stay null until emptyValues, a setter or getDbValues fills them.
   */
  protected HTRReportTravelRouteRefundDAO(HTRReportTravelRouteRefundMgr parentMgr)
  {
    super(parentMgr);
  }

  /**
   * Gets the number of fields that the object manages. 
   * @return 50
   */
  public int getFieldCount()
  {
    // Delegates to the static version so that instance and static callers always agree. The value
    // must equal the column count in every full-column SQL string and the highest bind position in
    // bindAllColumns, which is 50.
    return getFieldCountSTATIC();
  }

  /**
   * Gets the name of the database table/view that this object reads from.
   * @return {@code htr_report_travel_route_refund}
   */
  @Override
  public String getTableName()
  {
    // Delegates to getTableNameSTATIC, so a table rename needs only one edit there plus the
    // literal table names in the SQL strings below.
    return getTableNameSTATIC();
  }

  @Override
  public String getSelectString()
  {
    // Returns the same unfiltered select over all 50 columns as the static method, with no where
    // clause.
    return getSelectStringSTATIC();
  }

  public static String getColumnsStringSTATIC(final String prefix)
  {
    // %1$s reuses the single format argument before every column. A null prefix gives bare names,
    // and a prefix such as "t" turns each name into "t.report_company_id" and so on. The result
    // ends with a space so callers can append " from ..." directly. Its column order matches the
    // 0-to-49 offsets in getDbValues, so a caller that selects these columns after ten others can
    // read them with getDbValues(query, 10).
    return String.format("%1$sreport_company_id, %1$sreport_year, %1$sreport_nr, %1$sreport_travel_nr, %1$sreport_travel_route_nr, %1$srow_nr, %1$srow_uid, %1$sref_date, %1$sdepart_country_id, %1$sdepart_city_id, %1$sarrival_country_id, %1$sarrival_city_id, %1$srefund_company_id, %1$srefund_type_id, %1$scar_type_company_id, %1$scar_type_id, %1$scar_model_company_id, %1$scar_model_id, %1$slicense_plate, %1$smileage_value, %1$smileage_refund_unit_amount, %1$srefund_amount, %1$snotes, %1$sent_1, %1$sent_2, %1$sent_3, %1$sent_4, %1$sent_5, %1$sent_6, %1$sent_7, %1$sent_8, %1$sent_9, %1$sent_10, %1$sent_11, %1$sent_12, %1$sent_13, %1$sent_14, %1$sent_15, %1$sent_16, %1$sent_17, %1$sent_18, %1$sent_19, %1$sent_20, %1$sent_100, %1$sent_101, %1$sent_102, %1$sent_103, %1$slocal_modified, %1$sserver_crc, %1$ssync_stamp ", prefix != null ? prefix + "." : "");
  }

  public static String getSelectStringSTATIC()
  {
    // Builds "select <50 columns> from htr_report_travel_route_refund " with no prefix and a
    // trailing space, ready for a caller to append a where or order clause.
    return "select " + getColumnsStringSTATIC(null) + " from " + getTableNameSTATIC() + " ";
  }

 
  /** The report_company_id field. */
  public String getReportCompanyId()
  {
    return this.report_company_id;
  }

 
  /** The report_company_id field. */
  public void setReportCompanyId(String report_company_id)
  {
    // No setter validates or trims its value. Changing any of the six key fields also changes
    // toString, hashCode and equals. An object must not have its key changed while it sits in a
    // hash-based collection, or it can no longer be found there.
    this.report_company_id = report_company_id;
  }
 
  /** The report_year field. */
  public int getReportYear()
  {
    return this.report_year;
  }

 
  /** The report_year field. */
  public void setReportYear(int report_year)
  {
    this.report_year = report_year;
  }
 
  /** The report_nr field. */
  public int getReportNr()
  {
    return this.report_nr;
  }

 
  /** The report_nr field. */
  public void setReportNr(int report_nr)
  {
    this.report_nr = report_nr;
  }
 
  /** The report_travel_nr field. */
  public int getReportTravelNr()
  {
    return this.report_travel_nr;
  }

 
  /** The report_travel_nr field. */
  public void setReportTravelNr(int report_travel_nr)
  {
    this.report_travel_nr = report_travel_nr;
  }
 
  /** The report_travel_route_nr field. */
  public int getReportTravelRouteNr()
  {
    return this.report_travel_route_nr;
  }

 
  /** The report_travel_route_nr field. */
  public void setReportTravelRouteNr(int report_travel_route_nr)
  {
    this.report_travel_route_nr = report_travel_route_nr;
  }
 
  /** The row_nr field. */
  public int getRowNr()
  {
    return this.row_nr;
  }

 
  /** The row_nr field. */
  public void setRowNr(int row_nr)
  {
    this.row_nr = row_nr;
  }
 
  /** The ref_date field. */
  @Override
  public IHRDate getRefDate()
  {
    return this.ref_date;
  }

 
  /** The ref_date field. */
  @Override
  public void setRefDate(IHRDate ref_date)
  {
    // Stores the given reference itself, so a caller that later changes that same date object also
    // changes this field.
    this.ref_date = ref_date;
  }
 
  /** The depart_country_id field. */
  @Override
  public String getDepartCountryId()
  {
    return this.depart_country_id;
  }

 
  /** The depart_country_id field. */
  @Override
  public void setDepartCountryId(String depart_country_id)
  {
    this.depart_country_id = depart_country_id;
  }
 
  /** The depart_city_id field. */
  @Override
  public String getDepartCityId()
  {
    return this.depart_city_id;
  }

 
  /** The depart_city_id field. */
  @Override
  public void setDepartCityId(String depart_city_id)
  {
    this.depart_city_id = depart_city_id;
  }
 
  /** The arrival_country_id field. */
  @Override
  public String getArrivalCountryId()
  {
    return this.arrival_country_id;
  }

 
  /** The arrival_country_id field. */
  @Override
  public void setArrivalCountryId(String arrival_country_id)
  {
    this.arrival_country_id = arrival_country_id;
  }
 
  /** The arrival_city_id field. */
  @Override
  public String getArrivalCityId()
  {
    return this.arrival_city_id;
  }

 
  /** The arrival_city_id field. */
  @Override
  public void setArrivalCityId(String arrival_city_id)
  {
    this.arrival_city_id = arrival_city_id;
  }
 
  /** The refund_company_id field. */
  public String getRefundCompanyId()
  {
    return this.refund_company_id;
  }

 
  /** The refund_company_id field. */
  public void setRefundCompanyId(String refund_company_id)
  {
    this.refund_company_id = refund_company_id;
  }
 
  /** The refund_type_id field. */
  public int getRefundTypeId()
  {
    return this.refund_type_id;
  }

 
  /** The refund_type_id field. */
  public void setRefundTypeId(int refund_type_id)
  {
    this.refund_type_id = refund_type_id;
  }
 
  /** The car_type_company_id field. */
  public String getCarTypeCompanyId()
  {
    return this.car_type_company_id;
  }

 
  /** The car_type_company_id field. */
  public void setCarTypeCompanyId(String car_type_company_id)
  {
    this.car_type_company_id = car_type_company_id;
  }
 
  /** The car_type_id field. */
  public String getCarTypeId()
  {
    return this.car_type_id;
  }

 
  /** The car_type_id field. */
  public void setCarTypeId(String car_type_id)
  {
    this.car_type_id = car_type_id;
  }
 
  /** The car_model_company_id field. */
  public String getCarModelCompanyId()
  {
    return this.car_model_company_id;
  }

 
  /** The car_model_company_id field. */
  public void setCarModelCompanyId(String car_model_company_id)
  {
    this.car_model_company_id = car_model_company_id;
  }
 
  /** The car_model_id field. */
  public String getCarModelId()
  {
    return this.car_model_id;
  }

 
  /** The car_model_id field. */
  public void setCarModelId(String car_model_id)
  {
    this.car_model_id = car_model_id;
  }
 
  /** The license_plate field. */
  @Override
  public String getLicensePlate()
  {
    return this.license_plate;
  }

 
  /** The license_plate field. */
  @Override
  public void setLicensePlate(String license_plate)
  {
    this.license_plate = license_plate;
  }
 
  /** The mileage_value field. */
  @Override
  public int getMileageValue()
  {
    return this.mileage_value;
  }

 
  /** The mileage_value field. */
  @Override
  public void setMileageValue(int mileage_value)
  {
    // Accepts any int, including zero or negative values. No range check is made here.
    this.mileage_value = mileage_value;
  }
 
  /** The mileage_refund_unit_amount field. */
  @Override
  public double getMileageRefundUnitAmount()
  {
    return this.mileage_refund_unit_amount;
  }

 
  /** The mileage_refund_unit_amount field. */
  @Override
  public void setMileageRefundUnitAmount(double mileage_refund_unit_amount)
  {
    this.mileage_refund_unit_amount = mileage_refund_unit_amount;
  }
 
  /** The refund_amount field. */
  @Override
  public double getRefundAmount()
  {
    return this.refund_amount;
  }

 
  /** The refund_amount field. */
  @Override
  public void setRefundAmount(double refund_amount)
  {
    this.refund_amount = refund_amount;
  }
 
  /** The notes field. */
  @Override
  public String getNotes()
  {
    return this.notes;
  }

 
  /** The notes field. */
  @Override
  public void setNotes(String notes)
  {
    this.notes = notes;
  }
 
  /** The ent_1 field. */
  public String getEnt1()
  {
    // The ent getters return exactly what getDbValues trimmed or what a setter stored. After
    // emptyValues each returns "" rather than null.
    return this.ent_1;
  }

 
  /** The ent_1 field. */
  public void setEnt1(String ent_1)
  {
    this.ent_1 = ent_1;
  }
 
  /** The ent_2 field. */
  public String getEnt2()
  {
    return this.ent_2;
  }

 
  /** The ent_2 field. */
  public void setEnt2(String ent_2)
  {
    this.ent_2 = ent_2;
  }
 
  /** The ent_3 field. */
  public String getEnt3()
  {
    return this.ent_3;
  }

 
  /** The ent_3 field. */
  public void setEnt3(String ent_3)
  {
    this.ent_3 = ent_3;
  }
 
  /** The ent_4 field. */
  public String getEnt4()
  {
    return this.ent_4;
  }

 
  /** The ent_4 field. */
  public void setEnt4(String ent_4)
  {
    this.ent_4 = ent_4;
  }
 
  /** The ent_5 field. */
  public String getEnt5()
  {
    return this.ent_5;
  }

 
  /** The ent_5 field. */
  public void setEnt5(String ent_5)
  {
    this.ent_5 = ent_5;
  }
 
  /** The ent_6 field. */
  public String getEnt6()
  {
    return this.ent_6;
  }

 
  /** The ent_6 field. */
  public void setEnt6(String ent_6)
  {
    this.ent_6 = ent_6;
  }
 
  /** The ent_7 field. */
  public String getEnt7()
  {
    return this.ent_7;
  }

 
  /** The ent_7 field. */
  public void setEnt7(String ent_7)
  {
    this.ent_7 = ent_7;
  }
 
  /** The ent_8 field. */
  public String getEnt8()
  {
    return this.ent_8;
  }

 
  /** The ent_8 field. */
  public void setEnt8(String ent_8)
  {
    this.ent_8 = ent_8;
  }
 
  /** The ent_9 field. */
  public String getEnt9()
  {
    return this.ent_9;
  }

 
  /** The ent_9 field. */
  public void setEnt9(String ent_9)
  {
    this.ent_9 = ent_9;
  }
 
  /** The ent_10 field. */
  public String getEnt10()
  {
    return this.ent_10;
  }

 
  /** The ent_10 field. */
  public void setEnt10(String ent_10)
  {
    this.ent_10 = ent_10;
  }
 
  /** The ent_11 field. */
  public String getEnt11()
  {
    return this.ent_11;
  }

 
  /** The ent_11 field. */
  public void setEnt11(String ent_11)
  {
    this.ent_11 = ent_11;
  }
 
  /** The ent_12 field. */
  public String getEnt12()
  {
    return this.ent_12;
  }

 
  /** The ent_12 field. */
  public void setEnt12(String ent_12)
  {
    this.ent_12 = ent_12;
  }
 
  /** The ent_13 field. */
  public String getEnt13()
  {
    return this.ent_13;
  }

 
  /** The ent_13 field. */
  public void setEnt13(String ent_13)
  {
    this.ent_13 = ent_13;
  }
 
  /** The ent_14 field. */
  public String getEnt14()
  {
    return this.ent_14;
  }

 
  /** The ent_14 field. */
  public void setEnt14(String ent_14)
  {
    this.ent_14 = ent_14;
  }
 
  /** The ent_15 field. */
  public String getEnt15()
  {
    return this.ent_15;
  }

 
  /** The ent_15 field. */
  public void setEnt15(String ent_15)
  {
    this.ent_15 = ent_15;
  }
 
  /** The ent_16 field. */
  public String getEnt16()
  {
    return this.ent_16;
  }

 
  /** The ent_16 field. */
  public void setEnt16(String ent_16)
  {
    this.ent_16 = ent_16;
  }
 
  /** The ent_17 field. */
  public String getEnt17()
  {
    return this.ent_17;
  }

 
  /** The ent_17 field. */
  public void setEnt17(String ent_17)
  {
    this.ent_17 = ent_17;
  }
 
  /** The ent_18 field. */
  public String getEnt18()
  {
    return this.ent_18;
  }

 
  /** The ent_18 field. */
  public void setEnt18(String ent_18)
  {
    this.ent_18 = ent_18;
  }
 
  /** The ent_19 field. */
  public String getEnt19()
  {
    return this.ent_19;
  }

 
  /** The ent_19 field. */
  public void setEnt19(String ent_19)
  {
    this.ent_19 = ent_19;
  }
 
  /** The ent_20 field. */
  public String getEnt20()
  {
    return this.ent_20;
  }

 
  /** The ent_20 field. */
  public void setEnt20(String ent_20)
  {
    this.ent_20 = ent_20;
  }
 
  /** The ent_100 field. */
  public String getEnt100()
  {
    return this.ent_100;
  }

 
  /** The ent_100 field. */
  public void setEnt100(String ent_100)
  {
    this.ent_100 = ent_100;
  }
 
  /** The ent_101 field. */
  public String getEnt101()
  {
    return this.ent_101;
  }

 
  /** The ent_101 field. */
  public void setEnt101(String ent_101)
  {
    this.ent_101 = ent_101;
  }
 
  /** The ent_102 field. */
  public String getEnt102()
  {
    return this.ent_102;
  }

 
  /** The ent_102 field. */
  public void setEnt102(String ent_102)
  {
    this.ent_102 = ent_102;
  }
 
  /** The ent_103 field. */
  public String getEnt103()
  {
    return this.ent_103;
  }

 
  /** The ent_103 field. */
  public void setEnt103(String ent_103)
  {
    this.ent_103 = ent_103;
  }
 

  @Override
  protected boolean bindAllColumns(DbStatement statement, errorInfo eInfo)
  {
    // Positions 1 to 50 follow the column list in getInsertString and getReplaceString exactly.
    // For example ent_1 is the 24th column and is bound at 24. row_uid, local_modified, server_crc
    // and sync_stamp are not declared in this class but are bound here at 7, 48, 49 and 50.
    // Inserting a column anywhere means renumbering every later position.
    statement.bind( this.report_company_id, 1, eInfo)
             .bind( this.report_year, 2, eInfo)
             .bind( this.report_nr, 3, eInfo)
             .bind( this.report_travel_nr, 4, eInfo)
             .bind( this.report_travel_route_nr, 5, eInfo)
             .bind( this.row_nr, 6, eInfo)
             .bind( this.row_uid, 7, eInfo)
             .bind( this.ref_date, 8, eInfo)
             .bind( this.depart_country_id, 9, eInfo)
             .bind( this.depart_city_id, 10, eInfo)
             .bind( this.arrival_country_id, 11, eInfo)
             .bind( this.arrival_city_id, 12, eInfo)
             .bind( this.refund_company_id, 13, eInfo)
             .bind( this.refund_type_id, 14, eInfo)
             .bind( this.car_type_company_id, 15, eInfo)
             .bind( this.car_type_id, 16, eInfo)
             .bind( this.car_model_company_id, 17, eInfo)
             .bind( this.car_model_id, 18, eInfo)
             .bind( this.license_plate, 19, eInfo)
             .bind( this.mileage_value, 20, eInfo)
             .bind( this.mileage_refund_unit_amount, 21, eInfo)
             .bind( this.refund_amount, 22, eInfo)
             .bind( this.notes, 23, eInfo)
             .bind( this.ent_1, 24, eInfo)
             .bind( this.ent_2, 25, eInfo)
             .bind( this.ent_3, 26, eInfo)
             .bind( this.ent_4, 27, eInfo)
             .bind( this.ent_5, 28, eInfo)
             .bind( this.ent_6, 29, eInfo)
             .bind( this.ent_7, 30, eInfo)
             .bind( this.ent_8, 31, eInfo)
             .bind( this.ent_9, 32, eInfo)
             .bind( this.ent_10, 33, eInfo)
             .bind( this.ent_11, 34, eInfo)
             .bind( this.ent_12, 35, eInfo)
             .bind( this.ent_13, 36, eInfo)
             .bind( this.ent_14, 37, eInfo)
             .bind( this.ent_15, 38, eInfo)
             .bind( this.ent_16, 39, eInfo)
             .bind( this.ent_17, 40, eInfo)
             .bind( this.ent_18, 41, eInfo)
             .bind( this.ent_19, 42, eInfo)
             .bind( this.ent_20, 43, eInfo)
             .bind( this.ent_100, 44, eInfo)
             .bind( this.ent_101, 45, eInfo)
             .bind( this.ent_102, 46, eInfo)
             .bind( this.ent_103, 47, eInfo)
             .bind( this.local_modified, 48, eInfo)
             .bind( this.server_crc, 49, eInfo)
             .bind( this.sync_stamp, 50, eInfo);
    // Returns true whatever happened in the bind calls. Any problem can only surface through
    // eInfo, which each call receives.
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo eInfo)
  {
    // Binds the six key fields at positions 1 to 6, matching the six placeholders, in order, of
    // the where clauses in getDeleteString, getExistenceQueryString and
    // getSelectByPrimaryKeyString.
    statement.bind( this.report_company_id, 1, eInfo)
             .bind( this.report_year, 2, eInfo)
             .bind( this.report_nr, 3, eInfo)
             .bind( this.report_travel_nr, 4, eInfo)
             .bind( this.report_travel_route_nr, 5, eInfo)
             .bind( this.row_nr, 6, eInfo);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement statement, errorInfo eInfo)
  {
    // The update statement sets 44 non-key columns first and puts the six key columns last, in its
    // where clause. So row_uid is bound at 1, sync_stamp at 44 and the key at 45 to 50. For
    // example ent_1 sits at position 18 here but at 24 in bindAllColumns. The key itself is never
    // rewritten by an update.
    statement.bind( this.row_uid, 1, eInfo)
             .bind( this.ref_date, 2, eInfo)
             .bind( this.depart_country_id, 3, eInfo)
             .bind( this.depart_city_id, 4, eInfo)
             .bind( this.arrival_country_id, 5, eInfo)
             .bind( this.arrival_city_id, 6, eInfo)
             .bind( this.refund_company_id, 7, eInfo)
             .bind( this.refund_type_id, 8, eInfo)
             .bind( this.car_type_company_id, 9, eInfo)
             .bind( this.car_type_id, 10, eInfo)
             .bind( this.car_model_company_id, 11, eInfo)
             .bind( this.car_model_id, 12, eInfo)
             .bind( this.license_plate, 13, eInfo)
             .bind( this.mileage_value, 14, eInfo)
             .bind( this.mileage_refund_unit_amount, 15, eInfo)
             .bind( this.refund_amount, 16, eInfo)
             .bind( this.notes, 17, eInfo)
             .bind( this.ent_1, 18, eInfo)
             .bind( this.ent_2, 19, eInfo)
             .bind( this.ent_3, 20, eInfo)
             .bind( this.ent_4, 21, eInfo)
             .bind( this.ent_5, 22, eInfo)
             .bind( this.ent_6, 23, eInfo)
             .bind( this.ent_7, 24, eInfo)
             .bind( this.ent_8, 25, eInfo)
             .bind( this.ent_9, 26, eInfo)
             .bind( this.ent_10, 27, eInfo)
             .bind( this.ent_11, 28, eInfo)
             .bind( this.ent_12, 29, eInfo)
             .bind( this.ent_13, 30, eInfo)
             .bind( this.ent_14, 31, eInfo)
             .bind( this.ent_15, 32, eInfo)
             .bind( this.ent_16, 33, eInfo)
             .bind( this.ent_17, 34, eInfo)
             .bind( this.ent_18, 35, eInfo)
             .bind( this.ent_19, 36, eInfo)
             .bind( this.ent_20, 37, eInfo)
             .bind( this.ent_100, 38, eInfo)
             .bind( this.ent_101, 39, eInfo)
             .bind( this.ent_102, 40, eInfo)
             .bind( this.ent_103, 41, eInfo)
             .bind( this.local_modified, 42, eInfo)
             .bind( this.server_crc, 43, eInfo)
             .bind( this.sync_stamp, 44, eInfo)
             .bind( this.report_company_id, 45, eInfo)
             .bind( this.report_year, 46, eInfo)
             .bind( this.report_nr, 47, eInfo)
             .bind( this.report_travel_nr, 48, eInfo)
             .bind( this.report_travel_route_nr, 49, eInfo)
             .bind( this.row_nr, 50, eInfo);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery qInfo, errorInfo eInfo)
  {
    // Query parameters here are numbered from 0, unlike the 1-based positions used with
    // DbStatement above. The six values fill the six placeholders of the primary-key select in
    // order.
    qInfo.setParameter(report_company_id, 0);
    qInfo.setParameter(report_year, 1);
    qInfo.setParameter(report_nr, 2);
    qInfo.setParameter(report_travel_nr, 3);
    qInfo.setParameter(report_travel_route_nr, 4);
    qInfo.setParameter(row_nr, 5);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery qInfo, errorInfo eInfo)
  {
    // Binds only the first five key fields, indexes 0 to 4, leaving row_nr open. These match the
    // five placeholders in getFullIteratorString, so the iterator returns every row_nr under one
    // report_travel_route_nr.
    qInfo.setParameter(report_company_id, 0);
    qInfo.setParameter(report_year, 1);
    qInfo.setParameter(report_nr, 2);
    qInfo.setParameter(report_travel_nr, 3);
    qInfo.setParameter(report_travel_route_nr, 4);
    return true;
  }

  public void getDbValues(DbBaseQuery query, int offset)
  {

    // Reads 50 consecutive columns starting at offset, in the order produced by
    // getColumnsStringSTATIC. Passing the current field value as the second argument selects the
    // getValue overload for that field's Java type. Each String result is trimmed, so trailing
    // spaces stored by the database never reach the fields.
    this.report_company_id = query.getValue(offset + 0, this.report_company_id).trim();
    this.report_year = query.getValue(offset + 1, this.report_year);
    this.report_nr = query.getValue(offset + 2, this.report_nr);
    this.report_travel_nr = query.getValue(offset + 3, this.report_travel_nr);
    this.report_travel_route_nr = query.getValue(offset + 4, this.report_travel_route_nr);
    this.row_nr = query.getValue(offset + 5, this.row_nr);
    // row_uid is declared outside this class but is still read and trimmed here, at offset 6,
    // matching its place in the column lists.
    this.row_uid = query.getValue(offset + 6, this.row_uid).trim();
    // The date is taken as returned, with no trimming or conversion, unlike the string columns
    // around it.
    this.ref_date = query.getValue(offset + 7, this.ref_date);
    this.depart_country_id = query.getValue(offset + 8, this.depart_country_id).trim();
    this.depart_city_id = query.getValue(offset + 9, this.depart_city_id).trim();
    this.arrival_country_id = query.getValue(offset + 10, this.arrival_country_id).trim();
    this.arrival_city_id = query.getValue(offset + 11, this.arrival_city_id).trim();
    this.refund_company_id = query.getValue(offset + 12, this.refund_company_id).trim();
    this.refund_type_id = query.getValue(offset + 13, this.refund_type_id);
    this.car_type_company_id = query.getValue(offset + 14, this.car_type_company_id).trim();
    this.car_type_id = query.getValue(offset + 15, this.car_type_id).trim();
    this.car_model_company_id = query.getValue(offset + 16, this.car_model_company_id).trim();
    this.car_model_id = query.getValue(offset + 17, this.car_model_id).trim();
    this.license_plate = query.getValue(offset + 18, this.license_plate).trim();
    // Numeric columns are assigned without trimming or range checks. The two doubles at offsets 20
    // and 21 are read independently of each other.
    this.mileage_value = query.getValue(offset + 19, this.mileage_value);
    this.mileage_refund_unit_amount = query.getValue(offset + 20, this.mileage_refund_unit_amount);
    this.refund_amount = query.getValue(offset + 21, this.refund_amount);
    this.notes = query.getValue(offset + 22, this.notes).trim();
    this.ent_1 = query.getValue(offset + 23, this.ent_1).trim();
    this.ent_2 = query.getValue(offset + 24, this.ent_2).trim();
    this.ent_3 = query.getValue(offset + 25, this.ent_3).trim();
    this.ent_4 = query.getValue(offset + 26, this.ent_4).trim();
    this.ent_5 = query.getValue(offset + 27, this.ent_5).trim();
    this.ent_6 = query.getValue(offset + 28, this.ent_6).trim();
    this.ent_7 = query.getValue(offset + 29, this.ent_7).trim();
    this.ent_8 = query.getValue(offset + 30, this.ent_8).trim();
    this.ent_9 = query.getValue(offset + 31, this.ent_9).trim();
    this.ent_10 = query.getValue(offset + 32, this.ent_10).trim();
    this.ent_11 = query.getValue(offset + 33, this.ent_11).trim();
    this.ent_12 = query.getValue(offset + 34, this.ent_12).trim();
    this.ent_13 = query.getValue(offset + 35, this.ent_13).trim();
    this.ent_14 = query.getValue(offset + 36, this.ent_14).trim();
    this.ent_15 = query.getValue(offset + 37, this.ent_15).trim();
    this.ent_16 = query.getValue(offset + 38, this.ent_16).trim();
    this.ent_17 = query.getValue(offset + 39, this.ent_17).trim();
    this.ent_18 = query.getValue(offset + 40, this.ent_18).trim();
    this.ent_19 = query.getValue(offset + 41, this.ent_19).trim();
    this.ent_20 = query.getValue(offset + 42, this.ent_20).trim();
    this.ent_100 = query.getValue(offset + 43, this.ent_100).trim();
    this.ent_101 = query.getValue(offset + 44, this.ent_101).trim();
    this.ent_102 = query.getValue(offset + 45, this.ent_102).trim();
    this.ent_103 = query.getValue(offset + 46, this.ent_103).trim();
    // The last three columns, at offsets 47 to 49, are again fields declared outside this class.
    // They are read without trimming, in the same order as they are bound at 48 to 50 in
    // bindAllColumns.
    this.local_modified = query.getValue(offset + 47, this.local_modified);
    this.server_crc = query.getValue(offset + 48, this.server_crc);
    this.sync_stamp = query.getValue(offset + 49, this.sync_stamp);
  }

  @Override
  public void getDbValues(DbBaseQuery query)
  {
    // Used when this table's columns are the first ones in the result set, so column 0 is
    // report_company_id.
    getDbValues(query, 0);
  }

  @Override
  public void emptyValues()
  {
    // The parent is reset first, and then each non-key field declared here gets a blank value. The
    // six key fields are not touched by this method, so the object keeps its identity for equals
    // and hashCode.
    super.emptyValues();
    // Dates are reset to HRDate.zero() rather than null, so code reading a blank record still gets
    // a date object.
    this.ref_date = HRDate.zero();
    this.depart_country_id = "";
    this.depart_city_id = "";
    this.arrival_country_id = "";
    this.arrival_city_id = "";
    this.refund_company_id = "";
    // Numbers go to 0 and doubles to 0d, so a blank record shows no mileage and no refund amount.
    this.refund_type_id = 0;
    this.car_type_company_id = "";
    this.car_type_id = "";
    this.car_model_company_id = "";
    this.car_model_id = "";
    this.license_plate = "";
    this.mileage_value = 0;
    this.mileage_refund_unit_amount = 0d;
    this.refund_amount = 0d;
    this.notes = "";
    // Every ent field becomes "", which is what its getter then returns until a read or a setter
    // replaces it.
    this.ent_1 = "";
    this.ent_2 = "";
    this.ent_3 = "";
    this.ent_4 = "";
    this.ent_5 = "";
    this.ent_6 = "";
    this.ent_7 = "";
    this.ent_8 = "";
    this.ent_9 = "";
    this.ent_10 = "";
    this.ent_11 = "";
    this.ent_12 = "";
    this.ent_13 = "";
    this.ent_14 = "";
    this.ent_15 = "";
    this.ent_16 = "";
    this.ent_17 = "";
    this.ent_18 = "";
    this.ent_19 = "";
    this.ent_20 = "";
    this.ent_100 = "";
    this.ent_101 = "";
    this.ent_102 = "";
    this.ent_103 = "";
  }

  @Override
  public String toString() {
    // Joins the six key values with "/" in key order. For company "C1", year 1, report 5, travel
    // 2, route 1 and row 3 the result is "C1/1/5/2/1/3". The int fields go through String.valueOf,
    // and report_company_id is passed as it stands.
    return StringUtilities.join("/", Arrays.asList(
      new String[] { this.report_company_id, String.valueOf(this.report_year), String.valueOf(this.report_nr), String.valueOf(this.report_travel_nr), String.valueOf(this.report_travel_route_nr), String.valueOf(this.row_nr)}
    ));
  }

  @Override
  public int hashCode() {
    // Derived from toString, so it depends only on the six key fields, just like equals. Two
    // objects that are equal therefore build the same string and the same hash.
    return toString().hashCode();
  }

  @Override
  public boolean equals(Object other) {
    boolean result = false;
    // instanceof accepts this class and any subclass, and gives false for null. Objects of two
    // different subclasses with the same key compare equal.
    if (other instanceof HTRReportTravelRouteRefundDAO) {
      HTRReportTravelRouteRefundDAO otherDao = (HTRReportTravelRouteRefundDAO) other;

      // The company id is compared with StringUtilities.Equal and the five ints with ==. Non-key
      // columns such as amounts, notes and dates play no part, so a changed row still equals its
      // earlier state when the key matches.
      result = StringUtilities.Equal(otherDao.report_company_id, this.report_company_id)
                && otherDao.report_year == this.report_year
                && otherDao.report_nr == this.report_nr
                && otherDao.report_travel_nr == this.report_travel_nr
                && otherDao.report_travel_route_nr == this.report_travel_route_nr
                && otherDao.row_nr == this.row_nr;
    }

    return result;
  }
  /**
   * Gets the number of fields that the object manages. 
   * @return 50
   */
  public static int getFieldCountSTATIC()
  {
    // Fixed count of the columns named in getColumnsStringSTATIC and in every full insert, replace
    // and select string. It must change whenever a column is added or removed.
    return 50;
  }

  /**
   * Gets the name of the table represented by the object.
   * @return {@code htr_report_travel_route_refund}
   */
  public static String getTableNameSTATIC()
  {
    // Used by getTableName, getSelectStringSTATIC and getFullIteratorString. The other SQL strings
    // repeat this name as a literal.
    return "htr_report_travel_route_refund";
  }


  @Override
  public void cloneValues(DbBidirectionalDao srcDao) {
  }

  @Override
  protected String getDeleteString()
  {
    // Removes at most the one row matching all six key parts. Its placeholders follow the order
    // bound by bindStatementByPrimaryKey.
    return "delete from htr_report_travel_route_refund where report_company_id = ? AND report_year = ? AND report_nr = ? AND report_travel_nr = ? AND report_travel_route_nr = ? AND row_nr = ?";
  }

  @Override
  protected String getExistenceQueryString()
  {
    // Wraps a limit 1 probe in exists, so the query returns a single boolean-like value rather
    // than row data.
    return "select exists(select 1 from htr_report_travel_route_refund where report_company_id = ? AND report_year = ? AND report_nr = ? AND report_travel_nr = ? AND report_travel_route_nr = ? AND row_nr = ? limit 1)";
  }

  @Override
  protected String getFullIteratorString()
  {
    // Selects all 50 columns in read order but filters on only five key parts, so one call yields
    // every refund row of a route. No order by clause is given, so the database decides the row
    // order.
    return "select report_company_id, report_year, report_nr, report_travel_nr, report_travel_route_nr, row_nr, row_uid, ref_date, depart_country_id, depart_city_id, arrival_country_id, arrival_city_id, refund_company_id, refund_type_id, car_type_company_id, car_type_id, car_model_company_id, car_model_id, license_plate, mileage_value, mileage_refund_unit_amount, refund_amount, notes, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, local_modified, server_crc, sync_stamp from " + getTableNameSTATIC() + " WHERE report_company_id = ? AND report_year = ? AND report_nr = ? AND report_travel_nr = ? AND report_travel_route_nr = ?";
  }
  
  @Override
  protected String getInsertString()
  {
    // Fifty placeholders, one per listed column, filled by bindAllColumns at positions 1 to 50. An
    // insert with a key that already exists depends on the table's key constraint.
    return "insert into htr_report_travel_route_refund(report_company_id, report_year, report_nr, report_travel_nr, report_travel_route_nr, row_nr, row_uid, ref_date, depart_country_id, depart_city_id, arrival_country_id, arrival_city_id, refund_company_id, refund_type_id, car_type_company_id, car_type_id, car_model_company_id, car_model_id, license_plate, mileage_value, mileage_refund_unit_amount, refund_amount, notes, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  protected String getReplaceString()
  {
    // Same column list and placeholders as the insert, so it uses the same bindAllColumns
    // positions. REPLACE INTO deletes any row with a conflicting key before inserting, so a row is
    // written even when its key already exists.
    return "replace into htr_report_travel_route_refund(report_company_id, report_year, report_nr, report_travel_nr, report_travel_route_nr, row_nr, row_uid, ref_date, depart_country_id, depart_city_id, arrival_country_id, arrival_city_id, refund_company_id, refund_type_id, car_type_company_id, car_type_id, car_model_company_id, car_model_id, license_plate, mileage_value, mileage_refund_unit_amount, refund_amount, notes, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override 
  protected String getSelectByPrimaryKeyString()
  {
    // Returns all 50 columns, which getDbValues(query) reads from offset 0. The six placeholders
    // are filled from index 0 by bindQueryByPrimaryKey.
    return "select report_company_id, report_year, report_nr, report_travel_nr, report_travel_route_nr, row_nr, row_uid, ref_date, depart_country_id, depart_city_id, arrival_country_id, arrival_city_id, refund_company_id, refund_type_id, car_type_company_id, car_type_id, car_model_company_id, car_model_id, license_plate, mileage_value, mileage_refund_unit_amount, refund_amount, notes, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, local_modified, server_crc, sync_stamp from htr_report_travel_route_refund where report_company_id = ? AND report_year = ? AND report_nr = ? AND report_travel_nr = ? AND report_travel_route_nr = ? AND row_nr = ?";
  }

  @Override
  protected String getUpdateString()
  {
    // Lists set columns in the same order as bindForFullUpdate positions 1 to 44, then filters on
    // the six key columns at 45 to 50. Key columns never appear in the set list, so an update
    // cannot move a row to another key.
    return "update htr_report_travel_route_refund set row_uid = ?, ref_date = ?, depart_country_id = ?, depart_city_id = ?, arrival_country_id = ?, arrival_city_id = ?, refund_company_id = ?, refund_type_id = ?, car_type_company_id = ?, car_type_id = ?, car_model_company_id = ?, car_model_id = ?, license_plate = ?, mileage_value = ?, mileage_refund_unit_amount = ?, refund_amount = ?, notes = ?, ent_1 = ?, ent_2 = ?, ent_3 = ?, ent_4 = ?, ent_5 = ?, ent_6 = ?, ent_7 = ?, ent_8 = ?, ent_9 = ?, ent_10 = ?, ent_11 = ?, ent_12 = ?, ent_13 = ?, ent_14 = ?, ent_15 = ?, ent_16 = ?, ent_17 = ?, ent_18 = ?, ent_19 = ?, ent_20 = ?, ent_100 = ?, ent_101 = ?, ent_102 = ?, ent_103 = ?, local_modified = ?, server_crc = ?, sync_stamp = ?  where report_company_id = ? AND report_year = ? AND report_nr = ? AND report_travel_nr = ? AND report_travel_route_nr = ? AND row_nr = ?";
  }
}
