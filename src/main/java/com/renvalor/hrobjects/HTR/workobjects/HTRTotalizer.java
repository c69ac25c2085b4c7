package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRTotalizer;

/**
 * A total of expense reports of one employee in one currency: type 1 pending, 2 approved and not
 * yet settled, 3 approved and settled.
 */
public class HTRTotalizer implements IHRTotalizer {
    final int type;
    final IHREmpIdent employee;
    final IHRCurrency currency;
    private double value;

    public HTRTotalizer(int type, IHREmpIdent employee, IHRCurrency currency) {
        this.type = type;
        this.employee = employee;
        this.currency = currency;
    }

    void sumValue(double amount) {
        value += amount;
    }

    /** 1 pending, 2 approved and not yet settled, 3 approved and settled. */
    public int getType() {
        return type;
    }

    public IHRCurrency getCurrency() {
        return currency;
    }

    /** The sum of the reports' refund amounts. */
    public double getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HTRTotalizer))
            return false;
        HTRTotalizer other = (HTRTotalizer) obj;
        return type == other.type
                && employee.getCompanyId().equals(other.employee.getCompanyId())
                && employee.getEmpId().equals(other.employee.getEmpId())
                && currency.getCurrencyId().equals(other.currency.getCurrencyId());
    }

    @Override
    public int hashCode() {
        return (type + "/" + employee.getCompanyId() + "/" + employee.getEmpId() + "/" + currency.getCurrencyId()).hashCode();
    }
}
