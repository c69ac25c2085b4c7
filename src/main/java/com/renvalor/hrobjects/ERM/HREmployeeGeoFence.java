/*
 * Represents one geofence assigned to an employee. It is filled either through the inherited DAO
 * fields from a database row or from an ERM protobuf record, and it is exposed as a stamp
 * position. Description and notes serve as the position title and address, and the stored NFC tag
 * id decides whether a scanned tag belongs to this fence. The geometric fence is built lazily on
 * first request from the stored coordinates and type, then cached. list loads every geofence of
 * one employee.
 */
package com.renvalor.hrobjects.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.geopoint.IGeoFence;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoFence;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrobjects.dao.HREmployeeGeoFenceDAO;
import com.renvalor.hrprotobuf.erm.HrErmData;

import java.util.ArrayList;
import java.util.List;

public class HREmployeeGeoFence extends HREmployeeGeoFenceDAO implements IHRStamp_Position {

    /**
     * Built once by check(); stays null when latitude, longitude and distance are all zero, or
     * when geo_type is neither 0 nor 1.
     */
    private IGeoFence geoFence;
    /**
     * Set after the first check(), so later field changes, for example from fromProto, no longer
     * rebuild geoFence.
     */
    private boolean checked = false;

    // =================================================================================================================

    @Override
    protected DbDao factoryNew() {
        // Overriding with this subtype lets base-class code that calls factoryNew produce
        // HREmployeeGeoFence objects.
        return new HREmployeeGeoFence();
    }

    // =================================================================================================================

    protected IHRStamp.Direction getStampDirection() {
        // The stored value is an app code, set by setDataFromProto or loaded from the database;
        // this converts it back to the enum.
        return IHRStamp.Direction.fromAppCode(stamp_direction_value);
    }

    protected IHRStamp.StampType getStampType() {
        return IHRStamp.StampType.fromAppCode(stamp_type_value);
    }


    // =================================================================================================================

    private void check() {
        if (!checked) {
            // Only all-zero latitude, longitude and distance mean no fence; a type-1 fence at 0,0
            // with distance 50 is still built.
            if (latitude != 0.0D || longitude != 0.0D || distance != 0) {
                switch (geo_type) {
                    case 0:
                        // Type 0 builds a square from the point plus the min and max bounds; type
                        // 1 builds a circle around the point using distance.
                        geoFence = GeoFence.newSquare(latitude, longitude, latitude_min, longitude_min, latitude_max, longitude_max);
                        break;
                    case 1:
                        geoFence = GeoFence.newCircle(latitude, longitude, distance);
                        break;
                }
            }
            checked = true;
        }
    }

    @Override
    public String getGeofenceId() {
        return geofence_id;
    }

    // =================================================================================================================

    @Override
    public boolean hasPositionTitle() {
        // The description doubles as the position title; an empty one means no title, and the
        // context argument is not used.
        return !StringUtilities.isEmpty(getDescription());
    }

    @Override
    public String getPositionTitle(Context context) {
        return getDescription();
    }

    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public boolean hasPositionAddress() {
        // The notes double as the position address.
        return !StringUtilities.isEmpty(getNotes());
    }

    @Override
    public String getPositionAddress(Context context) {
        return getNotes();
    }


    // =================================================================================================================

    @Override
    public boolean hasGeoFence() {
        check();
        return geoFence != null;
    }

    @Override
    public IGeoFence getGeoFence() {
        check();
        return geoFence;
    }

    // =================================================================================================================

    public boolean isValidFor(String tag_id) {
        // An empty or null tag never matches, even when this fence has no tag id stored.
        return !StringUtilities.isEmpty(tag_id) && StringUtilities.Equal(tag_id, this.nfc_tag_id);
    }


    // =================================================================================================================

    public void fromProto(HrErmData.ERMGeoFenceRecord geofence) {
        // Key fields are set first, then data fields; every string field is trimmed on the way in.
        setKeyFromProto(geofence.getKey());
        setDataFromProto(geofence.getData());
    }

    private void setKeyFromProto(HrErmData.ERMGeoFenceIdent geofence_ident) {
        this.company_id = geofence_ident.getEmployee().getCompanyId().trim();
        this.emp_id = geofence_ident.getEmployee().getEmployeeId().trim();
        this.geofence_company_id = geofence_ident.getCompanyId().trim();
        this.geofence_id = geofence_ident.getGeofenceId().trim();
    }

    private void setDataFromProto(HrErmData.ERMGeoFenceData geofence_data) {
        this.description = geofence_data.getDescription().trim();
        this.notes = geofence_data.getNotes().trim();

        this.geo_type = geofence_data.getType();

        this.latitude = geofence_data.getLatitude();
        this.longitude = geofence_data.getLongitude();

        this.distance = geofence_data.getDistance();

        this.latitude_max = geofence_data.getLatitudeMax();
        this.latitude_min = geofence_data.getLatitudeMin();
        this.longitude_max = geofence_data.getLongitudeMax();
        this.longitude_min = geofence_data.getLongitudeMin();

        this.nfc_tag_id = geofence_data.getNfcTagId().trim();

        // The proto carries HR codes; they are converted to enums and stored as app codes so
        // getStampDirection and getStampType can read them back.
        this.stamp_direction_value = IHRStamp.Direction.fromHRcode(geofence_data.getStampDirection().trim()).getAppCode();
        this.stamp_type_value = IHRStamp.StampType.fromHRcodeERM(geofence_data.getStampTarget().trim()).getAppCode();

    }

    // =================================================================================================================

    public static List<HREmployeeGeoFence> list(IHREmpIdent empIdent, errorInfo error) {
        // Returns an empty list, never null, when the query fails to open or finds no rows.
        List<HREmployeeGeoFence> result = new ArrayList<>();

        DbIteratorContainer iterator = new DbIteratorContainer();

        StringBuilder sb = new StringBuilder();
        sb.append(getSelectStringSTATIC());
        sb.append(" where company_id = ? and emp_id = ?");

        iterator.setQryString(sb.toString());
        DbQuery qryGeofences = iterator.getStmtIterate();
        qryGeofences.setParameter(empIdent.getCompanyId(), 0).setParameter(empIdent.getEmpId(), 1);
        qryGeofences.open(error);
        //---
        if (error.isAllOk()) {
            HREmployeeGeoFence geofence = new HREmployeeGeoFence();
            // The error is checked after each fetch, so an item returned together with a new error
            // is not added.
            while (((geofence = (HREmployeeGeoFence) geofence.iterateOnNew(iterator, error)) != null) && error.isAllOk()) {
                result.add(geofence);
            }
        }
        //---

        return result;
    }

    // =================================================================================================================

    @Override
    public int getPositionKind() {
        // geofence position
        return 1;
    }
}
