/*
 * Holds one stamp record (attendance, production, canteen or unknown type) on top of the DAO base
 * class. It exposes the raw stored codes as typed values and resolves a display position from
 * joined geofence or station rows. It builds the person behind the stamp, either lazily from the
 * database or ready-made by a list query. It also derives a send and validation status for the UI,
 * and converts the record to and from two web-service JSON formats, ERM and GTL. Static helpers
 * run the local queries that load, filter and summarise stamps. The suspect and rejected checks
 * read the config set through setConfig; without it, position is never suspect and no status is
 * ever rejected.
 */
package com.renvalor.hrobjects;

import android.content.Context;
import android.util.Pair;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRDateTimeRange;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.BulletedList;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHRStamp_Production;
import com.renvalor.hrinterfaces.GTL.IHRTimesheet;
import com.renvalor.hrinterfaces.IHRCompanyInfo;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpInfo;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHRIdTag;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrinterfaces.IHRSbjInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrinterfaces.IHRStamp_SendInfo;
import com.renvalor.hrinterfaces.IHRUserIdent;
import com.renvalor.hrinterfaces.TandA.IHRStamp_Attendance;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.ERM.HREmployeeGeoFence;
import com.renvalor.hrobjects.ERM.HREmployeeStation;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.GTL.HREntityIdent;
import com.renvalor.hrobjects.GTL.HRStampsEntityEmployee;
import com.renvalor.hrobjects.TandA.HRStampCause;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.dao.HRStampsDAO;
import com.renvalor.zinterfaces.controls.StatusInfoViewDataProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * One object serves as the stamp, its attendance, production and send-info views, and its
 * status-info provider, so getAttendance, getProduction, getSendInfo and getSendStatusInfo all
 * return this instance.
 */
