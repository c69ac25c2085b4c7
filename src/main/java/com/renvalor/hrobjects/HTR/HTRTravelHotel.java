package com.renvalor.hrobjects.HTR;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelHotelDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelIdentList;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelServiceMgr;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.ws.HRProtobufConverters;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.Collections;
import java.util.List;

/**
 * One hotel stay row of a travel. It is keyed by company, employee, year, travel_nr, month and
 * row_nr, and is filled from its HTRTravelHead through SetKeyForParent.
 */
@SuppressWarnings("unused")
public class HTRTravelHotel extends HTRTravelHotelDao {

  /**
    * constructor
    * @param _owner the service manager
    */
  public HTRTravelHotel(HTRTravelServiceMgr _owner) {
    super(_owner);
  }



  /**
   * Instance accessors delegate to the static versions so both paths report the same table and
   * columns.
   */
  public int getFieldCount() {
    return HTRTravelHotel.getFieldCountSTATIC();
  } 
  
  public String getTableName() {
    return HTRTravelHotel.getTableNameSTATIC();
  } 
  
  public String getSelectString() {
    return HTRTravelHotel.getSelectStringSTATIC();
  }



  /**
    * property getter
    * @return primary key field
    */ 
  public String getCompanyId() {return this.company_id;}
  
   
  /**
    * property setter
    * @param _company_id the fields to set
    */ 
  public void setCompanyId(String _company_id) {this.company_id = _company_id;}
  
   
  /**
    * property getter
    * @return primary key field
    */ 
  public String getEmployeeId() {return this.employee_id;}
  
   
  /**
    * property setter
    * @param _employee_id the fields to set
    */ 
  public void setEmployeeId(String _employee_id) {this.employee_id = _employee_id;}
  
   
  /**
    * property getter
    * @return primary key field
    */ 
  public int getYear() {return this.year;}
  
   
  /**
    * property setter
    * @param _year the fields to set
    */ 
  public void setYear(int _year) {this.year = _year;}
  
   
  /**
    * property getter
    * @return primary key field
    */ 
  public int getTravelNr() {return this.travel_nr;}
  
   
  /**
    * property setter
    * @param _travel_nr the fields to set
    */ 
  public void setTravelNr(int _travel_nr) {this.travel_nr = _travel_nr;}
  
   
  /**
    * property getter
    * @return primary key field
    */ 
  public int getMonth() {return this.month;}
  
   
  /**
    * property setter
    * @param _month the fields to set
    */ 
  public void setMonth(int _month) {this.month = _month;}
  
   
  /**
    * property getter
    * @return primary key field
    */ 
  public int getRowNr() {return this.row_nr;}
  
   
  /**
    * property setter
    * @param _row_nr the fields to set
    */ 
  public void setRowNr(int _row_nr) {this.row_nr = _row_nr;}
  
   
  /**
    * property getter
    * @return the field value
    */ 
  public IHRDate getCheckinDate() {return this.checkin_date;}
  
   
  /**
    * property setter
    * @param _checkin_date the field to set
    */ 
  public void setCheckinDate(IHRDate _checkin_date) {this.checkin_date = _checkin_date;}
  
   
  /**
    * property getter
    * @return the field value
    */ 
  public IHRSpecializedTime getCheckinTime() {return this.checkin_time;}
  
   
  /**
    * property setter
    * @param _checkin_time the field to set
    */ 
  public void setCheckinTime(IHRSpecializedTime _checkin_time) {this.checkin_time = _checkin_time;}
  
   
  /**
    * property getter
    * @return the field value
    */ 
  public IHRDate getCheckoutDate() {return this.checkout_date;}
  
   
  /**
    * property setter
    * @param _checkout_date the field to set
    */ 
  public void setCheckoutDate(IHRDate _checkout_date) {this.checkout_date = _checkout_date;}
  
   
  /**
    * property getter
    * @return the field value
    */ 
  public IHRSpecializedTime getCheckoutTime() {return this.checkout_time;}
  
   
  /**
    * property setter
    * @param _checkout_time the field to set
    */ 
  public void setCheckoutTime(IHRSpecializedTime _checkout_time) {this.checkout_time = _checkout_time;}
  
   
  /**
    * property getter
    * @return the field value
    */ 
  public String getCountryId() {return this.country_id;}
  
   
  /**
    * property setter
    * @param _country_id the field to set
    */ 
  public void setCountryId(String _country_id) {this.country_id = _country_id;}
  
   
  /**
    * property getter
    * @return the field value
    */ 
  public String getCityId() {return this.city_id;}
  
   
  /**
    * property setter
    * @param _city_id the field to set
    */ 
  public void setCityId(String _city_id) {this.city_id = _city_id;}
  
   
  /**
    * property getter
    * @return the field value
    */ 
  public String getNotes() {return this.notes;}
  
   
  /**
    * property setter
    * @param _notes the field to set
    */ 
  public void setNotes(String _notes) {this.notes = _notes;}
  
   
  /**
    * bind all columns
    * @param _stmt the statement
    * @param _error the error status
    * @return true if ok
    */ 
  protected boolean bindAllColumns(DbStatement _stmt, errorInfo _error) {
    // Positions 1 to 17 follow the column order of getInsertString and getReplaceString. The two
    // times are stored through toDbField, so checkin_time and checkout_time must not be null here;
    // emptyValues sets them to zero.
    _stmt.bind(this.company_id, 1, _error).
    bind(this.employee_id, 2, _error).
    bind(this.year, 3, _error).
    bind(this.travel_nr, 4, _error).
    bind(this.month, 5, _error).
    bind(this.row_nr, 6, _error).
    bind(this.row_uid, 7, _error).
    bind(this.checkin_date, 8, _error).
    bind(this.checkin_time.toDbField(), 9, _error).
    bind(this.checkout_date, 10, _error).
    bind(this.checkout_time.toDbField(), 11, _error).
    bind(this.country_id, 12, _error).
    bind(this.city_id, 13, _error).
    bind(this.notes, 14, _error).
    bind(this.local_modified, 15, _error).
    bind(this.server_crc, 16, _error).
    bind(this.sync_stamp, 17, _error);
    // This always returns true. Bind failures are reported only through _error.
    return true;
  } 
  
   
  /**
    * bind the statement using the primary key
    * @param _stmt the statement
    * @param _error the error status
    * @return true if ok
    */ 
  protected boolean bindStatementByPrimaryKey(DbStatement _stmt, errorInfo _error) {
    _stmt.bind(this.company_id, 1, _error).
    bind(this.employee_id, 2, _error).
    bind(this.year, 3, _error).
    bind(this.travel_nr, 4, _error).
    bind(this.month, 5, _error).
    bind(this.row_nr, 6, _error);
    return true;
  } 
  
   
  /**
    * bind the statement invoked during the update
    * @param _stmt the statement
    * @param _error the error status
    * @return true if ok
    */ 
  protected boolean bindForFullUpdate(DbStatement _stmt, errorInfo _error) {
    // The UPDATE lists its SET columns before the WHERE keys, so the data fields take positions 1
    // to 11 and the six keys take 12 to 17.
    _stmt.
    bind(this.row_uid, 1, _error).
    bind(this.checkin_date, 2, _error).
    bind(this.checkin_time.toDbField(), 3, _error).
    bind(this.checkout_date, 4, _error).
    bind(this.checkout_time.toDbField(), 5, _error).
    bind(this.country_id, 6, _error).
    bind(this.city_id, 7, _error).
    bind(this.notes, 8, _error).
    bind(this.local_modified, 9, _error).
    bind(this.server_crc, 10, _error).
    bind(this.sync_stamp, 11, _error).
    bind(this.company_id, 12, _error).
    bind(this.employee_id, 13, _error).
    bind(this.year, 14, _error).
    bind(this.travel_nr, 15, _error).
    bind(this.month, 16, _error).
    bind(this.row_nr, 17, _error);
    return true;
  } 
  
   
  /**
    * bind the statement invoked when querying by primary key
    * @param _query the query object
    * @param _error the error status
    * @return true if ok
    */ 
  protected boolean bindQueryByPrimaryKey(DbBaseQuery _query, errorInfo _error) {
    // Query parameters are 0-based, whereas statement binds are 1-based. The order must match the
    // WHERE clause of getSelectByPrimaryKeyString.
    _query.setParameter(this.company_id, 0);
    _query.setParameter(this.employee_id, 1);
    _query.setParameter(this.year, 2);
    _query.setParameter(this.travel_nr, 3);
    _query.setParameter(this.month, 4);
    _query.setParameter(this.row_nr, 5);
    return true;
  } 
  
   
  /**
    * bind the statement invoked when iterating all rows
    * @param _query the query object
    * @param _error the error status
    * @return true if ok
    */ 
  protected boolean bindFullIterator(DbBaseQuery _query, errorInfo _error) {
    // Only five keys are bound and row_nr is left out, so this iterates every hotel row of one
    // month of one travel, as getFullIteratorString expects.
    _query.setParameter(this.company_id, 0);
    _query.setParameter(this.employee_id, 1);
    _query.setParameter(this.year, 2);
    _query.setParameter(this.travel_nr, 3);
    _query.setParameter(this.month, 4);
    return true;
  } 
  
   
  /**
    * gets the fields from the input row
    * @param _query the query object
    */
  protected void getDbValues(DbBaseQuery _query){
    // The current field value is passed as a type witness for the read. Text columns are trimmed,
    // and indices 0 to 16 follow the column order of getSelectStringSTATIC.
    this.company_id = _query.getValue(0, this.company_id).trim();
    this.employee_id = _query.getValue(1, this.employee_id).trim();
    this.year = _query.getValue(2, this.year);
    this.travel_nr = _query.getValue(3, this.travel_nr);
    this.month = _query.getValue(4, this.month);
    this.row_nr = _query.getValue(5, this.row_nr);
    this.row_uid = _query.getValue(6, this.row_uid).trim();
    this.checkin_date = _query.getValue(7, this.checkin_date);
    // Times are read in the HRSpecializedTime db field type and rebuilt from it, mirroring
    // toDbField on write.
    this.checkin_time = HRSpecializedTime.buildFromDbField(_query.getValue(8, HRSpecializedTime.getDbFieldTYPE()));
    this.checkout_date = _query.getValue(9, this.checkout_date);
    this.checkout_time = HRSpecializedTime.buildFromDbField(_query.getValue(10, HRSpecializedTime.getDbFieldTYPE()));
    this.country_id = _query.getValue(11, this.country_id).trim();
    this.city_id = _query.getValue(12, this.city_id).trim();
    this.notes = _query.getValue(13, this.notes).trim();
    this.local_modified = _query.getValue(14, this.local_modified);
    this.server_crc = _query.getValue(15, this.server_crc);
    this.sync_stamp = _query.getValue(16, this.sync_stamp);
  }
    
  
  /**
    * creates a new object based on this
    * @return the factory created object
    */
  public DbDao factoryNew() {
    // The new object shares the owner but starts without this object's values.
    HTRTravelHotel _objService = new HTRTravelHotel(this.owner);
    return _objService;
  }
  
  
  /**
    * set erase values
    */
  public void emptyValues() {
    // The data fields are reset to zero dates and times and empty strings, not null, so that
    // binding and proto building never meet a null. Keys are not touched here.
    super.emptyValues();
    this.checkin_date = HRDate.zero();
    this.checkin_time = HRSpecializedTime.zero();
    this.checkout_date = HRDate.zero();
    this.checkout_time = HRSpecializedTime.zero();
    this.country_id = "";
    this.city_id = "";
    this.notes = "";
  }
  
  
  /**
    * keys setup for a "subitem"
    * @param _objBase the basic object (the parent)
    * @return true if ok
    */
  @Override
  public boolean SetKeyForParent(DbDao _objBase) {
    // The parent must be an HTRTravelHead, otherwise a ClassCastException is thrown. Only the
    // four-part travel key is copied; month and row_nr stay per row.
    HTRTravelHead _objMaster = (HTRTravelHead)_objBase;
    this.company_id = _objMaster.company_id;
    this.employee_id = _objMaster.employee_id;
    this.year = _objMaster.year;
    this.travel_nr = _objMaster.travel_nr;
    return true;
  }
  
  
  /**
    * creates a new sync error object
    * @return the factory created object 
    */
  protected HRDbBidirectionalSE factoryNewError() {
    // Sync errors for this table are recorded as HTRTravelHotelSE objects.
    return new HTRTravelHotelSE();
  }
  
  
  /**
    * iteration on web service
    * @param _container the container
    * @param _error the error status
    * @return true if ok
    */  
  public boolean iterateWebService(DbIteratorContainer _container, errorInfo _error){
    // The query is built, bound and opened only on the first call; later calls just advance. Keys
    // changed after that first call have no effect on this container. Only rows with
    // local_modified > 0 are returned.
    if(!_container.isInitialized())
    {
      StringBuilder _qry = new StringBuilder();
      _qry.append(this.getSelectString()).append(" where local_modified > 0").
      append(" and company_id = ?").
      append(" and employee_id = ?").
      append(" and year = ?").
      append(" and travel_nr = ?");
      _container.setQryString(_qry.toString());
      DbQuery _qry2 = _container.getStmtIterate();
      
      _qry2.setParameter(this.company_id, 0);
      _qry2.setParameter(this.employee_id, 1);
      _qry2.setParameter(this.year, 2);
      _qry2.setParameter(this.travel_nr, 3);
      _qry2.open(_error);
    }
    return iterateOnSelf(_container, _error);
  }
  
  
  /**
    * cloning is not implemented
    * @param _objClone the object to clone
    */
  public void cloneValues(DbBidirectionalDao _objClone) {
    // This always throws, whatever the argument.
    throw new java.lang.RuntimeException("NOT IMPLEMENTED !");
  }  
  
  
  /**
    * sets the next progressive value
    * you have to set all the database variables to establish your own strategy
    * @param _error the error status
    */
  protected void setNextLocalDraftNumber(errorInfo _error){
    super.setNextLocalDraftNumber(_error);
    // row_nr is assigned only if the base step succeeded. On failure it keeps its previous value.
    if(_error.isAllOk()){
      // Key values are inlined into the filter, with strings wrapped by quoteSimple and ints
      // appended as they are. For example, travel_nr 3 and month 5 give "... and travel_nr =3 and
      // month =5". The next row_nr is then chosen within that one travel month.
      String _qry = "company_id = " + StringUtilities.quoteSimple(this.company_id) + " and employee_id =" + StringUtilities.quoteSimple(this.employee_id) + " and year =" + this.year + " and travel_nr =" + this.travel_nr + " and month =" + this.month;
      this.row_nr = this.getNextLocalDraftNumber(HTRTravelHotel.getTableNameSTATIC(), "row_nr", _qry, _error);
    }
  }
  
  
  
  
   /**
     * key setter : copies the key from the proto
     * @param _proto input proto key
     */
  private void SetKeyFromProto(HrHtrDataTravel.HTRTravelHotelIdent _proto) {
    // The proto key is nested: travel ident, then employee ident. Strings are trimmed as they are
    // when read from the database.
    this.company_id = _proto.getTravelId().getEmployee().getCompanyId().trim();
    this.employee_id = _proto.getTravelId().getEmployee().getEmployeeId().trim();
    this.year = _proto.getTravelId().getYear();
    this.travel_nr = _proto.getTravelId().getTravelNr();
    this.month = _proto.getMonth();
    this.row_nr = _proto.getRowNr();
  }
    
  
  
