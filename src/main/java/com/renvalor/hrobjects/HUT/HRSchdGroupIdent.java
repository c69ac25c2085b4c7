/*
 * Immutable key of a scheduling group, pairing a company id with a group id and comparing by
 * value, so it can serve as a map or set key.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.hrinterfaces.HUT.IHRSchdGroupIdent;

import java.util.Objects;

/**
 * The key of a scheduling group: company and group.
 */
public class HRSchdGroupIdent implements IHRSchdGroupIdent
{
    private final String company_id;
    private final String schd_group_id;

    public HRSchdGroupIdent(String company_id, String schd_group_id)
    {
        this.company_id = company_id;
        this.schd_group_id = schd_group_id;
    }

    @Override
    public String getCompanyId()
    {
        return company_id;
    }

    @Override
    public String getSchdGroupId()
    {
        return schd_group_id;
    }

    @Override
    public boolean equals(Object o)
    {
        // Matches any IHRSchdGroupIdent with the same two ids, not only this class; this object's
        // ids must be non-null, since equals is called on them.
        return o instanceof IHRSchdGroupIdent
                && company_id.equals(((IHRSchdGroupIdent) o).getCompanyId())
                && schd_group_id.equals(((IHRSchdGroupIdent) o).getSchdGroupId());
    }

    @Override
    public int hashCode()
    {
        // Hashes both ids together, so two keys equal by the check above hash alike.
        return Objects.hash(company_id, schd_group_id);
    }
}
