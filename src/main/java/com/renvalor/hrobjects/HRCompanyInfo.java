/*
 * Holds a company's id and description as a value object that equals any IHRCompanyIdent with the
 * same id. It can also travel in an Android Parcel. The constructor turns null into "", so both
 * fields hold strings, including after a Parcel round trip.
 */
package com.renvalor.hrobjects;

import android.os.Parcel;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRCompanyIdent;
import com.renvalor.hrinterfaces.IHRCompanyInfo;

/**
 * A company's id with its description.
 */
public class HRCompanyInfo implements IHRCompanyInfo, IHRCompanyIdent
{
    protected String company_id;
    protected String description;

    public HRCompanyInfo(String company_id, String description)
    {
        this.company_id = company_id != null ? company_id : "";
        this.description = description != null ? description : "";
    }

    public static class Builder
    {
        /**
         * The company's info from the companies table; a company missing there gets an empty
         * description.
         */
        public static HRCompanyInfo createFromCompanyId(String company_id)
        {
            HRCompany company = new HRCompany();
            company.emptyValues();
            company.setCompany_id(company_id);
            // A lookup that fails, for any reason, yields an empty description.
            String description = company.getByPrimaryKey(new errorInfo()) ? company.getDescription() : "";
            return new HRCompanyInfo(company_id, description);
        }
    }

    @Override
    public IHRCompanyIdent getIdent()
    {
        return this;
    }

    @Override
    public String getCompanyId()
    {
        return company_id;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public String getFullDescription()
    {
        // With an empty description only the id is shown, such as "C01"; otherwise the result is
        // "C01 - Head office".
        return StringUtilities.isEmpty(description) ? company_id : company_id + " - " + description;
    }

    @Override
    public int hashCode()
    {
        // Hashes only company_id, the one field equals compares, so equal objects share a hash.
        return company_id.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Matches any IHRCompanyIdent by id alone, so two infos with different descriptions are
        // equal.
        return obj instanceof IHRCompanyIdent && StringUtilities.Equal(company_id, ((IHRCompanyIdent) obj).getCompanyId());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order, id then description, must match the read order in createFromParcel.
        dest.writeString(company_id);
        dest.writeString(description);
    }

    public static final Creator<HRCompanyInfo> CREATOR = new Creator<HRCompanyInfo>()
    {
        @Override
        public HRCompanyInfo createFromParcel(Parcel in)
        {
            // Java evaluates arguments left to right, so the first string read becomes the id.
            return new HRCompanyInfo(in.readString(), in.readString());
        }

        @Override
        public HRCompanyInfo[] newArray(int size)
        {
            return new HRCompanyInfo[size];
        }
    };
}