   /**
     * data setter : copies values from the proto
     * @param _proto input proto object
     */
  private void setDataFromProto(HrHtrDataTravel.HTRTravelHotelData _proto) {
  // Dates and times are converted through the shared protobuf converters. Text is trimmed,
  // matching how it is read from the database.
  this.checkin_date = ProtobufConverters.parse(_proto.getCheckinDate());
  this.checkin_time = HRProtobufConverters.parse(_proto.getCheckinTime());
  this.checkout_date = ProtobufConverters.parse(_proto.getCheckoutDate());
  this.checkout_time = HRProtobufConverters.parse(_proto.getCheckoutTime());
  this.country_id = _proto.getCountryId().trim();
  this.city_id = _proto.getCityId().trim();
  this.notes = _proto.getNotes().trim();
  }
    
  
  
   /**
     * populates the object from a proto object
     * @param _proto input proto
     */
  public void fromProto(com.google.protobuf.GeneratedMessageV3 _proto) {
     // The base class reads its part of the proto first. The cast throws ClassCastException unless
     // the proto is an HTRTravelHotelRecord.
     super.fromProto(_proto);
    HrHtrDataTravel.HTRTravelHotelRecord _objproto = (HrHtrDataTravel.HTRTravelHotelRecord)_proto;
    // The CRC travels as a hex string and is trimmed before it is parsed.
    this.server_crc = ProtobufConverters.parseCrcHex(_objproto.getCrc().trim());
    this.row_uid = _objproto.getRowUid().trim();
    SetKeyFromProto(_objproto.getKey());
    setDataFromProto(_objproto.getData());
  }
    
  
  
