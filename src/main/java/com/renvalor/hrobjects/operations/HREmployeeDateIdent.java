/*
 * Pairs an employee identity with a date as an immutable value; equality and hash use both parts,
 * so it can key maps and sets.
 */
package com.renvalor.hrobjects.operations;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.operations.IHREmployeeDateIdent;

/**
 * An employee on a day.
 */
public class HREmployeeDateIdent implements IHREmployeeDateIdent
{
	private final IHREmpIdent emp_ident;
	private final IHRDate date;

	public HREmployeeDateIdent(IHREmpIdent emp_ident, IHRDate date)
	{
		this.emp_ident = emp_ident;
		this.date = date;
	}

	@Override
	public IHREmpIdent getEmpIdent()
	{
		return emp_ident;
	}

	@Override
	public IHRDate getDate()
	{
		return date;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Equal only to another HREmployeeDateIdent with equal parts; both parts must be non-null,
		// or equals and hashCode throw.
		return obj instanceof HREmployeeDateIdent && emp_ident.equals(((HREmployeeDateIdent) obj).emp_ident)
				&& date.equals(((HREmployeeDateIdent) obj).date);
	}

	@Override
	public int hashCode()
	{
		// Example: hashes 2 and 5 give 2*31+5 = 67.
		return emp_ident.hashCode() * 31 + date.hashCode();
	}
}
