/*
 * Pairs a subject ident with a name and surname, builds full names for display, and can load
 * itself from the subjects table through HRSubject. It crosses Android Parcels as four strings:
 * the two ids, then name and surname.
 */
package com.renvalor.hrobjects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrinterfaces.IHRSbjInfo;

/**
 * A subject's identity with its name and surname.
 */
public class HRSbjInfo implements IHRSbjInfo, Parcelable
{
    protected IHRSbjIdent sbj_ident;
    protected String name;
    protected String surname;

    public HRSbjInfo(IHRSbjIdent sbj_ident, String name, String surname)
    {
        this.sbj_ident = sbj_ident;
        // Null names become empty strings, so the full-name methods never print "null".
        this.name = name != null ? name : "";
        this.surname = surname != null ? surname : "";
    }

    /**
     * The subject's info read from the subjects table, or null when the table has no such subject.
     */
    public static HRSbjInfo createFromDbIfExists(IHRSbjIdent sbj_ident)
    {
        HRSubject subject = new HRSubject();
        // Clears the DAO's other fields before only the two key fields are set for the lookup.
        subject.emptyValues();
        subject.setCompanyId(sbj_ident.getCompanyId());
        subject.setSubjectId(sbj_ident.getSubjectId());
        // The errorInfo is local and never read, so the caller learns only whether a row was found
        // or not.
        return subject.getByPrimaryKey(new errorInfo()) ? subject.getSbjInfo() : null;
    }

    @Override
    public IHRSbjIdent getSbjIdent()
    {
        return sbj_ident;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getSurname()
    {
        return surname;
    }

    /**
     * Surname first, as in lists and documents.
     */
    public String getFormalFullName(Context context)
    {
        // trim drops the joining space when one part is empty, e.g. surname "" and name "Ada" give
        // "Ada" rather than " Ada".
        return (surname + " " + name).trim();
    }

    /**
     * Name first, as a person is addressed.
     */
    public String getFriendlyFullName(Context context)
    {
        return (name + " " + surname).trim();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // sbj_ident must be non-null here. The ident is flattened to its two ids, so any
        // IHRSbjIdent comes back from the parcel as an HRSbjIdent.
        dest.writeString(sbj_ident.getCompanyId());
        dest.writeString(sbj_ident.getSubjectId());
        dest.writeString(name);
        dest.writeString(surname);
    }

    public static final Creator<HRSbjInfo> CREATOR = new Creator<HRSbjInfo>()
    {
        @Override
        public HRSbjInfo createFromParcel(Parcel in)
        {
            // Reads in the order writeToParcel wrote: company, subject, name, surname.
            HRSbjIdent ident = new HRSbjIdent(in.readString(), in.readString());
            return new HRSbjInfo(ident, in.readString(), in.readString());
        }

        @Override
        public HRSbjInfo[] newArray(int size)
        {
            return new HRSbjInfo[size];
        }
    };
}
