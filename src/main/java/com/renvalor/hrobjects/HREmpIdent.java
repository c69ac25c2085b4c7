/*
 * Identifies an employee by company id and employee id, storing null ids as empty strings so that
 * comparison, hashing and parceling see only strings. It travels between Android components as a
 * Parcelable, with the two strings in a fixed order.
 */
package com.renvalor.hrobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHREmpIdent;

/**
 * Identifies an employee by company and employee id; two idents are equal when both ids are.
 */
public class HREmpIdent implements IHREmpIdent, Parcelable
{
    protected String company_id;
    protected String emp_id;

    public HREmpIdent(String company_id, String emp_id)
    {
        this.company_id = company_id != null ? company_id : "";
        this.emp_id = emp_id != null ? emp_id : "";
    }

    public static HREmpIdent empty()
    {
        return new HREmpIdent("", "");
    }

    @Override
    public String getCompanyId()
    {
        return company_id;
    }

    @Override
    public String getEmpId()
    {
        return emp_id;
    }

    /**
     * The yard sent with an employee's GTL records: the fixed 999999 whenever an employee is set.
     */
    @Override
    public String getYardId()
    {
        return StringUtilities.isEmpty(emp_id) ? "" : "999999";
    }

    @Override
    public String toString()
    {
        return company_id + "/" + emp_id;
    }

    @Override
    public int hashCode()
    {
        // Hashes the "company/emp" text, so idents with equal ids share a hash.
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Accepts any IHREmpIdent implementation and compares only the two ids.
        if (!(obj instanceof IHREmpIdent))
            return false;
        IHREmpIdent other = (IHREmpIdent) obj;
        return StringUtilities.Equal(company_id, other.getCompanyId()) && StringUtilities.Equal(emp_id, other.getEmpId());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(company_id);
        dest.writeString(emp_id);
    }

    public static final Creator<HREmpIdent> CREATOR = new Creator<HREmpIdent>()
    {
        @Override
        public HREmpIdent createFromParcel(Parcel in)
        {
            // Arguments are evaluated left to right, so the first string read is the company id,
            // matching writeToParcel; a null read becomes an empty string in the constructor.
            return new HREmpIdent(in.readString(), in.readString());
        }

        @Override
        public HREmpIdent[] newArray(int size)
        {
            return new HREmpIdent[size];
        }
    };
}
