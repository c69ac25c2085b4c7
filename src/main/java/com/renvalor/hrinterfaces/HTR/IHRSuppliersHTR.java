package com.renvalor.hrinterfaces.HTR;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * A supplier of an expense document.
 */
public interface IHRSuppliersHTR {
    HrHtrData.HTRSupplierBlock getData();
}
