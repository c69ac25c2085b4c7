package com.renvalor.hrinterfaces.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * A credit card transaction that may be attached to a travel.
 */
public interface IHTRCreditCardTrans {
    HrHtrData.HTRCreditCardTransIdent getIdent();
    IHRDate getRefDate();
    IHRCreditCardHTR getCreditCard();
}
