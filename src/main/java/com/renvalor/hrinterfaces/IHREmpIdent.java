package com.renvalor.hrinterfaces;

/**
 * Identifies an employee: the company and the employee id within it (plus the yard for the
 * timesheet). Implementations compare and hash by value.
 */
public interface IHREmpIdent {
    String getCompanyId( );
    String getEmpId( );
    String getYardId( );
}
