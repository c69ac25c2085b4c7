package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.HCF.IHRCarFleetHistoryEvent;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;

/**
 * A history event of a fleet car kept in its own table, keyed by company_id, car_id and row_nr;
 * the history lister sets the car's name, plate, service and send status on it.
 */
public abstract class HRCarFleetHistoryEventDao extends HRBidirectionalQueuableDao implements IHRCarFleetHistoryEvent
{
    private String car_name = "";
    private String license_plate = "";
    private String service_description = "";
    private boolean has_error = false;
    private boolean has_warning = false;
    protected String company_id;
    protected String car_id;
    protected int row_nr;

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public abstract void getDbValues(DbBaseQuery query, int startPos);

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(row_nr, 3, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(company_id, 0);
        query.setParameter(car_id, 1);
        query.setParameter(row_nr, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        return true;
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from " + getTableName() + " where company_id = ? and car_id = ? and row_nr = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from " + getTableName() + " where company_id = ? and car_id = ? and row_nr = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectString() + " where company_id = ? and car_id = ? and row_nr = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectString();
    }

    @Override
    public void setCarName(String carName)
    {
        car_name = carName;
    }

    @Override
    public void setCarLicensePlate(String licensePlate)
    {
        license_plate = licensePlate;
    }

    @Override
    public void setServiceDescription(String serviceDescription)
    {
        service_description = serviceDescription;
    }

    @Override
    public void setHasError(boolean hasError)
    {
        has_error = hasError;
    }

    @Override
    public void setHasWarning(boolean hasWarning)
    {
        has_warning = hasWarning;
    }
}
