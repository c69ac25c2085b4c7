/*
 * Pairs an employee's identity with a calendar date, for operations keyed by both.
 */
package com.renvalor.hrinterfaces.operations;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrinterfaces.IHREmpIdent;

/**
 * An employee on a day.
 */
public interface IHREmployeeDateIdent {
    IHREmpIdent getEmpIdent();
    IHRDate getDate();
}
