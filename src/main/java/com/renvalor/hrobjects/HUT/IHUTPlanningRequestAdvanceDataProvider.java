package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequestIdent;

/**
 * What the advance of a planning request (a shift swap) sends about one of its rows: the request,
 * the employees and the shift taken over.
 */
public interface IHUTPlanningRequestAdvanceDataProvider {
    IHRRequestIdent getReqIdent();
    IHREmpIdent getSrcEmpIdent();
    IHREmpIdent getDstEmpIdent();
    IHRDateTime getDstStartDateTime();
    IHRDateTime getDstEndDateTime();
}