   /**
     * converts the object to a proto
     * @return the resulting proto
     */
  public HrHtrDataTravel.HTRTravelHotelRecord toProto() {
    // Only row_uid, the CRC, the key and the data are sent; local_modified and sync_stamp are not
    // part of the record.
    return HrHtrDataTravel.HTRTravelHotelRecord.newBuilder().
    setRowUid(this.row_uid).
    setCrc(ProtobufConverters.buildCrcHex(this.server_crc)).
    setKey(getHTRTravelHotelIdent()).
    setData(getHTRTravelHotelData()).
    build();
  }
  
  /**
   * The row key nests the travel ident, which nests the employee ident, mirroring SetKeyFromProto.
   */
  public HrHtrDataTravel.HTRTravelHotelIdent getHTRTravelHotelIdent() {
    return HrHtrDataTravel.HTRTravelHotelIdent.newBuilder().
    setTravelId(getHTRTravelIdent()).
    setMonth(this.month).
    setRowNr(this.row_nr).
    build();
  }

  public HrEmployee.HREmployeeIdent getHREmployeeIdent() {
    return HrEmployee.HREmployeeIdent.newBuilder().
    setCompanyId(this.company_id).
    setEmployeeId(this.employee_id).
    build();
  }

  public HrHtrData.HTRTravelIdent getHTRTravelIdent() {
    return HrHtrData.HTRTravelIdent.newBuilder().
    setEmployee(getHREmployeeIdent()).
    setYear(this.year).
    setTravelNr(this.travel_nr).
    build();
  }

