/*
 * Builds zip code rows from protobuf records and removes stale rows per country after a sync.
 * fromProto copies the key part, then the data part, into the row fields. customSyncTable works on
 * the table directly, with no instance.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.dao.HRZipCodeDAO;
import com.renvalor.hrprotobuf.HrCommonData;

public class HRZipCode extends HRZipCodeDAO
{
    @Override
    protected DbDao factoryNew() {
        return new HRZipCode();
    }

    public void fromProto(HrCommonData.HRZipCodeRecord protoObj)
    {
        setKeyFromProto(protoObj.getKey());
        setDataFromProto(protoObj.getData());
    }
    private void setKeyFromProto(HrCommonData.HRZipCodeIdent key)
    {
        // Text from the record is trimmed before it is stored; row_nr is numeric and kept as is.
        country_id = key.getCountryId().trim();
        city_id = key.getCityId().trim();
        row_nr = key.getRowNr();
    }
    private void setDataFromProto(HrCommonData.HRZipCodeData data)
    {
        zip_code = data.getZipCode().trim();
        address = data.getAddress().trim();
    }

    public static int customSyncTable(String countryId, DbSyncContext syncContext, errorInfo error)
    {
        DbStatement stmt=DbSelector.get().createStatement();
        StringBuilder sb=new StringBuilder();

        // Deletes the country's rows whose sync_stamp is below the current sync level; with level
        // 7, a row stamped 5 is removed and a row stamped 7 stays.
        sb.append(" delete from ").append(getTableNameSTATIC())
                .append("\nwhere country_id = ?")
                .append("\nand sync_stamp < ?");
        stmt.setSqlString(sb.toString());
        stmt.bind(countryId,1,error)
                .bind(syncContext.getSyncLevel(error),2,error);
        // Returns what executeUpdateDelete reports for this delete.
        return stmt.executeUpdateDelete(error);
    }

}
