package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

import java.util.Arrays;

/**
 * Data Access Object of the 'htr_distances' table: the road distance between two cities, in the company's distance unit, that mileage refunds are computed from.
 */
public class HTRDistance extends DbSyncableDao {

    protected String company_id;
    protected String depart_country_id;
    protected String depart_city_id;
    protected String arrival_country_id;
    protected String arrival_city_id;
    protected double distance;

    @Override
    protected DbDao factoryNew() {
        return new HTRDistance();
    }

    public int getFieldCount() {
        return HTRDistance.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HTRDistance.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HTRDistance.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$scompany_id, %1$sdepart_country_id, %1$sdepart_city_id, %1$sarrival_country_id, %1$sarrival_city_id, %1$sdistance, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HTRDistance.getColumnsStringSTATIC(null) + " from " + HTRDistance.getTableNameSTATIC() + " ";
    }

    public double getDistance() {
        return this.distance;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.depart_country_id, 2, err).bind(this.depart_city_id, 3, err).bind(this.arrival_country_id, 4, err).bind(this.arrival_city_id, 5, err).bind(this.distance, 6, err).bind(this.sync_stamp, 7, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.depart_country_id, 2, err).bind(this.depart_city_id, 3, err).bind(this.arrival_country_id, 4, err).bind(this.arrival_city_id, 5, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.distance, 1, err).bind(this.sync_stamp, 2, err).bind(this.company_id, 3, err).bind(this.depart_country_id, 4, err).bind(this.depart_city_id, 5, err).bind(this.arrival_country_id, 6, err).bind(this.arrival_city_id, 7, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.company_id, 0).setParameter(this.depart_country_id, 1).setParameter(this.depart_city_id, 2).setParameter(this.arrival_country_id, 3).setParameter(this.arrival_city_id, 4);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.company_id = query.getValue(start, "").trim();
        this.depart_country_id = query.getValue(start + 1, "").trim();
        this.depart_city_id = query.getValue(start + 2, "").trim();
        this.arrival_country_id = query.getValue(start + 3, "").trim();
        this.arrival_city_id = query.getValue(start + 4, "").trim();
        this.distance = query.getValue(start + 5, this.distance);
        this.sync_stamp = query.getValue(start + 6, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    /**
     * Reads the row from a record of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException {
        this.company_id = json.optString("company_id", "").trim();
        this.depart_country_id = json.optString("depart_country_id", "").trim();
        this.depart_city_id = json.optString("depart_city_id", "").trim();
        this.arrival_country_id = json.optString("arrival_country_id", "").trim();
        this.arrival_city_id = json.optString("arrival_city_id", "").trim();
        this.distance = json.optDouble("distance", 0);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.company_id = "";
        this.depart_country_id = "";
        this.depart_city_id = "";
        this.arrival_country_id = "";
        this.arrival_city_id = "";
        this.distance = 0;
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(company_id, depart_country_id, depart_city_id, arrival_country_id, arrival_city_id));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HTRDistance))
            return false;
        HTRDistance other = (HTRDistance) obj;
        return StringUtilities.Equal(other.company_id, this.company_id)
                && StringUtilities.Equal(other.depart_country_id, this.depart_country_id)
                && StringUtilities.Equal(other.depart_city_id, this.depart_city_id)
                && StringUtilities.Equal(other.arrival_country_id, this.arrival_country_id)
                && StringUtilities.Equal(other.arrival_city_id, this.arrival_city_id);
    }

    public static int getFieldCountSTATIC() {
        return 7;
    }

    public static String getTableNameSTATIC() {
        return "htr_distances";
    }

    @Override
    protected String getDeleteString() {
        return "delete from htr_distances where company_id = ? and depart_country_id = ? and depart_city_id = ? and arrival_country_id = ? and arrival_city_id = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from htr_distances where company_id = ? and depart_country_id = ? and depart_city_id = ? and arrival_country_id = ? and arrival_city_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select company_id, depart_country_id, depart_city_id, arrival_country_id, arrival_city_id, distance, sync_stamp from htr_distances";
    }

    @Override
    protected String getInsertString() {
        return "insert into htr_distances(company_id, depart_country_id, depart_city_id, arrival_country_id, arrival_city_id, distance, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into htr_distances(company_id, depart_country_id, depart_city_id, arrival_country_id, arrival_city_id, distance, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, depart_country_id, depart_city_id, arrival_country_id, arrival_city_id, distance, sync_stamp from htr_distances where company_id = ? and depart_country_id = ? and depart_city_id = ? and arrival_country_id = ? and arrival_city_id = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update htr_distances set distance = ?, sync_stamp = ? where company_id = ? and depart_country_id = ? and depart_city_id = ? and arrival_country_id = ? and arrival_city_id = ?";
    }
}