  /**
   * Values are written as held. emptyValues keeps them non-null.
   */
  public HrHtrDataTravel.HTRTravelHotelData getHTRTravelHotelData() {
    return HrHtrDataTravel.HTRTravelHotelData.newBuilder().
    setCheckinDate(ProtobufConverters.parse(this.checkin_date)).
    setCheckinTime(HRProtobufConverters.parse(this.checkin_time)).
    setCheckoutDate(ProtobufConverters.parse(this.checkout_date)).
    setCheckoutTime(HRProtobufConverters.parse(this.checkout_time)).
    setCountryId(this.country_id).
    setCityId(this.city_id).
    setNotes(this.notes).
    build();
  }
  
  
     /**
      * iterates the view, positioning the iterator on the correct records
      * @param _container the iterator container 
      * @param _error the error status 
      * @return controls status on @_error 
      */
  public HTRTravelHotel iterateOnTravelHead(DbIteratorContainer _container, errorInfo _error) {
    // Same positioning as iterateWebService, but with no local_modified filter. Each step yields a
    // new HTRTravelHotel instead of loading into this one.
    if(!_container.isInitialized())
    {
      StringBuilder _qry = new StringBuilder(this.getSelectString())
      .append(" where company_id = ? and employee_id = ? and year = ? and travel_nr = ?");      
      _container.setQryString(_qry.toString());
      DbQuery _qry2 = _container.getStmtIterate();
      
      _qry2.setParameter(this.company_id, 0);
      _qry2.setParameter(this.employee_id, 1);
      _qry2.setParameter(this.year, 2);
      _qry2.setParameter(this.travel_nr, 3);      
      _qry2.open(_error);
    }
    
    return (HTRTravelHotel)iterateOnNew(_container, _error);
  }  
  
  
  
