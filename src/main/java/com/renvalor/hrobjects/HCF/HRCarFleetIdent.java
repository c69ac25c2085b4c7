package com.renvalor.hrobjects.HCF;

import com.renvalor.hrinterfaces.HCF.IHRCarfleetIdent;

/**
 * The key of a fleet car: its company and its id.
 */
public class HRCarFleetIdent implements IHRCarfleetIdent
{
    private final String company_id;
    private final String car_id;

    public HRCarFleetIdent(String company_id, String car_id)
    {
        this.company_id = company_id;
        this.car_id = car_id;
    }

    @Override
    public String getCompanyId()
    {
        return company_id;
    }

    @Override
    public String getCarId()
    {
        return car_id;
    }
}
