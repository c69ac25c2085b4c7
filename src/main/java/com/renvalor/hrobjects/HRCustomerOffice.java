/*
 * Maps one row of the customers_offices table to an object keyed by company, customer and office.
 * It also exposes that row as a map point and as a list item. The get*String overrides supply the
 * SQL text, and the bind* methods fill its placeholders in matching order. getDbValues reads a row
 * back in the column order of the select list. The related customer, city and country rows are
 * cached in three fields, filled lazily by the get*Dao methods or all at once by the joined query
 * in listHTR. The map and list methods read only what is already cached. Protobuf setters fill the
 * key, address and dates, and customSyncTableHTR deletes HTR rows with an older sync stamp.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.commonprotobuf.CommonBlocks;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRCustomerOffice;
import com.renvalor.hrprotobuf.HrCommonData;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.ArrayList;
import java.util.List;

public class HRCustomerOffice extends DbSyncableDao implements IHRCustomerOffice {
    
    /**
     * company_id, customer_id and office_id together form the key bound by every by-key statement
     * and query below, always in this order.
     */
    protected String company_id;
    protected String customer_id;
    protected String office_id;
    protected String office_desc;
    protected String address;
    protected String street_nr;
    protected String zip_code;
    protected String country_id;
    protected String city_id;
    /**
     * emptyValues resets this to an empty GeoPoint, and isValidPoint accepts it only when it is
     * non-null and consistent.
     */
    protected IGeoPoint coordinates;
    /**
     * start_date and end_date bound the validity of the office; listHTR keeps a row only when the
     * requested date lies between them, both ends included.
     */
    protected IHRDate start_date;
    protected IHRDate end_date;
    /**
     * HTR offices are stored with is_htr = 1, which is the value listHTR selects on and
     * customSyncTableHTR deletes on.
     */
    protected boolean is_htr;
    
    // Ponteggio relazioni
    protected HRCustomer customer_dao;
    /**
     * city_dao and country_dao stay null until getCityDao/getCountryDao or listHTR fill them;
     * getPOIFullAddress and getFilterTarget fall back from city to country when a field is null.
     */
    protected HRCity city_dao;
    protected HRCountry country_dao;
    
    // ============================================================================================
    // Getters & Setters
    // ============================================================================================
    public String getCompanyId() {
        return this.company_id;
    }

    public void setCompanyId(String _value) {
        this.company_id = _value;
    }

    public String getCustomerId() {
        return this.customer_id;
    }

    public void setCustomerId(String _value) {
        this.customer_id = _value;
    }

    public String getOfficeId() {
        return this.office_id;
    }

    public void setOfficeId(String _value) {
        this.office_id = _value;
    }

    public String getOfficeDesc() {
        return this.office_desc;
    }

    public void setOfficeDesc(String _value) {
        this.office_desc = _value;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String _value) {
        this.address = _value;
    }

    public String getStreetNr() {
        return this.street_nr;
    }

    public void setStreetNr(String _value) {
        this.street_nr = _value;
    }

    public String getZipCode() {
        return this.zip_code;
    }

    public void setZipCode(String _value) {
        this.zip_code = _value;
    }

    @Override
    public String getCountryId() {
        return this.country_id;
    }

    public void setCountryId(String _value) {
        this.country_id = _value;
    }

    @Override
    public String getCityId() {
        return this.city_id;
    }

    public void setCityId(String _value) {
        this.city_id = _value;
    }

    public IGeoPoint getCoordinates() {
        return this.coordinates;
    }

    public void setCoordinates(IGeoPoint _value) {
        this.coordinates = _value;
    }

    public IHRDate getStartDate() {
        return this.start_date;
    }

    public void setStartDate(IHRDate _value) {
        this.start_date = _value;
    }

    public IHRDate getEndDate() {
        return this.end_date;
    }

    public void setEndDate(IHRDate _value) {
        this.end_date = _value;
    }

    public boolean getIsHtr() {
        return this.is_htr;
    }

    public void setIsHtr(boolean _value) {
        this.is_htr = _value;
    }

    /**
     * Loads the customer by company_id and customer_id on first use and keeps it. If the lookup
     * leaves _ei in error, nothing is cached and null is returned, so a later call tries again.
     * Once the customer is cached, _ei is not touched.
     */
    public HRCustomer getCustomerDao(errorInfo _ei) {
        
        if (this.customer_dao == null) {
        
            HRCustomer lo_cust = new HRCustomer();
            lo_cust.emptyValues();
            
            lo_cust.setCompanyId(this.company_id);
            lo_cust.setCustomerId(this.customer_id);
            
            lo_cust.getByPrimaryKey(_ei);
            if (_ei.isAllOk()) {
                
                this.customer_dao = lo_cust;
            
            }
            
        }
        
        return this.customer_dao;
        
    }
    
    /**
     * Same lazy caching as getCustomerDao, but the city key is the pair country_id plus city_id,
     * so both must already be set on this office.
     */
    public HRCity getCityDao(errorInfo _ei) {
        
        if (this.city_dao == null) {
        
            HRCity ho_city = new HRCity();
            ho_city.emptyValues();
            
            ho_city.setCountryId(this.country_id);
            ho_city.setCityId(this.city_id);
            
            ho_city.getByPrimaryKey(_ei);
            if (_ei.isAllOk()) {
                
                this.city_dao = ho_city;
            
            }
            
        }
        
        return this.city_dao;
        
    }
    
    /**
     * Looks the country up by country_id alone and caches it only when _ei reports no error.
     */
    public HRCountry getCountryDao(errorInfo _ei) {
        
        if (this.country_dao == null) {
        
            HRCountry ho_country = new HRCountry();
            ho_country.emptyValues();
            
            ho_country.setCountryId(this.country_id);
            
            ho_country.getByPrimaryKey(_ei);
            if (_ei.isAllOk()) {
                
                this.country_dao = ho_country;
            
            }
            
        }
        
        return this.country_dao;
        
    }
    
    // ============================================================================================
    // Implementazioni astratti
    // ============================================================================================
    @Override
    public String getSelectString() {
        return getSelectStringSTATIC();
    }
    
    /**
     * The count is the number of columns getDbValues consumes, 14; listHTR uses it as the offset
     * where the joined customer columns begin.
     */
    public int getFieldCount() {
        return getFieldCountSTATIC();
    }
    
    @Override
    public String getTableName() {
        return getTableNameSTATIC();
    }
    
    // ============================================================================================
    // Binding e lettura valori
    // ============================================================================================
    @Override
    protected boolean bindAllColumns(DbStatement _stmt, errorInfo _ei) {
        
        // Positions 1 to 14 follow the column list of getInsertString and getReplaceString, with
        // the inherited sync_stamp last. Bind errors are collected in _ei, and the method returns
        // true whatever happens.
        _stmt.bind(this.company_id, 1, _ei)
                .bind(this.customer_id, 2, _ei)
                .bind(this.office_id, 3, _ei)
                .bind(this.office_desc, 4, _ei)
                .bind(this.address, 5, _ei)
                .bind(this.street_nr, 6, _ei)
                .bind(this.zip_code, 7, _ei)
                .bind(this.country_id, 8, _ei)
                .bind(this.city_id, 9, _ei)
                .bind(this.coordinates, 10, _ei)
                .bind(this.start_date, 11, _ei)
                .bind(this.end_date, 12, _ei)
                .bind(this.is_htr, 13, _ei)
                .bind(this.sync_stamp, 14, _ei);
        
        return true;
        
    }
    
    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement _stmt, errorInfo _ei) {
        
        // Fills the three placeholders of the delete, existence and select-by-key strings, which
        // all list company, customer and office in that order.
        _stmt.bind(this.company_id, 1, _ei)
                .bind(this.customer_id, 2, _ei)
                .bind(this.office_id, 3, _ei);
        
        return true;
        
    }
    
    @Override
    protected boolean bindForFullUpdate(DbStatement _stmt, errorInfo _ei) {
        
        // The SET list of getUpdateString takes positions 1 to 11 and its WHERE key takes 12 to
        // 14. Both lists must change together, or values land in the wrong columns.
        _stmt.bind(this.office_desc, 1, _ei)
                .bind(this.address, 2, _ei)
                .bind(this.street_nr, 3, _ei)
                .bind(this.zip_code, 4, _ei)
                .bind(this.country_id, 5, _ei)
                .bind(this.city_id, 6, _ei)
                .bind(this.coordinates, 7, _ei)
                .bind(this.start_date, 8, _ei)
                .bind(this.end_date, 9, _ei)
                .bind(this.is_htr, 10, _ei)
                .bind(this.sync_stamp, 11, _ei)
                .bind(this.company_id, 12, _ei)
                .bind(this.customer_id, 13, _ei)
                .bind(this.office_id, 14, _ei);
        
        return true;
        
    }
    
    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery _query, errorInfo _ei) {
        
        // DbBaseQuery parameters count from 0 here, while DbStatement.bind above counts from 1.
        _query.setParameter(this.company_id, 0)
                .setParameter(this.customer_id, 1)
                .setParameter(this.office_id, 2);
        
        return true;
        
    }
    
    @Override
    protected boolean bindFullIterator(DbBaseQuery _query, errorInfo _ei) {
        
        // Binds only company and customer for getFullIteratorString, so a full iteration walks
        // every office of one customer.
        _query.setParameter(this.company_id, 0)
                .setParameter(this.customer_id, 1);
        
        return true;
        
    }
    
    /**
     * Reads 14 consecutive columns starting at _start, in select-list order. For example, with
     * _start 0 office_desc is column 3, and with _start 14 the same field would be column 17. Each
     * call passes the current field value, which picks the getValue overload for that column type.
     * String columns are trimmed.
     */
    public void getDbValues(DbBaseQuery _query, int _start) {
        
        this.company_id = _query.getValue(_start + 0, this.company_id).trim();
        this.customer_id = _query.getValue(_start + 1, this.customer_id).trim();
        this.office_id = _query.getValue(_start + 2, this.office_id).trim();
        this.office_desc = _query.getValue(_start + 3, this.office_desc).trim();
        this.address = _query.getValue(_start + 4, this.address).trim();
        this.street_nr = _query.getValue(_start + 5, this.street_nr).trim();
        this.zip_code = _query.getValue(_start + 6, this.zip_code).trim();
        this.country_id = _query.getValue(_start + 7, this.country_id).trim();
        this.city_id = _query.getValue(_start + 8, this.city_id).trim();
        this.coordinates = _query.getValue(_start + 9, this.coordinates);
        this.start_date = _query.getValue(_start + 10, this.start_date);
        this.end_date = _query.getValue(_start + 11, this.end_date);
        this.is_htr = _query.getValue(_start + 12, this.is_htr);
        this.sync_stamp = _query.getValue(_start + 13, this.sync_stamp);
        
    }
    
    @Override
    protected void getDbValues(DbBaseQuery _query) {
        // Plain single-table selects put this row first, so the offset is 0.
        getDbValues(_query, 0);
    }
    
    @Override
    public DbDao factoryNew() {
        return new HRCustomerOffice();
    }
    
    @Override
    public void emptyValues() {
        
        // Runs the base reset first, then gives the non-key text fields "", coordinates an empty
        // GeoPoint and both dates HRDate.zero(). This override leaves the three key fields and
        // is_htr as they were.
        super.emptyValues();
        
        this.office_desc = "";
        this.address = "";
        this.street_nr = "";
        this.zip_code = "";
        this.country_id = "";
        this.city_id = "";
        this.coordinates = new GeoPoint();
        this.start_date = HRDate.zero();
        this.end_date = HRDate.zero();
        
    }

    @Override
    public boolean SetKeyForParent(DbDao _parent_dao) {
        
        // The cast throws ClassCastException for any parent that is not an HRCustomer. Only the
        // parent's two key parts are copied; office_id is left as is, and the method always
        // reports true.
        HRCustomer lo_cust = (HRCustomer)_parent_dao;
        
        this.company_id = lo_cust.company_id;
        this.customer_id = lo_cust.customer_id;
        return true;
        
    }
    
    public void SetParentKeyFromProto(HrCommonData.CustomerIdent _proto) {
        
        // Both parent key parts are trimmed before being stored.
        this.company_id = _proto.getCompanyId().trim();
        this.customer_id = _proto.getCustomerId().trim();
        
    }
    
    public void setIdent(HrCommonData.CustomerOfficeIdent _proto) {
        
        this.SetParentKeyFromProto(_proto.getCustomerId());
        // The parent key goes through SetParentKeyFromProto and is trimmed there; office_id is
        // stored exactly as the proto gives it.
        this.office_id = _proto.getOfficeId();
        
    }
    
    public void SetBranchOfficePostAddressBlock(CommonBlocks.PostAddressBlock _proto) {
        
        // Copies the five postal parts, each trimmed; office_desc and coordinates are set by the
        // caller, SetBranchOfficeBlock.
        this.address = _proto.getAddress().trim();
        this.street_nr = _proto.getStreetNr().trim();
        this.zip_code = _proto.getZipCode().trim();
        this.city_id = _proto.getCityId().trim();
        this.country_id = _proto.getCountryId().trim();
        
    }
    
    public void SetBranchOfficeBlock(CommonBlocks.BranchOfficeBlock _proto) {
        
        this.office_desc = _proto.getOfficeDesc().trim();
        
        this.SetBranchOfficePostAddressBlock(_proto.getAddress());
        
        // The coordinates arrive as ISO 6709 text and are parsed into a GeoPoint after trimming.
        this.coordinates = GeoPoint.parseISO6709(_proto.getCoordinates().trim());
        
    }
    
    /**
     * Fills description, address, coordinates and both dates from the proto; the key and is_htr
     * are not touched, so setIdent has to be called separately.
     */
    public void SetDataFromProto(HrCommonData.CustomerData.CustomerOffice _co_proto) {
        
        this.SetBranchOfficeBlock(_co_proto.getData());
        
        this.start_date = ProtobufConverters.parse(_co_proto.getStartDate());
        this.end_date = ProtobufConverters.parse(_co_proto.getEndDate());
        
    }
    
    // ============================================================================================
    // Punto sulla mappa
    // ============================================================================================
    @Override
    public boolean hasTimeCoordinate() {
        // An office is a fixed place with no time attached, which is also why getMapPointDateTime
        // returns HRDateTime.zero().
        return false;
    }

    @Override
    public boolean isValidPoint() {
        return this.coordinates != null && this.coordinates.isConsistent();
    }

    @Override
    public String getPOITitle(Context _context) {
        // Uses the customer description only if the customer is already cached, otherwise the raw
        // customer_id; nothing is loaded here, so call getCustomerDao or use listHTR first.
        return this.customer_dao != null ? this.customer_dao.customer_desc : this.customer_id;
    }

    @Override
    public String getPOISubtitle(Context _context) {
        return this.office_desc;
    }
    
    /**
     * Joins the non-empty parts with ", ": address, street number, then city description and the
     * city's country id. The country description is used only when no city is cached. For example,
     * "Via Roma", "10" and a city "Milano" in "IT" give "Via Roma, 10, Milano, IT".
     */
    @Override
    public String getPOIFullAddress(Context _context) {
        
        List<String> laccd_adddesc = new ArrayList<>();
        
        // Via
        if (!StringUtilities.isEmpty(this.address)) {
            laccd_adddesc.add(this.address);
        }
        
        // Numero
        if (!StringUtilities.isEmpty(this.street_nr)) {
            laccd_adddesc.add(this.street_nr);
        }
        
        // City/Country
        if (this.city_dao != null) {
            
            if (!StringUtilities.isEmpty(this.city_dao.getDescription())) {
                laccd_adddesc.add(this.city_dao.getDescription());
            }
            
            if (!StringUtilities.isEmpty(this.city_dao.getCountryId())) {
                laccd_adddesc.add(this.city_dao.getCountryId());
            }
            
        } else if (this.country_dao != null) {
            
            if (!StringUtilities.isEmpty(this.country_dao.getDescription())) {
                laccd_adddesc.add(this.country_dao.getDescription());
            }
            
        }
        
        // Join
        return StringUtilities.join(", ", laccd_adddesc);
        
    }

    @Override
    public IGeoPoint getGeoPoint() {
        return this.coordinates;
    }

    @Override
    public IHRDateTime getMapPointDateTime() {
        return HRDateTime.zero();
    }
    
    // ============================================================================================
    // Vista elemento
    // ============================================================================================
    @Override
    public String getItemIdentityValue() {
        // The ident proto's hash, written in decimal; two offices with equal keys give the same
        // value, while different keys are not guaranteed distinct values.
        return String.valueOf(this.getIdent().hashCode());
    }

    @Override
    public String getItemViewShortTitle(Context _context) {
        // Short title, title and POI title all end up as the customer description or customer_id.
        return this.getItemViewTitle(_context);
    }

    @Override
    public String getItemViewTitle(Context _context) {
        return this.getPOITitle(_context);
    }

    @Override
    public String getItemViewSubtitle(Context _context) {
        return this.getPOISubtitle(_context);
    }

    @Override
    public boolean hasItemViewSubtitle() {
        return true;
    }

    /**
     * Builds address and street number as in getPOIFullAddress. The city/country part comes from
     * HRCountryCityHelper, which receives the cached city and country, and either of them may be
     * null here. Empty parts are skipped before the ", " join.
     */
    @Override
    public String getItemViewDescription(Context _context) {
        
        List<String> laccd_addlines = new ArrayList<>();
        if (!StringUtilities.isEmpty(this.address)) {
            laccd_addlines.add(this.address);
        }
        
        if (!StringUtilities.isEmpty(this.street_nr)) {
            laccd_addlines.add(this.street_nr);
        }
        
        String lc_citycountry_desc = HRCountryCityHelper.getCityOrCountryDescriptionWithCountryCode(
                _context, this.city_dao, this.country_dao);
        if (!StringUtilities.isEmpty(lc_citycountry_desc)) {
            laccd_addlines.add(lc_citycountry_desc);
        }
        return StringUtilities.join(", ", laccd_addlines);
        
    }

    @Override
    public boolean hasItemViewDescription() {
        return true;
    }

    @Override
    public String getFilterTarget() {
        
        List<String> laccd_target_ingridients = new ArrayList<>();
        // Collects the customer description, office description, address and either city or
        // country description as the text a list filter is matched against; empty or unloaded
        // parts are left out.
        if (this.customer_dao != null && !StringUtilities.isEmpty(this.customer_dao.customer_desc)) {
            laccd_target_ingridients.add(this.customer_dao.customer_desc);
        }
        
        if (!StringUtilities.isEmpty(this.office_desc)) {
            laccd_target_ingridients.add(this.office_desc);
        }
        
        if (!StringUtilities.isEmpty(this.address)) {
            laccd_target_ingridients.add(this.address);
        }
        
        if (this.city_dao != null && !StringUtilities.isEmpty(this.city_dao.getDescription())) {
            laccd_target_ingridients.add(this.city_dao.getDescription());
        } else if (this.country_dao != null && !StringUtilities.isEmpty(this.country_dao.description)) {
            laccd_target_ingridients.add(this.country_dao.description);
        }
        
        return StringUtilities.join4filter(laccd_target_ingridients);
        
    }
    
    // ============================================================================================
    // Ident
    // ============================================================================================
    public HrCommonData.CustomerIdent getCustomerIdent() {
        
        // Protobuf builders reject null strings, so company_id and customer_id must be set before
        // this is called.
        return HrCommonData.CustomerIdent.newBuilder().setCompanyId(this.company_id).setCustomerId(this.customer_id).build();
        
    }
    
    @Override
    public HrCommonData.CustomerOfficeIdent getIdent() {
        
        // Nests the customer ident inside the office ident; getItemIdentityValue hashes this
        // result.
        return HrCommonData.CustomerOfficeIdent.newBuilder().setCustomerId(this.getCustomerIdent()).setOfficeId(this.office_id).build();
        
    }
    
    // ============================================================================================
    // Custom Queries
    // ============================================================================================
    public static List<IHRCustomerOffice> listHTR(String _company_id, IHRDate _date, errorInfo _ei) {
        
        // Returns the HTR offices of one company that are valid on _date. Each office comes with
        // its customer, city and country read from the same left-joined row, so the display
        // methods need no further reads. The list is returned even when _ei ends in error, and it
        // may then be partial.
        List<IHRCustomerOffice> lo_list = new ArrayList<>();
        
        DbIteratorContainer lo_iter = new DbIteratorContainer();
        
        // Prepara la query che legge i dati
        StringBuilder lo_build = new StringBuilder();
        // The reads below assume the columns arrive as 14 office columns in getDbValues order,
        // followed by the customer, city and country blocks, each as wide as its
        // getFieldCountSTATIC.
        lo_build.append("select a.*, b.*, c.*, d.*")
                .append("\nfrom ").append(getTableNameSTATIC()).append(" a ")
                .append("\nleft join ").append(HRCustomer.getTableNameSTATIC()).append(" b on b.company_id = a.company_id and b.customer_id = a.customer_id")
                .append("\nleft join ").append(HRCity.getTableNameSTATIC()).append(" c on c.country_id = a.country_id and c.city_id = a.city_id")
                .append("\nleft join ").append(HRCountry.getTableNameSTATIC()).append(" d on d.country_id = a.country_id")
                .append("\nwhere a.is_htr = 1")
                .append("\nand a.company_id = ?")
                .append("\nand ? between a.start_date and a.end_date")
                .append("\norder by 1,2,3");
        
        lo_iter.setQryString(lo_build.toString());
        
        // Bind
        DbQuery lo_query = lo_iter.getStmtIterate();
        // Parameter 0 fills the company placeholder and 1 the date placeholder, in the order they
        // appear in the text.
        lo_query.setParameter(_company_id, 0)
                .setParameter(_date, 1);
        
        // Apri
        lo_query.open(_ei);
        
        HRCustomerOffice lo_co = new HRCustomerOffice();
        
        // Each pass replaces lo_co with the result of iterateOnNew; the loop ends when that result
        // is null or _ei reports an error.
        while ((lo_co = (HRCustomerOffice) lo_co.iterateOnNew(lo_iter, _ei)) != null && _ei.isAllOk()) {
            
            // The office block fills columns 0 to 13, so the customer block starts at 14.
            int i_count = getFieldCountSTATIC();
            
            // An empty first column of a joined block is taken as no matching row, and the related
            // field then stays null.
            if (!StringUtilities.isEmpty(lo_query.getValue(i_count, ""))) {
            
                HRCustomer lo_cust = new HRCustomer();
                lo_cust.emptyValues();
                
                lo_cust.getDbValues(lo_query, i_count);
                
                lo_co.customer_dao = lo_cust;
                
            }
            // The offset advances whether or not a customer was found, so the city and country
            // blocks are always read at the same positions.
            i_count += HRCustomer.getFieldCountSTATIC();
            
            if (!StringUtilities.isEmpty(lo_query.getValue(i_count, ""))) {
                
                HRCity lo_city = new HRCity();
                lo_city.emptyValues();
                
                lo_city.getDbValues(lo_query, i_count);
                // If reading the city leaves _ei in error, the loop ends before the current office
                // is added to the list.
                if (!_ei.isAllOk()) {
                    break;
                }
                
                lo_co.city_dao = lo_city;
                
            }
            i_count += HRCity.getFieldCountSTATIC();
            
            if (!StringUtilities.isEmpty(lo_query.getValue(i_count, ""))) {
                
                HRCountry lo_country = new HRCountry();
                lo_country.emptyValues();
                
                lo_country.getDbValues(lo_query, i_count);
                // A failed country read does not stop the loop; the office is still added, but
                // without its country.
                if (_ei.isAllOk()) {
                    lo_co.country_dao = lo_country;
                }
                
            }
            
            // Aggiungi
            lo_list.add(lo_co);
            
        }
        
        return lo_list;
        
    }
    
    // ============================================================================================
    // Sincronizzazione
    // ============================================================================================
    public static int customSyncTableHTR(IHRDateRange _dt_range, DbSyncContext _context, errorInfo _ei) {
        
        // Deletes HTR rows whose validity overlaps _dt_range and whose sync_stamp is below the
        // context's sync level, and returns the number of rows deleted. Overlap means end_date is
        // on or after the range start and start_date is on or before the range end. For example, a
        // row valid from day 10 to day 20 overlaps a range from 15 to 30, because 20 >= 15 and 10
        // <= 30.
        DbStatement lo_stmt = DbSelector.get().createStatement();
        
        // Query
        StringBuilder lo_build = new StringBuilder();
        lo_build.append("delete from ").append(getTableNameSTATIC())
                .append("\nwhere end_date >= ? and start_date <= ?")
                .append("\nand is_HTR = 1")
                .append("\nand sync_stamp < ?");
        
        // Prepara
        lo_stmt.setSqlString(lo_build.toString());
        lo_stmt.bind(_dt_range.getStartDate(), 1, _ei)
                .bind(_dt_range.getEndDate(), 2, _ei)
                .bind(_context.getSyncLevel(_ei), 3, _ei);
        
        // Esegui
        int i_rows = lo_stmt.executeUpdateDelete(_ei);
        
        return i_rows;
        
    }
    
    // ============================================================================================
    // Statiche
    // ============================================================================================
    public static final int getFieldCountSTATIC() {
        // Must equal the number of columns in the select, insert and replace lists and in
        // getDbValues and bindAllColumns.
        return 14;
    }
    
    public static final String getSelectStringSTATIC() {
        // The order of this list is the order getDbValues reads.
        return "select company_id, customer_id, office_id, office_desc, address, street_nr, " + 
                "zip_code, country_id, city_id, coordinates, start_date, end_date, is_htr, " + 
                "sync_stamp from customers_offices ";
    }
    
    public static final String getTableNameSTATIC() {
        return "customers_offices";
    }
    
    
    @Override
    protected String getDeleteString() {
        return "delete from customers_offices where company_id = ? AND  customer_id = ? AND  office_id = ? ";
    }
    
    
    @Override
    protected String getExistenceQueryString() {
        // Returns a single boolean-like value that tells whether a row with this key exists.
        return "select exists(select 1 from customers_offices where company_id = ? AND  customer_id = ? AND  office_id = ? " +  " limit 1)";
    }
    
    
    @Override
    protected String getFullIteratorString() {
        // Filtered on company and customer only, matching the two parameters bound by
        // bindFullIterator.
        return "select company_id, customer_id, office_id, office_desc, address, street_nr, " + 
                "zip_code, country_id, city_id, coordinates, start_date, end_date, is_htr, " + 
                "sync_stamp from customers_offices " + 
                "WHERE company_id = ? AND  customer_id = ? ";
    }
    
    
    @Override
    protected String getInsertString() {
        return "insert into customers_offices(company_id, customer_id, office_id, office_desc, " + 
                "address, street_nr, zip_code, country_id, city_id, coordinates, start_date, " + 
                "end_date, is_htr, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    
    
    @Override
    protected String getReplaceString() {
        // Same columns and order as the insert; in SQLite, a row conflicting on a unique key is
        // removed before the new one is inserted.
        return "replace into customers_offices(company_id, customer_id, office_id, office_desc, " + 
                "address, street_nr, zip_code, country_id, city_id, coordinates, start_date, " + 
                "end_date, is_htr, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    
    
    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, customer_id, office_id, office_desc, address, street_nr, " + 
                "zip_code, country_id, city_id, coordinates, start_date, end_date, is_htr, " + 
                "sync_stamp from customers_offices where company_id = ? AND  customer_id = ? AND  office_id = ? ";
    }
    
    
    @Override
    protected String getUpdateString() {
        // The placeholders are filled by bindForFullUpdate, SET values first and key last.
        return "update customers_offices set office_desc = ?,  address = ?,  street_nr = ?,  " + 
                "zip_code = ?,  country_id = ?,  city_id = ?,  coordinates = ?,  start_date = ?,  " + 
                "end_date = ?,  is_htr = ?,  sync_stamp = ? " + 
                "where company_id = ? AND  customer_id = ? AND  office_id = ? ";
    }
}