     /**
      * sync table - delete
      * @param _userId unused
      * @param _dt the date range
      * @param _hashKeys list of travel keys whose rows are deleted
      * @param _syncContext the sync context
      * @param _error the error status
      * @return the count of changes
      */
  public static int customSyncTable(int _userId, IHRDateRange _dt, HTRTravelIdentList _hashKeys, DbSyncContext _syncContext, errorInfo _error) {
    // Deletes stale hotel rows in one of two ways and returns how many rows went. With a non-empty
    // key list, it deletes rows of the listed travels whose sync_stamp is below the current sync
    // level. Otherwise it deletes rows whose travel head no longer exists, plus stale rows of
    // travels that overlap _dt. In that second branch _dt must not be null.
    DbStatement _stmt = DbSelector.get().createStatement();
    StringBuilder _qry = new StringBuilder();

    _qry.append(" delete from ").append(HTRTravelHotel.getTableNameSTATIC()).append("\n")
    .append("where ");

    if(_hashKeys != null && !_hashKeys.isEmpty()) { 
      _qry.append("\n").append("sync_stamp < ?")
      .append("\n").append("and (")
      .append(StringUtilities.join(" or ", Collections.nCopies(_hashKeys.getProtoArray().size(), "(company_id = ? and employee_id = ? and year = ? and travel_nr = ?)")));
      _qry.append(" ) ");

    } else {
      _qry.append("\n").append("not exists (");
      _qry.append("\n").append("     select 1 from ").append(HTRTravelHead.getTableNameSTATIC()).append(" x ");
      // The delete target has no alias, so the correlated subqueries name the outer table by its
      // table name.
      _qry.append("\n").append("     where x.company_id = ").append(HTRTravelHotel.getTableNameSTATIC()).append(".company_id");
      _qry.append("\n").append("     and x.employee_id = ").append(HTRTravelHotel.getTableNameSTATIC()).append(".employee_id");
      _qry.append("\n").append("     and x.year = ").append(HTRTravelHotel.getTableNameSTATIC()).append(".year");
      _qry.append("\n").append("     and x.travel_nr = ").append(HTRTravelHotel.getTableNameSTATIC()).append(".travel_nr");
      _qry.append("\n").append(")");
      // This reads as "not exists (...) or (exists (...) and sync_stamp < ?)". Rows without a head
      // are deleted whatever their stamp, and only rows of heads in range are subject to the stamp
      // test.
      _qry.append("\n").append("or");
      _qry.append("\n").append("(exists (");
      _qry.append("\n").append("     select 1 from ").append(HTRTravelHead.getTableNameSTATIC()).append(" y ");
      _qry.append("\n").append("     where y.company_id = ").append(HTRTravelHotel.getTableNameSTATIC()).append(".company_id");
      _qry.append("\n").append("     and y.employee_id = ").append(HTRTravelHotel.getTableNameSTATIC()).append(".employee_id");
      _qry.append("\n").append("     and y.year = ").append(HTRTravelHotel.getTableNameSTATIC()).append(".year");
      _qry.append("\n").append("     and y.travel_nr = ").append(HTRTravelHotel.getTableNameSTATIC()).append(".travel_nr");
      // This is an overlap test, not containment: a travel that only partly falls inside the range
      // still matches.
      _qry.append("\n").append("     and y.end_date >= ? and y.start_date <= ?");
      _qry.append("\n").append(" )");
      _qry.append("\n").append(" and sync_stamp < ?");
      _qry.append("\n").append(")");
    }

    _stmt.setSqlString(_qry.toString());

    // Statement positions are 1-based, while DbBaseQuery.setParameter elsewhere is 0-based.
    int _incIdx = 1;

    // This test must stay identical to the one that built the SQL, or the placeholders and the
    // binds stop lining up.
    if(_hashKeys != null && !_hashKeys.isEmpty()) { 
    
      // The placeholder count is 1 + 4 * keys. For example, 3 keys give 13 parameters: the sync
      // level at position 1, then the four-part keys at positions 2 to 13.
      _stmt.bind(_syncContext.getSyncLevel(_error), _incIdx++, _error);

      for(HrHtrData.HTRTravelIdent _proto : _hashKeys.getProtoArray()) {
          _stmt.bind(_proto.getEmployee().getCompanyId().trim(), _incIdx++, _error).
          bind(_proto.getEmployee().getEmployeeId().trim(), _incIdx++, _error).
          bind(_proto.getYear(), _incIdx++, _error).
          bind(_proto.getTravelNr(), _incIdx++, _error);
      }
    } else {
      // The order is start date, end date, then sync level, matching "end_date >= ?", "start_date
      // <= ?" and the trailing "sync_stamp < ?".
      _stmt.bind(_dt.getStartDate(), _incIdx++, _error).
      bind(_dt.getEndDate(), _incIdx++, _error).
      bind(_syncContext.getSyncLevel(_error), _incIdx++, _error);
    }

    return _stmt.executeUpdateDelete(_error);
  }
  
  
     /**
      * sync table - replace
      * @param _lst the object list
      * @param _syncContext the sync context
      * @param _error the error status
      */
  public void processProtoArray(List<HrHtrDataTravel.HTRTravelHotelRecord> _lst, DbSyncContext _syncContext, errorInfo _error) {
    // The same object is reused for every record. It is emptied first so that no field carries
    // over from the previous record, and the sync stamp is set only after fromProto. The loop
    // stops at the first failure; records replaced before it stay written.
    for(HrHtrDataTravel.HTRTravelHotelRecord _objProto : _lst) {
      this.emptyValues(); 
      this.fromProto(_objProto);
      _syncContext.setSyncStamp(this); 
      this.doReplace(_error);
      
      if(!_error.isAllOk())
        break;
    }
  }
  
  

