/*
 * Holds the display data of one person (employment, company, subject and an optional badge) and
 * turns it into the texts that lists show, filter on and sort by. createByEmployee builds one from
 * the local employees table, the subject lookup and the company builder. The four parts and the
 * temporary flag travel through a Parcel, written and read in one fixed order.
 */
package com.renvalor.hrobjects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRBadgeInfo;
import com.renvalor.hrinterfaces.IHRCompanyInfo;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpInfo;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRSbjInfo;

/**
 * A person as lists show it: employment, company, subject and badge. A temporary person is one
 * whose subject or employee is not (yet) in the local data.
 */
public class HRPersonInfo implements IHRPersonInfo, IFilterableItem, Parcelable
{
    protected IHREmpInfo emp_info;
    protected IHRCompanyInfo company_info;
    protected IHRSbjInfo sbj_info;
    protected IHRBadgeInfo badge_info;
    /**
     * Only the five-argument constructor sets this; the four-argument one leaves it false.
     */
    protected boolean is_temporary;

    public HRPersonInfo(IHREmpInfo emp_info, IHRCompanyInfo company_info, IHRSbjInfo sbj_info, IHRBadgeInfo badge_info)
    {
        this(emp_info, company_info, sbj_info, badge_info, false);
    }

    public HRPersonInfo(IHREmpInfo emp_info, IHRCompanyInfo company_info, IHRSbjInfo sbj_info, IHRBadgeInfo badge_info, boolean is_temporary)
    {
        this.emp_info = emp_info;
        this.company_info = company_info;
        this.sbj_info = sbj_info;
        this.badge_info = badge_info;
        this.is_temporary = is_temporary;
    }

    /**
     * The person of an employee, read from the employees, subjects and companies tables; null when
     * the employee or its subject is missing.
     */
    public static HRPersonInfo createByEmployee(IHREmpIdent emp_ident, errorInfo error)
    {
        HREmployee employee = new HREmployee();
        // The fields are cleared first so that only the two key fields set next decide which row
        // getByPrimaryKey reads.
        employee.emptyValues();
        employee.company_id = emp_ident.getCompanyId();
        employee.emp_id = emp_ident.getEmpId();
        // A missing row and a failed read both give null; the caller tells them apart through
        // error.
        if (!employee.getByPrimaryKey(error) || !error.isAllOk())
            return null;
        // The subject key comes from the employee row's own subject columns, not from the
        // employment's company.
        HRSbjInfo sbj_info = HRSbjInfo.createFromDbIfExists(new HRSbjIdent(employee.getCompanySbjId(), employee.getSubjectId()));
        if (sbj_info == null)
            return null;
        HREmpInfo emp_info = new HREmpInfo(employee.getEmpIdent(), employee.getHireDate(), employee.getResignDate());
        // No badge is read here, so badge_info stays null and is written to a Parcel as a null
        // parcelable.
        return new HRPersonInfo(emp_info, HRCompanyInfo.Builder.createFromCompanyId(employee.getCompanyId()), sbj_info, null);
    }

    public static boolean isSbjEmpAllOk(IHRPersonInfo person_info)
    {
        // Null-tolerant form of isSbjEmpAllOk: a null person counts as not ok.
        return person_info != null && person_info.isSbjEmpAllOk();
    }

    @Override
    public IHRSbjInfo getSbjInfo()
    {
        return sbj_info;
    }

    @Override
    public IHREmpInfo getEmpInfo()
    {
        return emp_info;
    }

    @Override
    public IHRCompanyInfo getCompanyInfo()
    {
        return company_info;
    }

    @Override
    public IHRBadgeInfo getBadgeInfo()
    {
        return badge_info;
    }

    @Override
    public boolean isTemporary()
    {
        return is_temporary;
    }

    /**
     * True when both the subject and the employee are known.
     */
    @Override
    public boolean isSbjEmpAllOk()
    {
        // A temporary person is never ok, even when both infos are present.
        return sbj_info != null && emp_info != null && !is_temporary;
    }

    private String getFullName()
    {
        // Surname comes before name. The trim drops the joining space when one part is empty:
        // surname "X" with name "" gives "X". Requires sbj_info to be non-null.
        return (sbj_info.getSurname() + " " + sbj_info.getName()).trim();
    }

    @Override
    public String getFormattedEmployee(Context context, boolean detailed)
    {
        if (!detailed)
            return getFullName();
        // The detailed form appends the employee id in brackets: surname "X", name "Y" and id
        // "123" give "X Y (123)".
        return getFullName() + " (" + emp_info.getEmpIdent().getEmpId() + ")";
    }

    @Override
    public String getFormattedCompany(Context context, boolean brief)
    {
        return brief ? company_info.getDescription() : company_info.getFullDescription();
    }

    @Override
    public String getWorkflowTimelineItemCaption(Context context, boolean detailed)
    {
        // Detailed captions join the detailed employee text and the brief company with " - ";
        // otherwise the caption is only the full name.
        return detailed ? getFormattedEmployee(context, true) + " - " + getFormattedCompany(context, true) : getFullName();
    }

    @Override
    public String getFilterTarget()
    {
        // Full name, employee id and brief company description, separated by spaces and
        // lower-cased so a filter can match regardless of case.
        return (getFullName() + " " + emp_info.getEmpIdent().getEmpId() + " " + company_info.getDescription()).toLowerCase();
    }

    @Override
    public String getItemViewTitle(Context context)
    {
        return getFormattedEmployee(context, false);
    }

    @Override
    public boolean hasItemViewSubtitle()
    {
        return true;
    }

    @Override
    public String getItemViewSubtitle(Context context)
    {
        return getFormattedCompany(context, true);
    }

    @Override
    public boolean hasItemViewDescription()
    {
        return false;
    }

    @Override
    public String getItemViewDescription(Context context)
    {
        return "";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // emp_info and sbj_info are cast to Parcelable, so both must be Parcelable implementations
        // or writing throws ClassCastException.
        dest.writeParcelable((Parcelable) emp_info, flags);
        dest.writeParcelable(company_info, flags);
        dest.writeParcelable((Parcelable) sbj_info, flags);
        dest.writeParcelable(badge_info, flags);
        // The flag is written as a single byte, 1 or 0, after the four parts.
        dest.writeByte((byte) (is_temporary ? 1 : 0));
    }

    public static final Creator<HRPersonInfo> CREATOR = new Creator<HRPersonInfo>()
    {
        @Override
        public HRPersonInfo createFromParcel(Parcel in)
        {
            ClassLoader loader = HRPersonInfo.class.getClassLoader();
            // Reads must follow the write order of writeToParcel: employment, company, subject,
            // badge, then the flag byte.
            IHREmpInfo emp = in.readParcelable(loader);
            IHRCompanyInfo company = in.readParcelable(loader);
            IHRSbjInfo sbj = in.readParcelable(loader);
            IHRBadgeInfo badge = in.readParcelable(loader);
            return new HRPersonInfo(emp, company, sbj, badge, in.readByte() != 0);
        }

        @Override
        public HRPersonInfo[] newArray(int size)
        {
            return new HRPersonInfo[size];
        }
    };
}