public class HRStampData extends HRStampsDAO
        implements IHRStamp, IHRStamp_Attendance, IHRStamp_Production, IHRStamp_SendInfo, StatusInfoViewDataProvider
{
    // *************************
    // ******* JSON Tags *******
    // *************************

    public static final String JSON_IdentType = "id_type";
    /**
     * Keys with an ERM suffix are read from the server reply by fromWebServiceValuesERM and
     * setKeyFromWebService. The unsuffixed keys are written by both serializers. Several suffixed
     * and unsuffixed pairs share the same wire key, for example the two direction keys.
     */
    public static final String JSON_StampType = "stamp_type";
    public static final String JSON_company_id = "idcompany";
    public static final String JSON_company_id_ERM = "company_id";
    public static final String JSON_company_sbj_id = "idsubcomp";
    public static final String JSON_company_sbj_id_ERM = "sbj_company_id";
    public static final String JSON_coordinates = "coordinates";
    public static final String JSON_datetime_validated = "datetime_validated";
    public static final String JSON_emp_id = "idemploy";
    public static final String JSON_emp_id_ERM = "employee_id";
    public static final String JSON_geofence_id_ERM = "geofence_id";
    public static final String JSON_geofence_id_ERM_DOWNLOAD = "geofence_id";
    public static final String JSON_geofence_id_GTL_DOWNLOAD = "angeoloc";
    public static final String JSON_is_prod = "production";
    public static final String JSON_is_tanda = "attendance";
    public static final String JSON_local_position_tag_id = "nfc_tag_id";
    public static final String JSON_origin_ERM = "origin";
    public static final String JSON_prod_mode = "mode";
    public static final String JSON_prod_notes = "comments";
    public static final String JSON_prod_operation = "operation";
    public static final String JSON_prod_qty_discarded = "qty_discarded";
    public static final String JSON_prod_qty_worked = "qry_worked";
    public static final String JSON_row_id = "row_id";
    public static final String JSON_stamp_date = "date";
    public static final String JSON_stamp_datetime_ERM = "instant";
    public static final String JSON_stamp_time = "time";
    public static final String JSON_stamp_type_ERM = "type";
    public static final String JSON_stamp_type_ERM_DOWNLOAD = "type";
    public static final String JSON_stamp_type_part1_GTL_DOWNLOAD = "antprec1";
    public static final String JSON_stamp_type_part2_GTL_DOWNLOAD = "antprec2";
    public static final String JSON_subject_id = "idsubject";
    public static final String JSON_subject_id_ERM = "subject_id";
    public static final String JSON_system_id = "idsystem";
    public static final String JSON_tag_id = "idticket";
    public static final String JSON_tanda_cause_id = "cause";
    public static final String JSON_tanda_cause_id_ERM = "cause_id";
    public static final String JSON_tanda_direction = "direction";
    public static final String JSON_tanda_direction_ERM = "direction";
    public static final String JSON_tanda_station_id = "idstation";
    public static final String JSON_tanda_station_id_ERM = "station_id";
    public static final String JSON_yard_id = "idyard";

    /**
     * Returns a new object of this subclass, so instances created through the DAO base carry the
     * stamp-specific fields and methods.
     */
    @Override
    protected DbDao factoryNew()
    {
        return new HRStampData();
    }

    // *********************
    // ******* Types *******
    // *********************

    @Retention(RetentionPolicy.SOURCE)
    public @interface SendStatus { }

    // ****************************
    // ******* Constructors *******
    // ****************************

    public HRStampData()
    {
        super();
    }

    // **************************************
    // ******* IHRStamp Implementation
    // **************************************

    @Override
    public void emptyValues()
    {
        // Clears the base fields first, then puts the typed codes back to their defaults. It also
        // drops the cached joined objects and the person, so a reused instance never shows data
        // left over from a previous row.
        super.emptyValues();

        // Type, source and direction are stored as app codes, while operation and mode are stored
        // as HR codes. Each getter and setter below must use the matching conversion for its
        // field.
        stamp_type_value = StampType.Unknown.getAppCode();
        stamp_source_value = StampSource.Local.getAppCode();
        tanda_direction_value = Direction.Unspecified.getAppCode();
        prod_operation_value = StampOperation.Start.getHRcode();
        prod_mode_value = StampMode.Single.getHRcode();

        // The cached geofence, station, cause, person and config are rebuilt only by the list
        // queries, getPersonInfo or setConfig.
        geofence = null;
        station = null;
        cause = null;
        person_info = null;
        config = null;
    }

    /**
     * The stored code is converted on every call, so changing stamp_type_value directly is picked
     * up at once.
     */
    @Override
    public StampType getStampType()
    {
        return StampType.fromAppCode(stamp_type_value);
    }

    public void setStampType(StampType stamp_type)
    {
        stamp_type_value = stamp_type.getAppCode();
    }

    public StampSource getStampSource()
    {
        return StampSource.fromAppCode(stamp_source_value);
    }

    public void setStampSource(StampSource stamp_source)
    {
        stamp_source_value = stamp_source.getAppCode();
    }

    @Override
    public Direction getDirection()
    {
        return Direction.fromAppCode(tanda_direction_value);
    }

    public void setDirection(Direction direction)
    {
        tanda_direction_value = direction.getAppCode();
    }

    @Override
    public StampOperation getOperation()
    {
        return StampOperation.fromHRcode(prod_operation_value);
    }

    public void setOperation(StampOperation stamp_operation)
    {
        prod_operation_value = stamp_operation.getHRcode();
    }

    @Override
    public StampMode getMode()
    {
        return StampMode.fromHRcode(prod_mode_value);
    }

    public void setMode(StampMode stamp_mode)
    {
        prod_mode_value = stamp_mode.getHRcode();
    }

    /**
     * Coordinates live as a single database string, and a new point is built from it on each call.
     * The serializers call this to fill the coordinates key.
     */
    public IGeoPoint getCoordinates()
    {
        return GeoPoint.buildFromDbField(local_coordinates_value);
    }

    public void setCoordinates(IGeoPoint coordinates)
    {
        // A null argument throws a NullPointerException here, because toDbField is called on it.
        local_coordinates_value = coordinates.toDbField();
    }

    /**
     * Maps entity HR codes 1 to 20 onto the twenty prod_ent fields, so code 3 reads prod_ent_3.
     * Any other code returns null rather than failing.
     */
    public String getEntityByType(IHREntity.EntityType type)
    {
        switch (type.getHRcode())
        {
            case 1: return prod_ent_1;
            case 2: return prod_ent_2;
            case 3: return prod_ent_3;
            case 4: return prod_ent_4;
            case 5: return prod_ent_5;
            case 6: return prod_ent_6;
            case 7: return prod_ent_7;
            case 8: return prod_ent_8;
            case 9: return prod_ent_9;
            case 10: return prod_ent_10;
            case 11: return prod_ent_11;
            case 12: return prod_ent_12;
            case 13: return prod_ent_13;
            case 14: return prod_ent_14;
            case 15: return prod_ent_15;
            case 16: return prod_ent_16;
            case 17: return prod_ent_17;
            case 18: return prod_ent_18;
            case 19: return prod_ent_19;
            case 20: return prod_ent_20;
            default: return null;
        }
    }

    /**
     * Mirror of getEntityByType. A code outside 1 to 20 matches no case, and the value is silently
     * dropped.
     */
    public void setEntityByType(IHREntity.EntityType type, String value)
    {
        switch (type.getHRcode())
        {
            case 1: prod_ent_1 = value; break;
            case 2: prod_ent_2 = value; break;
            case 3: prod_ent_3 = value; break;
            case 4: prod_ent_4 = value; break;
            case 5: prod_ent_5 = value; break;
            case 6: prod_ent_6 = value; break;
            case 7: prod_ent_7 = value; break;
            case 8: prod_ent_8 = value; break;
            case 9: prod_ent_9 = value; break;
            case 10: prod_ent_10 = value; break;
            case 11: prod_ent_11 = value; break;
            case 12: prod_ent_12 = value; break;
            case 13: prod_ent_13 = value; break;
            case 14: prod_ent_14 = value; break;
            case 15: prod_ent_15 = value; break;
            case 16: prod_ent_16 = value; break;
            case 17: prod_ent_17 = value; break;
            case 18: prod_ent_18 = value; break;
            case 19: prod_ent_19 = value; break;
            case 20: prod_ent_20 = value; break;
        }
    }

    // *******************************************
    // ******* Various Keys Methods for Save/Load
    // *******************************************

    public IHREmpIdent getEmpIdent()
    {
        // A new identity is built from the stored company and employee ids on every call. The
        // query methods and the in-memory list filters compare stamps through it.
        return new HREmpIdent(emp_company_id, employee_id);
    }

    public IHRSbjIdent getSbjIdent()
    {
        return new HRSbjIdent(sbj_company_id, subject_id);
    }

    // ****************************************************
    // ******* Date/Time
    // ****************************************************

    public IHRDate getItemDate()
    {
        return stamp_date;
    }

    public IHRSpecializedTime getItemTime()
    {
        return stamp_time;
    }

    @Override
    public IHRDateTime getItemDateTime() {
        // Joins the stored time to the stored date to give one instant. Both must be set first,
        // which setDateTimeValues, setKeyFromWebService or a database load does.
        return getItemTime().getDateTime(getItemDate());
    }

    // *********************************************
    // ******* Stamp Type and Specialized Sections (see method getStampType above)
    // *********************************************

    public boolean hasAttendance()
    {
        // Tests the stamp type only. A production stamp flagged as attendance is not counted here,
        // so the same-minute helpers check that flag separately.
        return stamp_type_value == StampType.Attendance.getAppCode();
    }

    public boolean hasProduction()
    {
        return stamp_type_value == StampType.Production.getAppCode();
    }

    // *******************************
    // ******* Position
    // *******************************

    @Override
    public boolean hasPosition()
    {
        // False only when getPosition falls through to its last branch: no geofence or station id,
        // no pending placeholder, and a source other than Local, Server or Server_ZMobile.
        return getPosition() != null;
    }

    @Override
    public IHRStamp_Position getPosition()
    {
        // The joined geofence wins over the joined station. Both are set only by
        // listEmployeeStamps and listStampsMulti, so a stamp loaded any other way always reaches
        // the fallback logic below.
        IHRStamp_Position retPosition = geofence;
        //
        if (retPosition == null)
            retPosition = station;
        //
        if (retPosition == null)
        {
            // Example: a Local stamp that is still pending and carries coordinates but no geofence
            // id gets the unavailable placeholder. After it is sent it is no longer pending, so
            // the same stamp gets the invalid-position placeholder instead.
            if (StringUtilities.isEmpty(geofence_id) && StringUtilities.isEmpty(tanda_station_id))
            {
                // No Geofence and no Station ID was assigned:
                //  a) a pending stamp with coordinates or an NFC Tag: position not available yet
                //  b) otherwise, for local or server stamps, the position is invalid
                if ((!StringUtilities.isEmpty(local_coordinates_value) || !StringUtilities.isEmpty(local_position_tag_id))
                        && isPendingCondition()
                   )
                {
                    retPosition = new HRStampFakePosition(R.string.attendance_stamp_send_status_position_unavailable);
                }
                else if ((stamp_source_value == StampSource.Local.getAppCode() ||
                          stamp_source_value == StampSource.Server.getAppCode() ||
                          stamp_source_value == StampSource.Server_ZMobile.getAppCode()
                         ))
                {
                    retPosition = new HRStampFakePosition(R.string.attendance_stamp_send_status_invalid_position);
                }
                else
                {
                    // Other sources: no position to report
                    retPosition = null;
                }
            }
            else
            {
                // An ID is present but no matching Geofence or Station was found,
                // so the position is not available
                retPosition = new HRStampFakePosition(R.string.attendance_stamp_send_status_position_unavailable);
            }
        }
        return retPosition;
    }

    // *********************************************
    // ******* Person Info
    // **
    // ** There is always an IHRPersonInfo associated to a stamp.
    // ** If the employee or the subject cannot be found in the DB, a temporary one
    // ** is built from the data saved in the stamp.
    // *********************************************

    protected IHRPersonInfo person_info;

    /**
     * The person is built at most once per instance. setPersonData(IHRPersonInfo) and
     * listStampsMulti store one directly, and emptyValues clears it so the next call rebuilds it.
     */
    public IHRPersonInfo getPersonInfo()
    {
        if (person_info == null)
            person_info = createPersonInfo();
        return person_info;
    }

    private HRPersonInfo createPersonInfo()
    {
        // ****************
        // ** Fetch Employee Info from DB or Create Non Valid SubstituteEmp
        // ****************

        IHREmpIdent empIdent = getEmpIdent();

        //  a) existing employee
        //  b) fake employee infos, with validation dates fully opened
        IHREmpInfo empInfo = HREmpInfo.Builder.createFromDbIfExists(empIdent);
        boolean empInfoExists = (empInfo != null);
        if (!empInfoExists)
        {
            IHRDate min_date = HRvalues.DateTime.getMinDate();
            IHRDate max_date = HRvalues.DateTime.getMaxDate();
            empInfo = new HREmpInfo(empIdent, min_date, max_date);
        }

        // ****************
        // ** Fetch Subject Info from DB or Create SubstituteSub
        // ****************

        IHRSbjIdent sbj_ident = getSbjIdent();

        // A missing subject falls back to the name and surname saved on the stamp by setPersonData
        // when that person was temporary.
        IHRSbjInfo sbjInfo = HRSbjInfo.createFromDbIfExists(sbj_ident);
        boolean sbjExists = sbjInfo != null;
        if (!sbjExists)
            sbjInfo = new HRSbjInfo(sbj_ident, temp_name, temp_surname);

        // ****************
        // ** Company Info
        // ****************
        IHRCompanyInfo companyInfo = HRCompanyInfo.Builder.createFromCompanyId(emp_company_id);

        // ****************
        // ** Badge Info
        // ****************

        HRBadgeInfo badgeInfo;
        boolean is_temporary;

        // The person is temporary when either lookup failed. Only a fully known person gets badge
        // data, and it is taken from the stamp's system and tag ids.
        is_temporary = !(sbjExists && empInfoExists);

        if (!is_temporary)
        {
            badgeInfo = new HRBadgeInfo(system_id, person_tag_id, IHRIdTag.TokenType.Unspecified);
        }
        else
        {
            // Temporary Employee for which we don't have DB Info
            badgeInfo = null;
        }

        // ****************
        // ** Creates HRPersonInfo
        // ****************

        return new HRPersonInfo(empInfo, companyInfo, sbjInfo, badgeInfo, is_temporary);
    }

    // *********************************************
    // ******* Tanda
    // *********************************************

    protected HREmployeeGeoFence geofence;
    /**
     * These fields, and geofence above, are filled only from the left joins in listEmployeeStamps
     * and listStampsMulti. They stay null after getByKey, getByRowId or the single-row queries.
     */
    protected HREmployeeStation station;
    protected HRStampCause cause;
    /**
     * Read by isPositionSuspect and by the two validation-status methods. While it is null,
     * position is never suspect and neither validation status can become rejected.
     */
    protected HRModuleConfigStamps config;

    /**
     * Checks only the stored id, so it can be true while the joined cause object is null.
     */
    @Override public boolean hasCause()
    {
        return !StringUtilities.isEmpty(tanda_cause_id);
    }

    @Override
    public String getCauseId()
    {
        return tanda_cause_id;
    }

    @Override public String getCauseDescription(Context ctx)
    {
        // Uses the joined cause's title when a list query loaded one, and otherwise shows the raw
        // cause id.
        return cause != null ? cause.getItemViewTitle(ctx) : getCauseId();
    }

    // ***************************
    // ******* Production
    // ***************************

    @Override public double getQtyWorked() {
        return prod_qty_worked;
    }

    @Override public String getFormattedQtyWorked(Context ctx)
    {
        // Always two decimals in the device locale, so 3.5 becomes "3.50", or "3,50" in a locale
        // that uses a comma.
        return String.format(Locale.getDefault(), "%.2f", prod_qty_worked);
    }

    @Override public double getQtyDiscarded()
    {
        return prod_qty_discarded;
    }

    @Override public String getFormattedQtyDiscarded(Context ctx)
    {
        return String.format(Locale.getDefault(), "%.2f", prod_qty_discarded);
    }

    @Override
    public String getNotes()
    {
        return prod_notes;
    }

    /**
     * When this flag is set on a production stamp, both same-minute lookups treat that stamp like
     * an attendance stamp.
     */
    @Override
    public boolean isTandA() {
        return prod_local_tanda;
    }

    @Override
    public void onEntitySet(IHREntity.EntityType type, String entityIdent)
    {
        setEntityByType(type, entityIdent);
    }

    @Override
    public IHRDate getReferenceDate() { return stamp_date; }

    @Override public String onEntityGet(IHREntity.EntityType et)
    {
        return getEntityByType(et);
    }

    // *************************************
    // ******* Send Status Interface
    // *************************************

    public final static int SEND_STATUS_OK = 0;                 // Valid Stamp
    /**
     * The numeric values do not set precedence. getSendStatus decides which status wins when
     * several conditions hold.
     */
    public final static int SEND_STATUS_PENDING = 1;            // Exclamation Icon: not yet sent
    public final static int SEND_STATUS_SUSPECT = 2;            // Error Icon: notice
    public final static int SEND_STATUS_REJECTED = 3;           // Error Icon: error

    /**
     * Both wrappers defer to conditions of the DAO base and give the status logic below one place
     * to read them.
     */
    protected boolean isSendPending() { return isPendingCondition(); }

    protected boolean isSendRejected() { return hasErrorStatus(); }

    protected boolean isDateTimeSuspect()
    {
        // A date-time is suspect only for Local, Server and Server_ZMobile stamps whose validated
        // flag is false. Example: a Server stamp received with datetime_validated "F" is suspect.
        return (stamp_source_value == StampSource.Local.getAppCode() ||
                stamp_source_value == StampSource.Server.getAppCode() ||
                stamp_source_value == StampSource.Server_ZMobile.getAppCode())
                && !local_datetime_validated;
    }

    protected boolean isPositionSuspect()
    {
        // Applies only to Local and Server_ZMobile, not to plain Server. A pending stamp is
        // suspect if it has neither coordinates nor an NFC tag. A sent attendance stamp is suspect
        // if it has no geofence id. Either way the config must exist, and its geofence check for
        // this employee must be non-zero.
        return (stamp_source_value == StampSource.Local.getAppCode() || stamp_source_value == StampSource.Server_ZMobile.getAppCode()) &&
               ( (isPendingCondition() &&
                    StringUtilities.isEmpty(local_coordinates_value) && StringUtilities.isEmpty(local_position_tag_id)) ||
                 (!isPendingCondition() && stamp_type_value == StampType.Attendance.getAppCode() &&
                    StringUtilities.isEmpty(geofence_id)) ) &&
               (config != null && config.getGeofenceCheckBehaviour(getEmpIdent()) != 0);
    }

    /**
     * Precedence is pending, then rejected, then suspect, then OK. Example: a pending stamp with
     * an unvalidated time reports PENDING; once sent and not rejected, it reports SUSPECT.
     */
    protected int getSendStatus() { return isSendPending() ? SEND_STATUS_PENDING : (isSendRejected() ? SEND_STATUS_REJECTED : (isDateTimeSuspect() || isPositionSuspect() ? SEND_STATUS_SUSPECT : SEND_STATUS_OK)); }
    /**
     * The notice is suspect by default. It becomes rejected only when the stamp is also rejected
     * and the config's time check for this employee equals 2. The pending state is not consulted
     * here.
     */
    protected int getDateTimeValidationStatus() { return isDateTimeSuspect() ? (isSendRejected() && (config != null && config.getTimeCheckBehaviour(getEmpIdent()) == 2) ? SEND_STATUS_REJECTED : SEND_STATUS_SUSPECT) : SEND_STATUS_OK; }
    /**
     * Same rule as the date-time status, using the geofence check from the config instead.
     */
    protected int getPositionValidationStatus() { return isPositionSuspect() ? ( isSendRejected() && (config != null && config.getGeofenceCheckBehaviour(getEmpIdent()) == 2) ? SEND_STATUS_REJECTED : SEND_STATUS_SUSPECT) : SEND_STATUS_OK; }

    public boolean hasSendStatusNotice()
    {
        // True for pending, suspect and rejected alike.
        return getSendStatus() != SEND_STATUS_OK;
    }

    public String getSendStatusCaption(Context context)
    {
        switch(getSendStatus())
        {
            case SEND_STATUS_PENDING: return context.getString(R.string.attendance_stamp_send_status_pending);
            case SEND_STATUS_SUSPECT: return context.getString(R.string.attendance_stamp_send_status_suspect);
            case SEND_STATUS_REJECTED: return context.getString(R.string.attendance_stamp_send_status_rejected);
            // An OK stamp gets an empty caption, so callers can show the caption without checking
            // the status first.
            default: return "";
        }
    }

    /**
     * For an OK stamp the caller's errorColor is returned unchanged. getStatusInfoColor passes 0
     * here.
     */
    public int getSendStatusColor(Context ctx, int errorColor)
    {
        switch(getSendStatus())
        {
            case SEND_STATUS_PENDING: return IHRRequest.RequestStatus.LocalDraft.getColor(ctx);
            case SEND_STATUS_SUSPECT: return IHRRequest.RequestStatus.Pending.getColor(ctx);
            case SEND_STATUS_REJECTED: return IHRRequest.RequestStatus.Rejected.getColor(ctx);
            default: return errorColor;
        }
    }

    public boolean hasDateTimeValidationNotice()
    {
        // Any status other than OK counts. The status is computed twice, and each computation
        // repeats the config lookup.
        return getDateTimeValidationStatus() == SEND_STATUS_SUSPECT || getDateTimeValidationStatus() == SEND_STATUS_REJECTED;
    }

    public int getDateTimeValidationColor(Context ctx)
    {
        switch(getDateTimeValidationStatus())
        {
            case SEND_STATUS_SUSPECT: return IHRRequest.RequestStatus.Pending.getColor(ctx);
            case SEND_STATUS_REJECTED: return IHRRequest.RequestStatus.Rejected.getColor(ctx);
            // 0 means there is no validation colour to apply.
            default: return 0;
        }
    }

    public boolean hasPositionValidationNotice()
    {
        return getPositionValidationStatus() == SEND_STATUS_SUSPECT || getPositionValidationStatus() == SEND_STATUS_REJECTED;
    }

    public int getPositionValidationColor(Context ctx)
    {
        switch(getPositionValidationStatus())
        {
            case SEND_STATUS_SUSPECT: return IHRRequest.RequestStatus.Pending.getColor(ctx);
            case SEND_STATUS_REJECTED: return IHRRequest.RequestStatus.Rejected.getColor(ctx);
            default: return 0;
        }
    }

    // ******* Interface StatusInfoViewDataProvider *******
    @Override
    public int getStatusInfoColor(Context context) { return getSendStatusColor(context, 0); }
    /**
     * Suspect and rejected share the error icon, so only the caption and the colour tell them
     * apart.
     */
    @Override
    public int getStatusInfoIcon(Context context)
    {
        switch (getSendStatus())
        {
            case SEND_STATUS_PENDING: return R.drawable.icon_exclamation;
            case SEND_STATUS_SUSPECT: return R.drawable.icon_error;
            case SEND_STATUS_REJECTED: return R.drawable.icon_error;
            default: return 0;
        }
    }
    @Override
    public CharSequence getStatusInfoTitle(Context context)
    {
        switch(getSendStatus())
        {
            case SEND_STATUS_PENDING: return context.getString(R.string.attendance_stamp_send_status_pending_status_info);
            case SEND_STATUS_SUSPECT: return context.getString(R.string.attendance_stamp_send_status_suspect_status_info);
            case SEND_STATUS_REJECTED: return context.getString(R.string.attendance_stamp_send_status_rejected_status_info);
            default: return "";
        }
    }
    /**
     * Lists the reasons regardless of the overall status: an unvalidated time, a suspect position,
     * both, or neither.
     */
    @Override
    public CharSequence getStatusInfoMessage(Context context)
    {
        BulletedList msgStackTrace = new BulletedList();

        if (isDateTimeSuspect())
            msgStackTrace.add(context.getString(R.string.attendance_stamp_send_status_invalid_datetime));

        if (isPositionSuspect())
            msgStackTrace.add(context.getString(R.string.attendance_stamp_send_status_invalid_position));

        return msgStackTrace.get(context);
    }

    // ********************************************************************************************
    // ******* Stamp WebService Communications
    // ********************************************************************************************

    // Set KEY parameter from Web Service reply
    public void setKeyFromWebService(JSONObjectExt jsonReturn) throws JSONException
    {
        // Overwrites the four getByKey columns with the server's values. The server's single
        // instant is split into stamp_date and stamp_time, so a later getByKey finds the row under
        // the server's key.
        emp_company_id = jsonReturn.getString(JSON_company_id_ERM);
        employee_id = jsonReturn.getString(JSON_emp_id_ERM);

        IHRDateTime stamp_dateTime = jsonReturn.getHRDateTime(JSON_stamp_datetime_ERM);
        stamp_date = stamp_dateTime.getDate();
        stamp_time = new HRSpecializedTime(stamp_dateTime.getTime());
    }

    // Returns the stamp type and whether the record has to be marked as locally modified
    protected Pair<StampType, Boolean> decode_hrtb_draintimbr_ANTPREC(String stamp_type_ERM)
    {
        // Maps the server type code as the switch shows: "22" gives Production, "13" Canteen, "09"
        // Attendance, "88" Attendance with the local-modified mark, and "77" Unknown. Any other
        // code also yields Unknown with no mark.
        boolean local_modified = false;
        StampType stamp_type = StampType.Unknown;

        switch (stamp_type_ERM)
        {
            case "22":
                stamp_type = StampType.Production;
                break;
            case "13":
                stamp_type = StampType.Canteen;
                break;
            case "09":
                stamp_type = StampType.Attendance;
                break;
            case "88":
                stamp_type = StampType.Attendance;
                local_modified = true;
                break;
            case "77":
                stamp_type = StampType.Unknown;
                break;
        }
        return new Pair<>(stamp_type, local_modified);
    }

    /**
     * Sets type and source first, then, for a full read, the user, subject, cause and direction.
     * It then always sets the validation flag, the geofence and station ids, and the
     * local-modified marker. With justAttendance set, the existing subject, cause, direction and
     * user are kept.
     */
    public void fromWebServiceValuesERM(JSONObjectExt jsonReturn, int user_id, boolean justAttendance) throws JSONException
    {
        Pair<StampType, Boolean> ana_antprec_info = decode_hrtb_draintimbr_ANTPREC(jsonReturn.getString(JSON_stamp_type_ERM));

        this.setStampType(ana_antprec_info.first);

        // A missing origin key is passed on as an empty string.
        StampSource source = StampSource.fromHRcode(jsonReturn.optString(JSON_origin_ERM, ""));

        // When only attendance data is read, a Server origin does not replace the current source
        if (!justAttendance || source != StampSource.Server)
            this.setStampSource(source);

        // Data needed only for a full Stamp
        if (!justAttendance)
        {
            this.user_id = user_id;
            sbj_company_id = jsonReturn.getString(JSON_company_sbj_id_ERM);
            subject_id = jsonReturn.getString(JSON_subject_id_ERM);
            tanda_cause_id = jsonReturn.getString(JSON_tanda_cause_id_ERM);

            setDirection(Direction.fromHRcode(jsonReturn.getString(JSON_tanda_direction_ERM)));
        }
        // Only "F" means not validated
        String datetime_validated_string = jsonReturn.getString(JSON_datetime_validated).trim();
        // Compared after trimming, so " F " counts as not validated, while "T", an empty value or
        // anything else counts as validated.
        local_datetime_validated = !datetime_validated_string.equals("F");
        //
        geofence_id = jsonReturn.getString(JSON_geofence_id_ERM);
        tanda_station_id = jsonReturn.getString(JSON_tanda_station_id_ERM);

        // Set to -1 only when the decoded type asked for the mark, and to 0 otherwise, replacing
        // any earlier value. hasPendingRecords counts only values above 0, so neither result is
        // counted there.
        local_modified = (short)(ana_antprec_info.second ? -1 : 0);
    }

    /**
     * Builds the ERM upload. It holds the row id and badge, the subject and employee keys, date
     * and time, coordinates, direction, cause, station, the validation flag, the NFC tag, and an
     * identification type. The time uses the full ISO 8601 form.
     */
    public JSONObjectExt serializeToWebServiceERM() throws JSONException
    {
        JSONObjectExt jsonP1 = new JSONObjectExt();
        jsonP1.put(JSON_row_id, local_row_id);
        jsonP1.put(JSON_system_id, system_id);
        jsonP1.put(JSON_tag_id, person_tag_id);
        //
        jsonP1.put(JSON_company_sbj_id, sbj_company_id);
        jsonP1.put(JSON_subject_id, subject_id);
        //
        jsonP1.put(JSON_company_id, emp_company_id);
        jsonP1.put(JSON_emp_id, employee_id);
        //
        jsonP1.putHRDate(JSON_stamp_date, stamp_date);
        jsonP1.put(JSON_stamp_time, stamp_time.toWebServiceISO8601full());
        //
        jsonP1.putGeoPoint(JSON_coordinates, getCoordinates());
        // Direction is sent as its HR code, even though it is stored as an app code.
        jsonP1.put(JSON_tanda_direction, getDirection().getHRcode());
        //
        jsonP1.put(JSON_tanda_cause_id, tanda_cause_id);

        jsonP1.put(JSON_tanda_station_id, tanda_station_id);
        //
        jsonP1.put(JSON_datetime_validated, local_datetime_validated);
        //
        jsonP1.put(JSON_local_position_tag_id, local_position_tag_id);
        //
        // "B" when no subject and no employee identification is present, "A" otherwise
        String stamp_id_type = !StringUtilities.isEmpty(sbj_company_id) || !StringUtilities.isEmpty(subject_id) || !StringUtilities.isEmpty(emp_company_id) || !StringUtilities.isEmpty(employee_id) ? "A" : "B";
        // Example: if the subject company, subject, employee company and employee ids are all
        // empty, the type is "B"; one non-empty id is enough for "A".
        jsonP1.put(JSON_IdentType, stamp_id_type);
        //
        jsonP1.put(JSON_StampType, "P");
        //
        return jsonP1;
    }

    /**
     * Builds the GTL upload. Unlike ERM, it adds the yard, the production mode, operation,
     * quantities and notes, every GTL entity, and the attendance flag. It sends an empty station
     * and uses the shorter time format. It carries no identification type.
     */
    public JSONObjectExt serializeToWebServiceGTL() throws JSONException
    {
        JSONObjectExt jsonP1 = new JSONObjectExt();
        jsonP1.put(JSON_row_id, local_row_id);
        jsonP1.put(JSON_system_id, system_id);
        jsonP1.put(JSON_tag_id, person_tag_id);
        //
        jsonP1.put(JSON_company_sbj_id, sbj_company_id);
        jsonP1.put(JSON_subject_id, subject_id);
        //
        jsonP1.put(JSON_company_id, emp_company_id);
        jsonP1.put(JSON_emp_id, employee_id);
        //
        // When an employee is set, the fixed yard value 999999 is sent
        String yard_id = !StringUtilities.isEmpty(employee_id) ? "999999" : "";
        // Example: any non-empty employee id sends "999999", and an empty employee id sends an
        // empty string.
        jsonP1.put(JSON_yard_id, yard_id );
        //
        jsonP1.putHRDate(JSON_stamp_date, stamp_date);
        jsonP1.put(JSON_stamp_time, stamp_time.toWebService());
        //
        jsonP1.putGeoPoint(JSON_coordinates, getCoordinates());
        //
        jsonP1.put(JSON_is_prod, stamp_type_value == StampType.Production.getAppCode());
        jsonP1.put(JSON_prod_mode, prod_mode_value);
        jsonP1.put(JSON_prod_operation, prod_operation_value);
        jsonP1.putFloat(JSON_prod_qty_worked, prod_qty_worked, 2);
        jsonP1.putFloat(JSON_prod_qty_discarded, prod_qty_discarded, 2);
        //
        for (IHREntity.EntityType entityType : IHREntity.EntityType.valuesGTL())
            jsonP1.put(entityType.getJSONtag(), getEntityByType(entityType));
        //
        jsonP1.put(JSON_is_tanda, prod_local_tanda);
        jsonP1.put(JSON_tanda_direction, getDirection().getHRcode());
        jsonP1.put(JSON_tanda_cause_id, tanda_cause_id);
        //
        jsonP1.put(JSON_datetime_validated, local_datetime_validated);
        //
        jsonP1.put(JSON_tanda_station_id, "");
        //
        jsonP1.put(JSON_prod_notes, prod_notes);
        //
        jsonP1.put(JSON_local_position_tag_id, local_position_tag_id);
        //
        return jsonP1;
    }

    // *********************************************
    // ******* Methods for Save/Load
    // *********************************************

    protected void setNextRowId(errorInfo error)
    {
        // Takes the highest local_row_id in the whole table plus one; coalesce makes an empty
        // table start at 1, and a table whose highest id is 41 gives 42. If the select fails, the
        // id is set to 0.
        StringBuilder qryNextRowNr = new StringBuilder();
        qryNextRowNr.append("select coalesce(max(local_row_id),0)+1 as nr")
                    .append(" from ").append(getTableName());
        //
        DbSelect dbSelectNextRowNr = DbSelector.get().createSelect();
        dbSelectNextRowNr.setSqlString(qryNextRowNr.toString());
        dbSelectNextRowNr.select(error);

        // Get Next Row ID
        int nextRow = 0;
        // Reads the single count column. Its value is read only when the select reported no error.
        if (error.isAllOk()) nextRow = dbSelectNextRowNr.getValue(0, 0);
        //
        dbSelectNextRowNr.close(error);

        this.local_row_id = nextRow;
    }

    /**
     * Looks the stamp up by employee company, employee, date and time, so all four must be set
     * first; a null stamp_time throws. The fields are loaded only when the select reports a row.
     */
    public boolean getByKey(errorInfo error)
    {
        boolean result;

        DbSelect select = DbSelector.get(this.getDbID()).createSelect();

        // Qry
        select.setSqlString(this.getSelectString() +
                " where emp_company_id = ? and employee_id = ? and stamp_date = ? and stamp_time = ?");
        //
        select.setParameter(this.emp_company_id, 0);
        select.setParameter(this.employee_id, 1);
        select.setParameter(this.stamp_date, 2);
        select.setParameter(this.stamp_time.toDbField(), 3);
        //
        result = select.select(error);
        if (result)
        {
            getDbValues(select);
        }
        //
        select.close(error);
        return result;
    }

    /**
     * Same pattern as getByKey, but keyed on local_row_id alone.
     */
    public boolean getByRowId(errorInfo error)
    {
        boolean result;

        DbSelect select = DbSelector.get(this.getDbID()).createSelect();

        // Qry
        select.setSqlString(this.getSelectString() + " where local_row_id = ?");
        //
        select.setParameter(this.local_row_id, 0);
        //
        result = select.select(error);
        if (result)
        {
            getDbValues(select);
        }
        //
        select.close(error);
        return result;
    }

    /**
     * Copies the logged user and the logged subject and employee keys from the config. It does not
     * touch the badge, the temporary name or the cached person.
     */
    public void setPersonData(HRModuleConfigStamps config)
    {
        user_id = config.getLoggedUser().getUserId();
        sbj_company_id  = config.getLoggedSubject().getCompanyId();
        subject_id  = config.getLoggedSubject().getSubjectId();
        emp_company_id = config.getLoggedPersonInfo().getEmpInfo().getEmpIdent().getCompanyId();
        employee_id = config.getLoggedPersonInfo().getEmpInfo().getEmpIdent().getEmpId();
    }

    /**
     * The user id always comes from the logged user in the app basket, not from the person passed
     * in.
     */
    public void setPersonData(IHRPersonInfo person_info)
    {
        user_id = HRAppBasket.get().getLoggedUser().getUserId();
        sbj_company_id  = person_info.getSbjInfo().getSbjIdent().getCompanyId();
        subject_id  = person_info.getSbjInfo().getSbjIdent().getSubjectId();
        emp_company_id = person_info.getEmpInfo().getEmpIdent().getCompanyId();
        employee_id = person_info.getEmpInfo().getEmpIdent().getEmpId();

        // Badge data, when available
        if (person_info.getBadgeInfo() != null)
        {
            // Badge ids are copied only when the person has badge data. Otherwise the stamp keeps
            // whatever values it had.
            system_id = person_info.getBadgeInfo().getSystemId();
            person_tag_id = person_info.getBadgeInfo().getTagId();
        }

        // Temporary persons keep their name on the stamp
        if (person_info.isTemporary())
        {
            // Saving the name here lets createPersonInfo and listStampsMulti rebuild this
            // temporary person later without a subject row.
            temp_surname = person_info.getSbjInfo().getSurname();
            temp_name = person_info.getSbjInfo().getName();
        }

        // Caching the given person means getPersonInfo returns it directly instead of querying the
        // database.
        this.person_info = person_info;
    }

    /**
     * Stores the local instant and its time zone, then splits the instant into the date and time
     * fields that getByKey and the queries filter on.
     */
    public void setDateTimeValues(IHRDateTime local_datetime, String local_timezone)
    {
        this.local_datetime = local_datetime;
        this.local_timezone = local_timezone;
        //
        this.stamp_date = local_datetime.getDate();
        this.stamp_time = new HRSpecializedTime(local_datetime.getTime());
    }

    /**
     * Walks the entities configured in the manager. Each one's index in the tuple is used to fetch
     * that entity's code, which is stored in the prod_ent field for its type.
     */
    public void setEntities(HREntitiesMgr entities_manager, IHREntitiesTuple entities)
    {
        for (HREntitiesMgr.EntityItem ei : entities_manager.getEntities())
        {
            int entityIndex = entities_manager.getEntityIndexByType(ei.getType());

            setEntityByType(ei.getType(), entities.getEntityIdentByIndex(entityIndex).getCode());
        }
    }

    public void setConfig(HRModuleConfigStamps config)
    {
        this.config = config;
    }

    /**
     * Every save takes a fresh row id before the local status update and the replace. Saving the
     * same object twice therefore writes it under a new local_row_id.
     */
    public void doSave(errorInfo error)
    {
        setNextRowId(error);
        setLocalStatusUpdate();
        doReplace(error);
    }

    // ************************
    // ******* Employee Stamps Iteration
    // ************************

    public static List<HRStampData> listEmployeeStamps(HRModuleConfigStamps config, StampType stamp_type, IHREmpIdent emp_ident, IHRDateRange date_range, errorInfo error)
    {
        // Loads one employee's stamps of one type over a date range, with each row joined to its
        // geofence, station and cause. Stamps whose local_modified is -9 are left out.
        List<HRStampData> result_list = new ArrayList<>();
        HRStampData stampEntry;

        DbIteratorContainer dbContainer = new DbIteratorContainer();

        // Q
        StringBuilder qryStamps = new StringBuilder();
        // Columns come in four consecutive blocks, stamp then geofence, station and cause. The
        // reading loop relies on this exact order and on each block's field count.
        qryStamps.append("select ").append(getColumnsStringSTATIC("a")).append(", ").append(HREmployeeGeoFence.getColumnsStringSTATIC("b")).append(", ").append(HREmployeeStation.getColumnsStringSTATIC("c")).append(", ").append(HRStampCause.getColumnsStringSTATIC("d"))
                 .append(" from ").append(getTableNameSTATIC()).append(" a")
                 .append(" left join ").append(HREmployeeGeoFence.getTableNameSTATIC()).append(" b on b.company_id = a.emp_company_id and b.emp_id = a.employee_id and b.geofence_id = a.geofence_id")
                 .append(" left join ").append(HREmployeeStation.getTableNameSTATIC()).append(" c on c.company_id = a.emp_company_id and c.emp_id = a.employee_id and c.station_id = a.tanda_station_id")
                 .append(" left join ").append(HRStampCause.getTableNameSTATIC()).append(" d on d.cause_id = a.tanda_cause_id")
                 .append(" where a.stamp_type_value = ?")
                 .append(" and a.emp_company_id = ? and a.employee_id = ?")
                 .append(" and a.stamp_date between ? and ?")
                 .append(" and a.local_modified <> ").append(-9);

        // Parameters are bound in query order: type code, company, employee, start date, end date.
        dbContainer.setQryString(qryStamps.toString());
        DbQuery iterateStamps = dbContainer.getStmtIterate();
        iterateStamps.setParameter(stamp_type.getAppCode(), 0);
        iterateStamps.setParameter(emp_ident.getCompanyId(), 1);
        iterateStamps.setParameter(emp_ident.getEmpId(), 2);
        iterateStamps.setParameter(date_range.getStartDate(), 3);
        iterateStamps.setParameter(date_range.getEndDate(), 4);
        iterateStamps.open(error);
        if (error.isAllOk())
        {
            stampEntry = new HRStampData();
            //
            do
            {
                // iterateOnNew returns null once rows run out. The loop also stops on the first
                // error and keeps the stamps read so far.
                stampEntry = (HRStampData) stampEntry.iterateOnNew(dbContainer, error);
                if (stampEntry == null || !error.isAllOk()) break;
                // Giving each stamp the config lets its suspect and rejected checks use the
                // employee-specific check settings.
                stampEntry.setConfig(config);
                // The first joined column comes right after the stamp's own columns. Example: with
                // N stamp fields, the geofence block starts at index N.
                int fieldIndex = getFieldCountSTATIC();

                // Determine if position for a geofence or station exists
                if (!StringUtilities.isEmpty(iterateStamps.getValue(fieldIndex, "")))
                {
                    HREmployeeGeoFence geofence = new HREmployeeGeoFence();
                    geofence.getDbValues(iterateStamps, fieldIndex);
                    stampEntry.geofence = geofence;
                }
                // The offset moves past the whole geofence block whether or not it matched,
                // keeping the station block aligned.
                fieldIndex += HREmployeeGeoFence.getFieldCountSTATIC();
                //
                if (!StringUtilities.isEmpty(iterateStamps.getValue(fieldIndex, "")))
                {
                    HREmployeeStation station = new HREmployeeStation();
                    station.getDbValues(iterateStamps, fieldIndex);
                    stampEntry.station = station;
                }
                fieldIndex += HREmployeeStation.getFieldCountSTATIC();
                if (!StringUtilities.isEmpty(iterateStamps.getValue(fieldIndex, "")))
                {
                    HRStampCause cause = new HRStampCause();
                    cause.getDbValues(iterateStamps, fieldIndex);
                    stampEntry.cause = cause;
                }
                fieldIndex += HRStampCause.getFieldCountSTATIC();
                //
                result_list.add(stampEntry);
            }
            while (true);
        }
        return result_list;
    }

    /**
     * Like listEmployeeStamps, but it filters by user id and by several stamp types. It also joins
     * the subject, employee and company rows, so each stamp gets a ready-built person without any
     * further lookup.
     */
    public static List<HRStampData> listStampsMulti(HRModuleConfigStamps config, List<StampType> stamp_types, int user_id, IHRDateRange date_range, errorInfo error)
    {
        List<HRStampData> result_list = new ArrayList<>();
        HRStampData stampEntry;

        List<String> stamp_type_values = new ArrayList<>();

        // The type codes are written into the SQL text as a comma-separated IN list, rather than
        // bound as parameters.
        for (StampType st : stamp_types)
            stamp_type_values.add(String.valueOf(st.getAppCode()));

        DbIteratorContainer dbContainer = new DbIteratorContainer();

        // Common reference fragment for Q
        StringBuilder refFragmentForQ = new StringBuilder();
        // Because this fragment follows the user filter, the user id binds at index 0 and the two
        // dates at 1 and 2.
        refFragmentForQ.append("\n  and a.stamp_date between ? and ?")
                .append("\n  and a.stamp_type_value in (").append(StringUtilities.join(",", stamp_type_values)).append(")")
                .append("\n  and local_modified <> ").append(-9);

        // Q
        StringBuilder qryStamps = new StringBuilder();
        // After the four blocks come seven extra columns: found subject, name, surname, found
        // employee, hire date, resign date and company description. They are read back in this
        // order. The company join is an inner join, so stamps with no matching company row are not
        // returned.
        qryStamps.append("select ").append(getColumnsStringSTATIC("a")).append(", ").append(HREmployeeGeoFence.getColumnsStringSTATIC("b")).append(", ").append(HREmployeeStation.getColumnsStringSTATIC("c")).append(", ").append(HRStampCause.getColumnsStringSTATIC("d"))
                    .append(", sb.subject_id as found_sbj").append(", sb.name").append(", sb.surname")
                    .append(", em.emp_id as found_emp").append(", em.hire_date").append(", em.resign_date")
                    .append(", co.description")
                    .append("\nfrom ").append(getTableNameSTATIC()).append(" ").append("a")
                    .append("\nleft join ").append(HREmployeeGeoFence.getTableNameSTATIC()).append(" b on b.company_id = a.emp_company_id and b.emp_id = a.employee_id and b.geofence_id = a.geofence_id")
                    .append("\nleft join ").append(HREmployeeStation.getTableNameSTATIC()).append(" c on c.company_id = a.emp_company_id and c.emp_id = a.employee_id and c.station_id = a.tanda_station_id")
                    .append("\nleft join ").append(HRStampCause.getTableNameSTATIC()).append(" d on d.cause_id = a.tanda_cause_id")
                    .append("\nleft join ").append(HRSubject.getTableNameSTATIC()).append(" sb")
                    .append("\n  on a.sbj_company_id = sb.company_id and a.subject_id = sb.subject_id")
                    .append("\nleft join ").append(HREmployee.getTableNameSTATIC()).append(" em")
                    .append("\n  on a.emp_company_id = em.company_id and a.employee_id = em.emp_id")
                    .append("\njoin ").append(HRCompany.getTableNameSTATIC()).append(" co")
                    .append("\n  on a.emp_company_id = co.company_id")
                    .append("\nwhere a.user_id = ?").append(refFragmentForQ);

        dbContainer.setQryString(qryStamps.toString());
        DbQuery iterateStamps = dbContainer.getStmtIterate();
        iterateStamps.setParameter(user_id, 0);
        iterateStamps.setParameter(date_range.getStartDate(), 1);
        iterateStamps.setParameter(date_range.getEndDate(), 2);
        iterateStamps.open(error);
        if (error.isAllOk())
        {
            stampEntry = new HRStampData();
            //
            do
            {
                stampEntry = (HRStampData) stampEntry.iterateOnNew(dbContainer, error);
                if (stampEntry == null || !error.isAllOk()) break;
                stampEntry.setConfig(config);
                int fieldIndex = getFieldCountSTATIC();

                // Determine if position for a geofence or station exists
                if (!StringUtilities.isEmpty(iterateStamps.getValue(fieldIndex, "")))
                {
                    HREmployeeGeoFence geofence = new HREmployeeGeoFence();
                    geofence.getDbValues(iterateStamps, fieldIndex);
                    stampEntry.geofence = geofence;
                }
                fieldIndex += HREmployeeGeoFence.getFieldCountSTATIC();

                //
                if (!StringUtilities.isEmpty(iterateStamps.getValue(fieldIndex, "")))
                {
                    HREmployeeStation station = new HREmployeeStation();
                    station.getDbValues(iterateStamps, fieldIndex);
                    stampEntry.station = station;
                }
                fieldIndex += HREmployeeStation.getFieldCountSTATIC();
                //
                if (!StringUtilities.isEmpty(iterateStamps.getValue(fieldIndex, "")))
                {
                    HRStampCause cause = new HRStampCause();
                    cause.getDbValues(iterateStamps, fieldIndex);
                    stampEntry.cause = cause;
                }
                fieldIndex += HRStampCause.getFieldCountSTATIC();
                //
                // Subject, employee and company columns; missing subject or employee gives a temporary person
                boolean has_sbj_info = !StringUtilities.isEmpty(iterateStamps.getValue(fieldIndex, "")); fieldIndex++;
                String sbj_name = iterateStamps.getValue(fieldIndex, ""); fieldIndex++;
                String sbj_surname = iterateStamps.getValue(fieldIndex, ""); fieldIndex++;
                //
                boolean has_emp_info = !StringUtilities.isEmpty(iterateStamps.getValue(fieldIndex, "")); fieldIndex++;
                // A date column with no value reads as the zero date, which is replaced below when
                // the employee is missing.
                IHRDate emp_hire_date = iterateStamps.getValue(fieldIndex, HRDate.zero()); fieldIndex++;
                IHRDate emp_resign_date = iterateStamps.getValue(fieldIndex, HRDate.zero()); fieldIndex++;
                //
                String comp_description = iterateStamps.getValue(fieldIndex, ""); fieldIndex++;
                //
                if (!has_sbj_info)
                {
                    // With no subject row, the name saved on the stamp is used, as in
                    // createPersonInfo.
                    sbj_name = stampEntry.temp_name;
                    sbj_surname = stampEntry.temp_surname;
                }
                if (!has_emp_info)
                {
                    emp_hire_date = HRvalues.DateTime.getMinDate();
                    emp_resign_date = HRvalues.DateTime.getMaxDate();
                }
                // ** Employee Information
                HREmpInfo empInfo = new HREmpInfo(stampEntry.getEmpIdent(),
                        emp_hire_date,
                        emp_resign_date);
                // ** Subject Information
                HRSbjInfo sbjInfo = new HRSbjInfo(stampEntry.getSbjIdent(), sbj_name, sbj_surname);
                // ** Company Information
                HRCompanyInfo companyInfo = new HRCompanyInfo(stampEntry.emp_company_id, comp_description);
                // ** Badge Information
                HRBadgeInfo badgeInfo;
                // Unlike createPersonInfo, the badge here depends only on both badge ids being
                // non-empty, not on whether the person is temporary.
                if (!StringUtilities.isEmpty(stampEntry.person_tag_id) && !StringUtilities.isEmpty(stampEntry.system_id))
                    badgeInfo = new HRBadgeInfo(stampEntry.system_id, stampEntry.person_tag_id, IHRIdTag.TokenType.Unspecified);
                else
                    badgeInfo = null;
                //
                boolean is_temporary = !has_sbj_info || !has_emp_info;
                // Storing the person here means getPersonInfo never hits the database for stamps
                // loaded by this method.
                stampEntry.person_info = new HRPersonInfo(empInfo, companyInfo, sbjInfo, badgeInfo, is_temporary);
                result_list.add(stampEntry);
            }
            while(true);
        }
        return result_list;
    }

    /**
     * Returns the first attendance-like stamp of the employee with exactly the given date and
     * stored time value, or null. Stamps whose local_modified is -9 are ignored.
     */
    public static HRStampData getAttendanceStampInSameMinute(IHREmpIdent emp_ident, IHRDateTime stamp_datetime, errorInfo error)
    {
        HRStampData resultStampInSameMinute;

        // Q
        DbSelect theSelect = DbContext.get().createSelect();

        StringBuilder qrySameDayAndHour = new StringBuilder();
        // AND binds tighter than OR, so the type test reads as attendance, or production with the
        // attendance flag equal to the bound true.
        qrySameDayAndHour.append(HRStampsDAO.getSelectStringSTATIC()).append("\n")
                .append("where ").append("\n")
                .append("  emp_company_id = ? and employee_id = ?").append("\n")
                .append("  and ( stamp_type_value = ? or stamp_type_value = ? and prod_local_tanda = ? )").append("\n")
                .append("  and stamp_date = ?").append("\n")
                .append("  and stamp_time = ?").append("\n")
                .append("  and local_modified <> ").append(-9);

        theSelect.setSqlString(qrySameDayAndHour.toString());
        theSelect.setParameter(emp_ident.getCompanyId(), 0);
        theSelect.setParameter(emp_ident.getEmpId(), 1);
        theSelect.setParameter(StampType.Attendance.getAppCode(), 2);
        theSelect.setParameter(StampType.Production.getAppCode(), 3);
        theSelect.setParameter(true, 4);
        theSelect.setParameter(stamp_datetime.getDate(), 5);
        theSelect.setParameter(stamp_datetime.getTime().toDbField(), 6);
        //
        if (theSelect.select(error) && error.isAllOk())
        {
            // The instance is emptied first, so any column the select does not fill keeps its
            // default.
            resultStampInSameMinute = new HRStampData();
            resultStampInSameMinute.emptyValues();
            resultStampInSameMinute.getDbValues(theSelect);
        }
        else
            resultStampInSameMinute = null;
        //
        theSelect.close(error);
        //
        return resultStampInSameMinute;
    }

    /**
     * The in-memory version of the lookup above. It matches the employee, the same minute through
     * isSameMinute, and attendance or flagged production, returning the first match in list order.
     */
    public static HRStampData getAttendanceStampInSameMinuteFromList(List<HRStampData> stampsInTheDay, IHREmpIdent emp_ident, IHRDateTime stamp_datetime)
    {
        for (HRStampData stampOfTheDay : stampsInTheDay)
        {
            if (stampOfTheDay.getEmpIdent().equals(emp_ident) && stamp_datetime.isSameMinute(stampOfTheDay.getItemDateTime()) &&
                (stampOfTheDay.hasAttendance() || (stampOfTheDay.hasProduction() && stampOfTheDay.getProduction().isTandA()) ))
                return stampOfTheDay;
        }
        return null;
    }

    /**
     * Loads one employee's production stamps, excluding local_modified -9, filtered by a date-time
     * range. How the range applies is chosen by isConsistent. A value other than 0 to 3 adds no
     * time clause, so all such stamps are returned.
     */
    public static List<HRStampData> getProductionStampsInRange(IHREmpIdent emp_ident, IHRDateTimeRange datetime_range, errorInfo error)
    {
        List<HRStampData> resultDailyProductionStamps = new ArrayList<>();
        DbQuery theQryLocalStamps;

        // Q
        StringBuilder qryDailyProductionStamps = new StringBuilder();
        qryDailyProductionStamps.append(HRStampsDAO.getSelectStringSTATIC()).append("\n")
            .append("where emp_company_id = ? and employee_id = ?").append("\n")
            .append("  and stamp_type_value = ?").append("\n")
            .append("  and local_modified <> ").append(-9);
            //
        // 0: inside the range, 1: outside the range, 2: before the end, 3: after the start
        switch (datetime_range.isConsistent())
        {
            // Each test compares the pair (date, time) in order. Example: with a start at 08:00 on
            // day D, a stamp at 07:30 on D fails, while one at any time on D+1 passes.
            case 0:
                qryDailyProductionStamps
                        .append("\n  and (stamp_date > ? or stamp_date = ? and stamp_time >= ?)")
                        .append("\n  and (stamp_date < ? or stamp_date = ? and stamp_time <= ?)");
                break;
            case 1:
                qryDailyProductionStamps
                        .append("\n  and ((stamp_date < ? or stamp_date = ? and stamp_time <= ?)")
                        .append("\n   or  (stamp_date > ? or stamp_date = ? and stamp_time >= ?))");
                break;
            case 2:
                qryDailyProductionStamps
                        .append("\n  and (stamp_date < ? or stamp_date = ? and stamp_time <= ?)");
                break;
            case 3:
                qryDailyProductionStamps
                        .append("\n  and (stamp_date > ? or stamp_date = ? and stamp_time >= ?)");
                break;
        }
        //
        DbIteratorContainer iterateProductionIC = new DbIteratorContainer();
        iterateProductionIC.setQryString(qryDailyProductionStamps.toString());
        //
        theQryLocalStamps = iterateProductionIC.getStmtIterate();
        theQryLocalStamps.setParameter(emp_ident.getCompanyId(), 0);
        theQryLocalStamps.setParameter(emp_ident.getEmpId(), 1);
        theQryLocalStamps.setParameter(StampType.Production.getAppCode(), 2);
        // The parameters must follow the same cases as the clauses above, starting at index 3.
        // Cases 1 and 2 bind the end instant first; case 1 therefore keeps stamps at or before the
        // end, or at or after the start.
        switch (datetime_range.isConsistent())
        {
            case 0:
                theQryLocalStamps.setParameter(datetime_range.getStartInstant().getDate(), 3);
                theQryLocalStamps.setParameter(datetime_range.getStartInstant().getDate(), 4);
                theQryLocalStamps.setParameter(datetime_range.getStartInstant().getTime().toDbField(), 5);
                theQryLocalStamps.setParameter(datetime_range.getEndInstant().getDate(), 6);
                theQryLocalStamps.setParameter(datetime_range.getEndInstant().getDate(), 7);
                theQryLocalStamps.setParameter(datetime_range.getEndInstant().getTime().toDbField(), 8);
                break;
            case 1:
                theQryLocalStamps.setParameter(datetime_range.getEndInstant().getDate(), 3);
                theQryLocalStamps.setParameter(datetime_range.getEndInstant().getDate(), 4);
                theQryLocalStamps.setParameter(datetime_range.getEndInstant().getTime().toDbField(), 5);
                theQryLocalStamps.setParameter(datetime_range.getStartInstant().getDate(), 6);
                theQryLocalStamps.setParameter(datetime_range.getStartInstant().getDate(), 7);
                theQryLocalStamps.setParameter(datetime_range.getStartInstant().getTime().toDbField(), 8);
                break;
            case 2:
                theQryLocalStamps.setParameter(datetime_range.getEndInstant().getDate(), 3);
                theQryLocalStamps.setParameter(datetime_range.getEndInstant().getDate(), 4);
                theQryLocalStamps.setParameter(datetime_range.getEndInstant().getTime().toDbField(), 5);
                break;
            case 3:
                theQryLocalStamps.setParameter(datetime_range.getStartInstant().getDate(), 3);
                theQryLocalStamps.setParameter(datetime_range.getStartInstant().getDate(), 4);
                theQryLocalStamps.setParameter(datetime_range.getStartInstant().getTime().toDbField(), 5);
                break;
        }
        theQryLocalStamps.open(error);
        if (error.isAllOk())
        {
            HRStampData dailyProductionStamp = new HRStampData();
            //
            do
            {
                dailyProductionStamp = (HRStampData)dailyProductionStamp.iterateOnNew(iterateProductionIC, error);
                if (dailyProductionStamp == null || !error.isAllOk()) break;
                resultDailyProductionStamps.add(dailyProductionStamp);
            }
            while(true);
        }
        // The query is closed even after an error, so its statement is released in both outcomes.
        theQryLocalStamps.close(error);
        //
        return resultDailyProductionStamps;
    }

    /**
     * The in-memory version. It keeps the given employee's production stamps whose date-time the
     * range contains, in list order.
     */
    public static List<HRStampData> getProductionStampsInRangeFromList(List<HRStampData> forTheDay, IHREmpIdent emp_ident, IHRDateTimeRange datetime_range)
    {
        List<HRStampData> resultDailyProductionStamps = new ArrayList<>();

        for (HRStampData stampOfTheDay : forTheDay)
        {
            if (stampOfTheDay.getEmpIdent().equals(emp_ident) && datetime_range.containsDateTime(stampOfTheDay.getItemDateTime()) && stampOfTheDay.hasProduction())
                resultDailyProductionStamps.add(stampOfTheDay);
        }
        return resultDailyProductionStamps;
    }

    /**
     * Sorting on date and then time, both descending, with a limit of 1 returns the newest
     * production stamp. Null means none was found or the select failed.
     */
    public static HRStampData getLastProductionStamp(IHREmpIdent emp_ident, errorInfo error)
    {
        HRStampData resultLastProductionStamp;

        StringBuilder lastProductionStampQry = new StringBuilder();
        //
        lastProductionStampQry.append(HRStampsDAO.getSelectStringSTATIC()).append("\n")
            .append("where emp_company_id = ? and employee_id = ?").append("\n")
            .append("  and stamp_type_value = ?").append("\n")
            .append("  and local_modified <> ").append(-9).append("\n")
            .append("order by stamp_date desc, stamp_time desc").append("\n")
            .append("limit 1");

        // Q
        DbSelect theSelect = DbContext.get().createSelect();
        theSelect.setSqlString(lastProductionStampQry.toString());
        // ******* Q Parameters
        theSelect.setParameter(emp_ident.getCompanyId(), 0);
        theSelect.setParameter(emp_ident.getEmpId(), 1);
        theSelect.setParameter(StampType.Production.getAppCode(), 2);
        //
        if (theSelect.select(error) && error.isAllOk())
        {
            resultLastProductionStamp = new HRStampData();
            resultLastProductionStamp.emptyValues();
            resultLastProductionStamp.getDbValues(theSelect);
        }
        else
            resultLastProductionStamp = null;
        //
        theSelect.close(error);
        //
        return resultLastProductionStamp;
    }

    /**
     * Counts this type's stamps whose local_modified is above 0 for the user with the given name.
     * An error gives false, and an unknown user name matches no rows.
     */
    public static boolean hasPendingRecords(StampType stamp_type, String userName, errorInfo error)
    {
        boolean result;

        StringBuilder qryHasPendingConnections = new StringBuilder();
        qryHasPendingConnections.append("select count(*) as nr")
                    .append(" from ").append(HRStampsDAO.getTableNameSTATIC())
                    .append(" where stamp_type_value = ?")
                    .append(" and local_modified > 0")
                    .append(" and user_id = (select user_id from users where user_name = ?)");
        //
        DbSelect dbSelectHasPendingConnections = DbSelector.get().createSelect();
        dbSelectHasPendingConnections.setSqlString(qryHasPendingConnections.toString());
        dbSelectHasPendingConnections.setParameter(stamp_type.getAppCode(), 0);
        dbSelectHasPendingConnections.setParameter(userName, 1);
        dbSelectHasPendingConnections.select(error);
        result = (error.isAllOk() && (dbSelectHasPendingConnections.getValue(0, 0) > 0));
        //
        dbSelectHasPendingConnections.close(error);
        //
        return result;
    }

    // **************************************************************
    // ******* Activity Summary by Entities
    // **************************************************************

    public static List<HRStampsEntityEmployee> listActivitySummary(IHRUserIdent theUser, IHRDateRange dateRange,
                                                                   HREntitiesMgr entitiesMgr,
                                                                   IHRTimesheet.EntityViewFormat entityViewFormat,
                                                                   errorInfo error)
    {
        // Builds a flat list of grouped rows from Start-operation production stamps. Entity header
        // rows are added whenever the entity values change from one row to the next, and each
        // query row always adds one leaf row with the display name.
        List<HRStampsEntityEmployee> resultItems = new ArrayList<>();

        // Local List
        List<String> entityValues;
        List<String> entityDescriptions;
        List<String> last_entityValues = null;
        boolean itemHasChanged;

        // Q Variables
        DbIteratorContainer iteratorContainer = new DbIteratorContainer();

        // Production Activities query: entity values followed by their descriptions
        String qryString_Main_Fragment0 = "select distinct coalesce(b.name,a.temp_name) || ' ' || coalesce(b.surname,a.temp_surname) as DISPLAY_NAME\n";
        // One value column per configured entity, followed by one description column per entity.
        // The reading loop assumes getEntityCount equals the number of items returned here.
        for (HREntitiesMgr.EntityItem ei : entitiesMgr.getEntities())
            qryString_Main_Fragment0 += ",a.prod_ent_" + ei.getType().getHRcode();
        //
        for (HREntitiesMgr.EntityItem ei : entitiesMgr.getEntities())
            qryString_Main_Fragment0 += "\n,( select e.entity_description\n" +
                    "   from entities e\n" +
                    "   where ( e.company_id = a.emp_company_id or e.company_id = '000000' )\n" +
                    "   and e.entity_type_id = " + ei.getType().getHRcode() + "\n" +
                    "   and e.entity_value = a.prod_ent_" + ei.getType().getHRcode() + "\n" +
                    "   and e.is_gtl = 1\n" +
                    "   limit 1\n" +
                    " ) as DESC_" + ei.getType().getHRcode();

        // The description subqueries match the stamp's company or the fixed company value
        // '000000', and they return the first matching description only. This fragment ends in the
        // ORDER BY, so the entity columns appended next extend the sort order.
        String qryString_Main_Fragment1 = "\nfrom " + getTableNameSTATIC() + " a\n" +
                "left join subjects b on b.company_id = a.sbj_company_id and b.subject_id = a.subject_id\n" +
                "where a.user_id = ?  and a.stamp_type_value = ?  and a.prod_operation_value = ?  " +
                "and a.stamp_date between ? and ?  and a.local_modified >= 0\n" +
                "order by a.stamp_type_value";

        for (HREntitiesMgr.EntityItem ei : entitiesMgr.getEntities())
            qryString_Main_Fragment1 += ",prod_ent_" + ei.getType().getHRcode();
        //
        qryString_Main_Fragment1 += ",DISPLAY_NAME";

        // Q
        String theQryString = qryString_Main_Fragment0 + qryString_Main_Fragment1;
        //
        iteratorContainer.setQryString(theQryString);
        DbQuery iterateStamps = iteratorContainer.getStmtIterate();
        // The bound parameters are user, production type, Start operation, start date and end
        // date. The local_modified filter here is >= 0, stricter than the <> -9 used elsewhere.
        iterateStamps.setParameter(theUser.getUserId(), 0);
        iterateStamps.setParameter(StampType.Production.getAppCode(), 1);
        iterateStamps.setParameter(StampOperation.Start.getHRcode(), 2);
        iterateStamps.setParameter(dateRange.getStartDate(), 3);
        iterateStamps.setParameter(dateRange.getEndDate(), 4);
        //
        iterateStamps.open(error);
        while (iterateStamps.ReadNext(error) == DbQuery.QueryStatus.Ready && error.isAllOk())
        {
            // Column 0 is the display name, so entity values start at column 1 and descriptions at
            // column 1 plus the entity count.
            int field_counter = 1;

            String employee_full_name = iterateStamps.getValue(0, "");
            // The concatenated name can still be null when neither the subject name nor the
            // temporary name exists. It is turned into an empty string here.
            if (employee_full_name == null)
                employee_full_name = "";

            // Entity values
            entityValues = new ArrayList<>();
            for (int i = 0; i < entitiesMgr.getEntityCount(); i++)
            {
                String valuetmp = iterateStamps.getValue(field_counter, "");
                if (valuetmp == null) valuetmp = "";
                entityValues.add(valuetmp);
                field_counter++;
            }
            // Entity descriptions
            entityDescriptions = new ArrayList<>();
            for (int i = 0; i < entitiesMgr.getEntityCount(); i++)
            {
                String desctmp = iterateStamps.getValue(field_counter, "");
                if (desctmp == null) desctmp = "";
                entityDescriptions.add(desctmp);
                field_counter++;
            }

            // The first row always counts as changed, so the first group always gets its header
            // rows.
            itemHasChanged = true;

            // Compare with the entities of the previous row
            if (last_entityValues != null)
            {
                itemHasChanged = false;
                for (int i = 0; i < entitiesMgr.getEntityCount(); i++)
                {
                    String entityVal = entityValues.get(i);
                    String last_entityVal = last_entityValues.get(i);
                    if (!StringUtilities.Equal(entityVal, last_entityVal))
                    {
                        itemHasChanged = true;
                        break;
                    }
                }
            }
            // On any change, all entity header rows are emitted again, not just the changed one.
            // Example with two entities: rows (A,X,Ann), (A,X,Bob), (A,Y,Ann) give headers A and
            // X, leaves Ann and Bob, then headers A and Y, then leaf Ann.
            if (itemHasChanged)
            {
                for (int i = 0; i < entitiesMgr.getEntityCount(); i++)
                {
                    // Each header's text comes from the value and its description, combined as
                    // entityViewFormat asks. Header rows pass 1000 and their entity index; leaf
                    // rows pass 2 and the entity count.
                    String entityValue = HREntityIdent.getDescription(entityViewFormat, entityValues.get(i), entityDescriptions.get(i));
                    resultItems.add(new HRStampsEntityEmployee(1000, i,
                            entityValue,
                            entitiesMgr.getEntities().get(i).getCaption()));
                }
            }
            // Always inject the Leaf Row
            resultItems.add(new HRStampsEntityEmployee(2, entitiesMgr.getEntityCount(),
                    employee_full_name, ""));
            last_entityValues = entityValues;
        }

        iterateStamps.close(error);
        // Done
        return resultItems;
    }

    /**
     * Returns this instance, since the class implements the attendance view itself.
     */
    public IHRStamp_Attendance getAttendance()
    {
        return this;
    }
    public IHRStamp_Production getProduction()
    {
        return this;
    }

    @Override
    public IHRStamp_SendInfo getSendInfo() { return this; }
    /**
     * Send info always exists, because the send status is derived from this stamp's own fields.
     */
    @Override
    public boolean hasSendInfo() {
        return true;
    }

    /**
     * Always false.
     */
    public boolean isStatusInfoFilled() { return false; }
    @Override
    public StatusInfoViewDataProvider getSendStatusInfo() { return this; }
}
