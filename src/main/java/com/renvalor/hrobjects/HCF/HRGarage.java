package com.renvalor.hrobjects.HCF;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HCF.IHRGarage;
import com.renvalor.hrinterfaces.IHRUser;
import com.renvalor.hrobjects.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * class that implements the garage object
 */
public class HRGarage extends DbSyncableDao implements IHRGarage
{
	// field names related to web service
	public static final String JSON_ARRAY               = "garages";
	public static final String JSON_garage_id           = "garage_id";
	public static final String JSON_description         = "garage_desc";
	/**
	 * The web service sends the country id under the key state_id.
	 */
	public static final String JSON_country_id          = "state_id";
	public static final String JSON_city_id             = "city_id";
	public static final String JSON_address             = "address";
	public static final String JSON_coordinates         = "coordinates";

	/**
	 * unique code of the garage
	 */
	protected String garage_id;
	@Override
	public String getGarageId() {
		return this.garage_id;
	}
	public void setGarageId(String value) {
		this.garage_id = value;
	}

	/**
	 * garage description
	 */
	protected String description;
	@Override
	public String getDescription(){
		return description;
	}
	public void setDescription(String value){
		this.description = value;
	}

	/**
	 * country id
	 */
	protected String country_id;
	public String getCountryId(){
		return country_id;
	}
	public void setCountryId(String value){
		this.country_id = value;
	}

	/**
	 * city id
	 */
	protected String city_id;
	public String getCityId(){
		return city_id;
	}
	public void setCityId(String value){
		this.city_id = value;
	}

	/**
	 * garage address
	 */
	protected String address;
	@Override
	public String getAddress() {
		return address;
	}
	public void setAddress(String value) {
		this.address = value;
	}

	/**
	 * coordinates
	 */
	protected IGeoPoint coordinates;
	public IGeoPoint getCoordinates() {
		return coordinates;
	}
	public void setCoordinates(IGeoPoint value) {
		this.coordinates = value;
	}

	protected String country_desc = "";
	public String getCountryDesc() { return country_desc; }
	public void setCountryDesc(String value) { this.country_desc = value; }

	protected String city_desc = "";
	public String getCityDesc() { return city_desc; }
	public void setCityDesc(String value) { this.city_desc = value; }