  /**
   * Must equal the number of columns in the select, insert and replace strings and the highest
   * bind position in bindAllColumns.
   */
  public static final int getFieldCountSTATIC() {
    return 17;
  }
  
  public static final String getSelectStringSTATIC() {
    // This column order fixes the read indices in getDbValues.
    return "" + 
    "select " +    "company_id, " +   "employee_id, " +   "year, " +   "travel_nr, " +   "month, " +   "row_nr, " +   "row_uid, " +   "checkin_date, " +   "checkin_time, " +   "checkout_date, " +   "checkout_time, " +   "country_id, " +   "city_id, " +   "notes, " +   "local_modified, " +   "server_crc, " +   "sync_stamp " + 
    "from htr_travel_hotel ";
  } 
  
  
  public static final String getTableNameSTATIC() {
   return "htr_travel_hotel";
  }
  
  
  /**
    * get the delete string used to delete the current record
    * @return the prepared delete string statement stub
    */ 
  protected String getDeleteString() {
    // Placeholder order matches bindStatementByPrimaryKey: company, employee, year, travel, month,
    // row.
    return "" + 
    "delete from htr_travel_hotel " +
    "where company_id = ? " + 
    "AND  employee_id = ? " + 
    "AND  year = ? " + 
    "AND  travel_nr = ? " + 
    "AND  month = ? " + 
    "AND  row_nr = ? " + 
    "";
  } 
  
   
  /**
    * get the query string used to check if the current record exists
    * @return the prepared exists query string 
    */ 
  protected String getExistenceQueryString() {
    // Uses the same six-key binding as the delete and select-by-key strings.
    return "" + 
    "select exists(select 1 from htr_travel_hotel " +
    "where company_id = ? " + 
    "AND  employee_id = ? " + 
    "AND  year = ? " + 
    "AND  travel_nr = ? " + 
    "AND  month = ? " + 
    "AND  row_nr = ?  "  + 
    "limit 1)" + 
    "";
  } 
  
   
  /**
    * get the query string used to iterate all the data in the table
    * @return the iterator query string 
    */ 
  protected String getFullIteratorString() {
    // The five-key filter leaves out row_nr and pairs with bindFullIterator.
    return "" + 
    "select " + 
    "company_id, " + 
    "employee_id, " + 
    "year, " + 
    "travel_nr, " + 
    "month, " + 
    "row_nr, " + 
    "row_uid, " + 
    "checkin_date, " + 
    "checkin_time, " + 
    "checkout_date, " + 
    "checkout_time, " + 
    "country_id, " + 
    "city_id, " + 
    "notes, " + 
    "local_modified, " + 
    "server_crc, " + 
    "sync_stamp " + 
    "from htr_travel_hotel " +
    "WHERE company_id = ? " + 
    "AND  employee_id = ? " + 
    "AND  year = ? " + 
    "AND  travel_nr = ? " + 
    "AND  month = ? " + 
    "";
  } 
  
   
  /**
    * get the insert string used to add the current record to the table
    * @return the prepared insert string statement stub
    */ 
  protected String getInsertString() {
    return "" + 
    "insert into htr_travel_hotel" + 
    "(" + 
    "company_id, " + 
    "employee_id, " + 
    "year, " + 
    "travel_nr, " + 
    "month, " + 
    "row_nr, " + 
    "row_uid, " + 
    "checkin_date, " + 
    "checkin_time, " + 
    "checkout_date, " + 
    "checkout_time, " + 
    "country_id, " + 
    "city_id, " + 
    "notes, " + 
    "local_modified, " + 
    "server_crc, " + 
    "sync_stamp" + 
    ") values(" + 
    "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" + 
    ")" + 
    "";
  } 
  
   
  /**
    * get the replace string used to replace current record to the table if already exists
    * @return the prepared replace string statement stub
    */ 
  protected String getReplaceString() {
    // Same column list and order as the insert, so bindAllColumns serves both. An existing row
    // with the same key is overwritten.
    return "" + 
    "replace into htr_travel_hotel" + 
    "(" + 
    "company_id, " + 
    "employee_id, " + 
    "year, " + 
    "travel_nr, " + 
    "month, " + 
    "row_nr, " + 
    "row_uid, " + 
    "checkin_date, " + 
    "checkin_time, " + 
    "checkout_date, " + 
    "checkout_time, " + 
    "country_id, " + 
    "city_id, " + 
    "notes, " + 
    "local_modified, " + 
    "server_crc, " + 
    "sync_stamp" + 
    ") values(" + 
    "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" + 
    ")" + 
    "";
  } 
  
   
  /**
    * get the query string used to query the table by the primary key
    * @return the prepared select by primary key query string 
    */ 
  protected String getSelectByPrimaryKeyString() {
    return "" + 
    "select " + 
    "company_id, " + 
    "employee_id, " + 
    "year, " + 
    "travel_nr, " + 
    "month, " + 
    "row_nr, " + 
    "row_uid, " + 
    "checkin_date, " + 
    "checkin_time, " + 
    "checkout_date, " + 
    "checkout_time, " + 
    "country_id, " + 
    "city_id, " + 
    "notes, " + 
    "local_modified, " + 
    "server_crc, " + 
    "sync_stamp " + 
    "from htr_travel_hotel " +
    "where " + 
    "company_id = ? " + 
    "AND  employee_id = ? " + 
    "AND  year = ? " + 
    "AND  travel_nr = ? " + 
    "AND  month = ? " + 
    "AND  row_nr = ? " + 
    "";
  } 
  
   
  /**
    * get the update string used to update the current record
    * @return the prepared update string statement stub
    */ 
  protected String getUpdateString() {
    // The SET list comes first and the keys last, which fixes the positions used by
    // bindForFullUpdate.
    return "" + 
    "update htr_travel_hotel " +
    "set row_uid = ?" + 
    ", "  + 
    " checkin_date = ?" + 
    ", "  + 
    " checkin_time = ?" + 
    ", "  + 
    " checkout_date = ?" + 
    ", "  + 
    " checkout_time = ?" + 
    ", "  + 
    " country_id = ?" + 
    ", "  + 
    " city_id = ?" + 
    ", "  + 
    " notes = ?" + 
    ", "  + 
    " local_modified = ?" + 
    ", "  + 
    " server_crc = ?" + 
    ", "  + 
    " sync_stamp = ? " + 
    "where " + 
    "company_id = ? " + 
    "AND  employee_id = ? " + 
    "AND  year = ? " + 
    "AND  travel_nr = ? " + 
    "AND  month = ? " + 
    "AND  row_nr = ? " + 
    "";
  } 
  
   
    /**
     * company_id through row_nr form the six-part primary key. row_uid, local_modified, server_crc
     * and sync_stamp are not declared here.
     */
    protected String company_id;
    protected String employee_id;
    protected int year;
    protected int travel_nr;
    protected int month;
    protected int row_nr;
    protected IHRDate checkin_date;
    protected IHRSpecializedTime checkin_time;
    protected IHRDate checkout_date;
    protected IHRSpecializedTime checkout_time;
    protected String country_id;
    protected String city_id;
    protected String notes;
}
