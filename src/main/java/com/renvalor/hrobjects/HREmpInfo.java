/*
 * Carries an employee ident with hire and resign dates, built either directly or from the
 * employees table through Builder, and passes between Android components as a Parcelable.
 * Parceling writes the ident as its two id strings and the dates as nested parcelables. Reading
 * rebuilds the ident as an HREmpIdent.
 */
package com.renvalor.hrobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpInfo;

/**
 * An employee's identity with the dates of its employment.
 */
public class HREmpInfo implements IHREmpInfo, Parcelable
{
    protected IHREmpIdent emp_ident;
    protected IHRDate hire_date;
    protected IHRDate resign_date;

    public HREmpInfo(IHREmpIdent emp_ident, IHRDate hire_date, IHRDate resign_date)
    {
        this.emp_ident = emp_ident;
        this.hire_date = hire_date;
        this.resign_date = resign_date;
    }

    public static class Builder
    {
        /**
         * The employee's info read from the employees table, or null when the table has no such
         * employee.
         */
        public static HREmpInfo createFromDbIfExists(IHREmpIdent emp_ident)
        {
            HREmployee employee = new HREmployee();
            // Empties the row first so every field has a value, then sets the two key fields that
            // the lookup binds.
            employee.emptyValues();
            employee.company_id = emp_ident.getCompanyId();
            employee.emp_id = emp_ident.getEmpId();
            // The errorInfo is local, so any detail it gathers is dropped; a false result simply
            // gives null.
            if (!employee.getByPrimaryKey(new errorInfo()))
                return null;
            return new HREmpInfo(employee.getEmpIdent(), employee.getHireDate(), employee.getResignDate());
        }
    }

    @Override
    public IHREmpIdent getEmpIdent()
    {
        return emp_ident;
    }

    public IHRDate getHireDate()
    {
        return hire_date;
    }

    public IHRDate getResignDate()
    {
        return resign_date;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only the ids are written, so whatever IHREmpIdent class was stored comes back as an
        // HREmpIdent.
        dest.writeString(emp_ident.getCompanyId());
        dest.writeString(emp_ident.getEmpId());
        // writeParcelable takes a Parcelable, so IHRDate must be one for this to compile, and the
        // dates must be read back in this same order.
        dest.writeParcelable(hire_date, flags);
        dest.writeParcelable(resign_date, flags);
    }

    public static final Creator<HREmpInfo> CREATOR = new Creator<HREmpInfo>()
    {
        @Override
        public HREmpInfo createFromParcel(Parcel in)
        {
            HREmpIdent ident = new HREmpIdent(in.readString(), in.readString());
            IHRDate hire = in.readParcelable(IHRDate.class.getClassLoader());
            IHRDate resign = in.readParcelable(IHRDate.class.getClassLoader());
            return new HREmpInfo(ident, hire, resign);
        }

        @Override
        public HREmpInfo[] newArray(int size)
        {
            return new HREmpInfo[size];
        }
    };
}