	@Override
	protected String getInsertString() {
		// Column order here and in the replace statement matches the 1-based positions bound in
		// bindAllColumns.
		return "insert into garages(garage_id, description, country_id, city_id, address, coordinates, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getUpdateString()
	{
		// The key comes last in this statement, so bindForFullUpdate binds garage_id at position
		// 7, after the six updated columns.
		return "update garages set description = ?" +
				",  country_id = ?" +
				",  city_id = ?" +
				",  address = ?" +
				",  coordinates = ?" +
				",  sync_stamp = ?" +
				" where garage_id = ? ";
	}

	@Override
	protected String getSelectByPrimaryKeyString() {
		return "select garage_id, description, country_id, city_id, address, coordinates, sync_stamp from garages where garage_id = ? ";
	}

	@Override
	protected String getReplaceString() {
		return "replace into garages(garage_id, description, country_id, city_id, address, coordinates, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected boolean bindAllColumns(DbStatement oStmt, errorInfo oError) {

		// Statement positions are 1-based, unlike query parameters, which start at 0.
		oStmt.bind(this.garage_id,1,oError)
           .bind(this.description, 2, oError)
            .bind(this.country_id, 3, oError)
            .bind(this.city_id, 4, oError)
            .bind(this.address, 5, oError)
            .bind(this.coordinates, 6, oError)
            .bind(this.sync_stamp, 7, oError);

		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement oStmt, errorInfo oError)
	{
		oStmt.bind(this.garage_id,1,oError);

		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement oStmt, errorInfo oError)
	{
		oStmt.bind(this.description, 1, oError)
				.bind(this.country_id, 2, oError)
				.bind(this.city_id, 3, oError)
				.bind(this.address, 4, oError)
				.bind(this.coordinates, 5, oError)
				.bind(this.sync_stamp, 6, oError)
				.bind(this.garage_id,7,oError);
		return true;
	}


	@Override
	protected String getDeleteString()
	{
		return "delete from garages where garage_id = ? ";
	}


	@Override
	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from garages where garage_id = ?  limit 1)";
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery oQry, errorInfo oError)
	{
		// This is zero-based and fills the single placeholder of the select-by-key and existence
		// queries.
		oQry.setParameter(this.garage_id,0);
		return (true);
	}

	/**
	 * this method get values from the current record of the passed db recordset.
	 * The values on recset are assumed ready for being transferred.
	 * Note: This method is valid only for the current record on recset!
	 */
	@Override
	protected void getDbValues(DbBaseQuery oQry)
	{
		this.getDbValues(oQry,0);
	}

	/**
	 * this method get values from the current record of the passed db recordset
	 * starting from an offset position. The values on recset are assumed ready
	 * for being transferred.
	 * Note: This method is valid only for the current record on recset!
	 *
	 * @param oQry      Db Recordset for retrieving values
	 * @param iPos      Field from where to start
	 */
	public void getDbValues(DbBaseQuery oQry, int iPos)
	{
		// Offsets follow the column order of the select strings: garage_id at iPos through
		// sync_stamp at iPos+6. The current member value is passed as the fallback for each read.
		this.garage_id = oQry.getValue(iPos,this.garage_id).trim();
		this.description = oQry.getValue(iPos+1,this.description).trim();
		this.country_id = oQry.getValue(iPos+2,this.country_id).trim();
		this.city_id = oQry.getValue(iPos+3,this.city_id).trim();
		this.address = oQry.getValue(iPos+4,this.address).trim();
		this.coordinates = oQry.getValue(iPos+5,this.coordinates);
		this.sync_stamp = oQry.getValue(iPos+6, this.sync_stamp);
	}

	/**
	 * Static method for reading table name
	 *
	 * @return table name
	 */
	static public final String getTableNameSTATIC()
	{
		return "garages";
	}


	@Override
	protected boolean bindFullIterator(DbBaseQuery oQry, errorInfo oError)
	{
		return true;
	}

	@Override
	public DbDao factoryNew()
	{
		return new HRGarage();
	}

	/**
	 * Static method for reading field number
	 *
	 * @return fields number
	 */
	final static public int getFieldCountSTATIC()
	{
		// This must equal the number of columns read by getDbValues and listed in the select
		// strings. getAllUserGarages uses the private copy below to find the columns that follow
		// them.
		return 7;
	}

	private static int getFieldCount()
	{
		return 7;
	}

	/**
	 * Static method for reading select string
	 *
	 * @return select string
	 */
	final static public String getSelectStringSTATIC()
	{
		return "select garage_id, description, country_id, city_id, address, coordinates, sync_stamp" + " from garages ";
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		// This override leaves garage_id, country_desc and city_desc as they were.
		this.description = "";
		this.country_id = "";
		this.city_id = "";
		this.address = "";
		this.coordinates = new GeoPoint();
	}

	@Override
	public String getSelectString()
	{
		return getSelectStringSTATIC();
	}


	@Override
	protected String getFullIteratorString() {
		return "select garage_id, description, country_id, city_id, address, coordinates, sync_stamp from garages";
	}


	@Override
	public String getTableName()
	{
		return getTableNameSTATIC();
	}

    /**
     * static method for retrieving all garages with user availability for given user, check date and source
     *
     * @param oUser         user from which start retrieving and check for availability
     * @param oCheckDate    check date
     * @param oSrcType      source type
     * @param oError        error object
     * @return list of garages that are allowed for given parameters
     */
    public static List<HRGarage> getAllUserGarages(IHRUser oUser, IHRDate oCheckDate, IHRGarage.SourceType oSrcType, errorInfo oError)
    {
        List<HRGarage> oList = new ArrayList<>();

        DbIteratorContainer oCont = new DbIteratorContainer();

        // The query is built and opened only for a container that is not yet initialized.
        if(!oCont.isInitialized())
        {
            // view building

            StringBuilder oViewStatement_buffer = new StringBuilder();

            // a.* must yield exactly the seven garage columns in getDbValues order, because the
            // two descriptions are read right after them: country at position 7, city at 8.
            oViewStatement_buffer
                    .append("select a.*, c.description, d.description")
                    .append("\nfrom " + HRGarage.getTableNameSTATIC() + " a ")
                    .append("\ninner join garages_user_availability b on a.garage_id = b.garage_id ")
                    .append("\nleft join countries c on a.country_id = c.country_id ")
                    .append("\nleft join cities d on a.city_id = d.city_id and a.country_id = d.country_id ")
                    .append("\nWHERE b.user_id = ? and b.source = ? and ? between b.start_date and b.end_date");

            oCont.setQryString(oViewStatement_buffer.toString());

            // binding cursor to context
            DbQuery qry = oCont.getStmtIterate();

            // These are bound in placeholder order: user id, source code, check date. The date
            // range check includes both ends.
            qry.setParameter(oUser.getUserId(),0);
            qry.setParameter(oSrcType.getHRcode(),1);
            qry.setParameter(oCheckDate,2  );

            qry.open(oError);
        }

        HRGarage garage = new HRGarage();
        // Reads one garage per row until iterateOnNew returns null or an error is set.
        while(oError.isAllOk())
        {
            garage = (HRGarage) garage.iterateOnNew(oCont, oError);
            if(garage != null)
            {
                // getting additional values
                int iKey = getFieldCount();
                // With seven garage columns, iKey is 7 for the country description and 8 for the
                // city description. The current value is passed as the fallback.
                garage.setCountryDesc(oCont.getStmtIterate().getValue(iKey, garage.getCountryDesc()));
                garage.setCityDesc(oCont.getStmtIterate().getValue(iKey + 1, garage.getCityDesc()));
                oList.add(garage);
            }
            else
            {
                break;
            }
        }

        // An empty list means no matching garages. Null means an error occurred, even if some rows
        // had already been read.
        return oError.isAllOk() ? oList : null;
    }

	/**
	 * reads member values from json
	 *
	 * @param oInput reference to a parsed json object
	 * @throws JSONException
	 */
	public void fromWebServiceValues(JSONObjectExt oInput) throws JSONException
	{
		// Every listed field is overwritten. sync_stamp, country_desc and city_desc are not read
		// from the input.
		this.garage_id = oInput.getString(JSON_garage_id);
		this.description = oInput.getString(JSON_description);
		this.country_id = oInput.getString(JSON_country_id);
		this.city_id = oInput.getString(JSON_city_id);
		this.address = oInput.getString(JSON_address);
		this.coordinates = oInput.getGeoPoint(JSON_coordinates);
	}


	@Override
	public IHRDateTime getMapPointDateTime() {
		// A garage has no time coordinate, matching hasTimeCoordinate returning false.
		return null;
	}


	/** Map point data */
	@Override
	public String getPOITitle(Context context) {
		return this.description;
	}

	@Override
	public String getPOISubtitle(Context context) {
		return city_desc != null ? city_desc : "";
	}

	@Override
	public String getPOIFullAddress(Context context) {
		return this.address;
	}

	@Override
	public IGeoPoint getGeoPoint() {
		return this.coordinates;
	}

	@Override
	public String getItemViewTitle(Context context) {
		return this.description;
	}

	@Override
	public String getItemViewSubtitle(Context context) {

		String descr_city = city_desc;

		if(descr_city == null)
			descr_city = "";

		// The format string receives the address first and the city description second. A null
		// city becomes an empty string.
		return String.format(context.getString(R.string.garage_location_format), address, descr_city);

	}

	@Override
	public boolean hasItemViewSubtitle() {
		return true;
	}

	@Override
	public boolean hasTimeCoordinate() {
		return false;
	}

	@Override
	public boolean isValidPoint() {
		// The point is valid only when coordinates exist and report themselves consistent.
		return this.coordinates != null && this.coordinates.isConsistent();
	}

	@Override
	public boolean hasItemViewDescription() {
		return false;
	}

	@Override
	public String getItemViewDescription(Context context) {
		return null;
	}

	@Override
	public String getFilterTarget() {
		// This is plain concatenation, so a null part appears as the text null in the filter
		// target.
		return description + address + city_desc;
	}
}
