/*
 * Holds a company id and a subject id as one value, with neither ever null, and lets it travel in
 * an Android Parcel. Equality and hashing both rest on the two ids, so idents can serve as map
 * keys and be found in lists of persons.
 */
package com.renvalor.hrobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRSbjIdent;

/**
 * Identifies a subject (a person) by its company and subject id; two idents are equal when both ids are.
 */
public class HRSbjIdent implements IHRSbjIdent, Parcelable
{
    protected String company_id;
    protected String subject_id;

    public HRSbjIdent(String company_id, String subject_id)
    {
        // Null ids become empty strings, so the getters never return null and toString never shows
        // "null".
        this.company_id = company_id != null ? company_id : "";
        this.subject_id = subject_id != null ? subject_id : "";
    }

    @Override
    public String getCompanyId()
    {
        return company_id;
    }

    @Override
    public String getSubjectId()
    {
        return subject_id;
    }

    @Override
    public String toString()
    {
        return company_id + "/" + subject_id;
    }

    @Override
    public int hashCode()
    {
        // Hashes the joined form, e.g. ("01", "42") hashes "01/42", so two idents with the same
        // ids get the same hash.
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Compares with any IHRSbjIdent implementation through its two getters, not only with this
        // class.
        if (!(obj instanceof IHRSbjIdent))
            return false;
        IHRSbjIdent other = (IHRSbjIdent) obj;
        return StringUtilities.Equal(company_id, other.getCompanyId()) && StringUtilities.Equal(subject_id, other.getSubjectId());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order must match the read order in createFromParcel: company first, then
        // subject.
        dest.writeString(company_id);
        dest.writeString(subject_id);
    }

    public static final Creator<HRSbjIdent> CREATOR = new Creator<HRSbjIdent>()
    {
        @Override
        public HRSbjIdent createFromParcel(Parcel in)
        {
            return new HRSbjIdent(in.readString(), in.readString());
        }

        @Override
        public HRSbjIdent[] newArray(int size)
        {
            return new HRSbjIdent[size];
        }
    };
}
