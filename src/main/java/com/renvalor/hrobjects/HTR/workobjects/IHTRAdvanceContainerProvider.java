package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAdvanceBO;
import com.renvalor.hrinterfaces.IHREmpIdent;

import java.util.List;

/**
 * What holds the advances of a travel (a travel request or an expense report's travel).
 */
interface IHTRAdvanceContainerProvider {
    IHREmpIdent getEmpIdent();

    List<? extends IHTRAdvanceBO> getAdvancesList();

    void addAdvanceItem(IHTRAdvanceBO item);
}
