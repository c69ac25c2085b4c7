package com.renvalor.hrinterfaces.GTL;

/**
 * The teamwork configuration of a company.
 */
public interface IHRCompanyConfigTMW {

    /**
     * How produced quantities are filled in: per teamwork row or per employee.
     */
    enum QuantityMode {
        ByQuantity,
        ByQuantityEmp
    }
}
