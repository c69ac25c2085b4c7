package com.renvalor.hrobjects.GTL;

import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrinterfaces.IHREmpIdent;

/**
 * What the production quantities of a teamwork request are listed for: the request, and
 * optionally one employee, one quantity and one tuple of entities.
 */
public class HRProductionQuantityFilterTMW {
    private final IHRRequestTMW req;
    private final IHREmpIdent emp_ident;
    private final HRCompanyProductionQuantity quantity;
    private final HREntitiesTupleTMW tuple;

    public HRProductionQuantityFilterTMW(IHRRequestTMW req, IHREmpIdent emp_ident, HRCompanyProductionQuantity quantity, HREntitiesTupleTMW tuple) {
        this.req = req;
        this.emp_ident = emp_ident;
        this.quantity = quantity;
        this.tuple = tuple;
    }

    public IHRRequestTMW getReq() {
        return req;
    }

    public IHREmpIdent getEmpIdent() {
        return emp_ident;
    }

    public HRCompanyProductionQuantity getQuantity() {
        return quantity;
    }

    public HREntitiesTupleTMW getTuple() {
        return tuple;
    }
}
