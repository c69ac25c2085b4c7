/*
 * Maps one row of the car_fleet table to a car object and back, and serves the car screens built
 * on it. Rows come in from SQL through getDbValues, from web-service JSON through the HCF and HUT
 * readers, or from protobuf records, and go out through the bind methods, whose parameter order
 * must match the SQL strings at the end of the class. Related records such as maker, model,
 * telepass or city are set from outside and only read here to build display text, which is empty
 * when they are absent. Photos and the QR image are fetched lazily from the document store for the
 * logged user and cached in fields. Static and instance query helpers list or check cars a user
 * may book, view or use on a date, always keeping only car types with is_hcf = 1.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IFilterable;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HCF.IHRCarfleetIdent;
import com.renvalor.hrinterfaces.HCF.IHRCarfleetUI;
import com.renvalor.hrinterfaces.IHRCarInfo;
import com.renvalor.hrinterfaces.enums.HRPaymentTypeHCF;
import com.renvalor.hrobjects.HCF.HRCarBookingUserAvailability;
import com.renvalor.hrobjects.HCF.HRCarCategory;
import com.renvalor.hrobjects.HCF.HRCarFleetAttachments;
import com.renvalor.hrobjects.HCF.HRCarFleetConsumption;
import com.renvalor.hrobjects.HCF.HRCarFleetIdent;
import com.renvalor.hrobjects.HCF.HRCarFleetUserAssigned;
import com.renvalor.hrobjects.HCF.HRCarMaker;
import com.renvalor.hrobjects.HCF.HRCarModel;
import com.renvalor.hrobjects.HCF.HRCarVersion;
import com.renvalor.hrobjects.HCF.HRFuelType;
import com.renvalor.hrobjects.HCF.HRTelepass;
import com.renvalor.hrobjects.HCF.HRViacard;
import com.renvalor.hrobjects.dms.HRDmsContainer;
import com.renvalor.hrprotobuf.HrCarFleet;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;
import com.renvalor.zinterfaces.dms.IZDmsContainerProvider;
import com.renvalor.zinterfaces.dms.IZDmsLink;
import com.renvalor.zobjects.dms.ZDms;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HRCarFleet extends DbSyncableDao implements IHRCarfleetUI, IFilterable, IZDmsContainerProvider {
    /**
     * Keys of the older HUT equipment payload; only the name and nickname keys are read, in
     * fromWebServiceValuesHUT when the service version is 0.
     */
    public static final String JSON_ARRAY_HUT_OLD = "equipments";
    public static final String JSON_OLD_car_id_hut = "equ_code";
    public static final String JSON_OLD_car_name_hut = "equ_desc";
    public static final String JSON_OLD_nickname_hut = "equ_acron";
    public static final String JSON_OLD_company_id_hut = "equ_company_id";

    /**
     * Keys of the current payload; the fields of the nested invoice object are read only for HCF
     * service version 2 and above.
     */
    public static final String JSON_ARRAY_HUT_SCHD_GROUPS = "schd_groups";
    public static final String JSON_ARRAY = "cars";
    public static final String JSON_company_id = "car_comp_id";
    public static final String JSON_car_id = "car_id";
    public static final String JSON_car_name = "car_name";
    public static final String JSON_car_maker_id = "car_maker_id";
    public static final String JSON_car_model_id = "car_model_id";
    public static final String JSON_car_version_id = "car_version_id";
    public static final String JSON_car_type_id = "car_type_id";
    public static final String JSON_car_category_id = "car_category_id";
    public static final String JSON_fuel_type_id = "fuel_type_id";
    public static final String JSON_license_plate = "license_plate";
    public static final String JSON_chassis_no = "frame";
    public static final String JSON_color_desc = "color";
    public static final String JSON_telepass_id = "telepass_id";
    public static final String JSON_viacard_id = "viacard_id";
    public static final String JSON_registration_date = "reg_date";
    public static final String JSON_make_year = "make_year";
    public static final String JSON_photo_dms_id = "photo_dms";
    public static final String JSON_nickname_hut = "car_acron";
    public static final String JSON_approval_class = "approval_class";
    public static final String JSON_transmission = "transmission";
    public static final String JSON_displacement = "displacement";
    public static final String JSON_power_kw = "power_kw";
    public static final String JSON_power_cv = "power_cv";
    public static final String JSON_nr_seats = "nr_seats";
    public static final String JSON_nr_doors = "nr_doors";
    public static final String JSON_invoice = "invoice";
    public static final String JSON_qr_dms_id = "qr_dms_id";
    public static final String JSON_company_desc = "company_desc";
    public static final String JSON_vat_number = "vat_number";
    public static final String JSON_fiscal_code = "fiscal_code";
    public static final String JSON_country_id = "country_id";
    public static final String JSON_city_id = "city_id";
    public static final String JSON_addr_location = "addr_location";
    public static final String JSON_addr_street_nr = "addr_street_nr";
    public static final String JSON_addr_zip_code = "addr_zip_code";
    public static final String JSON_sdi_code = "sdi_code";
    public static final String JSON_sdi_pec = "sdi_pec";

    /**
     * Each name serves twice in CheckPaymentTypes: as the alias of a computed column in the SQL
     * and as the name used to read that column back, so renaming one side alone would make the
     * read fall back to its default.
     */
    public static final String CheckPaymentTypes_EXISTS_Telepass = "has_telepass";
    public static final String CheckPaymentTypes_EXISTS_Viacard = "has_viacard";
    public static final String CheckPaymentTypes_COUNT_Fuelcard = "nr_fuelcards";

    /**
     * Columns of car_fleet, declared in the same order as the select and insert strings;
     * company_id and car_id together form the primary key used by the delete, existence,
     * select-by-key and update statements.
     */
    protected String company_id;
    protected String car_id;
    protected String car_name;
    protected String car_maker_id;
    protected String car_model_id;
    protected String car_version_id;
    protected String car_type_id;
    protected String car_category_id;
    protected String fuel_type_id;
    protected String license_plate;
    protected String chassis_no;
    protected String color_desc;
    protected String telepass_id;
    protected String viacard_id;
    /**
     * Set to HRDate.zero() by emptyValues, so an empty record has a zero date rather than null;
     * getRegistrationDateString still guards against null for records filled from other paths.
     */
    protected IHRDate registration_date;
    protected int make_year;
    protected int photo_dms_id;
    protected String nickname_hut;
    protected String approval_class;
    /**
     * Stored in the database as the enum's app code and received from JSON as its HR code, so the
     * two conversions use different mappings of the same enum.
     */
    protected IHRCarInfo.TransmissionType transmission;
    protected int displacement;
    protected int power_kw;
    protected int power_cv;
    protected int nr_seats;
    protected int nr_doors;
    protected int qr_dms_id;
    protected String company_desc;
    protected String vat_number;
    protected String fiscal_code;
    protected String country_id;
    protected String city_id;
    protected String addr_location;
    protected String addr_street_nr;
    protected String addr_zip_code;
    protected String sdi_code;
    protected String sdi_pec;
    /**
     * Cache for the QR document record, filled by getQrPhotoDms on a successful lookup and also by
     * checkQrImage, so whichever runs first saves the other a store lookup.
     */
    private IZDms qrImageDms;

    /**
     * Delegates to the static count so instances and static callers agree on the 37 columns read
     * by getDbValues.
     */
    public int getFieldCount() { return getFieldCountSTATIC(); }

    @Override
    public String getTableName() {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString() { return getSelectStringSTATIC(); }
    
    public String getCompanyId() {
        return company_id;
    }

    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

    public String getCarId() {
        return car_id;
    }

    public void setCarId(String car_id) {
        this.car_id = car_id;
    }
    @Override
    public String getCarName() {
        return car_name;
    }

    public void setCarName(String car_name) {
        this.car_name = car_name;
    }

    public String getCarMakerId() {
        return car_maker_id;
    }

    public void setCarMakerId(String car_maker_id) {
        this.car_maker_id = car_maker_id;
    }

    public String getCarModelId() {
        return car_model_id;
    }

    public void setCarModelId(String car_model_id) {
        this.car_model_id = car_model_id;
    }

    public String getCarVersionId() {
        return car_version_id;
    }

    public void setCarVersionId(String car_version_id) {
        this.car_version_id = car_version_id;
    }

    public String getCarTypeId() {
        return car_type_id;
    }

    public void setCarTypeId(String car_type_id) {
        this.car_type_id = car_type_id;
    }

    public String getCarCategoryId() {
        return car_category_id;
    }

    public void setCarCategoryId(String car_category_id) {
        this.car_category_id = car_category_id;
    }

    public String getFuelTypeId() {
        return fuel_type_id;
    }

    public void setFuelTypeId(String fuel_type_id) {
        this.fuel_type_id = fuel_type_id;
    }

    @Override
    public String getLicensePlate() {
        return license_plate;
    }

    public void setLicensePlate(String license_plate) {
        this.license_plate = license_plate;
    }

    @Override
    public String getChassisNo() {
        return chassis_no;
    }

    public void setChassisNo(String chassis_no) {
        this.chassis_no = chassis_no;
    }

    @Override
    public String getColorDesc() {
        return color_desc;
    }

    public void setColorDesc(String color_desc) {
        this.color_desc = color_desc;
    }

    public String getTelepassId() {
        return telepass_id;
    }

    public void setTelepassId(String telepass_id) {
        this.telepass_id = telepass_id;
    }

    public String getViacardId() {
        return viacard_id;
    }

    public void setViacardId(String viacard_id) {
        this.viacard_id = viacard_id;
    }

    public IHRDate getRegistrationDate() {
        return registration_date;
    }

    public void setRegistrationDate(IHRDate registration_date) {
        this.registration_date = registration_date;
    }

    @Override
    public int getMakeYear() {
        return make_year;
    }

    public void setMakeYear(int make_year) {
        this.make_year = make_year;
    }

    public int getPhotoDmsId() {
        return photo_dms_id;
    }

    public void setPhotoDmsId(int photo_dms_id) {
        this.photo_dms_id = photo_dms_id;
    }

    public String getNicknameHut() {
        return nickname_hut;
    }

    public void setNicknameHut(String nickname_hut) {
        this.nickname_hut = nickname_hut;
    }

    @Override
    public String getApprovalClass() {
        return approval_class;
    }

    public void setApprovalClass(String approval_class) {
        this.approval_class = approval_class;
    }

    public IHRCarInfo.TransmissionType getTransmission() {
        return transmission;
    }

    public void setTransmission(IHRCarInfo.TransmissionType transmission) {
        this.transmission = transmission;
    }

    public int getDisplacement() {
        return displacement;
    }

    public void setDisplacement(int displacement) {
        this.displacement = displacement;
    }

    public int getPowerKw() {
        return power_kw;
    }

    public void setPowerKw(int power_kw) {
        this.power_kw = power_kw;
    }

    public int getPowerCv() {
        return power_cv;
    }

    public void setPowerCv(int power_cv) {
        this.power_cv = power_cv;
    }

    public int getNrSeats() {
        return nr_seats;
    }

    public void setNrSeats(int nr_seats) {
        this.nr_seats = nr_seats;
    }

    public int getNrDoors() {
        return nr_doors;
    }

    public void setNrDoors(int nr_doors) {
        this.nr_doors = nr_doors;
    }

    public int getQrDmsId() {
        return qr_dms_id;
    }

    public void setQrDmsId(int qr_dms_id) {
        this.qr_dms_id = qr_dms_id;
    }

    @Override
    public String getCompanyDesc() {
        return company_desc;
    }

    public void setCompanyDesc(String company_desc) {
        this.company_desc = company_desc;
    }

    /**
     * Lazily loads the QR document record for the logged user and caches it; the cache is set only
     * when both the get call and the error info report success, so a failed lookup leaves the
     * field null and the next call tries again.
     */
    @Override
    public IZDms getQrPhotoDms() {
        if ( qrImageDms == null ) {

            ZDms qrDms = new ZDms();
            errorInfo info = new errorInfo();

            if ( qrDms.get(qr_dms_id, HRAppBasket.get().getLoggedUser().getUserId(), false, info) && info.isAllOk() ) {
                qrImageDms = qrDms;
            }
        }

        return qrImageDms;
    }

    @Override
    public String getVatNumber() {
        return vat_number;
    }

    public void setVatNumber(String vat_number) {
        this.vat_number = vat_number;
    }

    @Override
    public String getFiscalCode() {
        return fiscal_code;
    }

    public void setFiscalCode(String fiscal_code) {
        this.fiscal_code = fiscal_code;
    }

    public String getCountryId() {
        return country_id;
    }

    public void setCountryId(String country_id) {
        this.country_id = country_id;
    }

    public String getCityId() {
        return city_id;
    }

    public void setCityId(String city_id) {
        this.city_id = city_id;
    }

    @Override
    public String getAddrLocation() {
        return addr_location;
    }

    public void setAddrLocation(String addr_location) {
        this.addr_location = addr_location;
    }

    @Override
    public String getAddrStreetNr() {
        return addr_street_nr;
    }

    public void setAddrStreetNr(String addr_street_nr) {
        this.addr_street_nr = addr_street_nr;
    }

    @Override
    public String getAddrZipCode() {
        return addr_zip_code;
    }

    public void setAddrZipCode(String addr_zip_code) {
        this.addr_zip_code = addr_zip_code;
    }

    @Override
    public String getSdiCode() {
        return sdi_code;
    }

    public void setSdiCode(String sdi_code) {
        this.sdi_code = sdi_code;
    }

    @Override
    public String getSdiPec() {
        return sdi_pec;
    }

    public void setSdiPec(String sdi_pec) {
        this.sdi_pec = sdi_pec;
    }

    /**
     * Binds all 37 columns with one-based positions in the order of the insert and replace
     * strings, which list the same columns; transmission must be non-null here because its app
     * code is read directly, and emptyValues sets it to Manual for that reason.
     */
    protected boolean bindAllColumns(DbStatement stmt, errorInfo info) {
        stmt
             .bind(this.company_id, 1, info) 
             .bind(this.car_id, 2, info) 
             .bind(this.car_name, 3, info) 
             .bind(this.car_maker_id, 4, info) 
             .bind(this.car_model_id, 5, info) 
             .bind(this.car_version_id, 6, info) 
             .bind(this.car_type_id, 7, info) 
             .bind(this.car_category_id, 8, info) 
             .bind(this.fuel_type_id, 9, info) 
             .bind(this.license_plate, 10, info) 
             .bind(this.chassis_no, 11, info) 
             .bind(this.color_desc, 12, info) 
             .bind(this.telepass_id, 13, info) 
             .bind(this.viacard_id, 14, info) 
             .bind(this.registration_date, 15, info) 
             .bind(this.make_year, 16, info) 
             .bind(this.photo_dms_id, 17, info) 
             .bind(this.nickname_hut, 18, info)
             .bind(this.approval_class, 19, info)
             .bind(this.transmission.getAppCode(), 20, info)
             .bind(this.displacement, 21, info)
             .bind(this.power_kw, 22, info)
             .bind(this.power_cv, 23, info)
             .bind(this.nr_seats, 24, info)
             .bind(this.nr_doors, 25, info)
             .bind(this.qr_dms_id, 26, info)
             .bind(this.company_desc, 27, info)
             .bind(this.vat_number, 28, info)
             .bind(this.fiscal_code, 29, info)
             .bind(this.country_id, 30, info)
             .bind(this.city_id, 31, info)
             .bind(this.addr_location, 32, info)
             .bind(this.addr_street_nr, 33, info)
             .bind(this.addr_zip_code, 34, info)
             .bind(this.sdi_code, 35, info)
             .bind(this.sdi_pec, 36, info)

             .bind(this.sync_stamp, 37, info) 
            ;
        
        return true;
    }

    /**
     * Binds only the two key columns, one-based, for statements such as the delete and existence
     * strings whose where clause is company_id = ? AND car_id = ?.
     */
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo info) {
        stmt
             .bind(this.company_id, 1, info) 
             .bind(this.car_id, 2, info) 
            ; 
       
        return true;
    }
    
    /**
     * The update statement sets every non-key column first and filters by key last, so the key
     * moves to the end: 34 data columns plus sync_stamp take positions 1 to 35, then company_id is
     * 36 and car_id is 37, exactly the order of placeholders in getUpdateString.
     */
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo info) {
        stmt
             .bind(this.car_name, 1, info) 
             .bind(this.car_maker_id, 2, info) 
             .bind(this.car_model_id, 3, info) 
             .bind(this.car_version_id, 4, info) 
             .bind(this.car_type_id, 5, info) 
             .bind(this.car_category_id, 6, info) 
             .bind(this.fuel_type_id, 7, info) 
             .bind(this.license_plate, 8, info) 
             .bind(this.chassis_no, 9, info) 
             .bind(this.color_desc, 10, info) 
             .bind(this.telepass_id, 11, info) 
             .bind(this.viacard_id, 12, info) 
             .bind(this.registration_date, 13, info) 
             .bind(this.make_year, 14, info) 
             .bind(this.photo_dms_id, 15, info) 
             .bind(this.nickname_hut, 16, info)
             .bind(this.approval_class, 17, info)
             .bind(this.transmission.getAppCode(), 18, info)
             .bind(this.displacement, 19, info)
             .bind(this.power_kw, 20, info)
             .bind(this.power_cv, 21, info)
             .bind(this.nr_seats, 22, info)
             .bind(this.nr_doors, 23, info)
             .bind(this.qr_dms_id, 24, info)
             .bind(this.company_desc, 25, info)
             .bind(this.vat_number, 26, info)
             .bind(this.fiscal_code, 27, info)
             .bind(this.country_id, 28, info)
             .bind(this.city_id, 29, info)
             .bind(this.addr_location, 30, info)
             .bind(this.addr_street_nr, 31, info)
             .bind(this.addr_zip_code, 32, info)
             .bind(this.sdi_code, 33, info)
             .bind(this.sdi_pec, 34, info)

             .bind(this.sync_stamp, 35, info) 
             .bind(this.company_id, 36, info) 
             .bind(this.car_id, 37, info) 
            ; 
        
        return true;
    }

    /**
     * Query parameters are zero-based, unlike the one-based statement binds above, so company_id
     * goes to 0 and car_id to 1 for the select-by-key string.
     */
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo info) {
        query
            .setParameter(this.company_id, 0) 
            .setParameter(this.car_id, 1) 
        ;

        return true;
    }
    
    /**
     * The full iterator string filters only by company, so a single parameter lists every car of
     * this record's company.
     */
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo info) {
        query
            .setParameter(this.company_id, 0)
        ;

        return true;
    }

    /**
     * Set once getCarPhoto has tried a load, whether or not it succeeded, so a missing photo does
     * not trigger a new store lookup on every call.
     */
    private boolean photo_loaded = false;
    private byte[] car_photo = null;
    private IZDms carPhotoDms;
    private byte[] qr_photo;
    /**
     * View status is not a table column; it is filled only by listViewableCars and stays
     * UNSPECIFIED for records loaded any other way.
     */
    private int car_view_status = CAR_VIEW_STATUS_UNSPECIFIED;
    public static final int CAR_VIEW_STATUS_UNSPECIFIED = 0;
    public static final int CAR_VIEW_STATUS_ASSIGNED_TODAY = 1;
    public static final int CAR_VIEW_STATUS_ASSIGNED = 2;
    public static final int CAR_VIEW_STATUS_BOOKED = 3;

    /**
     * Loads the photo bytes once per instance for the logged user; on success it also fills
     * carPhotoDms, so getCarPhotoDms afterwards needs no second lookup, while on failure car_photo
     * stays null and hasPhoto reports false.
     */
    @Override
    public byte[] getCarPhoto() {
        if ( ! photo_loaded ) {
            ZDms photo = new ZDms();
            errorInfo info = new errorInfo();

            if ( photo.get( photo_dms_id, HRAppBasket.get().getLoggedUser().getUserId(), true, info ) ) {
                car_photo = photo.getDocumentBytes();
                carPhotoDms = photo;
            }
            
            photo_loaded = true;
        }
        return car_photo;
    }

    /**
     * Unlike getCarPhoto this keeps no attempted flag, so while the lookup fails each call queries
     * the store again; it asks for the record with the third argument false, where getCarPhoto
     * passes true.
     */
    @Override
    public IZDms getCarPhotoDms() {
        if ( carPhotoDms == null ) {
            errorInfo info = new errorInfo();
            ZDms photo = new ZDms();
            if ( photo.get( photo_dms_id, HRAppBasket.get().getLoggedUser().getUserId(), false, info ) ) {
                carPhotoDms = photo;
            }
        }

        return carPhotoDms;
    }

    /**
     * Holds bytes only after checkQrImage has found the document locally available; before that it
     * returns null.
     */
    public byte[] getQrPhoto() { return qr_photo; }
    public int getCarViewStatus() { return car_view_status; }

    private HRCarFleetUserAssigned carFleetUserAssigned;
    public HRCarFleetUserAssigned getCarFleetUserAssigned() {
        return carFleetUserAssigned;
    }
    public void setCarFleetUserAssigned(HRCarFleetUserAssigned carFleetUserAssigned) {
        this.carFleetUserAssigned = carFleetUserAssigned;
    }

    private HRCarFleetConsumption latestCarFleetConsumption;
    public HRCarFleetConsumption getLatestCarFleetConsumption() { return latestCarFleetConsumption; }
    public void setLatestCarFleetConsumption(HRCarFleetConsumption latestCarFleetConsumption) {
        this.latestCarFleetConsumption = latestCarFleetConsumption;
    }

    private HRCarMaker carMaker;
    public HRCarMaker getCarMaker() {
        return carMaker;
    }
    public void setCarMaker(HRCarMaker carMaker) {
        this.carMaker = carMaker;
    }

    private HRCarModel carModel;
    public HRCarModel getCarModel() {
        return carModel;
    }
    public void setCarModel(HRCarModel carModel) {
        this.carModel = carModel;
    }

    private HRCarVersion carVersion;
    public HRCarVersion getCarVersion() {
        return carVersion;
    }
    public void setCarVersion(HRCarVersion carVersion) {
        this.carVersion = carVersion;
    }

    private HRCarType carType;
    public HRCarType getCarType() { return carType; }
    public void setCarType(HRCarType carType) { this.carType = carType; }

    private HRCarCategory carCategory;
    public HRCarCategory getCarCategory() {
        return carCategory;
    }
    public void setCarCategory(HRCarCategory carCategory) { this.carCategory = carCategory; }

    private HRFuelType fuelType;
    public HRFuelType getFuelType() { return fuelType; }
    public void setFuelType(HRFuelType fuelType) { this.fuelType = fuelType; }

    private HRViacard viacard;
    public HRViacard getViacard() { return viacard; }
    public void setViacard(HRViacard viacard) { this.viacard = viacard; }

    private HRTelepass telepass;
    public HRTelepass getTelepass() { return telepass; }
    public void setTelepass(HRTelepass telepass) { this.telepass = telepass; }

    private HRCountry country;
    public HRCountry getCountry() { return country; }
    public void setCountry(HRCountry country) { this.country = country; }

    private HRCity city;
    public HRCity getCity() { return city; }
    public void setCity(HRCity city) { this.city = city; }

    /**
     * Reads the 37 columns in select-string order, starting at fieldStartPosition so the car
     * columns can sit after other columns of a joined row; with an offset of 5, company_id is read
     * from column 5, car_id from 6 and sync_stamp from 41. String values are trimmed, so padded
     * database values come back without trailing spaces.
     */
    public void getDbValues(DbBaseQuery query, int fieldStartPosition) {
        this.company_id = query.getValue( fieldStartPosition + 0, this.company_id ).trim();
        this.car_id = query.getValue( fieldStartPosition + 1, this.car_id ).trim();
        this.car_name = query.getValue( fieldStartPosition + 2, this.car_name ).trim();
        this.car_maker_id = query.getValue( fieldStartPosition + 3, this.car_maker_id ).trim();
        this.car_model_id = query.getValue( fieldStartPosition + 4, this.car_model_id ).trim();
        this.car_version_id = query.getValue( fieldStartPosition + 5, this.car_version_id ).trim();
        this.car_type_id = query.getValue( fieldStartPosition + 6, this.car_type_id ).trim();
        this.car_category_id = query.getValue( fieldStartPosition + 7, this.car_category_id ).trim();
        this.fuel_type_id = query.getValue( fieldStartPosition + 8, this.fuel_type_id ).trim();
        this.license_plate = query.getValue( fieldStartPosition + 9, this.license_plate ).trim();
        this.chassis_no = query.getValue( fieldStartPosition + 10, this.chassis_no ).trim();
        this.color_desc = query.getValue( fieldStartPosition + 11, this.color_desc ).trim();
        this.telepass_id = query.getValue( fieldStartPosition + 12, this.telepass_id ).trim();
        this.viacard_id = query.getValue( fieldStartPosition + 13, this.viacard_id ).trim();
        this.registration_date = query.getValue( fieldStartPosition + 14, this.registration_date );
        this.make_year = query.getValue( fieldStartPosition + 15, this.make_year );
        this.photo_dms_id = query.getValue( fieldStartPosition + 16, this.photo_dms_id );
        this.nickname_hut = query.getValue( fieldStartPosition + 17, this.nickname_hut ).trim();

        this.approval_class = query.getValue( fieldStartPosition + 18, this.approval_class ).trim();
        // The column holds the app code written by the bind methods; the type hint from
        // getAppCodeTYPE tells getValue what to read before fromAppCode turns it back into the
        // enum.
        this.transmission = IHRCarInfo.TransmissionType.fromAppCode(query.getValue( fieldStartPosition + 19, IHRCarInfo.TransmissionType.getAppCodeTYPE()) );
        this.displacement = query.getValue( fieldStartPosition + 20, this.displacement );
        this.power_kw = query.getValue( fieldStartPosition + 21, this.power_kw );
        this.power_cv = query.getValue(
            fieldStartPosition + 22, this.power_cv );
        this.nr_seats = query.getValue( fieldStartPosition + 23, this.nr_seats );
        this.nr_doors = query.getValue( fieldStartPosition + 24, this.nr_doors );

        this.qr_dms_id = query.getValue( fieldStartPosition + 25, this.qr_dms_id );
        this.company_desc = query.getValue( fieldStartPosition + 26, this.company_desc ).trim();
        this.vat_number = query.getValue( fieldStartPosition + 27, this.vat_number ).trim();
        this.fiscal_code = query.getValue( fieldStartPosition + 28, this.fiscal_code ).trim();
        this.country_id = query.getValue( fieldStartPosition + 29, this.country_id ).trim();
        this.city_id = query.getValue( fieldStartPosition + 30, this.city_id ).trim();
        this.addr_location = query.getValue( fieldStartPosition + 31, this.addr_location ).trim();
        this.addr_street_nr = query.getValue( fieldStartPosition + 32, this.addr_street_nr ).trim();
        this.addr_zip_code = query.getValue( fieldStartPosition + 33, this.addr_zip_code ).trim();
        this.sdi_code = query.getValue( fieldStartPosition + 34, this.sdi_code ).trim();
        this.sdi_pec = query.getValue( fieldStartPosition + 35, this.sdi_pec ).trim();

        this.sync_stamp = query.getValue( fieldStartPosition + 36, this.sync_stamp ); 
     } 

    /**
     * Used when the row starts with the car columns, as in the a.* and x.* selects of the list
     * queries below.
     */
    public void getDbValues(DbBaseQuery query) {
        getDbValues(query, 0);
    }

    @Override
    public DbDao factoryNew() { return new HRCarFleet(); }

    /**
     * Resets every non-key field to an empty string, zero, the zero date or Manual transmission;
     * this method itself leaves company_id and car_id as they are, so a cleared record keeps its
     * identity.
     */
    @Override
    public void emptyValues() {
        super.emptyValues();
        this.car_name = "";
        this.car_maker_id = "";
        this.car_model_id = "";
        this.car_version_id = "";
        this.car_type_id = "";
        this.car_category_id = "";
        this.fuel_type_id = "";
        this.license_plate = "";
        this.chassis_no = "";
        this.color_desc = "";
        this.telepass_id = "";
        this.viacard_id = "";
        this.registration_date = HRDate.zero();
        this.make_year = 0;
        this.photo_dms_id = 0;
        this.nickname_hut = "";

        this.approval_class = "";
        this.transmission = IHRCarInfo.TransmissionType.Manual;
        this.displacement = 0;
        this.power_kw = 0;
        this.power_cv = 0;
        this.nr_seats = 0;
        this.nr_doors = 0;

        this.qr_dms_id = 0;
        this.company_desc = "";
        this.vat_number = "";
        this.fiscal_code = "";
        this.country_id = "";
        this.city_id = "";
        this.addr_location = "";
        this.addr_street_nr = "";
        this.addr_zip_code = "";
        this.sdi_code = "";
        this.sdi_pec = "";
    }

    /**
     * Reads the three fields common to the HCF and HUT payloads; a missing key makes getString
     * throw JSONException, which propagates to the caller with the fields read so far already
     * assigned.
     */
    private void fromWebServiceValues(JSONObjectExt _oJson) throws JSONException {
        this.car_name = _oJson.getString(JSON_car_name);
        this.car_type_id = _oJson.getString(JSON_car_type_id);
        this.license_plate = _oJson.getString(JSON_license_plate);
    }

    /**
     * Reads the shared fields first, then the HCF base fields; service version 2 and above adds
     * the technical data and the nested invoice object, so for version 1 those fields keep
     * whatever values they had before, such as the ones emptyValues sets.
     */
    public void fromWebServiceValuesHCF(int jsonServiceVersion, JSONObjectExt _oJson) throws JSONException {
        fromWebServiceValues(_oJson);

        this.car_maker_id = _oJson.getString(JSON_car_maker_id);
        this.car_model_id = _oJson.getString(JSON_car_model_id);
        this.car_version_id = _oJson.getString(JSON_car_version_id);
        this.car_category_id = _oJson.getString(JSON_car_category_id);
        this.fuel_type_id = _oJson.getString(JSON_fuel_type_id);
        this.chassis_no = _oJson.getString(JSON_chassis_no);
        this.color_desc = _oJson.getString(JSON_color_desc);
        this.telepass_id = _oJson.getString(JSON_telepass_id);
        this.viacard_id = _oJson.getString(JSON_viacard_id);
        this.registration_date = _oJson.getHRDate(JSON_registration_date);
        this.make_year = _oJson.getInt(JSON_make_year);
        this.photo_dms_id = _oJson.getInt(JSON_photo_dms_id);

        if ( jsonServiceVersion >= 2 ) {
            this.approval_class = _oJson.getString(JSON_approval_class);
            // The JSON carries the HR code of the transmission, not the app code stored in the
            // database, hence fromHRcode here and fromAppCode in getDbValues.
            this.transmission = IHRCarInfo.TransmissionType.fromHRcode(_oJson.getString(JSON_transmission));
            this.displacement = _oJson.getInt(JSON_displacement);
            this.power_kw = _oJson.getInt(JSON_power_kw);
            this.power_cv = _oJson.getInt(JSON_power_cv);
            this.nr_seats = _oJson.getInt(JSON_nr_seats);
            this.nr_doors = _oJson.getInt(JSON_nr_doors);

            // The invoice fields live in a child object; if it is absent getJSONObject throws and
            // the remaining invoice fields are not read.
            JSONObject invoiceObject = _oJson.getJSONObject(JSON_invoice);
            this.qr_dms_id = invoiceObject.getInt(JSON_qr_dms_id);
            this.company_desc = invoiceObject.getString(JSON_company_desc);
            this.vat_number = invoiceObject.getString(JSON_vat_number);
            this.fiscal_code = invoiceObject.getString(JSON_fiscal_code);
            this.country_id = invoiceObject.getString(JSON_country_id);
            this.city_id = invoiceObject.getString(JSON_city_id);
            this.addr_location = invoiceObject.getString(JSON_addr_location);
            this.addr_street_nr = invoiceObject.getString(JSON_addr_street_nr);
            this.addr_zip_code = invoiceObject.getString(JSON_addr_zip_code);
            this.sdi_code = invoiceObject.getString(JSON_sdi_code);
            this.sdi_pec = invoiceObject.getString(JSON_sdi_pec);
        }
    }

    /**
     * Version 1 and above uses the current keys plus the car nickname key; version 0 reads only
     * name and nickname from the older equipment keys, leaving type and plate untouched.
     */
    public void fromWebServiceValuesHUT(int jsonServiceVersion, JSONObjectExt _oJson) throws JSONException {
        if ( jsonServiceVersion >= 1 ) {
            fromWebServiceValues(_oJson);
            this.nickname_hut = _oJson.getString(JSON_nickname_hut);
        } else {
            this.car_name = _oJson.getString(JSON_OLD_car_name_hut);
            this.nickname_hut = _oJson.getString(JSON_OLD_nickname_hut);
        }
    }

    /**
     * Sets the key before the data; only name, type, licence plate and nickname come from the
     * protobuf record, all other fields keep their current values.
     */
    public void fromProto(HrCarFleet.CarFleetRecord fromProto) {
        setKeyFromProto(fromProto.getKey());
        setDataFromProto(fromProto.getData());
    }

    public void setKeyFromProto(HrCarFleet.CarFleetIdent key) {
        this.company_id = key.getCompanyId().trim();
        this.car_id= key.getCarId().trim();
    }

    /**
     * Strings are trimmed as in getDbValues, so values from either source compare the same way.
     */
    public void setDataFromProto(HrCarFleet.CarFleetData data) {
        this.car_name = data.getName().trim();
        setCarTypeFromProto(data.getType());
        this.license_plate= data.getLicensePlate().trim();
        this.nickname_hut= data.getAcron().trim();
    }

    private void setCarTypeFromProto(HrCarFleet.CarFleetTypeIdent type) {
        this.car_type_id= type.getCarTypeId().trim();
    }

    /**
     * True only after getCarPhoto has loaded a non-empty byte array; it does not trigger a load
     * itself.
     */
    public boolean hasPhoto() {
        return ( car_photo != null && car_photo.length > 0 );
    }

    /**
     * Combines name and plate with a space, so a filter text matches either one; for a car named
     * Panda with plate AB123CD the target is "Panda AB123CD".
     */
    @Override

    public String getFilterTarget() {
        return car_name + " " + license_plate;
    }

    /**
     * Requires carFleetUserAssigned to be set beforehand, as there is no null check; the start and
     * end dates are formatted with toShortString into the car_info_dates resource.
     */
    @Override
    public String getAssignedDateInterval(Context context) {
        return context.getString(R.string.car_info_dates,
                carFleetUserAssigned.getStartDate().toShortString(),
                carFleetUserAssigned.getEndDate().toShortString()) ;
    }

    /**
     * Returns empty text, not null, when no consumption record was attached, so the view can show
     * it directly.
     */
    @Override
    public String getLatestCarFleetConsumption(Context context) {
        return ( latestCarFleetConsumption != null ) ? context.getString(R.string.car_consumption_data, latestCarFleetConsumption.getConsumption()) : "";
    }

    /**
     * Builds a new key object on each call from the current key fields, so later changes to
     * company_id or car_id are not reflected in ident objects already handed out.
     */
    @Override
    public IHRCarfleetIdent getCarFleetIdent() {
        return new HRCarFleetIdent(company_id, car_id);
    }

    @Override
    public String getTelepassDescription() {
        return ( telepass!=null) ? telepass.getDescription() : "";
    }

    @Override
    public String getTelepassStartDateString() {
        return ( telepass!=null) ? telepass.getStartDate().toShortString() : "";
    }

    @Override
    public String getTelepassEndDateString() {
        return ( telepass!=null) ? telepass.getEndDate().toShortString() : "";
    }

    /**
     * A missing telepass counts as expired; otherwise it is expired only when its end date lies
     * strictly before today, so a card ending today is still valid and one ending yesterday is
     * not.
     */
    @Override
    public boolean isTelepassExpired() {
        return ( telepass == null || telepass.getEndDate().before(HRDate.today()) );
    }

    @Override
    public String getViacardDescription() {
        return ( viacard!=null) ? viacard.getDescription() : "";
    }

    @Override
    public String getViacardStartDateString() {
        return ( viacard!=null) ? viacard.getStartDate().toShortString() : "";
    }

    @Override
    public String getViacardEndDateString() {
        return ( viacard!=null) ? viacard.getEndDate().toShortString() : "";
    }

    /**
     * Same rule as the telepass check: null or an end date strictly before today means expired.
     */
    @Override
    public boolean isViacardExpired() {
        return ( viacard==null || viacard.getEndDate().before(HRDate.today()) );
    }

    /**
     * Country and city descriptions return null, not empty text, when the related record is
     * missing, unlike the other description getters here.
     */
    @Override
    public String getCountryDescription() {
        return (country!=null) ? country.getDescription() : null;
    }

    @Override
    public String getCityDescription() {
        return (city!=null) ? city.getDescription() : null;
    }

    /**
     * Leaves the choice between city and country text to the shared helper, passing both related
     * records as they are, even when null.
     */
    @Override
    public String getCityOrCountryDescription(Context context) {
        return HRCountryCityHelper.getCityOrCountryDescription(context, city, country, null );
    }

    public String getRegistrationDateString() {
        return (registration_date!=null) ? registration_date.toShortString() : "";
    }

    @Override
    public String getCarMakerDescription() {
        return ( carMaker!=null ) ? carMaker.getDescription() : "";
    }

    @Override
    public String getCarModelDescription() {
        return ( carModel != null ) ? carModel.getCarModelDescription() : "";
    }

    @Override
    public String getCarVersionDescription() {
        return ( carVersion != null ) ? carVersion.getCarVersionDescription() : "";
    }

    @Override
    public String getCarTypeDescription() {
        return ( carType != null ) ? carType.getDescription() : "";
    }

    @Override
    public String getCarCategoryDescription() {
        return (carCategory!=null) ? carCategory.getCarCategoryDesc() : "";
    }

    @Override
    public String getFuelTypeDescription() {
        return (fuelType!=null) ? fuelType.getDescription() : "";
    }

    /**
     * Requires transmission to be non-null; records cleared with emptyValues or read from the
     * database always have a value.
     */
    @Override
    public String getTransmissionString(Context context) {
        return transmission.toString(context);
    }

    /**
     * Formats the raw displacement number through a string resource, so units and wording come
     * from the resource, not from this code.
     */
    @Override
    public String getDisplacementString(Context context) {
        return context.getString(R.string.carfleet_dispacement,
                displacement);
    }

    @Override
    public String getPowerString(Context context) {
        return context.getString(R.string.car_fleet_power, power_kw, power_cv);
    }

    @Override
    public String getNrSeatsString() {
        return String.valueOf(nr_seats);
    }

    @Override
    public String getNrDoorsString() { return String.valueOf(nr_doors); }

    /**
     * Attachment container for this car; it allows a new document only while it holds no links and
     * the base container also allows it, which keeps it at most one attachment through this path.
     */
    private HRDmsContainer<HRCarFleetAttachments> container = new HRDmsContainer<HRCarFleetAttachments>() {
        @Override
        public boolean canAddDocument() {
            return getLinks().isEmpty() && super.canAddDocument();
        }

        @Override
        public boolean canRemoveDocument(int dmsId) {
            return super.canRemoveDocument(dmsId);
        }

        // Adds a link only for a document not yet present and returns it; for a duplicate id it
        // returns null and adds nothing. The attachment takes its parent key from the enclosing
        // car, so that key must be set before documents are added.
        @Override
        public IZDmsLink addDocument(int dmsId) {
            if ( ! hasDocument(dmsId) ) {
                HRCarFleetAttachments carFleetAttachment = new HRCarFleetAttachments();
                carFleetAttachment.SetKeyForParent(HRCarFleet.this);
                carFleetAttachment.setDmsId(dmsId);
                addLink(carFleetAttachment);
                return carFleetAttachment;
            }
            return null;
        }
    };

    @Override
    public IZDmsEntryContainer getDmsContainer() { return  container; }

    /**
     * Fills the container from storage, using an attachment keyed to this car as the template that
     * selects which links to load.
     */
    @Override
    public void initContainer(errorInfo errorInfo) {
        HRCarFleetAttachments carFleetAttachment = new HRCarFleetAttachments();
        carFleetAttachment.SetKeyForParent(this);
        container.loadItems(carFleetAttachment, errorInfo);
    }

    /**
     * Saving and deleting act on the links currently held by the container, so initContainer or
     * addDocument must have filled it first for anything to happen.
     */
    @Override
    public void saveContainerDocuments(errorInfo errorInfo) {
        container.saveItems(errorInfo);
    }

    @Override
    public void deleteContainerDocuments(errorInfo errorInfo) {
        container.deleteItems(errorInfo);
    }

    // special queries
    private static String getBookingAvailableQueryText(boolean isCheckQuery) {
        // Builds one statement for two uses: the list form selects all car columns ordered by key,
        // the check form selects a constant 1 and narrows to one car. The availability row must
        // belong to the user and garage and cover the whole requested span, since its start must
        // be on or before the requested start and its end on or after the requested end.
        StringBuilder stringBuilder = new StringBuilder()
                .append("select ").append(isCheckQuery ? "1" : "a.*")
                .append("\nfrom ").append(getTableNameSTATIC()).append(" a")
                .append("\njoin ").append(HRCarBookingUserAvailability.getTableNameSTATIC()).append(" b")
                .append("\n  on b.company_id = a.company_id and b.car_id = a.car_id")
                .append("\n  and b.user_id = ?")
                .append("\n  and b.garage_id = ?")
                .append("\n  and b.start_date <= ? and b.end_date >= ?")
                .append("\njoin ").append(HRCarType.getTableNameSTATIC()).append(" c")
                .append("\n  on c.car_type_id = a.car_type_id and c.is_hcf = 1");
        // The extra key filter is appended right after the car-type join, so it becomes part of
        // that join's condition and limits the result to this car; the check form needs no
        // ordering because only the existence of a row matters.
        if ( isCheckQuery ) {
            stringBuilder.append("\nand a.company_id = ? and a.car_id = ?");
        } else {
            stringBuilder.append("\norder by a.company_id, a.car_id");
        }
        return stringBuilder.toString();
    }

    /**
     * Binds user, garage and the date parts of start and end in the order of the four placeholders
     * of the list form; the times of day are dropped by getDate.
     */
    private static void setBookingAvailableQueryParameters_iterate(DbBaseQuery query, int userId, String garageId, IHRDateTime startDate, String compow, IHRDateTime endDate) {
        query.setParameter( userId,0)
                .setParameter( garageId,1)
                .setParameter( startDate.getDate(),2)
                .setParameter( endDate.getDate(),3)
        ;
    }
    /**
     * Same four parameters as the list form, followed by this record's key for the two
     * placeholders that only the check form has, so it must be paired with the check query text.
     */
    private void setBookingAvailableQueryParameters_lookup(DbBaseQuery query, int userId, String garageId, IHRDateTime startDate, String compow, IHRDateTime endDate) {
        query.setParameter( userId,0)
                .setParameter( garageId,1)
                .setParameter( startDate.getDate(),2)
                .setParameter( endDate.getDate(),3)
                .setParameter( company_id,4)
                .setParameter( car_id,5)
        ;
    }

    /**
     * Reads rows until the query stops returning Ready or an error is recorded, building a fresh
     * car from each row; any error leaves null instead of a partial list, so callers must
     * distinguish null from an empty list.
     */
    public static List<HRCarFleet> listBookingAvailable(int userId, String garageId, IHRDateTime startDate, String compow, IHRDateTime endDate, errorInfo errorInfo) {
        List<HRCarFleet> queryList = new ArrayList<>();

        DbQuery query = DbContext.get().createQuery();
        query.setSqlString(getBookingAvailableQueryText(false));
        setBookingAvailableQueryParameters_iterate( query, userId, garageId, startDate, compow, endDate);
        if ( query.open( errorInfo ) && errorInfo.isAllOk() ) {
            while( query.ReadNext( errorInfo ) == DbQuery.QueryStatus.Ready && errorInfo.isAllOk() ) {
                HRCarFleet entry = new HRCarFleet();
                entry.getDbValues( query );
                queryList.add( entry );
            }
            query.close( errorInfo );
        }

        return errorInfo.isAllOk() ? queryList : null;
    }

    /**
     * True only when the query opened without error and at least one row came back; close runs in
     * every case, including after an error on open.
     */
    public boolean checkBookingAvailable(int userId, String garageId, IHRDateTime startDate, String compow, IHRDateTime endDate, errorInfo errorInfo) {
        boolean retVal;
        DbQuery query = DbContext.get().createQuery();
        query.setSqlString(getBookingAvailableQueryText(true));
        setBookingAvailableQueryParameters_lookup( query, userId, garageId, startDate, compow, endDate);
        query.open( errorInfo );
        retVal = errorInfo.isAllOk() && query.ReadNext( errorInfo ) == DbQuery.QueryStatus.Ready && errorInfo.isAllOk();
        query.close(errorInfo);
        return retVal;
    }

    /**
     * Returns the cars the user is assigned to today, assigned to on any date, or has booked, each
     * with flags computed as extra columns after the car columns, so getDbValues at offset 0 still
     * sees the car columns first. The parameters fill the placeholders in order: user and today
     * for the today check, user for the any-date check, user for the booking check.
     */
    public static List<HRCarFleet> listViewableCars(int userId, errorInfo errorInfo) {
        List<HRCarFleet> queryList = new ArrayList<>();

        StringBuilder stringBuilder = new StringBuilder()
            .append("select x.*")
            .append("\nfrom (")
            .append("\n  select a.*")
            .append("\n  ,exists ( select 1").append("\n    from car_fleet_user_assigned assigned")
            .append("\n    where assigned.company_id = a.company_id and assigned.car_id = a.car_id")
            .append("\n      and assigned.user_id = ?")
            .append("\n      and ? between assigned.start_date and assigned.end_date")
            .append("\n  ) as _car_assigned_today")
            .append("\n  ,exists ( select 1").append("\n    from car_fleet_user_assigned assigned")
            .append("\n    where assigned.company_id = a.company_id and assigned.car_id = a.car_id")
            .append("\n      and assigned.user_id = ?")
            .append("\n  ) as _car_assigned")
            // senza check sulle date
            .append("\n  ,exists ( select 1")
            .append("\n    from car_booking_reservations booked")
            .append("\n    join subjects sbj on sbj.company_id = booked.sbj_company_id and sbj.subject_id = booked.subject_id")
            .append("\n      and sbj.user_id = ?")
            .append("\n    where booked.company_id = a.company_id and booked.car_id = a.car_id")
            .append("\n  ) as _car_booked")
            .append("\n  from ").append(getTableNameSTATIC()).append(" a")
            .append("\n  join ").append(HRCarType.getTableNameSTATIC()).append(" b on b.car_type_id = a.car_type_id and b.is_hcf = 1 ")
            .append("\n) x")
            .append("\nwhere x._car_assigned_today = 1 or x._car_assigned = 1 or x._car_booked = 1");

        DbQuery query = DbContext.get().createQuery();
        query.setSqlString(stringBuilder.toString());
        query.setParameter(userId,0);
        query.setParameter(HRDate.today(),1);
        query.setParameter(userId,2);
        query.setParameter(userId,3);
        if ( query.open( errorInfo ) && errorInfo.isAllOk() ) {
            while( query.ReadNext( errorInfo ) == DbQuery.QueryStatus.Ready && errorInfo.isAllOk() ) {
                HRCarFleet entry = new HRCarFleet();
                entry.getDbValues( query );

                // The flags are read by their alias names rather than by position, because they
                // follow the 37 car columns in the row.
                boolean assignedToday = query.getValue("_car_assigned_today", false);
                boolean assigned = query.getValue("_car_assigned", false);
                boolean booked = query.getValue("_car_booked", false);

                // The most specific flag wins: a car assigned today is shown as ASSIGNED_TODAY
                // even if it is also booked, and BOOKED applies only when neither assignment flag
                // is set.
                if ( assignedToday ) {
                    entry.car_view_status = CAR_VIEW_STATUS_ASSIGNED_TODAY;
                } else if ( assigned ) {
                    entry.car_view_status = CAR_VIEW_STATUS_ASSIGNED;
                } else if ( booked ) {
                    entry.car_view_status = CAR_VIEW_STATUS_BOOKED;
                } else {
                    entry.car_view_status = CAR_VIEW_STATUS_UNSPECIFIED;
                }

                queryList.add( entry );
            }
            query.close( errorInfo );
        }

        return errorInfo.isAllOk() ? queryList : null;
    }

    /**
     * Lists cars usable on one date: those assigned to the user on an interval covering that date,
     * plus those in a reservation of a subject linked to the user whose pickup-to-return span
     * covers it. The union keeps duplicates, and the distinct over the two key columns then
     * reduces a car found in both ways to one row before the join.
     */
    public static List<HRCarFleet> listSelectableCarsByDate(int userId, IHRDate flowDate, errorInfo errorInfo) {
        List<HRCarFleet> queryList = new ArrayList<>();

        StringBuilder stringBuilder = new StringBuilder()
            .append("select a.*")
            .append("\n from ").append(getTableNameSTATIC()).append(" a ")
            .append("\n join")
            .append("\n (")
            .append("\n  select distinct x.* ")
            .append("\n    from (")
            .append("\n      select assigned.company_id,assigned.car_id")
            .append("\n       from car_fleet_user_assigned assigned")
            .append("\n        where assigned.user_id = ?")
            .append("\n              and ? between assigned.start_date and assigned.end_date")
            .append("\n      union all")
            .append("\n       select booked.company_id,booked.car_id")
            .append("\n        from car_booking_reservations booked")
            .append("\n         join subjects sbj on sbj.company_id = booked.sbj_company_id and sbj.subject_id = booked.subject_id")
            .append("\n            and sbj.user_id = ?")
            .append("\n            and ? between booked.pickup_date and booked.return_date")
            .append("\n ) x")
            .append("\n ) y on y.company_id = a.company_id and y.car_id = a.car_id")
            .append("\n join ").append(HRCarType.getTableNameSTATIC()).append(" b on b.car_type_id = a.car_type_id and b.is_hcf = 1");

        DbQuery query = DbContext.get().createQuery();
        query.setSqlString(stringBuilder.toString());
        // The user and the date are bound twice each, once for the assignment branch and once for
        // the reservation branch, in the order their placeholders appear.
        query.setParameter(userId,0);
        query.setParameter(flowDate,1);
        query.setParameter(userId,2);
        query.setParameter(flowDate,3);
        if ( query.open( errorInfo ) && errorInfo.isAllOk() ) {
            while( query.ReadNext( errorInfo ) == DbQuery.QueryStatus.Ready && errorInfo.isAllOk() ) {
                HRCarFleet entry = new HRCarFleet();
                entry.getDbValues( query );
                queryList.add( entry );
            }
            query.close( errorInfo );
        }

        return errorInfo.isAllOk() ? queryList : null;
    }

    /**
     * Returns which payment means the car has on the given date: telepass and viacard count when
     * the linked card's validity covers the date, a fuel card when at least one car-to-card link
     * and its card are both valid on it. The same date fills the first four placeholders, then the
     * car key fills the last two.
     */
    public List<HRPaymentTypeHCF> CheckPaymentTypes( IHRDate destinationDate,errorInfo errorInfo) {
        List<HRPaymentTypeHCF> payTypes = new ArrayList<>();

        StringBuilder stringBuilder = new StringBuilder()
                .append("select exists ( select 1")
                .append("\n  from viacard b")
                .append("\n  where b.viacard_id = a.viacard_id")
                .append("\n    and ? between b.start_date and b.end_date")
                .append("\n) as ").append(CheckPaymentTypes_EXISTS_Viacard)
                .append("\n, exists ( select 1")
                .append("\n  from telepass b")
                .append("\n  where b.telepass_id = a.telepass_id")
                .append("\n    and ? between b.start_date and b.end_date")
                .append("\n) as ").append(CheckPaymentTypes_EXISTS_Telepass)
                .append("\n,( select count(*)")
                .append("\n  from car_fleet_fuelcards b")
                .append("\n  join fuelcards c on c.fuelcard_maker_id = b.fuelcard_maker_id and c.fuelcard_id = b.fuelcard_id")
                .append("\n  where b.company_id = a.company_id and b.car_id = a.car_id")
                .append("\n    and ? between b.start_date and b.end_date")
                .append("\n    and ? between c.start_date and c.end_date")
                .append("\n) as ").append(CheckPaymentTypes_COUNT_Fuelcard)
                .append("\nfrom ").append(getTableNameSTATIC()).append(" a")
                .append("\njoin ").append(HRCarType.getTableNameSTATIC()).append(" b on b.car_type_id = a.car_type_id and b.is_hcf = 1 ")
                .append("\nwhere a.company_id = ? and a.car_id = ?");

        DbSelect query = DbContext.get().createSelect();
        query.setSqlString(stringBuilder.toString());
        query.setParameter(destinationDate,0);
        query.setParameter(destinationDate,1);
        query.setParameter(destinationDate,2);
        query.setParameter(destinationDate,3);
        query.setParameter(company_id, 4);
        query.setParameter(car_id, 5);
        // The list order is Telepass, Viacard, FuelCard regardless of the column order in the SQL,
        // because each value is read by its alias name.
        if ( query.select( errorInfo ) && errorInfo.isAllOk() ) {
            if ( query.getValue(CheckPaymentTypes_EXISTS_Telepass, false) ) {
                payTypes.add(HRPaymentTypeHCF.Telepass);
            }
            if ( query.getValue(CheckPaymentTypes_EXISTS_Viacard, false) ) {
                payTypes.add(HRPaymentTypeHCF.Viacard);
            }
            int fuelcardNumber = query.getValue(CheckPaymentTypes_COUNT_Fuelcard, 0);
            if ( fuelcardNumber > 0 ) {
                payTypes.add( HRPaymentTypeHCF.FuelCard);
            }
        }
        // Close runs even when the select failed; a recorded error turns the result into null
        // rather than a partial list of payment types.
        query.close( errorInfo );
        return errorInfo.isAllOk() ? payTypes : null;
    }

    /**
     * Returns true at once when the QR bytes are already cached; otherwise, for a non-zero QR id,
     * it looks up the document and, if the file is locally available, caches its bytes and record.
     * A qr_dms_id of 0, the value emptyValues sets, skips the lookup and returns false.
     */
    @Override
    public boolean checkQrImage(Context ctx) {
        boolean isReady = qr_photo != null;
        if ( ! isReady ) {
            if (qr_dms_id != 0) {
                ZDms qrDms = new ZDms();
                errorInfo errInfo = new errorInfo();
                if (qrDms.get(qr_dms_id, HRAppBasket.get().getLoggedUser().getUserId(), false, errInfo)) {
                    qrImageDms = qrDms;
                    if (qrDms.checkDocumentAvailable()) {
                        qr_photo = qrDms.getDocumentBytes();
                        // When the document is not local, the method still returns false; a
                        // download is requested only if no file exists and the document is not
                        // already queued for the logged user's name, so repeated calls while
                        // waiting do not queue it twice.
                        isReady = qr_photo != null;
                    } else // se non trova in locale e non è in pending -> marca per il download
                    if ( qrDms.getDocumentFile() == null &&  ! qrDms.isInQueue(HRAppBasket.get().getLoggedUser().getUserName()) ) {
                        qrDms.markToDownload(ctx, false);
                    }
                }
            }
        }

        return isReady;
    }

    /**
     * Must equal the number of columns in the select string and the highest index read by
     * getDbValues plus one; adding a column means changing this count, the strings below,
     * getDbValues and all three bind methods together.
     */
    public static final int getFieldCountSTATIC() {
        return 37;
    }

    /**
     * Column order here defines the positions read by getDbValues and the order bound by
     * bindAllColumns.
     */
    public static final String getSelectStringSTATIC() {
        return "select company_id, car_id, car_name, car_maker_id, car_model_id, car_version_id, car_type_id, car_category_id, fuel_type_id, license_plate, chassis_no, color_desc, telepass_id, viacard_id, registration_date, make_year, photo_dms_id, nickname_hut, approval_class, transmission, displacement, power_kw, power_cv, nr_seats, nr_doors, qr_dms_id, company_desc, vat_number, fiscal_code, country_id, city_id, addr_location, addr_street_nr, addr_zip_code, sdi_code, sdi_pec, sync_stamp from car_fleet ";
    }

    public static final String getTableNameSTATIC() {
        return "car_fleet";
    }

    @Override
    protected String getDeleteString() { 
        return "delete from car_fleet where company_id = ? AND  car_id = ? "; 
    } 
    
    @Override
    protected String getExistenceQueryString() { 
        return "select exists(select 1 from car_fleet where company_id = ? AND  car_id = ?  limit 1)"; 
    } 
    
    /**
     * Same column list as the select string with a company filter, bound by bindFullIterator.
     */
    @Override
    protected String getFullIteratorString() { 
        return "select company_id, car_id, car_name, car_maker_id, car_model_id, car_version_id, car_type_id, car_category_id, fuel_type_id, license_plate, chassis_no, color_desc, telepass_id, viacard_id, registration_date, make_year, photo_dms_id, nickname_hut, approval_class, transmission, displacement, power_kw, power_cv, nr_seats, nr_doors, qr_dms_id, company_desc, vat_number, fiscal_code, country_id, city_id, addr_location, addr_street_nr, addr_zip_code, sdi_code, sdi_pec, sync_stamp from car_fleet WHERE company_id = ? "; 
    } 
    
    @Override
    protected String getInsertString() { 
        return "insert into car_fleet(company_id, car_id, car_name, car_maker_id, car_model_id, car_version_id, car_type_id, car_category_id, fuel_type_id, license_plate, chassis_no, color_desc, telepass_id, viacard_id, registration_date, make_year, photo_dms_id, nickname_hut, approval_class, transmission, displacement, power_kw, power_cv, nr_seats, nr_doors, qr_dms_id, company_desc, vat_number, fiscal_code, country_id, city_id, addr_location, addr_street_nr, addr_zip_code, sdi_code, sdi_pec, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; 
    } 
    
     /**
      * Replace uses the same column order as insert, so bindAllColumns serves both; with the
      * primary key in place it overwrites an existing row with the same company and car.
      */
     @Override
     protected String getReplaceString() { 
         return "replace into car_fleet(company_id, car_id, car_name, car_maker_id, car_model_id, car_version_id, car_type_id, car_category_id, fuel_type_id, license_plate, chassis_no, color_desc, telepass_id, viacard_id, registration_date, make_year, photo_dms_id, nickname_hut, approval_class, transmission, displacement, power_kw, power_cv, nr_seats, nr_doors, qr_dms_id, company_desc, vat_number, fiscal_code, country_id, city_id, addr_location, addr_street_nr, addr_zip_code, sdi_code, sdi_pec, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; 
     } 
    
     @Override
    protected String getSelectByPrimaryKeyString() { 
        return "select company_id, car_id, car_name, car_maker_id, car_model_id, car_version_id, car_type_id, car_category_id, fuel_type_id, license_plate, chassis_no, color_desc, telepass_id, viacard_id, registration_date, make_year, photo_dms_id, nickname_hut, approval_class, transmission, displacement, power_kw, power_cv, nr_seats, nr_doors, qr_dms_id, company_desc, vat_number, fiscal_code, country_id, city_id, addr_location, addr_street_nr, addr_zip_code, sdi_code, sdi_pec, sync_stamp from car_fleet where company_id = ? AND  car_id = ? "; 
    } 
    
     /**
      * The key columns sit in the where clause and not in the set list, matching the positions of
      * bindForFullUpdate, which binds them last at 36 and 37.
      */
     @Override
    protected String getUpdateString() { 
        return "update car_fleet set car_name = ?,  car_maker_id = ?,  car_model_id = ?,  car_version_id = ?,  car_type_id = ?,  car_category_id = ?,  fuel_type_id = ?,  license_plate = ?,  chassis_no = ?,  color_desc = ?,  telepass_id = ?,  viacard_id = ?,  registration_date = ?,  make_year = ?,  photo_dms_id = ?,  nickname_hut = ?,  approval_class = ?,  transmission = ?,  displacement = ?,  power_kw = ?,  power_cv = ?,  nr_seats = ?,  nr_doors = ?,  qr_dms_id = ?,  company_desc = ?,  vat_number = ?,  fiscal_code = ?,  country_id = ?,  city_id = ?,  addr_location = ?,  addr_street_nr = ?,  addr_zip_code = ?,  sdi_code = ?,  sdi_pec = ?,  sync_stamp = ? where company_id = ? AND  car_id = ? "; 
    } 
    

}
